package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.MelleRelManager;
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

import java.util.Map;

/**
 * Public entry point for games. Every method forwards directly to the MelleRelManager singleton.
 * This class adds no checks and keeps no state of its own.
 */
public class MelleRelOpenApi {

	private static MelleRelOpenApi sInstance = null;

	/**
	 * Created on the first call, without synchronization. Since the instance holds no fields, any
	 * instance behaves the same.
	 */
	public static MelleRelOpenApi getInstance() {
		if (sInstance == null) {
			sInstance = new MelleRelOpenApi();
		}
		return sInstance;
	}

	/**
	 * Call this from the host Application's attachBaseContext when not extending
	 * MelleRelApplication, which makes the same call itself.
	 */
	public void attachBaseContext(Context baseContext) {
		MelleRelManager.getInstance().attachBaseContext(baseContext);
	}

	/**
	 * Counterpart to attachBaseContext for the Application's onCreate. It receives the application
	 * context.
	 */
	public void applicationOnCreate(Context applicationContext) {
		MelleRelManager.getInstance().applicationOnCreate(applicationContext);
	}

	// ============================== 基本回调接口
	// ==========================================

	/**
	 * 该接口用于初始化SDK
	 * 
	 * @param activity
	 * @param spUrlType
	 * @param iPlatformInitCallBack
	 *            初始化回调
	 * @param iLogoutCallBack
	 *            登出回调
	 */
	public void init(Activity activity, int spUrlType,
			final IPlatformInitCallBack iPlatformInitCallBack,
			final ILogoutCallBack iLogoutCallBack) {
		// The logout callback is registered together with init, so it must be supplied here, not
		// at logout time.
		MelleRelManager.getInstance().init(activity, spUrlType,
				iPlatformInitCallBack, iLogoutCallBack);
	}

	// ============================== 登陆界面启动时回调接口
	// ==================================

	/**
	 * 是否有快速登陆
	 * 
	 * @return
	 */
	public boolean hasFastLogin() {
		return MelleRelManager.getInstance().hasFastLogin();
	}

	// ============================== 登陆接口 ================================================

	/**
	 * 用户登录接口
	 * 
	 * @param loginCallBack
	 */
	public void login(final ILoginCallBack loginCallBack) {
		MelleRelManager.getInstance().login(loginCallBack);
	}

	/**
	 * 用户登录接口
	 * 
	 * @param loginCallBack
	 */
	public void loginMode2(final ILoginCallBack loginCallBack) {
		// A separate login entry point that forwards to the manager's loginMode2. Its difference
		// from login is decided in the manager.
		MelleRelManager.getInstance().loginMode2(loginCallBack);
	}

	/**
	 * 快速登录
	 * 
	 * @param loginCallBack
	 */
	public void fastLogin(final ILoginCallBack loginCallBack) {
		MelleRelManager.getInstance().fastLogin(loginCallBack);
	}

	/**
	 * 快速登录
	 * 
	 * @param loginCallBack
	 */
	public void fastLoginMode2(final ILoginCallBack loginCallBack) {
		// Forwards to the manager's fastLoginMode2, alongside fastLogin.
		MelleRelManager.getInstance().fastLoginMode2(loginCallBack);
	}

	/**
	 * 获取SDK的登出方式，供游戏方处理游戏内逻辑
	 */
	public int getLogoutType() {
		// Returns the manager's logout type code so the game can branch on it. The meaning of each
		// value is defined by the manager.
		return MelleRelManager.getInstance().getLogoutType();
	}

	/**
	 * 注销/登出
	 */
	public void logout(GameData gameData) {
		MelleRelManager.getInstance().logout(gameData);
	}

	// ============================== 支付接口 ============================================

	/**
	 * 支付接口
	 * 
	 * @param amount
	 *            金额
	 * @param payCallBack
	 *            支付回调
	 * @param gameData
	 *            游戏数据
	 */
	public void pay(int amount, String productId, String productName,
			String productDesc, String pointRate, String pointName,
			String orderTitle, String customData, int channelId, IPayCallBack payCallBack,
			GameData gameData) {
		// All arguments are forwarded unchanged in the same order. The amount is an int and is not
		// checked here.
		MelleRelManager.getInstance().pay(amount, productId, productName,
				productDesc, pointRate, pointName, orderTitle, customData, channelId,
				payCallBack, gameData);
	}

