/*
 * Confirm handler for the pay-choice notice dialog. "alipay" and "unionpay" go to their own pay
 * methods, and any other type, including null, falls back to WeChat; cancelling does nothing.
 */
package com.melsalia.presenter.pay;

import android.text.TextUtils;

import com.melsalia.widgets.DialogListener;

class PayTypeSelectListener implements DialogListener {
    final PayPresenter presenter;
    private final String payType;

    PayTypeSelectListener(PayPresenter pp, String type) {
        presenter = pp;
        payType = type;
    }

    @Override
    public void onConfirm() {
        if (TextUtils.equals(payType, "alipay")) {
            presenter.payWithAlipay();
        } else if (TextUtils.equals(payType, "unionpay")) {
            presenter.payWithUnionPay();
        } else {
            // 微信支付也作为一种选择
            presenter.payWithWechat();
        }
    }

    @Override
    public void onCancel() {
    }
}
