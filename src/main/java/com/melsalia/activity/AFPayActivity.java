/*
 * The SDK's pay screen. onCreate reads the AFPayInfo extra "pay_info" and the session's role,
 * fills in the product, server and amount labels, and gives three pay-way items to AFPayPresenter.
 * Tapping an item asks the presenter for a confirmation dialog with that way's type. The
 * presenter's static payChannel is cleared on each create and then tells onResume whether to ask
 * the server about an order on return. Back and the close button both cancel through the
 * presenter.
 */
package com.melsalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsalia.constants.SdkSettings;
import com.melsalia.constants.UiStrings;
import com.melsalia.listener.PayCallback;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFRoleInfo;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.AFPayPresenter;
import com.melsalia.presenter.TrackPresenter;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPayWayItemLayout;

import java.text.DecimalFormat;

/**
 * 支付页面：商品、区服角色、金额和服务器下发的支付方式，由 AFPayPresenter 完成支付
 */
public class AFPayActivity extends AFBaseActivity {

	public static PayCallback mPayCallback;
	/**
	 * Points at the newest pay page; onDestroy clears it only if it still points at that page, so
	 * an older page's destroy leaves a newer page's reference in place.
	 */
	public static AFPayActivity instance;

	private View mRoot;
	private AFPayPresenter mPresenter;
	private String mAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Cleared so onResume never queries an order for a channel chosen on an earlier pay page.
		AFPayPresenter.payChannel = null;
		AFPayInfo payInfo = (AFPayInfo) getIntent().getSerializableExtra("pay_info");
		setContentView(ResourceUtil.getLayoutId(this, "af_activity_pay"));
		mRoot = view("af_pay_root");

		// The role must already be in the session, because its server name and role name are read
		// for the label.
		AFRoleInfo role = UserSession.getInstance().getRoleInfo();
		// "0.##" drops trailing zeros and keeps at most two decimals: 6 gives "6", 6.5 gives
		// "6.5", and 6.456 gives "6.46".
		mAmount = new DecimalFormat("0.##").format(payInfo.getPrice()) + UiStrings.LABEL_YUAN;
		((TextView) view("af_pay_product_tv")).setText(UiStrings.LABEL_PRODUCT_NAME + "：" + payInfo.getProductName());
		((TextView) view("af_pay_server_tv")).setText(UiStrings.LABEL_SERVER_INFO + "：" + role.getServerName() + " " + role.getRoleName());
		((TextView) view("af_pay_amount_tv")).setText(UiStrings.LABEL_AMOUNT_DUE + mAmount);

		mPresenter = new AFPayPresenter(this, new ViewContainer(this), UserSession.getInstance(), payInfo);
		AFPayWayItemLayout wx = payWay("af_pay_way_wechat", UiStrings.PAY_WECHAT, UiStrings.PAY_NAME_WECHAT);
		AFPayWayItemLayout ali = payWay("af_pay_way_alipay", UiStrings.PAY_ALIPAY, UiStrings.PAY_NAME_ALIPAY);
		AFPayWayItemLayout union = payWay("af_pay_way_union", UiStrings.PAY_UNIONPAY, UiStrings.PAY_NAME_UNIONPAY);
		view("af_pay_close_bt").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackPresenter.getInstance().recordClick(v);
				mPresenter.onPayCancle();
			}
		});
		// The presenter gets the body and all three items, and it decides which pay ways are
		// offered.
		mPresenter.loadPayWays((LinearLayout) view("af_pay_body"), wx, ali, union);
	}

	private View view(String name) {
		return findViewById(ResourceUtil.getViewId(this, name));
	}

	private AFPayWayItemLayout payWay(String name, final String payType, final String payName) {
		AFPayWayItemLayout item = (AFPayWayItemLayout) view(name);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TrackPresenter.getInstance().recordClick(v);
				mPresenter.showConfirmDialog(payType, UiStrings.TITLE_PURCHASE_CONFIRM,
						payName + "，" + UiStrings.LABEL_AMOUNT_DUE + mAmount);
			}
		});
		return item;
	}

	public void setRootVisible(int visibility) {
		mRoot.setVisibility(visibility);
	}

	/**
	 * 从网页支付页返回：向服务器查询订单（支付插件的结果先经 onActivityResult 关闭页面）
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A page that is already closing, for example after onActivityResult ended the payment,
		// skips the query.
		if (isFinishing()) {
			return;
		}
		// The query for the UiStrings.PAY_ALIPAY channel runs only when the platform tag matches
		// PLATFORM_TAG_ZHANG, ignoring case. PAY_WECHAT is queried on every resume, and a null or
		// other channel queries nothing.
		if (TextUtils.equals(AFPayPresenter.payChannel, UiStrings.PAY_ALIPAY)
				&& SdkSettings.PLATFORM_TAG_ZHANG.equalsIgnoreCase(SdkSettings.platformTag)) {
			mPresenter.queryPayResult();
		} else if (TextUtils.equals(AFPayPresenter.payChannel, UiStrings.PAY_WECHAT)) {
			mPresenter.queryWxPayResult();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the page itself; it cancels through the presenter, the same as the
		// close button.
		mPresenter.onPayCancle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.onDestroy();
		// A page destroyed after a newer one was created leaves instance pointing at the newer
		// page.
		if (instance == this) {
			instance = null;
		}
	}
}
