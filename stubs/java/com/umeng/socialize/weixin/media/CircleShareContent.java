// Stand-in for the Umeng social SDK's CircleShareContent: what is shared to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

public class CircleShareContent extends ShareContent {

	public CircleShareContent(String text) {
		super(SHARE_MEDIA.WEIXIN_CIRCLE, text);
	}

	public CircleShareContent(UMImage image) {
		super(SHARE_MEDIA.WEIXIN_CIRCLE, image);
	}

	public CircleShareContent(UMusic music) {
		super(SHARE_MEDIA.WEIXIN_CIRCLE, music);
	}

	public CircleShareContent(UMVideo video) {
		super(SHARE_MEDIA.WEIXIN_CIRCLE, video);
	}
}
