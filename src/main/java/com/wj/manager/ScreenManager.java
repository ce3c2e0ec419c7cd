/*
 * Gives other code the screen width in pixels by passing the context on to DimentionUtil.
 */
package com.wj.manager;

import android.content.Context;

import com.jaltero.group.DimentionUtil;

/**
 * 屏幕管理
 */
public class ScreenManager {
	public static int getScreenWidthPx(Context context) {
		return DimentionUtil.getScreenWidthPx(context);
	}
}
