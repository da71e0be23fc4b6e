/*
 * Wraps a ListView in a SwipeRefreshLayout and turns gestures into paging requests: pulling down
 * asks for data newer than the first notice id, and coming to rest on the last row asks for the
 * next page using the adapter's received count. Both requests go to the single onRefreshListener
 * the caller installs, and the results must be pushed back through getAdapter().
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvano.sdk.platform.constant.Color;

/**
 * 可下拉刷新上拉刷新滑动控件 具有头和加载动画
 **/
public class RefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

	public static final int TYPE_REFRESH = 1;
	public static final int TYPE_PULLUP = 2;
	/**
	 * Static, so shared by every instance; while false, scroll-end pull-up requests are
	 * suppressed.
	 */
	public static boolean requestable = true;
	private ListView mListView;
	private RefreshAdapter mAdapter;
	private onRefreshListener mOnRefreshListener;

	public RefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		setColorSchemeColors(0xFFffa72b);
		setDistanceToTriggerSync(100);
		setSize(SwipeRefreshLayout.DEFAULT);
		setBackgroundColor(Color.ANNOUN_BACKGROUND);
		// Registers this class for the swipe gesture; the caller's listener is a separate
		// interface with the same method name, set through the overload below.
		setOnRefreshListener(this);
		mListView = new ListView(context);
		mAdapter = new RefreshAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
		mListView.setBackgroundColor(Color.TRANSPARENT);
		mListView.setOverScrollMode(OVER_SCROLL_NEVER);
		mListView.setClickable(false);
		mListView.setFocusable(false);
		addView(mListView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once scrolling has stopped with the last row, the footer, visible,
				// not during a fling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
					// Also requires the footer to be in TYPE_REFRESH, so no request is sent after
					// a short page.
					if (mOnRefreshListener != null && mAdapter.isLoading() && requestable) {
						mOnRefreshListener.onPullup(mAdapter.getOldId());
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public RefreshAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void onRefresh() {
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(mAdapter.getNewId());
	}

	public void setOnRefreshListener(onRefreshListener listener) {
		this.mOnRefreshListener = listener;
	}

	public interface onRefreshListener {
		void onRefresh(int newId);

		void onPullup(int oldId);
	}

}
