// Stand-in for the Umeng social SDK's WeiXinShareContent: what is shared with WeChat friends.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

public class WeiXinShareContent extends ShareContent {

	public WeiXinShareContent(String text) {
		super(SHARE_MEDIA.WEIXIN, text);
	}

	public WeiXinShareContent(UMImage image) {
		super(SHARE_MEDIA.WEIXIN, image);
	}

	public WeiXinShareContent(UMusic music) {
		super(SHARE_MEDIA.WEIXIN, music);
	}

	public WeiXinShareContent(UMVideo video) {
		super(SHARE_MEDIA.WEIXIN, video);
	}
}
