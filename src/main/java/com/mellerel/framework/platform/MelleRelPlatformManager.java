/*
 * Routes the game's platform calls to one login module and to pay modules, all loaded by
 * reflection from class names held in the LoginSdk and PaySdk configuration. getInstance builds
 * the single manager and caches the callback and config singletons. attachBaseContext and init
 * then load each configured class and call its static getInstance. The login module is kept in the
 * static loginSdkManager, and the pay modules go into paySdkManager, keyed by sdk id. Most later
 * calls forward to the login module on the activity's UI thread and only log when the module is
 * missing or throws, so setActivity must have stored act_ first. pay alone uses paySdkManager,
 * picking a module directly or through a dialog.
 */
package com.mellerel.framework.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.LoginSdk;
import com.mellerel.framework.data.PaySdk;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.MelleRelStatLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理类
 */
public class MelleRelPlatformManager extends MelleRelPlatformTemplate {
    private static String sLogTag = MelleRelPlatformManager.class.getSimpleName();
    /**
     * getInstance creates this on its first call and returns it on every later call. The static
     * singleton fields below are filled at the same moment, so they stay null until getInstance
     * has run once.
     */
    private static MelleRelPlatformManager _instance = null;
    /**
     * init reports its result through this field. The per-call wrappers further down fetch
     * CallBackListenerManager.getInstance() themselves instead of using it.
     */
    private static CallBackListenerManager _callBackListenerManager = null;
    private static PlatformConfig _platformConfig = null;
    private static SdkConfig _sdkConfig = null;
    /**
     * Static, so attachBaseContext, init and every forwarding method share it. null means no login
     * module is loaded, and each wrapper then takes its logging or callback fallback instead of
     * calling into a module.
     */
    private static MelleRelPlatformTemplate loginSdkManager = null;//平台模块
    /**
     * Holds the login module's class name under JAR_NAME, which both attachBaseContext and init
     * read. A null or empty map here means no login module is configured.
     */
    private static LoginSdk _loginSdk = null;
    /**
     * Holds the pay modules' configuration: getMaps supplies the sdk ids, and getData returns a
     * value for an id and field name, such as JAR_NAME or DISPLAY_NAME.
     */
    private static PaySdk _paySdk = null;
    /**
     * Written only by setActivity. Every UI-thread wrapper and the pay branches that post work
     * check it and only log an error when it is null, so no module is called and no result is
     * sent.
     */
    private Activity act_ = null;
    /**
     * Pay modules keyed by sdk id. Only ids whose class loaded successfully get an entry, so the
     * size is the number of usable pay modules, which is what pay switches on. init replaces the
     * whole map, so entries from an earlier init call do not survive.
     */
    private Map<String, MelleRelPlatformTemplate> paySdkManager = new HashMap<String, MelleRelPlatformTemplate>();

    /**
     * On the first call only, it creates the manager and copies the callback, platform config, sdk
     * config, LoginSdk and PaySdk singletons into static fields. Later calls return the same
     * object without refreshing those fields.
     */
    public static MelleRelPlatformManager getInstance() {
        if (_instance == null) {
            _instance = new MelleRelPlatformManager();
            _callBackListenerManager = CallBackListenerManager.getInstance();
            _platformConfig = PlatformConfig.getInstance();
            _sdkConfig = SdkConfig.getInstance();
            _loginSdk = LoginSdk.getInstance();
            _paySdk = PaySdk.getInstance();

        }
        return _instance;
    }

    /**
     * Activity-side entry point for the platform module.
     */
    public void initPlatformModule(Activity activity) {
        MelleRelLog.d(sLogTag, "initPlatformModule: context是activity 调用setActivity");
        // setActivity comes first, so act_ is already set, and a loaded login module already has
        // the activity, before PlatformInitModule.init runs.
        setActivity(activity);
        MelleRelLog.d(sLogTag, "initPlatformModule: 调用PlatformInitModule.init()");
        // Only the application context is passed on, with false for this activity path;
        // initPlatformModuleInApplication passes true instead.
        PlatformInitModule.init(activity.getApplicationContext(), false);

    }

    /**
     * Application-side counterpart of initPlatformModule. It does not set act_, so the UI-thread
     * wrappers stay inactive until setActivity is called.
     */
    public void initPlatformModuleInApplication(Context context) {
        MelleRelLog.d(sLogTag, "initPlatformModuleInApplication: 调用PlatformInitModule.init()");
        PlatformInitModule.init(context, true);
    }

