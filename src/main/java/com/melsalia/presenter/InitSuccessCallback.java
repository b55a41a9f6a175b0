package com.melsalia.presenter;

import com.melsalia.listener.InitCallback;
import com.melsalia.widgets.OnFinishListener;

class InitSuccessCallback implements OnFinishListener {

    final SdkPresenter sdkPresenter;

    private final InitCallback callback;

    InitSuccessCallback(SdkPresenter sdkPresenter, InitCallback callback) {
        this.sdkPresenter = sdkPresenter;
        this.callback = callback;
    }

    /**
     * Reports success to the caller's InitCallback. This listener never reports a failure.
     */
    @Override
    public void onFinish() {
        callback.onSuccess();
    }
}
