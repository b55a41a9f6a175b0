/*
 * Static slots shared SDK-wide for the app context, configuration and init and login callbacks;
 * none are assigned here.
 */
package com.melsalia.constants;

import android.content.Context;

import com.melsalia.listener.InitCallback;
import com.melsalia.listener.LoginCallback;

/**
 * SDK 全局数据上下文
 */
public class SdkContext {
    public static Context mContext;// 全局 Context
    public static AFConfig config;// 全局配置实例
    public static InitCallback initCallback;// 初始化回调
    public static LoginCallback loginCallback;// 登录回调

}