	// ============================== 社区接口 ============================================
	/**
	 * 是否有论坛
	 * 
	 * @return
	 */
	public boolean hasForum() {
		// The has* checks pair with their enter/open calls, so a game can hide entries the manager
		// does not offer.
		return MelleRelManager.getInstance().hasForum();
	}

	/**
	 * 游戏社区
	 */
	public void openForum(GameData gameData) {
		MelleRelManager.getInstance().openForum(gameData);
	}

	// ============================== 渠道中心入口
	// ========================================

	/**
	 * 是否有渠道中心
	 * 
	 * @return
	 */
	public boolean hasPlatformCenter() {
		return MelleRelManager.getInstance().hasPlatformCenter();
	}

	/**
	 * 显示渠道中心
	 */
	public void enterPlatformCenter(GameData gameData) {
		MelleRelManager.getInstance().enterPlatformCenter(gameData);
	}

	// ============================== 客服接口 ============================================
	/**
	 * 是否有游戏客服
	 * 
	 * @return
	 */
	public boolean hasCustomerService() {
		return MelleRelManager.getInstance().hasCustomerService();
	}

	/**
	 * 显示玩家客服
	 * 
	 * @param gameData
	 */
	public void enterCustomerService(GameData gameData) {
		MelleRelManager.getInstance().enterCustomerService(gameData);
	}

	// ============================== 客服结束 ============================================

	// ============================== 悬浮窗口开始 ======================================

	/**
	 * 是否有浮动窗口
	 */
	public boolean hasFloatWindow() {
		return MelleRelManager.getInstance().hasFloatWindow();
	}

	/**
	 * 开启悬浮窗口
	 * 
	 * @param position_x
	 *            悬浮窗口初始x坐标
	 * @param position_y
	 *            悬浮窗口初始y坐标
	 */
	public void openFloatWindow(int position_x, int position_y,
			GameData gameData) {
		// The coordinates are only the window's initial position and are passed through unchanged.
		MelleRelManager.getInstance().openFloatWindow(position_x, position_y,
				gameData);
	}

	/**
	 * 关闭悬浮窗口
	 */
	public void closeFloatWindow() {
		MelleRelManager.getInstance().closeFloatWindow();
	}

	// ============================================================================

	/*** 游戏初始化结束(1) ***/
	public void onGameInitEnd() {
		// The numbers in these step comments give the order the game reports startup: init end
		// (1), version check begin (2), version check end (3).
		MelleRelManager.getInstance().onGameInitEnd();
	}

	/*** 进入版本检查开始(2) ***/
	public void onGameCheckVersionBegin() {
		MelleRelManager.getInstance().onGameCheckVersionBegin();
	}

	/*** 进入版本检查结束(3) ***/
	/**
	 * @param isSuccess
	 *            检查结果
	 */
	public void onGameCheckVersionEnd(boolean isSuccess) {
		// Pass the result of the game's own version check.
		MelleRelManager.getInstance().onGameCheckVersionEnd(isSuccess);
	}

	/**
	 * 游戏返回登录界面时调用
	 */
	public void onEnterLoginView() {
		MelleRelManager.getInstance().onEnterLoginView();
	}

	/**
	 * 游戏进入主页面调用
	 */
	public void onOpenMainPage(GameData gameData) {
		MelleRelManager.getInstance().onOpenMainPage(gameData);
	}

	// ============================== SDK内部生命周期时间回调 ==============================
	/***
	 * 重写activity的onActivityResult方法，在里面调用SDK 的onActivityResult方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			GameData gameData) {
		// Forward from every activity that can receive results so the SDK sees its own request
		// codes.
		MelleRelManager.getInstance().onActivityResult(requestCode, resultCode,
				data, gameData);
	}

	/**
	 * 重写Activity 的特定生命周期函数
	 */
	public void onSaveInstanceState(Bundle outState) {
		MelleRelManager.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * 重写Activity 的特定生命周期函数
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		MelleRelManager.getInstance().onConfigurationChanged(
				newConfig);
	}

	/***
	 * 重写Activity 的onNewIntent方法
	 */
	public void onNewIntent(Intent intent) {
		MelleRelManager.getInstance().onNewIntent(intent);
	}

	// ============================== 游戏生命周期时间回调
	// ======================================

	/**
	 * 登陆历史角色
	 */

	public void onEnterGame(GameData gameData) {
		MelleRelManager.getInstance().onEnterGame(gameData);
	}

