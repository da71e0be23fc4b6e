/*
 * Root container for the notice screen: a title bar on top and, below it, the pull-to-refresh
 * list, the web page, the error page and a centered loading spinner, all stacked in one
 * RelativeLayout. The web and error views start GONE, so the list shows first; callers switch
 * between them by toggling visibility through the getters. The children that hang below the title
 * find it through ID_TITLE, so the title must carry that id before layout runs.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;

/**
 * 
 * 根布局(用来将页面所有布局都添加进来)
 * 
 **/
public class NoticeLayout extends RelativeLayout {
	private TitleLayout mTitleView;
	private ProgressBar mProgressBar;
	private ErrorLayout mErrorLayout;
	private RefreshLayout mRefreshLayout;
	private WebLayout mWebLayout;
	/**
	 * Id given to the title bar and used by the BELOW rules of the three full-size children; it
	 * only needs to be unique among this layout's children.
	 */
	private final int ID_TITLE = 1;

	public NoticeLayout(Context context, String title) {
		super(context);
		init(context, title);
	}

	private void init(Context context, String title) {
		/** TitleLayout **/
		mTitleView = new TitleLayout(context, title);
		// Without this id the BELOW rules would not find the title and the content would overlap
		// it.
		mTitleView.setId(ID_TITLE);
		/** ProgressBar **/
		mProgressBar = createProgressBar(context);
		/** ErrorLayout **/
		mErrorLayout = createErrorLayout(context);
		/** RefreshLayout **/
		mRefreshLayout = createRefreshView(context);
		/** WebLayout **/
		mWebLayout = createWebView(context);
		/** add layout **/
		addView(mTitleView);/** title **/
		// Add order is drawing order: later children draw on top, so the spinner covers everything
		// and the error page covers the web view when both are visible.
		addView(mRefreshLayout);
		addView(mWebLayout);/** web **/
		addView(mErrorLayout);/** error **/
		addView(mProgressBar);/** ProgressBar **/
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Asks to fill whatever parent this root is attached to.
		setLayoutParams(params);

	}
/**  刷新页面**/
	private RefreshLayout createRefreshView(Context context) {
		RefreshLayout refreshLayout = new RefreshLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		refreshLayout.setLayoutParams(params);
		return refreshLayout;
	}
/** web页面**/
	private WebLayout createWebView(Context context) {
		WebLayout webLayout = new WebLayout(context);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		webLayout.setLayoutParams(params);
		webLayout.setVisibility(View.GONE);
		return webLayout;
	}
/** 断网情况下 显示的页面信息**/
	private ErrorLayout createErrorLayout(Context context) {
		ErrorLayout errorLayout = new ErrorLayout(context);
		// Hidden at start; callers show it through getErrorLayout.
		errorLayout.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, ID_TITLE);
		errorLayout.setLayoutParams(params);
		return errorLayout;

	}
/** 进度条页面**/
	private ProgressBar createProgressBar(Context context) {
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		// Six looping frames at 100 ms each, so one spin cycle takes 600 ms.
		AnimationDrawable ad = new AnimationDrawable();
		ad.setOneShot(false);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading1"), 100);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading2"), 100);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading3"), 100);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading4"), 100);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading5"), 100);
		ad.addFrame(DrawableUtils.getDrawable(context, "yz_ic_web_loading6"), 100);
		progressBar.setIndeterminateDrawable(ad);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered in the whole container, title bar included, since no BELOW rule is set.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		return progressBar;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public ErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	public RefreshLayout getRefreshLayout() {
		return mRefreshLayout;
	}

	public WebLayout getWebLayout() {
		return mWebLayout;
	}

	public TitleLayout getTitleLayout() {
		return mTitleView;
	}
}
