/*
 * Application that, at startup, asks the Huawei push service for a token, tags the device with its
 * serial id, and creates one shared HuaWeiPushHandler that the message receiver reaches through
 * getHuaWeiHandler.
 */
package com.huawei.push;

import android.app.Application;

import com.huawei.android.pushagent.api.PushException;
import com.huawei.android.pushagent.api.PushManager;
import com.wj.manager.CommonManager;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiPushApplication extends Application {
	/**
	 * Static so the receiver can reach it without an Application reference; it stays null until
	 * onCreate has run.
	 */
	private static HuaWeiPushMessageReceiver.HuaWeiPushHandler huaweiHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		PushManager.requestToken(this);

		try {
			Map<String, String> mapTags = new HashMap<String, String>();
			mapTags.put("serialId", "" + CommonManager.getNSerialId());
			// A failed tag upload is reported and passed over, so the handler below is still created.
			PushManager.setTags(this, mapTags);
		} catch (PushException e) {
			e.printStackTrace();
		}

		if (huaweiHandler == null) {
			huaweiHandler = new HuaWeiPushMessageReceiver.HuaWeiPushHandler(getApplicationContext());
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	public static HuaWeiPushMessageReceiver.HuaWeiPushHandler getHuaWeiHandler() {
		return huaweiHandler;
	}
}
