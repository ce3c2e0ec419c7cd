/*
 * Checks the app's start-up against the stub server. The first test launches from the launcher and
 * confirms that the main screen is reached and shows the server's channels. It also checks that
 * the supervision URL and the channel list from the splash requests were stored in CommonManager
 * and ACache. The second test recreates the splash while it waits and checks that only one
 * main-screen start follows.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltero.group.ACache;
import com.jaltero.group.Channel;
import com.jaltero.yq.activity.SplashActivity;
import com.wj.manager.CommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 1: launcher, splash with its requests, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherLeadsThroughSplashToTheMainScreenWithTheServersChannels() {
		Host.startServer();
		Activity main = Host.launch();

		assertEquals(com.jaltero.yq.activity.MainActivity.class, main.getClass());
		assertEquals(Host.server.root() + "files/supervision.html", CommonManager.getPeopleSupervisionUrl());
		// Reads back the channel list the splash cached under "list1", showing the server's first
		// channel id reached the cache as well as CommonManager.list1.
		List<Channel> cached = (List<Channel>) ACache.get(main).getAsObject("list1");
		assertEquals("1012", cached.get(0).getId());
		assertEquals("检察动态", CommonManager.list1.get(0).getName());
		String screen = Host.screenText(main.getWindow().getDecorView());
		assertTrue(screen, screen.contains("湖南检察") && screen.contains("省检察院召开全省检察长会议"));
	}

	@Test
	public void aSplashTurnedWhileWaitingOpensTheMainScreenOnce() {
		Host.startServer();
		// recreate() rebuilds the splash as a configuration change would, so two splash instances
		// may have scheduled the move to the main screen.
		Robolectric.buildActivity(SplashActivity.class).setup().recreate();
		// 4500 ms gives the splash's wait and requests time to finish.
		Host.pump(4500);
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.jaltero.yq.activity.MainActivity.class.getName(), main.getComponent().getClassName());
		// A second started activity would mean the old splash also opened the main screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
