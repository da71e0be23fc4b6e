/*
 * Shows a status-bar notification for each broadcast whose "msg" extra is non-empty. The "id"
 * extra becomes the notification id, and tapping the notification reopens AppActivity;
 * NativeProxy.registerLocalNotification schedules these broadcasts through AlarmManager.
 */
package org.cocos2dx.lua.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {

	private NotificationManager mManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		String contentText = intent.getStringExtra("msg");

		// A missing or empty message produces no notification.
		if (null == contentText || contentText.equals("")) {
			return;
		}

		if (mManager == null) {
			mManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Intent activityIntent = new Intent(context.getApplicationContext(),
				AppActivity.class);

		// The icon is looked up by resource name at run time; getIdentifier gives 0 if no such
		// drawable exists.
		int app_icon = context.getResources().getIdentifier("icon",
				"drawable", context.getPackageName()); // 图标
		String title = ""; // 显示的标题

		Notification notify = new Notification(app_icon, // 图标
				contentText, // notify 信息
				System.currentTimeMillis());

		// Brings an existing AppActivity to the front instead of stacking a new one.
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, activityIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults |= Notification.DEFAULT_SOUND;

		notify.setLatestEventInfo(context.getApplicationContext(), title,
				contentText, contentIntent);

		// A repeated id replaces the notification already shown under it.
		int notifyId = intent.getIntExtra("id", 0);

		mManager.notify(notifyId, notify);
	}

}
