/*
 * Drives password reset: it checks the account, asks for an SMS code, moves the view container to
 * the code page with a countdown on the send button, then submits the code and the new password.
 * SendCodeTask and ResetPasswordTask do the requests, and their results come back through
 * dispatchResult to onResult as ids 10005 and 10006. Static maps keep each number's send time and
 * its masked form across presenter instances. A PasswordCodeObserver fills the code field from SMS
 * until release() removes it.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.database.ContentObserver;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPassWordLayout;
import com.melsalia.widgets.CountDownButton;
import com.melsalia.widgets.EmailTipDialog;

import java.util.HashMap;

/**
 * 找回密码业务类
 *
 */
public class ResetPasswordPresenter extends BasePresenter {
	private String tipsViewName = "af_reset_code_tips_tv";
	private String codeButtonName = "af_reset_code_code_bt";
	private CountDownButton countDownButton;
	/**
	 * Send time for each entered phone text. SendCodeTask writes it only on success and
	 * canSendCode reads it.
	 */
	static HashMap cooldownTimes = new HashMap();
	String codeEditName = "af_reset_code_code_et";
	/**
	 * Phone text of the last successful send. SendCodeTask sets it just before dispatch, and the
	 * 10005 branch uses it as the sentPhoneMasks key.
	 */
	String lastPhone = "";

	/**
	 * Field initializers run after BasePresenter's constructor, so the observer gets whatever
	 * mHandler that constructor left.
	 */
	private ContentObserver contentObserver = new PasswordCodeObserver(this, mHandler);

	/**
	 * Masked number for each entered phone, shown again when a send is skipped during cooldown.
	 */
	private static HashMap sentPhoneMasks = new HashMap();

	public ResetPasswordPresenter(Activity context, ViewContainer container,
			UserSession userSession) {
		super(context, container, userSession);

		registerObserver(contentObserver);
	}

	private void showResetSuccessDialog() {
		// Hides the current page so that only the tip dialog is visible; ResetResultListener then
		// completes login.
		mContainer.getView(mContainer.getCurrentPage()).setVisibility(View.GONE);
		LoadingDialog.showTipDialog(mContext, new ResetResultListener(this));
	}

	/**
	 * The activity must be an AFAccountActivity, otherwise the cast throws ClassCastException.
	 */
	private AFAccountActivity getAccountActivity(Activity context) {
		return ((AFAccountActivity)context);
	}

	static AFAccountActivity accountActivityOf(ResetPasswordPresenter presenter, Activity context) {
		return presenter.getAccountActivity(context);
	}

	private boolean canSendCode(EditText et) {
		String key = et.getText().toString();
		boolean canSend = true;
		// A send is blocked while the gap since the stored time is at most 60 in currentTime()
		// units. For example, stored 1000 and now 1045 give 45, so canSend becomes false; at 1061
		// the gap is 61 and sending is allowed.
		if (cooldownTimes.containsKey(key) && currentTime() - ((Long) cooldownTimes.get(key)).longValue() <= 60L) {
			canSend = false;
		}
		return canSend;
	}

	public void openHelp() {
		Navigator.openHelp(this.mContext);
	}

