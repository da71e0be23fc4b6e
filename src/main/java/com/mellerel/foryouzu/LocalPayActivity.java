/*
 * Screen opened by localPay that starts the SDK payment for the order in its Intent and reports
 * cancel or timeout to the framework.
 */
package com.mellerel.foryouzu;

import android.app.Activity;
import android.os.Bundle;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.sdk.platform.SdkManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * When the screen comes back into view after leaving it, the payment counts as cancelled; a
 * five-second timer reports a timeout unless onPause stops it first.
 */
public class LocalPayActivity  extends Activity{
	
	/**
	 * Holds the most recently created instance so static PayActivityExit can finish it. It is
	 * null until the first onCreate and again once that instance is destroyed.
	 */
	private static LocalPayActivity act=null;
	/**
	 * False until the first onResume right after onCreate, so only a later return to this screen
	 * counts as a cancel.
	 */
	private boolean hasResumed=false;
	private Timer timer=null;
	private String msg=null;
	private int code=-1;
	private String TAG="OppoMelleRelImpl";
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MelleRelLog.e("result", "onCreate");
		// The timer starts before the SDK pay call, so the five seconds also cover the time until
		// the pay screen appears.
		startTimeoutTimer();
		act=this;
		// The amount defaults to 0 when missing and reaches the SDK as a string, so 600 becomes
		// "600".
		int amount = getIntent().getIntExtra("amount", 0);
		String orderId = getIntent().getStringExtra("orderId");//这是由服务器生成的，传到这边获取就可以了
		String productName = getIntent().getStringExtra("productName");
		String customData = getIntent().getStringExtra("customData");
		
		SdkManager.getInstance().pay(this, String.valueOf(amount), productName, orderId, customData);
					
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MelleRelLog.e("result", "onResume");
		// The first resume only sets the flag; each later one reports PAY_BACK and closes the
		// screen.
		if(!hasResumed)
		{
			hasResumed=true;
		}
		else
		{
			msg="点击返回，取消支付";
			code=ErrorCode.PAY_BACK;
			CallBackListenerManager.getInstance().callPayResult(msg, code);
			this.finish();		
		}		
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MelleRelLog.e("result", "onPause");
		// Pausing before the fifth tick stops the countdown, so no timeout is reported afterwards.
		timer.cancel();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		MelleRelLog.e("result", "onDestroy");
		// Clears the static reference only if it still points to this instance, so a newer
		// instance stays reachable.
		if(act==this)
		{
			act=null;
		}
	}
	
	/**
	 * Finishes the current pay screen from static code; it does nothing when none exists.
	 */
	public static void PayActivityExit()
	{
		if(act!=null)
		{
			act.finish();
		}
	}
	
	private void startTimeoutTimer(){
		timer=new Timer();
		final TimerTask t = new TimerTask() {
			// Counts down on each tick, so the timeout fires on the fifth run.
			int time=5;
			
			@Override
			public void run() {
				time--;
				MelleRelLog.e("result", "time==>"+time);
				if(time==0)
				{
					timer.cancel();
					msg="请求超时！";
					code=ErrorCode.PAY_TIMEOUT;
					CallBackListenerManager.getInstance().callPayResult(msg, code);
					finish();    	
				}			
			}
		};
		// The first run comes after 1000 ms and then one every 1000 ms, so the timeout fires about
		// five seconds after onCreate.
		timer.schedule(t, 1000, 1000);
	}

}
