/*
 * Acts as the single entry point behind the game-facing API and is reached through getInstance.
 * Each call does up to three things. It registers the game's callback with
 * CallBackListenerManager, replacing the earlier one. It stores any GameData it receives in
 * sFrameworkGameData. Then it forwards to the MelleRelPlatformManager singleton or to
 * MelleRelStatLog. Calls must come in this order: attachBaseContext, then init, and only then the
 * login and pay calls, because init is where the config is checked.
 */
package com.mellerel.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellerel.framework.callbacklistener.IExitCallBack;
import com.mellerel.framework.callbacklistener.ILoginCallBack;
import com.mellerel.framework.callbacklistener.ILogoutCallBack;
import com.mellerel.framework.callbacklistener.IOtherFunctionCallBack;
import com.mellerel.framework.callbacklistener.IPayCallBack;
import com.mellerel.framework.callbacklistener.IPlatformInitCallBack;
import com.mellerel.framework.callbacklistener.IShowLogoCallBack;
import com.mellerel.framework.callbacklistener.IStatisticsInitCallBack;
import com.mellerel.framework.callbacklistener.IUpGradeGuestCallBack;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.platform.PlatformInitModule;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.mellerel.framework.util.MelleRelStatLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * MelleRelOpenApi 背后的实现：把游戏的回调登记到 CallBackListenerManager，再把调用交给
 * MelleRelPlatformManager（平台模块）或 MelleRelStatLog（统计）。收到的 GameData 保存在
 * sFrameworkGameData，统计日志从中读取区服、账号与角色。
 */
public class MelleRelManager {
	private static String sLogTag = MelleRelManager.class.getSimpleName();
	/** logo 展示的时长（毫秒） */
	private static final long LOGO_TIME = 2000;
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static MelleRelManager sInstance = null;

	/**
	 * Overwritten by every method here that takes a GameData. The login methods take no GameData,
	 * so they forward whatever was stored last. That value stays null until some earlier call has
	 * stored one.
	 */
	public static GameData sFrameworkGameData = null;

	/**
	 * Starts true and gates only the three statisticsSetAccountInfo, statisticsOnCustomEvent and
	 * statisticsError forwards. MelleRelStatLog's own switch is set separately by isOpenStatLog.
	 */
	private boolean mOpenStatModule = true;
	/**
	 * Starts false, so adInit and adEvent write nothing until isOpenAdModuleLog(true) is called.
	 */
	private boolean mOpenAdModuleLog = false;

	/**
	 * Synchronized so that two threads making the first call still end up with one shared
	 * instance.
	 */
	public static synchronized MelleRelManager getInstance() {
		if (sInstance == null) {
			sInstance = new MelleRelManager();
		}
		return sInstance;
	}

	/**
	 * Looks up the platform manager singleton on every call instead of holding a reference in a
	 * field.
	 */
	private static MelleRelPlatformManager platform() {
		return MelleRelPlatformManager.getInstance();
	}

	private static CallBackListenerManager callBacks() {
		return CallBackListenerManager.getInstance();
	}

	/** 先读配置（模块需要它），再交给平台模块 */
	public void attachBaseContext(Context base) {
		MelleRelLog.d(sLogTag, "attachBaseContext");
		platform().initPlatformModuleInApplication(base);
		platform().attachBaseContext(base);
	}

	public void applicationOnCreate(Context context) {
		MelleRelLog.d(sLogTag, "applicationOnCreate");
		platform().applicationOnCreate(context);
	}

	public void init(Activity activity, int spUrlType, IPlatformInitCallBack initCallBack,
			ILogoutCallBack logoutCallBack) {
		MelleRelLog.d(sLogTag, "init spUrlType=" + spUrlType);
		// Both callbacks are registered before any work starts, so the config failure reported
		// just below already reaches initCallBack. The logout callback is only set here, and later
		// logout results use it.
		callBacks().setPlatformInitCallBack(initCallBack);
		callBacks().setLogoutCallBack(logoutCallBack);
		platform().initPlatformModule(activity);
		// The flag reflects the most recent PlatformInitModule.init attempt. On failure
		// platform().init is skipped and the game gets READ_MELLEREL_PLATFORM_CONFIG_FAILED, which
		// is -10000 - 1 = -10001.
		if (!PlatformInitModule.isConfigLoaded()) {
			callBacks().callPlatformInitResult("读取聚合配置失败",
					ErrorCode.READ_MELLEREL_PLATFORM_CONFIG_FAILED);
			return;
		}
		platform().init(activity);
	}

	public boolean hasFastLogin() {
		return platform().hasFastLogin();
	}

	/**
	 * Each login variant replaces the registered login callback, so only the last caller's
	 * callback gets a result.
	 */
	public void login(ILoginCallBack callBack) {
		callBacks().setLoginCallBack(callBack);
		platform().login(sFrameworkGameData);
	}

	public void loginMode2(ILoginCallBack callBack) {
		callBacks().setLoginCallBack(callBack);
		platform().loginMode2(sFrameworkGameData);
	}

	public void fastLogin(ILoginCallBack callBack) {
		callBacks().setLoginCallBack(callBack);
		platform().fastLogin(sFrameworkGameData);
	}

