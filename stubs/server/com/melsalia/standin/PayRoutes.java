/*
 * Part of the stand-in platform server (see PlatformServer): the pay server. It lists the pay
 * channels, creates orders from the signed order parameters, serves the Alipay web and WeChat ZX
 * order-pay pages and answers order queries. Orders stay unpaid until a test calls markPaid.
 */
package com.melsalia.standin;

import com.melsalia.constants.UrlBuilder;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PayRoutes {

    /** The channel of each way the pay-channel answer offers; null leaves the way out. */
    public String alipay = "alipay";
    public String unionpay = "unionpay";
    public String wechatPay = "wechatWap";
    public boolean touristPay = true;

    /** Orders by id, with the parameters they were created from. */
    public final Map<String, Map<String, String>> orders =
            Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    public volatile String lastOrderId;
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    /** Holds the accounts with their tokens and the app key the signatures are checked with. */
    private PassportRoutes passport;

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    void register(PlatformServer server) {
        passport = server.passport;
        UrlBuilder.payUrl = server.url("/pay/");
        UrlBuilder.payUrlQa = server.url("/pay/");
        UrlBuilder.buildUrls();
        server.route("/pay/pay-channel", r -> {
            JSONObject data = new JSONObject();
            data.put("alipay", alipay);
            data.put("unionpay", unionpay);
            data.put("wechatPay", wechatPay);
            data.put("touristPay", touristPay);
            return PlatformServer.answer(1, 0, "ok", data);
        });
        server.route("/pay/order", this::createOrder);
        server.route("/pay/aliweb/order-pay", r -> payPage(r, "_aliWeb_", r.get("money")));
        server.route("/pay/wechatzx/order-pay", r -> payPage(r, "_wechatZX_", r.get("money")));
        server.route("/pay/aliweb/order-query", r -> query(r, "_aliWeb"));
        server.route("/pay/query/order", r -> query(r, "_query"));
    }

    private String createOrder(PlatformServer.Request r) throws Exception {
        // the fields in the order AccountWebClient signs them
        String sign = md5(r.get("userID") + r.get("appID") + r.get("roleID") + r.get("serverID")
                + r.get("payChannel") + r.get("money") + r.get("productID") + r.get("sdkVersion")
                + r.get("packageVersion") + r.get("accessToken") + r.get("sdkExtension") + passport.appKey);
        if (!"getOrderID".equals(r.get("action")) || !sign.equals(r.get("signature"))) {
            return PlatformServer.answer(0, 1, "签名错误", null);
        }
        PassportRoutes.Account account = passport.accounts.get(r.get("username"));
        if (account == null || !r.get("accessToken").equals(account.token)) {
            return PlatformServer.answer(0, 10012, "登录已失效，请重新登录", null);
        }
        String orderId = "AF" + System.nanoTime();
        orders.put(orderId, r.params);
        lastOrderId = orderId;
        JSONObject extension = new JSONObject();
        if ("unionpay".equals(r.get("payChannel"))) {
            extension.put("tn", "tn" + orderId);
        } else {
            extension.put("prepay_id", "wx" + orderId);
        }
        JSONObject data = new JSONObject();
        data.put("orderID", orderId);
        data.put("extension", extension);
        return PlatformServer.answer(1, 0, "ok", data);
    }

    /** The order-pay page of a web channel; its link is signed with the order id and the money. */
    private String payPage(PlatformServer.Request r, String channel, String money) throws Exception {
        String orderId = r.get("orderID");
        if (!orders.containsKey(orderId) || !md5(md5(orderId) + channel + md5(money)).equals(r.get("sign"))) {
            return "<html><body>签名错误</body></html>";
        }
        return "<html><body><p>" + r.get("subject") + "</p><p>" + r.get("body") + "</p><p>"
                + r.get("money") + "</p></body></html>";
    }

    private String query(PlatformServer.Request r, String action) throws Exception {
        String orderId = r.get("orderID");
        if (!md5(md5(orderId) + action).equals(r.get("sign"))) {
            return PlatformServer.answer(0, 1, "签名错误", null);
        }
        if (!orders.containsKey(orderId)) {
            return PlatformServer.answer(0, 2, "订单不存在", null);
        }
        boolean isPaid = paid.contains(orderId);
        JSONObject data = new JSONObject();
        data.put("orderID", orderId);
        data.put("state", isPaid ? "paid" : "unpaid");
        return PlatformServer.answer(isPaid ? 1 : 0, 0, isPaid ? "已支付" : "未支付", data);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
