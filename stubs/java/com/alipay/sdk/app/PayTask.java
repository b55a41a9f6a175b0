/*
 * Stand-in for the Alipay SDK's PayTask (the real SDK is not available here). It only lets the
 * SDK's pay code run: every payment answers unpaid (resultStatus 6001, cancelled by the user)
 * unless a test itself calls setResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next payments answer ("9000" paid, "8000" pending). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
    }
}
