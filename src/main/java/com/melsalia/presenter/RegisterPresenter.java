/*
 * Runs phone registration. requestCode validates the number, skips sending while that number is
 * inside its resend window, and otherwise starts SendRegisterCodeTask; registerAccount validates
 * code and password and starts SubmitTask. Results return through onResult: a sent code starts the
 * countdown button, and a registered account is added to the user session before the success
 * dialog. The constructor builds the agreement link and registers a content observer that
 * onDestroy unregisters.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.database.ContentObserver;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.activity.AFAccountActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.AFLoginEvent;
import com.melsalia.listener.LinkMovementMethodOverride;
import com.melsalia.model.AFAccountEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.InputValidator;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.SpannableUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPassWordLayout;
import com.melsalia.widgets.CountDownButton;

import java.util.HashMap;

public class RegisterPresenter extends BasePresenter {

    /**
     * Result ids the send and submit tasks dispatch to onResult.
     */
    static final int MSG_REGIST_PHONECODE_RESULT = 10000;
    static final int MSG_REGISTED_RESULT = 10004;

    /**
     * Resource name of the code input; package-private, so it is readable from this package.
     */
    String codeEditName = "af_regist_phone_code_code_et";
    private String codeButtonName = "af_regist_phone_code_code_bt";
    private String agreeViewName = "af_textview_agree";

    private CountDownButton countDownTimer;
    private Button mRegistPhoneCodeBt;

    private Button codeButton;

    private TextView agreeTextView;
    /**
     * Built during field initialisation with the handler inherited from BasePresenter, then
     * registered in the constructor and unregistered in onDestroy.
     */
    private ContentObserver contentObserver = new PhoneCodeObserver(this, mHandler);

    /**
     * Maps a phone number to the time of its last code send, compared with currentTime() in
     * canSendCode; values are cast to Long. Static, so the window holds across presenter
     * instances.
     */
    static HashMap lastSendTimes = new HashMap();

    public RegisterPresenter(Activity context,
                             ViewContainer container, UserSession userSession) {
        super(context, container, userSession);
        // initView runs before the observer is registered and sets up agreeTextView before
        // anything else uses it.
        initView();
        registerObserver(contentObserver);
    }

    @Override
    protected void initData() {
        // Non-default platforms hide the agreement link.
        if (!SdkSettings.isDefaultPlatform) {
            getAccountActivity(mContext).setViewVisible(agreeViewName,
                    View.INVISIBLE);
        }
    }

    private void onRegisterSuccess() {
        // Hides the page currently shown in the container before the success dialog appears.
        mContainer.getView(mContainer.getCurrentPage()).setVisibility(View.GONE);
        LoadingDialog.showRegisterSuccessDialog(mContext, new RegisterResultListener(this));
    }

    @Override
    protected void onResult(Object data, int msgId) {
        switch (msgId) {
            case MSG_REGIST_PHONECODE_RESULT:
                HttpResult result = (HttpResult) data;
                // The button is looked up again by name, replacing whatever requestCode or
                // sendCodeWithButton stored.
                codeButton = (Button) getAccountActivity(mContext).getView(codeButtonName);
                if (result.getResult() == HttpResult.RESULT_OK) {
                    mContainer.hideKeyboard();
                    // An existing countdown is reset and reused; the first success creates one
                    // bound to the code button.
                    if (countDownTimer != null) {
                        countDownTimer.reset();
                    } else {
                        countDownTimer = new CountDownButton(mContext,
                                codeButton);
                    }
                    countDownTimer.start();
                    DeviceInfo.showToast(mContext, "验证码发送成功！");
                } else {
                    DeviceInfo.showToast(mContext, result.getMessage());
                    // On failure the countdown is reset if one exists.
                    if (countDownTimer != null) {
                        countDownTimer.reset();
                    }
                }
                break;
            case MSG_REGISTED_RESULT:
                HttpResult res = (HttpResult) data;
                if (res.getResult() == HttpResult.RESULT_OK) {
                    // On success obj is cast to AFAccountEntity and added to the session before
                    // the success dialog.
                    AFAccountEntity entity = (AFAccountEntity) res.getObj();
                    mUserSession.addAccount(entity);
                    onRegisterSuccess();
                } else {
                    AFLoginEvent.onLoginError(res.getMessage());
                    DeviceInfo.showToast(mContext, res.getMessage());
                }
                break;
            default:
                break;
        }
    }

    public void requestCode(EditText phoneEditText, TextView textView, Button button) {
        if (InputValidator.validatePhone(mContext, phoneEditText)) {
            // Within the resend window no request is made; the keyboard is hidden and the number
            // is still shown in textView.
            if (!canSendCode(phoneEditText)) {
                mContainer.hideKeyboard();
                if (textView != null) {
                    textView.setText("您的手机号码为：" + phoneEditText.getText().toString());
                }
            } else {
                codeButton = button;
                sendPhoneCode(phoneEditText, textView);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (contentObserver != null)
            mContext.getContentResolver().unregisterContentObserver(contentObserver);
    }

    private AFAccountActivity getAccountActivity(Activity context) {
        return (AFAccountActivity) context;
    }

    /**
     * Static bridge to the private instance method.
     */
    static AFAccountActivity getAccountActivity(RegisterPresenter presenter, Activity context) {
        return presenter.getAccountActivity(context);
    }

    /**
     * Numbers with no stored time may always send. Example: a stored time of 100 and currentTime()
     * of 150 gives 50, at most 60, so sending is refused; at 161 the gap is 61 and sending is
     * allowed.
     */
    private boolean canSendCode(EditText phoneEditText) {
        String phoneNum = phoneEditText.getText().toString();
        boolean can = true;
        if (lastSendTimes.containsKey(phoneNum)) {
            if (currentTime() - (Long) lastSendTimes.get(phoneNum) <= 60) {
                can = false;
            } else {
                can = true;
            }
        }
        return can;
    }

    private void sendPhoneCode(EditText phoneEditText, TextView textView) {
        String phoneNum = phoneEditText.getText().toString();
        new SendRegisterCodeTask(this, phoneNum).start();
        // The number label is updated right away, before the task returns.
        if (textView != null) {
            textView.setText("您的手机号码为：" + phoneNum);
        }
    }

    /**
     * Resend path: relies on countDownTimer already existing from an earlier successful send, and
     * passes no label.
     */
    public void sendCodeWithButton(EditText phoneText, Button codeBt) {
        countDownTimer.reset();
        codeButton = codeBt;
        sendPhoneCode(phoneText, null);
    }

    public void registerAccount(EditText phoneEditText, EditText codeEditText, AFPassWordLayout passWordLayout) {
        String phoneNum = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        String password = passWordLayout.getPassword();
        // Values are read first, then the code is validated before the password; the phone number
        // is sent as entered.
        if (!InputValidator.validateCode(mContext, codeEditText))
            return;

        if (!InputValidator.validatePassword(mContext, passWordLayout))
            return;

        new SubmitTask(this, phoneNum, password, code).start();
    }

    protected void initView() {
        agreeTextView = (TextView) mContainer.getView("register_phone_input_code").findViewById(
                ResourceUtil.getViewId(mContext, agreeViewName));
        // A highlight colour of 0 is fully transparent, so tapping the link shows no highlight.
        agreeTextView.setHighlightColor(0);
        // The span runs from index 6 to length minus 1, i.e. 6 to 10 in the 11-character text,
        // covering 用户协议 between the brackets.
        agreeTextView.setText(SpannableUtil.addClickSpan(new ShowDialogClickListener(this), "注册即同意《用户协议》",
                6, "注册即同意《用户协议》".length() - 1));
        agreeTextView.setOnTouchListener(new LinkMovementMethodOverride());

        mRegistPhoneCodeBt = (Button) mContainer.getView("register_phone_input_code").findViewById(ResourceUtil.getViewId(mContext, codeButtonName));
    }
}
