/*
 * Hosts one WebView, chooses a JS-bridge presenter from the "kind" extra, then loads the "url"
 * extra into it. Only the Alipay web pay presenter also gets the "order_id" extra. The presenter
 * is not stored in a field. ZXWXWebPayPresenter, for example, installs itself as the WebView's
 * client in its constructor, which keeps it reachable. An unknown or missing kind creates no
 * presenter, but the URL still loads.
 */
package com.melsalia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.melsalia.presenter.ALiWebPayPresenter;
import com.melsalia.presenter.IDAuthPresenter;
import com.melsalia.presenter.OfficialWebPresenter;
import com.melsalia.presenter.UserCenterPresenter;
import com.melsalia.presenter.ZXWXWebPayPresenter;
import com.melsalia.utils.ResourceUtil;

/**
 * 网页页面：按 "kind" 选桥（presenter），打开 "url"。
 */
public class AFWebActivity extends AFBaseActivity {
	public static final String EXTRA_KIND = "kind";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_ORDER_ID = "order_id";

	public static final String KIND_USER_CENTER = "user_center";
	public static final String KIND_CUSTOMER_SERVICE = "customer_service";
	public static final String KIND_HELP = "help";
	public static final String KIND_ID_AUTH = "id_auth";
	public static final String KIND_ALI_WEB_PAY = "ali_web_pay";
	public static final String KIND_WECHAT_ZX_PAY = "wechat_zx_pay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "af_activity_web"));
		WebView webView = (WebView) findViewById(ResourceUtil.getViewId(this, "af_web_view"));
		String kind = getIntent().getStringExtra(EXTRA_KIND);
		// The constant is on the left of each equals call, so a missing extra (null) falls through
		// every branch without throwing.
		if (KIND_USER_CENTER.equals(kind)) {
			new UserCenterPresenter(webView, this);
		} else if (KIND_CUSTOMER_SERVICE.equals(kind) || KIND_HELP.equals(kind)) {
			// Customer service and help use the same presenter and differ only by the URL they
			// load.
			new OfficialWebPresenter(webView, this);
		} else if (KIND_ID_AUTH.equals(kind)) {
			new IDAuthPresenter(webView, this);
		} else if (KIND_ALI_WEB_PAY.equals(kind)) {
			new ALiWebPayPresenter(webView, this, getIntent().getStringExtra(EXTRA_ORDER_ID));
		} else if (KIND_WECHAT_ZX_PAY.equals(kind)) {
			new ZXWXWebPayPresenter(webView, this);
		}
		// The presenter is built before this load. A WVJBWebViewClient-based presenter therefore
		// sees this first onPageFinished and injects its bridge script.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}
