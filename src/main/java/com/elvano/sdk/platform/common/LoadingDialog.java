/*
 * Centered loading dialog whose content is a LoadingLayout built in the constructor, so setText
 * works before the dialog is first shown.
 */
package com.elvano.sdk.platform.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.LoadingLayout;

public class LoadingDialog extends AlertDialog {

    private LoadingLayout mLayout;
    private int mLayoutWidth;

    public LoadingDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        mLayout = new LoadingLayout(activity);
        mLayoutWidth = LayoutUtils.getLayoutWidth(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        // Width is five sixths of LayoutUtils' layout width, multiplied before dividing; e.g. 720
        // gives 600 pixels, while the height wraps the content.
        getWindow().setLayout(mLayoutWidth * 5 / 6, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setText(String text) {
        mLayout.setText(text);
    }
}
