// Stand-in for the Umeng social SDK's UMSocialService: records shares, sends nothing.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.media.ShareMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what the app hands over for sharing and what it posted.
 */
public class UMSocialService {

	/** Which platforms are left out of the choice and in what order the rest are offered. */
	public static class Config {
		private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
		private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

		public void removePlatform(SHARE_MEDIA... platforms) {
			removed.addAll(Arrays.asList(platforms));
		}

		public void setPlatformOrder(SHARE_MEDIA... platforms) {
			order.clear();
			order.addAll(Arrays.asList(platforms));
		}

		public List<SHARE_MEDIA> getRemovedPlatforms() {
			return removed;
		}

		public List<SHARE_MEDIA> getPlatformOrder() {
			return order;
		}
	}

	private final String descriptor;
	private final Config config = new Config();
	private final Map<SHARE_MEDIA, ShareContent> platformContents = new EnumMap<SHARE_MEDIA, ShareContent>(SHARE_MEDIA.class);
	private ShareMedia media;
	private String shareContent;
	private SHARE_MEDIA postedPlatform;
	private ShareContent postedContent;
	private int postCount;
	private int userCenterFlags = -1;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** A platform's own content replaces the earlier one for that platform; other media are the default. */
	public void setShareMedia(ShareMedia media) {
		if (media instanceof ShareContent) {
			ShareContent content = (ShareContent) media;
			platformContents.put(content.getPlatform(), content);
		} else {
			this.media = media;
		}
	}

	public void setShareContent(String text) {
		this.shareContent = text;
	}

	public Config getConfig() {
		return config;
	}

	public void openUserCenter(Context context, int flags) {
		// Only stores the flags and opens nothing, where the SDK shows its user center.
		this.userCenterFlags = flags;
	}

	/** Records the platform and the content set for it (null when it has none), then reports success. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		// Only records the post and always reports 200, success, where the SDK posts to the
		// platform.
		postedPlatform = platform;
		postedContent = platformContents.get(platform);
		postCount++;
		if (listener != null) {
			listener.onComplete(platform, 200, new SocializeEntity(descriptor));
		}
	}

	public String getDescriptor() {
		return descriptor;
	}

	public ShareContent getShareMedia(SHARE_MEDIA platform) {
		return platformContents.get(platform);
	}

	public ShareMedia getShareMedia() {
		return media;
	}

	public String getShareContent() {
		return shareContent;
	}

	public SHARE_MEDIA getPostedPlatform() {
		return postedPlatform;
	}

	public ShareContent getPostedContent() {
		return postedContent;
	}

	public int getPostCount() {
		return postCount;
	}

	/** The flags of the last openUserCenter call, -1 before any. */
	public int getUserCenterFlags() {
		return userCenterFlags;
	}
}
