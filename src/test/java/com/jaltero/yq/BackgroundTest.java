package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.wj.manager.CommonManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job 22: serial id, push id upload and push settings from the server; page analytics. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Reads from PREFERENCES_SYS, giving "" when the key was never stored.
	 */
	static String sys(String key) {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, key, "");
	}

	@Test
	public void theBackgroundCallsStoreWhatTheServerAnswersAndPagesReachTheAnalytics() {
		// Cleared first so the page checks below see only the calls of this run.
		MobclickAgent.CALLS.clear();
		Host.startServer();
		Activity main = Host.launch();
		// Launch has already waited through the splash; these 9.5 s let the background calls for
		// serial id, push id and settings finish.
		Host.pump(9500);
		String serial = sys("n-serial-id");
		assertEquals(serial, Host.server.lastParams("n/sys/upgrade.xhtml").get("serialId"));
		Map<String, String> sent = Host.server.lastParams("n/sys/registerId.xhtml");
		String token = com.huawei.android.pushagent.api.PushManager.getToken();
		assertEquals(MiPushClient.getRegisterId() + "|" + token, sent.get("registerId") + "|" + sent.get("deviceToken"));
		// The stored marker joins version, Mi push id, token and serial with "|", so any one of
		// them changing makes it differ from what was sent.
		assertEquals("1.0.0|" + MiPushClient.getRegisterId() + "|" + token + "|" + serial, sys("register-sent"));
		assertEquals(Host.server.root() + "push/poll", CommonManager.getNPushUrl());
		assertEquals("yq-stub-push", CommonManager.getNPushSystemId());

		// a serial id the server did not give (code 1001): the app asks for its own again
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "n-serial-id", "S0");
		// Both the stored and the in-memory id are set, so the app sends S0 whichever one it
		// reads.
		CommonManager.setNSerialId("S0");
		// The update entry sends the serial id again, and the server rejects S0 with code 1001.
		Host.openSettings(main).findViewById(R.id.update_layout).performClick();
		Host.pump(1000);
		assertEquals(serial, sys("n-serial-id"));
		assertEquals(serial, CommonManager.getNSerialId());

		assertTrue(MobclickAgent.CALLS.contains("onPageStart:com.jaltero.yq.activity.SplashActivity"));
		// the main screen's own page and those of the fragments it shows, each under its own name
		assertTrue(MobclickAgent.CALLS.contains("onPageStart:com.jaltero.yq.activity.MainActivity"));
		assertTrue(MobclickAgent.CALLS.contains("onPageStart:com.jaltero.yq.fragment.ViewPagerFragment"));
		assertTrue(MobclickAgent.CALLS.contains("onPageStart:com.jaltero.yq.fragment.NewsFragment"));
	}
}
