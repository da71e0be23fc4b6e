package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image of an image notice, shown in its own window: the image first fits the screen,
 * then two fingers zoom it (up to four times) and one finger drags it. It takes the focus, so the
 * back key reaches its key listener, which closes the window.
 */
public class ImageZoomView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix = new Matrix();
	/**
	 * Reused buffer for reading the matrix, so a scale step allocates nothing.
	 */
	private float[] mValues = new float[9];
	private float mFitScale = 1f;
	private float mLastX;
	private float mLastY;
	private ScaleGestureDetector mScaleDetector;

	public ImageZoomView(Context context) {
		super(context);
		// MATRIX is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		setEnabled(true);
		setFocusable(true);
		// Focus in touch mode lets the view keep focus after a tap, so the back key still reaches
		// it.
		setFocusableInTouchMode(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mMatrix.getValues(mValues);
				float scale = mValues[Matrix.MSCALE_X];
				// Clamped between the fit scale and MAX_ZOOM times it: with a fit of 0.5 the scale
				// stays within 0.5 to 2.0.
				float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
				// Scales by the ratio from the current to the clamped scale, about the fingers'
				// focus, so the clamp holds exactly.
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				// Re-centres or closes any edge gap the scale opened.
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Takes focus as soon as it is in a window, so the back key works without a tap first.
		requestFocus();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image always starts at the fit scale, dropping any zoom.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change also re-fits, so a relayout resets the zoom.
		fit();
	}

	/**
	 * Scales the image to fit inside the view, centred.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// Called from the superclass constructor before the matrix exists.
		if (mMatrix == null || drawable == null || getWidth() <= 0 || getHeight() <= 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// Whole image inside the view: a 2160×1080 image in a 1080×1920 view gets 0.5, shows at
		// 1080×540 and moves down 690.
		mFitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the drag logic, so a pinch also pans with the
		// moving focus.
		mScaleDetector.onTouchEvent(event);

		// The focus point is the centre of the fingers still down, so adding or lifting a finger
		// does not make the image jump.
		int action = event.getActionMasked();
		// On ACTION_POINTER_UP the leaving finger is still counted by getPointerCount, so it is
		// skipped by its index.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		if (count > 0) {
			x /= count;
			y /= count;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Every change in finger count restarts the drag from the new centre instead of moving
			// by the jump.
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			applyMatrix();
			mLastX = x;
			mLastY = y;
			break;
		default:
			break;
		}
		// Consumes every event so the rest of the gesture keeps coming here.
		return true;
	}

	/**
	 * Keeps the image on screen: centred on an axis where it is smaller than the view, otherwise
	 * with no gap at its edges.
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// mapRect gives the image's current on-screen bounds; the translate brings them back
		// within the view.
		mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Centred: a 600-wide image starting at 100 in a 1000-wide view moves by 100 to span
			// 200 to 800.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// Wider than the view with a gap at the left: pulled left to 0.
			return -start;
		}
		if (end < size) {
			// Gap at the right: pushed right until the end meets the edge.
			return size - end;
		}
		return 0;
	}
}
