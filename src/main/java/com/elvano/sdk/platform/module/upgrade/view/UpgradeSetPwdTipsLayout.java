/*
 * Builds an upgrade tip panel: a vertical LinearLayout holding a coloured tip text above a button
 * row. createLayout creates both views and stores them in fields, so setTipMobile and
 * setUpgradeConfirmListener work only after createLayout has run. setTipMobile formats the bound
 * mobile number into the tip template and applies the colour span again, and the caller supplies
 * the button's click handler.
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
import com.elvano.sdk.platform.constant.Color;

public class UpgradeSetPwdTipsLayout extends SimpleLayout {

    private TextView mTipView;
    private BtnLayout mBtnLayout;

    public UpgradeSetPwdTipsLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... args) {
        // Both fields are assigned here before the views are added to the root; the later setters
        // read them.
        mTipView = createTipText(context);
        mBtnLayout = createBtnLayout(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        root.addView(mTipView);
        root.addView(mBtnLayout);
        return root;
    }

    private TextView createTipText(Context context) {
        TextView textView = new TextView(context);
        // Shown with the %1$s placeholder unfilled until setTipMobile supplies a number.
        final String originText = "账号安全级别：高\n\n您的账号已绑定手机号：%1$s\n您可以通过该号码登录或修改密码.";
        SpannableString span = new SpannableString(originText);
        // Colours characters 0 to 8, the whole first line of the template, with the
        // strong-password colour; the span takes precedence over the TEXT_DEFAULT colour set below
        // for that range.
        span.setSpan(new ForegroundColorSpan(Color.PSW_STRONG), 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        textView.setTextColor(Color.TEXT_DEFAULT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = getPX(44);
        lp.rightMargin = getPX(44);

        textView.setLayoutParams(lp);
        return textView;
    }

    public void setTipMobile(String mobile) {
        final String originText = "账号安全级别：高\n\n您的账号已绑定手机号：%1$s\n您可以通过该号码登录或修改密码.";
        // The span is built on the already formatted string, because formatting a SpannableString
        // would return a plain String without the span. The first eight characters come before the
        // placeholder, so the span range stays the same whatever number is inserted.
        SpannableString span = new SpannableString(String.format(originText, mobile));
        span.setSpan(new ForegroundColorSpan(Color.PSW_STRONG), 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipView.setText(span);
    }

    private BtnLayout createBtnLayout(Context context) {
        BtnLayout btnLayout = new BtnLayout(context, getPX(60), Gravity.NO_GRAVITY);
        btnLayout.setLeftText("修改密码");
        btnLayout.setVisible(true, false);

        return btnLayout;
    }

    /**
     * Forwards the handler to the button row's left button; mBtnLayout is only set once
     * createLayout has run.
     */
    public void setUpgradeConfirmListener(final View.OnClickListener listener) {
        mBtnLayout.setLeftButtonListener(listener);
    }
}
