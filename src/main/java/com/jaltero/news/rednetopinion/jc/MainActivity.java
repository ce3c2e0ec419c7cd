/*
 * Launcher entry that creates a home-screen shortcut, then passes an Intent for SplashActivity to
 * the inherited end(); back presses call the inherited exit() instead.
 */
package com.jaltero.news.rednetopinion.jc;

import android.content.Intent;
import android.os.Bundle;

import com.wj.manager.CommonManager;
import com.jaltero.yq.activity.PrivateActivity;
import com.jaltero.yq.activity.SplashActivity;

public class MainActivity extends PrivateActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonManager.createShortCut();
		end(new Intent(context, SplashActivity.class));
	}

	@Override
	public void onBackPressed() {
		exit();
	}
}
