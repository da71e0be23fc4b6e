/*
 * Sets up and runs a web page screen inside an SdkActivity. The constructor makes a WebLayout the
 * activity's content, configures the WebView (JavaScript, storage, cookies, multiple windows),
 * exposes a WebAppInterface to page scripts under the name "yzsdk", installs a WebClient and loads
 * the "url" extra from the intent. The same close and right button listener objects go to both the
 * WebClient and the title bar, so a LeftButton or RightButton set on them through their setters
 * governs later clicks on the bar. The back key is routed through the title bar's left buttons.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;

public class WebModel extends BaseModel {

	private WebLayout mLayout;

	private WebClient mWebClient;

	private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();

	private OnRightButtonClickListener mOnRightButtonClickListener = new OnRightButtonClickListener();

	private PayExitDialog mExitDialog;

	private WebView mWebView;

	private WebAppInterface mWebAppInterface;

	private final String ACTION_TEL = "tel";

	public WebModel(final SdkActivity activity, Intent intent) {
		super();
		mSdkActivity = activity;
		mLayout = new WebLayout(activity);
		mSdkActivity.setContentView(mLayout);
		mWebClient = new WebClient(mSdkActivity, mLayout);
		mWebClient.setOnCloseClickListener(mOnCloseClickListener);
		mWebClient.setOnRightClickListener(mOnRightButtonClickListener);
		mWebView = mLayout.getWebView();
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		// replaceAll treats "Linux" as a regex and swaps every occurrence, e.g. "Mozilla/5.0
		// (Linux; Android 10)" becomes "Mozilla/5.0 (IOS; Android 10) yzsdk/android" after the
		// next line.
		String newAgent = OtherUtils.getUserAgent(mSdkActivity).replaceAll("Linux", "IOS");
		newAgent = newAgent + " yzsdk/android";
		setting.setUserAgentString(newAgent);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setSaveFormData(true);
		setting.setSavePassword(true);
		CookieManager.getInstance().setAcceptCookie(true);
		setting.setSupportMultipleWindows(true);
		setting.setAppCacheEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		mWebAppInterface = new WebAppInterface(mWebView, mSdkActivity);
		// Page scripts reach this object through the global name "yzsdk"; renaming it breaks every
		// page that calls it.
		mWebView.addJavascriptInterface(mWebAppInterface, "yzsdk");
		mWebView.setWebViewClient(mWebClient);
		String url = intent.getStringExtra("url");
		mWebView.loadUrl(url);
		// mOnBackClickListener is declared below the constructor, but field initialisers run
		// before the constructor body, so it is already set here.
		mLayout.setLeftListener(mOnCloseClickListener, mOnBackClickListener);
		mLayout.setRightClickListener(mOnRightButtonClickListener);

	}

	private View.OnClickListener mOnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no history the click does nothing; it never closes the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
	};

	@Override
	public boolean onBackPressed() {
		return mLayout.onBackPressed();
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards, so the button labels are set once
	 * while title and note are replaced on every call.
	 */
	private void showDialog(String title, String msg) {
		if (mExitDialog == null) {
			mExitDialog = new PayExitDialog(mSdkActivity);
			mExitDialog.setButtonText("取消", "确定");
		}
		mExitDialog.setTitle(title);
		mExitDialog.setNote(msg);
		mExitDialog.show();
	}

	/**
	 * With no LeftButton attached, needConfirm is false and a click finishes the activity at once.
	 */
	public class OnCloseClickListener implements View.OnClickListener {

		private LeftButton leftButton;

		public OnCloseClickListener() {

		}

		public OnCloseClickListener(LeftButton button) {
			leftButton = button;
		}

		public void setLeftButton(LeftButton button) {
			leftButton = button;
		}

		public boolean needConfirm() {
			return (leftButton != null) ? leftButton.needConfirm() : false;
		}

		@Override
		public void onClick(View v) {
			if (needConfirm()) {
				showDialog(leftButton.getCloseTitle(), leftButton.getCloseMessage());
			} else {
				mSdkActivity.finish();
			}

		}
	}

	public class OnRightButtonClickListener implements View.OnClickListener {

		private RightButton rightButton;

		public OnRightButtonClickListener() {

		}

		public OnRightButtonClickListener(RightButton button) {
			rightButton = button;
		}

		public void setRightButton(RightButton button) {
			rightButton = button;
		}

		@Override
		public void onClick(View v) {
			if (rightButton != null) {
				if (rightButton.isLocalFunction()) {
					// A local action must split into exactly three parts with "tel" in the middle,
					// e.g. "a:tel:123" dials "123"; "a:tel:" loses its trailing empty part, has
					// length 2 and is ignored.
					String[] arr = rightButton.getAction().split(":");
					if (arr != null && arr.length == 3 && ACTION_TEL.equals(arr[1])) {
						mWebAppInterface.tel(arr[2]);
					}
				} else {
					// Any other non-empty action is loaded as a URL in the same WebView; a null
					// RightButton or empty action makes the click do nothing.
					if (!TextUtils.isEmpty(rightButton.getAction())) {
						mWebView.loadUrl(rightButton.getAction());
					}
				}
			}
		}
	}
}
