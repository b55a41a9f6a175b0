/*
 * Drives the payment screen. It fetches which channels are enabled and starts a server order for
 * the chosen channel. It then hands that order to the WeChat, Alipay or UnionPay client or to a
 * web page. It reports success, error or cancel through AFPayEvent and finishes the activity. Each
 * network step runs in a task that posts back through dispatchResult with one of the MSG_ ids, and
 * onResult routes each id to a handler. The paying flag, payChannel and currentOrderId are the
 * shared state that links these steps, and loadPayWays must complete before the Alipay and
 * UnionPay entry points accept a payment.
 */
package com.melsalia.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melsalia.activity.AFPayActivity;
import com.melsalia.base.BasePresenter;
import com.melsalia.constants.SdkSettings;
import com.melsalia.listener.AFPayEvent;
import com.melsalia.model.AFPayInfo;
import com.melsalia.model.AFPayWayEntity;
import com.melsalia.model.HttpResult;
import com.melsalia.model.PayResult;
import com.melsalia.model.UserSession;
import com.melsalia.utils.DeviceInfo;
import com.melsalia.utils.LoadingDialog;
import com.melsalia.utils.Navigator;
import com.melsalia.utils.PayUtils;
import com.melsalia.utils.ResourceUtil;
import com.melsalia.utils.ViewContainer;
import com.melsalia.utils.crypto.CryptoUtils;
import com.melsalia.widgets.AFPayWayItemLayout;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

public class AFPayPresenter extends BasePresenter {

    /**
     * Ids the tasks pass to dispatchResult and that onResult switches on; MSG_ALIPAY_ORDER_RESULT
     * feeds either the SDK or the web Alipay flow depending on the platform tag.
     */
    static final int MSG_ALIPAY_ORDER_RESULT = 10100;
    static final int MSG_ALIPAYSDK_RESULT = 10101;
    static final int MSG_UNIONPAY_RESULT = 10102;
    static final int MSG_WX_PAY_RESULT = 10103;
    static final int MSG_SHOW_PAY_WAYS = 10105;
    static final int MSG_WORK_START = 20001;
    static final int MSG_ALIWEB_QUERY_RESULT = 20002;
    static final int MSG_WX_QUERY_RESULT = 20003;

    /**
     * 是否正在支付中，如果是的话，关闭dialog就不弹出
     */
    private boolean paying = false;

    /**
     * Created anew on each startWxPay call, and here only used to check the installed WeChat
     * client's API level.
     */
    private IWXAPI wxApi;

    /**
     * Set by each payWith method before its flow starts and read by onActivityResult to choose
     * which result extra to parse; static, so one value is shared by all instances.
     */
    public static String payChannel;

    /**
     * Order id from the latest successful order response; the query tasks send it and the success
     * events report it. Static, so QueryOrderTask and WxQueryTask read it through the class.
     */
    static String currentOrderId;

    /**
     * 支付方式
     */
    AFPayWayEntity payWayEntity;
    /**
     * 主要内容
     */
    private LinearLayout mLinearBody;
    /**
     * 微信支付layout
     */
    private AFPayWayItemLayout mLayoutWX;
    /**
     * 支付宝支付layout
     */
    private AFPayWayItemLayout mLayoutAliPay;
    /**
     * 银联支付layout
     */
    private AFPayWayItemLayout mLayoutUnion;

    /**
     * Supplies price, product name and description for the order requests and the signed web
     * parameters.
     */
    AFPayInfo mPayInfo;

    /**
     * payWayEntity starts with no channels; its ways are filled only when handlePayWays receives
     * the channel list.
     */
    public AFPayPresenter(Activity context,
                          ViewContainer container, UserSession userSession, AFPayInfo payInfo) {
        super(context, container, userSession);
        mPayInfo = payInfo;
        payWayEntity = new AFPayWayEntity();
    }

    @Override
    protected void initData() {
    }

    /**
     * Confirming the dialog calls the payWith method matching payType; any type other than alipay
     * or unionpay goes to WeChat, and cancelling does nothing.
     */
    public void showConfirmDialog(final String payType, String title,
                                  String message) {
        LoadingDialog.showConfirm(mContext, title, message, new PayConfirmCallback(this, payType));
    }

