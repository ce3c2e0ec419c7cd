// Stand-in for the Huawei push agent's PushEventReceiver.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Passes a delivered token or message from its intent to onToken / onPushMsg; onEvent is the
 * base handling of an event.
 */
public class PushEventReceiver extends PushReceiver {

	static final String EXTRA_TOKEN = "com.huawei.android.pushagent.token";
	static final String EXTRA_MESSAGE = "com.huawei.android.pushagent.message";
	static final String EXTRA_EXTRAS = "com.huawei.android.pushagent.extras";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
		if (extras == null) {
			extras = new Bundle();
		}
		if (intent.hasExtra(EXTRA_TOKEN)) {
			onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
		} else if (intent.hasExtra(EXTRA_MESSAGE)) {
			onPushMsg(context, intent.getByteArrayExtra(EXTRA_MESSAGE), extras);
		}
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}
}
