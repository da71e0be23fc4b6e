/*
 * Builds a scrollable white error page: a centered vertical column holding an error icon, a
 * headline, a list of possible causes and a single refresh button. Every size and margin is scaled
 * from mLayoutWidth, which init sets first, so the create methods must run after that assignment.
 * The refresh button is kept in a field so setErrorListener can attach the click action later;
 * what a refresh does is left to the caller.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.constant.Color;

/** 页面加载出错时显示的布局 **/
public class ErrorLayout extends ScrollView {

	/**
	 * Kept as a field so setErrorListener can reach the button after construction.
	 */
	private BtnLayout mBtnLayout;
	/**
	 * Base unit for the sizes here, used as n/428 of it; with a base of 428 px the headline text
	 * is 26 px and the cause text 17 px.
	 */
	private int mLayoutWidth;
	public ErrorLayout(Context context) {
		super(context);
		init(context);

	}

	public void init(Context context) {
		// Must be set before the create calls below, since each reads it; integer math, so a
		// layout width of 500 gives 600.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context) * 6 / 5;
		LayoutParams params = null;
		ImageView errorImage = createErrorImage(context);

		TextView textView = createTipText(context);

		TextView reason = createReasonText(context);

		// Assigned to the field, not a local, so setErrorListener can find the button.
		mBtnLayout = createBtnLayout(context);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.addView(errorImage);
		linearLayout.addView(textView);
		linearLayout.addView(reason);
		linearLayout.addView(mBtnLayout);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// The column fills the ScrollView so its horizontal centering spans the full width.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(linearLayout, params);
		setBackgroundColor(Color.WHITE);
	}
/**  刷新页面按钮布局**/
	private BtnLayout createBtnLayout(Context context) {
		BtnLayout btnLayout = new BtnLayout(context, mLayoutWidth * 38 / 428);
		
		int screenWidth = LayoutUtils.getScreenWidth(context);
		// Width is 70% of the screen width, not of mLayoutWidth, so the button follows the
		// physical screen while its margins follow the layout unit.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = mLayoutWidth * 40 / 428;
		params.bottomMargin = mLayoutWidth * 40 / 428;
		btnLayout.setLeftText("刷新页面");
		btnLayout.setLeftDrawable(DrawableUtils.newSelector(new RoundCorner(context, Color.RIGHT_BUTTON_NORMAL), new RoundCorner(context, Color.RIGHT_BUTTON_SELECTED)));
		btnLayout.setVisible(true, false);
		btnLayout.setLayoutParams(params);
		return btnLayout;
	}
	/** 断网信息**/
	private TextView createReasonText(Context context) {
		TextView textView = new TextView(context);
		textView.setText("可能原因：\n无法连接网络\n该网页不存在或出现故障");
		textView.setTextColor(Color.GRAY);
		// Size is in raw pixels (COMPLEX_UNIT_PX), so it scales with the computed layout width
		// rather than with the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 17 / 428);

		return textView;
	}
/** 断网提示信息 **/
	private TextView createTipText(Context context) {
		TextView textView = new TextView(context);
		textView.setText("糟糕！好像出错了");
		textView.setTextColor(Color.TITLE_TEXT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 428);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = mLayoutWidth * 38 / 428;
		textView.setLayoutParams(params);
		return textView;
	}
/**  断网图标信息**/
	private ImageView createErrorImage(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_web_error"));

		// A third of the base width wide; adjustViewBounds with a WRAP_CONTENT height keeps the
		// drawable's aspect ratio.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mLayoutWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = mLayoutWidth * 73 / 428;
		imageView.setLayoutParams(params);

		return imageView;
	}
/** 刷新页面监听事件**/
	public void setErrorListener(View.OnClickListener listener){
		// Replaces any earlier listener; the button is built in the constructor, so this works any
		// time after construction.
		mBtnLayout.setLeftButtonListener(listener);
	}
}
