/*
 * The URL fields stay null until init runs, and init reads debugMode only once. It must therefore
 * run after debugMode has its final value; a later change to debugMode leaves the URLs as they
 * were.
 */
package com.galretix.constants;

/**
 * 日志服务器地址。init按AppConstants.debugMode选择测试或正式地址，拼出各接口地址。
 */
public class ApiPaths {
	public static String OPS_LOG_URL = "https://opslog.gameplatform.example/";
	public static String OPS_LOG_URL_QA = "https://opslog-qa.gameplatform.example/";

	public static String ACTIVATION_URL;
	public static String REGISTER_URL;
	public static String LOGIN_URL;
	public static String CREATE_ROLE_URL;
	public static String LOGOUT_URL;
	public static String PAY_URL;
	public static String ONLINE_STATISTICS_URL;
	// 登出job提交的地址(job参数第23项)
	public static String logoutPath;

	public static void init() {
		String base = AppConstants.debugMode ? OPS_LOG_URL_QA : OPS_LOG_URL;
		ACTIVATION_URL = base + "log/activation";
		REGISTER_URL = base + "log/register";
		LOGIN_URL = base + "log/login";
		CREATE_ROLE_URL = base + "log/create-role";
		LOGOUT_URL = base + "log/logout";
		PAY_URL = base + "log/pay";
		ONLINE_STATISTICS_URL = base + "log/online";
		// logoutPath gets the same value as LOGOUT_URL, for example the QA base followed by
		// "log/logout" when debugMode is true.
		logoutPath = LOGOUT_URL;
	}
}
