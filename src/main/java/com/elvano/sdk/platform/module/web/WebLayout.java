/*
 * Builds the web page screen: a title bar across the top, a WebView filling the space below it, a
 * looping loading animation centred on screen, and an error layout that starts hidden and covers
 * the same area as the WebView. The WebView and error layout are placed under the title through
 * the shared ID_TITLE id. Because RelativeLayout draws children in the order they are added, the
 * progress bar and error layout draw above the page. Most public methods pass straight through to
 * WebTitleLayout, so callers change the title bar only through this class.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;

public class WebLayout extends RelativeLayout {

	/**
	 * Used both as the title's view id and as the anchor of the BELOW rules, so the rules find the
	 * title only while these two uses agree.
	 */
	private final int ID_TITLE = 0x01;

	private WebTitleLayout mWebTitle;

	private WebView mWebView;

	private ProgressBar mProgressBar;

	private WebErrorLayout mWebErrorLayout;

	public WebLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs once from the constructor; every other method reads the four fields set here, so none
	 * of them may be called before construction finishes.
	 */
	private void init(Context context) {
		mWebTitle = createWebTitle(context);
		mWebTitle.setId(ID_TITLE);
		mWebView = createWebView(context);
		mProgressBar = createProgressBar(context);
		mWebErrorLayout = createErrorLayout(context);
		// Order of adding decides drawing order: the web view draws above the title, and the
		// spinner and error layout draw above the web view.
		addView(mWebTitle);
		addView(mWebView);
		addView(mProgressBar);
		addView(mWebErrorLayout);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
	}

	private WebErrorLayout createErrorLayout(Context context) {
		WebErrorLayout webErrorLayout = new WebErrorLayout(context);
		webErrorLayout.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Same size and anchor as the web view, so when shown it replaces the page area and leaves
		// the title bar usable.
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		webErrorLayout.setLayoutParams(params);
		return webErrorLayout;
	}

	public WebTitleLayout createWebTitle(Context context) {
		return new WebTitleLayout(context);
	}

	public WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		webView.setLayoutParams(params);
		return webView;
	}

	/**
	 * Builds an indeterminate spinner whose drawable is a hand-built frame animation instead of
	 * the platform default.
	 */
	public ProgressBar createProgressBar(Context context) {
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		AnimationDrawable drawable = new AnimationDrawable();
		// Not one-shot, so the six frames repeat for as long as the bar is visible: 6 frames of
		// 100 ms make one 600 ms cycle.
		drawable.setOneShot(false);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading1"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading2"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading3"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading4"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading5"), 100);
		drawable.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading6"), 100);
		progressBar.setIndeterminateDrawable(drawable);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		return progressBar;
	}

	/**
	 * Controls which of the close and back icons appear at the left of the title bar; both start
	 * hidden.
	 */
	public void setLeftLayout(boolean isCloseVisible, boolean isBackVisible) {
		mWebTitle.setCloseVisible(isCloseVisible);
		mWebTitle.setBackVisible(isBackVisible);
	}

	public void setLeftListener(View.OnClickListener closeListener, View.OnClickListener backListener) {
		mWebTitle.setLeftListener(closeListener, backListener);
	}

	public void setRightText(String text, boolean isVisible) {
		mWebTitle.setRightText(text, isVisible);
	}

	public void setRightImage(Drawable drawable, boolean isVisible) {
		mWebTitle.setRightDrawable(drawable, isVisible);
	}

	public ImageView getRightImageView() {
		return mWebTitle.getRightImageView();
	}

	public void setRightLayout(boolean isTextVisible, boolean isImageVisible) {
		mWebTitle.setRightVisible(isTextVisible, isImageVisible);
	}

	public void setRightClickListener(OnClickListener listener) {
		mWebTitle.setRightClickListener(listener);
	}

	/**
	 * Returns true when a visible back or close button took the press, and false when neither is
	 * shown.
	 */
	public boolean onBackPressed() {
		return mWebTitle.onBackPressed();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden spinner takes no space in the layout.
	 */
	public void showProgressBar(boolean isShow) {
		mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setTitleText(String text) {
		mWebTitle.setTitle(text);
	}

	public WebView getWebView() {
		return mWebView;
	}

	public WebErrorLayout getErrorLayout() {
		return mWebErrorLayout;
	}
}
