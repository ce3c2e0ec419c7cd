/*
 * Receives Xiaomi push callbacks and routes them through the MiPushHandler kept by
 * MiPushApplication. Message content is posted for PushManager to parse and show. A successful
 * registration stores the id and sets the serial id as the alias, and a failed accept-time command
 * posts a message that updates the settings switch.
 */
package com.mi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wj.manager.CommonManager;
import com.jaltero.push.PushManager;
import com.jaltero.yq.fragment.SettingFragment;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送消息接收器
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	public static class MiPushHandler extends Handler {

		private Context context;

		public MiPushHandler(Context c) {
			super();
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			// A what of 1 carries the switch state in arg1, where 1 checks it and any other value
			// unchecks it, and it touches a SettingFragment view. Any other what is handled as
			// push content in obj.
			if (msg.what == 1) {
				// 改变分时推送状态
				SettingFragment.pushCheck.setChecked(msg.arg1 == 1);
			} else {
				String content = (String) msg.obj;
				final Map<String, Object> dataMap = PushManager
						.loadData(content);
				PushManager.push(context, dataMap);
			}
		}
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		CommonManager.e(MiPushApplication.TAG, "onReceiveMessage is called. "
				+ message.toString());
		Message msg = Message.obtain();
		msg.obj = message.getContent();
		MiPushApplication.getMiHandler().sendMessage(msg);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		CommonManager.e(MiPushApplication.TAG, "onCommandResult is called. "
				+ message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {// 注册
			if (message.getResultCode() == 0L) {
				// On success the first argument is the registration id. A failed set-alias result
				// leads the branch below to call setAlias again with the same serial id.
				String mRegID = arguments.get(0);
				CommonManager.setRegisterId(mRegID);
				MiPushClient.setAlias(context, CommonManager.getNSerialId(),
						null);
			}
		} else if ("set-alias".equals(command)) {// 设置别名
			if (message.getResultCode() != 0L) {
				MiPushClient
						.setAlias(context, CommonManager.getNSerialId(), null);
			}
		} else if ("accept-time".equals(command)) {// 接收推送时间
			if (message.getResultCode() != 0L) {
				Message msg = Message.obtain();
				 msg.what = 1;
				 // Equal first and second arguments give arg1 0, which unchecks the switch;
				 // different arguments give 1.
				 msg.arg1 = cmdArg1.equals(cmdArg2) ? 0 : 1;
				 MiPushApplication.getMiHandler().sendMessage(msg);
			}
		}
	}

}
