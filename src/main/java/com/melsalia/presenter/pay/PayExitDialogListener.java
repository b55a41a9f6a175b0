/*
 * Dialog callbacks for a visitor who is not allowed to pay. Confirming opens the account page and
 * closes the pay activity, while cancelling closes it and reports the payment as cancelled.
 */
package com.melsalia.presenter.pay;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.utils.Navigator;
import com.melsalia.widgets.DialogListener;

class PayExitDialogListener implements DialogListener {
    final PayPresenter presenter;

    PayExitDialogListener(PayPresenter pp) {
        presenter = pp;
    }

    @Override
    public void onConfirm() {
        Navigator.openAccountPage(presenter.mContext);
        presenter.getPayActivity().finish();
    }

    @Override
    public void onCancel() {
        presenter.getPayActivity().finish();
        AFPayEvent.onPayCancle();
    }
}
