// Stand-in for the Huawei push agent's PushManager (no push server).
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Makes a token, keeps the tags, and hands tokens and messages to the app's push receivers (the
 * manifest's receivers that extend PushEventReceiver).
 */
public class PushManager {

	/** The belongId reported with the token: the stand-in has one push region. */
	public static final String BELONG_ID = "1";

	private static volatile String token;
	private static final Map<String, String> tags = new HashMap<String, String>();

	/** Makes a token once per process and reports it with "belongId" to the receivers' onToken on the main thread. */
	public static void requestToken(Context context) {
		if (token == null) {
			// A random token made in this process, where the real agent gets its token from the
			// push service.
			token = UUID.randomUUID().toString().replace("-", "");
		}
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle extras = new Bundle();
				extras.putString("belongId", BELONG_ID);
				deliver(app, new Intent().putExtra(PushEventReceiver.EXTRA_TOKEN, token), extras);
			}
		});
	}

	public static void setTags(Context context, Map<String, String> newTags) throws PushException {
		if (newTags == null) {
			throw new PushException("no tags");
		}
		synchronized (tags) {
			tags.putAll(newTags);
		}
	}

	public static String getToken() {
		return token;
	}

	/** A copy of the tags set so far. */
	public static Map<String, String> getTags() {
		synchronized (tags) {
			return new HashMap<String, String>(tags);
		}
	}

	/** Hands a pushed payload (UTF-8 bytes) to the receivers' onPushMsg. */
	public static boolean deliverMessage(Context context, byte[] msg) {
		return deliver(context, new Intent().putExtra(PushEventReceiver.EXTRA_MESSAGE, msg), new Bundle());
	}

	private static boolean deliver(Context context, Intent intent, Bundle extras) {
		intent.putExtra(PushEventReceiver.EXTRA_EXTRAS, extras);
		boolean delivered = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return false;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
				if (PushEventReceiver.class.isAssignableFrom(type)) {
					// Calls onReceive here on a new receiver instance, where the real agent sends
					// a broadcast.
					intent.setClassName(context, receiver.name);
					((PushEventReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, intent);
					delivered = true;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return delivered;
	}
}
