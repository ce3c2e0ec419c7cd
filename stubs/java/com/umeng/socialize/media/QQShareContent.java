// Stand-in for the Umeng social SDK's QQShareContent: what is shared with QQ friends.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends ShareContent {

	public QQShareContent(String text) {
		super(SHARE_MEDIA.QQ, text);
	}

	public QQShareContent(UMImage image) {
		super(SHARE_MEDIA.QQ, image);
	}

	public QQShareContent(UMusic music) {
		super(SHARE_MEDIA.QQ, music);
	}

	public QQShareContent(UMVideo video) {
		super(SHARE_MEDIA.QQ, video);
	}
}
