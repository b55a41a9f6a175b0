/*
 * Passes payment events straight through to the app's PayCallback: success with the order id,
 * error with its message, and cancel. It holds no state of its own.
 */
package com.melsalia.presenter;

import com.melsalia.listener.AFPayEvent;
import com.melsalia.listener.PayCallback;

class PayEventForwarder implements AFPayEvent.PayEventListener {

    private final PayCallback callback;

    PayEventForwarder(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String afOrderId) {
        callback.onSuccess(afOrderId);
    }

    @Override
    public void onError(String msg) {
        callback.onError(msg);
    }

    @Override
    public void onCancle() {
        callback.onCancle();
    }
}
