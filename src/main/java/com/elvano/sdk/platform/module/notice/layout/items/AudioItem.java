/*
 * Builds a notice row whose bubble button plays the notice's audio through the single shared
 * AudioPlayer, with the summary shown beside it as a time label. A tap first shows a looping
 * loading animation, registers this row's prepare, error and completion listeners, then asks the
 * player to prepare the URL. Once prepared, playback starts and the playing animation replaces the
 * loading one. The static fields remember the row that last started loading or playing, so a tap
 * on another row, or the static onResume, stops that row's animations and restores its icon.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.AudioPlayer;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.io.IOException;

public class AudioItem extends BaseItem {

	/**
	 * View ID the time label uses to sit right of the button; it must not clash with DATE_ID (1)
	 * or LOGO_ID (2) from BaseItem.
	 */
	private final static int AUDIO_ID = 10;

	/**
	 * Shared by every audio row: the animations and button of the row that last started loading or
	 * playing, so only one row looks active at a time.
	 */
	private static AnimationDrawable lastPlaying;
	private static AnimationDrawable lastLoading;
	private static ImageView lastAudio;
	/**
	 * Static and reloaded by each new row, so every row's reset, including resets of other rows,
	 * shows this same idle icon.
	 */
	private static Drawable mNormalDrawable;

	private AnimationDrawable mPlayingAnimat;
	private AnimationDrawable mLoadingAnimat;
	private TextView mAudioTime;
	private ImageView mAudio;

	public AudioItem(Context context, RefreshAdapter.onItemClickListener l) {
		super(context, l);
		createView();
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		mAudio = new ImageView(mContext);
		// Sizes scale from a 600-unit design width; with mLayoutWidth 1080 the button is
		// 1080*366/600 = 658 by 1080*83/600 = 149 px.
		LayoutParams params = new LayoutParams(mLayoutWidth * 366 / 600, mLayoutWidth * 83 / 600);
		params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mAudio.setLayoutParams(params);

		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_audio");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yz_ic_announ_bubble_audio_pressed");
		mAudio.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		mNormalDrawable = DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_normal");
		mAudio.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mAudio.setImageDrawable(mNormalDrawable);
		mAudio.setScaleType(ImageView.ScaleType.FIT_START);
		mAudio.setId(AUDIO_ID);

		addView(mAudio, params);

		mAudioTime = new TextView(mContext);
		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, mLayoutWidth * 83 / 600);
		timeParams.addRule(RelativeLayout.RIGHT_OF, AUDIO_ID);
		timeParams.addRule(RelativeLayout.BELOW, DATE_ID);
		timeParams.leftMargin = mLayoutWidth * 20 / 600;
		timeParams.topMargin = mCenterSpace;
		mAudioTime.setLayoutParams(timeParams);
		mAudioTime.setGravity(Gravity.CENTER);
		mAudioTime.setTextColor(Color.GRAY);
		mAudioTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24 / 600);
		addView(mAudioTime);

		mPlayingAnimat = new AnimationDrawable();
		mPlayingAnimat.setOneShot(false);
		// The int division runs before the float conversion, so a width of 1000 gives 1000*80/600
		// = 133, not 133.33.
		float width = mLayoutWidth * 80 / 600;
		// Three 500 ms frames loop in a 1.5 s cycle; if a frame fails to load, the frames added
		// before it stay and the animation plays with fewer.
		try {
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_normal", width, width), 500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_play_state1", width, width), 500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_play_state2", width, width), 500);
		} catch (IOException e) {
			e.printStackTrace();
		}

		mLoadingAnimat = new AnimationDrawable();
		mLoadingAnimat.setOneShot(false);
		try {
			// Four 150 ms frames loop in a 600 ms cycle while the player prepares.
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_load_state1", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_load_state2", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_load_state3", width, width), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext, "yz_ic_announ_audio_load_state4", width, width), 150);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mAudioTime.setText(notice.getSummary());
		mAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during preparation are ignored, so prepare is not requested again for this
				// row while it loads.
				if (mLoadingAnimat.isRunning()) {
					return;
				}
				// A running playing animation marks this row as the one playing, so it decides
				// between pausing and a fresh start.
				if (mPlayingAnimat.isRunning()) {
					resetState();
					AudioPlayer.getInstance().pause();
				} else {
					// Stops the previous row's animations before this row takes over the shared
					// fields.
					resetLastState();
					mAudio.setImageDrawable(mLoadingAnimat);
					mLoadingAnimat.start();
					lastLoading = mLoadingAnimat;
					lastAudio = mAudio;
					// AudioPlayer is a single instance, so the row tapped last takes its listeners.
					AudioPlayer.getInstance().setOnPrepareListener(prepareListener);
					AudioPlayer.getInstance().setOnErrorListener(errorListener);
					AudioPlayer.getInstance().setOnCompletionListener(completionListener);
					// Listeners are registered before prepare so the callbacks for this URL reach
					// this row.
					AudioPlayer.getInstance().prepare(mContext, notice.getUrl());
				}
			}
		});
	}

	/**
	 * The icon is swapped back first, so the button shows the idle icon rather than whatever frame
	 * the stopped animation was on.
	 */
	private void resetState() {
		mAudio.setImageDrawable(mNormalDrawable);
		if (mLoadingAnimat.isRunning()) {
			mLoadingAnimat.stop();
		}
		if (mPlayingAnimat.isRunning()) {
			mPlayingAnimat.stop();
		}
	}

	/**
	 * Leaves this row alone when it was also the last one; for another row, stops its animations
	 * and gives its button the idle icon.
	 */
	private void resetLastState() {
		if (lastLoading != null && lastLoading != mLoadingAnimat) {
			lastLoading.stop();
		}
		if (lastPlaying != null && lastPlaying != mPlayingAnimat) {
			lastPlaying.stop();
		}
		if (lastAudio != null && lastAudio != mAudio) {
			lastAudio.setImageDrawable(mNormalDrawable);
		}
	}

	private MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starts playback, then switches from the loading to the playing animation and records
			// it so another row's tap can stop it.
			AudioPlayer.getInstance().start();
			mLoadingAnimat.stop();
			mAudio.setImageDrawable(mPlayingAnimat);
			mPlayingAnimat.start();
			lastPlaying = mPlayingAnimat;
		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows a playback-failure toast and returns the button to idle.
			ToastUtils.show(mContext, "播放失败");
			resetState();
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			resetState();
		}
	};

	/**
	 * Returns whichever row was last active to idle; it touches only the view and animations and
	 * makes no AudioPlayer call.
	 */
	public static void onResume() {
		if (lastLoading != null && lastLoading.isRunning()) {
			lastLoading.stop();
		}
		if (lastPlaying != null && lastPlaying.isRunning()) {
			lastPlaying.stop();
		}
		if (lastAudio != null) {
			lastAudio.setImageDrawable(mNormalDrawable);
		}
	}
}
