/*
 * Builds a white rounded card, centered in this RelativeLayout, with an account label and name
 * above a spinning loading icon and a logging-in caption. Every size comes from
 * LayoutUtils.getLayoutWidth, which init stores in mLayoutWidth before it builds any child, so the
 * create helpers must run after that assignment. After construction, setText is the only way
 * callers change the shown account name.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class VerifyLayout extends RelativeLayout {

    /**
     * Base width that every dimension here scales against; each formula multiplies before it
     * divides so the integer results keep their precision.
     */
    private int mLayoutWidth;

    private TextView mAccountText;

    public VerifyLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // Must be set first, because createAccountLayout, createLoadLayout and their helpers all
        // read it.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        LinearLayout mainLayout = new LinearLayout(context);

        LinearLayout accountLayout = createAccountLayout(context);

        LinearLayout loadLayout = createLoadLayout(context);
        // Gap between the account row and the loading row; with a width of 600 it is 10 px.
        loadLayout.setPadding(0, mLayoutWidth * 10 / 600, 0, 0);

        mainLayout.addView(accountLayout);
        mainLayout.addView(loadLayout);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is width times 660/625 by width times 200/625, so a width of 600 gives 633 by
        // 192 px after integer truncation.
        LayoutParams params = new LayoutParams(mLayoutWidth * 660 / 625, mLayoutWidth * 200 / 625);
        mainLayout.setLayoutParams(params);
        // Horizontal inset of the card content, 100 px when the width is 600, with 40 px at top
        // and bottom.
        int middlePadding = mLayoutWidth * 100 / 600;
        mainLayout.setPadding(middlePadding, mLayoutWidth * 40 / 600, middlePadding, mLayoutWidth * 40 / 600);
        mainLayout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
        mainLayout.setGravity(Gravity.CENTER);

        // Centers the card within this layout.
        setGravity(Gravity.CENTER);

        addView(mainLayout);
    }

    private LinearLayout createLoadLayout(Context context) {

        LinearLayout loadLayout = new LinearLayout(context);
        loadLayout.setGravity(Gravity.CENTER);

        ImageView loadingImage = createLoadingImage(context);
        loadLayout.addView(loadingImage);

        TextView title = createTitleView(context);
        loadLayout.addView(title);

        return loadLayout;
    }

    private ImageView createLoadingImage(Context context) {

        ImageView loadingImage = new ImageView(context);
        loadingImage.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_loading"));

        // The animation starts at construction, so the icon spins whenever the view is shown.
        LoadingAnimation anim = new LoadingAnimation(context);
        loadingImage.startAnimation(anim);

        LayoutParams params = new LayoutParams(mLayoutWidth * 30 / 600, mLayoutWidth * 30 / 600);
        // Sets the space between the icon and the caption; the icon itself is a square 30/600 of
        // the width.
        params.rightMargin = mLayoutWidth * 20 / 600;

        loadingImage.setLayoutParams(params);
        return loadingImage;
    }

    private TextView createTitleView(Context context) {
        TextView title = new TextView(context);

        title.setTextColor(0xff414141);
        title.setText("正在登录...");
        // The size is set in raw pixels so it follows the scaled width and not the font scale.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 600);

        return title;
    }

    private LinearLayout createAccountLayout(Context context) {

        LinearLayout accountLayout = new LinearLayout(context);

        TextView accountTitle = new TextView(context);
        accountTitle.setText("游族账号");
        int right = mLayoutWidth * 23 / 600;
        accountTitle.setPadding(0, 0, right, 0);
        accountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
        accountTitle.setTextColor(0xff414141);

        // Kept as a field so setText can replace its content later; a single line with an end
        // ellipsis stops long names from widening the row.
        mAccountText = new TextView(context);
        mAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
        mAccountText.setTextColor(0xfff66815);
        mAccountText.setSingleLine(true);
        mAccountText.setText("23434234");
        mAccountText.setEllipsize(TextUtils.TruncateAt.END);

        accountLayout.addView(accountTitle);
        accountLayout.addView(mAccountText);

        return accountLayout;
    }

    public void setText(String name) {
        mAccountText.setText(name);
    }
}
