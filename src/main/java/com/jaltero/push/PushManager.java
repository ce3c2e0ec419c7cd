/*
 * Controls whether push polling runs and routes each incoming push message. setPush stores the
 * on/off choice as "1" or "0" in the system preferences and starts or stops both PushService and
 * MiPush; getPush reads the choice back. push shows a message either as a dialog whose positive
 * button opens MainActivity, or as a MessageNotification. getBundle turns the message map into the
 * extras both paths attach, and loadData parses a JSON result into one flat message map.
 */
package com.jaltero.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wj.manager.CommonManager;
import com.wj.manager.JsonManager;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.MainActivity;
import com.jaltero.yq.unit.Constants;
import com.mi.push.MiPushApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushManager {
	/**
	 * Rebuilt on each two-argument setPush call; stopPush and startPush use it, so they only run
	 * after it is set there.
	 */
	private static Intent pushServiceIntent;

	public static void setPush(Context context) {
		boolean bPush = getPush();
		setPush(context, bPush);
	}

	public static void setPush(Context context, boolean push) {
		pushServiceIntent = new Intent(context, PushService.class);
		if (push) {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS,
					"push", "1");
			startPush(context);
		} else {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS,
					"push", "0");
			stopPush(context);
		}
	}

	private static void stopPush(Context context) {
		context.stopService(pushServiceIntent);
		// 设置MIPUSH
		MiPushClient.pausePush(context, null);
	}

	private static void startPush(Context context) {
		context.startService(pushServiceIntent);
		// 设置MIPUSH
		MiPushClient.resumePush(context, null);
	}

	/**
	 * Defaults to "1", so any stored value other than "0", including a missing one, counts as
	 * enabled.
	 */
	public static boolean getPush() {
		boolean bPush = true;
		String push = CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "push", "1");
		if(push.equals("0")) {
			bPush = false;
		} else {
			bPush = true;
		}
		return bPush;
	}

	public static void push(Context context, Map<String, Object> map) {
		if (map != null) {
			String title = (String) map.get("title");
			if(TextUtils.isEmpty(title)) {
				map.put("title", Constants.APP_NAME);
			}
			// In the foreground the user sees a dialog; in the background or with no context the
			// message becomes a status-bar notification, posted through the application then.
			if (context != null && !CommonManager.isAppBackground(context)) {
				showDialog(context, map);
			} else {				
				MessageNotification messageNotification = MessageNotification
						.getInstance(context != null ? context : MiPushApplication.getInstance());
				messageNotification.showNotification(map);
			}
		}
	}

	private static void showDialog(final Context context,
			final Map<String, Object> map) {
		// Title and body come from CommonManager.getDialog; both buttons dismiss the dialog, but
		// only the positive one opens the message.
		AlertDialog dialog = CommonManager.getDialog(map);
		dialog.setIcon(R.drawable.push_icon);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即查看",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						start(context, map);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.show();
	}

	private static void start(Context context, Map<String, Object> map) {
		Bundle params = getBundle(map);
		
		// NEW_TASK lets this start from a non-activity context; CLEAR_TOP reuses an existing
		// MainActivity and closes the activities above it.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(params);	
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	/**
	 * Requires a non-null map. plate is 4 unless cid is "1002", which gives 8; page is set to 1
	 * only for toCommand "00" or "01".
	 */
	public static Bundle getBundle(Map<String, Object> map) {
		Bundle params = new Bundle();
		
		String toCommand = (String) map.get("toCommand");
		String cid = (String) map.get("cid");
		params.putInt("plate", 4);
		if (!TextUtils.isEmpty(cid)) {
			if (cid.equals("1001")) {
				params.putInt("plate", 4);
			} else if (cid.equals("1002")) {
				params.putInt("plate", 8);
			}
		}
		
		if (!TextUtils.isEmpty(toCommand)) {
			if (toCommand.equals("00")) {
				params.putInt("page", 1);
			} else if (toCommand.equals("01")) {
				params.putInt("page", 1);
			}
		}
		
		// newsType maps 1 to "2", 6 to "3", 4 to "0" and 5 to "1"; any other value, such as "2",
		// leaves detail_show_type unset.
		String newsType = (String)map.get("newsType");
		if(CommonManager.toInt(newsType) == 1) {		
			params.putString("detail_show_type", "2");	
		} else if(CommonManager.toInt(newsType) == 6) {
			params.putString("detail_show_type", "3");
		} else if(CommonManager.toInt(newsType) == 4) {
			params.putString("detail_show_type", "0");
		} else if(CommonManager.toInt(newsType) == 5) {
			params.putString("detail_show_type", "1");
		}
		params.putString("detail_similar_open", "1");
		
		// Message keys are copied under new names; a missing key stores a null string.
		params.putString("news_id", (String) map.get("newsId"));
		params.putString("index_id", (String) map.get("indexId"));
		params.putString("high_light", (String) map.get("highLight"));
		params.putString("category_id", (String) map.get("categoryId"));
		params.putString("keyword_id", (String) map.get("keywordId"));
		params.putString("keyword", (String) map.get("keyword"));
		params.putString("titlehs", (String) map.get("titlehs"));
		
		return params;
	}

	/**
	 * If cleanLists yields null or no lists, the result is an empty map rather than null.
	 */
	public static Map<String, Object> loadData(String result) {
		String[] nodeName = { "params" };
		String[] recordName = null;
		JsonManager jsonManager = JsonManager.getInstance();
		List<List<Map<String, Object>>> lists = null;
		// The shared JsonManager instance is locked while parsing so concurrent callers do not
		// interleave resolution calls.
		synchronized (jsonManager) {
			lists = jsonManager.resolution("", result, nodeName,
					recordName);
		}
		lists = CommonManager.cleanLists(lists);
		Map<String, Object> map = new HashMap<String, Object>();
		if (lists != null && !lists.isEmpty() && lists.size() >= 1) {
			List<Map<String, Object>> list = lists.get(0);
			// All records of the first list merge into one map, later keys overwriting earlier
			// ones: {a=1} then {a=2, b=3} gives {a=2, b=3}.
			for (int i = 0; i < list.size(); i++) {
				if (list != null && !list.isEmpty() && list.size() >= 1) {
					Map<String, Object> mapTemp = list.get(i);
					map.putAll(mapTemp);
				}
			}
			return map;
		} else {
			return map;
		}
	}
}
