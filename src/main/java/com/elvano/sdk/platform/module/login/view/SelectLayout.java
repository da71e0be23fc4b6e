/*
 * Builds the login-method picker: a prompt at the top and a centered row of equal-width icon
 * buttons for guest, account and mobile login. The guest button is added to the row only when the
 * constructor value is not "0". Callers attach a click listener to each button. setHasGuest and
 * setEnableGuest set the guest button's visibility in the same way, and neither has a visible
 * effect if the button was never added.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

import java.io.IOException;

public class SelectLayout extends SimpleLayout {

    private TextView mMobileLoginView,mLoginView,mGuestLoginView;
    private TextView mTipView;

    public SelectLayout(Context context,String showGuest) {
        // showGuest is passed to the superclass, apparently to reach createLayout as extData[0].
        // Anything except "0" adds the guest button, and a null value also adds it.
        super(context,showGuest);
    }

    @Override
    public View createLayout(Context context,String ...extData) {
        // Centered in the parent RelativeLayout, while the tip view keeps its top-aligned position
        // with a 20-unit margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(params);
        mainLayout.setGravity(Gravity.CENTER);

        mGuestLoginView = createBtnView(context,"yz_ic_login_guest","快速体验");
        mLoginView = createBtnView(context,"yz_ic_login_uuzu","星河账号");
        mMobileLoginView = createBtnView(context,"yz_ic_login_mobile","手机账号");

        // Reads extData[0] without a length check, so the superclass must pass at least one value.
        if (!"0".equals(extData[0])) {
            mainLayout.addView(mGuestLoginView);
        }
        // The account and mobile buttons are always added. With the guest button, the row has
        // three equal slots, and without it, two.
        mainLayout.addView(mLoginView);
        mainLayout.addView(mMobileLoginView);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        mTipView = createTipView(context);
        relativeLayout.addView(mTipView);
        relativeLayout.addView(mainLayout);
        return relativeLayout;
    }

    private TextView createTipView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = getPX(20);
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setText("请选择登录方式");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPX(30));
        textView.setTextColor(Color.LOGIN_TIP_TEXT);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private TextView createBtnView(Context context,String imgPath,String content) {
        TextView view = new TextView(context);
        view.setText(content);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPX(28));
        view.setTextColor(Color.LOGIN_LOGO_TEXT);

        try {
            Drawable normal = DrawableUtils.getDrawable(context,imgPath,getPX(132),getPX(132));
            // Both states load the same image at 132 by 132, so pressing the button does not
            // change its icon.
            Drawable press = DrawableUtils.getDrawable(context,imgPath,getPX(132),getPX(132));
            Drawable drawable = DrawableUtils.newSelector(normal,press);
            view.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            view.setCompoundDrawablePadding(getPX(16));

        } catch (IOException e) {
            e.printStackTrace();
        }
        view.setBackgroundColor(0x00ffffff);
        // Zero width with weight 1 gives every added button an equal share of the row's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
        view.setLayoutParams(params);
        return view;
    }

    public void setHasGuest(boolean hasGuest){
            // Only changes visibility. The view stays in the row only if createLayout added it.
            mGuestLoginView.setVisibility(hasGuest ? View.VISIBLE : View.GONE);
    }

    public void setMobileLoginListener(View.OnClickListener listener) {
        mMobileLoginView.setOnClickListener(listener);
    }
    public void setLoginListener(View.OnClickListener listener) {
        mLoginView.setOnClickListener(listener);
    }
    public void setGuestLoginListener(View.OnClickListener listener) {
        mGuestLoginView.setOnClickListener(listener);
    }
    public void setEnableGuest(boolean isEnabled){
        mGuestLoginView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }
}
