/*
 * Stand-in for the WeChat SDK's WXAPIFactory (the real SDK is not available here). The API it
 * makes reports a WeChat app that supports pay (0x22000001); it pays nothing itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                return 0x22000001;
            }
        };
    }
}
