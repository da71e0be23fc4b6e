/*
 * Builds a single input row: an outer full-width layout centers an inner rounded gray box that
 * holds an EditText. Optional add methods attach a left logo or label and a right-aligned clear or
 * state-toggle icon to that same inner box. Every size is a fraction of LayoutUtils.getLayoutWidth
 * on a 625 base, computed in the constructor before any view is built. The class listens to its
 * own EditText's text and focus, so typing drives the clear icon's visibility, the bold or normal
 * typeface and, in mobile mode, live 3-4-4 digit grouping. Setters for optional views do nothing
 * until the matching add method has created them.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.GrayRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 * 输入框
 */
public class InputLayout extends RelativeLayout implements TextWatcher, View.OnFocusChangeListener {

	/**
	 * Inner rounded box; every add method and setOnClickListener target this view rather than the
	 * outer layout.
	 */
	protected RelativeLayout mParentLayout;
	protected EditText mEditText;
	
	private ImageView mLogoImage;
	private ImageView mStateImage;
	private ImageView mDeleteImage;
	private TextView mTextView;
	
	/**
	 * Tag values stored on mStateImage and passed to InputStateCallback; setStateImage treats any
	 * value other than DEFAULT as ANOTHER.
	 */
	public static final int DEFAULT = 1;
	public static final int ANOTHER = 2;
	/**
	 * Drawable names captured by addStateView and reused each time the state icon flips.
	 */
	private String defPath;
	private String anotherPath;
	
	/**
	 * Turns on space stripping in getText and digit grouping in onTextChanged; only setMobile sets
	 * it.
	 */
	private boolean mIsMobile = false;
	private String mMobile;
	/**
	 * Reused buffer for the grouped phone text, cleared on each text change.
	 */
	private StringBuffer sb = new StringBuffer();
	
	protected int mLayoutWidth;
	protected int mIconWidth;
	private int mTextWidth;
	private int mMargin;
	
	private int mParentMargin;
	
	public InputLayout(Context context) {
		this(context, -1);
	}

	public InputLayout(Context context, int marginTop) {
		this(context, marginTop, 0);
	}
	
	/**
	 * At a 625-pixel layout width the fractions give text 28, icon 55, margin 30, side margin 44
	 * and a default top margin of 20 pixels. They must be set before init because the child
	 * builders read them.
	 */
	public InputLayout(Context context, int marginTop, int weight) {
		super(context);

		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mTextWidth = mLayoutWidth * 28 / 625;
		mIconWidth = mLayoutWidth * 55 / 625;
		mMargin = mLayoutWidth * 30 / 625;
		mParentMargin = mLayoutWidth * 44 / 625;
		// A negative marginTop, as passed by the one-argument constructor, selects the scaled
		// default.
		marginTop = marginTop < 0 ? mLayoutWidth * 20 / 625 : marginTop;
		
		init(context, marginTop, weight);
	}
	
