package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;

/**
 * Thumbnail of an image notice. When an image arrives it takes the image's aspect ratio, with the
 * longer side kept between ImageItem.MIN_LIMIT and MAX_LIMIT (of 600), and gives the bubble laid
 * over it the same size.
 */
public class ImageItemView extends ImageView {

	private ImageView mBubbleView;

	public ImageItemView(Context context, ImageView bubbleView) {
		super(context);
		mBubbleView = bubbleView;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable == null || mBubbleView == null) {
			return;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size report -1; both views then keep their current size.
		if (width <= 0 || height <= 0) {
			return;
		}
		int layoutWidth = LayoutUtils.getLayoutWidth(getContext());
		// The limits are given against a 600-wide layout and scaled to the real width; at a width
		// of 1200 both double.
		int min = layoutWidth * ImageItem.MIN_LIMIT / 600;
		int max = layoutWidth * ImageItem.MAX_LIMIT / 600;
		int longer = Math.max(width, height);
		// Longer side clamped, ratio kept: with min 200 and max 500, an 800×400 image becomes
		// 500×250 and a 100×50 one 200×100.
		int target = Math.max(min, Math.min(max, longer));
		// At least 1, so a very thin image never gets a zero side.
		width = Math.max(1, width * target / longer);
		height = Math.max(1, height * target / longer);
		resize(this, width, height);
		resize(mBubbleView, width, height);
	}

	private static void resize(ImageView view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view not yet given layout params is left unchanged.
		if (params != null) {
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
