// Stand-in for the Huawei push agent's internal log class c.e, as the first-commit b.b.b uses it.
package com.huawei.android.pushagent.c;

import android.util.Log;

public class e {

	public static void b(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void b(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
