/*
 * The SDK's account screen, with its pages (login, register, reset by phone and by code) held in
 * one ViewContainer. Every registered view goes to onClick, which records the tap and dispatches
 * on the view's resource entry name. Register and reset work goes to the two presenters, which
 * share the container and the session. Login is done here by LoginTask, in three kinds; its result
 * comes back on the UI thread to onLoginResult, which either toasts and resets the pages or adds
 * the account to the session, fires the login or switch event and finishes.
 */
package com.melsalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.presenter.RegisterPresenter;
import com.melsalia.presenter.ResetPasswordPresenter;
import com.melsalia.presenter.TrackPresenter;
import com.melsalia.utils.CancellableTask;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.DeviceUtils;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.SettingsManager;
import com.melsalia.utils.ViewContainer;
import com.melsalia.web.AccountWebClient;
import com.melsalia.widgets.AFPassWordLayout;

/**
 * 登录、注册、找回密码页面. Login (form, visitor, saved token) runs here; register and reset go
 * through their presenters.
 */
public class AFAccountActivity extends AFBaseActivity implements View.OnClickListener {
	private ViewContainer mContainer;
	private RegisterPresenter mRegisterPresenter;
	private ResetPasswordPresenter mResetPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "af_activity_account"));
		// The page names are the keys that showPage uses here, and the presenters get the same
		// container.
		mContainer = new ViewContainer(this);
		mContainer.addPage("login", getView("af_page_login"));
		mContainer.addPage("register_phone_input_code", getView("af_page_register"));
		mContainer.addPage("get_pwd_input_phone", getView("af_page_reset_phone"));
		mContainer.addPage("get_pwd_input_code", getView("af_page_reset_code"));
		mContainer.reset();
		// Any view added here also needs a case with its entry name in onClick, or its taps are
		// recorded and then ignored.
		for (String name : new String[]{"af_login_bt", "af_login_visitor_bt", "af_login_register_bt", "af_login_forget_bt",
				"af_regist_phone_code_code_bt", "af_regist_bt", "af_reset_next_bt", "af_reset_code_code_bt", "af_reset_bt", "af_reset_help_tv"}) {
			getView(name).setOnClickListener(this);
		}
		UserSession session = UserSession.getInstance();
		mRegisterPresenter = new RegisterPresenter(this, mContainer, session);
		mResetPresenter = new ResetPasswordPresenter(this, mContainer, session);

		// 上次保存的用户名（改密码、绑定手机后）
		setEditTextContent("af_login_account_et", SettingsManager.getInstance(this).getSavedUsername());
		// 自动登录: the saved token is checked without showing the form
		AFAccountEntity saved = SettingsManager.getInstance(this).getSavedAccount();
		if (session.getAutoLoginStatus() && saved != null) {
			getView("af_page_login").setVisibility(View.INVISIBLE);
			// The login page is hidden while the saved token is checked; on failure, onLoginResult
			// toasts and resets the container.
			new LoginTask(2, saved.username, saved.token).start();
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap is recorded before it is handled, including taps that the switch then ignores.
		TrackPresenter.getInstance().recordClick(v);
		switch (getResources().getResourceEntryName(v.getId())) {
			case "af_login_bt":
				EditText account = (EditText) getView("af_login_account_et");
				AFPassWordLayout password = (AFPassWordLayout) getView("af_login_pwd_layout");
				// The && means the password is only validated after the account passes, so a bad
				// account alone produces that validator's feedback.
				if (InputValidator.checkAccount(this, account) && InputValidator.validatePassword(this, password)) {
					new LoginTask(0, account.getText().toString(), password.getPassword()).start();
				}
				break;
			case "af_login_visitor_bt":
				// Visitor login uses the device guid as the name and sends no secret.
				new LoginTask(1, DeviceUtils.getGuid(this), null).start();
				break;
			case "af_login_register_bt":
				mContainer.showPage("register_phone_input_code");
				break;
			case "af_login_forget_bt":
				mContainer.showPage("get_pwd_input_phone");
				break;
			case "af_regist_phone_code_code_bt":
				mRegisterPresenter.requestCode((EditText) getView("af_regist_phone_et"), null, (Button) v);
				break;
			case "af_regist_bt":
				mRegisterPresenter.registerAccount((EditText) getView("af_regist_phone_et"),
						(EditText) getView("af_regist_phone_code_code_et"), (AFPassWordLayout) getView("af_regist_pwd_layout"));
				break;
			case "af_reset_next_bt":
			// Both buttons send a verification code for the phone number entered on the reset
			// page.
			case "af_reset_code_code_bt":
				mResetPresenter.onSendCodeClick((EditText) getView("af_reset_phone_et"), (TextView) getView("af_reset_code_tips_tv"));
				break;
			case "af_reset_bt":
				mResetPresenter.resetPassword((EditText) getView("af_reset_phone_et"),
						(EditText) getView("af_reset_code_code_et"), (AFPassWordLayout) getView("af_reset_pwd_layout"));
				break;
			case "af_reset_help_tv":
				mResetPresenter.openHelp();
				break;
			default:
				break;
		}
	}

	/**
	 * Called only on the UI thread, from LoginTask. Any result other than RESULT_OK ends here, and
	 * the activity stays open.
	 */
	private void onLoginResult(HttpResult result) {
		if (result.getResult() != HttpResult.RESULT_OK) {
			DeviceInfo.showToast(this, result.getMessage());
			mContainer.reset();
			return;
		}
		UserSession session = UserSession.getInstance();
		// The account is added before the current id, token and name are read for the event.
		session.addAccount((AFAccountEntity) result.getObj());
		// The "switch_account" extra defaults to false, so a plain open always ends in
		// onLoginSuccess.
		if (getIntent().getBooleanExtra("switch_account", false)) {
			AFLoginEvent.onSwitchAccount(session.getCurrentUserId(), session.getCurrentToken(), session.currentUsername);
		} else {
			AFLoginEvent.onLoginSuccess(session.getCurrentUserId(), session.getCurrentToken(), session.currentUsername);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back on a subpage returns to the start page. On the login page it cancels and finishes,
		// unless SdkSettings.backPressedInvalid is set, in which case back does nothing.
		if (!"login".equals(mContainer.getCurrentPage())) {
			mContainer.reset();
		} else if (!SdkSettings.backPressedInvalid) {
			AFLoginEvent.onLoginCancle();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Presenters are released before super.onDestroy records the page's end.
		mRegisterPresenter.onDestroy();
		mResetPresenter.onDestroy();
		super.onDestroy();
	}

	/**
	 * Views are looked up by resource name, through ResourceUtil.getViewId, instead of by
	 * generated ids.
	 */
	public View getView(String name) {
		return findViewById(ResourceUtil.getViewId(this, name));
	}

	public void setViewVisible(String name, int visibility) {
		getView(name).setVisibility(visibility);
	}

	public void setEditTextContent(String name, String text) {
		((EditText) getView(name)).setText(text);
	}

	public void setTextViewContent(String name, String text) {
		((TextView) getView(name)).setText(text);
	}

	/** kind 0: account and password, 1: visitor by device guid, 2: saved token. */
	private class LoginTask extends CancellableTask {
		private final int kind;
		private final String name;
		private final String secret;

		LoginTask(int kind, String name, String secret) {
			this.kind = kind;
			this.name = name;
			this.secret = secret;
		}

		@Override
		public void run() {
			LoadingDialog.show(AFAccountActivity.this, "", "正在加载中...", false, false, this);
			AccountWebClient client = AccountWebClient.getInstance();
			// Any kind other than 0 or 1 uses the token: kind 2 calls loginByToken with the saved
			// username and token.
			final HttpResult result = kind == 0 ? client.loginAccount(name, secret)
					: kind == 1 ? client.loginVisitor(name) : client.loginByToken(name, secret);
			// The dialog is dismissed before the cancel check, so it closes whether or not the
			// result is used.
			LoadingDialog.dismiss(AFAccountActivity.this);
			// A cancelled task drops its result; otherwise the result is posted to the UI thread,
			// because onLoginResult touches views and finishes the activity.
			if (!isCancelled()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoginResult(result);
					}
				});
			}
		}
	}
}
