/*
 * Turns the base addresses into the full endpoint URLs the SDK calls. buildUrls reads
 * SdkSettings.debug and writes the passport, pay and related address fields from either the
 * QA/test or the production base. It must therefore run after the flag is set, as
 * SdkSettings.initialize does, and these fields stay null until then. Changing the flag later has
 * no effect until buildUrls is called again.
 */
package com.melsalia.constants;

/**
 * 动态URL构建器
 * 根据 debug 开关自动切换 QA/生产环境地址
 */
public class UrlBuilder {

    public static String initUrl;

    // 用户相关接口
    public static String passportBaseUrl;
    /**
     * Copied from ServerUrls when this class is first loaded, so later edits to ServerUrls do not
     * reach these fields. buildUrls still reads the init, SDK, GM and real-name addresses from
     * ServerUrls directly.
     */
    public static String passportUrl = ServerUrls.PASSPORT_URL;
    public static String passportUrlQa = ServerUrls.PASSPORT_URL_QA;

    public static String payUrl = ServerUrls.PAY_URL;
    public static String payUrlQa = ServerUrls.PAY_URL_QA;
    public static String payBaseUrl;

    // 动态构建所有URL
    public static void buildUrls() {
        // 基础URL
        passportBaseUrl = SdkSettings.debug ? passportUrlQa : passportUrl;
        initUrl = SdkSettings.debug ? ServerUrls.INIT_URL_QA : ServerUrls.INIT_URL;

        // Passport 接口URL
        registerPhoneUrl = passportBaseUrl + "register/phone";
        // Paths are appended with no separator and rely on the base's trailing slash: with debug
        // on, loginSdkUrl is PASSPORT_URL_QA followed by login/sdk.
        captchaRegisterUrl = passportBaseUrl + "captcha/phone/register";
        loginSdkUrl = passportBaseUrl + "login/sdk";
        visitorLoginUrl = passportBaseUrl + "login/sdk/visitor";
        loginCheckUrl = passportBaseUrl + "login/check";

        passwordResetUrl = passportBaseUrl + "password/reset";
        captchaForgotPwdUrl = passportBaseUrl + "captcha/phone/forgot-pwd";
        phoneResetUrl = passportBaseUrl + "password/phone-reset";
        // The web passport page and the crash log address are literal here instead of coming from
        // ServerUrls.
        webPassportUrl = SdkSettings.debug ? "https://test-www.gameplatform.example/m/passport/index.html" : "https://www.gameplatform.example/m/passport/index.html";
        realNameUrl = SdkSettings.debug ? ServerUrls.TEST_REAL_NAME_URL : ServerUrls.REAL_NAME_URL;
        sdkUrl = SdkSettings.debug ? ServerUrls.TEST_SDK_URL : ServerUrls.SDK_URL;
        gmUrl = SdkSettings.debug ? ServerUrls.TEST_GM_URL : ServerUrls.GM_URL;
        // Pay 接口URL
        payBaseUrl = SdkSettings.debug ? payUrlQa : payUrl;
        // Pay paths are appended the same way after the pay/ suffix of the base.
        aliwebOrderPayUrl = payBaseUrl + "aliweb/order-pay";
        wechatZxOrderPayUrl = payBaseUrl + "wechatzx/order-pay";
        payChannelUrl = payBaseUrl + "pay-channel";
        // These three order fields all receive the same address, so choosing one over another
        // gives callers no different endpoint.
        payOrderUrl = payBaseUrl + "order";
        payOrderCreateUrl = payBaseUrl + "order";
        payOrderStatusUrl = payBaseUrl + "order";
        shenzhoufuWechatUrl = payBaseUrl + "shenzhoufu/wechat";
        wechatCheckOrderUrl = payBaseUrl + "wechatpay/check-order";
        // A fixed platform code rather than a URL; it does not depend on debug.
        platformCode = "AND_SDK";
        aliwebOrderQueryUrl = payBaseUrl + "aliweb/order-query";
        queryOrderUrl = payBaseUrl + "query/order";
        alipayCallbackUrl = payBaseUrl + "alipay/callback";
        crashLogUrl = SdkSettings.debug ? "http://crash-log.qa.gameplatform.example/track/log" : "http://crash-log.gameplatform.example/track/log";
    }

    // Passport URLs
    public static String registerPhoneUrl;
    public static String captchaRegisterUrl;
    public static String loginSdkUrl;
    public static String visitorLoginUrl;
    public static String loginCheckUrl;

    public static String passwordResetUrl;
    public static String captchaForgotPwdUrl;
    public static String phoneResetUrl;
    public static String reservedUrl;
    public static String webPassportUrl;
    public static String realNameUrl;
    public static String sdkUrl;
    public static String gmUrl;

    // Pay URLs
    public static String aliwebOrderPayUrl;
    public static String wechatZxOrderPayUrl;
    public static String payChannelUrl;
    public static String payOrderUrl;
    public static String payOrderCreateUrl;
    public static String payOrderStatusUrl;
    public static String shenzhoufuWechatUrl;
    public static String wechatCheckOrderUrl;
    public static String platformCode;
    public static String aliwebOrderQueryUrl;
    public static String queryOrderUrl;
    public static String alipayCallbackUrl;
    public static String crashLogUrl;

}
