package com.melsalia.widgets;

/**
 * Answer of the overlay-permission dialog: confirm opens the settings, cancel declines.
 */
public interface PermissionDialogListener extends DialogListener {
}
