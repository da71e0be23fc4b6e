/*
 * Builds the list footer row: a centered, padded text line on the notice background that says the
 * list is empty or that no more notices exist.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

public class BaseExtraItem extends RelativeLayout {
	public static final int TYPE_NULL = 0;
	public static final int TYPE_LOAD = 1;
	public static final int TYPE_FULL = 2;

	protected Context mContext;

	protected TextView mView;

	protected int mLayoutWidth;

	/**
	 * setParentParams and init are public and called from this constructor, so a subclass override
	 * runs before that subclass's own field initializers.
	 */
	public BaseExtraItem(Context context) {
		super(context);
		this.mContext = context;
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		this.setParentParams();
		this.init();
	}

	public void setParentParams() {
		setBackgroundColor(Color.ANNOUN_BACKGROUND);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void init() {
		mView = new TextView(mContext);
		// Vertical padding is 40/600 of the layout width, e.g. 48 px at a width of 720.
		int padding = LayoutUtils.getLayoutWidth(mContext) * 40 / 600;
		mView.setPadding(0, padding, 0, padding);
		mView.setTextColor(Color.ANNOUN_TEXT_SUBCONTENT);
		mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 600);
		addView(mView);
	}

	/**
	 * TYPE_LOAD and unknown values have no case, so they leave the current text unchanged.
	 */
	public void setType(int type) {
		switch (type) {
		case TYPE_NULL:
			mView.setText("还没有系统消息哦！");
			break;
		case TYPE_FULL:
			mView.setText("没有更多消息啦！");
			break;
		}
	}
}
