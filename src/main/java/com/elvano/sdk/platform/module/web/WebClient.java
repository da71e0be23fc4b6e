/*
 * Drives a WebView's title bar from page URLs: a page may carry a Base64-encoded JSON WebTitle in
 * its extend_params query value, which sets the title text and the left and right buttons.
 * onPageStarted trims a history stack of WebTitle entries back to a revisited page, then reuses
 * the top entry, builds a first-page entry, or builds a child entry that inherits unset button
 * styles from the page below it. The title bar is applied at page start and again at page finish,
 * and the current buttons are handed to the close and right-button listeners. Load errors show
 * WebErrorLayout, whose refresh button reloads the failing URL, and any URL containing closeWin
 * finishes the activity.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.sdk.platform.common.util.DrawableUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * This is a WebViewClient.
 */
public class WebClient extends WebViewClient {

    /**
     * Matched as a substring anywhere in a URL, not as a whole URL.
     */
    public static final String CLOSE_URL = "closeWin";

    private WebLayout mLayout;
    private Activity mActivity;
    private WebView mWebView;
    private WebErrorLayout mErrorView;

    private WebTitle mCurrentWebTitle; // 当前页面的信息
    /**
     * After each page start the top entry is the page being shown; the entries below it are
     * earlier pages in visit order.
     */
    private Stack<WebTitle> mTitleStack = new Stack<WebTitle>(); // 用来存储访问过的页面信息(用来访问历史的页面信息了)

    private WebModel.OnCloseClickListener mCloseListener; // 点击关闭按钮或返回按钮的事件监听
    private WebModel.OnRightButtonClickListener mRightClickListener; // 点击右边按钮的事件监听

    /**
     * Created on the first STYLE_IMAGE right button and reused afterwards.
     */
    private BitmapUtils mBitmapUtils; // 加载右边的图标

    /**
     * Set by onReceivedError and read by the refresh button.
     */
    private String mErrorUrl;

    private static final String PARAMS = "extend_params";