	@Override
	protected void onResult(Object result, int id) {
		HttpResult httpResult;
		switch (id) {
		case 10005:
			httpResult = (HttpResult) result;
			Button codeButton = (Button) getAccountActivity(mContext).getView(codeButtonName);
			if (httpResult.getResult() == HttpResult.RESULT_OK) {
				mContainer.nextPage();
				// The countdown button is built on the first success and reused afterwards, reset
				// before each new start.
				if (countDownButton != null) {
					countDownButton.reset();
				} else {
					countDownButton = new CountDownButton(mContext, codeButton);
				}
				countDownButton.start();
				DeviceInfo.showToast(this.mContext, "验证码发送成功！");
				String phone = httpResult.getJsonData().optString("phone");
				if(!TextUtils.isEmpty(phone)){
					// Masks the first eight characters: 12345678901 becomes ********901. A shorter
					// number is replaced whole by eight asterisks, because StringBuilder.replace
					// clamps the end index to the length.
					phone = new StringBuilder(phone).replace(0, 8, "********").toString();
				}
				sentPhoneMasks.put(lastPhone, phone);
				getAccountActivity(mContext).setTextViewContent(this.tipsViewName, "短信验证码已发送至：" + phone);
			} else if (httpResult.getCode() == 10025) {
				EmailTipDialog tipDialog = new EmailTipDialog(mContext);
				String body = mContext.getString(ResourceUtil.getStringId(mContext, "af_layout_email_tip_body")) + SdkSettings.supportQq;
				tipDialog.setMessage(body);
				tipDialog.setPositiveText(mContext.getString(ResourceUtil.getStringId(mContext, "af_layout_tip_goto")));
				tipDialog.setNegativeText(mContext.getString(ResourceUtil.getStringId(mContext, "af_layout_tip_cancel")));
				tipDialog.setListener(new EmailTipListener(this));
				tipDialog.show();
			} else {
				DeviceInfo.showToast(this.mContext, httpResult.getMessage());
				// Any other failure shows the server's message and resets the countdown if one has
				// been created.
				if (countDownButton != null) {
					countDownButton.reset();
				}
			}
			break;
		case 10006:
			httpResult = (HttpResult) result;
			if(httpResult.getResult() == HttpResult.RESULT_OK){
				DeviceInfo.showToast(this.mContext, "重置密码成功！");
				AFAccountEntity accountEntity = (AFAccountEntity)httpResult.getObj();
				this.mUserSession.addAccount(accountEntity);
				// With ID auth already done, a successful reset logs the user in directly;
				// otherwise the success dialog offers ID auth first.
				if (accountEntity.isHadIDAuth()){
					AFLoginEvent.onLoginSuccess(
							mUserSession.getCurrentUserId(),
							mUserSession.getCurrentToken(),
							mUserSession.currentUsername);
					this.mContext.finish();
				} else {
					showResetSuccessDialog();

				}
			}else{
				DeviceInfo.showToast(this.mContext, httpResult.getMessage());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交重置密码
	 * @param phoneNum
	 * @param code
	 * @param passwordLayout
	 */
	public void resetPassword(EditText phoneNum, EditText code, AFPassWordLayout passwordLayout) {
		// phoneStr is sent as entered; only the code and password fields are checked before the
		// task starts.
		String phoneStr = phoneNum.getText().toString();
		String codeStr = code.getText().toString();
		if(InputValidator.checkPassword(this.mContext, code)){
			String passwordStr = passwordLayout.getPassword();
			if (InputValidator.validatePassword(this.mContext, passwordLayout)) {
				new ResetPasswordTask(this, phoneStr, codeStr, passwordStr).start();
			}
		}
	}

	/**
	 * 向服务器请求验证码,填写修改密码账号，获取短信验证码
	 * @param phone
	 */
	public void onSendCodeClick(EditText phone, TextView textView) {
		handleInput(phone);
		if (InputValidator.checkAccount(this.mContext, phone)) {
			// During cooldown no request goes out: the flow moves to the code page and repeats the
			// stored masked number, if there is one.
			if (!canSendCode(phone)) {
				mContainer.nextPage();
				if (phone != null) {
					String key = phone.getText().toString();
					String recently = (String) sentPhoneMasks.get(key);
					if(recently != null) {
						textView.setText("短信验证码已发送至：" + recently );
					}
				}
			} else {
				requestSmsCode(phone);
			}
		}
	}

	@Override
	public void release() {
		// Removes the SMS observer from the activity's content resolver, so the code field is no
		// longer filled automatically.
		if(contentObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(contentObserver);
		}
	}
	/**
	 * 通过手机号请求短信验证码
	 * @param phoneNum
	 */
	public void requestSmsCode(EditText phoneNum) {
		String phone = phoneNum.getText().toString();
		new SendCodeTask(this, phone).start();
	}



	@Override
	protected void initData() {
		// Off the default platform the account field is phone-only: phone keypad, at most 11
		// characters, digits only.
		if (!SdkSettings.isDefaultPlatform) {
			EditText phone = (EditText) getAccountActivity(mContext).getView("af_reset_phone_et");
			phone.setInputType(InputType.TYPE_CLASS_PHONE);
			InputFilter[] mFilter = {new InputFilter.LengthFilter(11)};
			phone.setFilters(mFilter);
			phone.setKeyListener(new DigitsKeyListener());
		}
	}
}
