// Stand-in for the Huawei push agent's query class c.c.j, as the first-commit b.b.b uses it.
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class j {

	/** The stand-in has no push server to query, so there is never a result. */
	public static f a(Context context, String key) {
		return null;
	}
}
