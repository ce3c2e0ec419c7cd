// Stand-in for the drop-badge library's CoverManager (com.dk.view.drop): keeps the activity.
package com.dk.view.drop;

import android.app.Activity;

public class CoverManager {

	private static CoverManager instance;

	private Activity activity;

	public static synchronized CoverManager getInstance() {
		if (instance == null) {
			instance = new CoverManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}
}
