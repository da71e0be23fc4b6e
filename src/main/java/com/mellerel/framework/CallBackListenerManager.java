/*
 * Each call...Result method logs its arguments through MelleRelLog, then forwards them to one
 * stored listener if it is set. Where the listener's signature differs, the arguments are
 * reordered; for example, msg, code becomes code, msg for init and pay. Init and version-check
 * results share the init listener, and pay results and order ids share the pay listener.
 */
package com.mellerel.framework;

import com.mellerel.framework.callbacklistener.IExitCallBack;
import com.mellerel.framework.callbacklistener.ILoginCallBack;
import com.mellerel.framework.callbacklistener.ILogoutCallBack;
import com.mellerel.framework.callbacklistener.IOtherFunctionCallBack;
import com.mellerel.framework.callbacklistener.IPayCallBack;
import com.mellerel.framework.callbacklistener.IPlatformInitCallBack;
import com.mellerel.framework.callbacklistener.IUpGradeGuestCallBack;
import com.mellerel.framework.util.MelleRelLog;

/**
 * 保存游戏注册的回调，平台模块通过 call*Result 把结果交给游戏。每种回调只保留最后注册的一个，
 * 结果在调用者的线程上交出；没有注册时只记日志。
 */
public class CallBackListenerManager {
	/**
	 * The simple class name is used as the tag on every log line here.
	 */
	private static String sLogTag = CallBackListenerManager.class.getSimpleName();
	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static CallBackListenerManager sInstance = null;

	private IPlatformInitCallBack mPlatformInitCallBack;
	private ILogoutCallBack mLogoutCallBack;
	private ILoginCallBack mLoginCallBack;
	private IPayCallBack mPayCallBack;
	private IExitCallBack mExitCallBack;
	private IUpGradeGuestCallBack mUpGradeGuestCallBack;
	private IOtherFunctionCallBack mOtherFunctionCallBack;

	/**
	 * Synchronized so that two threads making the first call still get the same instance.
	 */
	public static synchronized CallBackListenerManager getInstance() {
		if (sInstance == null) {
			sInstance = new CallBackListenerManager();
		}
		return sInstance;
	}

	/**
	 * Passing null clears the slot, and matching results are then only logged.
	 */
	public void setPlatformInitCallBack(IPlatformInitCallBack callBack) {
		mPlatformInitCallBack = callBack;
	}

	public void setLogoutCallBack(ILogoutCallBack callBack) {
		mLogoutCallBack = callBack;
	}

	public void setLoginCallBack(ILoginCallBack callBack) {
		mLoginCallBack = callBack;
	}

	public void setPayCallBack(IPayCallBack callBack) {
		mPayCallBack = callBack;
	}

	public void setExitCallBack(IExitCallBack callBack) {
		mExitCallBack = callBack;
	}

	public void setUpGradeGuestCallBack(IUpGradeGuestCallBack callBack) {
		mUpGradeGuestCallBack = callBack;
	}

	public void setOtherFunctionCallBack(IOtherFunctionCallBack callBack) {
		mOtherFunctionCallBack = callBack;
	}

	public void callPlatformInitResult(String msg, int code) {
		// Logged before the null check, so results are traced even when no listener is set.
		MelleRelLog.d(sLogTag, "callPlatformInitResult code=" + code + " msg=" + msg);
		if (mPlatformInitCallBack != null) {
			// The init listener receives code before msg.
			mPlatformInitCallBack.OnInitedCallback(code, msg);
		}
	}

	public void callCheckVersionResult(String msg, int code, int updateType) {
		// msg is left out of this log line, unlike the init and login lines.
		MelleRelLog.d(sLogTag, "callCheckVersionResult code=" + code + " updateType=" + updateType);
		if (mPlatformInitCallBack != null) {
			// Version results go to the init listener, with updateType as a third value.
			mPlatformInitCallBack.OnCheckVersionCallback(code, msg, updateType);
		}
	}

	public void callLoginResult(String msg, int code) {
		MelleRelLog.d(sLogTag, "callLoginResult code=" + code + " msg=" + msg);
		if (mLoginCallBack != null) {
			mLoginCallBack.onFinished(msg, code);
		}
	}

	/** 没有登出方式时第三个参数为 0 */
	public void callLogoutResult(String msg, int code) {
		callLogoutResult(msg, code, 0);
	}

	public void callLogoutResult(String msg, int code, int logoutType) {
		MelleRelLog.d(sLogTag, "callLogoutResult code=" + code + " type=" + logoutType);
		if (mLogoutCallBack != null) {
			mLogoutCallBack.onFinished(msg, code, logoutType);
		}
	}

	public void callPayResult(String msg, int code) {
		MelleRelLog.d(sLogTag, "callPayResult code=" + code + " msg=" + msg);
		if (mPayCallBack != null) {
			// The pay listener receives code first, while the login, logout, exit and upgrade
			// listeners receive msg first.
			mPayCallBack.OnFinished(code, msg);
		}
	}

	public void callGetOrderIdSuccessResult(String msg, int code, String orderId) {
		MelleRelLog.d(sLogTag, "callGetOrderIdSuccessResult code=" + code + " orderId=" + orderId);
		if (mPayCallBack != null) {
			// Order-id results go to the pay listener, so a game gets both through one
			// registration.
			mPayCallBack.OnGetOrderIdSuccess(code, msg, orderId);
		}
	}

	public void callExitGameResult(String msg, int code) {
		MelleRelLog.d(sLogTag, "callExitGameResult code=" + code);
		if (mExitCallBack != null) {
			mExitCallBack.onFinished(msg, code);
		}
	}

	public void callUpGradeGuestResult(String msg, int code) {
		MelleRelLog.d(sLogTag, "callUpGradeGuestResult code=" + code);
		if (mUpGradeGuestCallBack != null) {
			mUpGradeGuestCallBack.onFinished(msg, code);
		}
	}

	public void callOtherFunctionResult(String functionName, String result, int code) {
		MelleRelLog.d(sLogTag, "callOtherFunctionResult " + functionName + " code=" + code);
		if (mOtherFunctionCallBack != null) {
			// functionName comes first, so one listener can serve several functions and tell their
			// results apart.
			mOtherFunctionCallBack.onFinished(functionName, result, code);
		}
	}
}