	public void fastLoginMode2(ILoginCallBack callBack) {
		callBacks().setLoginCallBack(callBack);
		platform().fastLoginMode2(sFrameworkGameData);
	}

	public int getLogoutType() {
		return platform().getLogoutType();
	}

	/** 结果交给 init 时登记的登出回调 */
	public void logout(GameData gameData) {
		// Storing before forwarding means later login, loginMode2 and fastLogin calls pass this
		// same GameData to the platform module.
		sFrameworkGameData = gameData;
		platform().logout(gameData);
	}

	/**
	 * All arguments are forwarded unchanged. No check is made here on amount or on the ids.
	 */
	public void pay(int amount, String productId, String productName, String productDesc,
			String pointRate, String pointName, String orderTitle, String customData,
			int channelId, IPayCallBack payCallBack, GameData gameData) {
		sFrameworkGameData = gameData;
		// Replaces any earlier pay callback, so with two overlapping pay calls the results go to
		// the second caller.
		callBacks().setPayCallBack(payCallBack);
		platform().pay(amount, productId, productName, productDesc, pointRate, pointName,
				orderTitle, customData, channelId, gameData);
	}

	public boolean hasForum() {
		return platform().hasForum();
	}

	public void openForum(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().openForum(gameData);
	}

	public boolean hasPlatformCenter() {
		return platform().hasPlatformCenter();
	}

	public void enterPlatformCenter(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().enterPlatformCenter(gameData);
	}

	public boolean hasCustomerService() {
		return platform().hasCustomerService();
	}

	public void enterCustomerService(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().enterCustomerService(gameData);
	}

	public boolean hasFloatWindow() {
		return platform().hasFloatWindow();
	}

	public void openFloatWindow(int x, int y, GameData gameData) {
		sFrameworkGameData = gameData;
		platform().openFloatWindow(x, y, gameData);
	}

	/**
	 * Calls without a GameData, such as this one and the game-flow notifications below, leave
	 * sFrameworkGameData as it was.
	 */
	public void closeFloatWindow() {
		platform().closeFloatWindow();
	}

	public void onGameInitEnd() {
		platform().onGameInitEnd();
	}

	public void onGameCheckVersionBegin() {
		platform().onGameCheckVersionBegin();
	}

	public void onGameCheckVersionEnd(boolean isSuccess) {
		platform().onGameCheckVersionEnd(isSuccess);
	}

	public void onEnterLoginView() {
		platform().onEnterLoginView();
	}

	public void onOpenMainPage(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onOpenMainPage(gameData);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onActivityResult(requestCode, resultCode, data, gameData);
	}

	public void onSaveInstanceState(Bundle outState) {
		platform().onSaveInstanceState(outState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		platform().onConfigurationChanged(newConfig);
	}

	public void onNewIntent(Intent intent) {
		platform().onNewIntent(intent);
	}

	public void onEnterGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onEnterGame(gameData);
	}

	public void onCreatRole(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onCreatRole(gameData);
	}

