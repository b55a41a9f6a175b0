/*
 * Base presenter for the pay screen. bindLayouts starts a channel load, and its response enables
 * or disables each pay option and, for visitors, decides which dialog to show. A pay button starts
 * an order task whose response returns through onResult by numeric code and then opens the WeChat,
 * UnionPay or (in a subclass) Alipay client. The outcome arrives via onActivityResult or a server
 * query and is reported through AFPayEvent before the activity closes. The paying flag blocks a
 * second payment while one runs, and the static payType and orderId are shared with the tasks and
 * subclasses.
 */
package com.melsalia.presenter.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFPayWayEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.widgets.AFPayWayItemLayout;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public abstract class PayPresenter extends BasePresenter {
    /**
     * Being static, one value is shared by every presenter instance. It is set by the pay buttons
     * and read in onActivityResult to choose which result extra to parse.
     */
    protected static String payType;
    /**
     * Static and shared: it is set from each order response and read by the query tasks and the
     * success events, so only the most recent order is tracked.
     */
    protected static String orderId;
    protected AFPayInfo mPayInfo;
    /**
     * Filled in by onPayWaysLoaded; an empty channel string means that option is unavailable.
     */
    protected AFPayWayEntity payWayEntity;

    /**
     * True while an order or payment is in progress. It blocks the pay buttons and the cancel
     * path, and is cleared on an order failure or on code 20001.
     */
    protected boolean paying = false;
    protected IWXAPI wxApi;

    protected AFPayWayItemLayout mLayoutWX;
    protected AFPayWayItemLayout mLayoutAliPay;
    protected AFPayWayItemLayout mLayoutUnion;
    protected LinearLayout mLinearBody;

    public PayPresenter(Activity ctx, ViewContainer rootView, UserSession session, AFPayInfo payInfo) {
        super(ctx, rootView, session);
        mPayInfo = payInfo;
        payWayEntity = new AFPayWayEntity();
    }

    public abstract void queryWebPayResult();

    public void bindLayouts(LinearLayout body, AFPayWayItemLayout layoutWX, AFPayWayItemLayout layoutAliPay, AFPayWayItemLayout layoutUnion) {
        mLinearBody = body;
        mLayoutWX = layoutWX;
        mLayoutAliPay = layoutAliPay;
        mLayoutUnion = layoutUnion;

        // The layouts must be assigned before the task starts, because onPayWaysLoaded updates
        // them when the response arrives.
        new LoadPayWaysTask(this).start();
    }

    private void showExitDialog() {
        LoadingDialog.showTouristDeniedDialog(mContext, new PayExitDialogListener(this));
    }

    private void showTouristPayDialog() {
        LoadingDialog.showTouristPayDialog(mContext, new PayDialogListener(this));
    }

    final AFPayActivity getPayActivity() {
        return (AFPayActivity) mContext;
    }

    private void onPayWaysLoaded(Object x) {
        // A null response reports an error but leaves the activity open.
        if (x == null) {
            AFPayEvent.onPayError("获取支付信息失败...");
        } else {
            HttpResult result = (HttpResult) x;
            if (result.getResult() == HttpResult.RESULT_OK) {
                mLinearBody.setVisibility(View.VISIBLE);
                JSONObject jsonObject = result.getJsonData();
                if (jsonObject != null) {
                    // optString returns an empty string for a missing key, so an absent channel is
                    // treated like an empty one and shown as unavailable. WeChat is hidden rather
                    // than given a disabled icon.
                    String aliWay = jsonObject.optString("alipay");
                    if (!TextUtils.isEmpty(aliWay)) {
                        payWayEntity.setAliWay(aliWay);
                    } else {
                        mLayoutAliPay.setIcon(ResourceUtil.getDrawableId(mContext, "af_icon_alipay_unable"));
                    }
                    String unionWay = jsonObject.optString("unionpay");
                    if (!TextUtils.isEmpty(unionWay)) {
                        payWayEntity.setUnionWay(unionWay);
                    } else {
                        mLayoutUnion.setIcon(ResourceUtil.getDrawableId(mContext, "af_icon_union_unable"));
                    }
                    String wxWay = jsonObject.optString("wechatPay");
                    if (!TextUtils.isEmpty(wxWay)) {
                        payWayEntity.setWxPayWay(wxWay);
                    } else {
                        mLayoutWX.setVisibility(View.INVISIBLE);
                    }
                    // A missing touristPay key reads as false. Visitors see either the pay-allowed
                    // dialog or the exit dialog, while other users get the root view shown
                    // directly.
                    boolean touristPay = jsonObject.optBoolean("touristPay");
                    if (mUserSession.isVisitor()) {
                        if (touristPay) {
                            showTouristPayDialog();
                        } else {
                            showExitDialog();
                        }
                    } else {
                        getPayActivity().setRootVisible(View.VISIBLE);
                    }
                }
            } else {
                // A failed response takes the same path as a user cancel.
                onPayCancle();
            }
        }
    }

    public void handleUnionOrder(Object data) {
        HttpResult result = (HttpResult) data;
        if (result.getResult() == HttpResult.RESULT_OK) {
            orderId = result.getOrderid();
            String tradeNo = result.getPrepayId();
            // The UnionPay client starts only when the response carries a prepay id, which is
            // passed to it as the trade number.
            if (tradeNo != null) {
                UPPayAssistEx.startPayByJAR(mContext, PayActivity.class,
                        null, null, tradeNo, "00");
                onWorkStarted();
            }
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    // Result codes posted by the pay tasks; codes not handled here go to the subclass
    @Override
    protected void onResult(Object result, int operation) {
        switch (operation) {
            case 10102:
                handleUnionOrder(result);
                break;
            case 10103:
                handleWxOrder(result);
                break;
            case 10105:
                onPayWaysLoaded(result);
                break;
            // This code only clears the paying flag, so another payment can be started.
            case 20001:
                paying = false;
                break;
            default:
                handleOtherResult(result, operation);
                break;
        }
    }

    protected abstract void handleOtherResult(Object result, int operation);

    protected abstract void handleAliOrder(Object result);

    protected abstract void launchPayment(String orderId);

    /**
     * A null intent is ignored entirely, leaving the activity open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // UnionPay returns pay_result as success, fail or cancel. Any other value fires no
            // event, though the activity still finishes.
            if (TextUtils.equals(payType, "unionpay")) {
                String content = data.getExtras().getString("pay_result");
                if (content.equalsIgnoreCase("success")) {
                    AFPayEvent.onPaySuccess(orderId);
                } else if (content.equalsIgnoreCase("fail")) {
                    AFPayEvent.onPayError("支付失败");
                } else if (content.equalsIgnoreCase("cancel")) {
                    AFPayEvent.onPayCancle();
                }
            } else {
                // Every other pay type reads resultCode, and anything but success, including a
                // missing value, counts as a cancel.
                String extra = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(extra) && extra.equalsIgnoreCase("success")) {
                    AFPayEvent.onPaySuccess(orderId);
                } else {
                    AFPayEvent.onPayCancle();
                }
            }

            mContext.finish();
        }
    }

    /**
     * While a payment is running, cancel is refused with a toast; otherwise the cancel event fires
     * and the activity closes.
     */
    public void onPayCancle() {
        if (paying) {
            DeviceInfo.showToast(mContext, "支付中");
        } else {
            AFPayEvent.onPayCancle();
            mContext.finish();
        }
    }

    protected void startWxWebPay(String billno) {
        // The amount is price times 100, rounded; for example, a price of 12.5 gives 1250. That
        // same value goes into both the signature and the money parameter.
        int money = Math.round(mPayInfo.getPrice() * 100);
        // Signed the same way as the Alipay web flow, but joined with "_wechatZX_".
        String sign = com.melsalia.utils.crypto.SignEncoder.encode(com.melsalia.utils.crypto.SignEncoder.encode(billno)
                + "_wechatZX_" + com.melsalia.utils.crypto.SignEncoder.encode(money + ""));
        String params = "?body=" + Uri.encode(mPayInfo.getProductDesc()) + "&subject=" + Uri.encode(mPayInfo.getProductName()) + "&orderID=" + billno + "&money="
                + money + "&sign=" + sign;
        Navigator.openWechatZXPay(mContext, params, billno);
    }

    protected void startWxH5Pay(HttpResult response) {
        // The order id is kept only when the response carries a prepay id.
        if (response.getPrepayId() != null) {
            orderId = response.getOrderid();
        }
        RequestMsg requestMsg = new RequestMsg();
        requestMsg.setTokenId(response.getPrepayId());//微信支付交易令牌
        requestMsg.setTradeType(MainApplication.PAY_WX_WAP);//微信wap支付类型
        PayPlugin.unifiedH5Pay(mContext, requestMsg);
    }

    protected void handleWxOrder(Object x) {
        HttpResult result = (HttpResult) x;
        if (result.getResult() == HttpResult.RESULT_OK) {
            // A channel of wechatZX, in any case, opens the web pay page with the server order id.
            // Any other channel goes through the H5 plugin with the whole response.
            if (payWayEntity.getWxPayWay().equalsIgnoreCase("wechatZX")) {
                orderId = result.getOrderid();
                startWxWebPay(orderId);
            } else {
                startWxH5Pay(result);
            }
            onWorkStarted();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    protected void startWxPay() {
        // paying is set here rather than in payWithWechat, and is reset if the installed WeChat
        // fails the support check.
        paying = true;
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        if (isPaySupported) {
            new WxPayOrderTask(this).start();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, "请先安装微信");
        }
    }

    protected void startAliPay() {
        new AliPayOrderTask(this).start();
    }

    protected void startUnionPay() {
        new UnionPayOrderTask(this).start();
    }

    public void queryPayResult() {
        new PayResultQueryTask(this).start();
    }

    @Override
    public void initView() {
    }

    @Override
    protected void initData() {
    }

    public void showPayChoiceDialog(String type, String noticeTitle, String amount) {
        LoadingDialog.showNoticeDialog(mContext, noticeTitle, amount, new PayTypeSelectListener(this, type));
    }

    public void payWithWechat() {
        if (paying) {
            DeviceInfo.showToast(mContext, "支付中");
            return;
        }
        payType = "wechatPay";
        startWxPay();
    }

    public void payWithAlipay() {
        // An empty Alipay channel from the channel load means the option is unavailable; this
        // toast is shown before the paying check.
        if (TextUtils.isEmpty(payWayEntity.getAliWay())) {
            DeviceInfo.showToast(mContext, "正在维护中...");
            return;
        }
        if (paying) {
            DeviceInfo.showToast(mContext, "支付中");
        } else {
            payType = "alipay";
            startAliPay();
            paying = true;
        }
    }

    public void payWithUnionPay() {
        if (TextUtils.isEmpty(payWayEntity.getUnionWay())) {
            DeviceInfo.showToast(mContext, "正在维护中...");
            return;
        }
        if (paying) {
            DeviceInfo.showToast(mContext, "支付中");
        } else {
            payType = "unionpay";
            startUnionPay();
            paying = true;
        }
    }
}
