package com.jaltero.image.extra;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Only valid on API 16 and up, where View.postOnAnimation exists; callers must check the SDK level
 * before calling.
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view,Runnable r){
		view.postOnAnimation(r);
	}
}
