/*
 * Runs the parent application's startup first, then sets up image loading once per process.
 */
package com.jaltero.image;

import com.mi.push.MiPushApplication;

public class UILApplication extends MiPushApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		ImageCacheUtils.init(getApplicationContext());
	}
}