    /**
     * paying is raised before the version check so a second tap is rejected, and lowered again if
     * the installed client is too old, in which case no order is requested.
     */
    private void startWxPay() {
        paying = true;
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID",
                false);
        // Compares the client's supported API level against a fixed minimum.
        boolean support = wxApi.getWXAppSupportAPI() >= 570425345;
        if (support) {
            new WxPayTask(this).start();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, "请先安装微信");
        }
    }

    private void startAliPay() {
        new AliPayTask(this).start();
    }

    /**
     * Keeps the layouts so handlePayWays can show the body and mark unavailable channels once
     * LoadPayWaysTask returns.
     */
    public void loadPayWays(LinearLayout body, AFPayWayItemLayout wxLayout,
                            AFPayWayItemLayout aliLayout, AFPayWayItemLayout unionLayout) {
        mLinearBody = body;
        mLayoutWX = wxLayout;
        mLayoutAliPay = aliLayout;
        mLayoutUnion = unionLayout;
        new LoadPayWaysTask(this).start();
    }

    /**
     * Rejects the tap with a maintenance toast until handlePayWays has stored a non-empty Alipay
     * way, and with a paying toast while another payment is running.
     */
    public void payWithAlipay() {
        if (!TextUtils.isEmpty(payWayEntity.getAliWay())) {
            if (!paying) {
                payChannel = "alipay";
                startAliPay();
                // paying is set after the task starts; it is cleared by MSG_WORK_START or by a
                // failed order response.
                paying = true;
            } else {
                DeviceInfo.showToast(mContext, "支付中");
            }
        } else {
            DeviceInfo.showToast(mContext, "正在维护中...");
        }
    }

    public void payWithUnionPay() {
        if (!TextUtils.isEmpty(payWayEntity.getUnionWay())) {
            if (!paying) {
                payChannel = "unionpay";
                startUnionPay();
                paying = true;
            } else {
                DeviceInfo.showToast(mContext, "支付中");
            }
        } else {
            DeviceInfo.showToast(mContext, "正在维护中...");
        }
    }

    /**
     * No stored way is checked here; startWxPay raises paying itself.
     */
    public void payWithWechat() {
        if (!paying) {
            payChannel = "wechatPay";
            startWxPay();
        } else {
            DeviceInfo.showToast(mContext, "支付中");
        }
    }

    /**
     * Web Alipay path: on a good order response the id is kept and the web page opened, otherwise
     * paying is cleared so the user can retry and the server message is shown.
     */
    private void handleAliWebResult(Object data) {
        HttpResult result = (HttpResult) data;
        if (result.getResult() == HttpResult.RESULT_OK) {
            currentOrderId = result.getOrderid();
            startAliWebPay(currentOrderId);
            onWorkStarted();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    @Override
    protected void onResult(Object data, int msgId) {
        switch (msgId) {
            case MSG_ALIPAY_ORDER_RESULT:
                // A platformTag matching PLATFORM_TAG_ZHANG, ignoring case, sends the order to the
                // web page instead of the Alipay SDK; the break inside the if keeps it from also
                // reaching handleAlipayResult.
                if (SdkSettings.platformTag.equalsIgnoreCase(SdkSettings.PLATFORM_TAG_ZHANG)) {
                    handleAliWebResult(data);
                    break;
                }
                handleAlipayResult(data);
                break;
            case MSG_ALIPAYSDK_RESULT:
                handleAlipaySdkResult(data);
                break;
            case MSG_UNIONPAY_RESULT:
                handleUnionPayResult(data);
                break;
            case MSG_WX_PAY_RESULT:
                handleWxPayResult(data);
                break;
            case MSG_SHOW_PAY_WAYS:
                handlePayWays(data);
                break;
            case MSG_WORK_START:
                paying = false;
                break;
            // Both query results end the same way: success reports currentOrderId, anything else
            // reports an error, and the activity is finished in either case.
            case MSG_ALIWEB_QUERY_RESULT:
            case MSG_WX_QUERY_RESULT:
                if (((HttpResult) data).getResult() == HttpResult.RESULT_OK) {
                    AFPayEvent.onPaySuccess(currentOrderId);
                    mContext.finish();
                } else {
                    AFPayEvent.onPayError("支付失败");
                    mContext.finish();
                }
                paying = false;
                mContext.finish();
                break;
            default:
                break;
        }
    }

    /**
     * A null result is ignored and a non-OK result goes to onPayCancle. An empty alipay or
     * unionpay entry leaves that way unset and swaps in an unavailable icon, so the payWith method
     * later shows the maintenance toast; an empty wechatPay entry hides the WeChat row.
     */
    private void handlePayWays(Object data) {
        if (data != null) {
            HttpResult result = (HttpResult) data;
            if (result.getResult() == HttpResult.RESULT_OK) {
                mLinearBody.setVisibility(View.VISIBLE);
                JSONObject json = result.getJsonData();
                if (json != null) {
                    //支付宝渠道
                    String alipayway = json.optString("alipay");
                    if (!TextUtils.isEmpty(alipayway)) {
                        payWayEntity.setAliWay(alipayway);
                    } else {//支付渠道为空，则显示支付宝不可用图标
                        mLayoutAliPay.setUnableIcon(ResourceUtil.getDrawableId(mContext, "af_icon_alipay_unable"));
                    }
                    //银联支付渠道
                    String unionpay = json.optString("unionpay");
                    if (!TextUtils.isEmpty(unionpay)) {
                        payWayEntity.setUnionWay(unionpay);
                    } else {//支付渠道为空，则显示银联不可用图标
                        mLayoutUnion.setUnableIcon(ResourceUtil.getDrawableId(mContext, "af_icon_union_unable"));
                    }
                    //微信支付渠道
                    String wechatpay = json.optString("wechatPay");
                    if (!TextUtils.isEmpty(wechatpay)) {
                        payWayEntity.setWxPayWay(wechatpay);
                    } else {//支付渠道为空，则隐藏微信支付
                        mLayoutWX.setVisibility(View.INVISIBLE);
                    }

                    // 游客模式
                    boolean touristPay = json.optBoolean("touristPay");
                    if (mUserSession.isVisitor()) {
                        if (touristPay) {
                            showVisitorDialog();
                        } else {
                            showExitDialog();
                        }
                    } else {
                        getPayActivity().setRootVisible(View.VISIBLE);
                    }
                }
            } else {
                onPayCancle();
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    private void startUnionPay() {
        new UnionPayTask(this).start();
    }

    /**
     * SDK Alipay path: the order is built and signed locally from the server's order id and run in
     * AliPaySdkTask.
     */
    public void handleAlipayResult(Object data) {
        HttpResult result = (HttpResult) data;
        if (result.getResult() == HttpResult.RESULT_OK) {
            currentOrderId = result.getOrderid();
            payWithAlipaySdk(currentOrderId);
            onWorkStarted();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    /**
     * message holds the raw string returned by the Alipay SDK; status 9000 reports success, 8000
     * reports an error with the result text, any other status reports cancel, and the activity is
     * finished in all three cases.
     */
    public void handleAlipaySdkResult(Object data) {
        HttpResult result = (HttpResult) data;
        PayResult payResult = new PayResult(result.getMessage());
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            AFPayEvent.onPaySuccess(currentOrderId);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            AFPayEvent.onPayError(data.toString());
        } else {
            AFPayEvent.onPayCancle();
        }
        mContext.finish();
    }

    /**
     * On a good response the prepay id is the transaction number passed to the UnionPay plugin,
     * whose outcome comes back through onActivityResult; with a null number nothing is launched.
     */
    public void handleUnionPayResult(Object data) {
        HttpResult result = (HttpResult) data;
        if (result.getResult() == HttpResult.RESULT_OK) {
            currentOrderId = result.getOrderid();
            String unionTn = result.getPrepayId();
            if (unionTn != null) {
                UPPayAssistEx.startPayByJAR(mContext, PayActivity.class, null,
                        null, unionTn, "00");
                onWorkStarted();
            }
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    /**
     * A wechatZX way opens the web page built by startWechatZXPay; any other way goes through the
     * H5 plugin with the prepay id.
     */
    public void handleWxPayResult(Object data) {
        HttpResult result = (HttpResult) data;
        if (result.getResult() == HttpResult.RESULT_OK) {
            if (payWayEntity.getWxPayWay().equalsIgnoreCase("wechatZX")) {
                currentOrderId = result.getOrderid();
                startWechatZXPay(currentOrderId);
            } else {
                startWxWapPay(result);
            }
            onWorkStarted();
        } else {
            paying = false;
            DeviceInfo.showToast(mContext, result.getMessage());
        }
    }

    public void queryPayResult() {
        new QueryOrderTask(this).start();
    }

    public void queryWxPayResult() {
        new WxQueryTask(this).start();
    }

    /**
     * Refused while paying; otherwise reports cancel and closes.
     */
    public void onPayCancle() {
        if (paying) {
            DeviceInfo.showToast(mContext, "支付中");
        } else {
            AFPayEvent.onPayCancle();
            mContext.finish();
        }
    }

    /**
     * 支付宝Web支付，打开webview
     *
     * @param orderId
     */
    private void startAliWebPay(String orderId) {
        // The money value is price times 100 as float text, e.g. price 6.0 gives 600.0, and the
        // same text goes into both the sign and the money parameter. The sign encodes order id and
        // money separately, joins them around _aliWeb_, and encodes the result.
        String sign = CryptoUtils.encode(CryptoUtils.encode(orderId) + "_aliWeb_" + CryptoUtils.encode(String.valueOf(mPayInfo.getPrice() * 100.0F)));
        String params = "?body=" + Uri.encode(mPayInfo.getProductDesc())
                + "&subject=" + Uri.encode(mPayInfo.getProductName())
                + "&orderID=" + orderId
                + "&money=" + mPayInfo.getPrice() * 100.0F
                + "&sign=" + sign;
        Navigator.openAliWebPay(mContext, params, orderId);
    }

    /**
     * 处理支付插件返回的支付结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns without finishing the activity or firing an event.
        if (data == null) {
            return;
        }
        // UnionPay returns pay_result as success, fail or cancel; any other value fires no event
        // but the activity still finishes. Other channels use resultCode, where only success
        // counts and anything else, including empty, is a cancel.
        if (TextUtils.equals(payChannel, "unionpay")) {
            String result = data.getExtras().getString("pay_result");
            /**
             * 通过返回的Intent获取由Plugin传回的数据
             */
            if (result.equalsIgnoreCase("success")) {
                AFPayEvent.onPaySuccess(currentOrderId);
            } else if (result.equalsIgnoreCase("fail")) {
                AFPayEvent.onPayError("支付失败");
            } else if (result.equalsIgnoreCase("cancel")) {
                AFPayEvent.onPayCancle();
            }
        } else {
            String code = data.getExtras().getString("resultCode");
            if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("success")) {
                AFPayEvent.onPaySuccess(currentOrderId);
            } else {
                AFPayEvent.onPayCancle();
            }
        }
        mContext.finish();
    }

    /**
     * 支付宝SDK支付
     */
    private void payWithAlipaySdk(String orderId) {
        String subject = mPayInfo.getProductName();
        String body = mPayInfo.getProductDesc();
        // The price goes in as the plain String.valueOf of the float, not multiplied by 100 as in
        // the web flows.
        String price = String.valueOf(mPayInfo.getPrice());

        String orderInfo = PayUtils.buildPayContent(subject, body, price, orderId);
        String signedOrder = PayUtils.signContent(orderInfo);
        new AliPaySdkTask(this, orderId, signedOrder).start();
    }

    /**
     * Valid only when the presenter was built with an AFPayActivity; the cast throws otherwise.
     */
    final AFPayActivity getPayActivity() {
        return (AFPayActivity) mContext;
    }

    /**
     * 行业版微信h5支付，打开webview
     *
     * @param result
     */
    private void startWxWapPay(HttpResult result) {
        // currentOrderId is updated only when a prepay id is present; otherwise the previous id
        // stays.
        if (result.getPrepayId() != null) {
            currentOrderId = result.getOrderid();
        }
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(result.getPrepayId());
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(mContext, msg);
    }

    private void startWechatZXPay(String orderId) {
        // Amount in fen rounded to an int, e.g. price 6.0 gives 600 and 12.5 gives 1250; the same
        // integer text is used in both the sign and the money parameter.
        int moneyFen = Math.round(mPayInfo.getPrice() * 100.0F);
        String sign = CryptoUtils.encode(CryptoUtils.encode(orderId) + "_wechatZX_" + CryptoUtils.encode(String.valueOf(moneyFen)));
        String params = "?body=" + Uri.encode(mPayInfo.getProductDesc())
                + "&subject=" + Uri.encode(mPayInfo.getProductName())
                + "&orderID=" + orderId
                + "&money=" + moneyFen
                + "&sign=" + sign;
        Navigator.openWechatZXPay(mContext, params, orderId);
    }

    private void showExitDialog() {
        // Shown to visitors when touristPay is false.
        LoadingDialog.showCancelableDialog(mContext, new ExitDialogCallback(this));
    }

    private void showVisitorDialog() {
        LoadingDialog.showTouristPayDialog(mContext, new VisitorDialogCallback(this));
    }
}
