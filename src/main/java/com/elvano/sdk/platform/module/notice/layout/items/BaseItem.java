/*
 * Provides the shared frame of each notice row: a rounded time badge centered at the top and,
 * below it, the app logo with its name, all sized from the layout width. Subclasses place their
 * content right of LOGO_ID and below DATE_ID, then override setNotice and call super first so the
 * badge gets the notice's creation time. That time is shown as a clock time, yesterday, a weekday,
 * or a full date depending on how many local calendar days ago it was.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BaseItem extends RelativeLayout {

	/**
	 * Tag values for the kinds of notice rows; TAGS_COUNT is one past the last value.
	 */
	public static final int TAGS_NULL = 0;
	public static final int TAGS_MIX = 1;
	public static final int TAGS_TEXT = 2;
	public static final int TAGS_IMAGE = 3;
	public static final int TAGS_VIDEO = 4;
	public static final int TAGS_LINK = 5;
	public static final int TAGS_AUDIO = 6;
	public static final int TAGS_COUNT = 7;

	private static final long DAY = 86400000L;// 一天毫秒

	/**
	 * Anchor IDs that subclasses use in their layout rules.
	 */
	protected static final int DATE_ID = 1;
	protected static final int LOGO_ID = 2;

	protected Context mContext;

	private Button mTimeView;

	protected int mTopSpace;
	protected int mCenterSpace;
	protected int mBottomSpace;
	protected int mPadding;

	protected int mLayoutWidth;

	/**
	 * LinkItem checks this for null before forwarding a tap.
	 */
	protected RefreshAdapter.onItemClickListener mOnItemClickListener;

	public BaseItem(Context context, RefreshAdapter.onItemClickListener l) {
		super(context);
		this.mContext = context;
		this.mOnItemClickListener = l;
		init();
	}

	private void init() {
		mLayoutWidth = LayoutUtils.getLayoutWidth(mContext);

		// Spacings are fractions of a 600-unit design width; at 720 px they come to 24, 31, 48 and
		// 24 px.
		mTopSpace = mLayoutWidth * 20 / 600;
		mCenterSpace = mLayoutWidth * 26 / 600;
		mBottomSpace = mLayoutWidth * 40 / 600;
		mPadding = mLayoutWidth * 20 / 600;

		setBackgroundColor(Color.ANNOUN_BACKGROUND);
		mTimeView = createTimeView();
		RelativeLayout logoView = createLogoView();

		addView(mTimeView);
		addView(logoView);

	}

	@SuppressWarnings("deprecation")
	private Button createTimeView() {
		Button time = new Button(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_HORIZONTAL);
		params.topMargin = mTopSpace;
		time.setLayoutParams(params);
		time.setBackgroundDrawable(new RoundCorner(mContext,Color.ANNOUN_TIME_BG,10));
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24 / 600);
		time.setTextColor(Color.WHITE);
		time.setId(DATE_ID);
		
		int width = mLayoutWidth * 20/ 600;
		// Horizontal padding is 20/600 of the width and vertical a quarter of that, e.g. 30 and 7
		// px at a width of 900.
		time.setPadding(width, width/4, width, width/4);
		return time;
	}

	@SuppressWarnings("deprecation")
	private RelativeLayout createLogoView(){
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setId(LOGO_ID);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(mTopSpace, mCenterSpace, mTopSpace/2, mTopSpace);
		params.addRule(RelativeLayout.BELOW,DATE_ID);
		layout.setLayoutParams(params);

		LayoutParams imgParams = new LayoutParams(mLayoutWidth*80/600, mLayoutWidth*80/600);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(imgParams);
		// Fixed ID so the name label can be placed below the image inside this nested layout.
		img.setId(10000);

	    BitmapDisplayConfig config = new BitmapDisplayConfig();
	    config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_square"));
	    config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yz_ic_announ_perch_square"));
	    
	    // Every row shows the same logo and name from the NoticeManager singleton; the placeholder
	    // stays when loading fails.
	    new BitmapUtils(mContext).display(img, NoticeManager.getInstance().getLogoPath(),config);
		
		LayoutParams textParams = new LayoutParams(mLayoutWidth*80/600, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW,10000);
		TextView text = new TextView(mContext);
		text.setLayoutParams(textParams);
		text.setGravity(Gravity.CENTER);
		text.setText(NoticeManager.getInstance().getLogoName());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 28/ 600);
		text.setTextColor(Color.TEXT_DEFAULT);
		layout.addView(img);
		layout.addView(text);
		return layout;
	}
	public void setNotice(Notice notice) {
		// Starts as the raw create_time string, which is what the badge shows if parsing fails.
		String resultDate = notice.getCreate_time();
		// Parsing and all formats use the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatToday = new SimpleDateFormat("HH:mm");
		SimpleDateFormat formatYesterday = new SimpleDateFormat("昨天 HH:mm");
		SimpleDateFormat formatYearOnly = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatYear = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat formatLast = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		try {
			Date tDate = new Date();
			Date date = format.parse(notice.getCreate_time());
			long tTime = tDate.getTime();
			// Truncates to the local day boundary while tTime stays untruncated, so minus counts
			// calendar days in local time.
			long dayStart = date.getTime() - (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) % DAY;
			// Example: in a +8 h zone, a notice at local 10:00 yesterday has dayStart at
			// yesterday's local midnight; at 09:00 today tTime - dayStart is 33 h, so minus is 1
			// and the yesterday format is used.
			int minus = (int) ((tTime - dayStart) / DAY);
			// Dates four or more days back, and future dates that make minus negative, fall to the
			// default branch.
			switch (minus) {
			case 0:// 今天
				resultDate = formatToday.format(date);
				break;
			case 1:// 昨天
				resultDate = formatYesterday.format(date);
				break;
			case 2:// 2天前
				resultDate = getWeek(2) + " " + formatToday.format(date);
				break;
			case 3:// 3天前
				resultDate = getWeek(3) + " " + formatToday.format(date);
				break;
			default:
				// Within the current year the year is left out; otherwise the full date is shown.
				if (formatYearOnly.format(tDate).equals(formatYearOnly.format(date))) {
					resultDate = formatYear.format(date);
				} else {
					resultDate = formatLast.format(date);
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimeView.setText(resultDate);
	}
	  /**
	   * Maps today's DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to the weekday the given number
	   * of days earlier; for a Sunday, 2 gives 五 and 3 gives 四. Any other day value returns 星期
	   * followed by the digit.
	   */
	  private String getWeek(int day) {
	        String weekday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	        if (day == 2) {// 2天前
	            if ("1".equals(weekday)) {
	                weekday = "五";
	            } else if ("2".equals(weekday)) {
	                weekday = "六";
	            } else if ("3".equals(weekday)) {
	                weekday = "天";
	            } else if ("4".equals(weekday)) {
	                weekday = "一";
	            } else if ("5".equals(weekday)) {
	                weekday = "二";
	            } else if ("6".equals(weekday)) {
	                weekday = "三";
	            } else if ("7".equals(weekday)) {
	                weekday = "四";
	            }
	        } else if (day == 3) {// 3天前
	            if ("1".equals(weekday)) {
	                weekday = "四";
	            } else if ("2".equals(weekday)) {
	                weekday = "五";
	            } else if ("3".equals(weekday)) {
	                weekday = "六";
	            } else if ("4".equals(weekday)) {
	                weekday = "天";
	            } else if ("5".equals(weekday)) {
	                weekday = "一";
	            } else if ("6".equals(weekday)) {
	                weekday = "二";
	            } else if ("7".equals(weekday)) {
	                weekday = "三";
	            }
	        }
	        return "星期" + weekday;
	    }
}
