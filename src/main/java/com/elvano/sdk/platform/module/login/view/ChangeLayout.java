/*
 * Builds an account-switch login panel, stacking an account input area, a login button and an
 * "other account" text link in a RelativeLayout. Clicking login passes the account read from the
 * input area to the listener set through setOnLoginListener. Clicking the link reports whether the
 * input area has a guest entry. createLayout must run before setAccount, setOtherLoginListener or
 * setDeleteFillListener, because those methods use the views it creates.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.module.base.Accounts;

public class ChangeLayout extends SimpleLayout {

    private BtnLayout mBtnLayout;
    private TextView mBottomLayout;

    private ChangeInputLayout mChangeLayout;

    public ChangeLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context,String ...extData) {
        mChangeLayout = new ChangeInputLayout(context,getPX(80));
        mBtnLayout = new BtnLayout(context,getPX(230),Gravity.NO_GRAVITY);
        mBtnLayout.setLeftText("登录");
        mBtnLayout.setVisible(true,false);
        // The bottom link anchors to id 2 with RelativeLayout.BELOW, so if this id changes, the
        // rule in createBottomView must change with it.
        mBtnLayout.setId(2);
        mBtnLayout.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read when the button is clicked, not when the listener is set.
                // With no listener, the click does nothing.
                if(mOnChangeListener != null) {
                    mOnChangeListener.onClick(mChangeLayout.getAccount());
                }
            }
        });
        mBottomLayout = createBottomView(context);


        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.addView(mBtnLayout);
        mainLayout.addView(mBottomLayout);
        // Added last, so it is drawn above the button and the link wherever they overlap.
        mainLayout.addView(mChangeLayout);
        return mainLayout;
    }

    private TextView createBottomView(Context context) {
        TextView view = new TextView(context);
        view.setText("使用其他账号登录");
        view.setPadding(getPX(10),getPX(10),getPX(10),getPX(10));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getPX(28));
        view.setTextColor(0xff565656);
        view.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the link below the login button (id 2), with a 30-unit gap scaled through getPX.
        params.addRule(RelativeLayout.BELOW,2);
        params.topMargin = getPX(30);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }
    public void setAccount(Accounts account) {
        mChangeLayout.setAccount(account);
    }

    public void setOtherLoginListener(final onOtherLoginListener listener) {
        // Each call replaces the earlier handler. A null listener still installs a handler, but it
        // ignores clicks.
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(mChangeLayout.hasGuest());
                }
            }
        });
    }
    private onChangeListener mOnChangeListener;
    public void setOnLoginListener(onChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    public void setDeleteFillListener(onDeleteFillListener listener) {
        mChangeLayout.setDeleteFillListener(listener);
    }

    /**
     * The listener types are plain classes with empty methods, so callers subclass them and
     * override only onClick.
     */
    public static class onChangeListener {
        public void onClick(Accounts account) {}
    }
    public static class onOtherLoginListener {
        public void onClick(boolean hasGuest) {}
    }

    public static class onDeleteFillListener {
        public void onDelete() {}
    }

}
