package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.constant.H;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 图形验证码输入框: hidden until the server asks for a captcha. The image on the right is loaded
 * for the captcha key; tapping it loads a new one.
 */
public class CaptchaLayout extends InputLayout {

	private ImageView mCaptchaImage;
	private String mCaptchaKey = "";
	private int mLoadCount;
	/**
	 * Loaded bitmaps are handed back to the UI through this main-looper handler.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public CaptchaLayout(Context context) {
		super(context);
		setHint("请输入验证码");

		int imageWidth = mLayoutWidth * 150 / 625;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mCaptchaImage = new ImageView(context);
		mCaptchaImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mCaptchaImage.setLayoutParams(params);
		mCaptchaImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addExtView(mCaptchaImage);
		setEditMargin(-1, imageWidth);

		// Stays hidden until show() is called.
		setVisibility(View.GONE);
	}

	public void setHintText(String text) {
		setHint(text);
	}

	/**
	 * Shows the input for the key; an empty key gets a new one, which getCaptchaKey then returns.
	 */
	public void show(String captchaKey) {
		mCaptchaKey = TextUtils.isEmpty(captchaKey) ? newKey() : captchaKey;
		setVisibility(View.VISIBLE);
		load(H.SHOW_CAPTCHA);
	}

	public void refresh() {
		if (TextUtils.isEmpty(mCaptchaKey)) {
			mCaptchaKey = newKey();
		}
		load(H.REFRESH_CAPTCHA);
	}

	public String getCaptchaKey() {
		return mCaptchaKey;
	}

	/**
	 * While hidden no captcha is sent.
	 */
	@Override
	public String getText() {
		return getVisibility() == View.VISIBLE ? super.getText() : "";
	}

	/**
	 * True while hidden; when shown the input must be filled, otherwise this toasts itself.
	 */
	public boolean isCorrect() {
		if (getVisibility() != View.VISIBLE) {
			return true;
		}
		if (TextUtils.isEmpty(super.getText())) {
			ToastUtils.show(getContext(), "请输入验证码");
			return false;
		}
		return true;
	}

	private String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Each load issues a new code on the server, so the typed text is cleared, and only the image of
	 * the latest load is shown.
	 */
	private void load(final String url) {
		// The count and key are taken before the worker starts, so a later show() or refresh()
		// neither changes this request's key nor lets its image replace a newer one.
		final int count = ++mLoadCount;
		final String key = mCaptchaKey;
		setEditText("");
		mCaptchaImage.setImageDrawable(DrawableUtils.getDrawable(getContext(), "yz_ic_captcha_loading"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// The key is URL-encoded into the query.
					HttpURLConnection conn = (HttpURLConnection) new URL(url + "?captcha_key="
							+ URLEncoder.encode(key, "UTF-8")).openConnection();
					// Allows up to 15 s to connect and 15 s per read; a timeout leaves the loading
					// picture in place.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setUseCaches(false);
					InputStream in = conn.getInputStream();
					// decodeStream gives null for data that is not an image, which also keeps the
					// loading picture; tapping it loads again.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A stale or failed load changes nothing.
						if (result != null && count == mLoadCount) {
							mCaptchaImage.setImageBitmap(result);
						}
					}
				});
			}
		}).start();
	}
}
