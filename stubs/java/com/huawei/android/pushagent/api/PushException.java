// Stand-in for the Huawei push agent's PushException: a push request that could not be made.
package com.huawei.android.pushagent.api;

public class PushException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushException(String message) {
		super(message);
	}
}
