/*
 * Abstract dialog shell that fills its parent with a semi-transparent black backdrop and centers a
 * white rounded card. The card stacks a TitleLayout above the content returned by the subclass's
 * createLayout. It measures 660 by 620 on a 625 base, scaled through getPX.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public abstract class SimpleLayout extends RelativeLayout {
	private TitleLayout mTitleLayout;//标题布局
	private int mLayoutWidth;
	
	public SimpleLayout(Context context) {
		this(context, "");
	}
	
	/**
	 * extData is handed unchanged to createLayout; the one-argument constructor passes a single
	 * empty string.
	 */
	public SimpleLayout(Context context, String... extData) {
		super(context);
		
		init(context, extData);
	}
	
	/**
	 * createLayout runs here, inside the superclass constructor, so a subclass's own fields are
	 * not yet initialized when it is called.
	 */
	private void init(Context context, String... extData) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		
		addView(createParentLayout(context, extData));
		
		// 设置父Layout淡黑色半透明背景
		setBackgroundColor(Color.argb(122, 0, 0, 0));
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * Delegates to the title bar, which construction always creates.
	 */
	public void setEnableBack(boolean enable) {
		mTitleLayout.setEnableBack(enable);
	}
	
	public void setEnableClose(boolean enable) {
		mTitleLayout.setEnableClose(enable);
	}

	private LinearLayout createParentLayout(Context context, String... extData) {
		mTitleLayout = new TitleLayout(context);

		View layout = createLayout(context, extData);
		// Content returned without its own params fills the card's remaining area.
		if(layout.getLayoutParams()==null){
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(param);
		}
	
		LinearLayout cardLayout = createLinearLayout(context);
		cardLayout.addView(mTitleLayout);
		cardLayout.addView(layout);
		return cardLayout;
	}
	
	private LinearLayout createLinearLayout(Context context){
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		android.widget.RelativeLayout.LayoutParams layoutParams = 
				new android.widget.RelativeLayout.LayoutParams(getPX(660), getPX(620));
		layoutParams.width = getPX(660);
		layoutParams.height = getPX(620);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		return layout;
	}
	
	/**
	 * Scales a value from the 625 design width, for example getPX(660) is 1320 when the layout
	 * width is 1250; integer division truncates.
	 */
	protected int getPX(int px){
		return mLayoutWidth*px/625;
	}
	
	/**
	 * 创建布局函数，需要子类实现
	 * @param context
	 * @param extData 扩展数据(由子类确定此参数的用法)
	 * @return
	 */
	public abstract View createLayout(Context context, String... extData);
	
}
