/*
 * Runs the SDK's sign-in flows as a single shared instance: it picks which login screen to open,
 * sends account, mobile, guest and session-verify requests, and stores each successful session in
 * the local accounts table. Entry points such as login, changeAccount and guestLogin first call
 * init, which opens the database once. Each then either launches SdkActivity with a "model"
 * class-name extra, or posts a request whose callback saves the account, clears the login flag,
 * runs any server follow-up through executeAction and reports the result. The static flag mirrors
 * the "login_flag" preference and chooses between the account-switch screens and going straight to
 * the last stored account. mCallback is kept across calls, so account, mobile and verify results
 * go to whichever callback it holds when the response arrives.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.Action;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Session;
import com.elvano.sdk.platform.module.base.response.SessionResponse;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

public final class LoginManager {

	/**
	 * Used to show the login-success tips. login() overwrites it on every call, while init only
	 * fills it when it is still null.
	 */
	private Context mContext;
	/**
	 * Opened once by init on the application context; every method that queries it assumes init
	 * has already run on this instance.
	 */
	private DbUtils mDbUtils;
	/**
	 * Back target passed to selectUi and read back through getSelectFrom. It is null from the
	 * empty-table paths and "" from oldLogin when no account is found.
	 */
	private String mSelectFrom;
	/**
	 * Back target passed to accountUi and exposed through getAccountFrom.
	 */
	private String mAccountFrom;

	/**
	 * Replaced only by a non-null callback in newLogin, oldLogin and guestLogin, so a null
	 * argument keeps the previous listener.
	 */
	private AccountCallback mCallback;
	private static LoginManager instance;
	/**
	 * Cached copy of the "login_flag" preference, which defaults to true. True opens the account
	 * screens; false goes straight to the stored account. It is re-read at each entry point and
	 * set to false after each successful request.
	 */
	private static boolean flag = false;

	private LoginManager() {
	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls cannot create two managers, each with
	 * its own database handle.
	 */
	public final static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void login(Context context, AccountCallback callback) {
		mContext = context;
		InitConfig config = SdkConfig.getInstance().getFastLoginConfig();
		// Only the exact value "1" selects the fast flow; a missing config or any other value uses
		// oldLogin.
		if (config != null && "1".equals(config.getValue())) {
			newLogin(context, callback);
		} else {
			oldLogin(context, callback);
		}
	}

	/**
	 * 快速登录逻辑处理
	 * 
	 * @param context
	 * @param callback
	 */
	public void newLogin(Context context, AccountCallback callback) {
		init(context);
		if (callback != null)
			this.mCallback = callback;
		// The preference is re-read on every call, so a value saved by setFlag earlier overrides
		// whatever the static held.
		flag = PreferenceTools.getBoolean(context, "login_flag", true);
		// flag为true，直接打开切换账号UI
		if (flag) {
			try {
				long count = mDbUtils.count(Selector.from(Accounts.class));
				if (count < 1) {
					selectUi(context, null);
					return;
				}
			} catch (DbException e1) {
				// A count error is only printed and falls through to changeUi, so the switch
				// screen still opens when the table cannot be read.
				e1.printStackTrace();
			}
			changeUi(context);
		} else {
			// With the flag cleared, the most recently ordered stored account is verified, or a
			// guest login starts when the table is empty.
			accountLogin(context, callback);
		}
	}

	/**
	 * 登录逻辑处理
	 * 
	 * @param context
	 * @param callback
	 */
	private void oldLogin(Context context, AccountCallback callback) {
		init(context);
		if (callback != null)
			this.mCallback = callback;
		flag = PreferenceTools.getBoolean(context, "login_flag", true);
		// flag为true，直接打开切换账号UI
		if (flag) {
			try {
				long count = mDbUtils.count(Selector.from(Accounts.class));
				if (count < 1) {
					selectUi(context, null);
					return;
				}
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			changeUi(context);
		} else {
			// Unlike the fast flow, an empty table opens the select screen with "" as back target
			// instead of starting a guest login. A read error is swallowed and treated as no
			// account.
			Accounts account = null;
			try {
				account = mDbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
			} catch (DbException e) {
			}
			if (account == null) {
				selectUi(context, "");
			} else {
				verifyUi(context, account);
			}
		}
	}

	/**
	 * Reports a logout to the current callback only when the flag is false, a state the success
	 * paths here leave behind. It then opens the select screen for an empty table and the switch
	 * screen otherwise.
	 */
	public void changeAccount(Context context) {
		init(context);
		flag = PreferenceTools.getBoolean(context, "login_flag", true);
		if (mCallback != null && !flag) {
			mCallback.onLogoutSuccess();
		}
		// Starts at 0, so a DbException leads to the select screen, the opposite of the fallback
		// in newLogin.
		int count = 0;
		try {
			count = (int) mDbUtils.count(Selector.from(Accounts.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (count < 1) {
			selectUi(context, null);
		} else {
			changeUi(context);
		}
	}

	/**
	 * The back target is stored before launching so the screen can read it through getSelectFrom.
	 * NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP brings an existing
	 * SdkActivity forward by finishing the activities above it.
	 */
	public void selectUi(Context context, String backModel) {
		init(context);
		this.mSelectFrom = backModel;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", SelectModel.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public String getSelectFrom() {
		return mSelectFrom;
	}

	public void accountUi(Context context, String backModel) {
		init(context);
		this.mAccountFrom = backModel;
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", AccountModel.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public String getAccountFrom() {
		return mAccountFrom;
	}

	/**
	 * Passes the number and its type to the mobile screen; unlike selectUi and accountUi, it
	 * records no back target.
	 */
	public void captchaUi(Context context, String mobile, int mobileType) {
		init(context);
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", MobileModel.class.getName());
		intent.putExtra("mobile", mobile);
		intent.putExtra("mobile_type", mobileType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private void changeUi(Context context) {
		init(context);
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", ChangeModel.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Updates both the static cache and the preference, so a later entry point that re-reads the
	 * preference sees the same value.
	 */
	public void setFlag(Context context, boolean flag) {
		LoginManager.flag = flag;
		PreferenceTools.saveBoolean(context, "login_flag", flag, true);
	}

	/**
	 * Relies on mDbUtils having been opened by the caller's init.
	 */
	private void accountLogin(Context context, AccountCallback callback) {
		Accounts account = null;
		try {
			account = mDbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
		} catch (DbException e) {
		}
		if (account == null) {
			// 游客身份登录
			guestLogin(context, callback);
		} else {
			// 验证账户
			verifyUi(context, account);
		}
	}

	/**
	 * 游客登录或注册一个游客账号
	 * 
	 * @param context
	 * @param callback
	 */
	public void guestLogin(Context context, AccountCallback callback) {
		// Looks for a guest first in the database, then in the SD-card backup, and only then
		// registers a new one. Both request paths receive mCallback, so a null argument reuses the
		// earlier listener.
		init(context);
		if (callback != null)
			this.mCallback = callback;
		try {
			Accounts guestAccount = mDbUtils
					.findFirst(Selector.from(Accounts.class).where("is_guest", "=", true));
			if (guestAccount == null) {
				// 数据库中没有游客账号就从备份文件获取
				guestAccount = SDCardUtils.getAccount(context);
			}
			// A new guest is registered only when neither source has one, after recording the
			// registration event.
			if (guestAccount == null) {
				// 统计后台注册类型上报
				LogCollector.save(LogInfo.internalNormal("YZSDK_GuestRegister"));
				new RegisterAndLoginTask().registerAndLogin(context, mCallback);
			} else {
				// 游客手动重新登录
				guestLoginRequest(context,
						new User(guestAccount.getUsername(), guestAccount.getPassword()), mCallback);
			}
		} catch (DbException e) {
			// Only database errors are caught here; a failed request reports through its own
			// callback.
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(e));
			}
		}
	}

	/**
	 * 是否有游客账号记录
	 * 
	 * @return boolean
	 */
	public boolean hasGuest(Context context) {
		// Any guest row returns true; a read error is printed and reported as false.
		init(context);
		try {
			long count = mDbUtils
					.count(Selector.from(Accounts.class).where("is_guest", "=", true));
			if (count > 0)
				return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 登陆接口
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param captcha
	 * @param captchaKey
	 * @param listener
	 */
	public void loginRequest(final Context context, final String username,
			final String password, String captcha, String captchaKey, onLoginErrorListener listener) {
		// Delegates with canBind set to false.
		loginRequest(context, username, password, captcha, captchaKey, false, listener);
	}

	/**
	 * 账号登录
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param captcha
	 * @param captchaKey
	 */
	public void loginRequest(final Context context, final String username,
			final String password, String captcha, final String captchaKey, boolean canBind,
			final onLoginErrorListener listener) {
		// The account rows and the calls in the response handler depend on init having opened the
		// database.
		init(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		// The password is sent as its MD5 digest. An empty channel, captcha or captcha key is left
		// out rather than sent blank.
		params.addBodyParameter("password", CryptUtils.getMD5(password));
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		params.addBodyParameter("os", Tools.getAndroidVersion());
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		if (!TextUtils.isEmpty(captcha)) {
			params.addBodyParameter("captcha", captcha);
		}
		if (!TextUtils.isEmpty(captchaKey)) {
			params.addBodyParameter("captcha_key", captchaKey);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.elvano.com/V4s/login", params,
				new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// Transport failures here are reported as Errors.DATA, while guest and
						// verify requests use Errors.NETWORK.
						if (mCallback != null) {
							mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(error));
						}
					}

					@Override
					public void onSuccess(SessionResponse response) {
						super.onSuccess(response);
						if (response.isSuccess()) {
							Session session = response.getSession();
							try {
								// saveAccount runs first. If it throws, the flag change, log
								// entry, tips, finishing and success callback are all skipped, and
								// a DATA failure is reported instead.
								saveAccount(session, new User(username), false);
								NoticeManager.getInstance().initNewConfig(context);
								setFlag(context, false);
								// 统计后台登录成功上报
								LogCollector.save(LogInfo.internalNormal("YZSDK_LoginSuccess"));

								// The success tip appears only when executeAction opened no
								// upgrade, bulletin or bind screen.
								if (!executeAction(context, session.getAction(), false)) {
									LoginSuccessTips.getInstance().show(mContext, username,
											session.getType());
								}
								// 账号密码登录后关闭当前账号登录页面
								if (context instanceof Activity) {
									((Activity) context).finish();
								}
								if (mCallback != null) {
									mCallback.onLoginSuccess(
											new AuthInfo(session.getToken(), session.getUuid()));
								}
							} catch (DbException e) {
								e.printStackTrace();
								if (mCallback != null) {
									mCallback.onLoginFailed(Errors.DATA,
											Tools.getExceptionMsg(e));
								}
							}
						} else {
							// The listener gets the failure status together with the captcha key
							// that was sent, before the general failure handling runs.
							if (listener != null) {
								listener.onError(response.getStatus(), captchaKey);
							}
							// When the server's action opened a screen, the toast is skipped but
							// the failure is still reported; otherwise the description is both
							// toasted and reported.
							if (response == null || response.getSession() == null
									|| !executeAction(context, response.getSession().getAction(),
											false)) {
								ToastUtils.show(context, response.getDesc());
								if (mCallback != null) {
									mCallback.onLoginFailed(response.getStatus(),
											response.getDesc());
								}
							} else if (mCallback != null) {
								mCallback.onLoginFailed(response.getStatus(),
										response.getDesc());
							}
						}
					}
				});
	}

	/**
	 * 手机登录
	 * 
	 * @param context
	 * @param mobile
	 * @param codeKey
	 * @param listener
	 */
	public void mobileLoginRequest(final Context context, final String mobile,
			final String codeKey, final onLoginErrorListener listener) {
		// Sends the mobile number with its verification-code key. On success the number becomes
		// the stored username, and the rest follows loginRequest.
		init(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("mobile_code_key", codeKey);
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		params.addBodyParameter("os", Tools.getAndroidVersion());
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.elvano.com/V4s/verifyBySms", params,
				new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if (mCallback != null) {
							mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(error));
						}
					}

					@Override
					public void onSuccess(SessionResponse response) {
						super.onSuccess(response);
						if (response.isSuccess()) {
							Session session = response.getSession();
							try {
								saveAccount(session, new User(mobile), false);
								NoticeManager.getInstance().initNewConfig(context);
								setFlag(context, false);
								LogCollector.save(LogInfo.internalNormal("YZSDK_LoginSuccess"));
								if (!executeAction(context, session.getAction(), false)) {
									LoginSuccessTips.getInstance().show(mContext, mobile,
											session.getType());
								}
								if (context instanceof Activity) {
									((Activity) context).finish();
								}
								if (mCallback != null) {
									mCallback.onLoginSuccess(
											new AuthInfo(session.getToken(), session.getUuid()));
								}
							} catch (DbException e) {
								// A save error is reported to the callback without printing the
								// stack trace.
								if (mCallback != null) {
									mCallback.onLoginFailed(Errors.DATA,
											Tools.getExceptionMsg(e));
								}
							}
						} else {
							if (response == null || response.getSession() == null
									|| !executeAction(context, response.getSession().getAction(),
											false)) {
								ToastUtils.show(context, response.getDesc());
								if (mCallback != null) {
									mCallback.onLoginFailed(response.getStatus(),
											response.getDesc());
								}
							} else if (mCallback != null) {
								mCallback.onLoginFailed(response.getStatus(),
										response.getDesc());
							}
						}
					}
				});
	}

	/**
	 * 执行登陆后的操作
	 * 
	 * @param context
	 * @param action
	 * @param isGuest
	 */
	public boolean executeAction(Context context, final Action action, boolean isGuest) {
		// Checks follow-up requests in priority order and opens at most one screen. Example: a
		// non-guest with showUpgrade and showBind true, showBulletin false, and a bind config that
		// is present but unconfirmed gets no upgrade, no bulletin and no bind, so the method
		// returns false.
		boolean handled = false; // 标记是否进行了其他操作
		if (action != null) {
			// 是否是游客操作
			if (isGuest && action.showUpgrade()) {
				// The upgrade prompt applies only to guests; a non-guest whose action asks for an
				// upgrade falls through to the bulletin and bind checks.
				UiManager.getInstance().upgrade(context);
				handled = true;
			} else {
				// 是否弹出公告
				if (action.showBulletin()) {
					showBulletin(context, action);
					handled = true;
				} else {
					// 是否绑定
					InitConfig config = SdkConfig.getInstance().getBindConfig();
					if (config == null) {
						if (action.showBind()) {
							UpgradeManager.getInstance().upgrade(context);
							handled = true;
						}
					} else if (config.isConfirmed()) {
						if (action.showBind()) {
							UpgradeManager.getInstance().upgrade(context);
							handled = true;
						}
					}
				}
			}
		}
		// True only when a screen was launched. Callers use it to suppress the success tip or the
		// error toast.
		return handled;
	}

	// 登录弹出公告时调用，
	private void showBulletin(Context context, Action action) {
		// The action is passed to the bulletin screen as an extra. Only NEW_TASK is set, so any
		// SdkActivity already open is left in place.
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", BulletinModel.class.getName());
		intent.putExtra("login_action", action);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Results go to the callback argument, not to mCallback.
	 */
	private void guestLoginRequest(final Context context, final User user,
			final AccountCallback callback) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("username", user.getUsername());
		// The stored password is sent as it is, without the MD5 step that loginRequest applies.
		params.addBodyParameter("password", user.getPassword());
		params.addBodyParameter("os", Tools.getAndroidVersion());
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.elvano.com/V4s/tLogin", params,
				new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if (callback != null) {
							callback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
						}
					}

					@Override
					public void onSuccess(SessionResponse response) {
						super.onSuccess(response);
						if (response != null && response.isSuccess()) {
							Session session = response.getSession();
							try {
								// The row is saved as a guest, then the user is also written to
								// the SD-card backup so that guestLogin can find it when the table
								// has no guest.
								saveAccount(session, user, true);
								NoticeManager.getInstance().initNewConfig(context);
								setFlag(context, false);
								SDCardUtils.save(context, user);
								LogCollector.save(LogInfo.internalNormal("YZSDK_LoginSuccess"));
								if (context instanceof SdkActivity) {
									((SdkActivity) context).finish();
								}
								if (callback != null) {
									AuthInfo authInfo = new AuthInfo(session.getToken(),
											session.getUuid());
									authInfo.setGuest(true);
									callback.onLoginSuccess(authInfo);
								}
							} catch (DbException e) {
								if (callback != null) {
									callback.onLoginFailed(-1, "DbException");
								}
							}
						} else {
							// A missing-account status starts a fresh guest registration and
							// suppresses the failure callback; any other failure is reported as
							// DATA.
							boolean isHandled = reRegisterIfAccountMissing(context, callback,
									response);
							if (callback != null && !isHandled) {
								callback.onLoginFailed(Errors.DATA, response != null ? response.getDesc() : null);
							}
						}
						// Also runs for failures whenever a session came back, so a server action
						// can still be shown. The isFinishing check avoids finishing the activity
						// a second time after the success branch.
						if (response != null && response.getSession() != null) {
							if (context instanceof SdkActivity
									&& !((SdkActivity) context).isFinishing()) {
								((SdkActivity) context).finish();
							}
							boolean handled = executeAction(context, response.getSession().getAction(),
									true);
							// The tip is shown only on success, and only when no follow-up screen
							// was opened.
							if (!handled && response.isSuccess()) {
								LoginSuccessTips.getInstance().show(mContext, user.getUsername(),
										response.getSession().getType());
							}
						}
					}
				});
	}

	/**
	 * Keeps the first context it sees and opens the database once. Using the application context
	 * keeps the handle from holding on to the Activity that called first.
	 */
	private void init(Context context) {
		if (mContext == null) {
			mContext = context;
		}
		if (mDbUtils == null) {
			mDbUtils = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
		}
	}

	/**
	 * 状态为201时删除本地游客账号并重新进行游客登录
	 * 
	 * @param context
	 * @param callback
	 * @param response
	 */
	public boolean reRegisterIfAccountMissing(Context context, AccountCallback callback,
			SessionResponse response) {
		// Acts only on STATUS_ACCOUNT_UNEXIST. It deletes the guest rows and the backup so that
		// guestLogin finds nothing and registers a new guest, then returns true to mark the
		// failure as handled. A database error is printed and returns false, so the caller reports
		// the original failure. It uses mDbUtils, so init must have run.
		if (response != null && response.getStatus() == BaseResponse.STATUS_ACCOUNT_UNEXIST) {
			try {
				mDbUtils.delete(Accounts.class,
						WhereBuilder.b("is_guest", "=", true));
				SDCardUtils.delete(context);
				guestLogin(context, callback);
				return true;
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds a fresh row from the session and stamps it with the current time. Example: if "user1"
	 * already has id 7, the new object takes id 7 and saveOrUpdate overwrites that row instead of
	 * adding a second "user1". A null session saves nothing.
	 */
	public void saveAccount(Session session, User user, boolean isGuest) throws DbException {
		if (session != null) {
			Accounts account = new Accounts();
			account.setGuest(isGuest);
			account.setUsername(user.getUsername());
			account.setPassword(user.getPassword());
			account.setUuid(session.getUuid());
			account.setLoginTime(System.currentTimeMillis());
			account.setType(session.getType());
			account.setSessionId(session.getSessionId());
			account.setSessionKey(session.getSessionKey());
			account.setToken(session.getToken());
			account.setSequence(session.getSequence());
			Accounts oldAccount = mDbUtils.findFirst(Selector.from(Accounts.class)
					.where("username", "=", user.getUsername()));
			if (oldAccount != null) {
				account.setId(oldAccount.getId());
			}
			// The config's login account is set before the write, so it changes even if
			// saveOrUpdate then throws.
			SdkConfig.getInstance().setLoginAccount(account);
			mDbUtils.saveOrUpdate(account);
		}
	}

	/**
	 * Matches the stored row by uuid and updates only the time, sequence and token, keeping the
	 * session id and key. Returns false when no row matches or the database fails.
	 */
	private boolean saveVerifyAccount(Session session, int sequence) {
		try {
			Accounts account = mDbUtils
					.findFirst(Selector.from(Accounts.class).where("uuid", "=", session.getUuid()));
			if(account != null){
				account.setLoginTime(System.currentTimeMillis());
				account.setSequence(sequence);
				account.setToken(session.getToken());
				mDbUtils.saveOrUpdate(account);
				SdkConfig.getInstance().setLoginAccount(account);
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The account travels as an extra. SINGLE_TOP, rather than CLEAR_TOP, reuses an SdkActivity
	 * that is already on top.
	 */
	private void verifyUi(Context context, Accounts account) {
		Intent intent = new Intent(context, SdkActivity.class);
		intent.putExtra("model", VerifyModel.class.getName());
		intent.putExtra("account", account);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	void verify(final Context context, final Accounts account) {

		RequestParams params = new RequestParams();
		// Each verify sends the stored sequence plus one and stores that value on success, so the
		// numbers keep rising: stored 4, sends 5, stores 5, and the next call sends 6. The stored
		// session key is passed to completeRequest.
		final int sequence = account.getSequence() + 1;
		params.addBodyParameter("sessionId", account.getSessionId());
		params.addBodyParameter("sequence", sequence + "");
		params.addBodyParameter("os", Tools.getAndroidVersion());
		params.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params, account.getSessionKey());
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.elvano.com/V4s/verify", params,
				new ProgressRequestCallback<SessionResponse>(context.getApplicationContext()) {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						if (mCallback != null) {
							mCallback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
						}
					}

					// The callback is built on the application context, and dismissDialog is
					// overridden to finish the calling Activity instead.
					@Override
					protected void dismissDialog() {
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}

					@Override
					public void onSuccess(SessionResponse response) {
						super.onSuccess(response);
						if (response != null && response.isSuccess()) {
							Session session = response.getSession();
							boolean hasSaved = saveVerifyAccount(session, sequence);
							// If no row matches the returned uuid, the user is sent to the account
							// screen with SelectModel as back target, and no callback fires.
							if (!hasSaved) {
								accountUi(context,
										"com.elvano.sdk.platform.module.login.SelectModel");
								return;
							}
							NoticeManager.getInstance().initNewConfig(context);
							setFlag(context, false);
							// 游客账号同步保存到备份文件
							if (account.isGuest()) {
								// Guest sessions are written to the SD-card backup again after
								// each successful verify.
								SDCardUtils.save(context, account);
							}
							LogCollector.save(LogInfo.internalNormal("YZSDK_LoginSuccess"));
							boolean handled = executeAction(context, session.getAction(),
									account.isGuest());
							if (!handled) {
								// The tip uses the stored account's type, not the type from the
								// session.
								LoginSuccessTips.getInstance().show(mContext,
										account.getUsername(), account.getType());
							}
							if (mCallback != null) {
								AuthInfo authInfo = new AuthInfo(session.getToken(),
										session.getUuid());
								authInfo.setGuest(account.isGuest());
								mCallback.onLoginSuccess(authInfo);
							}
						} else if (response == null || response.getSession() == null
								|| !executeAction(context, response.getSession().getAction(),
										account.isGuest())) {
							// 游客授权失败重新授权
							if (account.isGuest()) {
								// Reached only when the failure carried no action that opened a
								// screen. A guest falls back to a full guest login with the stored
								// credentials, reported to mCallback.
								guestLoginRequest(context,
										new User(account.getUsername(), account.getPassword()),
										mCallback);
							} else {
								// An excess-session status sends type-2 accounts to the account
								// screen and all others to mobile registration with the stored
								// username, both with SelectModel as back target. Any other
								// failure toasts the description and reopens the select screen.
								if (response != null && response.getStatus() == BaseResponse.STATUS_EXCESS_SESSION) {
									ToastUtils.show(context, "登录状态过期");
									if (account.getType() == 2) {
										accountUi(context,
												"com.elvano.sdk.platform.module.login.SelectModel");
									} else {
										RegistManager.getInstance().registMobileUI(context,
												account.getUsername(),
												"com.elvano.sdk.platform.module.login.SelectModel");
									}
								} else {
									ToastUtils.show(context, response != null ? response.getDesc() : null);
									selectUi(context, null);
								}
							}
						}
					}
				});
	}

}
