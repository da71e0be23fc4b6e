/*
 * Hosts one WebView in a FrameLayout and configures it in the constructor: JavaScript, DOM and
 * database storage, cookies, multiple windows and a wide viewport are switched on, and a WebClient
 * is installed as its page client. Callers load pages with setLoadUrl, reach the client through
 * getWebClient and blank the page with reset.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvano.android.framework.util.OtherUtils;
import com.elvano.sdk.platform.module.notice.WebClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebLayout extends FrameLayout {
	private Context mContext;
	private WebView mWebView;
	private WebClient mWebClient;

	public WebLayout(Context context) {
		super(context);
		mContext = context;

		mWebView = new WebView(context);
		/* Start Webview */

		mWebClient = new WebClient(mContext);
		WebSettings webSettings = mWebView.getSettings();
		// Starts from the app's user agent, replaces each occurrence of Linux with IOS (replaceAll
		// reads its first argument as a regex, here a plain word) and appends a yzsdk/android
		// marker.
		String userAgent = OtherUtils.getUserAgent(mContext).replaceAll("Linux", "IOS");
		userAgent = userAgent + " yzsdk/android";
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString(userAgent);
		webSettings.setUseWideViewPort(true);
		// With the wide viewport, pages open zoomed out to fit their full width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		// CookieManager is process-wide, so this enables cookies for every WebView in the app, not
		// just this one.
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Pages always load from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		addView(mWebView);
	}

	public WebClient getWebClient() {
		return mWebClient;
	}

	public void setLoadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void reset() {
		if (mWebView != null)
			mWebView.loadData("", "text/html", "utf-8");
	}
}
