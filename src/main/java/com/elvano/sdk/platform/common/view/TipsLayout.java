/*
 * Builds a welcome tip: a white rounded card with a logo chosen by type through Tools.getLogoPath
 * and, to its right, a single line greeting the user name. At creation the greeting's text size is
 * shrunk until it fits the content width. setTipInfo later reuses both views for another user or
 * type. Sizes are fractions of LayoutUtils.getLayoutWidth on a 625 base.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.constant.Color;

import java.io.IOException;

public class TipsLayout extends RelativeLayout {
	private int mLayoutWidth = 0;

	/**
	 * Fixed view id that the text's RIGHT_OF rule refers to.
	 */
	private static final int IMAGE_ID = 2; // logo的ID
	private ImageView mLogo = null; // logo
	private TextView mContent = null; // 文字

	public TipsLayout(Context context, String userName, int type) {
		super(context);

		// Must be set before init and the builders, which all read it.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		init(context);

		mLogo = createLogo(context, Tools.getLogoPath(type));
		mContent = createContent(context, userName);

		addView(mLogo);
		addView(mContent);
	}

	public void setTipInfo(Context context, String userName, int type) {
		// On IOException the old logo stays and the stack trace is printed; the greeting is still
		// updated below.
		try {
			int imagewidth = mLayoutWidth * 60 / 625;
			if (mLogo != null) {
				mLogo.setImageDrawable(DrawableUtils.getDrawable(context,
						Tools.getLogoPath(type), imagewidth, imagewidth));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mContent != null) {
			mContent.setText(userName + ",欢迎进入游戏!");
		}
	}

	private void init(Context context) {
		setBackgroundColor(Color.WHITE);

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);

		int padwidth = mLayoutWidth * 40 / 625;
		int padheight = mLayoutWidth * 20 / 625;
		setPadding(padwidth, padheight, padwidth, padheight);
		setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
	}
	
	private ImageView createLogo(Context context, String path) {
		ImageView image = new ImageView(context);
		try {
			// The logo is loaded at 60/625 of layout width on both sides, for example 60 px at
			// width 625; if loading throws, the ImageView stays empty.
			int imagewidth = mLayoutWidth * 60 / 625;
			image.setImageDrawable(DrawableUtils.getDrawable(context,
					path, imagewidth, imagewidth));
		} catch (IOException e) {
			e.printStackTrace();
		}

		image.setId(IMAGE_ID);
		// A right padding of 10/625 keeps the text off the logo.
		image.setPadding(0, 0, mLayoutWidth * 10 / 625, 0);
		return image;
	}

	private TextView createContent(Context context, String userName) {
		TextView text = new TextView(context);
		// 530/625 of layout width, which is also the limit the text is shrunk to fit.
		int contentWidth = mLayoutWidth * 530 / 625;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				contentWidth, mLayoutWidth * 60 / 625);
		layoutParams.addRule(RIGHT_OF, IMAGE_ID);
		text.setLayoutParams(layoutParams);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 625);
		text.setTextColor(Color.TEXT_DEFAULT);
		text.setText(userName + ",欢迎进入游戏!");
		text.setSingleLine();
		// 设置自适应大小
		setTextSize(text, contentWidth);

		return text;
	}

	/**
	 * 自适应控制文字大小
	 * @param text
	 * @param maxWidth
	 */
	private void setTextSize(TextView text, int maxWidth) {
		// Starts from the TextView's current pixel size and lowers it 1 px at a time until the
		// measured text is narrower than maxWidth. For example, a line measuring 560 px against a
		// 530 px limit shrinks step by step until it measures below 530. The final size is written
		// back in pixels.
		Paint paint = new TextPaint();
		String content = (String) text.getText();
		float textSize = text.getTextSize();
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(content);
		while (textWidth >= maxWidth) {
			textSize -= 1;
			paint.setTextSize(textSize);
			textWidth = paint.measureText(content);
		}
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

}
