/*
 * Shows the result of a guest-to-account upgrade: a tip text above a single finish button in a
 * vertical LinearLayout. setAccount writes the account into the message and highlights it, and
 * setUpgradeFinishListener wraps a caller callback into the button's click handler. Both setters
 * read fields assigned in createLayout, so they must be called after it.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class UpgradeSuccessLayout extends SimpleLayout {

    private TextView mTipView;
    private BtnLayout mFinishBtn;

    public UpgradeSuccessLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... args) {
        mTipView = createTextViewLayout(context);

        mFinishBtn  = new BtnLayout(context, 0, Gravity.NO_GRAVITY, 1);
        mFinishBtn.setVisible(true, false);
        mFinishBtn.setLeftText("知道了");
        mFinishBtn.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        root.addView(mTipView);
        root.addView(mFinishBtn);
        return root;
    }

    private TextView createTextViewLayout(Context context) {
        // Weight 1f lets the text take any spare vertical space in the root, leaving the button at
        // its natural size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setTextColor(0xff1b1b1b);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        int padding = getPX(20);
        textView.setPadding(getPX(44), padding, getPX(44), padding);
        return textView;
    }

    public void setAccount(String account) {
        // account must be non-null, since String.replace throws a NullPointerException on a null
        // replacement.
        final String originTipText = "您已成功将游客账号升级为游族账号#account，以后请您用该账号登录游戏。".replace("#account", account);
        SpannableString span = new SpannableString(originTipText);
        // Finds the inserted account so it can be coloured orange. indexOf returns the first
        // match, which is the inserted text unless the account also occurs in the fixed text
        // before it; an empty account gives index 0 and a zero-length span.
        int index = originTipText.indexOf(account);
        span.setSpan(new ForegroundColorSpan(0xffff6815), index, index + account.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTipView.setText(span);
    }

    public void setUpgradeFinishListener(final onUpgradeFinishListener listener) {
        // A null listener is tolerated: the click then does nothing.
        mFinishBtn.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * A concrete class with an empty onClick, so callers subclass it and override onClick.
     */
    public static class onUpgradeFinishListener {
        public void onClick() {}
    }
}
