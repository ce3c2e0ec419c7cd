// Stand-in for the Umeng social SDK's SmsShareContent: the text shared by SMS.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SmsShareContent extends ShareContent {

	public SmsShareContent(String text) {
		super(SHARE_MEDIA.SMS, text);
	}
}