    /**
     * Loads the login module afresh, then forwards attachBaseContext to it. loginSdkManager is
     * cleared first, so a failed lookup leaves it null instead of holding an older module.
     * Reflection failures are logged and swallowed, and the forwarding step then sees null and
     * only logs. The forwarding step catches AbstractMethodError as well as Exception.
     */
    @Override
    public void attachBaseContext(Context context) {
        MelleRelLog.d(sLogTag, "attachBaseContext");
        loginSdkManager = null;
        {
            MelleRelLog.d(sLogTag, "attachBaseContext: 开始实例化loginSdkManager");
            try {
                MelleRelLog.d(sLogTag, "attachBaseContext: loginSdkManager jarName=" + _loginSdk.getData(MelleRelPublicVariables.JAR_NAME, ""));
                // With no login configuration the reflective lookup is skipped, and
                // loginSdkManager keeps the null set just above.
                if (_loginSdk.getMap() == null || _loginSdk.getMap().isEmpty()) {
                    MelleRelLog.d(sLogTag, "attachBaseContext: loginSdkManager failed, _loginSdk is empty");
                } else {
                    //登录模块
                    // The login module's class name comes from the JAR_NAME config value. Its
                    // static getInstance() is invoked with no arguments, so the receiver passed to
                    // invoke is ignored.
                    Class moduleClass = Class.forName(_loginSdk.getData(MelleRelPublicVariables.JAR_NAME, ""));
                    Method method = moduleClass.getMethod("getInstance");
                    loginSdkManager = (MelleRelPlatformTemplate) method.invoke(moduleClass, null);
                    MelleRelLog.d(sLogTag, "attachBaseContext: loginSdkManager success");
                }
            } catch (ClassNotFoundException e) {
                // Each reflection failure has its own catch only so the log names the failing
                // step. In every one of these cases loginSdkManager remains null and the method
                // goes on to the forwarding step.
                MelleRelLog.d(sLogTag, "attachBaseContext: loginSdkManager ClassNotFoundException,ignore it,catched");
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                MelleRelLog.d(sLogTag, "attachBaseContext: loginSdkManager.getInstance() ClassNotFoundException,ignore it,catched");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                MelleRelLog.d(sLogTag, "attachBaseContext: IllegalArgumentException,ignore it,catched");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                MelleRelLog.d(sLogTag, "attachBaseContext: IllegalAccessException,ignore it,catched");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                MelleRelLog.d(sLogTag, "attachBaseContext: InvocationTargetException,ignore it,catched");
                e.printStackTrace();
            }
        }
        MelleRelLog.d(sLogTag, "attachBaseContext: call loginSdkManager init");

        // Runs whether or not loading succeeded. The null check turns a failed load into a logged
        // no-op, so the application's attachBaseContext goes on normally.
        try {
            if (loginSdkManager == null) {
                MelleRelLog.d(sLogTag, "attachBaseContext: call loginSdkManager=null  can not  init");
            } else
            {
                loginSdkManager.attachBaseContext(context);
                MelleRelLog.d(sLogTag, "attachBaseContext: call loginSdkManager init end");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "attachBaseContext: 平台模块初始化崩溃了。。。");
            e.printStackTrace();
        }
        catch (AbstractMethodError e)
        {
            // AbstractMethodError is an Error, not an Exception, so the catch above does not cover
            // it. It is raised when the loaded class has no implementation of this template
            // method, and here it is logged the same way as an exception.
            MelleRelLog.d(sLogTag, "attachBaseContext: 平台模块初始化崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }
    }


    /**
     * Uses whatever module attachBaseContext loaded and does not reload. attachBaseContext must
     * run first for this call to reach a module. Both Exception and AbstractMethodError from the
     * module are caught and logged.
     */
    @Override
    public void applicationOnCreate(Context context) {
        MelleRelLog.d(sLogTag, "applicationOnCreate");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "applicationOnCreate: 开始调用底层sdk");
                loginSdkManager.applicationOnCreate(context);
            } else {
                MelleRelLog.d(sLogTag, "applicationOnCreate: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "applicationOnCreate: 调用崩溃了。。。");
            e.printStackTrace();
        }
        catch (AbstractMethodError e)
        {
            MelleRelLog.d(sLogTag, "applicationOnCreate: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }
    }

    /**
     * 初始化login sdk
     */
    @Override
    public void init(Activity act) {
        MelleRelLog.d(sLogTag, "init");
        // Reloads the login module the same way attachBaseContext does, replacing the instance
        // from that earlier step with whatever getInstance returns now. If the reflection fails
        // this time, loginSdkManager ends up null even if attachBaseContext had loaded it.
        loginSdkManager = null;
        {
            MelleRelLog.d(sLogTag, "init: 开始实例化loginSdkManager");
            try {
                MelleRelLog.d(sLogTag, "init: loginSdkManager jarName=" + _loginSdk.getData(MelleRelPublicVariables.JAR_NAME, ""));
                if (_loginSdk.getMap() == null || _loginSdk.getMap().isEmpty()) {
                    MelleRelLog.d(sLogTag, "init: loginSdkManager failed, _loginSdk is empty");
                } else {
                    //登录模块
                    Class moduleClass = Class.forName(_loginSdk.getData(MelleRelPublicVariables.JAR_NAME, ""));
                    Method method = moduleClass.getMethod("getInstance");
                    loginSdkManager = (MelleRelPlatformTemplate) method.invoke(moduleClass, null);
                    MelleRelLog.d(sLogTag, "init: loginSdkManager success");
                }
            } catch (ClassNotFoundException e) {
                MelleRelLog.d(sLogTag, "init: loginSdkManager ClassNotFoundException,ignore it,catched");
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                MelleRelLog.d(sLogTag, "init: loginSdkManager.getInstance() ClassNotFoundException,ignore it,catched");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                MelleRelLog.d(sLogTag, "init: IllegalArgumentException,ignore it,catched");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                MelleRelLog.d(sLogTag, "init: IllegalAccessException,ignore it,catched");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                MelleRelLog.d(sLogTag, "init: InvocationTargetException,ignore it,catched");
                e.printStackTrace();
            }
        }
        //充值
        paySdkManager = new HashMap<String, MelleRelPlatformTemplate>();
        {
            {
                // This check only logs. When getMaps is null the loop below is skipped as well,
                // and an empty map gives no iterations, so in both cases paySdkManager stays empty
                // and init later relies on the login module alone.
                if (_paySdk.getMaps() == null || _paySdk.getMaps().isEmpty()) {
                    MelleRelLog.d(sLogTag, "init paySdkManager failed, _paySdk is empty");
                }
            }
            MelleRelLog.d(sLogTag, "init: 开始实例化paySdkManager");
            // Each sdk id is loaded in its own try block, so one broken pay entry is logged and
            // skipped while the remaining ids still load.
            if (_paySdk.getMaps() != null) {
                for (String key : _paySdk.getMaps().keySet())
                {
                    try {
                        // Each pay entry names its class under JAR_NAME. Like the login module,
                        // that class must have a public no-argument static getInstance returning a
                        // MelleRelPlatformTemplate.
                        Class moduleClass = Class.forName(_paySdk.getData(key, MelleRelPublicVariables.JAR_NAME, ""));
                        Method method = moduleClass.getMethod("getInstance");
                        // put runs only after invoke has returned, so an id whose getInstance
                        // throws, or whose class or method is missing, never gets an entry in
                        // paySdkManager.
                        paySdkManager.put(key, (MelleRelPlatformTemplate) method.invoke(moduleClass, null));
                        MelleRelLog.d(sLogTag, "init: paySdkManager success once,sdkid=" + key);
                    } catch (ClassNotFoundException e) {
                        // A missing class for one sdk id skips only that id. The loop goes on with
                        // the next key, and the skipped id simply has no entry.
                        MelleRelLog.d(sLogTag, "init: paySdkManager failed,sdkid=" + key);
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        MelleRelLog.d(sLogTag, "init: paySdkManager failed,sdkid=" + key);
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        MelleRelLog.d(sLogTag, "init: IllegalArgumentException paySdkManager failed ,sdkid=" + key);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        MelleRelLog.d(sLogTag, "init: IllegalAccessException paySdkManager failed,sdkid=" + key);
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        MelleRelLog.d(sLogTag, "init: InvocationTargetException paySdkManager failed,sdkid=" + key);
                        e.printStackTrace();
                    }
                }
            }
            MelleRelLog.d(sLogTag, "init: 实例化paySdkManager结束");
        }

        MelleRelLog.d(sLogTag, "init: call loginSdkManager init");

        // This is the only place init reports a result itself. With no login module, init counts
        // as a success if at least one pay module loaded, and as a failure if none did. With a
        // login module present, the result is left to loginSdkManager.init, unless it throws.
        try {
            if (loginSdkManager == null) {
                MelleRelLog.d(sLogTag, "init: call loginSdkManager=null  can not  init");
                // Example: pay ids a and b are configured and only a loads. The map holds one
                // entry, so the game gets SUCCESS even though the login module is null. With zero
                // entries it gets ERROR_PLATFORM_INIT_FAILED.
                if (paySdkManager.isEmpty()) {
                    //平台模块初始化失败 ，并且 充值模块初始化都失败了
                    MelleRelLog.d(sLogTag, "init: call loginSdkManager=null  paySdkManager isempty, init Failed");
                    // Reached when the login load failed and no pay module loaded, or when neither
                    // was configured at all. The game gets ERROR_PLATFORM_INIT_FAILED.
                    _callBackListenerManager.callPlatformInitResult("登录支付模块初始化都失败，应该是初始化失败了", ErrorCode.ERROR_PLATFORM_INIT_FAILED);
                } else
                {
                    MelleRelLog.d(sLogTag, "init: call loginSdkManager=null  paySdkManager is not empty, init SUCCESS");
                    _callBackListenerManager.callPlatformInitResult("登录模块初始化失败,但充值成功了，算成功", ErrorCode.SUCCESS);
                }
            } else
            {
                // Exceptions thrown by the module's init are logged, sent to the stat log and
                // reported as a failed init here. Otherwise no init result callback is sent from
                // this path.
                loginSdkManager.init(act);
                MelleRelLog.d(sLogTag, "init: call loginSdkManager init end");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "init: 平台模块初始化崩溃了。。。");
            e.printStackTrace();

            // The stat event carries the exception message and the stack text from
            // StringUtil.getStackMsg. It is logged before the failure callback goes to the game,
            // so it is recorded even if the callback code itself fails.
            MelleRelStatLog.log(MelleRelStatLog.StatType.ERROR, MelleRelPublicVariables.STAT_EVENT_PLATFORM_INIT_FAILED,e.getMessage(),StringUtil.getStackMsg(e));
            _callBackListenerManager.callPlatformInitResult("平台模块初始化崩溃了", ErrorCode.ERROR_PLATFORM_INIT_FAILED);


        }




    }


    @Override
    public void checkVersion() {
        MelleRelLog.d(sLogTag, "checkVersion,该接口不对外开放 无视");
    }

    /**
     * Runs synchronously on the caller's thread rather than through runOnUiThread, so it works
     * even while act_ is null. It returns the module's answer when one is loaded.
     */
    @Override
    public boolean hasFastLogin() {
        MelleRelLog.d(sLogTag, "hasFastLogin");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "hasFastLogin: 开始调用底层sdk");
                return loginSdkManager.hasFastLogin();
            } else {
                MelleRelLog.d(sLogTag, "hasFastLogin: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "hasFastLogin: 调用崩溃了。。。");
            e.printStackTrace();
        }
        // Reached both when no module is loaded and after a caught exception, so a false result
        // does not tell the game which of the two happened.
        return false;
    }

    /**
     * Forwards login to the module on the UI thread. If act_ is null nothing is posted and no
     * login result reaches the game; only an error is logged. With act_ set but no module, the
     * game gets a LOGIN_SDK_INIT_FAILED login result instead.
     */
    @Override
    public void login(final GameData gameData) {
        MelleRelLog.d(sLogTag, "login");
        if (act_ != null) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise. login can therefore return before the module is called, and exceptions
            // inside the task never reach the caller.
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "login: 开始调用底层sdk");
                            loginSdkManager.login(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "login: call loginSdkManager=null  can not do this interface");
                            // Sends a login result even though no module exists, so the game's
                            // login flow receives an answer rather than none.
                            CallBackListenerManager.getInstance().callLoginResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "login: 调用崩溃了。。。");
                        e.printStackTrace();

                        // A module exception produces a STAT_EVENT_LOGIN_FAILED stat entry with
                        // the message and stack text, but no login result callback is sent from
                        // here.
                        MelleRelStatLog.log(MelleRelStatLog.StatType.ERROR, MelleRelPublicVariables.STAT_EVENT_LOGIN_FAILED,e.getMessage(),StringUtil.getStackMsg(e));


                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Same flow as login, but it calls the module's loginMode2 and records exceptions under
     * STAT_EVENT_LOGIN_MODE2_FAILED.
     */
    @Override
    public void loginMode2(final GameData gameData) {
        MelleRelLog.d(sLogTag, "loginMode2");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "loginMode2: 开始调用底层sdk");
                            loginSdkManager.loginMode2(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "loginMode2: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callLoginResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "loginMode2: 调用崩溃了。。。");
                        e.printStackTrace();

                        MelleRelStatLog.log(MelleRelStatLog.StatType.ERROR, MelleRelPublicVariables.STAT_EVENT_LOGIN_MODE2_FAILED,e.getMessage(),StringUtil.getStackMsg(e));


                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Same act_ and null-module handling as login, including the LOGIN_SDK_INIT_FAILED login
     * result. An exception from the module is only printed locally; no stat event is sent.
     */
    @Override
    public void fastLogin(final GameData gameData) {
        MelleRelLog.d(sLogTag, "fastLogin");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "fastLogin: 开始调用底层sdk");
                            loginSdkManager.fastLogin(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "fastLogin: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callLoginResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "fastLogin: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Mirrors fastLogin for the module's fastLoginMode2. It sends the same LOGIN_SDK_INIT_FAILED
     * login result when no module is loaded, and it logs exceptions without a stat event.
     */
    @Override
    public void fastLoginMode2(final GameData gameData) {
        MelleRelLog.d(sLogTag, "fastLoginMode2");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "fastLoginMode2: 开始调用底层sdk");
                            loginSdkManager.fastLoginMode2(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "fastLoginMode2: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callLoginResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "fastLoginMode2: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Synchronous like the has* queries, but it also catches AbstractMethodError. Every path
     * without a module answer, whether no module or either caught failure, falls through to the
     * fixed value 112.
     */
    @Override
    public int getLogoutType() {
        MelleRelLog.d(sLogTag, "getLogoutType");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "getLogoutType: 开始调用底层sdk");
                return loginSdkManager.getLogoutType();
            } else {
                MelleRelLog.d(sLogTag, "getLogoutType: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "getLogoutType: 调用崩溃了。。。");
            e.printStackTrace();
        }
        catch (AbstractMethodError e)
        {
            MelleRelLog.d(sLogTag, "getLogoutType: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
            e.printStackTrace();
        }
        return 112;
    }

    /**
     * With no login module the game receives a logout result, not a login result, carrying
     * LOGIN_SDK_INIT_FAILED. Module exceptions are only logged and send no callback.
     */
    @Override
    public void logout(final GameData gameData) {
        MelleRelLog.d(sLogTag, "logout");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "logout: 开始调用底层sdk");
                            loginSdkManager.logout(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "logout: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callLogoutResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "logout: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Sends the order to a pay module chosen only by how many entries paySdkManager holds; the
     * login module is never involved. Example: with zero entries the game at once gets an
     * ERROR_PAY_INIT_FAILED pay result; with one entry the call goes straight to that module; with
     * two entries a chooser dialog shows two rows.
     */
    @Override
    public void pay(final int amount, final String productId,
                    final String productName, final String productDesc,
                    final String pointRate, final String pointName,
                    final String orderTitle, final String customData, final int channelId, final GameData gameData) {
        MelleRelLog.d(sLogTag, "pay begin");


        // With more than one pay module the player picks one from a list dialog. The dialog rows
        // and paySdkList are filled in the same keySet pass, so the row index "which" maps to
        // the matching module. Nothing is called if the player cancels.
        if (act_ == null && !paySdkManager.isEmpty()) {
            MelleRelLog.e(sLogTag, "act_ =null");
        } else if (paySdkManager.size() > 1) {
            MelleRelLog.d(sLogTag, "有多个充值");
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ArrayList<String> paySdkName = new ArrayList<String>();
                        final ArrayList<MelleRelPlatformTemplate> paySdkList = new ArrayList<MelleRelPlatformTemplate>();
                        for (String key : paySdkManager.keySet()) {
                            // Each row's label is the DISPLAY_NAME value for that sdk id, read
                            // through PaySdk.getInstance() rather than the cached _paySdk field.
                            paySdkName.add(PaySdk.getInstance().getData(key, MelleRelPublicVariables.DISPLAY_NAME, "0"));
                            paySdkList.add(paySdkManager.get(key));
                        }
                        // show() returns at once. The chosen pay call runs later inside onClick,
                        // after this try block has finished, so an exception from that later pay
                        // call is not caught by this block.
                        new AlertDialog.Builder(act_).setTitle("城市列表")
                                .setItems(paySdkName.toArray(new String[paySdkName.size()]),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The chosen module gets every argument unchanged,
                                                // including channelId, so the caller's channelId does
                                                // not pick the module here.
                                                paySdkList.get(which).pay(amount, productId, productName, productDesc, pointRate, pointName, orderTitle, customData, channelId, gameData);
                                            }
                                        }).setNegativeButton("取消", null).show();
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "pay: 调用崩溃了。。。");
                        e.printStackTrace();

                        // A failure while building or showing the dialog is recorded as
                        // STAT_EVENT_OPEN_PAY, and no pay result callback is sent.
                        MelleRelStatLog.log(MelleRelStatLog.StatType.ERROR, MelleRelPublicVariables.STAT_EVENT_OPEN_PAY,e.getMessage(),StringUtil.getStackMsg(e));


                    }
                }
            });
        } else if (paySdkManager.size() == 1) {
            MelleRelLog.d(sLogTag, "1个充值");
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // size is 1 in this branch, so the loop body runs exactly once. It reaches
                        // the single entry without knowing its key.
                        for (String key : paySdkManager.keySet()) {
                            paySdkManager.get(key).pay(amount, productId, productName, productDesc, pointRate, pointName, orderTitle, customData, channelId, gameData);
                        }

                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "pay: 调用崩溃了。。。");
                        e.printStackTrace();

                        MelleRelStatLog.log(MelleRelStatLog.StatType.ERROR, MelleRelPublicVariables.STAT_EVENT_OPEN_PAY,e.getMessage(),StringUtil.getStackMsg(e));


                    }
                }
            });
        } else {
            // Reached when paySdkManager is empty: init loaded no pay module, or init has not run,
            // because the map starts empty. The result callback is sent on the caller's thread,
            // not the UI thread.
            MelleRelLog.d(sLogTag, "0个充值,估计哪里出问题了？");
            CallBackListenerManager.getInstance().callPayResult("没有接入充值模块", ErrorCode.ERROR_PAY_INIT_FAILED);
        }
    }

    /**
     * Synchronous query like hasFastLogin. It returns the module's answer, or false when no module
     * is loaded or the module throws an Exception.
     */
    @Override
    public boolean hasForum() {
        MelleRelLog.d(sLogTag, "hasForum");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "hasForum: 开始调用底层sdk");
                return loginSdkManager.hasForum();
            } else {
                MelleRelLog.d(sLogTag, "hasForum: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "hasForum: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * UI-thread wrapper that, unlike login, sends no callback when the module is missing; the call
     * just becomes a logged no-op.
     */
    @Override
    public void openForum(final GameData gameData) {
        MelleRelLog.d(sLogTag, "openForum");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "openForum: 开始调用底层sdk");
                            loginSdkManager.openForum(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "openForum: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "openForum: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Same synchronous pattern as hasForum, for the platform center: the module's answer, or
     * false.
     */
    @Override
    public boolean hasPlatformCenter() {
        MelleRelLog.d(sLogTag, "hasPlatformCenter");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "hasPlatformCenter: 开始调用底层sdk");
                return loginSdkManager.hasPlatformCenter();
            } else {
                MelleRelLog.d(sLogTag, "hasPlatformCenter: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "hasPlatformCenter: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like openForum, a missing module or a thrown exception is only logged, and the game receives
     * no callback.
     */
    @Override
    public void enterPlatformCenter(final GameData gameData) {//进入玩家个人中心
        MelleRelLog.d(sLogTag, "enterPlatformCenter");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "enterPlatformCenter: 开始调用底层sdk");
                            loginSdkManager.enterPlatformCenter(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "enterPlatformCenter: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "enterPlatformCenter: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Same synchronous pattern as hasForum: the module's answer, or false when no module is loaded
     * or it throws.
     */
    @Override
    public boolean hasCustomerService() {
        MelleRelLog.d(sLogTag, "hasCustomerService");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "hasCustomerService: 开始调用底层sdk");
                return loginSdkManager.hasCustomerService();
            } else {
                MelleRelLog.d(sLogTag, "hasCustomerService: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "hasCustomerService: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like openForum, this forwards on the UI thread, and a missing module makes the call a logged
     * no-op with no callback.
     */
    @Override
    public void enterCustomerService(final GameData gameData) {
        MelleRelLog.d(sLogTag, "enterCustomerService");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "enterCustomerService: 开始调用底层sdk");
                            loginSdkManager.enterCustomerService(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "enterCustomerService: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "enterCustomerService: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Synchronous query like the other has* methods; false stands both for no module and for a
     * caught exception.
     */
    @Override
    public boolean hasFloatWindow() {
        MelleRelLog.d(sLogTag, "hasFloatWindow");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "hasFloatWindow: 开始调用底层sdk");
                return loginSdkManager.hasFloatWindow();
            } else {
                MelleRelLog.d(sLogTag, "hasFloatWindow: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "hasFloatWindow: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * x and y are captured as final values and passed unchanged to the module on the UI thread.
     * This layer does not check or transform them.
     */
    @Override
    public void openFloatWindow(final int x, final int y, final GameData gameData) {
        MelleRelLog.d(sLogTag, "openFloatWindow");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "openFloatWindow: 开始调用底层sdk");
                            loginSdkManager.openFloatWindow(x, y, gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "openFloatWindow: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "openFloatWindow: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Takes no GameData. Otherwise it works the same way as openFloatWindow, including the silent
     * no-op when no module is loaded.
     */
    @Override
    public void closeFloatWindow() {
        MelleRelLog.d(sLogTag, "closeFloatWindow");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "closeFloatWindow: 开始调用底层sdk");
                            loginSdkManager.closeFloatWindow();
                        } else {
                            MelleRelLog.d(sLogTag, "closeFloatWindow: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "closeFloatWindow: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * With no login module the game gets an exit-game result carrying LOGIN_SDK_INIT_FAILED. When
     * a module exists, any exit result is left to that module, and a module exception is only
     * logged.
     */
    @Override
    public void exit(final GameData gameData) {
        MelleRelLog.d(sLogTag, "exit");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "exit: 开始调用底层sdk");
                            loginSdkManager.exit(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "exit: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callExitGameResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "exit: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Forwards onDestroy, then finishes the activity and calls System.exit(0), so the process ends
     * even when no module is loaded or the module throws. With act_ null none of this happens, and
     * only an error is logged.
     */
    @Override
    public void onDestroy() {
        MelleRelLog.d(sLogTag, "onDestroy");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onDestroy: 开始调用底层sdk");
                            loginSdkManager.onDestroy();
                        } else {
                            MelleRelLog.d(sLogTag, "onDestroy: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onDestroy: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    // These calls sit after the try block, so they run on every path through it.
                    // Because System.exit does not return, nothing after it in this task runs.
                    act_.finish();
                    System.exit(0);
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * The only place act_ is written. The activity is also passed to PlatformInitModule, and to
     * the login module only when that module is already loaded. A module that init loads later
     * does not get the activity from here until setActivity is called again.
     */
    @Override
    public void setActivity(Activity activity) {
        MelleRelLog.d(sLogTag, "setActivity");
        act_ = activity;

        MelleRelLog.d(sLogTag, "setActivity: PlatformInitModule.setActivity");
        PlatformInitModule.setActivity(activity);
        if (loginSdkManager != null)
        {
            loginSdkManager.setActivity(activity);
        }

    }

    //以下是游戏生命周期接口
    @Override
    public void onEnterGame(final GameData gameData) {
        // Like onCreatRole, onPauseGame, onResumeGame, onLevelUp and onExitGame, this needs act_,
        // forwards on the UI thread, sends no callback when the module is missing, and catches
        // only Exception from the module.
        MelleRelLog.d(sLogTag, "onEnterGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onEnterGame: 开始调用底层sdk");
                            loginSdkManager.onEnterGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onEnterGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onEnterGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    @Override
    public void onCreatRole(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onCreatRole");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onCreatRole: 开始调用底层sdk");
                            loginSdkManager.onCreatRole(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onCreatRole: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onCreatRole: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    @Override
    public void onPauseGame(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onPauseGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onPauseGame: 开始调用底层sdk");
                            loginSdkManager.onPauseGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onPauseGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onPauseGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    @Override
    public void onResumeGame(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onResumeGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onResumeGame: 开始调用底层sdk");
                            loginSdkManager.onResumeGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onResumeGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onResumeGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Unlike onEnterGame, this wrapper, and the onStartGame, onRestartGame, onSaveInstanceState,
     * onConfigurationChanged and onNewIntent wrappers, also catch AbstractMethodError. A module
     * without an implementation of the hook is then logged rather than letting the Error escape
     * the UI-thread task.
     */
    @Override
    public void onStopGame(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onStopGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onStopGame: 开始调用底层sdk");
                            loginSdkManager.onStopGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onStopGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onStopGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onStopGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Same Exception and AbstractMethodError handling as onStopGame; with no login module it only
     * logs.
     */
    @Override
    public void onStartGame(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onStartGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onStartGame: 开始调用底层sdk");
                            loginSdkManager.onStartGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onStartGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onStartGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onStartGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * No GameData is involved here, because the module's onRestartGame takes no arguments.
     * Otherwise it works the same way as onStartGame.
     */
    @Override
    public void onRestartGame() {
        MelleRelLog.d(sLogTag, "onRestartGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onRestartGame: 开始调用底层sdk");
                            loginSdkManager.onRestartGame();
                        } else {
                            MelleRelLog.d(sLogTag, "onRestartGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onRestartGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onRestartGame: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * The Bundle is handed to the module inside the runOnUiThread task. When this is called off
     * the UI thread, the module may write to outState after this method has already returned.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        MelleRelLog.d(sLogTag, "onSaveInstanceState");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onSaveInstanceState: 开始调用底层sdk");
                            loginSdkManager.onSaveInstanceState(outState);
                        } else {
                            MelleRelLog.d(sLogTag, "onSaveInstanceState: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onSaveInstanceState: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onSaveInstanceState: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * newConfig is forwarded unchanged on the UI thread; the manager itself keeps nothing from it.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        MelleRelLog.d(sLogTag, "onConfigurationChanged");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onConfigurationChanged: 开始调用底层sdk");
                            loginSdkManager.onConfigurationChanged(newConfig);
                        } else {
                            MelleRelLog.d(sLogTag, "onConfigurationChanged: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onConfigurationChanged: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onConfigurationChanged: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }


    /**
     * The intent is passed to the module as is; nothing in this layer reads or changes it.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        MelleRelLog.d(sLogTag, "onNewIntent");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onNewIntent: 开始调用底层sdk");
                            loginSdkManager.onNewIntent(intent);
                        } else {
                            MelleRelLog.d(sLogTag, "onNewIntent: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onNewIntent: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onNewIntent: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Game-state wrapper handled like onEnterGame: only Exception from the module is caught, and
     * no callback is sent on any failure.
     */
    @Override
    public void onLevelUp(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onLevelUp");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onLevelUp: 开始调用底层sdk");
                            loginSdkManager.onLevelUp(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onLevelUp: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onLevelUp: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Only notifies the module. Unlike onDestroy it does not finish the activity, and unlike exit
     * it sends no exit result when the module is missing.
     */
    @Override
    public void onExitGame(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onExitGame");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onExitGame: 开始调用底层sdk");
                            loginSdkManager.onExitGame(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onExitGame: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onExitGame: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Returns act_ as last set by setActivity, or null if setActivity has not been called yet.
     */
    public Activity getActivity() {
        return act_;
    }


    /**
     * Synchronous like the has* queries. The false fallback is autoboxed to a Boolean, and the
     * module's own Boolean is returned unchanged.
     */
    @Override
    public Boolean isGuest() {
        MelleRelLog.d(sLogTag, "isGuest");
        try {
            if (loginSdkManager != null) {
                MelleRelLog.d(sLogTag, "isGuest: 开始调用底层sdk");
                return loginSdkManager.isGuest();
            } else {
                MelleRelLog.d(sLogTag, "isGuest: call loginSdkManager=null  can not do this interface");
            }
        } catch (Exception e)
        {
            MelleRelLog.d(sLogTag, "isGuest: 调用崩溃了。。。");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no login module the game receives an upgrade-guest result carrying
     * LOGIN_SDK_INIT_FAILED; module exceptions are only logged.
     */
    @Override
    public void upGradeGuest() {
        MelleRelLog.d(sLogTag, "upGradeGuest");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "upGradeGuest: 开始调用底层sdk");
                            loginSdkManager.upGradeGuest();
                        } else {
                            MelleRelLog.d(sLogTag, "upGradeGuest: call loginSdkManager=null  can not do this interface");
                            CallBackListenerManager.getInstance().callUpGradeGuestResult("登录模块初始化失败", ErrorCode.LOGIN_SDK_INIT_FAILED);
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "upGradeGuest: 调用崩溃了。。。");
                        e.printStackTrace();
                    }

                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }


    /**
     * The request code, result code, intent and game data are captured as finals and forwarded
     * unchanged. No request code is filtered here, so the module sees every result passed in.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, final GameData gameData) {
        MelleRelLog.d(sLogTag, "onActivityResult");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onActivityResult: 开始调用底层sdk");
                            loginSdkManager.onActivityResult(requestCode, resultCode, data, gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onActivityResult: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onActivityResult: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Passes an arbitrary function name and parameter string to the module. A missing module or an
     * ordinary exception sends nothing back to the game. It is the only wrapper that answers an
     * AbstractMethodError with a callback.
     */
    @Override
    public void callOtherFunction(final String functionName, final String functionParam) {
        MelleRelLog.d(sLogTag, "callOtherFunction");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "callOtherFunction: 开始调用底层sdk");
                            loginSdkManager.callOtherFunction(functionName, functionParam);
                        } else {
                            MelleRelLog.d(sLogTag, "callOtherFunction: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "callOtherFunction: 调用崩溃了。。。");
                        e.printStackTrace();
                    } catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "callOtherFunction: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口,无视这里的错误,这里会做一次错误");
                        // functionName is echoed back with ABSTRACT_METHOD_ERROR, so the game can
                        // match this failure to the request that caused it.
                        CallBackListenerManager.getInstance().callOtherFunctionResult(functionName, "该平台没有实现该接口", ErrorCode.ABSTRACT_METHOD_ERROR);
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }

    }

    /**
     * 游戏初始化完成接口
     */
    @Override
    public void onGameInitEnd() {
        // Game-progress hook forwarded on the UI thread. Unlike the activity-lifecycle wrappers,
        // its AbstractMethodError catch only writes a log line and prints no stack trace.
        MelleRelLog.d(sLogTag, "onGameInitEnd");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onGameInitEnd: 开始调用底层sdk");
                            loginSdkManager.onGameInitEnd();
                        } else {
                            MelleRelLog.d(sLogTag, "onGameInitEnd: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onGameInitEnd: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onGameInitEnd: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * 游戏检测新版本开始
     */
    @Override
    public void onGameCheckVersionBegin() {
        // Same shape as onGameInitEnd: forwarded on the UI thread, with AbstractMethodError logged
        // without a stack trace.
        MelleRelLog.d(sLogTag, "onGameCheckVersionBegin");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onGameCheckVersionBegin: 开始调用底层sdk");
                            loginSdkManager.onGameCheckVersionBegin();
                        } else {
                            MelleRelLog.d(sLogTag, "onGameCheckVersionBegin: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onGameCheckVersionBegin: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onGameCheckVersionBegin: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * 游戏检测新版本结束，参数 检测结果：是否成功
     */
    @Override
    public void onGameCheckVersionEnd(final boolean isSuccess) {
        // isSuccess is passed straight to the module; this layer takes no action of its own on a
        // failed version check.
        MelleRelLog.d(sLogTag, "onGameCheckVersionEnd");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onGameCheckVersionEnd: 开始调用底层sdk");
                            loginSdkManager.onGameCheckVersionEnd(isSuccess);
                        } else {
                            MelleRelLog.d(sLogTag, "onGameCheckVersionEnd: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onGameCheckVersionEnd: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onGameCheckVersionEnd: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * 游戏进入登录界面
     */
    @Override
    public void onEnterLoginView() {
        // Handled like onGameInitEnd. With no login module it does nothing beyond logging, and no
        // callback is sent.
        MelleRelLog.d(sLogTag, "onEnterLoginView");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onEnterLoginView: 开始调用底层sdk");
                            loginSdkManager.onEnterLoginView();
                        } else {
                            MelleRelLog.d(sLogTag, "onEnterLoginView: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onEnterLoginView: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onEnterLoginView: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }

    /**
     * Follows the onGameInitEnd pattern with GameData passed through, but it also prints the
     * AbstractMethodError stack trace.
     */
    @Override
    public void onOpenMainPage(final GameData gameData) {
        MelleRelLog.d(sLogTag, "onOpenMainPage");
        if (act_ != null) {
            act_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loginSdkManager != null) {
                            MelleRelLog.d(sLogTag, "onOpenMainPage: 开始调用底层sdk");
                            loginSdkManager.onOpenMainPage(gameData);
                        } else {
                            MelleRelLog.d(sLogTag, "onOpenMainPage: call loginSdkManager=null  can not do this interface");
                        }
                    } catch (Exception e)
                    {
                        MelleRelLog.d(sLogTag, "onOpenMainPage: 调用崩溃了。。。");
                        e.printStackTrace();
                    }
                    catch (AbstractMethodError e)
                    {
                        MelleRelLog.d(sLogTag, "onOpenMainPage: 调用崩溃了。。。 原因：AbstractMethodError，底层没实现该接口");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            MelleRelLog.e(sLogTag, "act_ =null");
        }
    }
}
