// Stand-in for the Umeng social SDK's UMWXHandler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.PlatformHandler;

/**
 * Enables sharing with WeChat friends, or to WeChat Moments once setToCircle(true).
 */
public class UMWXHandler extends PlatformHandler {

	private boolean toCircle;

	/**
	 * Ignores appId and appSecret, which the SDK uses to reach WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	@Override
	protected SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