	/**
	 * Called from the constructor, so an override runs before a subclass's own field initializers.
	 * Weight 0 means no weight; the params are LinearLayout ones, so the row is meant to sit in a
	 * LinearLayout.
	 */
	protected void init(Context context, int marginTop, int weight) {
		if (weight == 0) {
			this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, weight));
		}
		this.setGravity(Gravity.CENTER);
		
		mParentLayout = createParentLayout(context, marginTop);
		this.addView(mParentLayout);
	}

	/**
	 * 创建主布局
	 * 
	 * @return
	 */
	protected RelativeLayout createParentLayout(Context context, int marginTop) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// Box height is 90/625 of layout width, for example 90 px at width 625.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mLayoutWidth * 90 / 625);
		relativeLayoutParams.topMargin = marginTop;
		relativeLayoutParams.leftMargin = mParentMargin;
		relativeLayoutParams.rightMargin = mParentMargin;
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.setBackgroundDrawable(new GrayRoundCorner(context));
		
		mEditText = createEditText(context);
		// 添加，防止输入框获取焦点
		relativeLayout.setFocusable(true);
		relativeLayout.setFocusableInTouchMode(true);
		relativeLayout.addView(mEditText);//将edittext添加到mParentLayout（父布局）中
		relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		return relativeLayout;
	}
	/**
	 * Each side margin reserves one icon width plus 30/625, so the text never runs under a logo on
	 * the left or an icon on the right; at width 625 that is 85 px per side.
	 */
	private EditText createEditText(Context context) {
		RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editLayoutParams.leftMargin = mIconWidth + mLayoutWidth * 30 / 625;
		editLayoutParams.rightMargin = mIconWidth + mLayoutWidth * 30 / 625;
		EditText editText = new EditText(context);//输入框
		editText.setBackgroundColor(Color.TRANSPARENT);
		// Default input type; setInputType and setMobile replace it later.
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为密码类型
		
		InputFilter[] filters = new InputFilter[1];  
		filters[0] = new InputFilter.LengthFilter(20);  
		editText.setFilters(filters);//最长字符为20个
		
		int pad = mLayoutWidth * 25 / 625;
		editText.setGravity(Gravity.CENTER);
		editText.setPadding(pad, pad, pad, pad);
		editText.setSingleLine();
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(0xff808080);
		
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextWidth);
		editText.setLayoutParams(editLayoutParams);
		// Registering this object routes every edit to onTextChanged and every focus change to
		// onFocusChange below.
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		return editText;
	}
	
	/**
	 * A negative argument leaves that side's margin unchanged; the existing params object is
	 * edited in place.
	 */
	public void setEditMargin(int leftMargin, int rightMargin) {
		RelativeLayout.LayoutParams editLayoutParams = (RelativeLayout.LayoutParams) mEditText.getLayoutParams();//edittext的参数
		if (leftMargin >= 0) {
			editLayoutParams.leftMargin = leftMargin;
		}
		if (rightMargin >= 0) {
			editLayoutParams.rightMargin = rightMargin;
		}
	}
	
	/**
	 * Added to the inner box, so RelativeLayout rules on the view's params position it within that
	 * box.
	 */
	public void addExtView(View view) {
		mParentLayout.addView(view);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Clicks are routed to the inner box, not to this outer view.
		mParentLayout.setOnClickListener(l);
	}

	/**
	 * Right-aligned and vertically centered with the same params as the state icon, so adding both
	 * puts them at the same spot.
	 */
	public void addDeleteView(Context context) {
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(mIconWidth, mIconWidth);
		ivLp.rightMargin = mMargin;
		ivLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivLp.addRule(RelativeLayout.CENTER_VERTICAL);

		mDeleteImage = new ImageView(context);
		mDeleteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mDeleteImage.setAdjustViewBounds(true);
		mDeleteImage.setImageDrawable(DrawableUtils.getDrawable(context,
				"yz_ic_clear"));
		mDeleteImage.setLayoutParams(ivLp);
		int pad = mLayoutWidth * 10 / 625;
		mDeleteImage.setPadding(pad, pad, pad, pad);
		// Clearing the text fires onTextChanged, which then hides this icon because the text is
		// empty.
		mDeleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.getEditableText().clear();
			}
		});
		
		// Starts hidden for empty text; afterwards onTextChanged and onFocusChange keep it in
		// sync.
		mDeleteImage.setVisibility(mEditText.length() > 0 ? View.VISIBLE : View.GONE);
		
		mParentLayout.addView(mDeleteImage);
	}
	
	/**
	 * 添加状态切换图标
	 * @param context
	 * @param defPath
	 * @param anotherPath
	 * @param callback
	 */
	public void addStateView(final Context context, final String defPath, final String anotherPath, final InputStateCallback callback) {
		this.defPath = defPath;
		this.anotherPath = anotherPath;
		
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(mIconWidth, mIconWidth);
		ivLp.rightMargin = mMargin;
		ivLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivLp.addRule(RelativeLayout.CENTER_VERTICAL);

		mStateImage = new ImageView(context);
		mStateImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mStateImage.setAdjustViewBounds(true);
		mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, defPath));
		// The tag records which drawable is shown, and the click handler reads it to choose the
		// next state.
		mStateImage.setTag(DEFAULT);
		mStateImage.setLayoutParams(ivLp);
		int pad = mLayoutWidth * 10 / 625;
		mStateImage.setPadding(pad, pad, pad, pad);
		mStateImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips to the other drawable and reports the new state: DEFAULT becomes ANOTHER
				// and calls onStateChange(ANOTHER), and the reverse. A null callback only skips
				// the report.
				if (Integer.parseInt(mStateImage.getTag().toString()) == DEFAULT) {
					setStateImageAno(context);
					if (callback != null) {
						callback.onStateChange(ANOTHER);
					}
				} else {
					setStateImageDef(context);
					if (callback != null) {
						callback.onStateChange(DEFAULT);
					}
				}
			}
		});
		
		mParentLayout.addView(mStateImage);
	}
	
	/**
	 * Updates only the icon and its tag without calling the callback; it does nothing before
	 * addStateView.
	 */
	public void setStateImage(Context context, int state) {
		if (state == DEFAULT) {
			setStateImageDef(context);
		} else {
			setStateImageAno(context);
		}
	}
	
	private void setStateImageDef(Context context) {
		if (mStateImage != null) {
			mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, defPath));
			mStateImage.setTag(DEFAULT);
		}
	}
	
	private void setStateImageAno(Context context) {
		if (mStateImage != null) {
			mStateImage.setImageDrawable(DrawableUtils.getDrawable(context, anotherPath));
			mStateImage.setTag(ANOTHER);
		}
	}
	
	public void setStateImageVisible(boolean visible) {
		if (mStateImage != null) {
			mStateImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setLogoDrawable(Drawable drawable) {
		if (mLogoImage != null) {
			mLogoImage.setImageDrawable(drawable);
		}
	}
	
	public void addTextView(Context context, String text) {
		// Wrap width and full box height with only a left margin and no alignment rule, so it sits
		// at the box's left edge.
		RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tvLp.leftMargin = mMargin;

		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(Color.TEXT_DEFAULT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextWidth);
		mTextView.setLayoutParams(tvLp);
		mTextView.setText(text);
		mParentLayout.addView(mTextView);
	}
	
	public void addLogoView(Context context, String path) {
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(mIconWidth, mIconWidth);
		ivLp.leftMargin = mMargin;
		ivLp.addRule(RelativeLayout.CENTER_VERTICAL);

		mLogoImage = new ImageView(context);
		mLogoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mLogoImage.setAdjustViewBounds(true);
		mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		mLogoImage.setLayoutParams(ivLp);
		mParentLayout.addView(mLogoImage);
	}
	
	public EditText getEditText() {
		return mEditText;
	}

	/**
	 * Acts only after addTextView; it also drops the EditText's horizontal padding while keeping
	 * 25/625 top and bottom.
	 */
	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text);
			mTextView.setVisibility(View.VISIBLE);
			int pad = mLayoutWidth * 25 / 625;
			mEditText.setPadding(0, pad, 0, pad);
		}
	}
	
	public void setLogo(Context context, String path) {
		if (mLogoImage != null) {
			mLogoImage.setImageDrawable(DrawableUtils.getDrawable(context, path));
		}
	}

	/**
	 * In mobile mode returns the digits without grouping spaces, so "138 1234 5678" yields
	 * "13812345678".
	 */
	public String getText() {
		if (mIsMobile) {
			return mEditText.getText().toString().replace(" ", "");
		} else {
			return mEditText.getText().toString();
		}
	}

	public void setHint(String text) {
		mEditText.setHint(text);
	}

	public void setTextSize(int size) {
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTextColor(int textColor) {
		mEditText.setTextColor(textColor);
	}

	public void setEditText(String text) {
		mEditText.setText(text);
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	/**
	 * Only switches masking; the input type set by setInputType or setMobile stays as it is.
	 */
	public void setPassword(boolean isPassword) {
		if (isPassword) {
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	/**
	 * Also switches to the phone keyboard; a later setInputType call replaces that keyboard but
	 * leaves mIsMobile set.
	 */
	public void setMobile(boolean isMobile) {
		mIsMobile = isMobile;
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);// 更改键盘
	}
	
	
	public static interface InputStateCallback {
		public void onStateChange(int state);
	}


	/**
	 * Shows the clear icon on focus and hides it on focus loss, but only while there is text; with
	 * empty text it stays as onTextChanged left it.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (mDeleteImage != null && mEditText.length() > 0) {
			mDeleteImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mDeleteImage != null) {
			// Visible only for non-empty text in a focused field.
			mDeleteImage.setVisibility(s != null && s.length() > 0 && mEditText.hasFocus() ? View.VISIBLE : View.GONE);
		}
		
		// Empty text, where the hint shows, uses the normal face; any typed text is bold.
		if(mEditText.getText().length()<1){  
            mEditText.setTypeface(Typeface.DEFAULT);  
        }else{  
            mEditText.setTypeface(Typeface.DEFAULT_BOLD);  
       }  
		
		// Rebuilds the text from its digits with spaces removed, as groups of 3, 4 and the rest:
		// "13812345678" becomes "138 1234 5678" and "1381" becomes "138 1", while fewer than 4
		// characters stay ungrouped.
		if (mIsMobile) {
			mMobile = mEditText.getText().toString().replace(" ", "");
			sb.setLength(0);
			if (mMobile.length() < 4) {
				sb.append(mMobile);
			} else {
				sb.append(mMobile.substring(0, 3));
				sb.append(" ");
				sb.append(mMobile.substring(3, mMobile.length() > 7 ? 7 : mMobile.length()));
				if (mMobile.length() > 7) {
					sb.append(" ");
					sb.append(mMobile.substring(7));
				}
			}
			
			// setText below re-enters onTextChanged; on that pass the text already equals sb, so
			// this check ends the recursion.
			if (!mEditText.getText().toString().equals(sb.toString())) {
				int index = mEditText.getSelectionStart();
	
				if (index > 0) {
					// Shifts the cursor by the number of spaces added or removed. For example,
					// deleting the space in "138 1234" with the cursor at 4 leaves "1381234" with
					// the cursor at 3; sb is "138 1234", so index becomes 4.
					index += sb.toString().length() - mEditText.getText().toString().length();
				}
	
				mEditText.setText(sb.toString());
	
				if (index > 0) {
					// A cursor that would land just after a space steps back before it; in that
					// example charAt(3) is a space, so the cursor ends at 3. An index of 0 is left
					// unchanged.
					if (sb.toString().charAt(index - 1) == ' ') {
						index--;
					}
				}
	
				mEditText.setSelection(index);
			}
		}
	}
	
	public void afterTextChanged(Editable s) {
		
	}
}
