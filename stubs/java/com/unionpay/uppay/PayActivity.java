/*
 * Stand-in for the UnionPay SDK's pay screen (the real SDK is not available here). It answers
 * unpaid: result extra "pay_result" = "cancel", unless a test itself calls setPayResult.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String payResult = "cancel";

    /** For tests only: "success" or "fail" for the next payments. */
    public static void setPayResult(String result) {
        payResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
