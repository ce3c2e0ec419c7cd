/*
 * Two process-wide transition animation values, set together by setLayout and reset to zero by
 * clear.
 */
package com.wj.manager;

public class AnimManager {
	//进入动画
	public static int ANIM_IN = 0;
	//退出动画
	public static int ANIM_OUT = 0;
	//设置转场布局方式
	public static void setLayout(int layoutIn, int layoutOut) {
		ANIM_IN = layoutIn;
		ANIM_OUT = layoutOut;
	}
	//清空
	public static void clear() {
		ANIM_IN = 0;
		ANIM_OUT = 0;
	}
}
