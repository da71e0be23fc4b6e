/*
 * Draws the password-strength bar as six horizontal segments: the ones up to the current level are
 * colored and the rest are grey. Segment widths and gaps scale with the layout width on a 625
 * base, and setPwdLevel updates the level and triggers a redraw.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class PwdLevelView extends View {

	private int mLevel;
	private int mLayoutWidth;
	private Paint mPaint;

	public PwdLevelView(Context context) {
		super(context);
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		
		mPaint = new Paint();
		mPaint.setColor(Color.PSW_WEAK);
		int lineWidth = mLayoutWidth * 8 / 625;
		// The stroke width never drops below 8 px; a 625-wide layout gives exactly 8.
		if (lineWidth < 8) {
			lineWidth = 8;
		}
		mPaint.setStrokeWidth(lineWidth);
		// The start value 2 matches level 1, so two segments show in the weak color.
		mLevel = 2;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int lineWidth = mLayoutWidth * 90 / 625;
		int margin = mLayoutWidth * 7 / 625;
		
		// mLevel holds twice the public level, so 2, 4 and 6 pick the weak, medium and strong
		// colors.
		switch(mLevel) {
		case 2:
			mPaint.setColor(Color.PSW_WEAK);
			break;
		case 4:
			mPaint.setColor(Color.PSW_MIDDLE);
			break;
		case 6:
			mPaint.setColor(Color.PSW_STRONG);
			break;
		}
		
		// segments from index mLevel onwards are drawn grey
		for(int i = 0; i<6; i++) {
			if (mLevel == i) {
				mPaint.setColor(0xff808080);
			}
			// Segment i runs from i*(lineWidth+margin) to that plus lineWidth; with a width of 625
			// that gives 0–90, then 97–187, and so on.
			canvas.drawLine((0 + lineWidth)*i + margin*i, 0, (i + 1)*lineWidth + margin*i, 0, mPaint);
		}
	}
	
	/**
	 * 
	 * @param level  强度等级，大于3按3处理
	 */
	public void setPwdLevel(int level) {
		if (level > 3) {
			level = 3;
		}
	
		switch (level) {
		case 1:
			mPaint.setColor(Color.PSW_WEAK);
			break;
		case 2:
			mPaint.setColor(Color.PSW_MIDDLE);
			break;
		case 3:
			mPaint.setColor(Color.PSW_STRONG);
			break;
		}
		
		// Level 2 gives mLevel 4, so segments 0–3 are colored and 4–5 grey. Level 0 gives mLevel
		// 0, so all six segments are grey.
		mLevel = level * 2;
		invalidate();
	}

}
