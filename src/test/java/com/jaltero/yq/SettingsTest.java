/*
 * Tests the settings drawer after Host launches the main screen against the fake server. A 3 MB
 * file in the root dir plus one HTTP preference make a cache that clean_btn shows in MB and then
 * deletes. Back then asks before exiting, and the exit is caught by a SecurityManager that throws
 * on System.exit. Night mode sets the window brightness to 0.1 and back to -1, matched by
 * CommonManager's stored mode. About shows the version and phone number and copies the device
 * info.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;

import com.jaltero.yq.activity.AboutActivity;
import com.wj.manager.CommonManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

/** Jobs 18-20 in the settings drawer: clear the cache and exit, night mode, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Activity main;

	@Before
	public void setUp() {
		Host.startServer();
		main = Host.launch();
	}

	@Test
	public void cleanShowsTheCacheSizeClearsItAndBackAsksBeforeExiting() throws Exception {
		File file = new File(CommonManager.getRootDir(), "cached.bin");
		FileOutputStream out = new FileOutputStream(file);
		// 3 MB is large enough for the button's size label to end in MB.
		out.write(new byte[3 * 1024 * 1024]);
		out.close();
		CommonManager.setPreferences(CommonManager.PREFERENCES_HTTP, "k", "v");
		Host.openSettings(main);
		Button clean = (Button) main.findViewById(R.id.clean_btn);
		assertTrue(clean.getText().toString(), clean.getText().toString().endsWith("MB)"));

		clean.performClick();
		Host.pump(500);
		assertFalse(file.exists());
		assertEquals("", CommonManager.getPreferences(CommonManager.PREFERENCES_HTTP, "k", ""));
		assertFalse(clean.getText().toString().endsWith("MB)"));

		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		SecurityManager old = System.getSecurityManager();
		// Throwing in checkExit turns System.exit into an exception the test can catch.
		// checkPermission is left empty so every other check still passes.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.pump(500);
			fail("the app did not exit");
		} catch (SecurityException e) {
			// Reaching here means the activity was finishing when the app tried to exit.
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void nightModeDimsTheWindowAndIsKept() {
		Host.openSettings(main);
		main.findViewById(R.id.night_mode_layout).performClick();
		// 0.1 is the dimmed level, and the stored mode flips to false while it holds.
		assertEquals(0.1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertFalse(CommonManager.getScreenBrightnessMode());
		main.findViewById(R.id.night_mode_layout).performClick();
		// -1 hands the brightness back to the system setting.
		assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(CommonManager.getScreenBrightnessMode());
	}

	@Test
	public void aboutShowsNameVersionAndPhoneAndCopiesDeviceInfo() {
		Host.pump(11000);
		Host.openSettings(main);
		main.findViewById(R.id.about_btn).performClick();
		Activity about = Host.next();
		assertEquals(AboutActivity.class, about.getClass());
		String screen = Host.screenText(about.getWindow().getDecorView());
		assertTrue(screen, screen.contains("V1.0.0") && screen.contains("0731-88888888"));
		// A long press copies text that contains the device id to the clipboard.
		about.findViewById(R.id.about_layout).performLongClick();
		ClipboardManager cm = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains(CommonManager.getDeviceId()));
	}
}
