/*
 * Application that extends the Huawei one, so both push setups run in onCreate. After the parent's
 * work it keeps a static instance, registers with Xiaomi push only in the main process, sends the
 * Xiaomi SDK's log lines to CommonManager, and creates the shared MiPushHandler.
 */
package com.mi.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.huawei.push.HuaWeiPushApplication;
import com.wj.manager.CommonManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushApplication extends HuaWeiPushApplication {

	public static final String TAG = "com.mi.push";
	// 自己申请的appid和appkey！！！
	public static String APP_ID = "YOUR_MI_APP_ID";
	public static String APP_KEY = "YOUR_MI_APP_KEY";

	private static MiPushMessageReceiver.MiPushHandler miHandler = null;

	private static MiPushApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		// Only the app's main process registers; other processes of the same package skip this
		// step but still set the logger and the handler.
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				CommonManager.e(TAG, content);
			}

			@Override
			public void log(String content) {
				CommonManager.e(TAG, content);
			}
		};
		Logger.setLogger(this, newLogger);

		if (miHandler == null) {
			miHandler = new MiPushMessageReceiver.MiPushHandler(
					getApplicationContext());
		}
	}

	/**
	 * Returns true only when a running process entry matches both this pid and the package name,
	 * which is the default name of the main process; with no match it returns false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		for (RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static MiPushApplication getInstance() {
		return mInstance;
	}

	public static MiPushMessageReceiver.MiPushHandler getMiHandler() {
		return miHandler;
	}
}
