/*
 * Adapts an OnFinishListener to an InitCallback: when the finish event fires, it reports
 * initialisation success to the held callback.
 */
package com.melsalia.presenter;

import com.melsalia.listener.InitCallback;
import com.melsalia.widgets.OnFinishListener;

class InitSuccessCallback implements OnFinishListener {

    private final InitCallback callback;

    InitSuccessCallback(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        callback.onSuccess();
    }
}
