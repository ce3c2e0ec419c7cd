/*
 * Static helpers that read the display metrics of the given context: the screen width in pixels,
 * and dp converted to px.
 */
package com.jaltero.group;

import android.content.Context;

/**
 * 尺寸工具
 */
public class DimentionUtil {
	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidthPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp转px
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5, not 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
