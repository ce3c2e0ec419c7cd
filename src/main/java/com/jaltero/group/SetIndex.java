package com.jaltero.group;

public interface SetIndex {
	/**
	 *  主要用于触屏滚动动画完成之后，设置当前index
	 * @param index 当前index
	 */
	void setIndex(int index);
}
