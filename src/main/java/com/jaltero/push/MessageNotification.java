/*
 * Builds and posts status-bar notifications for push messages through one shared instance.
 * showNotification fills a Notification with initNotification's icon, sound and light settings,
 * and sets the ticker and texts from the message map. It attaches a PendingIntent that opens
 * SplashActivity with PushManager.getBundle extras. The NotificationManager and the running
 * notification ID are static, so cancelAllNotification must create the instance before it can
 * cancel.
 */
package com.jaltero.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wj.manager.HtmlManager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.SplashActivity;

import java.util.Map;

public class MessageNotification {
	private Context context;
	private static MessageNotification mInstance = null;
	private static NotificationManager notificationManager = null;
	/**
	 * Incremented after every post, so each message gets a new ID and does not replace the one
	 * shown before.
	 */
	private static int notificationID = 1000;

	private MessageNotification(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public NotificationManager getNotificationManager() {
		return this.notificationManager;
	}

	/**
	 * Keeps the context from the first call; contexts passed later are ignored.
	 */
	public synchronized static MessageNotification getInstance(Context context) {
		if (mInstance == null)
			mInstance = new MessageNotification(context);
		return mInstance;
	}

	/**
	 * 推送对象
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(Map<String, Object> data) {
		Notification notification = new Notification();
		initNotification(notification);

		// The ticker ends up as the content when that is non-empty, otherwise the title plus a
		// colon: title "News" with empty content gives "News:", and both empty gives ":".
		String ticker = "";
		String title = HtmlManager.toHtml((String) data.get("title"));
		String content = HtmlManager.toHtml((String) data.get("content"));
		if (!TextUtils.isEmpty(title)) {
			ticker = title;
		}
		ticker = ticker + ":";
		if (!TextUtils.isEmpty(content)) {
			ticker = content;
		}
		notification.tickerText = ticker;

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Bundle params = PushManager.getBundle(data);
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtras(params);
		// The notification's own ID is the request code, so each notification keeps its own
		// PendingIntent and opens its own message. Android 12 and later refuse one without a
		// mutability flag.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, notificationID,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(context,
				HtmlManager.toHtmlCharSequence((String) data.get("title")),
				HtmlManager.toHtmlCharSequence((String) data.get("content")),
				mPendingIntent);

		notificationManager.notify(notificationID, notification);
		notificationID++;
	}

	public void initNotification(Notification n) {
		n.icon = R.drawable.push_icon;
		n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		// Green LED blinking 300 ms on and 1000 ms off.
		n.ledARGB = 0xff00ff00;
		n.ledOnMS = 300;
		n.ledOffMS = 1000;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	public static void cancelAllNotification(Context context) {
		MessageNotification.getInstance(context);
		notificationManager.cancelAll();
	}
}
