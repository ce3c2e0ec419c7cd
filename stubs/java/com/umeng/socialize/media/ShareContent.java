// Stand-in for the Umeng social SDK's per-platform share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Text, title, target url and an optional image, music or video, as the app set them.
 */
public abstract class ShareContent extends ShareMedia {

	private final SHARE_MEDIA platform;
	private final ShareMedia media;
	private String text;
	private String title;
	private String targetUrl;

	protected ShareContent(SHARE_MEDIA platform, String text) {
		this.platform = platform;
		this.text = text;
		this.media = null;
	}

	protected ShareContent(SHARE_MEDIA platform, ShareMedia media) {
		this.platform = platform;
		this.media = media;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getShareContent() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** The UMImage, UMusic or UMVideo it was built with, or null for a text content. */
	public ShareMedia getShareMedia() {
		return media;
	}
}
