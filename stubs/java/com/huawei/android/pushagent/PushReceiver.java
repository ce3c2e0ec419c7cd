// Stand-in for the Huawei push agent's PushReceiver: the base push receiver and its event kinds.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;

public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
	}
}
