/*
 * Asks the user to confirm leaving a payment screen, using a two-button ExitLayout shown as a
 * centred AlertDialog. The left button only closes the dialog. The right button runs the confirm
 * listener if one is present, then closes the dialog and finishes the hosting activity.
 */
package com.elvano.sdk.platform.module.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.elvano.sdk.platform.common.view.ExitLayout;

public class PayExitDialog extends AlertDialog {

    private ExitLayout mLayout;
    private OnConfirmClickListener mListener;

    public PayExitDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(final Activity activity) {
        // Built in the constructor, so setButtonText and setNote can be called before the dialog
        // is shown.
        mLayout = new ExitLayout(activity);
        mLayout.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mLayout.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
                // The dialog is dismissed before the activity finishes, so it does not outlive the
                // activity window it belongs to.
                dismiss();
                activity.finish();
            }
        });
    }

    public void setButtonText(String left, String right) {
        mLayout.setButtonText(left, right);
    }

    public void setNote(String note) {
        mLayout.setTip(note);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must come before super.onCreate, because AlertDialog installs its content view
        // during onCreate.
        setView(mLayout);
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

}
