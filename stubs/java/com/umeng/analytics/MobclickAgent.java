// Stand-in for the Umeng analytics SDK's MobclickAgent: records each call instead of reporting it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Umeng's SDK sends these to its service; each call here only adds a string to CALLS, naming a
 * context by its class.
 */
public class MobclickAgent {

	/** Every call in order, as "method:argument", e.g. "onPageStart:NewsFragment". */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void openActivityDurationTrack(boolean track) {
		CALLS.add("openActivityDurationTrack:" + track);
	}

	public static void updateOnlineConfig(Context context) {
		CALLS.add("updateOnlineConfig:" + name(context));
	}

	public static void onPageStart(String page) {
		CALLS.add("onPageStart:" + page);
	}

	public static void onPageEnd(String page) {
		CALLS.add("onPageEnd:" + page);
	}

	public static void onEventBegin(Context context, String event) {
		CALLS.add("onEventBegin:" + event);
	}

	public static void onEventEnd(Context context, String event) {
		CALLS.add("onEventEnd:" + event);
	}

	public static void onResume(Context context) {
		CALLS.add("onResume:" + name(context));
	}

	public static void onPause(Context context) {
		CALLS.add("onPause:" + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
