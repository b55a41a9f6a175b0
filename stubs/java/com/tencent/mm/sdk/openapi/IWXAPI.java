/*
 * Stand-in for the WeChat SDK's IWXAPI (the real SDK is not available here): only the member the
 * pay code calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    int getWXAppSupportAPI();
}
