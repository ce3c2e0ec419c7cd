/*
 * Receives Huawei push callbacks: message bytes are decoded as UTF-8 and posted to the handler
 * kept by HuaWeiPushApplication, which parses and shows them through PushManager. Notification
 * clicks cancel the shown notification, plugin reports are logged, and a new token is stored in
 * CommonManager.
 */
package com.huawei.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.wj.manager.CommonManager;
import com.jaltero.push.PushManager;

import java.util.Map;

public class HuaWeiPushMessageReceiver extends PushEventReceiver {

	public static final String TAG = "com.huawei.push";

	/**
	 * Built once in HuaWeiPushApplication.onCreate, so handleMessage runs on that thread's looper
	 * and expects msg.obj to hold a String.
	 */
	public static class HuaWeiPushHandler extends Handler {
		private Context context;

		public HuaWeiPushHandler(Context context) {
			super();
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			final Map<String, Object> dataMap = PushManager.loadData(content);
			PushManager.push(context, dataMap);
		}
	}

	/**
	 * 接收push消息，交给处理器处理
	 * 
	 * @param msg
	 *            接收到的push消息，基于UTF-8编码
	 * @return
	 *      始终返回false
	 */
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		try {
			String content = new String(msg, "UTF-8");
			Message message = Message.obtain();
			message.obj = content;
			// Posting instead of parsing here moves the PushManager work onto the handler's
			// thread; any exception, such as a bad encoding, is only printed and the message is
			// dropped.
			HuaWeiPushApplication.getHuaWeiHandler().sendMessage(message);
			CommonManager.e(TAG, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 处理通知栏点击事件及插件上报结果事件。
	 * 
	 * @param context
	 *            应用的上下文
	 * @param event
	 *            事件类型
	 * @param extras
	 *            事件附加数据
	 */
	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
		if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
				|| PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
			int notifyId = extras.getInt("pushNotifyId", 0);
			// Zero is also the default when the extra is missing, and it means there is no
			// notification to cancel.
			if (0 != notifyId) {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifyId);
			}
			String content = "收到通知附加消息： "
					+ extras.getString("pushMsg");
			CommonManager.e(TAG, content);
		} else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
			extras.getInt("reportType", -1);
			boolean isSuccess = extras.getBoolean("isReportSuccess",
					false);
			CommonManager.e(TAG, isSuccess);
		}

		// The base class still gets every event after the handling above.
		super.onEvent(context, event, extras);
	}

	/**
	 * 注册成功后将系统返回的token通过此方法返回
	 * 
	 * @param token
	 *            token
	 */
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "获取token和belongId成功，token = " + token + ",belongId = "
				+ belongId;
		// The token is kept in CommonManager, while belongId is only logged.
		CommonManager.setHuaWeiDeviceToken(token);
		CommonManager.e(TAG, content);
	}
}
