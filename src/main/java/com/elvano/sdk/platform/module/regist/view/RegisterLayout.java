/*
 * Builds the account registration form: account and password inputs, a numeric captcha, a "注册并登录"
 * button and an agreement checkbox, stacked vertically. createLayout creates every child and
 * stores it in a field, so setOnProtocolListener, setOnRegisterListener and showCaptcha need it to
 * have run first. On a click, the button handler checks the agreement, then the captcha, then the
 * account and password rules. Only when all of them pass does it give the account, password,
 * captcha text and captcha key to the caller's onRegisterListener. showCaptcha is how the caller
 * brings in the captcha or renews it.
 */
package com.elvano.sdk.platform.module.regist.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class RegisterLayout extends SimpleLayout {

    private InputLayout mAccountLayout;
    private InputLayout mPasswordLayout;
    private CaptchaLayout mCaptchaLayout;
    private BtnLayout mBtnLayout;
    private CheckBoxLayout mProtocolLayout;

    public RegisterLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... params) {
        setEnableBack(true);
        setEnableClose(true);

        mAccountLayout = new InputLayout(context, 0, 1);
        mAccountLayout.addLogoView(context, "yz_ic_input_head");
        mAccountLayout.addDeleteView(context);
        mAccountLayout.setHint("账号：5-20个字母数字组合");

        mPasswordLayout = new InputLayout(context, 0, 1);
        mPasswordLayout.setHint("密码：6-20个字符组合");
        mPasswordLayout.addLogoView(context, "yz_ic_input_lock");
        // The callback only swaps the password field's transformation method, so toggling changes
        // how the same text is drawn and the typed text is kept.
        mPasswordLayout.addStateView(context, "yz_ic_input_show", "yz_ic_input_hide", new InputLayout.InputStateCallback() {

            @Override
            public void onStateChange(int state) {
                EditText editText = mPasswordLayout.getEditText();
                // 状态1为显示明文密码
                if (InputLayout.DEFAULT == state) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setHintText("请输入验证码，点击有图刷新");
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBtnLayout = createBtnLayout(context);
        mProtocolLayout = new CheckBoxLayout(context, 1);

        LinearLayout contentlayout = new LinearLayout(context);
        contentlayout.setOrientation(LinearLayout.VERTICAL);
        contentlayout.addView(mAccountLayout);
        contentlayout.addView(mPasswordLayout);
        contentlayout.addView(mCaptchaLayout);
        contentlayout.addView(mBtnLayout);
        contentlayout.addView(mProtocolLayout);

        return contentlayout;
    }

    private BtnLayout createBtnLayout(Context context) {
        BtnLayout btnLayout = new BtnLayout(context, 0);
        btnLayout.setVisible(true, false);
        btnLayout.setLeftText("注册并登录");
        return btnLayout;
    }

    /**
     * 用户协议监听器
     * 
     * @param listener
     *            callback
     */
    public void setOnProtocolListener(OnClickListener listener) {
        mProtocolLayout.setOnTextClickListener(listener);
    }

    /**
     * 给外面提供的一个回调接口
     * 
     * @param listener
     *            callback
     */
    public void setOnRegisterListener(final onRegisterListener listener) {
        // A null listener skips the call, so any listener set on the button earlier stays in
        // place.
        if (listener != null) {
            mBtnLayout.setLeftButtonListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The agreement is checked before anything else, so an unticked box stops the
                    // click with one toast even when every field is filled.
                    boolean checked = mProtocolLayout.isChecked();
                    if (!checked) {
                        ToastUtils.show(getContext(), "您还未同意游族用户服务协议");
                        return;
                    }
                    // When isCorrect returns false, this handler shows nothing itself and never
                    // reaches the account or password checks.
                    if (mCaptchaLayout.isCorrect()) {
                        // Account rules in order: not empty, at least 5 characters, not rejected
                        // by isAllDigits, accepted by isLettersAndDigits. Only the first failing
                        // rule is reported.
                        int accountLength = mAccountLayout.getEditText().length();
                        if (accountLength <= 0) {
                            ToastUtils.show(getContext(), "账号不能为空");
                        } else if (accountLength < 5) {
                            ToastUtils.show(getContext(), "账号长度不能小于5位");
                        } else if (Tools.isAllDigits(mAccountLayout.getText())) {
                            ToastUtils.show(getContext(), "账号不能为纯数字");
                        } else if (!Tools.isLettersAndDigits(mAccountLayout.getText())) {
                            ToastUtils.show(getContext(), "账号只能是文字和数字组合");
                        } else if (mPasswordLayout.getEditText().length() <= 0) {
                            ToastUtils.show(getContext(), "密码不能为空");
                        } else if (mPasswordLayout.getEditText().length() < 6) {
                            ToastUtils.show(getContext(), "密码长度不能小于6位");
                        } else if (Tools.hasSpaceOrQuote(mPasswordLayout.getText())) {
                            ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
                        } else {
                            // This is reached only after the agreement, the captcha and all seven
                            // field rules pass; the captcha key is read from the captcha view at
                            // click time.
                            listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(),
                                            mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                        }
                    }
                }
            });
        }
    }

    /**
     * 展示验证码控件用的
     * 
     * @param key
     *            验证码key
     */
    public void showCaptcha(String key) {
        // The first call shows the captcha with the given key. Later calls, while it is shown,
        // only refresh it and do not pass the new key on.
        boolean shown = mCaptchaLayout.isShown();
        if (!shown) {
            mCaptchaLayout.show(key);
        } else {
            mCaptchaLayout.refresh();
        }
    }

    /**
     * Called with the raw field text, and only after every check in the register button handler
     * has passed.
     */
    public static interface onRegisterListener {
        void onClick(String account, String password, String captcha, String key);
    }
}
