/*
 * Fixed Chinese texts for SDK dialogs, toasts and buttons, covering registration, password reset,
 * real-name checks, permissions, payment, network errors and login, plus a few payment-method
 * identifiers.
 */
package com.melsalia.constants;

public class UiStrings {

    /**
     * Registration messages; MSG_YOUR_PHONE ends with a colon so the phone number can be appended
     * after it.
     */
    public static final String MSG_PHONE_REGISTERED = "该手机已被注册";
    public static final String MSG_PHONE_NOT_EXIST = "该手机号不存在";
    public static final String MSG_CAPTCHA_ERROR = "验证码错误";
    public static final String MSG_CAPTCHA_EMPTY = "验证码不能为空";
    public static final String MSG_CAPTCHA_LENGTH = "验证码长度必须为6位";
    public static final String MSG_PASSWORD_LENGTH = "密码长度必须为6-20个字符";
    public static final String MSG_REGISTER_TIMEOUT = "注册帐号超时，请重试";
    public static final String MSG_YOUR_PHONE = "您的手机号码为：";
    public static final String MSG_CAPTCHA_SENT = "验证码发送成功！";
    public static final String MSG_CAPTCHA_SEND_FAILED = "验证码发送失败，请重试";
    public static final String MSG_REGISTER_SUCCESS = "注册成功！";
    /**
     * Reset-flow copies repeat some registration texts word for word, but they are separate
     * constants, so either flow's wording can change on its own.
     */
    public static final String MSG_RESET_PHONE_NOT_EXIST = "该手机号不存在";
    public static final String MSG_RESET_CAPTCHA_ERROR = "验证码错误";
    public static final String MSG_RESET_PASSWORD_LENGTH = "密码长度必须为6-20个字符";
    public static final String MSG_RESET_SUCCESS = "重置成功，请牢记您的新密码";
    public static final String MSG_RESET_TIMEOUT = "重置密码超时，请重试";
    /**
     * Ends in a colon so a phone number can follow.
     */
    public static final String MSG_SMS_SENT_TO = "短信验证码已发送至：";
    public static final String MSG_RESET_PASSWORD_SUCCESS = "重置密码成功！";
    public static final String MSG_CONTACT_SUPPORT_QQ = "如需帮助，请联系客服QQ：";
    /**
     * Title, buttons and notice for the prompt asking the player to verify identity with a valid
     * ID document.
     */
    public static final String TITLE_REAL_NAME = "实名认证";
    public static final String BTN_NOT_NOW = "暂不";
    public static final String BTN_GO = "前往";
    public static final String MSG_REAL_NAME_NOTICE = "为了更好地保障您的个人权益，网络游戏用户需要使用有效身份证件进行实名认证，确保安全登录游戏。";
    public static final String MSG_VERIFY_SUCCESS = "认证成功";
    /**
     * Texts for asking the player to grant the overlay permission needed to show the floating
     * window.
     */
    public static final String TITLE_PERMISSION = "权限申请";
    public static final String BTN_REFUSE = "拒绝";
    public static final String BTN_SETTINGS = "设置";
    public static final String MSG_FLOAT_PERMISSION = "游戏需要显示悬浮窗权限，请进行设置，若不允许，则无法显示悬浮窗。";
    public static final String LABEL_PRODUCT_NAME = "商品名称";
    public static final String LABEL_SERVER_INFO = "区服信息";
    public static final String PAY_NAME_UNIONPAY = "银联支付";
    public static final String PAY_NAME_ALIPAY = "支付宝";
    public static final String PAY_NAME_WECHAT = "微信支付";
    public static final String MSG_PAY_FAILED = "支付失败";
    public static final String MSG_PAY_ERROR = "支付异常";
    public static final String MSG_PAY_RESULT_UNKNOWN = "支付结果未知";
    /**
     * The amount label and the currency unit bracket a number, giving the label, then a figure
     * such as 6, then 元.
     */
    public static final String LABEL_AMOUNT_DUE = "所需支付：";
    public static final String LABEL_YUAN = "元";
    public static final String MSG_INSTALL_WECHAT = "请先安装微信";
    public static final String MSG_PAY_RESULT_NOT_FOUND = "未查到支付结果，是否继续查询";
    public static final String BTN_CONTINUE_QUERY = "继续查询";
    public static final String MSG_PAYING = "支付中";
    public static final String MSG_QUERYING_PAY_RESULT = "查询支付结果...";
    public static final String MSG_PAY_INFO_FAILED = "获取支付信息失败...";
    public static final String TITLE_PURCHASE_CONFIRM = "购买确认";
    public static final String BTN_CANCEL = "取消";
    public static final String BTN_GO_PAY = "前往支付";
    /**
     * ASCII keys for payment methods, distinct from the Chinese display names above; any code
     * comparing them must match the exact case, such as wechatPay.
     */
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_UNIONPAY = "unionpay";
    public static final String PAY_WECHAT = "wechatPay";
    public static final String PAY_WECHAT_ZX = "wechatZX";
    public static final String TITLE_BIND_PHONE = "绑定手机";
    public static final String BTN_CONTINUE_RECHARGE = "继续充值";
    /**
     * Network and server error messages; MSG_ACCESS_ERROR_CHECK_DATE asks the user to correct the
     * device date and time.
     */
    public static final String MSG_CONNECT_TIMEOUT = "连接超时";
    public static final String MSG_NETWORK_ERROR = "网络异常";
    public static final String MSG_ACCESS_ERROR_CHECK_DATE = "访问出错，请正确设置本机系统日期时间后重试！";
    public static final String MSG_SYSTEM_ERROR = "系统异常";
    public static final String MSG_UNKNOWN_ERROR = "未知异常";
    public static final String MSG_JSON_ERROR = "服务器返回json异常";
    /**
     * Shown as a toast by SdkSettings.initialize when the config debug flag is on.
     */
    public static final String MSG_DEBUG_MODE = "当前为测试模式!";
    public static final String MSG_MAINTENANCE = "正在维护中...";
    public static final String MSG_ENTER_PASSWORD = "请输入密码";
    public static final String MSG_PASSWORD_ERROR = "密码错误";
    /**
     * Contains a line break, so it renders on two lines in a view that honours newlines.
     */
    public static final String MSG_LOGIN_TIMEOUT = "登录超时，请检查网络\n如有疑问请联系客服QQ  87654321";
    public static final String MSG_ACCOUNT_NOT_EXIST = "该帐号不存在";
    public static final String MSG_AGREE_USER_AGREEMENT = "注册即同意《用户协议》";
    /**
     * Starts with a full-width comma, so it reads correctly only when appended after preceding
     * text.
     */
    public static final String MSG_WELCOME_BACK = "，欢迎回来！";
    public static final String MSG_LOADING = "正在加载中...";
}
