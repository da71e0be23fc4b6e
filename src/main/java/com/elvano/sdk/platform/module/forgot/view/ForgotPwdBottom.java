/*
 * Factory for a centered, full-width, dark text line that uses FrameLayout parameters. Its text
 * size is a fixed 13 px, while its vertical padding scales with the layout width: a width of 600
 * gives 20 px top and bottom.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class ForgotPwdBottom{

	public TextView createTextView(Context context){
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xff1b1b1b);
		int layoutwidth = LayoutUtils.getLayoutWidth(context) ;
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		textView.setLayoutParams(linearParams);
		int scalePadding = layoutwidth * 20 / 600;
		textView.setPadding(0,scalePadding,0,scalePadding);
		return textView;
	}
}
