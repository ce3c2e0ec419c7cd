package com.jaltero.social;

import android.content.Context;
import android.os.Bundle;

import com.jaltero.statistics.AnalyticsFragmentActivity;

/**
 * @Description: 分享页面的上层Activity，统一让分享的Activity继承此类界面
 */

public class SocialActivity extends AnalyticsFragmentActivity {

	public Context context;

	public ShareManager shareManager;

	/**
	 * Every share screen resets the shared manager and runs init on creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		
			// The manager keeps its Context, unless that screen is finishing; then it takes this one.
			this.shareManager = ShareManager.getInstance(this.context);

			this.shareManager.init();
	
	}
}
