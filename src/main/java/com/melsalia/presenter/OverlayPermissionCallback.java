/*
 * Handles the answer to the overlay-permission dialog. Confirm opens the system screen for
 * granting this package overlay permission, using request code 20002. Cancel marks the floating
 * view as hidden in the stored config and re-runs init with the stored config and callback.
 */
package com.melsalia.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melsalia.constants.AFConfig;
import com.melsalia.constants.SdkContext;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.widgets.PermissionDialogListener;

class OverlayPermissionCallback implements PermissionDialogListener {
    final SdkPresenter sdkPresenter;

    private final Context context;

    OverlayPermissionCallback(SdkPresenter sdkPresenter, Context context) {
        this.sdkPresenter = sdkPresenter;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + sdkPresenter.toActivity(context).getPackageName()));
        // On devices whose manufacturer reports as Meizu, the general settings screen replaces the
        // per-app overlay screen.
        if ("Meizu".equalsIgnoreCase(DeviceInfo.getManufacturer())) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        try {
            sdkPresenter.toActivity(context).startActivityForResult(intent, 20002);
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the settings screen throws, init is re-run at once with the stored
            // config and callback.
            sdkPresenter.init(context, SdkContext.config, SdkContext.initCallback);
        }
    }

    @Override
    public void onCancel() {
        SdkContext.config.setFloatViewLocation(AFConfig.FLOAT_HIDE);
        sdkPresenter.init(context, SdkContext.config, SdkContext.initCallback);
    }
}
