/*
 * Builds a rounded toast-style box holding a spinning icon followed by white text that defaults to
 * a loading message; sizes are fractions of LayoutUtils.getLayoutWidth on a 600 base.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class LoadingLayout extends LinearLayout{
	
	private TextView mText;
	
	private int mLayoutWidth;
	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Run by the constructor; it must create mText before setText can be used.
	 */
	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		ImageView image = createLoadingImage(context);
		mText = createTitleView(context);
		mText.setText("加载中...");
		setBackgroundDrawable(new RoundCorner(context,Color.TOAST_BACKGROUND));
		// Wrap width with a fixed height of 94/600 of layout width, for example 94 px tall with 30
		// px padding at width 600.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, mLayoutWidth * 94 / 600));
		int pad = mLayoutWidth * 30 / 600;
		setPadding(pad, pad, pad, pad);
		
		addView(image);
		addView(mText);
		setGravity(Gravity.CENTER);
	}
	
	private ImageView createLoadingImage(Context context){
		ImageView image = new ImageView(context);
		image.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_loading"));
		// The animation starts when the view is created, before it is attached.
		image.startAnimation(new LoadingAnimation(context));
		
		LinearLayout.LayoutParams param = new LayoutParams(mLayoutWidth*30/600, mLayoutWidth*30/600);
		// A 20/600 gap separates the icon from the text.
		param.rightMargin = mLayoutWidth*20/600;
		image.setLayoutParams(param);
		return image;
	}
	
	private TextView createTitleView(Context context){
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLayoutWidth*28/600);
		return text;
	}
	
	/**
	 * Replaces the default message set in init.
	 */
	public void setText(String text){
		mText.setText(text);
	}
}
