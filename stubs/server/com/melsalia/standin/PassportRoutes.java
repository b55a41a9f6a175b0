/*
 * Part of the stand-in platform server (see PlatformServer): the init and passport servers. It
 * answers the init status, keeps accounts (phone, visitor), sends SMS codes that a test reads with
 * codeFor(phone), hands out tokens on login and checks them, and checks the signatures that
 * AccountWebClient computes with the game's app key.
 */
package com.melsalia.standin;

import com.melsalia.constants.ServerUrls;
import com.melsalia.constants.UrlBuilder;
import com.melsalia.model.AFAccountEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static com.melsalia.standin.PayRoutes.md5;

public class PassportRoutes {

    /** One account as the server keeps it (password as its MD5, as the client sends it). */
    public static class Account {
        public String userId, username, passwordMd5, phone, token;
        public boolean idAuth;
    }

    /** The app key the signatures are checked with (the game's AFConfig appKey). */
    public String appKey;
    /** The init status answered to AFSDK.init. */
    public boolean loginEnabled = true, realNameEnabled = false;
    public String supportQq = "800000000";

    /** Accounts by user name. */
    public final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, String> visitors = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    /** The last SMS code sent to a phone, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Adds an account as if registered; a null phone makes an account with no bound phone. */
    public synchronized Account addAccount(String username, String password, String phone) throws Exception {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.username = username.toLowerCase();
        a.passwordMd5 = md5(password);
        a.phone = phone;
        accounts.put(a.username, a);
        return a;
    }

    void register(PlatformServer server) {
        ServerUrls.INIT_URL = server.url("/init/android/sdk");
        ServerUrls.INIT_URL_QA = server.url("/init/android/sdk");
        UrlBuilder.passportUrl = server.url("/passport/");
        UrlBuilder.passportUrlQa = server.url("/passport/");
        UrlBuilder.buildUrls();
        server.route("/init/android/sdk", this::init);
        server.route("/passport/captcha/phone/register", this::registerCode);
        server.route("/passport/register/phone", this::registerPhone);
        server.route("/passport/login/sdk", this::login);
        server.route("/passport/login/sdk/visitor", this::visitorLogin);
        server.route("/passport/login/check", this::checkToken);
        server.route("/passport/captcha/phone/forgot-pwd", this::forgotCode);
        server.route("/passport/password/phone-reset", this::phoneReset);
    }

    private boolean signed(PlatformServer.Request r, String text) throws Exception {
        return md5(text + appKey).equals(r.get("signature"));
    }

    private String badSign() throws Exception {
        return PlatformServer.answer(0, 10000, "签名错误", null);
    }

    private synchronized String init(PlatformServer.Request r) throws Exception {
        if (!signed(r, r.get("appId"))) {
            return badSign();
        }
        JSONObject data = new JSONObject();
        data.put("loginEnabled", loginEnabled);
        data.put("realNameEnabled", realNameEnabled);
        data.put("supportQq", supportQq);
        return PlatformServer.answer(1, 0, "ok", data);
    }

    private String sendCode(String phone) throws Exception {
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        JSONObject data = new JSONObject();
        data.put("phone", phone);
        return PlatformServer.answer(1, 0, "ok", data);
    }

    private synchronized String registerCode(PlatformServer.Request r) throws Exception {
        String phone = r.get("username");
        if (!signed(r, r.get("appId") + phone)) {
            return badSign();
        }
        if (accounts.containsKey(phone)) {
            return PlatformServer.answer(0, 10001, "该手机已被注册", null);
        }
        return sendCode(phone);
    }

    private synchronized String registerPhone(PlatformServer.Request r) throws Exception {
        String phone = r.get("username");
        if (!signed(r, r.get("appId") + phone + r.get("password") + r.get("channel") + r.get("captcha"))) {
            return badSign();
        }
        if (accounts.containsKey(phone)) {
            return PlatformServer.answer(0, 10001, "该手机已被注册", null);
        }
        if (!r.get("password").equals(r.get("password_repeat"))) {
            return PlatformServer.answer(0, 10004, "两次密码不一致", null);
        }
        if (codes.get(phone) == null || !codes.get(phone).equals(r.get("captcha"))) {
            return PlatformServer.answer(0, 10003, "验证码错误", null);
        }
        codes.remove(phone);
        Account a = addAccount(phone, "", phone);
        a.passwordMd5 = r.get("password");
        return loggedIn(a);
    }

    /** A new token for the account, answered with the account data. */
    private String loggedIn(Account a) throws Exception {
        a.token = md5(a.userId + System.nanoTime());
        JSONObject data = new JSONObject();
        data.put("userID", a.userId);
        data.put("username", a.username);
        data.put("accessToken", a.token);
        data.put("phone", a.phone == null ? "" : a.phone);
        data.put("email", "");
        data.put("idAuth", a.idAuth);
        return PlatformServer.answer(1, 0, "ok", data);
    }

    private synchronized String login(PlatformServer.Request r) throws Exception {
        String name = r.get("username");
        if (!signed(r, r.get("appId") + name + r.get("password") + r.get("channel"))) {
            return badSign();
        }
        Account a = accounts.get(name);
        if (a == null) {
            return PlatformServer.answer(0, 10011, "帐号不存在", null);
        }
        if (!a.passwordMd5.equals(r.get("password"))) {
            return PlatformServer.answer(0, 10010, "密码错误", null);
        }
        return loggedIn(a);
    }

    private synchronized String visitorLogin(PlatformServer.Request r) throws Exception {
        String guid = r.get("guid");
        if (!signed(r, r.get("appId") + guid + r.get("channel"))) {
            return badSign();
        }
        String name = visitors.get(guid);
        if (name == null) {
            name = (AFAccountEntity.VISITOR_PRE + guid.substring(0, Math.min(8, guid.length()))).toLowerCase();
            visitors.put(guid, name);
            addAccount(name, guid, null);
        }
        return loggedIn(accounts.get(name));
    }

    private synchronized String checkToken(PlatformServer.Request r) throws Exception {
        Account a = accounts.get(r.get("username"));
        if (a == null || a.token == null || !a.token.equals(r.get("accessToken"))) {
            return PlatformServer.answer(0, 10012, "登录已失效，请重新登录", null);
        }
        return loggedIn(a);
    }

    private synchronized String forgotCode(PlatformServer.Request r) throws Exception {
        String name = r.get("username");
        if (!signed(r, r.get("appId") + name)) {
            return badSign();
        }
        Account a = accounts.get(name);
        if (a == null) {
            return PlatformServer.answer(0, 10024, "该手机号不存在", null);
        }
        if (a.phone == null) {
            return PlatformServer.answer(0, 10025, "该帐号未绑定手机", null);
        }
        return sendCode(a.phone);
    }

    private synchronized String phoneReset(PlatformServer.Request r) throws Exception {
        String name = r.get("username");
        if (!signed(r, r.get("appId") + name + r.get("newset") + r.get("captcha"))) {
            return badSign();
        }
        Account a = accounts.get(name);
        if (a == null || a.phone == null) {
            return PlatformServer.answer(0, 10024, "该手机号不存在", null);
        }
        if (codes.get(a.phone) == null || !codes.get(a.phone).equals(r.get("captcha"))) {
            return PlatformServer.answer(0, 10003, "验证码错误", null);
        }
        codes.remove(a.phone);
        a.passwordMd5 = r.get("newset");
        return loggedIn(a);
    }
}
