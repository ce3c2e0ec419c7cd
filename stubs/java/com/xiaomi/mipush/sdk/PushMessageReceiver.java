// Stand-in for the Xiaomi push SDK's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a delivered message or command result from its intent to onReceiveMessage /
 * onCommandResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String EXTRA_MESSAGE = "com.xiaomi.mipush.sdk.message";
	static final String EXTRA_COMMAND = "com.xiaomi.mipush.sdk.command";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(EXTRA_MESSAGE)) {
			onReceiveMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
		} else if (intent.hasExtra(EXTRA_COMMAND)) {
			onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND));
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
