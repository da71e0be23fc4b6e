/*
 * Holds the left title-bar button settings for a web page, filled from JSON through the JSONField
 * key mapping. style selects one of the STYLE_ constants, and the close_* fields carry an optional
 * confirmation prompt. showBack and showClose are transient runtime flags that WebClient sets when
 * it applies the style; they are not parsed data.
 */
package com.elvano.sdk.platform.module.web;

import com.elvano.android.framework.json.annotation.JSONField;

public class LeftButton {

    public final static int STYLE_CUSTOM = -1;
    public final static int STYLE_NONE = 0;
    public final static int STYLE_ONLY_BACK = 1;
    public final static int STYLE_ONLY_CLOSE = 2;
    public final static int STYLE_ALL = 3;

    /**
     * Nullable so that an absent style can be told apart from STYLE_NONE; WebClient replaces null
     * with STYLE_CUSTOM on the first page, or with the previous page's style.
     */
    private Integer style;
    @JSONField(name = "close_confirm")
    private int closeConfirm;
    @JSONField(name = "close_title")
    private String closeTitle;
    @JSONField(name = "close_message")
    private String closeMessage;
    @JSONField(name = "inherit")
    private Integer extend;

    /**
     * transient keeps these display flags out of serialization.
     */
    private transient boolean showClose;
    private transient boolean showBack;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public int getCloseConfirm() {
        return closeConfirm;
    }

    public void setCloseConfirm(int closeConfirm) {
        this.closeConfirm = closeConfirm;
    }

    public String getCloseTitle() {
        return closeTitle;
    }

    public void setCloseTitle(String closeTitle) {
        this.closeTitle = closeTitle;
    }

    public String getCloseMessage() {
        return closeMessage;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    /**
     * True only when close_confirm is exactly 1; any other value, including the default 0, means
     * no prompt. serialize = false keeps it from being written out as a field.
     */
    @JSONField(serialize = false)
    public boolean needConfirm() {
        return closeConfirm == 1;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public Integer getExtend() {
        return extend;
    }

    public void setExtend(Integer extend) {
        this.extend = extend;
    }

}
