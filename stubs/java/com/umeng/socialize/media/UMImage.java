// Stand-in for the Umeng social SDK's UMImage: an image given as a resource id, a bitmap or a link.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends ShareMedia {

	private final Object source;

	public UMImage(Context context, int resId) {
		this.source = Integer.valueOf(resId);
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.source = bitmap;
	}

	public UMImage(Context context, String url) {
		this.source = url;
	}

	/** An Integer resource id, a Bitmap or a String url, as given. */
	public Object getSource() {
		return source;
	}
}
