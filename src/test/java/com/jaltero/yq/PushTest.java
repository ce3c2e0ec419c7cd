/*
 * Exercises push against Host's fake server: a PushService poll, the Xiaomi and Huawei receivers,
 * and the push_check switch. With the process faked as foreground, a message shows an AlertDialog.
 * As background, it posts a Notification whose intent carries the article id and later starts
 * SplashActivity. PushManager.loadData and getBundle turn a payload into plate, page,
 * detail_show_type and an id. The push choice is kept in PREFERENCES_SYS under push and decides
 * whether the service is stopped or restarted and whether the Xiaomi client is paused.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.jaltero.push.PushManager;
import com.jaltero.push.PushService;
import com.jaltero.yq.activity.MainActivity;
import com.jaltero.yq.activity.PrivateActivity;
import com.jaltero.yq.activity.SplashActivity;
import com.wj.manager.CommonManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 16 and 17: push messages (polled by PushService or handed in by the Xiaomi / Huawei receivers), push on/off. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Static state outlives each test, so the login-dialog flag is cleared and the Xiaomi client
	 * un-paused, undoing what the push_check test leaves behind.
	 */
	@Before
	public void reset() {
		CommonManager.isLoginDialogShow = false;
		MiPushClient.resumePush(null, null);
	}

	/**
	 * Fakes this process's importance in the ActivityManager shadow; foreground gives a dialog in
	 * these tests and background gives notifications.
	 */
	static void importance(int importance) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		info.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void aPolledMessageShowsADialogInFrontAndANotificationBehindAndOpensItsPlateAndArticle() {
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Host.startServer().setUpgrade("1.0.0", "1.0.0"); // no update dialog in between
		UpdateTest.wifi();
		Host.launch();
		Host.pump(9500); // REFRESHTIME_LONG: the push settings; then Android starts the service the app asked for
		// Robolectric only records the start request, so the test builds and creates the service
		// itself from that intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<PushService> pushService = Robolectric.buildService(PushService.class, service).create();
		Host.pump(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检察动态快讯", "" + shadowOf(dialog).getTitle());
		// The positive button opens the pushed plate: the first footer button ends up checked, and
		// the article's screen follows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.pump(100);
		// Skips the first started activity; the one after it is the article.
		Host.next();
		assertTrue(PrivateActivity.footerButtons.get(0).isChecked());
		Activity detail = Host.next();
		Host.pump(1500);
		assertTrue(Host.screenText(detail.getWindow().getDecorView()).contains("会议要求各级检察机关依法履职"));

		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		Map<String, String> push = new HashMap<String, String>();
		push.put("title", "舆情提醒");
		push.put("content", "网友热议检察开放日");
		push.put("cid", "1002");
		push.put("newsType", "4");
		push.put("newsId", "880005");
		push.put("toCommand", "00");
		Host.server.queuePush("2|" + CommonManager.getNSerialId(), push);
		Map<String, String> later = new HashMap<String, String>(push);
		later.put("content", "司法公开让群众看得见");
		later.put("newsId", "880004");
		Host.server.queuePush("2|" + CommonManager.getNSerialId(), later);
		Host.pump(10500); // the next poll comes within pushTime of the last reply: no request
		assertTrue(notifications().isEmpty());
		// Backdating pushTime by 100 s makes the next poll due, so both queued messages are
		// fetched.
		CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "pushTime", "" + (System.currentTimeMillis() - 100000));
		Host.pump(10500);
		// two messages, two notifications: each opens its own message
		Map<String, Notification> shown = new HashMap<String, Notification>();
		for (Notification n : notifications()) {
			// Keyed by ticker text so each notification is matched to its own message whatever the
			// posting order.
			shown.put("" + n.tickerText, n);
		}
		Intent open = shadowOf(shown.get("网友热议检察开放日").contentIntent).getSavedIntent();
		assertEquals("880005", open.getStringExtra("news_id"));
		assertEquals("880004", shadowOf(shown.get("司法公开让群众看得见").contentIntent).getSavedIntent().getStringExtra("news_id"));
		// Replays the notification's intent through the launcher, as a tap would.
		Robolectric.buildActivity(SplashActivity.class, open).setup();
		Host.pump(4500);
		Host.next(); // the main screen, which asks for the article and, with no login, for the login of plate 8
		Activity article = Host.next();
		Host.pump(1500);
		assertTrue(Host.screenText(article.getWindow().getDecorView()).contains("认为司法公开有助于提升公信力"));
		// Plate 8 needs a login, so its login screen follows the article.
		assertEquals(8, Host.next().getIntent().getIntExtra("plate", 0));

		// a destroyed service polls no more
		pushService.destroy();
		Host.server.queuePush("2|" + CommonManager.getNSerialId(), push);
		// Even with pushTime backdated, nothing is posted once the service is gone.
		CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "pushTime", "" + (System.currentTimeMillis() - 100000));
		Host.pump(10500);
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void theXiaomiAndHuaweiPayloadsReachPushManagerMergedAndRouteByCidAndNewsType() throws Exception {
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Host.startServer();
		Host.launch();
		Context app = RuntimeEnvironment.getApplication();
		String mi = "{\"title\":\"微博舆情\",\"content\":\"旧\",\"params\":"
				+ "{\"cid\":\"1002\",\"newsType\":\"6\",\"newsId\":\"100002\",\"toCommand\":\"01\",\"content\":\"新\"}}";
		// The Xiaomi payload nests params, and those fields win over the top-level ones, so
		// content 新 replaces 旧.
		MiPushClient.deliverMessage(app, mi);
		assertDialog("微博舆情", "新"); // the params are merged over the payload
		Bundle route = PushManager.getBundle(PushManager.loadData(mi));
		// cid 1002 with newsType 6 routes to plate 8, page 1, detail type 3, and keeps the news
		// id.
		assertEquals("8 1 3 100002", route.getInt("plate") + " " + route.getInt("page") + " " + route.getString("detail_show_type")
				+ " " + route.getString("news_id"));

		String huawei = "{\"content\":\"华为\",\"params\":{\"cid\":\"1003\",\"newsType\":\"5\",\"indexId\":\"880003\"}}";
		// The Huawei receiver is handed raw UTF-8 bytes rather than a string.
		com.huawei.android.pushagent.api.PushManager.deliverMessage(app, huawei.getBytes("UTF-8"));
		assertDialog("检察通", "华为"); // no title: the app's name
		route = PushManager.getBundle(PushManager.loadData(huawei));
		// cid 1003 with newsType 5 routes to plate 4, page 0, detail type 1, and the id travels as
		// index_id instead of news_id.
		assertEquals("4 0 1 880003", route.getInt("plate") + " " + route.getInt("page") + " " + route.getString("detail_show_type")
				+ " " + route.getString("index_id"));
	}

	/**
	 * Title and message are joined so a failure shows both in one message.
	 */
	private static void assertDialog(String title, String content) {
		Host.pump(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title + "/" + content, shadowOf(dialog).getTitle() + "/" + shadowOf(dialog).getMessage());
	}

	/** Job 17: push_check turns push off and on; the choice is re-applied on a restart and by PushReceiver. */
	@Test
	public void pushCheckStopsAndRestartsPushAndTheChoiceSurvivesARestart() {
		Host.startServer();
		Activity settings = Host.openSettings(Host.launch());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Unticking writes push=0, stops PushService and pauses the Xiaomi client.
		settings.findViewById(R.id.push_check).performClick();
		assertEquals("0", CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "push", ""));
		assertEquals(PushService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertTrue(MiPushClient.isPaused());

		// A fresh MainActivity stands for a restart: it re-applies push=0 by stopping the service
		// once more.
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		CompoundButton check = (CompoundButton) again.findViewById(R.id.push_check);
		assertTrue(check.isChecked());
		assertTrue(app.getNextStoppedService() != null);
		check.performClick();
		assertEquals("1", CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "push", ""));
		assertTrue(!MiPushClient.isPaused());

		// Drains every start recorded so far, so the next two reads come only from the destroy
		// below.
		while (app.getNextStartedService() != null) {
		}
		Robolectric.buildService(PushService.class).create().destroy();
		Host.pump(100);
		assertTrue(app.getNextStartedService() != null); // from onDestroy
		assertTrue(app.getNextStartedService() != null); // from PushReceiver, which got its broadcast
	}
}
