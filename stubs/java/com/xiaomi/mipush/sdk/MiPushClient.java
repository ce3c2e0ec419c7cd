// Stand-in for the Xiaomi push SDK's MiPushClient (no push server).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

/**
 * Makes a register id, keeps the alias and the paused state, and hands messages and command
 * results to the app's push receivers (the manifest's receivers that extend PushMessageReceiver).
 */
public class MiPushClient {

	private static volatile String registerId;
	private static volatile String alias;
	private static volatile boolean paused;

	/** Makes a register id once per process and reports "register" (code 0, the id) to the receiver on the main thread. */
	public static void registerPush(Context context, String appId, String appKey) {
		if (registerId == null) {
			// Made here at random, where the real client gets the register id from the push
			// service.
			registerId = UUID.randomUUID().toString().replace("-", "");
		}
		Logger.log("registerPush " + appId + ", register id " + registerId);
		final Context app = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliverCommand(app, "register", 0L, registerId);
			}
		});
	}

	public static void setAlias(Context context, String newAlias, String category) {
		alias = newAlias;
		Logger.log("setAlias " + newAlias);
	}

	public static void pausePush(Context context, String category) {
		paused = true;
		Logger.log("pausePush");
	}

	public static void resumePush(Context context, String category) {
		paused = false;
		Logger.log("resumePush");
	}

	public static String getRegisterId() {
		return registerId;
	}

	public static String getAlias() {
		return alias;
	}

	public static boolean isPaused() {
		return paused;
	}

	/** Hands a pushed payload (JSON text) to the receivers' onReceiveMessage; nothing while paused. */
	public static boolean deliverMessage(Context context, String content) {
		if (paused) {
			return false;
		}
		return deliver(context, PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content));
	}

	/** Hands a command result to the receivers' onCommandResult. */
	public static boolean deliverCommand(Context context, String command, long resultCode, String... arguments) {
		return deliver(context, PushMessageReceiver.EXTRA_COMMAND,
				new MiPushCommandMessage(command, Arrays.asList(arguments), resultCode));
	}

	private static boolean deliver(Context context, String key, Serializable value) {
		boolean delivered = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return false;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
				if (PushMessageReceiver.class.isAssignableFrom(type)) {
					// Calls onReceive here on a new receiver instance, where the real SDK sends a
					// broadcast.
					Intent intent = new Intent().setClassName(context, receiver.name).putExtra(key, value);
					((PushMessageReceiver) type.getDeclaredConstructor().newInstance()).onReceive(context, intent);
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
