/*
 * Stand-in for the SwiftPass SDK's MainApplication (the real SDK is not available here): only the
 * trade-type constant the pay code uses.
 */
package com.switfpass.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
