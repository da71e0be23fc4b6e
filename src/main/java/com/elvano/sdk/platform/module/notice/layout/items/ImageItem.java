/*
 * Builds a notice row showing the first URL from the notice's JSON thumbnail array, with a
 * clickable transparent bubble stacked over the image. Tapping the bubble creates a full-screen
 * zoom view, loads the same image at original size, and adds it to the window through
 * WindowManager; the Back key removes it again. Image and bubble use the same anchor rules, and
 * ImageItemView receives the bubble at construction.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.view.ImageItemView;
import com.elvano.sdk.platform.module.notice.layout.view.ImageZoomView;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageItem extends BaseItem {

	/**
	 * Image and bubble are capped at MAX_LIMIT/600 of the layout width in both directions, e.g.
	 * 630 px at a width of 1080.
	 */
	public static final int MAX_LIMIT = 350;
	public static final int MIN_LIMIT = 220;

	private ImageItemView mImageView;
	private ImageView mBubbleView;

	private WindowManager mWm;

	public ImageItem(Context context, RefreshAdapter.onItemClickListener l) {
		super(context, l);
		mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		createView();
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		mBubbleView = new ImageView(mContext);
		LayoutParams bgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		bgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		bgParams.topMargin = mCenterSpace;
		bgParams.bottomMargin = mBottomSpace;
		mBubbleView.setLayoutParams(bgParams);
		mBubbleView.setMaxHeight(mLayoutWidth * MAX_LIMIT / 600);
		mBubbleView.setMaxWidth(mLayoutWidth * MAX_LIMIT / 600);

		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_trans");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_subtrans");
		mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		mBubbleView.setClickable(true);

		// The bubble is added after the image, so it sits on top and receives the taps.
		mImageView = new ImageItemView(mContext, mBubbleView);
		LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		imgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		imgParams.topMargin = mCenterSpace;
		mImageView.setLayoutParams(imgParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setMaxHeight(mLayoutWidth * MAX_LIMIT / 600);
		mImageView.setMaxWidth(mLayoutWidth * MAX_LIMIT / 600);
		addView(mImageView);
		addView(mBubbleView);
	}

	/**
	 * A full-screen translucent application window that keeps the screen on while the zoomed image
	 * is shown.
	 */
	private WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		return params;
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		try {
	        BitmapDisplayConfig config = new BitmapDisplayConfig();
		    config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_image"));
		    config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_image"));
			// Thumb must be a JSON array string; a parse failure jumps to the outer catch, so the
			// bubble gets no new click listener in that call.
			final JSONArray json = new JSONArray(notice.getThumb());
			// An empty array loads a null URL, leaving the placeholder image.
			if (json == null || json.length() < 1) {
				new BitmapUtils(mContext).display(mImageView, null,config);
			} else {
				 new BitmapUtils(mContext).display(mImageView,json.getString(0),config);
			}

			mBubbleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final ImageZoomView view = new ImageZoomView(mContext);
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					view.setBackgroundColor(Color.BLACK);
					// Back removes the overlay; returning false lets the key event continue to
					// other handlers.
					view.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mWm.removeView(view);
							}
							return false;
						}
					});

					try {
				        BitmapDisplayConfig config = new BitmapDisplayConfig();
					    config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_image"));
					    config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_image"));
					    // Unlike the row thumbnail, the overlay asks for the original image.
					    config.setShowOriginal(true);
						if (json == null || json.length() < 1) {
							new BitmapUtils(mContext).display(view, null,config);
						} else {
							 new BitmapUtils(mContext).display(view,json.getString(0),config);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The overlay is added even if reading the URL failed, in which case it shows
					// the placeholder.
					mWm.addView(view, getParams());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
