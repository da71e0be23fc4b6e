package com.elvano.android.framework.bitmap;

import android.graphics.drawable.Drawable;

/**
 * How BitmapUtils shows an image: the drawable while it loads, the one when it cannot be had, and
 * whether it keeps its full size (else it is scaled down to the screen).
 */
public class BitmapDisplayConfig {
    /**
     * All fields start unset, with no drawables and showOriginal false. By default images are
     * therefore scaled down to the screen.
     */
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private boolean showOriginal;

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadFailedDrawable() {
        return loadFailedDrawable;
    }

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }
}