	public void onPauseGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onPauseGame(gameData);
	}

	public void onResumeGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onResumeGame(gameData);
	}

	public void onStopGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onStopGame(gameData);
	}

	public void onStartGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onStartGame(gameData);
	}

	public void onRestartGame() {
		platform().onRestartGame();
	}

	public void onLevelUp(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onLevelUp(gameData);
	}

	public void onExitGame(GameData gameData) {
		sFrameworkGameData = gameData;
		platform().onExitGame(gameData);
	}

	/**
	 * The exit callback is registered before exit is forwarded, so a result the platform reports
	 * at once is not lost.
	 */
	public void exit(IExitCallBack exitCallBack, GameData gameData) {
		sFrameworkGameData = gameData;
		callBacks().setExitCallBack(exitCallBack);
		platform().exit(gameData);
	}

	public void onDestroy() {
		platform().onDestroy();
	}

	/** 平台模块没有对应接口，只保存游戏数据 */
	public void onGameEvent(String eventTag, GameData gameData) {
		MelleRelLog.d(sLogTag, "onGameEvent " + eventTag);
		// Only the GameData is kept; the event tag goes to the debug log and nowhere else.
		sFrameworkGameData = gameData;
	}

	/**
	 * Returns the boxed Boolean exactly as the platform manager gives it.
	 */
	public Boolean isGuest() {
		return platform().isGuest();
	}

	/**
	 * The platform call takes no arguments, so the result can only come back through the
	 * registered callback.
	 */
	public void upGradeGuest(IUpGradeGuestCallBack callBack) {
		callBacks().setUpGradeGuestCallBack(callBack);
		platform().upGradeGuest();
	}

	/** 与登录 token、下单请求中的 deviceId 相同 */
	public String getDeviceUUID() {
		// Uses the context saved by the last PlatformInitModule.init or setActivity, which is null
		// before either one has run.
		return DeviceUtil.getDeviceID(PlatformInitModule.getContext());
	}

	public void isOpenLog(boolean isOpenLog) {
		MelleRelLog.setOpenLog(isOpenLog);
	}

	/** 统计日志的总开关 */
	public void isOpenStatLog(boolean isOpenStatLog) {
		// Works apart from mOpenStatModule, which only decides whether the statistics* methods
		// forward at all.
		MelleRelStatLog.setOpenStatLog(isOpenStatLog);
	}

	/** 没有 FlyCode 模块，只记日志 */
	public void setOpenFlyCode(boolean isOpenFlyCode) {
		MelleRelLog.d(sLogTag, "setOpenFlyCode " + isOpenFlyCode + ": 没有FlyCode模块");
	}

	public String getPlatformConfig(String key, String defaultValue) {
		// Reads the "platform" section of the config. It returns defaultValue when the key is
		// missing or when no config has ever been loaded, since PlatformConfig starts with an
		// empty map.
		return PlatformConfig.getInstance().getData(key, defaultValue);
	}

	/**
	 * 在 activity 上面铺满显示 assets/filename 一会儿，移除后回调 SUCCESS；文件读不出时立即回调
	 * SHOW_LOGO_FAILED。
	 */
	public void showLogo(final Activity activity, final String filename,
			final IShowLogoCallBack callBack) {
		// Both the asset read and the view changes run on the UI thread, because views may only be
		// touched there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bitmap logo;
				try {
					// If the asset is missing, open throws IOException. If the bytes cannot be
					// decoded, decodeStream returns null. Both cases end in SHOW_LOGO_FAILED,
					// which is -10006.
					InputStream in = activity.getAssets().open(filename);
					logo = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					logo = null;
				}
				if (logo == null) {
					callBack.onFinished("logo读取失败: " + filename, ErrorCode.SHOW_LOGO_FAILED);
					return;
				}
				final ImageView view = new ImageView(activity);
				view.setImageBitmap(logo);
				// CENTER_INSIDE keeps the image's aspect ratio and never enlarges it. The white
				// background fills the rest of the window.
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setBackgroundColor(Color.WHITE);
				// Adding to the decor view puts the logo on top of everything in the window,
				// including the activity's content view.
				final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
				decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// postDelayed runs on the UI thread after LOGO_TIME, that is 2000 ms. The view is
				// removed before SUCCESS is reported, so the game gets the callback with the logo
				// already gone.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						decor.removeView(view);
						callBack.onFinished("", ErrorCode.SUCCESS);
					}
				}, LOGO_TIME);
			}
		});
	}

	public void callOtherFunction(String functionName, String param, IOtherFunctionCallBack callBack) {
		// Results come back through IOtherFunctionCallBack. Only the last registered callback
		// receives them.
		callBacks().setOtherFunctionCallBack(callBack);
		platform().callOtherFunction(functionName, param);
	}

	/** 广告模块的日志开关；没有广告模块，adInit 与 adEvent 只在开关打开时记日志 */
	public void isOpenAdModuleLog(boolean isOpenLog) {
		mOpenAdModuleLog = isOpenLog;
	}

	public void adInit(Activity activity, int spUrlType) {
		if (mOpenAdModuleLog) {
			MelleRelLog.d(sLogTag, "adInit spUrlType=" + spUrlType + ": 没有广告模块");
		}
	}

	public void adEvent(String eventId, Map<String, String> statMsg) {
		if (mOpenAdModuleLog) {
			MelleRelLog.d(sLogTag, "adEvent " + eventId + " " + statMsg + ": 没有广告模块");
		}
	}

	/** 统计模块开关：关闭时账号信息、自定义事件与错误日志都不交给统计模块 */
	public void isOpenStatModuleLog(boolean isOpenLog) {
		mOpenStatModule = isOpenLog;
	}

	public void statisticsInit(Activity activity, int spUrlType,
			IStatisticsInitCallBack callBack) {
		// The second argument is true for every spUrlType other than SP_URL_TYPE_CHINA (0). For
		// example, 1 gives true and 0 gives false.
		MelleRelStatLog.init(activity.getApplicationContext(),
				spUrlType != MelleRelPublicVariables.SP_URL_TYPE_CHINA);
		// Reports SUCCESS right away on the caller's thread, whatever MelleRelStatLog.init did.
		callBack.onFinished("", ErrorCode.SUCCESS);
	}

	/** 统计模块没有对应接口 */
	public void statisticsOnResume() {
		MelleRelLog.d(sLogTag, "statisticsOnResume");
	}

	/** 统计模块没有对应接口 */
	public void statisticsOnPause() {
		MelleRelLog.d(sLogTag, "statisticsOnPause");
	}

	public void statisticsSetAccountInfo(Map<String, String> statMsg) {
		// When mOpenStatModule is false, the call is dropped without any log line. The same holds
		// for the custom event and error methods below.
		if (mOpenStatModule) {
			MelleRelStatLog.setAccountInfo(statMsg, null);
		}
	}

	public void statisticsOnCustomEvent(String event, Map<String, String> statMap) {
		if (mOpenStatModule) {
			MelleRelStatLog.customLog(event, statMap);
		}
	}

	public void statisticsError(String event, Map<String, String> statMap) {
		if (mOpenStatModule) {
			MelleRelStatLog.errorLog(event, statMap);
		}
	}
}
