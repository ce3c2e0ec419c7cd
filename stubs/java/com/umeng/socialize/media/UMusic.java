// Stand-in for the Umeng social SDK's UMusic: a music link with a title and a thumbnail.
package com.umeng.socialize.media;

public class UMusic extends ShareMedia {

	private final String url;
	private String title;
	private UMImage thumb;

	public UMusic(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public UMImage getThumb() {
		return thumb;
	}
}
