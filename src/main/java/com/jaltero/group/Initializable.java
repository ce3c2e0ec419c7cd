/*
 * A single no-argument callback that implementers use to apply their initialization settings.
 */
package com.jaltero.group;

public interface Initializable {
	/**
	 * 设置初始化信息
	 */
	public void setInit();
}
