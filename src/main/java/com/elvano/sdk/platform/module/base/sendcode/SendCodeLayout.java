/*
 * Builds the verification-code screen and runs the countdown on its send button. The screen is a
 * vertical stack of a tip line, a numeric code input with an embedded send button, a main action
 * button and a protocol checkbox. The owner wires click handlers through the setters. The main
 * button checks the entered code and the checkbox before calling OnNextClickListener.
 * setButtonStyle(STYLE_WAITING) starts a one-second tick on mHandler that ends by restoring
 * STYLE_IDLE, and detaching from the window cancels any pending tick.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;

public class SendCodeLayout extends SimpleLayout {
	public static final int STYLE_FAILED = 1;
	public static final int STYLE_WAITING = 2;
	public static final int STYLE_IDLE = 3;
	private InputLayout mCodeLayout;
	private TextView mSendButton;
	private BtnLayout mBtnLayout;
	private CheckBoxLayout mProtocolLayout;
	private TextView mTextView;

	public SendCodeLayout(Context context) {
		super(context);
		// A Handler built this way uses the constructing thread's looper, so countdown ticks run
		// on the thread that created the layout.
		mHandler = new Handler();
	}

	@Override
	public View createLayout(Context context, String... params) {
		mTextView = createTipText(context);
		mCodeLayout = new InputLayout(context, 0, 1);
		mCodeLayout.setHint("请输入验证码");
		mCodeLayout.setEditMargin(0, -1);
		mCodeLayout.addLogoView(context, "yz_ic_input_sms");
		mCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
		mSendButton = createButton(context);
		mCodeLayout.addExtView(mSendButton);

		mBtnLayout = new BtnLayout(context, 0,
			0, 1);
		mBtnLayout.setVisible(true, false);
		mBtnLayout.setLeftText("注册并登录");
		mProtocolLayout = new CheckBoxLayout(context, 1);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTextView);
		linearLayout.addView(mCodeLayout);
		linearLayout.addView(mBtnLayout);
		linearLayout.addView(mProtocolLayout);
		return linearLayout;
	}

	/**
	 * Only the protocol checkbox row is affected; the rest of the layout stays visible.
	 */
	public void setVisibility(boolean visibility) {
		mProtocolLayout.setVisibility(visibility);
	}

	public void setBtnText(String text) {
		mBtnLayout.setLeftText(text);
	}

	private TextView createButton(Context context) {
		TextView button = new TextView(context);
		button.setText("获取验证码");
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		Drawable normal = new RoundCorner(context, Color.GRAY, getPX(45));
		Drawable checked = new RoundCorner(context, Color.ORANGE_PRESSED, getPX(45));
		Drawable enabled = new RoundCorner(context, Color.ORANGE_NORMAL, getPX(45));
		Drawable selector = DrawableUtils.newSelector(normal, checked,
			checked, enabled);
		button.setBackgroundDrawable(selector);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
			getPX(150), getPX(90));
		// Pins the button to the right edge of its row; the rule only takes effect when the parent
		// holding it is a RelativeLayout.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
		int padding = getPX(10);
		button.setPadding(padding, 0, padding, 0);
		button.setLayoutParams(layoutParams);
		return button;
	}

	private TextView createTipText(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(Color.TEXT_DEFAULT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textView.setPadding(getPX(44), getPX(20), getPX(44), 0);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
			1));
		return textView;
	}

	/**
	 * Colors characters from start up to but not including end, so "abcdef" with 2 and 4 turns
	 * "cd" orange. Indices outside the text make setSpan throw.
	 */
	public void setTipText(String text, int start, int end) {
		SpannableString spannableString = new SpannableString(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.ORANGE_NORMAL);
		spannableString.setSpan(span, start, end,
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}

	public void setOnProtocolListener(OnClickListener listener) {
		mProtocolLayout.setOnTextClickListener(listener);
	}

	public void setOnNextListener(final OnNextClickListener listener) {
		// A null listener returns early, leaving any earlier click handler on the button in place.
		if (listener == null)
			return;
		mBtnLayout.setLeftButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: an empty code shows a prompt, then an unchecked
				// protocol box shows a notice, and only when both pass does the entered text go to
				// the listener.
				if (mCodeLayout.getEditText().length() <= 0) {
					ToastUtils.show(getContext(), "请输入验证码");
				} else {
					if (!mProtocolLayout.isChecked()) {
						ToastUtils.show(getContext(), "您还未同意星辰用户服务协议");
						return;
					}
					listener.onClick(mCodeLayout.getText());
				}
			}
		});
	}

	private Handler mHandler;

	/**
	 * The countdown starts at this value in seconds, so the button shows 59s down to 1s and
	 * re-enables about 59 seconds after a send.
	 */
	private final int MAX_TIME = 59;
	private int mTime = MAX_TIME;

	/**
	 * Each tick shows the current value, decrements it and reposts itself one second later. Once
	 * mTime reaches 0 it switches to STYLE_IDLE instead of posting again, which ends the loop.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mTime <= 0) {
				setButtonStyle(STYLE_IDLE);
			} else {
				mSendButton.setText(mTime-- + "s");
				mHandler.postDelayed(mRunnable, 1000);
			}
		}
	};

	/**
	 * STYLE_FAILED and any other value match no case and change nothing.
	 */
	public void setButtonStyle(int style) {
		switch (style) {
		case STYLE_WAITING:
			// Only an enabled button starts a countdown, so a second WAITING call during a
			// countdown posts no extra runnable and does not double the tick rate.
			if (mSendButton.isEnabled()) {
				mSendButton.setEnabled(false);
				mSendButton.setText(mTime-- + "s");
				mHandler.postDelayed(mRunnable, 1000);
			}
			break;
		case STYLE_IDLE:
			mSendButton.setText("获取验证码");
			mSendButton.setEnabled(true);
			// Resets the counter so the next WAITING call starts again from 59.
			mTime = MAX_TIME;
			break;
		}
	}

	public void setNextButtonText(String text) {
		mBtnLayout.setLeftText(text);
	}

	/**
	 * Installs the send button's click handler; the layout itself starts no request.
	 */
	public void setOnRequestListener(OnClickListener listener) {
		mSendButton.setOnClickListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending tick so the runnable stops updating and reposting once the view is gone.
		mHandler.removeCallbacks(mRunnable);
	}

	public interface OnNextClickListener {
		public void onClick(String text);
	}
}