    /**
     * 构造
     * @param activity Activity
     * @param layout Layout
     */
    public WebClient(Activity activity, WebLayout layout) {
        this.mActivity = activity;
        this.mLayout = layout;
        this.mErrorView = mLayout.getErrorLayout();

        this.mWebView = layout.getWebView();

        // Refresh reloads the last failing URL; onPageStarted then hides the error view again.
        mErrorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mErrorUrl);
            }
        });
    }

    /**
     * 关闭按钮的监听事件
     * @param closeListener closeListener
     */
    public void setOnCloseClickListener(WebModel.OnCloseClickListener closeListener) {
        this.mCloseListener = closeListener;
    }

    /**
     * 右边按钮的监听事件
     * @param rightClickListener rightClickListener
     */
    public void setOnRightClickListener(WebModel.OnRightButtonClickListener rightClickListener) {
        this.mRightClickListener = rightClickListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The order matters: checkStack must trim the history before loadWebTitle compares the URL
        // with the top entry. Right buttons stay hidden until onPageFinished shows them.
        mLayout.showProgressBar(true);
        checkStack(url);
        loadWebTitle(url);
        mLayout.setRightLayout(false, false); // 加载过程中不显示右边按钮

        // 页面重刷动作
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Applies the title bar again after loading; the default left style reads canGoBack once
        // more, and the answer can differ from the one seen at page start.
        setWebTitle(mCurrentWebTitle);

        mLayout.showProgressBar(false);
        mLayout.setRightLayout(true, true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Records the URL for the refresh button, shows the error layout and stops the current
        // load.
        mErrorUrl = failingUrl;
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.stopLoading();
    }

    /**
     * 加载页面相应数据，并处理窗口数据<br/>
     * <br/>
     * 处理方式有以下几种：<br/>
     * 1、进页面 <br/>
     * 2、新建子页面<br/>
     * 3、正常跳转页面<br/>
     * 4、返回上一页<br/>
     * 5、返回多页之前页面<br/>
     *
     * @param url
     */
    private void loadWebTitle(String url) {
        // Example: with stack [A, B], loading B reuses B's entry, while loading C builds a new
        // entry from C with B as its parent and pushes it, giving [A, B, C]. The third branch is
        // reached only when the URL differs from the top entry.
        WebTitle lastPageWebTitle = null;
        if (mTitleStack.size() > 0) {
            lastPageWebTitle = mTitleStack.get(mTitleStack.size() - 1);
        }
        if (mTitleStack.empty()) { // 第一次进入的时候
            mCurrentWebTitle = initFirstPage(url);
        } else if (url.equals(lastPageWebTitle.getUrl())) { // 返回到之前的页面或和之前的页面相同
            mCurrentWebTitle = lastPageWebTitle;
        } else if (!url.equals(lastPageWebTitle.getUrl())) { // 进入到子页面(必须是需要加载新的页面)
            mCurrentWebTitle = initNewPage(url, lastPageWebTitle);
        }

        setWebTitle(mCurrentWebTitle); // 设置标题栏
    }

    /**
     * 当进入一个之前的页面的时候则删除该页面级别后的所有栈元素,用来控制web的历史页面(如果不存在则说明是第一次进入到该新页面)
     * @param url url
     */
    private void checkStack(String url) {
        // indexOf relies on WebTitle equality with an entry built from the URL alone. If the page
        // is found at index i, the entries above i are popped so the page is on top: stack [A, B,
        // C] and loading B leaves [A, B]. A URL that is not in the stack leaves it unchanged.
        int index = mTitleStack.indexOf(new WebTitle(url));
        while (index >= 0 && mTitleStack.size() > index + 1) {
            mTitleStack.pop();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = false;
        // Returning true stops the WebView from loading the close URL once the activity is told to
        // finish; every other URL returns false and loads normally.
        if (!TextUtils.isEmpty(url) && url.contains(CLOSE_URL)) {
            mActivity.finish();
            flag = true;
        }
        return flag;
    }

    /**
     * 设置Title内容(左右，标题所有内容)<br/>
     * <br/>
     * 如果WebTitle不存在则表示不加载任务内容。没有其它的缺失情况。<br/>
     *
     * @param webTitle
     */
    private void setWebTitle(WebTitle webTitle) {
        // A null WebTitle leaves the bar as it was; a null or empty title text is shown as an
        // empty string.
        if (webTitle != null) {
            setLeftButton(webTitle.getLeftButton());
            setRightButton(webTitle);

            String title = webTitle.getTitle();
            title = TextUtils.isEmpty(title) ? "" : title;
            mLayout.setTitleText(title);
        }
    }

    /**
     * 初始化数据，用于第一次进入到网页时数据设置<br/>
     * <br/>
     *
     * @param url
     * @return
     */
    private WebTitle initFirstPage(String url) {
        // A URL without usable parameters gets an empty WebTitle. A missing left style becomes
        // STYLE_CUSTOM, and a missing right button or right style becomes STYLE_NONE, so
        // setLeftButton and setRightButton can unbox both styles.
        WebTitle webTitle = parseData(url);
        webTitle = webTitle == null ? new WebTitle() : webTitle;

        LeftButton leftButton = webTitle.getLeftButton();
        if (leftButton.getStyle() == null) {
            leftButton.setStyle(LeftButton.STYLE_CUSTOM);
        }

        RightButton rightButton = webTitle.getRightButton();
        if (rightButton == null || rightButton.getStyle() == null) {
            rightButton = new RightButton();
            rightButton.setStyle(RightButton.STYLE_NONE);
            webTitle.setRightButton(rightButton);
        }

        webTitle.setUrl(url);
        mTitleStack.push(webTitle);

        return webTitle;
    }

    /**
     * 初始化新页面的数据，未指定的按钮样式沿用上一页面的设置<br/>
     *
     * @param url
     * @param lastWebTitle
     * @return
     */
    private WebTitle initNewPage(String url, WebTitle lastWebTitle) {
        WebTitle webTitle = parseData(url);
        // A page without parameters keeps the last page's title and buttons, under its own url.
        if (webTitle == null) {
            webTitle = new WebTitle();
            webTitle.setTitle(lastWebTitle.getTitle());
            webTitle.setLeftButton(lastWebTitle.getLeftButton());
        }

        // An unset left style is copied from the previous page; an unset right button or right
        // style is replaced by the previous page's RightButton object itself. Since the first page
        // always has both styles set and each later page inherits them, every pushed entry ends
        // with both styles set.
        LeftButton leftButton = webTitle.getLeftButton();
        if (leftButton.getStyle() == null) {
            leftButton.setStyle(lastWebTitle.getLeftButton().getStyle());
        }

        RightButton rightButton = webTitle.getRightButton();
        if (rightButton == null || rightButton.getStyle() == null) {
            webTitle.setRightButton(lastWebTitle.getRightButton());
        }

        webTitle.setUrl(url);
        mTitleStack.push(webTitle);

        return webTitle;
    }

    private void setLeftButton(LeftButton leftButton) {
        if (leftButton != null) {
            // Unboxes the style, which both init methods set before any entry is used. Each STYLE_
            // constant maps to a (back, close) pair; any other value leaves the left layout
            // unchanged.
            int style = leftButton.getStyle();

            if (style == LeftButton.STYLE_CUSTOM) {
                setDefaultLeftButton(leftButton); // 默认样式
            } else if (style == LeftButton.STYLE_NONE) {
                setLeftButtonStyle(false, false, leftButton); // 两个都不显示
            } else if (style == LeftButton.STYLE_ONLY_BACK) {
                setLeftButtonStyle(true, false, leftButton); // 显示返回按钮
            } else if (style == LeftButton.STYLE_ONLY_CLOSE) {
                setLeftButtonStyle(false, true, leftButton); // 显示关闭按钮
            } else if (style == LeftButton.STYLE_ALL) {
                setLeftButtonStyle(true, true, leftButton); // 显示两个按钮
            }

        }
    }

    /**
     * 设置默认显示按钮的显示<br/>
     *
     * @param currentLeftButton
     */
    private void setDefaultLeftButton(LeftButton currentLeftButton) {
        // The default style always shows close, and shows back only when the WebView has history
        // to go back to.
        if (mWebView.canGoBack()) {
            setLeftButtonStyle(true, true, currentLeftButton);
        } else {
            setLeftButtonStyle(false, true, currentLeftButton);
        }
    }

    private void setLeftButtonStyle(boolean hasBack, boolean hasClose, LeftButton leftButton) {
        // setLeftLayout takes close first and back second, the reverse of this method's
        // parameters. The chosen flags are stored on the LeftButton, which is then passed to the
        // close listener; that listener must be set before any page starts.
        mLayout.setLeftLayout(hasClose, hasBack);

        leftButton.setShowBack(hasBack);
        leftButton.setShowClose(hasClose);

        if (leftButton != null) {
            mCloseListener.setLeftButton(leftButton);
        }
    }

    /**
     * 对于右边按钮的设置，包括了按钮文字和图标，并把当前的右边按钮交给点击事件监听
     *
     * @param webTitle
     */
    public void setRightButton(WebTitle webTitle) {
        RightButton rightButton = webTitle.getRightButton();

        if (rightButton != null) {
            // Unboxes the style, which the init methods always set. STYLE_TEXT shows only text,
            // STYLE_NONE clears both, and the share, more and charge styles show a bundled icon by
            // name.
            int type = rightButton.getStyle();
            if (type == RightButton.STYLE_TEXT) {
                loadRightText(rightButton.getText(), "");
            } else if (type == RightButton.STYLE_NONE) {
                loadRightText("", "");
            } else if (type == RightButton.STYLE_SHARE) {
                loadRightText("", "yz_ic_web_share");
            } else if (type == RightButton.STYLE_MORE) {
                loadRightText("", "yz_ic_web_more");
            } else if (type == RightButton.STYLE_CHARGE) { // 充值状态
                loadRightText("", "yz_ic_web_dollar");
            } else if (type == RightButton.STYLE_IMAGE) { // 用户图片加载
                // Shows the bundled more icon first, then BitmapUtils loads the page's image into
                // the same image view.
                loadRightText("", "yz_ic_web_more");

                if (mBitmapUtils == null) {
                    mBitmapUtils = new BitmapUtils(mActivity);
                }

                mBitmapUtils.display(mLayout.getRightImageView(), rightButton.getImage());
            }
        }

        // Passed even when null, so the listener always holds the current page's right button; the
        // listener must be set before pages load.
        mRightClickListener.setRightButton(rightButton);
    }

    /**
     * 设置右边按钮文字和图片显示
     *
     * @param text      文字
     * @param imagePath 图片名
     */
    private void loadRightText(String text, String imagePath) {
        // Text is shown only when non-empty; an image is shown only when a name is given,
        // otherwise it is cleared and hidden.
        mLayout.setRightText(TextUtils.isEmpty(text) ? "" : text, !TextUtils.isEmpty(text));

        if (!TextUtils.isEmpty(imagePath)) {
            mLayout.setRightImage(DrawableUtils.getDrawable(mActivity, imagePath), true);
        } else {
            mLayout.setRightImage(null, false);
        }
    }

    /**
     * 解析 url 中的参数
     *
     * @return WebTitle
     */
    protected WebTitle parseData(String url) {
        // Only URLs containing extend_params are parsed. The whole URL is URL-decoded and split
        // into query pairs, then the extend_params value is Base64-decoded and parsed as JSON into
        // a WebTitle. A missing value, or one that fails to decode or parse, leaves null, which
        // callers treat as no settings.
        WebTitle webTitle = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(PARAMS)) {
                String decodeUrl;
                try {
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return webTitle;
                }

                Map<String, String> paramsMap = parseUrlParam(decodeUrl);
                if (paramsMap != null) {
                    String title = paramsMap.get(PARAMS);
                    try {
                        byte[] params = Base64.decode(title, Base64.DEFAULT);
                        webTitle = JsonUtils.parseObject(params, WebTitle.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return webTitle;
    }

    // get 请求的url，将参数存在map中
    private Map<String, String> parseUrlParam(String url) {
        int index = url.indexOf('?');
        index = index + 1;
        if (index > 0 && index < url.length()) {
            String params = url.substring(index);
            String[] paramArray = params.split("&");
            Map<String, String> map = new HashMap<String, String>();
            for (String param : paramArray) {
                index = param.indexOf("=");
                if (index > 0 && index + 1 < param.length()) {
                    map.put(param.substring(0, index), param.substring(index + 1));
                }
            }
            return map;
        }

        return null;
    }

}
