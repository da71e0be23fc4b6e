/*
 * Builds a phone-number entry step with a fixed "+86" prefix and one "下一步" button, and checks the
 * number before handing it on. createLayout creates the input and the button and stacks them
 * vertically. The two public setters act on those same fields, so createLayout must have run
 * first. The caller gets the number only through onNextClickListener, and only once every check
 * has passed.
 */
package com.elvano.sdk.platform.module.regist.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class MobileRegisterLayout extends SimpleLayout {

    private InputLayout mInputLayout;
    private BtnLayout mBtnLayout;

    public MobileRegisterLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... params) {
        setEnableBack(true);

        mInputLayout = new InputLayout(context, getPX(80));
        mInputLayout.setText("+86  ");
        mInputLayout.setHint("请输入手机号码");
        mInputLayout.addTextView(context, "+86");
        mInputLayout.setMobile(true);
        mInputLayout.addDeleteView(context);

        mBtnLayout = new BtnLayout(context, getPX(60));
        mBtnLayout.setVisible(true, false);
        mBtnLayout.setLeftText("下一步");

        LinearLayout contentlayout = new LinearLayout(context);
        contentlayout.setOrientation(LinearLayout.VERTICAL);
        contentlayout.addView(mInputLayout);
        contentlayout.addView(mBtnLayout);
        return contentlayout;
    }

    /**
     * 使用有用户填充文本
     * 
     * @param phone
     *            要填充文本
     */
    public void setEditText(String phone) {
        mInputLayout.setEditText(phone);
    }

    /**
     * 提供给外面调用的回调接口
     * 
     * @param listener
     *            callback
     */
    public void setOnNextClickListener(final onNextClickListener listener) {
        // A null listener skips the call, so any listener the button already has stays in place.
        if (listener != null) {
            mBtnLayout.setLeftButtonListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phone = mInputLayout.getText();
                    // The checks run in order and only the first failure shows a toast: empty,
                    // then shorter than 6 characters, then rejected by Tools.isPhone. For example,
                    // "12345" stops at the length check and never reaches isPhone.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.show(getContext(), "请输入手机号码");
                    } else if (phone.length() < 6) {
                        ToastUtils.show(getContext(), "请输入正确的手机号码");
                    } else if (!Tools.isPhone(phone)) {
                        ToastUtils.show(getContext(), "请输入正确的手机号码");
                    } else {
                        listener.onClick(phone);
                    }
                }
            });
        }
    }

    /**
     * Receives the number as returned by the input's getText, after all three checks have passed.
     */
    public static interface onNextClickListener {
        void onClick(String phoneNumber);
    }
}
