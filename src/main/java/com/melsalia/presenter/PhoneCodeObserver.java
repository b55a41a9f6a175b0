/*
 * Reacts to content changes while registration shows the page register_phone_input_code: it reads
 * the SMS code and puts it in the presenter's code field.
 */
package com.melsalia.presenter;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.melsalia.utils.SmsCodeReader;

/**
 * 短信验证码监听
 */
class PhoneCodeObserver extends ContentObserver {
	final RegisterPresenter presenter;
	
	PhoneCodeObserver(RegisterPresenter presenter, Handler mHandler) {
		super(mHandler);
		this.presenter = presenter;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		if (presenter.mContainer.getCurrentPage().equals("register_phone_input_code")) {
			String smsCode = SmsCodeReader.readCode(presenter.mContext);
			// Only a non-empty code of exactly six characters is filled in; a code of any other
			// length is ignored.
			if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
				RegisterPresenter.getAccountActivity(presenter, presenter.mContext).setEditTextContent(presenter.codeEditName, smsCode);
			}
		}
	}

}
