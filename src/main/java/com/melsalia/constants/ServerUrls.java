/*
 * Fixed base addresses for the SDK, init, passport, payment, GM and real-name services, each as a
 * test or QA variant paired with a production one; UrlBuilder picks between each pair by the debug
 * flag.
 */
package com.melsalia.constants;

public class ServerUrls {

    public static String TEST_SDK_URL = "https://test-sdk.gameplatform.example/m";
    public static String SDK_URL = "https://sdk.gameplatform.example/m";

    public static String ENVIRONMENT_TAG = "alpha";
    public static String INIT_URL_QA = "https://serverapi-qa.gameplatform.example/init/android/sdk";
    public static String INIT_URL = "https://serverapi.gameplatform.example/init/android/sdk";

    //用户相关接口
    public static String PASSPORT_URL_QA = "https://passportapi2-qa.gameplatform.example/";
    /**
     * The passport and payment bases end in a slash because UrlBuilder appends paths directly;
     * UrlBuilder copies these four into its own fields when that class is first loaded.
     */
    public static String PASSPORT_URL = "https://passportapi.gameplatform.example/";
    public static String PAY_URL_QA = "https://payapi-qa.gameplatform.example/pay/";
    public static String PAY_URL = "https://payapi.gameplatform.example/pay/";
    public static String TEST_GM_URL = "https://test-sdk.gameplatform.example/m/gm";
    public static String GM_URL = "https://sdk.gameplatform.example/m/gm";
    public static String TEST_REAL_NAME_URL = "https://test-sdk.gameplatform.example/m/shiming.html";
    public static String REAL_NAME_URL = "https://sdk.gameplatform.example/m/shiming.html";

}
