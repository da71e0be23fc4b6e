/*
 * Describes the web screen's right title button. style selects one of the STYLE_ constants, text
 * and image give the button's content, and isLocalFunction decides whether action is a local
 * function or a URL.
 */
package com.elvano.sdk.platform.module.web;

import com.elvano.android.framework.json.annotation.JSONField;

public class RightButton {

    public final static int STYLE_NONE = 0;
    public final static int STYLE_MORE = 1;
    public final static int STYLE_TEXT = 2;
    public final static int STYLE_IMAGE = 3;
    public final static int STYLE_CHARGE = 4;
    public final static int STYLE_SHARE = 5;

    /**
     * An Integer rather than an int, so an unset style is null and can be told apart from
     * STYLE_NONE.
     */
    private Integer style;
    private String text;
    private String image;
    private String action;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 本地功能形如 "x:tel:4001234567"（三段，无 "//"），其余 action 作为网址加载
     */
    @JSONField(serialize = false)
    public boolean isLocalFunction() {
        return action != null && !action.contains("//") && action.split(":").length == 3;
    }

}
