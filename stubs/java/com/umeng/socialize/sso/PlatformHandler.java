// Stand-in for the Umeng social SDK's platform handlers' common part.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * addToSocialSDK enables the handler's platform.
 */
public abstract class PlatformHandler {

	private static final Set<SHARE_MEDIA> added = Collections.synchronizedSet(EnumSet.noneOf(SHARE_MEDIA.class));

	protected abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
		added.add(getPlatform());
	}

	/** The platforms enabled so far through addToSocialSDK. */
	public static Set<SHARE_MEDIA> getAddedPlatforms() {
		return added;
	}
}
