/*
 * Runnable that shows a fixed new-message notice through LoadingDialog, on the activity that
 * SdkPresenter derives from its application context.
 */
package com.melsalia.presenter;

import com.melsalia.utils.LoadingDialog;

class ServiceMessageToast implements Runnable {
    final SdkPresenter sdkPresenter;

    ServiceMessageToast(SdkPresenter sdkPresenter) {
        this.sdkPresenter = sdkPresenter;
    }

    @Override
    public void run() {
        LoadingDialog.showMessage(sdkPresenter.toActivity(SdkPresenter.appContext), "您有新的消息，请前往客服专区查看");
    }
}
