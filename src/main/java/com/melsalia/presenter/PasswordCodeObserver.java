/*
 * Reacts to content changes while the reset flow shows the page get_pwd_input_code: it reads the
 * SMS code and puts it in the presenter's code field.
 */
package com.melsalia.presenter;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.melsalia.utils.SmsCodeReader;

/**
 * 修改密码短信内容监听
 */
class PasswordCodeObserver extends ContentObserver {
	final ResetPasswordPresenter presenter;
	
	PasswordCodeObserver(ResetPasswordPresenter presenter, Handler mHandler) {
		super(mHandler);
		this.presenter = presenter;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (presenter.mContainer.getCurrentPage().equals("get_pwd_input_code")) {
			String smsCode = SmsCodeReader.readCode(presenter.mContext);
			// Only a non-empty code of exactly six characters is filled in; a code of any other
			// length is ignored.
			if(!TextUtils.isEmpty(smsCode) && smsCode.length() == 6){
				ResetPasswordPresenter.accountActivityOf(presenter, presenter.mContext).setEditTextContent(presenter.codeEditName, smsCode);
			}
		}
	}
	
}
