/*
 * Collects string constants shared across the SDK: store names, key strings, a database file name,
 * fully qualified names of the module model classes and event names prefixed YZSDK_. All are
 * compile-time constants, so Java copies their values into each class that uses them, and a change
 * here takes effect there only after that class is recompiled.
 */
package com.elvano.sdk.platform.constant;

public final class Constants {

    /**
     * Three distinct names; PREFERENCE_CONFIG ("yz_sdk_config") and KEY_CONFIG ("yzsdk_config")
     * differ only by an underscore, so the two are not interchangeable.
     */
    public static final String PREFERENCE_CONFIG = "yz_sdk_config";
    public static final String PREFERENCE_IMPORTANT = "yz_sdk_important";
    public static final String PREFERENCE_NORMAL = "yz_sdk_normal";

    /**
     * The field name and the string value often differ: KEY_ACTION holds "login_action" and
     * KEY_CAPTCHA_TYPE holds just "type". Match stored or sent data against the value, not the
     * name.
     */
    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_MOBILE_TYPE = "mobile_type";
    public static final String KEY_CLASS = "class";
    public static final String KEY_ACTION = "login_action";
    public static final String KEY_MOBILE_CODE_KEY = "mobile_code_key";
    public static final String KEY_SEQUENCE = "sequence";
    public static final String KEY_CONFIG = "yzsdk_config";
    public static final String KEY_SESSION_KEY = "sessionKey";
    /**
     * KEY_SESSION_ID ("session_id") and KEY_SESSION_ID_OLD ("sessionId") are different strings, so
     * a value put under one is not found under the other.
     */
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PORTRAIT = "portrait";
    public static final String KEY_SESSION_ID_OLD = "sessionId";
    public static final String KEY_CAPTCHA_TYPE = "type";
    public static final String KEY_LOGIN_FLAG = "login_flag";
    public static final String KEY_CONTROLLER_ID = "conntroller_id";

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_TOKEN = "token";
    /**
     * Holds "theme_dialog", another case where the field name and the value don't match.
     */
    public static final String KEY_DIALOG_STYLE = "theme_dialog";
    public static final String KEY_HAS_CLOSE = "has_close";
    public static final String KEY_WEB_URL = "url";
    public static final String KEY_SEND_CODE_BIND = "bind";
    public static final String KEY_BACK_MODEL = "back_model";


    public static final String DB_NAME = "yzsdk.db";

    /**
     * Each MODEL constant is a fully qualified class name kept as a plain string. The compiler
     * doesn't check it, so renaming or moving one of these classes leaves the string stale until
     * it is edited by hand.
     */
    public static final String MODEL_FORGOT_ACCOUNT = "com.elvano.sdk.platform.module.forgot.ForgotAccountModel";
    public static final String MODEL_FORGOT_CAPTCHA = "com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel";
    public static final String MODEL_FORGOT_SETPWD = "com.elvano.sdk.platform.module.forgot.ForgotSetPwdModel";
    public static final String MODEL_FORGOT_UNBIND = "com.elvano.sdk.platform.module.forgot.ForgotUnbindModel";

    public static final String MODEL_LOGIN_BULLETIN = "com.elvano.sdk.platform.module.login.BulletinModel";
    public static final String MODEL_LOGIN_CHANGE = "com.elvano.sdk.platform.module.login.ChangeModel";
    public static final String MODEL_LOGIN_SELECT = "com.elvano.sdk.platform.module.login.SelectModel";
    public static final String MODEL_LOGIN_ACCOUNT = "com.elvano.sdk.platform.module.login.AccountModel";
    public static final String MODEL_LOGIN_MOBILE = "com.elvano.sdk.platform.module.login.MobileModel";
    public static final String MODEL_LOGIN_VERIFY = "com.elvano.sdk.platform.module.login.VerifyModel";

    public static final String MODEL_REGIST_MOBILE = "com.elvano.sdk.platform.module.regist.RegistMobileModel";
    public static final String MODEL_REGIST_CAPTCHA = "com.elvano.sdk.platform.module.regist.RegistCaptchaModel";
    public static final String MODEL_REGIST_ACCOUNT = "com.elvano.sdk.platform.module.regist.RegistAccountModel";

    /**
     * Seven upgrade-flow class names; MODEL_UPGRADE_SUCCESS is the one whose field name doesn't
     * follow its class name, UpgradeGuestSuccessModel.
     */
    public static final String MODEL_UPGRADE_GUEST_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeGuestTipsModel";
    public static final String MODEL_UPGRADE_SETPWD_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeSetPwdTipsModel";
    public static final String MODEL_UPGRADE_BINDED_TIPS = "com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel";
    public static final String MODEL_UPGRADE_ACCOUNT = "com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel";
    public static final String MODEL_UPGRADE_CAPTCHA = "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel";
    public static final String MODEL_UPGRADE_MOBILE = "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
    public static final String MODEL_UPGRADE_SUCCESS = "com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel";

    /**
     * WEB_MODEL, ANNOUN_MODEL and LOGOUT_MODEL follow the same class-name scheme but put MODEL at
     * the end of the field name instead of the start.
     */
    public static final String WEB_MODEL = "com.elvano.sdk.platform.module.web.WebModel";

    public static final String ANNOUN_MODEL = "com.elvano.sdk.platform.module.notice.NoticeModel";

    public static final String LOGOUT_MODEL = "com.elvano.sdk.platform.module.exit.LogoutModel";


    //登录成功
    public static final String LOG_LOGIN_SUCCESS = "YZSDK_LoginSuccess";
    //游戏中打开论坛点击
    public static final String LOG_OPEN_FORUM = "YZSDK_OpenForum";
    //游戏中打开客服点击
    public static final String LOG_OPEN_SERVICE = "YZSDK_OpenService";
    //注销用户
    public static final String LOG_LOGOUT_SUCCESS = "YZSDK_LogoutSuccess";
    //游客注册
    public static final String LOG_GUEST_REGISTER = "YZSDK_GuestRegister";
    //普通注册
    public static final String LOG_NORMAL_REGISTER = "YZSDK_NormalRegister";
    //手机注册
    public static final String LOG_MOBILE_REGISTER = "YZSDK_MobileRegister";
    //绑定手机号码
    public static final String LOG_BIND_PHONE_NO = "YZSDK_BindPhoneNO";
    //填写验证码
    public static final String LOG_ENTER_SECURITY_CODE = "YZSDK_EnterSecurityCode";
    //点击设置密码
    public static final String LOG_PASSWORD_SETTINGS = "YZSDK_PasswordSettings";
    //点击获取验证码
    public static final String LOG_MESSAGE_CAPTCHA = "YZSDK_MessageCaptcha";
    //打开公告列表
    public static final String LOG_OPEN_NOTICE = "YZSDK_OpenNotice";
    //查看公告详情
    public static final String LOG_NOTICE_DETAIL = "YZSDK_NoticeDetail";
    //接受公告请求
    public static final String LOG_RECEIVE_NOTICE = "YZSDK_ReceiveNotice ";
}
