/*
 * Stand-in for the SwiftPass SDK's H5 pay screen (the real SDK is not available here).
 * unifiedH5Pay starts it for a result; it answers unpaid: result extra "resultCode" = "cancel",
 * unless a test itself calls setResultCode.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {

    public static final int REQUEST_CODE = 11;

    private static String resultCode = "cancel";

    /** For tests only: "success" for the next payments. */
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayPlugin.class);
        intent.putExtra("request_msg", msg);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", resultCode));
        finish();
    }
}
