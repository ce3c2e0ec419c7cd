/*
 * Checks the update flow against the stub server, whose reported versions setUpgrade changes. The
 * first test sets Wi-Fi so the automatic check downloads without asking. It then reads the install
 * dialog and the settings drawer's progress, turns auto-update off, checks again by hand and
 * follows the download to an install intent. The second test covers the no-update toast and a
 * forced update, whose dialogs hide the decline button. Each test waits by pumping the looper for
 * fixed times with Host.pump.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.jaltero.yq.activity.MainActivity;
import com.wj.manager.CommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 15: the update check (automatic and from the settings drawer), its download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Makes the active network a connected Wi-Fi one through the ConnectivityManager shadow; it
	 * must run before launch so the automatic check sees it.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Returns the latest alert dialog after asserting its title; the "" + turns a null title into
	 * "null" so the comparison can fail rather than throw.
	 */
	static AlertDialog dialog(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, "" + shadowOf(d).getTitle());
		return d;
	}

	/**
	 * The "" + concatenation turns the view's CharSequence, or null, into a String.
	 */
	static String text(View root, int id) {
		return "" + ((TextView) root.findViewById(id)).getText();
	}

	@Test
	public void automaticAndDrawerChecksDownloadTheUpdateWithProgressAndOfferToInstallIt() {
		Host.startServer();
		wifi();
		Activity main = Host.launch();
		Host.pump(9500); // REFRESHTIME_LONG after the main screen: the automatic check, on Wi-Fi without asking
		AlertDialog d = dialog("文件安装");
		assertEquals("新版本1.1.0：新增舆情搜索结果按网站统计，修复若干问题。", "" + shadowOf(d).getMessage());
		View settings = Host.openSettings(main).findViewById(R.id.settings);
		// By the time the install dialog shows, the drawer already reads a finished download: 100%
		// with 0s left.
		assertEquals("100% 剩余0s", text(settings, R.id.update_progress) + " " + text(settings, R.id.update_time));
		// Declines the install so the manual check can follow.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		settings.findViewById(R.id.update_check).performClick();
		// The tap on update_check turned auto-update off, stored as "0" in the system preferences.
		assertEquals("0", CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "update-auto", ""));
		settings.findViewById(R.id.update_layout).performClick();
		Host.pump(1000);
		d = dialog("软件版本更新");
		// A regular update can still be declined.
		assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		MainActivity.downloadManager.downLoad.setExit(false); // the app exits after starting the install
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.pump(1000);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The path is asserted to be an existing file, that is, the downloaded package.
		assertTrue(intent.getData().getPath(), new File(intent.getData().getPath()).isFile());

		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fresh main screen shows the update badge after a newer version was seen.
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_waterDrop).getVisibility());
	}

	@Test
	public void aCheckWithoutUpdateShowsThePromptAndAForcedUpdateCannotBeDeclined() {
		// Both version values at 1.0.0 make the check report no update.
		Host.startServer().setUpgrade("1.0.0", "1.0.0");
		Activity settings = Host.openSettings(Host.launch());
		settings.findViewById(R.id.update_layout).performClick();
		Host.pump(500);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// Finding no update stores "0" under "update".
		assertEquals("0", CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "update", ""));

		// With both values raised to 1.1.0 the next check treats the update as forced.
		Host.server.setUpgrade("1.1.0", "1.1.0");
		settings.findViewById(R.id.update_layout).performClick();
		Host.pump(500);
		AlertDialog notice = dialog("软件版本更新(强制升级)");
		assertEquals(View.GONE, notice.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		MainActivity.downloadManager.downLoad.setExit(false);
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A short pump is used so the progress dialog can be caught before the download ends.
		Host.pump(50);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog is a separate dialog that holds the progress bar.
		assertTrue(progress != notice && progress.findViewById(R.id.update_progressBar) != null);
		// The forced download offers no cancel.
		assertEquals(View.GONE, progress.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		Host.pump(1000);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}
}
