// Stand-in for the Umeng social SDK's SmsHandler: enables sharing by SMS.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsHandler extends PlatformHandler {

	@Override
	protected SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.SMS;
	}
}