	/**
	 * 创建角色
	 */

	public void onCreatRole(GameData gameData) {
		MelleRelManager.getInstance().onCreatRole(gameData);
	}

	/***
	 * activity onPause 调用时
	 * 
	 * @param gameData
	 */
	public void onPauseGame(GameData gameData) {
		// The paired pause/resume/start/stop/restart calls mirror the activity lifecycle. Only
		// restart takes no game data.
		MelleRelManager.getInstance().onPauseGame(gameData);
	}

	/**
	 * activity onResume 调用时
	 * 
	 * @param gameData
	 */
	public void onResumeGame(GameData gameData) {
		MelleRelManager.getInstance().onResumeGame(gameData);
	}

	/**
	 * activity onStop 调用时
	 * 
	 * @param gameData
	 */
	public void onStopGame(GameData gameData) {
		MelleRelManager.getInstance().onStopGame(gameData);
	}

	/**
	 * activity onStart 调用时
	 * 
	 * @param gameData
	 */
	public void onStartGame(GameData gameData) {
		MelleRelManager.getInstance().onStartGame(gameData);
	}

	/**
	 * activity onRestart 调用时
	 */
	public void onRestartGame() {
		MelleRelManager.getInstance().onRestartGame();
	}

	/**
	 * 角色等级升级时
	 */
	public void onLevelUp(GameData gameData) {
		MelleRelManager.getInstance().onLevelUp(gameData);
	}

	/**
	 * 退出游戏时
	 */

	public void onExitGame(GameData gameData) {
		MelleRelManager.getInstance().onExitGame(gameData);
	}

	// ============================== 生命周期时间回调结束 ======================

	// ============================== 退出接口 ======================================

	/**
	 * 退出游戏
	 * 
	 * @param iExitCallBack
	 *            玩家选择退出游戏或者取消进行的回调事件
	 * @param gameData
	 *            游戏数据
	 */
	public void exit(final IExitCallBack iExitCallBack, GameData gameData) {
		// The callback reports whether the player chose to exit or cancelled.
		MelleRelManager.getInstance().exit(iExitCallBack, gameData);
	}

	// ============================== 退出接口结束 ==================================

	// ============================== 销毁时调用
	// ======================================

	/**
	 * 销毁
	 */
	public void onDestroy() {
		MelleRelManager.getInstance().onDestroy();
	}

	// ============================== 销毁结束 ======================================

	// ============================== 游戏内部事件
	// ==============================================

	/**
	 * 平台事件接口
	 * 
	 * @param eventTag
	 *            事件名称
	 * @param gameData
	 */
	public void onGameEvent(String eventTag, GameData gameData) {
		MelleRelManager.getInstance().onGameEvent(eventTag, gameData);
	}

	// ============================== 内部事件结束
	// ======================================

	// ============================== 游客模式相关接口
	// ========================================

	/**
	 * 当前是否为游客
	 */
	public Boolean isGuest() {
		// Returns a boxed Boolean exactly as the manager supplies it.
		return MelleRelManager.getInstance().isGuest();
	}

	public void upgradeGuest(IUpGradeGuestCallBack upGradeGuestCallBack) {
		// Forwards to the manager method spelled upGradeGuest.
		MelleRelManager.getInstance().upGradeGuest(upGradeGuestCallBack);
	}

	// ==============================================================================

	public String getDeviceUUID() {
		return MelleRelManager.getInstance().getDeviceUUID();
	}

	/**
	 * 设置log开关
	 */
	public void isOpenLog(final boolean isOpenLog) {
		// The same switch MelleRelApplication turns on during startup and off after onCreate.
		MelleRelManager.getInstance().isOpenLog(isOpenLog);
	}

	/**
	 * 设置统计log开关
	 */
	public void isOpenStatLog(final boolean isOpenStatLog) {
		// Forwards to the manager's stat log switch, which controls statistics log output.
		MelleRelManager.getInstance().isOpenStatLog(isOpenStatLog);
	}

	/**
	 * 设置FlyCode开关
	 */
	public void setOpenFlyCode(final boolean isOpenFlyCode) {
		MelleRelManager.getInstance().setOpenFlyCode(isOpenFlyCode);
	}

	/**
	 * 获取config字段信息
	 */
	public String getPlatformConfig(String key, String defaultValue) {
		// The default value is returned through the manager when the key is not configured.
		return MelleRelManager.getInstance().getPlatformConfig(key,
				defaultValue);
	}

