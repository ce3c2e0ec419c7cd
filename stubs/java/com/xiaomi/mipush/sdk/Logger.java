// Stand-in for the Xiaomi push SDK's Logger: hands the push client's log lines to the app's logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		if (newLogger != null) {
			newLogger.setTag(context.getPackageName());
		}
	}

	static void log(String content) {
		LoggerInterface current = logger;
		if (current != null) {
			current.log(content);
		}
	}
}
