/*
 * Connects the game framework's platform template to an external account and payment SdkManager.
 * init reads app settings from SdkConfig, starts the SDK on the UI thread and reports the result
 * through CallBackListenerManager. login and loginMode2 both go through localLogin, whose success
 * handler builds a token parameter that mode 1 reports directly and mode 2 first verifies with
 * MelleRelComImpl.loginVerify. pay makes sure init and login have happened, then requests an order
 * id and opens LocalPayActivity. The methods share the flags isinit, islogin and loginMode and the
 * activity act_, which init or setActivity must set before most other calls.
 */
package com.mellerel.foryouzu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.IGetOrderIdCallBack;
import com.mellerel.framework.platform.IVerifyCallBack;
import com.mellerel.framework.platform.MelleRelComImpl;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.platform.MelleRelPlatformTemplate;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.toolbar.ToolBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ElvaNoMellerelImpl extends MelleRelPlatformTemplate {
    /**
     * Static and filled only by getInstance, which reassigns both on every call, so both stay null
     * until getInstance has run at least once.
     */
    private static CallBackListenerManager _callBackListenerManager = null;
    private static SdkConfig _sdkConfig = null;
    private static ElvaNoMellerelImpl instance = null;

    /**
     * Activity handed to every SdkManager call, to DeviceUtil and to the pay Intent; it is set by
     * init and setActivity, and by pay when init has not yet succeeded.
     */
    private Activity act_;
    /**
     * Created inside localInit's UI-thread runnable, so it is null until that runnable has run;
     * onEnterGame writes role and server names into it.
     */
    private GameConfig gameConfig;

    /**
     * Key under which SdkConfig holds this adapter's settings map and its payment SDK id.
     */
    private String jarname = "com.mellerel.foryouzu.ElvaNoMellerelImpl";

    /**
     * FLAG_INIT and FLAG_LOGIN share the value 1 and each is only compared inside its own kind of
     * callback; FLAG_FAIL (-1) marks a failed login.
     */
    private final int FLAG_INIT = 1;
    private final int FLAG_LOGIN = 1;
    private final int FLAG_FAIL = -1;

    private String TAG = "ElvaNoMellerelImpl";

    /**
     * isinit turns true after a successful init from init or pay; islogin turns true on login
     * success and false on logout success, and pay checks both to decide what to run before
     * paying.
     */
    private boolean isinit = false;
    private boolean islogin = false;
    /**
     * 0 until login sets 1 or loginMode2 sets 2; localLogin's success handler reads it when the
     * SDK answers, so the most recent call's mode decides how the result is passed on.
     */
    private int loginMode = 0;

    /**
     * The first openFloatWindow places the toolbar at the given x and y; later calls show it
     * without coordinates.
     */
    Boolean isFirstShow = true;

    public ElvaNoMellerelImpl() {
    }

    /**
     * Creates the single instance lazily and refreshes the two static framework singletons each
     * time it is called.
     */
    public static ElvaNoMellerelImpl getInstance() {
        if (instance == null) {
            instance = new ElvaNoMellerelImpl();
        }
        _callBackListenerManager = CallBackListenerManager.getInstance();
        _sdkConfig = SdkConfig.getInstance();
        return instance;
    }

    @Override
    public void init(Activity act) {
        act_ = act;

        // localInit returns at once; the init result reaches the framework only when the SDK's
        // InitCallback calls OnFinished.
        localInit(new LocalInitCallBack() {

            @Override
            public void OnFinished(int flag) {
                if (flag == FLAG_INIT) {
                    isinit = true;
                    // The init result is reported as SUCCESS (1). checkVersion runs only after a
                    // successful init.
                    _callBackListenerManager.callPlatformInitResult("", ErrorCode.SUCCESS);
                    checkVersion();
                } else {
                    _callBackListenerManager.callPlatformInitResult("", ErrorCode.INIT_FAILED);
                }
            }
        });

        MelleRelLog.e(TAG, "call loginSdkManager init");
    }

    private void localInit(final LocalInitCallBack callBack) {
        MelleRelLog.e(TAG, "init");

        // The config map must contain "orientation" as an integer string and "enableguest", or
        // these lines throw; the values are read off the caller's thread, before the UI runnable
        // runs.
        final int orientation = Integer.valueOf(_sdkConfig.getMapByName(jarname).get("orientation"));
        final String appId = _sdkConfig.getMapByName(jarname).get("appid");
        final String appKey = _sdkConfig.getMapByName(jarname).get("appkey");
        final boolean enableGuest = _sdkConfig.getMapByName(jarname).get("enableguest").equals("true");

        MelleRelLog.e("ComSdkImpl", "orientation:" + orientation);

        // The GameConfig is built and the SDK is initialized on the UI thread, so the "doInitDone"
        // log only means init was requested, not finished.
        act_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameConfig = new GameConfig();
                //sdk提供的游戏id
                gameConfig.setAppId(appId);
                //与游戏id唯一对应的key
                gameConfig.setAppKey(appKey);
                //竖版游戏请使用 Configuration.ORIENTATION_PORTRAIT,横版游戏请使用 Configuration.ORIENTATION_LANDSCAPE；
                gameConfig.setOrientation(orientation);
                //若需要游客登录，请设置为true；否则切换账号，登出时将被回调。
                gameConfig.setEnableGuest(enableGuest);
                SdkManager.getInstance().init(act_, gameConfig, new InitCallback() {
                    @Override
                    public void onCompleted() {
                        callBack.OnFinished(FLAG_INIT);
                    }
                });
                MelleRelLog.e("ComSdkImpl", "doInitDone");

            }
        });

        MelleRelLog.e(TAG, "call loginSdkManager init");
    }

    /*
     * 检查版本更新
     */
    @Override
    public void checkVersion() {
        MelleRelLog.e(TAG, "checkVersion");
        // Reports a successful version check right away with the fixed code 102, without asking
        // the SDK.
        _callBackListenerManager.callCheckVersionResult("", ErrorCode.SUCCESS, 102);
    }

    /*
     * 检查是否支持自动登陆
     * <p/>
     * 返回值true表示支持自动登陆，游戏客户端注册自动登陆按钮。
     * 返回值为false表示游戏客户端只提供传统的手动登陆方式。
     */
    @Override
    public boolean hasFastLogin() {
        MelleRelLog.e(TAG, "hasFastLogin");
        return false;
    }

    /**
     * Builds the JSON that becomes the login token, with null uid or token replaced by an empty
     * string; for uid "u1" and token null it yields token "", account "u1" and the device id.
     */
    public String assembleLoginPlatformParam(String uid, String token) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token == null ? "" : token);
            obj.put("account", uid == null ? "" : uid);
            obj.put("deviceId", DeviceUtil.getDeviceID(act_));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MelleRelLog.e("ComSdkUtil", obj.toString());
        return obj.toString();
    }

    /**
     * 开始登陆后调用该函数
     */
    @Override
    public void login(final GameData gameData) {
        // Set before localLogin so the success handler takes the mode-1 path and reports the
        // generated loginParam itself as the login result.
        loginMode = 1;
        LocalLoginCallBack loginCallback = new LocalLoginCallBack() {

            @Override
            public void onFinished(String loginParam, int code, String uid) {
                switch (code) {
                    case FLAG_LOGIN:
                        _callBackListenerManager.callLoginResult(loginParam, ErrorCode.SUCCESS);
                        break;

                    default:
                        _callBackListenerManager.callLoginResult(loginParam, ErrorCode.LOGIN_FAILED);
                        break;
                }
            }
        };

        localLogin(gameData, loginCallback);

    }

    @Override
    public void loginMode2(final GameData gameData) {
        // Mode 2 makes the success handler pass the SDK uuid along, so the parameter can be
        // verified on the server before the game hears of the login.
        loginMode = 2;

        LocalLoginCallBack loginCallback = new LocalLoginCallBack() {

            @Override
            public void onFinished(String loginParam, int code, String uid) {
                Log.e("result","code="+code +",uid="+uid + "logo="+loginParam);
                switch (code) {
                    case FLAG_LOGIN:
                        // The verification's result string, not loginParam, is what the game
                        // receives, with SUCCESS only when ret equals ErrorCode.SUCCESS.
                        MelleRelComImpl.loginVerify(uid, loginParam, new IVerifyCallBack() {
                            @Override
                            public void callBack(int ret, String result) {
                                MelleRelLog.e(TAG, "json result :status=" + ret + ", result=" + result);
                                if (ret != ErrorCode.SUCCESS) {
                                    CallBackListenerManager.getInstance().callLoginResult(result,
                                            ErrorCode.LOGIN_FAILED);
                                } else {
                                    CallBackListenerManager.getInstance().callLoginResult(result,
                                            ErrorCode.SUCCESS);
                                }
                            }
                        });
                        break;

                    default:
                        _callBackListenerManager.callLoginResult(loginParam, ErrorCode.LOGIN_FAILED);
                        break;
                }
            }
        };

        localLogin(gameData, loginCallback);

    }

    private void localLogin(final GameData gameData, final LocalLoginCallBack callback) {
        MelleRelLog.e(TAG, "login");

        // Each call registers a new AccountCallback that also carries the logout notification.
        SdkManager.getInstance().login(act_, new AccountCallback() {
            @Override
            public void onLoginSuccess(AuthInfo authInfo) {
                String token = authInfo.getToken();
                String uuid = authInfo.getUuid();
                MelleRelLog.e("onLoginSuccess", authInfo.toString());
                MelleRelLog.e("ComSdkImpl", "uuid=" + uuid);
                // The JSON from assembleLoginPlatformParam is passed through generateTokenEx
                // before it is handed on.
                String loginParam
                        = MelleRelComImpl.generateTokenEx(assembleLoginPlatformParam(uuid, token));
                islogin = true;
                // Mode 1 sends the parameter with an empty uid and mode 2 adds the uuid. Mode 0
                // arises when pay logs in before any login call; it sends an empty parameter,
                // which pay's callbacks ignore.
                switch (loginMode) {
                    case 1:
                        callback.onFinished(loginParam, FLAG_LOGIN, "");
                        break;
                    case 2:
                        callback.onFinished(loginParam, FLAG_LOGIN, uuid);
                        break;
                    default:
                        callback.onFinished("", FLAG_LOGIN, "");
                        break;
                }
            }

            @Override
            public void onLoginFailed(int errorId, String msg) {

                MelleRelLog.e("ComSdkImpl", "onLoginFailed:" + msg);
                // Every SDK failure is mapped to FLAG_FAIL, and the SDK's own code errorId is dropped.
                callback.onFinished("onLoginFailed:" + msg, FLAG_FAIL, "");
            }

            @Override
            public void onLogoutSuccess() {
                // Clearing islogin makes the next pay log in again before paying; logout is
                // reported with the fixed code 110.
                islogin = false;
                CallBackListenerManager.getInstance()
                        .callLogoutResult("", ErrorCode.SUCCESS,110);
            }
        });
    }

    @Override
    public void fastLogin(GameData gameData) {
    }

    @Override
    public void fastLoginMode2(GameData gameData) {
    }

    /*
     * 用户主动切换账号
     */
    @Override
    public void logout(GameData data) {
        MelleRelLog.e(TAG, "logout");
        // Only asks the SDK to switch account; the shown code reports logout solely from
        // onLogoutSuccess in localLogin's AccountCallback.
        SdkManager.getInstance().changeAccount(act_);
    }

    /*
     * 游戏内充值参数
     */
    @Override
    public void pay(final int amount, final String productId, final String productName, final String productDesc,
                    final String pointRate, final String pointName, final String orderTitle, final String customData, final int channelId,
                    final GameData gameData) {
        MelleRelLog.e(TAG, "pay begin");
        // Three cases: not initialized runs init, then login, then pay; initialized but logged out
        // runs login, then pay; both flags set pays directly. Each failure reports its own pay
        // error code.
        if (!isinit) {
            // init may never have run here, so the activity is fetched from the platform manager
            // before localInit uses it.
            act_ = MelleRelPlatformManager.getInstance().getActivity();
            localInit(new LocalInitCallBack() {

                @Override
                public void OnFinished(int flag) {
                    switch (flag) {
                        case FLAG_INIT:
                            isinit = true;
                            // This login leaves loginMode as it is, so its success parameter may
                            // be empty; only the code matters to this callback.
                            localLogin(gameData, new LocalLoginCallBack() {

                                @Override
                                public void onFinished(String msg, int code, String uid) {
                                    switch (code) {
                                        case FLAG_LOGIN:
                                            localPay(amount, productId, productName, productDesc, pointRate, pointName, orderTitle, customData, channelId, gameData);
                                            break;

                                        default:
                                            _callBackListenerManager.callPayResult("pay in login error", ErrorCode.PAY_LOGIN_FAILED);
                                            break;
                                    }
                                }
                            });
                            break;

                        default:
                            _callBackListenerManager.callPayResult("pay in init error", ErrorCode.PAY_INIT_FAILED);
                            break;
                    }
                }
            });
        } else if (!islogin) {
            localLogin(gameData, new LocalLoginCallBack() {

                @Override
                public void onFinished(String msg, int code, String uid) {
                    switch (code) {
                        case FLAG_LOGIN:
                            localPay(amount, productId, productName, productDesc, pointRate, pointName, orderTitle, customData, channelId, gameData);
                            break;

                        default:
                            _callBackListenerManager.callPayResult("pay in login error", ErrorCode.PAY_LOGIN_FAILED);
                            break;
                    }
                }
            });
        } else if (isinit && islogin) {
            // Both earlier branches failed here, so this condition always holds.
            localPay(amount, productId, productName, productDesc, pointRate, pointName, orderTitle, customData, channelId, gameData);
        }
    }

    private void localPay(final int amount, final String productId, final String productName, final String productDesc,
                          final String pointRate, final String pointName, final String orderTitle, final String customData, final int channelId,
                          final GameData gameData) {
        MelleRelLog.e(TAG, "pay begin");
        // The account, server and role ids come from gameData; the timestamp is whole seconds, for
        // example 12345678 ms gives 12345.
        String userId = gameData.getAccountId();
        String serverId = gameData.getServerId();
        String roleId = gameData.getRoleId();
        long time = System.currentTimeMillis() / 1000;
        String deviceId = DeviceUtil.getDeviceID(act_);
        // The payment SDK id is looked up under the same jarname key as the init settings.
        String paymentSdkId = _sdkConfig.getSdkIdByName(jarname);

        MelleRelComImpl.getOrderId(amount, userId, paymentSdkId, serverId, channelId, deviceId,
                productId, productName, roleId, time + "", customData, new IGetOrderIdCallBack() {

                    @Override
                    public void callBack(int code, String msg, String orderId) {
                        // Any failure to get an order id is reported as PAY_NOT_LOGIN, whatever
                        // the cause.
                        if (ErrorCode.SUCCESS != code) {
                            _callBackListenerManager.callPayResult(msg, ErrorCode.PAY_NOT_LOGIN);
                        } else {
                            // The framework learns the order id before the pay screen opens;
                            // LocalPayActivity itself reports cancel and timeout results.
                            _callBackListenerManager.callGetOrderIdSuccessResult(msg, ErrorCode.SUCCESS, orderId);
                            //这里因为my sdk给出了自己的充值界面，所以这里调我的充值界面
                            Intent payIntent = new Intent(act_, LocalPayActivity.class);
                            payIntent.putExtra("amount", amount);
                            payIntent.putExtra("orderId", orderId);//这是由服务器生成的，传到这边获取就可以了
                            payIntent.putExtra("customData", customData);//游戏方自定义字段，支付成功后随发货通知发送给游戏服务器
                            payIntent.putExtra("productName", productName);
                            act_.startActivity(payIntent);

                        }
                    }
                });
    }

    /*
     * 检查是否支持论坛
     */
    @Override
    public boolean hasForum() {
        MelleRelLog.e(TAG, "hasForum");
        return false;
    }

    /*
     * 唤醒论坛
     */
    @Override
    public void openForum(GameData data) {
        MelleRelLog.e(TAG, "openForum");
    }

    /*
     * 是否支持平台中心
     */
    @Override
    public boolean hasPlatformCenter() {
        MelleRelLog.e(TAG, "hasPlatformCenter");
        return false;
    }

    /*
     * 平台中心
     */
    @Override
    public void enterPlatformCenter(GameData data) {
        MelleRelLog.e(TAG, "enterPlatformCenter");

    }

    @Override
    public boolean hasCustomerService() {
        MelleRelLog.e(TAG, "hasCustomerService");
        return false;
    }

    @Override
    public void enterCustomerService(GameData data) {
        MelleRelLog.e(TAG, "enterCustomerService");
    }

    /*
     * 游戏加载浮动窗口
     */
    @Override
    public boolean hasFloatWindow() {
        MelleRelLog.e(TAG, "hasFloatWindow");
        // Reports a floating window, which openFloatWindow and closeFloatWindow show and hide as
        // the SDK toolbar.
        return true;

    }

    /*
     * 打开浮动窗口
     */
    @Override
    public void openFloatWindow(int x, int y, GameData gameData) {
        MelleRelLog.e(TAG, "openFloatWindow");
        // Every toolbar method asks SdkManager for a toolbar anew, so show, hide and destroy act
        // on what createToolbar returns at that moment.
        ToolBar toolBar = SdkManager.getInstance().createToolbar();
        if (isFirstShow) {
            toolBar.show(act_, x, y);
            isFirstShow = false;
        } else {
            toolBar.show(act_);
        }

    }

    /*
     * 隐藏浮动窗口
     */
    @Override
    public void closeFloatWindow() {
        MelleRelLog.e(TAG, "closeFloatWindow");
        ToolBar toolBar = SdkManager.getInstance().createToolbar();
        toolBar.hide();

    }

    /*
     * 退出游戏
     */
    @Override
    public void exit(GameData gameData) {
        MelleRelLog.e(TAG, "exit");
        // Reports exit at once with the fixed code 105, showing no SDK exit dialog.
        _callBackListenerManager.callExitGameResult("", 105);
    }

    @Override
    public void onDestroy() {
        ToolBar toolBar = SdkManager.getInstance().createToolbar();
        toolBar.destroy();
        MelleRelLog.e(TAG, "onDestroy");
    }

    @Override
    public void onEnterGame(GameData gameData) {
        MelleRelLog.e(TAG, "onEnterGame");
        // Needs init to have run, because gameConfig is null until localInit's UI runnable creates
        // it.
        gameConfig.setRoleName(gameData.getRoleName());
        gameConfig.setServerName(gameData.getServerName());
    }

    @Override
    public void onCreatRole(GameData data) {
        MelleRelLog.e(TAG, "onCreatRole");
    }

    @Override
    public void onPauseGame(GameData data) {
        MelleRelLog.e(TAG, "onPauseGame");
    }

    @Override
    public void onResumeGame(GameData data) {
        MelleRelLog.e(TAG, "onResumeGame");
    }

    @Override
    public void onLevelUp(GameData data) {
        MelleRelLog.e(TAG, "onLevelUp");
    }

    @Override
    public void onExitGame(GameData data) {
        MelleRelLog.e(TAG, "onExitGame");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData) {
    }

    @Override
    public void setActivity(Activity activity) {
        MelleRelLog.e(TAG, "setActivity");
        act_ = activity;
    }

    @Override
    public Boolean isGuest() {
        return false;
    }

    @Override
    public void upGradeGuest() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void applicationOnCreate(Context ctx) {
    }

    @Override
    public int getLogoutType() {
        // Returns the fixed code 114 as it stands.
        return 114;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStartGame(GameData data) {
        
    }

    @Override
    public void onStopGame(GameData data) {
        
    }

    @Override
    public void callOtherFunction(final String functionName, String params) {
        // Only "isBind" and "bind" are handled; any other name gets no callback, and a null
        // functionName throws here.
        if (functionName.equals("isBind")) {
            SdkManager.getInstance().isBind(act_, new BindCallback() {

                @Override
                public void onComplete(BindInfo bindInfo, boolean isNewRegister) {
                    MelleRelLog.i(TAG, "isBind = " + bindInfo.toString());
                    // The result is the bind flag as a string, "true" or "false".
                    CallBackListenerManager.getInstance().callOtherFunctionResult(functionName, bindInfo.isBind() + "", ErrorCode.SUCCESS);
                }
            });
        } else if (functionName.equals("bind")) {
            SdkManager.getInstance().bind(act_, new BindCallback() {

                @Override
                public void onComplete(BindInfo bindInfo, boolean isNewRegister) {
                    MelleRelLog.i(TAG, "BindInfo = " + bindInfo.toString());
                    // The result joins user name and uuid with "|", for example "user1|u-1".
                    CallBackListenerManager.getInstance().callOtherFunctionResult(functionName,
                            bindInfo.getUserName() + "|" + bindInfo.getUuid(), ErrorCode.SUCCESS);
                }
            });
        }

    }

    @Override
    public void onGameInitEnd() {

    }

    @Override
    public void onGameCheckVersionBegin() {

    }

    @Override
    public void onGameCheckVersionEnd(boolean isSuccess) {

    }

    @Override
    public void onEnterLoginView() {

    }

    @Override
    public void onOpenMainPage(GameData data) {

    }

    @Override
    public void onRestartGame() {

    }

    /**
     * Receives FLAG_INIT when the SDK finishes init; init and pay react to it.
     */
    public interface LocalInitCallBack {
        public void OnFinished(int flag);
    }

    /**
     * Receives the login parameter or failure message, FLAG_LOGIN or FLAG_FAIL, and a uid that is
     * set only in mode 2.
     */
    public interface LocalLoginCallBack {
        public void onFinished(String msg, int code, String uid);
    }
}
