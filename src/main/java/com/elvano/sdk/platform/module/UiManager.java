/*
 * Entry points that route SDK actions to the login, registration and upgrade managers, or open
 * SdkActivity with a "model" extra naming the model class to show. One shared instance is created
 * on the first getInstance call and reused afterwards, and it holds no state of its own.
 */
package com.elvano.sdk.platform.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

/**
 * 此类为sdk交互式入口
 * 
 */
public class UiManager {

	private static UiManager sUiManager;

	public static UiManager getInstance() {
		if (sUiManager == null) {
			sUiManager = new UiManager();
		}
		return sUiManager;
	}

	/**
	 * 游客登录
	 * 
	 * @param context
	 * @param cb
	 */
	public void guestLogin(Context context, AccountCallback cb) {
		LoginManager.getInstance().newLogin(context, cb);
	}

	/**
	 * 检查更新
	 * 
	 * @param context
	 */
	public void upgrade(Context context) {
		UpgradeManager.getInstance().upgrade(context);
	}

	/**
	 * 加载web页面
	 * 
	 * @param context
	 * @param url
	 */
	public void loadWeb(Context context, String url) {
		// Defaults singleTop to false, so each call may stack a new web screen.
		loadWeb(context, url, false);
	}

	/**
	 * 加载web页面
	 * 
	 * @param context
	 * @param url
	 * @param singleTop
	 *            是否以singleTop方式启动
	 */
	public void loadWeb(Context context, String url, boolean singleTop) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model",
				"com.elvano.sdk.platform.module.web.WebModel");
		intent.putExtra("url", url);
		intent.putExtra("theme_dialog", false);
		// NEW_TASK lets the call start an activity even when context is not an Activity, as
		// Android requires for such contexts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (singleTop) {
			// With singleTop, an SdkActivity already on top of the task receives the intent
			// instead of a second copy being created.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}

	public void login(Context context, AccountCallback cb) {
		LoginManager.getInstance().login(context, cb);
	}

	public void loginRequest(Context context, String username, String password) {
		loginRequest(context, username, password, false);
	}

	public void loginRequest(Context context, String username, String password,
			boolean canBind) {
		// Both overloads end here; the three-argument form passes canBind as false.
		LoginManager.getInstance().loginRequest(context, username, password, "", "", canBind,
				null);
	}

	/**
	 * 登录/注册view
	 * 
	 * @param context
	 */
	public void changeAccount(Context context) {
		LoginManager.getInstance().changeAccount(context);
	}

	/**
	 * 注册view
	 * 
	 * @param context
	 */
	public void register(Context context, String backModel) {
		RegistManager.getInstance().registAccountUI(context);
	}

	/**
	 * 短信验证界面
	 * 
	 * @param context
	 * @param model
	 *            要打开的模型类名
	 */
	public void sendCode(Activity context, String phoneNum, String model,
			int mode) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", model);
		intent.putExtra("mobile", phoneNum);
		intent.putExtra("type", mode);
		context.startActivity(intent);
		// The calling screen is finished after the new one starts, so back does not return to it.
		context.finish();
	}
}
