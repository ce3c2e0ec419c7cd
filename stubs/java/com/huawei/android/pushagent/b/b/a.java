// Stand-in for the Huawei push agent's internal class b.b.a, as the first-commit b.b.b uses it.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

/**
 * Only the members that the worker thread b.b.b calls; nothing starts that thread.
 */
public class a {

	Context c_3;
	private f info;

	public a(Context context) {
		this.c_3 = context;
	}

	/** What the query is for: the package. */
	String d() {
		return c_3.getPackageName();
	}

	/** A description for the log. */
	String c() {
		return d() + ", info " + info;
	}

	static void access$2300(a outer, f newInfo) {
		outer.info = newInfo;
	}
}
