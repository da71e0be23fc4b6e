/*
 * Connects Lua script calls to the MelleRel platform API, GServerSDK role storage, push and
 * ShareSDK sharing, using only static methods and static state. Lua registers one callback
 * function id. Asynchronous results are turned by defaultCallback into a JSON string with event,
 * ret and param keys, which is delivered on the GL thread. SDK calls that show UI are posted to
 * the UI thread of the activity passed to setActivity, so setActivity has to run first; methods
 * that post do nothing while it is null. The version-check result from initialisation is cached
 * until a Lua handler exists, and init() replays it. GameDataProxy supplies the game data that
 * most platform calls receive.
 */
package org.cocos2dx.lua.platform;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mellerel.framework.ErrorCode;
import com.mellerel.framework.MelleRelPublicVariables;
import com.mellerel.framework.callbacklistener.IExitCallBack;
import com.mellerel.framework.callbacklistener.ILoginCallBack;
import com.mellerel.framework.callbacklistener.ILogoutCallBack;
import com.mellerel.framework.callbacklistener.IPayCallBack;
import com.mellerel.framework.callbacklistener.IPlatformInitCallBack;
import com.mellerel.framework.callbacklistener.IShowLogoCallBack;
import com.mellerel.framework.callbacklistener.IStatisticsInitCallBack;
import com.mellerel.openapi.MelleRelOpenApi;
import com.elvano.gserversdk.GSRolesCallBack;
import com.elvano.gserversdk.GServerSDK;
import com.elvano.gserversdk.RoleInfo;
import com.elvano.push.PushInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeComSdkProxy {
    /**
     * Id of the retained Lua function that receives results. 0 means none is registered, and both
     * registration methods test for 0 to decide whether a release is due.
     */
    private static int _luaFunctionId   = 0;
    /**
     * Activity whose UI and GL threads run posted work; while it is null, callbacks and SDK calls
     * that post are dropped without notice.
     */
    private static Cocos2dxActivity _activity = null;
    /**
     * Last version-check code from the platform, or the sentinel -99999 when no undelivered result
     * is cached. It is read and written under the class lock.
     */
    private static int cache_checkversion_code = -99999;
    /**
     * Update type stored with the cached code; it only has meaning while the code is not the
     * sentinel.
     */
    private static int cache_updateType = 0;
    public static void setActivity(Cocos2dxActivity activity){
        _activity = activity;
    }

    /**
     * Releases the old function before retaining the new id, so the proxy holds one retain at a
     * time; passing 0 just clears the handler. It then announces itself, so the new handler
     * receives {"event":"ComSdkVersion","ret":3,"param":""} on the GL thread. It does not replay a
     * cached version-check result; init() does that.
     */
    public static void registerScriptHandler(int funcId) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  registerScriptHandler");
        if (_luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunctionId);
        }
        _luaFunctionId = funcId;
        if (_luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.retainLuaFunction(_luaFunctionId);
        }
        defaultCallback("ComSdkVersion",3,"" );
    }

    public static int getScriptHandler() {
        return _luaFunctionId;
    }

    /**
     * Callbacks already posted but not yet run will find the id at 0 and only log.
     */
    public static void unregisterScriptHandler() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  unregisterScriptHandler");
        if (_luaFunctionId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_luaFunctionId);
        }
        _luaFunctionId = 0;
    }

    /**
     * Every result sent to Lua passes through here. The JSON is built and the handler id is read
     * when the runnable runs on the GL thread, not when it is posted, so a handler unregistered in
     * between receives nothing and the message is only logged. For example,
     * defaultCallback("OPLogout", 0, "") delivers a string holding event "OPLogout", ret 0 and
     * param "".
     */
    public static void defaultCallback(final String event,final int ret,final String param)
    {
        if(_activity != null){
            _activity.runOnGLThread(new Runnable(){
                @Override
                public void run() {

                    Log.v("cocos2d-x", "callback running..");
                    try {

                        JSONObject jsonObj = new JSONObject();

                        jsonObj.put("event", event );
                        jsonObj.put("ret", ret );
                        jsonObj.put("param", param );
                        Log.v("cocos2d-x", jsonObj.toString() );

                        if (_luaFunctionId != 0) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId,jsonObj.toString() );

                        }
                        else{
                            Log.v("cocos2d-x", "no lua callback found" );
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

	
    /**
     * On success Lua gets updateType as ret (100 gives ret 100); on failure it gets the error code
     * itself, both under OPCheckVersion. The values 100, 101 and 102 only change the log line, and
     * any other update type still passes through. Without a handler at call time nothing is sent
     * and only the log remains.
     */
    public static void checkversion_callback(final int code,final int updateType )
    {
        if (code == ErrorCode.SUCCESS ) {
			if( updateType ==100){
				Log.v("cocos2d-x", "检测到新版本!");
			}
			else if( updateType ==101){
				Log.v("cocos2d-x", "检测到没有新版本！");
			}
			else if( updateType ==102){
				Log.v("cocos2d-x", "该平台没有检查版本接口..");
			}
			
            if (_luaFunctionId != 0) {

                 defaultCallback( "OPCheckVersion",updateType , "" );
            }
        }
        else {
            Log.v("cocos2d-x", "检查版本失败..");

            if (_luaFunctionId != 0) {

                 defaultCallback( "OPCheckVersion",code , "" );
            }
        }
            
    }

    /**
     * Push and the MelleRel are set up on the UI thread; the init, version-check and logout
     * results go to Lua through defaultCallback.
     */
    public static void initWithActivity() {

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                public void run() {

                    PushInterface.init(_activity);

                    MelleRelOpenApi.getInstance().isOpenLog(true);
                    MelleRelOpenApi.getInstance().isOpenStatLog(true);

                    // Init registers two listeners: one for the init and version-check results,
                    // and one for logout results, which is the only place in the code that reports
                    // OPLogout.
                    MelleRelOpenApi.getInstance().init(_activity,
                                                       MelleRelPublicVariables.SP_URL_TYPE_CHINA,
                            new IPlatformInitCallBack() {
                    public void OnInitedCallback(int code,
                                                 String msg) {
                    // The read-config failure and every other non-success code are logged the same
                    // way. Lua receives the raw code as ret under OPInitFinish in all cases, but
                    // only if a handler is registered when the listener runs.
                    if (code == ErrorCode.READ_MELLEREL_PLATFORM_CONFIG_FAILED) {
                      Log.v("cocos2d-x", "初始化失败..");
                    } else if (code == ErrorCode.SUCCESS) {
                    Log.v("cocos2d-x", "初始化成功..");
                    } else {
                    Log.v("cocos2d-x", "初始化失败..");
                    }

                    if (_luaFunctionId != 0) {
                    defaultCallback( "OPInitFinish", code , "" );

                    }
                   }

                    public void OnCheckVersionCallback(int code, String msg  ,int updateType) {

						 // The result is always cached first so that if no Lua handler is
						 // registered yet, init() can replay it later; the cache is cleared only
						 // after it has been delivered. The lock keeps init() on the GL thread from
						 // reading or delivering it at the same time.
						 synchronized (NativeComSdkProxy.class) {
						 cache_checkversion_code = code;
						 cache_updateType = updateType;
						 
                       // Without a Lua handler the result stays cached until init() is called
                       if (_luaFunctionId != 0) {
						   checkversion_callback( cache_checkversion_code,cache_updateType );
						   cache_checkversion_code = -99999;
                       }
						 }
                   }
                  },  new ILogoutCallBack() {

                        // The code is forwarded under OPLogout whether or not it is SUCCESS, and
                        // the success branch adds nothing. Unlike the init listener, this one does
                        // not check for a handler first and leaves that to defaultCallback.
                        public void onFinished(String msg, int code, int logoutType) {

                            Log.v("cocos2d-x", "切换帐号..." + code);

                            if (code == ErrorCode.SUCCESS) {
                                ;
                            }

                            defaultCallback( "OPLogout", code , "" );
                        }

                    });
                }
            });
        }
    }

    /**
     * Replays a version-check result that arrived before Lua registered its handler, so call it
     * after registerScriptHandler. As a static synchronized method it takes the same class lock as
     * the SDK listener's block, so a result is delivered once, either here or there. The cache is
     * cleared after the replay even if no handler exists at that point; checkversion_callback then
     * only logs. If nothing is cached yet, the SDK listener delivers directly when it runs,
     * provided a handler exists by then.
     */
    public static synchronized void init() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  init");
		
		if(cache_checkversion_code != -99999 ){
			
			Log.v("cocos2d-x", "NativeComSdkProxy:  checkversion callback for " + cache_checkversion_code );
			checkversion_callback( cache_checkversion_code,cache_updateType );
			cache_checkversion_code = -99999;
			}
			else{
				Log.v("cocos2d-x", "NativeComSdkProxy:  init error, no cache check code , wait..." );
				}
    }

    /**
     * Only exit codes 103, 104 and 105 reach Lua, mapped to OPExitGame ret 1, 2 and 3; for
     * example, 104 sends ret 2. Any other code is only logged and Lua hears nothing.
     */
    public static void exitGame() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  exitGame");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().exit(new IExitCallBack(){

                    @Override
                            public void onFinished(String msg, int code) {
                    Log.v("cocos2d-x", "exitGame OnFinished:  " + code );
                    if(code == 103){
                        defaultCallback( "OPExitGame", 1 , "" );
                        }
                        else if(code == 104){
defaultCallback( "OPExitGame", 2 , "" );
                            }
                        else if(code == 105){

                        defaultCallback( "OPExitGame", 3 , "" );
                            }
                       }
                    } , GameDataProxy.getInstance().getGameData());
                    }
                    });
        }
    }

    /**
     * Synchronous query on the caller's thread, unlike the login methods, which post to the UI
     * thread.
     */
    public static boolean hasFastLogin() {
        return MelleRelOpenApi.getInstance().hasFastLogin();
    }

    /**
     * All four login entry points (fastLogin, fastLoginMode2, showLogin, showLoginMode2) report
     * through the same OPLoginPlatform event, with the SDK code as ret and its message as param,
     * so the result alone does not show which one was started.
     */
    public static void fastLogin() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  fastLogin");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    MelleRelOpenApi.getInstance().fastLogin(new ILoginCallBack(){

                        @Override
                public void onFinished(String msg, int code) {

                   defaultCallback( "OPLoginPlatform", code , msg );

                        }

                       });
                }
            });
        }
    }

    /**
     * Same flow as fastLogin, but through fastLoginMode2.
     */
    public static void fastLoginMode2() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  fastLoginMode2");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    MelleRelOpenApi.getInstance().fastLoginMode2(new ILoginCallBack(){

                        @Override
                public void onFinished(String msg, int code) {

                   defaultCallback( "OPLoginPlatform", code , msg );

                        }

                       });
                }
            });
        }
    }

    /**
     * Login through the SDK's login call; results are handled as in fastLogin.
     */
    public static void showLogin() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  showLogin");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    MelleRelOpenApi.getInstance().login(new ILoginCallBack(){

                        @Override
                public void onFinished(String msg, int code) {

                   defaultCallback( "OPLoginPlatform", code , msg );

                        }

                    });



                }
            });
        }
    }

    /**
     * Same as showLogin, but through loginMode2.
     */
    public static void showLoginMode2() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  showLoginMode2");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {

                    MelleRelOpenApi.getInstance().loginMode2(new ILoginCallBack(){

                        @Override
                public void onFinished(String msg, int code) {

                   defaultCallback( "OPLoginPlatform", code , msg );

                        }

                    });



                }
            });
        }
    }

    /**
     * Synchronous; the value is passed through without being interpreted.
     */
    public static int getLogoutType() {

        return MelleRelOpenApi.getInstance().getLogoutType();
    }

    /**
     * Sends nothing to Lua itself; the only OPLogout delivery in the code is the logout listener
     * registered in initWithActivity.
     */
    public static void logout() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  logout");
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().logout(GameDataProxy.getInstance().getGameData());
                }
            });
        }
    }

    /**
     * The has* queries run synchronously on the calling thread, while the matching open* methods
     * post to the UI thread and are dropped when no activity is set.
     */
    public static boolean hasForum() {
        return MelleRelOpenApi.getInstance().hasForum();
    }

    public static void openForum() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  openForum");
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().openForum(GameDataProxy.getInstance().getGameData());
                }
            });
        }
    }

    public static boolean hasCustomerService() {
        return MelleRelOpenApi.getInstance().hasCustomerService();
    }

    public static void openCustomerService() {
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().enterCustomerService(GameDataProxy.getInstance().getGameData());
                }
            });
        }
    }

    public static boolean hasFloatWindow() {
                return MelleRelOpenApi.getInstance().hasFloatWindow();
    }

    /**
     * The coordinates are captured as finals and read on the UI thread, where they are logged and
     * then passed to the SDK unchanged with the current game data.
     */
    public static void openFloatWindow(final int x,final int y) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  openFloatWindow");
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Log.v("cocos2d-x", "NativeComSdkProxy:  openFloatWindow x= " + x + ",y=" + y );

                MelleRelOpenApi.getInstance().openFloatWindow(x, y, GameDataProxy.getInstance().getGameData());
                }
            });
        }
    }

    public static void closeFloatWindow() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  closeFloatWindow");
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().closeFloatWindow();
                }
            });
        }
    }

    public static boolean hasPlatformCenter() {
        return MelleRelOpenApi.getInstance().hasPlatformCenter();
    }

    /**
     * The availability check runs on the caller's thread before anything is posted, so without a
     * platform center the call only logs, even when an activity is set.
     */
    public static void openPlatformCenter() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  enterPlatformCenter");

        boolean hasPlatformCenter =  MelleRelOpenApi.getInstance().hasPlatformCenter();

        if(hasPlatformCenter == false){
            Log.v("cocos2d-x", "没有用户中心");

        }else if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().enterPlatformCenter(GameDataProxy.getInstance().getGameData());
                }
            });
        }
    }

    /**
     * Forwards lifecycle markers to the SDK synchronously on the caller's thread, without an
     * activity check. Names must match exactly, unknown names are ignored, and gameEvent must not
     * be null. GameCheckVersionSuccess and GameCheckVersionFailure both map to
     * onGameCheckVersionEnd, with true and false. The role-related events pass the current game
     * data, so setGameData should come first.
     */
    public static void onGameEvent(String gameEvent) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  onGameEvent=" + gameEvent);   
        if (gameEvent.equals("GameInitEnd"))
        {
            MelleRelOpenApi.getInstance().onGameInitEnd();
        }
        else if (gameEvent.equals("GameCheckVersionBegin"))
        {
            MelleRelOpenApi.getInstance().onGameCheckVersionBegin();

        }
        else if (gameEvent.equals("GameCheckVersionSuccess"))
        {
            MelleRelOpenApi.getInstance().onGameCheckVersionEnd(true);
        }
        else if (gameEvent.equals("GameCheckVersionFailure"))
        {
            MelleRelOpenApi.getInstance().onGameCheckVersionEnd(false);
        }
        else if (gameEvent.equals("LoginView"))
        {
            MelleRelOpenApi.getInstance().onEnterLoginView();
        }
        else if (gameEvent.equals("EnterGame"))
        {
            MelleRelOpenApi.getInstance().onEnterGame(GameDataProxy.getInstance().getGameData());
        }
        else if (gameEvent.equals("CreateRole"))
        {
            MelleRelOpenApi.getInstance().onCreatRole(GameDataProxy.getInstance().getGameData());
        } 
        else if (gameEvent.equals("OpenMainPage"))
        {
MelleRelOpenApi.getInstance().onOpenMainPage(GameDataProxy.getInstance().getGameData());
        }
        else if (gameEvent.equals("LevelUp"))
        {

            MelleRelOpenApi.getInstance().onLevelUp(GameDataProxy.getInstance().getGameData());
        }
        else if (gameEvent.equals("ExitGame"))
        {
            MelleRelOpenApi.getInstance().onExitGame(GameDataProxy.getInstance().getGameData());
        }


    }

    /**
     * Every event, OpenGame included, ends up as a custom statistics event with one entry, param1.
     * OpenGame first starts statistics with the same URL type constant as initWithActivity, and
     * its result is only logged. Both calls run in one UI-thread pass, so
     * stGameEvent("OpenGame","x") issues the statistics init and then records OpenGame with
     * {param1=x}.
     */
    public static void stGameEvent(final String event,final String param1) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  stGameEvent");
        
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    if (event.equals("OpenGame"))
                    {
                        MelleRelOpenApi.getInstance().statisticsInit(_activity,
                                                                     MelleRelPublicVariables.SP_URL_TYPE_CHINA,
                                                                     new IStatisticsInitCallBack() {
                            @Override
                            public void onFinished(String msg, int code) {
                                Log.e("test", "statisticsInit code=" + code);
                            }
                        });
                    }
                    
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("param1", param1);
                    MelleRelOpenApi.getInstance().statisticsOnCustomEvent(event, eventMap);
                }
            });
        }
    }

    /**
     * Wraps the five values under fixed keys for the statistics module; since HashMap accepts
     * nulls, a null argument is stored as a null value.
     */
    public static void stAccountInfo(final String account,final String server_id,final String role_id,final String role_name,final String server_name) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  stGameEvent");
        
        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Map<String, String> userInfo = new HashMap<String, String>();
                    userInfo.put("account", account);
                    userInfo.put("server_id", server_id);
                    userInfo.put("role_id", role_id);
                    userInfo.put("role_name", role_name);
                    userInfo.put("server_name", server_name);
                    MelleRelOpenApi.getInstance().statisticsSetAccountInfo(userInfo);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread. Most SDK calls read the stored data later through
     * GameDataProxy, so values have to be set before the actions that depend on them.
     */
    public static void setGameData(String key,String value) {
        Log.v("cocos2d-x", "NativeComSdkProxy:  setGameData,key="+key+",value="+value);
        GameDataProxy.getInstance().setGameData(key,value);
    }

    /**
     * The logo's finish listener is empty, so Lua gets no signal when the logo ends.
     */
    public static void showLogo() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  showLogo");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    MelleRelOpenApi.getInstance().showLogo(_activity,new IShowLogoCallBack() {
                        public void onFinished(String msg, int code) {}
                    });
                }
            });
        }
    }

    /**
     * Synchronous; returns whatever the SDK reports, without an activity check.
     */
    public static String getDeviceId() {
        Log.v("cocos2d-x", "NativeComSdkProxy:  getDeviceId" );

        return MelleRelOpenApi.getInstance().getDeviceUUID();
    }

    /**
     * Both toggles act at once on the calling thread.
     */
    public static void openStat() {
        MelleRelOpenApi.getInstance().setOpenStatModuleLog(true);
    }

    public static void closeStat() {
        MelleRelOpenApi.getInstance().setOpenStatModuleLog(false);
    }

    /**
     * Synchronous lookup on the caller's thread that does not need an activity.
     */
    public static String getConfigParam(String key,String defaultValue) {

        return MelleRelOpenApi.getInstance().getPlatformConfig( key,defaultValue);
    }

    public static void startAd(String event,String value) {
    }

    public static void useSpecialPay() {
    }

	/**
	 * A payment reports to Lua twice: OPGetOrderIdSuccess, with the order id string as param, when
	 * the SDK calls OnGetOrderIdSuccess, and then OPPayResult with the final code and message.
	 * sPointRate is passed as text, so 10 becomes "10"; the other arguments go through unchanged.
	 */
	static public void pay( final int sPrice,final	String	sProductId,final	String	sProductName,final 	String	sProductDesc,final int sPointRate,final 	String	sPointName,final	String	sOrderTitle	,final String sCustomData )

	{

       
        Log.v("cocos2d-x", "NativeComSdkProxy:  pay");

        if(_activity != null){
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                 MelleRelOpenApi.getInstance().pay(sPrice,sProductId,sProductName,sProductDesc,""+sPointRate,sPointName,sOrderTitle,sCustomData,0,new IPayCallBack(){

							 @Override
							 public void OnGetOrderIdSuccess(int code, String msg, String param) {

								 defaultCallback( "OPGetOrderIdSuccess",code ,param );

							 }

						 					   @Override
							 public void OnFinished(int code, String msg) {

								 defaultCallback( "OPPayResult",code ,msg );

							 }


					 }


					,  GameDataProxy.getInstance().getGameData());

                }
            });
        }
	   
	   }
	   
        /**
         * Runs on the caller's thread. CreateRole and UpdateRole build the same RoleInfo from all
         * fields and differ only in the SDK method called. EnterGame uses only user_id, server_id
         * and role_id and ignores game_id and the rest. Any other event does nothing.
         */
        static public void GServerSetRoleInfo( final String event,final String user_id,final String game_id,final String role_name,final String role_id,final String role_level,final 	String	server_id,final	String	op_id	,final String extend )

	{
		
		if( event.equals("CreateRole") ){
			RoleInfo info = new RoleInfo();
			info.setServerId(server_id);
			info.setRoleId(role_id);
			info.setRoleName(role_name);
			info.setGrade(role_level);
			info.setOpId(op_id);
			info.setExtend(extend);
			
			GServerSDK.getInstance().createRole(_activity, game_id, user_id, info);
			}

        else  if( event.equals("UpdateRole") ){
				RoleInfo info = new RoleInfo();
			info.setServerId(server_id);
			info.setRoleId(role_id);
			info.setRoleName(role_name);
			info.setGrade(role_level);
			info.setOpId(op_id);
			info.setExtend(extend);
			
			GServerSDK.getInstance().updateRole(_activity, game_id, user_id, info);
			}

            else  if( event.equals("EnterGame") ){
				
			GServerSDK.getInstance().enterGame(_activity, user_id, server_id, role_id);
			}

	   }


    /**
     * Returns "" when the SDK has no local list (null) but "[]" for an empty list, so Lua has to
     * handle both. Each role becomes an object with op_id, role_id, grade, user_id, server_id and
     * role_name, where user_id is the argument rather than a RoleInfo field; two roles give a
     * two-element array. game_id is not used.
     */
    public static String GServerGetRoleListFromLocal(final String user_id,final String game_id)
{
	String roles = "";
	
        List<RoleInfo> localRoles = GServerSDK.getInstance().getLocalRoles(_activity, user_id);
        
		if(localRoles != null){
			
			JSONArray jsonArray =new JSONArray();
			
            for (int i = 0; i < localRoles.size(); i++) {
				 RoleInfo info = localRoles.get(i);
				 				 
				  JSONObject obj = new JSONObject();
				  
				  // A JSONException stops filling this object, but the partly filled object is
				  // still appended, so the array length always equals the role count.
				  try {
					obj.put("op_id", info.getOpId());
					obj.put("role_id",info.getRoleId() );
					obj.put("grade",info.getGrade() );
					obj.put("user_id",user_id );
					obj.put("server_id",info.getServerId() );
					obj.put("role_name", info.getRoleName());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				  
				 jsonArray.put(obj);
				 }

			   roles = jsonArray.toString();
			}

    	   Log.v("cocos2d-x", "GServerGetRoleListFromLocal:  " + roles);

		return roles;

		}

        /**
         * Asynchronous version of the local lookup. The list arrives later as
         * GSGetRoleListFromServer, with objects shaped exactly like those of
         * GServerGetRoleListFromLocal, and game_id is passed to the SDK here, unlike in the local
         * lookup.
         */
        static public void GServerGetRoleListFromServer( final String user_id,final String game_id)
{	GServerSDK.getInstance().getRemoteRoles(_activity, game_id, user_id, new GSRolesCallBack() {
		
		@Override
		public void onSuccess(List<RoleInfo> infos) {

			 JSONArray jsonArray =new JSONArray();
            if (infos != null) {

				for (int i = 0; i < infos.size(); i++) {
					RoleInfo info = infos.get(i);

									  JSONObject obj = new JSONObject();

									  try {
										obj.put("op_id", info.getOpId());
										obj.put("role_id",info.getRoleId() );
										obj.put("grade",info.getGrade() );
										obj.put("user_id",user_id );
										obj.put("server_id",info.getServerId() );
										obj.put("role_name", info.getRoleName());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									 jsonArray.put(obj);
									 }
                    }

			    // ret 1 is sent even when the list is null, and the param is then "[]"; a failure
			    // sends its error code and message under the same event.
			    defaultCallback( "GSGetRoleListFromServer",1 ,jsonArray.toString() );


		}


		@Override
		public void onFailure(int code, String msg) {
			defaultCallback( "GSGetRoleListFromServer",code ,msg );
		}
	});

	}

        /**
         * Synchronous cache check keyed only by user_id; game_id is not used.
         */
        static public boolean GServerCheckLocal( final String user_id,final String game_id)
{
// Does not check _activity for null.
return GServerSDK.getInstance().hasCache(_activity, user_id) ;
}



		/**
		 * The user id becomes the push tag; game_id is not used.
		 */
		static public void UPushSetUserId( final String user_id,final String game_id)
		{
			PushInterface.setTag(_activity, user_id);
				   
		}

		/**
		 * Only 1 turns push on; 0 or any other value, such as 2, turns it off.
		 */
		static public void UPushSetState( final int state)
		{
            PushInterface.setPushState(_activity, state==1?true:false);
            
		}

		/**
		 * An empty string initialises ShareSDK without an app id. Otherwise json must hold an
		 * appid string and a platform array whose objects each have a name, and every other key of
		 * such an object becomes dev info under that name. For example,
		 * {"appid":"a","platform":[{"name":"P","k":"v"}]} registers {k=v} for P. A parse error
		 * stops the remaining platforms after initSDK may already have run.
		 */
		static public  void initShareSDK( final String json) {
			Log.v("cocos2d-x", "NativeComSdkProxy:  initShareSDK");
			if(_activity != null){
				_activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (json.length() > 0) {
							try {
								JSONObject o  = new JSONObject(json);
								String appid = o.getString("appid");
								ShareSDK.initSDK(_activity,appid);
								
								JSONArray list = o.getJSONArray("platform");
								for (int i=0;i<list.length();i++) {  
									HashMap<String, Object> hashMap=new HashMap<String, Object>();   
								  JSONObject platform = list.getJSONObject(i);  
								  final Iterator<String> it = platform.keys();
								  while (it.hasNext()) {
									  final String key = it.next();
									  // name selects the platform and is left out of that
									  // platform's own dev info.
									  if (key.equals("name")) {
										  continue;
									  }
									  String value = platform.getString(key);
									  hashMap.put(key, value);
								  }
								  ShareSDK.setPlatformDevInfo(platform.getString("name"), hashMap);
								  	 
								  }						
							}
				            catch (JSONException e) {
				                e.printStackTrace();
				            }
						}
						else{
							ShareSDK.initSDK(_activity);
						}
					}
				});
			}
		}
        
		/**
		 * platform picks the target: "23" is WechatMoments, "24" is QQ, and any other value falls
		 * back to Wechat. content must be an integer string, because Integer.parseInt turns it
		 * into the ShareSDK share type. Results reach Lua as ShareResult: 1 for complete, 2 for an
		 * error with its message, 3 for cancel, and 4 when the error is one of the three named
		 * Wechat exceptions. If the platform lookup returns null, nothing is sent.
		 */
		static public  void share(final String platform, final String content,final String title,final  String text,final  String image,final  String url) 
		{
            
            Log.v("cocos2d-x", "NativeComSdkProxy:  share");
			if(_activity != null){
				_activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setTitle(title);
						sp.setText(text);
						sp.setImageUrl(image);
						sp.setUrl(url);
						sp.setShareType(Integer.parseInt(content));
						String platformName = Wechat.NAME;
						if (platform.equals("23")) {
							platformName = WechatMoments.NAME;
						}else if (platform.equals("24")) {
                            platformName = QQ.NAME;
                        }
						Platform p = ShareSDK.getPlatform(platformName);
						if (p!=null) {
							p.setPlatformActionListener(new PlatformActionListener() {
								
								@Override
								public void onError(Platform sharePlatform, int action, Throwable error) {
									// The exception is matched by its simple class name only, so a
									// class with one of these simple names in any package also
									// maps to ret 4.
									String expName = error.getClass().getSimpleName();
                                    if ("WechatClientNotExistException".equals(expName)
                                        || "WechatTimelineNotSupportedException".equals(expName)
                                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                                        defaultCallback( "ShareResult",4 ,""  );
                                    } else {
                                        defaultCallback( "ShareResult",2 ,error.getMessage()  );
                                    }
								}
								
								@Override
								public void onComplete(Platform sharePlatform, int action,HashMap<String, Object> result) {
									defaultCallback( "ShareResult",1 ,""  );
								}
								
								@Override
								public void onCancel(Platform sharePlatform, int action) {
									defaultCallback( "ShareResult",3 ,""  );
								}
							});
							p.share(sp);
						}
					}
				});
			}
		}

		/**
		 * Reads a meta-data entry of the running package. A missing key, missing meta-data or any
		 * lookup error returns "". Non-string values are turned into text by concatenation, so an
		 * integer 5 becomes "5". An activity must be set, because the package manager comes from
		 * it.
		 */
		static public  String getMeta(final String metaKey)
		{
            Log.v("cocos2d-x", "NativeComSdkProxy:  getMeta");
            String value ="";
            PackageManager pkgManager = _activity.getPackageManager();
            try {
            	ApplicationInfo info = pkgManager.getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
            	if (info != null) {
            		if (info.metaData != null && info.metaData.containsKey(metaKey)) {
            			value = info.metaData.get(metaKey) + "";
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            catch (Exception e) {
				e.printStackTrace();
			}
            return value;
		}
}