	/**
	 * 展示默认logo
	 * 
	 * @param activity
	 * @param logoCallBack
	 */
	public void showLogo(Activity activity, IShowLogoCallBack logoCallBack) {
		// Uses the fixed file name "sdk_logo.png". The overload below takes a custom file name.
		MelleRelManager.getInstance().showLogo(activity, "sdk_logo.png",
				logoCallBack);
	}

	/**
	 * 展示logo
	 * 
	 * @param activity
	 * @param filename
	 *            logo文件名
	 * @param logoCallBack
	 */
	public void showLogo(Activity activity, String filename,
			IShowLogoCallBack logoCallBack) {
		MelleRelManager.getInstance()
				.showLogo(activity, filename, logoCallBack);
	}

	/**
	 * 调用其它功能
	 * 
	 * @param functionName
	 * @param param
	 * @param callback
	 */
	public void callOtherFunction(final String functionName,
			final String param, final IOtherFunctionCallBack callback) {
		// Both the function name and its parameter are passed as plain strings. Which names are
		// supported is decided by the manager.
		MelleRelManager.getInstance().callOtherFunction(functionName, param,
				callback);
	}

	/**
	 * 设置广告模块log开关；
	 * 
	 * @param isOpenLog
	 */
	public void setOpenAdModuleLog(final boolean isOpenLog) {
		// A public setter name forwarding to the manager's isOpenAdModuleLog.
		MelleRelManager.getInstance().isOpenAdModuleLog(isOpenLog);
	}

	/**
	 * 广告初始化函数;
	 */
	public void adInit(Activity activity, int spUrlType) {
		// Ad module init is separate from init and takes its own URL type.
		MelleRelManager.getInstance().adInit(activity, spUrlType);
	}

	/**
	 * 广告事件提交接口；
	 * 
	 * @param eventId
	 *            点位事件
	 * @param statMsg
	 *            事件参数
	 */
	public void adEvent(final String eventId, Map<String, String> statMsg) {
		MelleRelManager.getInstance().adEvent(eventId, statMsg);
	}

	/**
	 * 设置统计模块log开关；
	 * 
	 * @param isOpenLog
	 */
	public void setOpenStatModuleLog(final boolean isOpenLog) {
		// Forwards to the manager's isOpenStatModuleLog, separate from isOpenStatLog.
		MelleRelManager.getInstance().isOpenStatModuleLog(isOpenLog);
	}

	/**
	 * 统计模块sdk初始化
	 * 
	 * @param activity
	 * @param spUrlType
	 * @param iStatisticsInitCallBack
	 */
	public void statisticsInit(Activity activity, int spUrlType,
			IStatisticsInitCallBack iStatisticsInitCallBack) {
		// Statistics module init has its own callback, independent of the platform init callback.
		MelleRelManager.getInstance().statisticsInit(activity, spUrlType,
				iStatisticsInitCallBack);
	}

	/**
	 * 统计模块 ,onResume周期调用
	 */
	public void statisticsOnResume() {
		MelleRelManager.getInstance().statisticsOnResume();
	}

	/**
	 * 统计模块 onPause周期调用
	 */
	public void statisticsOnPause() {
		MelleRelManager.getInstance().statisticsOnPause();
	}

	/**
	 * 统计模块 设置账号信息
	 * 
	 * @param statMsg
	 *            账号信息
	 */
	public void statisticsSetAccountInfo(Map<String, String> statMsg) {
		// Account info forwarded to the manager's statistics module.
		MelleRelManager.getInstance().statisticsSetAccountInfo(statMsg);
	}

	/**
	 * 统计模块 记录游戏中的点位信息，也可以用作其它统计
	 * 
	 * @param event
	 *            事件类型
	 * @param statMap
	 *            传递值
	 */
	public void statisticsOnCustomEvent(String event, Map<String, String> statMap) {
		MelleRelManager.getInstance().statisticsOnCustomEvent(event, statMap);
	}

	/**
	 * 统计模块 记录游戏中的错误日志，详见MelleRelPublicVariables.STAT_EVENT_*
	 * 
	 * @param event
	 *            事件类型
	 * @param statMap
	 *            传递值
	 */
	public void statisticsError(String event, Map<String, String> statMap) {
		// Error statistics use the STAT_EVENT_* keys, as the comment above notes.
		MelleRelManager.getInstance().statisticsError(event, statMap);
	}

}
