package com.jaltero.group;

public interface OnScrollChangedListenner {
	/**
	 * 滚动时进行监听
	 * @param l 滚动之后X坐标
	 * @param t 滚动之后Y坐标
	 * @param oldl 滚动之前X坐标
	 * @param oldt 滚动之前Y坐标
	 */
    public void onScrollChanged( int l, int t, int oldl, int oldt);
}
