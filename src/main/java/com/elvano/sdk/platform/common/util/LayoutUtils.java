package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Design base of the screens built in code: every size is written as
 * getLayoutWidth(ctx) * n / 600 (or / 625).
 */
public final class LayoutUtils {

	/**
	 * 625/720 of the shorter screen side, so the 660x620 (of 625) login card fits in either
	 * orientation; e.g. a 1440-pixel short side gives 1250.
	 */
	public static int getLayoutWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = Math.min(dm.widthPixels, dm.heightPixels) * 625 / 720;
		// At least 1, even when the display reports no size yet.
		return width > 0 ? width : 1;
	}

	/**
	 * The width in the current orientation, unlike getLayoutWidth, which uses the shorter side.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
