/*
 * Builds a phone login panel with two modes, SMS code and password, chosen by tapping one of two
 * tabs. The current mode is not kept in a field. It is read from which tab indicator is visible:
 * mLeftLayout visible with mRightLayout gone means SMS, and the reverse means password. The login
 * button, the "find password" link and showCaptcha all check that pair before acting. A Handler
 * and a Runnable drive a one-second countdown on the send-code button through setButtonStyle.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.constant.Color;
import com.elvano.sdk.platform.module.login.MobileModel;

public class MobileLayout extends SimpleLayout {

    /**
     * setButtonStyle takes STYLE_WAITING and STYLE_IDLE to drive the send-button countdown. The
     * type argument of onLoginListener is MobileModel.SMS or MobileModel.PSW.
     */
    public static final int STYLE_FAILED = 1;
    public static final int STYLE_IDLE = 3;
    public static final int STYLE_WAITING = 2;

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;

    private TextView mCodeLoginView;
    private TextView mPswLoginView;

    private BtnLayout mBtnLayout;
    private TextView mSendButton;

    private TextView mTipLayout;
    private TextView mBottomLayout;

    private InputLayout mCodeLayout;

    private InputLayout mPasswordLayout;

    private CaptchaLayout mCaptchaLayout;

    //倒计时
    private final int MAX_TIME = 59;
    private int mTime = MAX_TIME;

    /**
     * Cleared through setPswable. While false, the password tab refuses to open and shows a toast
     * instead.
     */
    private boolean mPswable = true;
    /**
     * Set by showCaptcha, and never cleared in this class. Once set, every switch to the password
     * tab shows the captcha layout again.
     */
    private boolean isShow = false;

    public MobileLayout(Context context) {
        super(context);
        mHandler = new Handler();
    }

    @Override
    public View createLayout(Context context, String... extData) {
        setEnableBack(true);

        mTipLayout = createTipView(context);

        RelativeLayout inputLayout = createInputLayout(context);

        mCodeLayout = new InputLayout(context, 0, 1);
        mCodeLayout.setHint("请输入验证码");
        mCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeLayout.addLogoView(context,"yz_ic_input_sms");
        // Hidden here, while the password input and the right-hand indicator stay visible, so the
        // panel starts in password mode.
        mCodeLayout.setVisibility(View.GONE);

        mSendButton = createButton(context);
        mCodeLayout.addExtView(mSendButton);
        mCodeLayout.setEditMargin(0, -1);

        //密码
        mPasswordLayout = new InputLayout(context,0,1);
        mPasswordLayout.setHint("请输入密码");
        mPasswordLayout.addLogoView(context,"yz_ic_input_lock");
        //验证码
        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

        mBtnLayout = new BtnLayout(context,0,Gravity.NO_GRAVITY,1);
        mBtnLayout.setLeftText("登录");
        mBtnLayout.setVisible(true,false);

        LinearLayout mainLayout = new LinearLayout(context);

        mBottomLayout = createBottomLayout(context);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(mTipLayout);
        mainLayout.addView(inputLayout);
        mainLayout.addView(mPasswordLayout);
        mainLayout.addView(mCodeLayout);
        mainLayout.addView(mCaptchaLayout);
        // Child order is top to bottom: tip text, tabs, password input, code input, captcha, login
        // button, bottom link. Only one of the two inputs is visible at a time.
        mainLayout.addView(mBtnLayout);
        mainLayout.addView(mBottomLayout);

        return mainLayout;
    }

    private TextView createTipView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.TEXT_DEFAULT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
        textView.setPadding(getPX(44), getPX(20), getPX(44), 0);
        // The weight of 1 only matters if the vertical LinearLayout has spare height to share out.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return textView;
    }

    private RelativeLayout createInputLayout(final Context context) {
        LinearLayout tipLayout = new LinearLayout(context);
        // Id 1 is the anchor for the gray line and both indicators, which use
        // RelativeLayout.BELOW, 1.
        tipLayout.setId(1);
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.setLayoutParams(new RelativeLayout.LayoutParams(getPX(574), ViewGroup.LayoutParams.WRAP_CONTENT));

        mCodeLoginView = createInputTipView(context, "短信验证登陆");
        mPswLoginView = createInputTipView(context, "密码登陆");
        // The password tab starts highlighted, to match the initial password mode.
        mPswLoginView.setTextColor(Color.ORANGE_NORMAL);

        tipLayout.addView(mCodeLoginView);
        tipLayout.addView(mPswLoginView);

        ImageView defView = createDefImage(context);
        mLeftLayout = createClickImage(context, RelativeLayout.ALIGN_PARENT_LEFT);
        // The left indicator sits under the SMS tab and starts hidden. The right one sits under
        // the password tab and starts shown.
        mLeftLayout.setVisibility(View.GONE);
        mRightLayout = createClickImage(context, RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout inputLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = getPX(44);
        params.rightMargin = getPX(44);
        inputLayout.setLayoutParams(params);
        inputLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The indicators are added after the gray line, so their orange underline is drawn on top
        // of it.
        inputLayout.addView(tipLayout);
        inputLayout.addView(defView);
        inputLayout.addView(mLeftLayout);
        inputLayout.addView(mRightLayout);

        mCodeLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to SMS mode clears the bottom link text, and the forget-password
                // listener also ignores clicks in this mode.
                mRightLayout.setVisibility(View.GONE);
                mLeftLayout.setVisibility(View.VISIBLE);

                mBottomLayout.setText("");

                mCodeLoginView.setTextColor(Color.ORANGE_NORMAL);
                mPswLoginView.setTextColor(Color.TEXT_DEFAULT);

                // The captcha is hidden unconditionally here, but the password tab shows it again
                // if isShow is set.
                mCaptchaLayout.setVisibility(View.GONE);
                if (mPasswordLayout != null) {
                    mPasswordLayout.setVisibility(View.GONE);
                }
                if (mCodeLayout != null) {
                    mCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mPswLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked switch returns before any view changes, so the panel stays in SMS
                // mode.
                if (!mPswable) {
                    ToastUtils.show(context, "输入次数过多，请使用短信验证码登录");
                    return;
                }
                mLeftLayout.setVisibility(View.GONE);
                mRightLayout.setVisibility(View.VISIBLE);

                mBottomLayout.setText("找回密码");

                mPswLoginView.setTextColor(Color.ORANGE_NORMAL);
                mCodeLoginView.setTextColor(Color.TEXT_DEFAULT);
                if (isShow) {
                    mCaptchaLayout.show("");
                }

                if (mCodeLayout != null) {
                    mCodeLayout.setVisibility(View.GONE);
                }

                if (mPasswordLayout != null) {
                    mPasswordLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return inputLayout;
    }

    public void setPswable(boolean pswable) {
        this.mPswable = pswable;
    }

    /**
     * Passing false forces SMS mode with the same view changes as tapping the SMS tab, apart from
     * the bottom text handling. Passing true changes nothing.
     */
    public void setLoginState(boolean loginRight) {
        if(!loginRight) {
            mRightLayout.setVisibility(View.GONE);
            mLeftLayout.setVisibility(View.VISIBLE);

            mCodeLoginView.setTextColor(Color.ORANGE_NORMAL);
            mPswLoginView.setTextColor(Color.TEXT_DEFAULT);

            mBottomLayout.setText("");
            mCaptchaLayout.setVisibility(View.GONE);
            if (mPasswordLayout != null) {
                mPasswordLayout.setVisibility(View.GONE);
            }
            if (mCodeLayout != null) {
                mCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isShow is set even when the panel is in SMS mode. The captcha then appears on the next
     * switch to the password tab, which calls show with an empty argument rather than this key.
     */
    public void showCaptcha(String captchaKey) {
        isShow = true;
        if (mLeftLayout.getVisibility() == View.GONE && mRightLayout.getVisibility() == View.VISIBLE) {
            // If the captcha is already on screen it is refreshed, not shown again, so a repeated
            // call swaps the image in place.
            if(!mCaptchaLayout.isShown()) {
                mCaptchaLayout.show(captchaKey);
            } else {
                mCaptchaLayout.refresh();
            }
        }
    }

    private TextView createInputTipView(Context context, String tipContent) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        textView.setTextColor(Color.TEXT_DEFAULT);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView.setText(tipContent);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private ImageView createDefImage(Context context) {
        ImageView imageView = new ImageView(context);
        // A 574-wide gray line, 6 high, drawn 15 below the tab row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPX(574), getPX(6));
        params.topMargin = getPX(15);
        params.addRule(RelativeLayout.BELOW, 1);
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(0xff808080);
        return imageView;
    }

    private LinearLayout createClickImage(Context context, int verb) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        // Each indicator is 287 wide, half of the 574-wide tab row, so aligning it left or right
        // places it under one tab. Its 21-unit height is a 15-high triangle plus a 6-high
        // underline, so the underline lands at 15 to 21 below the tab row, exactly over the gray
        // line.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(getPX(287), getPX(15)));
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_login_trigon"));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageView underLine = new ImageView(context);
        underLine.setBackgroundColor(Color.ORANGE_NORMAL);
        underLine.setLayoutParams(new RelativeLayout.LayoutParams(getPX(287), getPX(6)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPX(287), getPX(21));
        params.addRule(RelativeLayout.BELOW, 1);
        // verb is a RelativeLayout alignment rule such as ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT,
        // and it picks which tab the indicator sits under.
        params.addRule(verb);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);

        linearLayout.addView(imageView);
        linearLayout.addView(underLine);
        return linearLayout;
    }

    private TextView createButton(Context context) {
        TextView view = new TextView(context);
        view.setText("获取验证码");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        Drawable normal = new RoundCorner(context,Color.GRAY,getPX(45));
        Drawable pressed = new RoundCorner(context,Color.ORANGE_PRESSED,getPX(45));
        Drawable disabled = new RoundCorner(context,Color.ORANGE_NORMAL,getPX(45));

        Drawable background = DrawableUtils.newSelector(normal,pressed,pressed,disabled);
        view.setBackgroundDrawable(background);
        // A fixed 150 by 90 size, aligned to the right edge of the code input row it is added to.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPX(150),getPX(90));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        int p = getPX(10);
        view.setPadding(p, 0, p, 0);
        view.setLayoutParams(params);
        return view;
    }

    private TextView createBottomLayout(Context context) {
        TextView view = new TextView(context);
        view.setText("找回密码");
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        view.setTextColor(0xff565656);
        view.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
        params.bottomMargin = getPX(20);
        params.topMargin = getPX(10);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        return view;
    }

    public void setTipText(String mobile) {
        // Indices 3 to 14 skip the three leading characters of the prefix and cover exactly an
        // 11-character number. A mobile of another length still gets indices 3 to 14 colored, so
        // the span covers part of the number or part of the following text. The formatted text is
        // never shorter than 14 characters, because the fixed suffix alone is 11.
        SpannableString ss = new SpannableString(String.format("手机号%1$s已注册,请选择登录方式", mobile));
        ss.setSpan(new ForegroundColorSpan(Color.ORANGE_NORMAL), 3, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipLayout.setText(ss);
    }


    public void setOnLoginListener(final onLoginListener onLoginListener) {
        // A null listener leaves the button's existing handler in place.
        if (onLoginListener != null) {
            mBtnLayout.setLeftButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing happens unless the captcha layout reports correct. After that check,
                    // the visible indicator pair picks SMS or password handling, and any other
                    // visibility combination is ignored.
                    if(mCaptchaLayout.isCorrect()) {
                        if (mLeftLayout.getVisibility() == View.VISIBLE && mRightLayout.getVisibility() == View.GONE) {
                            handleSMS(onLoginListener);
                        } else {
                            if (mLeftLayout.getVisibility() == View.GONE && mRightLayout.getVisibility() == View.VISIBLE) {
                                handlePSW(onLoginListener);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The listener is expected to request the code and then call setButtonStyle(STYLE_WAITING) to
     * start the countdown. This class never starts it itself.
     */
    public void setOnRequestListener(View.OnClickListener listener) {
        mSendButton.setOnClickListener(listener);
    }

    /**
     * 找回密码
     */
    public void setForgetPswListener(final View.OnClickListener listener) {
        if (listener != null) {
            mBottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are passed on only in password mode, where the link shows its text.
                    if (mLeftLayout.getVisibility() == View.GONE && mRightLayout.getVisibility() == View.VISIBLE) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Only checks that the code is non-empty. The two captcha arguments are always empty strings
     * for SMS login.
     */
    private void handleSMS(onLoginListener listener) {
        if (mCodeLayout.getEditText().length() <= 0) {
            ToastUtils.show(getContext(), "请输入验证码");
        } else {
            if (listener != null) {
                listener.onClick(mCodeLayout.getText(), MobileModel.SMS, "","");
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty, then shorter than 6 characters
     * (for example "abc" gets the length toast), then Tools.hasSpaceOrQuote. Only a password that
     * passes all three reaches the listener, together with the captcha text and key.
     */
    private void handlePSW(onLoginListener listener) {
        String password = mPasswordLayout.getText();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getContext(), "密码不能为空");
        } else if (password.length() < 6) {
            ToastUtils.show(getContext(), "密码长度不能小于6位");
        } else if (Tools.hasSpaceOrQuote(password)) {
            ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
        } else {
            if (listener != null) {
                listener.onClick(mPasswordLayout.getText(), MobileModel.PSW, mCaptchaLayout.getText(),mCaptchaLayout.getCaptchaKey());
            }
        }
    }

    /**
     * STYLE_FAILED, and any other value apart from WAITING and IDLE, falls to default and changes
     * nothing.
     */
    public void setButtonStyle(int style) {

        switch (style) {
            case STYLE_WAITING:
                // The enabled check keeps a second WAITING call during a countdown from posting
                // another runnable and doubling the tick rate.
                if (mSendButton.isEnabled()) {
                    mSendButton.setEnabled(false);

                    // Shows 59s and leaves mTime at 58. Each runnable tick then shows the current
                    // value and decrements it, so 1s appears after 58 seconds and the button
                    // resets at 59 seconds.
                    mSendButton.setText(mTime-- + "s");
                    mHandler.postDelayed(mRunnable, 1000);
                }
                break;
            case STYLE_IDLE:
                mSendButton.setText("获取验证码");
                mSendButton.setEnabled(true);
                // Resetting here restarts the countdown from 59, whether the runnable reached zero
                // or a caller forced idle. A runnable that is already posted is removed.
                mHandler.removeCallbacks(mRunnable);
                mTime = MAX_TIME;
                break;
            default:
                break;
        }
    }

    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Stops when mTime reaches 0. Routing through setButtonStyle(STYLE_IDLE) re-enables
            // the button and restores both the label and mTime.
            if (mTime <= 0) {
                setButtonStyle(STYLE_IDLE);
            } else {
                mSendButton.setText((mTime--) + "s");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    /**
     * A plain class with an empty method, so callers override onClick. msg holds the SMS code or
     * the password, depending on type.
     */
    public static class onLoginListener {
        public void onClick(String msg,int type,String captcha,String captchaKey){}
    }
}
