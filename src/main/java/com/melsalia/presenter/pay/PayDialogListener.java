/*
 * Dialog callbacks for a visitor who is allowed to pay. Confirming reveals the pay activity's root
 * view, while cancelling closes the activity without firing any pay event.
 */
package com.melsalia.presenter.pay;

import android.view.View;

import com.melsalia.widgets.DialogListener;

class PayDialogListener implements DialogListener {
    final PayPresenter presenter;

    PayDialogListener(PayPresenter pp) {
        presenter = pp;
    }

    @Override
    public void onConfirm() {
        presenter.getPayActivity().setRootVisible(View.VISIBLE);
    }

    @Override
    public void onCancel() {
        presenter.getPayActivity().finish();
    }
}
