// Stand-in for the Huawei push agent's internal info class a.f, as the first-commit b.b.b uses it.
package com.huawei.android.pushagent.a;

import android.content.Context;

public class f {

	public f(Context context) {
	}

	/** Whether it holds usable info; one built from a context alone holds none. */
	public boolean X() {
		return false;
	}
}
