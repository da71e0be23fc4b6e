/*
 * Drives the notice screen inside SdkActivity. It builds NoticeLayout, loads the first page
 * through NoticeManager, and switches between the refreshable list and an embedded web page when
 * an item is tapped. Refresh and pull-up both go through refreshData, whose callback routes the
 * result by request type. The static RefreshLayout.requestable flag is cleared before a pull-up
 * and set back when it finishes either way. List audio is paused when a page opens and on pause,
 * and the shared AudioPlayer is destroyed with the screen.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.log.LogCollector;
import com.elvano.sdk.log.LogInfo;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.ErrorLayout;
import com.elvano.sdk.platform.module.notice.layout.NoticeLayout;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.RefreshLayout;
import com.elvano.sdk.platform.module.notice.layout.TitleLayout;
import com.elvano.sdk.platform.module.notice.layout.WebLayout;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;

import java.util.List;

public class NoticeModel extends BaseModel {

    private TitleLayout mTitleLayout;
    private ProgressBar mProgressBar;
    private ErrorLayout mErrorLayout;
    private RefreshLayout mRefreshLayout;
    private RefreshAdapter mAdapter;
    private WebLayout mWebLayout;

    public NoticeModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        InitConfig config = SdkConfig.getInstance().getNoticeConfig();
        // The config name is passed to NoticeLayout when present; a missing config gives null.
        NoticeLayout layout = new NoticeLayout(activity,(config!=null ? config.getName():null));
        mSdkActivity.setContentView(layout);

        mTitleLayout = layout.getTitleLayout();
        mTitleLayout.setBackClickListener(onBackListener);
        mTitleLayout.setCloseClickListener(onCloseListener);

        mProgressBar = layout.getProgressBar();

        mErrorLayout = layout.getErrorLayout();
        mErrorLayout.setErrorListener(onErrorListener);

        mRefreshLayout = layout.getRefreshLayout();
        mAdapter = mRefreshLayout.getAdapter();
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
        mAdapter.setOnItemClickListener(onItemClickListener);

        mWebLayout = layout.getWebLayout();
        // The web client drives the shared progress bar while a page loads.
        mWebLayout.getWebClient().setProgressBar(mProgressBar);

        initData();

        LogCollector.save(LogInfo.internalNormal("YZSDK_OpenNotice"));
    }

    private void initData() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Offset 0 with the refresh type, so clearRepeat compares against id 0 and keeps any list
        // whose first id is positive.
        NoticeManager.getInstance().requestList(mSdkActivity, 0, RefreshLayout.TYPE_REFRESH, new onRequestListCallback() {
            @Override
            public void onSuccess(List<Notice> list) {

                mProgressBar.setVisibility(View.GONE);
                // May receive null when the manager has no site id or nothing newer came back.
                mAdapter.refreshData(list);

            }

            @Override
            public void onFailed(HttpException e, String msg) {

                mProgressBar.setVisibility(View.GONE);
                // The error view's click handler hides it again and retries initData.
                mErrorLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().pause();
        // Pausing also closes any open web page, so the screen comes back on the list.
        onBackListener.onClick(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioItem.onResume();
    }

    @Override
    public boolean onBackPressed() {

        boolean isIntercept = false;

        // The list is hidden only while a web page is shown, so a hidden list means back closes
        // the page instead of the screen.
        if (View.GONE == mRefreshLayout.getVisibility()) {
            AudioItem.onResume();
            mTitleLayout.setVisible(View.GONE, View.VISIBLE);
            mWebLayout.reset();
            mWebLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            isIntercept = true;
        }

        // True when a page was closed here; false leaves the back press to the caller.
        return isIntercept;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player; the next getInstance builds a new one.
        AudioPlayer.getInstance().destroy();
    }

    private RefreshLayout.onRefreshListener onRefreshListener = new RefreshLayout.onRefreshListener() {
        @Override
        public void onRefresh(int id) {
            refreshData(id, RefreshLayout.TYPE_REFRESH);
        }

        @Override
        public void onPullup(int id) {
            // Cleared before the request and set back by both pull-up branches in refreshData.
            RefreshLayout.requestable = false;
            refreshData(id, RefreshLayout.TYPE_PULLUP);
        }

    };

    public void refreshData(int id, final int type) {

        NoticeManager.getInstance().requestList(mSdkActivity, id, type, new onRequestListCallback() {
            @Override
            public void onSuccess(List<Notice> list) {
                if (RefreshLayout.TYPE_REFRESH == type) {
                    // Stops the refresh indicator whether or not anything new arrived.
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.refreshData(list);
                } else if (RefreshLayout.TYPE_PULLUP == type) {
                    mAdapter.pullupData(list);
                    RefreshLayout.requestable = true;
                }
            }

            @Override
            public void onFailed(HttpException error, String msg) {
                if (RefreshLayout.TYPE_REFRESH == type) {
                    mRefreshLayout.setRefreshing(false);
                } else if (RefreshLayout.TYPE_PULLUP == type) {
                    RefreshLayout.requestable = true;
                }
            }
        });
    }

    private RefreshAdapter.onItemClickListener onItemClickListener = new RefreshAdapter.onItemClickListener() {

        @Override
        public void onItemClick(String url) {

            AudioPlayer.getInstance().pause();

            mRefreshLayout.setVisibility(View.GONE);
            // Switches the title bar to its web-page state; onBackListener applies the reverse
            // pair.
            mTitleLayout.setVisible(View.VISIBLE, View.GONE);
            mWebLayout.setVisibility(View.VISIBLE);
            mWebLayout.setLoadUrl(url);

        }
    };

    private View.OnClickListener onErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mErrorLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            initData();
        }
    };

    private View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mWebLayout.reset();
            if (null != mSdkActivity)
                mSdkActivity.finish();
        }
    };

    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores list audio as the page closes; onBackPressed repeats these same steps.
            AudioItem.onResume();
            mTitleLayout.setVisible(View.GONE, View.VISIBLE);
            mWebLayout.reset();
            mWebLayout.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    };

    public interface onRequestListCallback {
        void onSuccess(List<Notice> list);

        void onFailed(HttpException e, String msg);
    }
}
