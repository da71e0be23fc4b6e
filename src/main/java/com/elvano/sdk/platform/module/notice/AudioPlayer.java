/*
 * Wraps one shared MediaPlayer that plays notice audio from a URL. getInstance creates the player
 * lazily, and again after destroy releases it. prepare loads a new URL asynchronously, or rewinds
 * and reports ready at once when the URL matches the last one. The listener setters must run after
 * getInstance so the player exists, and player errors pass through an internal listener that
 * clears the remembered URL and resets the player before the caller hears of them.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;

public class AudioPlayer {

	/**
	 * Static, so every caller shares one player; destroy sets it to null.
	 */
	private static MediaPlayer mPlayer;

	private static AudioPlayer mInstance;

	/**
	 * Last URL handed to the player; when empty, the next prepare loads from scratch.
	 */
	private String mUrl;

	private OnErrorListener mOnErrorListener;

	private OnPreparedListener mOnPrepareListener;

	private AudioPlayer() {
	}

	/**
	 * Recreates the MediaPlayer if destroy released it, so getInstance must run before any other
	 * call after a destroy.
	 */
	public static AudioPlayer getInstance() {
		if (null == mInstance)
			mInstance = new AudioPlayer();

		if (null == mPlayer) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		return mInstance;
	}

	public void prepare(Context context, final String url) {

		if (null == context)
			return;

		try {
			if (TextUtils.isEmpty(mUrl)) {
				mPlayer.setDataSource(context, Uri.parse(url));
				mPlayer.prepareAsync();
			} else {
				// Same URL: nothing is reloaded; the player is rewound and the prepared listener
				// is called directly.
				if (mUrl.equals(url)) {
					mPlayer.seekTo(0);
					mOnPrepareListener.onPrepared(mPlayer);
				} else {
					if (!TextUtils.isEmpty(url)) {
						// reset clears the stream type, so it is set again before the new source.
						mPlayer.reset();
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.setDataSource(context, Uri.parse(url));
						mPlayer.prepareAsync();
					}
				}
			}
			// Recorded only when a URL was given, as an empty one loads nothing.
			if (!TextUtils.isEmpty(url))
				this.mUrl = url;

		} catch (Exception e) {
			e.printStackTrace();
			// Setup failures go to the caller's error listener with what and extra both 0.
			mOnErrorListener.onError(mPlayer, 0, 0);

		}
	}

	public void start() {
		if (null != mPlayer)
			mPlayer.start();
	}

	public void pause() {
		if (null != mPlayer && mPlayer.isPlaying())
			mPlayer.pause();
	}

	public void destroy() {
		if (null != mPlayer) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mUrl = null;
	}

	public void setOnPrepareListener(OnPreparedListener listener) {
		this.mOnPrepareListener = listener;
		mPlayer.setOnPreparedListener(listener);
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.mOnErrorListener = listener;
		// Registers the internal wrapper rather than the caller's listener, so state is cleared
		// before the caller is told.
		mPlayer.setOnErrorListener(onErrorListener);
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}

	private OnErrorListener onErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mUrl = null;
			mPlayer.reset();

			if (mOnErrorListener != null)
				mOnErrorListener.onError(mp, what, extra);
			// Returning true marks the error as handled, so the player does not also call the
			// completion listener.
			return true;
		}
	};
}
