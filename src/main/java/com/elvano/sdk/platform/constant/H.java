/*
 * Builds endpoint URLs from one host constant and two path prefixes, plain HTTP and HTTPS, with a
 * few full literals on other hosts. All are compile-time constant strings, so Java copies them
 * into each class that uses them, and a change here needs those classes recompiled.
 */
package com.elvano.sdk.platform.constant;

public final class H {

    /**
     * Every HTTP and HTTPS endpoint below is derived from this host, so changing it moves all of
     * them. FORGOT_ACCOUNT, PAY_NOTIFY_URL and ANNOUN_LIST spell out their own hosts and don't
     * move.
     */
    public static final String REPLACED_DOMAIN = "sdk.gamesdk.example";
    public static final String SECOND_DOMAIN = "sdkv3.gamesdk.example";
    private static final String HTTP = "http://" + REPLACED_DOMAIN + "/V4s/";
    private static final String HTTPS = "https://" + REPLACED_DOMAIN + "/V4s/";
    private static final String HTTP_API = "http://api.gamesdk.example/platform/sdkV2/";

    public static final String INIT = HTTP + "config";
    public static final String GET_MOBILE_USER = HTTPS + "getMobileUser";
    public static final String REGISTER = HTTPS + "register";
    public static final String LOGIN = HTTPS + "login";
    /**
     * Unlike its neighbours, built on the separate API prefix with the getConfig path.
     */
    public static final String FORGOT_ACCOUNT = HTTP_API + "getConfig";
    public static final String VERIFY = HTTPS + "verify";
    public static final String CHECK_ACCOUNT = HTTPS + "checkAccount";
    public static final String BIND = HTTPS + "bindMobile";
    /**
     * Shares the checkCode path with CHECK_CODE but goes over plain HTTP, while CHECK_CODE uses
     * HTTPS.
     */
    public static final String CHECK_VERSION = HTTP + "checkCode";
    public static final String LOGOUT = HTTPS + "logout";
    public static final String SET_NEW_PASSWORD = HTTPS + "setNewPassword";
    public static final String CHECK_CODE = HTTPS + "checkCode";
    public static final String SEND_CODE = HTTPS + "sendCode";
    /**
     * Same URL as GET_MOBILE_USER.
     */
    public static final String GETMOBILEUSER = HTTPS + "getMobileUser";
    public static final String CHECK_MOBILE = HTTPS + "getUserTypeByMobile";
    public static final String SHOW_CAPTCHA = HTTP + "showCaptcha";
    public static final String REFRESH_CAPTCHA = HTTP + "refreshCaptcha";
    public static final String GUEST_LOGIN = HTTPS + "tLogin";
    public static final String GUEST_UPGRADE = HTTPS + "changeAccount";
    // 短信验证码登录
    public static final String LOGIN_SMS = HTTPS + "verifyBySms";
    public static final String GENERATE_AUTH_TOKEN = HTTPS + "generateAuthToken";

    //支付回调域名
    public static final String PAY_NOTIFY_URL = "sdk.gamesdk.example/pay/alipaySecurity/notify";


    public static final String IS_QA = "";
    public static final String ANNOUN_LIST = "http://sdk.gamesdk.example/api/article/list";
}
