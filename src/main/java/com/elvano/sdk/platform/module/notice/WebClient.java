/*
 * Manages page loads in the notice web view. The optional progress bar is shown when a page starts
 * and hidden when it finishes. WebView loads http and https links itself, and every other link is
 * sent out as an ACTION_VIEW intent through the stored Context.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebViewClient of the notice screen's in-page web view: shows the screen's progress bar while a
 * page loads, loads http(s) links in place and hands other schemes (tel:, mailto:, app links) to
 * the system.
 */
public class WebClient extends WebViewClient {

    /**
     * Used only to start activities for links that are not http or https; the NEW_TASK flag lets a
     * non-activity context start them.
     */
    private Context mContext;
    /**
     * Null until setProgressBar is called, and both page callbacks skip the bar while it is null.
     */
    private ProgressBar mProgressBar;

    public WebClient(Context context) {
        mContext = context;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
