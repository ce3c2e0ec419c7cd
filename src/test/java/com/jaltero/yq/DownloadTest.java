/*
 * Exercises DownloadManager through init(bundle) then start() against the stub server or small
 * local HttpServers. The stub is also used for the download-centre image fetched at launch. Tests
 * follow the install dialog and started intents through Robolectric shadows. They cover the PDF
 * route when no viewer resolves, reuse of a finished file, closing the dialog after a failure, and
 * cancelling from the settings drawer. The quiet bundle turns both dialog flags off, and tests
 * switch single flags back on where they need a dialog.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltero.yq.activity.DownloadActivity;
import com.jaltero.yq.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.wj.manager.CommonManager;
import com.wj.manager.DownloadManager;
import com.wj.manager.SysManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 21 (download centre, PDF reader) and the rules of DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * The bundle sets the source URL and target folder. A null root is passed in two tests, and
	 * the flags stay off unless a test sets them.
	 */
	static Bundle quiet(String url, String root) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("nDialog", false);
		bundle.putBoolean("dDialog", false);
		bundle.putString("fileUrl", url);
		bundle.putString("fileRoot", root);
		return bundle;
	}

	static String title() {
		// Concatenating with "" turns a missing title into the text "null" instead of throwing.
		return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void theDownloadCentreImageIsFetchedAndAPdfWithoutViewerLeadsToTheReadersDownload() {
		String root = Host.startServer().root();
		Host.launch();
		// Gives the launch-time background calls time to store the download-centre URL and fetch
		// its image.
		Host.pump(9500);
		assertEquals(root + "files/download.html", CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "downloadCenterUrl", ""));
		assertEquals(root + "files/download_center.png", SysManager.getDownloadCenterImage());
		// 388 is the byte size of the stub's image file, so the whole file was saved under the
		// download folder.
		assertEquals(388, new File(CommonManager.getMyRootDir("download"), "download_center.png").length());

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// With activity checks on, starting an intent that no activity resolves fails, which
		// stands in for a device with no PDF viewer. The checks are turned off again before any
		// activity is started next.
		app.checkActivities(true); // no PDF viewer on this device
		Bundle pdf = quiet(root + "files/sample.pdf", null);
		// The third dialog flag is also turned off for the PDF download.
		pdf.putBoolean("iDialog", false);
		DownloadManager manager = new DownloadManager();
		// Nothing but a bundle is passed to init here; the finished PDF then leads to
		// DownloadActivity.
		manager.init(null, pdf);
		manager.start();
		Host.pump(1000);
		app.checkActivities(false);
		Activity download = Host.next();
		assertEquals(DownloadActivity.class, download.getClass());
		download.findViewById(R.id.download_btn).performClick();
		assertEquals("下载PDF软件", title());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.pump(1000);
		Intent install = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The reader is saved as pdfreader.apk in the download folder, and the install intent
		// points at it with its full 22 bytes.
		assertEquals(new File(CommonManager.getMyRootDir("download"), "pdfreader.apk").getPath(), install.getData().getPath());
		assertEquals(22, new File(install.getData().getPath()).length());
	}

	@Test
	public void aFinishedDownloadIsKeptUnderItsNameAndOfferedAgainWithoutDownloading() {
		String url = Host.startServer().root() + "files/yq-update.apk";
		Host.launch();
		DownloadManager first = new DownloadManager();
		first.init(null, quiet(url, "update"));
		first.start();
		Host.pump(1000);
		// After the download, the install offer appears, and its positive button starts a view
		// intent for the file saved under the URL's name in the update folder.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("文件安装", title());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.pump(100);
		File saved = new File(CommonManager.getMyRootDir("update"), "yq-update.apk");
		assertEquals(saved.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

		// No pump runs between start and the check. A new offer dialog at once shows the saved
		// file is reused without downloading again.
		DownloadManager again = new DownloadManager();
		again.init(null, quiet(url, "update"));
		again.start();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertEquals("文件安装", title());
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndCanBeStartedAgain() {
		Bundle missing = quiet(Host.startServer().root() + "files/missing.apk", "update");
		// The dialog flag is turned on so a progress dialog shows and can be watched closing after
		// the missing file fails.
		missing.putBoolean("dDialog", true);
		Host.launch();
		DownloadManager first = new DownloadManager();
		first.init(null, missing);
		first.start();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The second start must open a new dialog, which shows that the failure left the manager
		// able to start again.
		assertTrue(Steps.until(() -> !progress.isShowing()));
		DownloadManager again = new DownloadManager();
		again.init(null, missing);
		again.start();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(second != progress);
		assertTrue(Steps.until(() -> !second.isShowing()));
	}

	@Test
	public void cancelInTheSettingsDrawerStopsTheDownload() throws Exception {
		CountDownLatch cancelled = new CountDownLatch(1);
		// The server sends half of the 4096 bytes and then holds the rest until the latch opens or
		// 5 s pass, so the download is still running when cancel is tapped.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/big.apk", exchange -> {
			exchange.sendResponseHeaders(200, 4096);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[2048]);
			out.flush();
			try {
				cancelled.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(new byte[2048]);
			out.close();
		});
		slow.start();
		Host.startServer();
		Activity settings = Host.openSettings(Host.launch());
		String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/big.apk";
		// The shared instance on MainActivity is used because the settings drawer shows and
		// cancels its progress.
		MainActivity.downloadManager.init(null, quiet(url, null));
		MainActivity.downloadManager.start();
		Host.pump(300);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.update_progress_layout).getVisibility());
		settings.findViewById(R.id.update_cancel_btn).performClick();
		// Releases the server thread only after the cancel, so the second half cannot arrive
		// first.
		cancelled.countDown();
		Host.pump(500);
		slow.stop(0);
		// After cancelling, the progress row hides, no dialog appears, and no partial file is left
		// at the name built from the URL.
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.update_progress_layout).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(CommonManager.getFileName(url, "")).exists());
	}
}
