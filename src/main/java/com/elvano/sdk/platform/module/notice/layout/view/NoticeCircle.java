package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elvano.sdk.platform.constant.Color;

/**
 * Red unread dot drawn over an icon of the same size: at the top right (orientation 2), or at the
 * top left (orientation 1) while the icon hides half off the right edge.
 */
public class NoticeCircle extends View {

	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	private int mSize;
	private int mRadius;
	private int mOffset;
	/**
	 * Any orientation value other than LEFT draws at the top right.
	 */
	private int mOrientation = RIGHT;
	private Paint mPaint;

	public NoticeCircle(Context context, int size, int radius, int offset) {
		super(context);
		mSize = size;
		mRadius = radius;
		mOffset = offset;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOrientation(int orientation) {
		if (mOrientation != orientation) {
			mOrientation = orientation;
			// Redraws only when the side actually changes.
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre sits offset in from the chosen side and from the top: size 48 and offset 8
		// give (40, 8) on the right and (8, 8) on the left.
		float cx = mOrientation == LEFT ? mOffset : mSize - mOffset;
		canvas.drawCircle(cx, mOffset, mRadius, mPaint);
	}
}
