/*
 * Builds a progress dialog that can't be dismissed by back or outside taps, then streams the url
 * on a new thread into a file named after the url's last path segment. Every UI change is posted
 * back with runOnUiThread. The cancel button only sets a volatile flag, which the copy loop checks
 * before each read. A cancelled or failed download deletes its partial file, and a failure puts
 * the error into the dialog title. On success the dialog closes and an ACTION_VIEW intent opens
 * the file by its mime type.
 */
package org.cocos2dx.lua.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into the app's download folder on a worker thread, showing the progress in a
 * dialog whose button cancels it, and hands the finished file to the system to open (an .apk to
 * the package installer).
 */
public class Downloader {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final Activity mActivity;
	private final String mUrl;
	private AlertDialog mDialog;
	private ProgressBar mProgressBar;
	/**
	 * Written by the dialog button on the UI thread and read by the download thread, hence
	 * volatile; once true it stays true.
	 */
	private volatile boolean mCancelled = false;

	public Downloader(Activity activity, String url) {
		mActivity = activity;
		mUrl = url;
	}

	public void showDownloadDialog() {
		mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		// Progress values are percentages, so a max of 100 matches what showProgress receives.
		mProgressBar.setMax(100);
		mDialog = new AlertDialog.Builder(mActivity).setTitle("正在下载").setView(mProgressBar)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelled = true;
					}
				}).create();
		mDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// getLastPathSegment is null when the url has no path, such as a bare host; the file is
		// then named download.
		String name = Uri.parse(mUrl).getLastPathSegment();
		File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				name == null ? "download" : name);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			// Integer division keeps only 2xx: 204/100 is 2 and passes, while 302/100 is 3 and
			// throws, so the status ends up in the dialog title.
			if (connection.getResponseCode() / 100 != 2) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			// getContentLength is -1 when the size is unknown; no progress is shown then until
			// finished sets 100.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				// The flag is checked before each read, so a cancel stops the copy within one 8 KB
				// buffer.
				while (!mCancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// The product is computed in long before the cast, so large files don't
						// overflow; 4096 of 8192 bytes gives 50.
						showProgress((int) (done * 100 / total));
					}
				}
			} finally {
				// Runs on normal exit, on cancel and when a read or write throws, so both streams
				// and the connection are always released.
				out.close();
				in.close();
				connection.disconnect();
			}
			// A cancel ends quietly, because the dialog's negative button has already dismissed
			// it.
			if (mCancelled) {
				file.delete();
				return;
			}
			finished(file);
		} catch (final Exception e) {
			// Any exception, including the HTTP status thrown above, lands here; a null message
			// shows as the text "null".
			file.delete();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDialog.setTitle("下载失败：" + e.getMessage());
				}
			});
		}
	}

	private void showProgress(final int percent) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(percent);
			}
		});
	}

	private void finished(final File file) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(100);
				mDialog.dismiss();
				String name = file.getName();
				// An .apk gets the installer type directly; other names go through MimeTypeMap,
				// which can yield null and leave the intent without a type.
				String type = name.endsWith(".apk") ? APK_TYPE : MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), type);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		});
	}
}
