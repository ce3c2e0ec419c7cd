package com.jaltero.yq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltero.yq.unit.Constants;
import com.wj.manager.CommonManager;
import com.wj.manager.ThreadPoolManager;
import com.wj.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * What Android does for the app in a run: starts the stub server and points the app at it,
 * launches the manifest's launcher activity and starts each activity the app asks for, and lets
 * time pass so replies, tasks and delayed work come in.
 */
public class Host {
	public static StubServer server;

	public static StubServer startServer() {
		if (server != null) {
			server.stop();
		}
		// Static app state outlives a test in this JVM; each test starts as a fresh process would.
		CommonManager.list1 = null;
		CommonManager.list2 = null;
		UserManager.context = RuntimeEnvironment.getApplication();
		if (ThreadPoolManager.tasklist != null) {
			ThreadPoolManager.tasklist.clear();
		}
		// Port 0 takes any free port, so runs do not clash.
		server = StubServer.start(0);
		// Set before any launch, so the app sees this run's server addresses.
		System.setProperty("yq.server", server.root());
		System.setProperty("yq.pdfreader", server.root() + "files/pdfreader.apk");
		Constants.N_HTTP_URL = server.root() + "n/";
		Constants.Y_HTTP_URL = server.root() + "y/service?";
		return server;
	}

	/**
	 * Lets ms of app time pass. App time stands still while requests are out, so replies come in
	 * when they would on a quiet network, whatever the load. A request out for 3 s of real time
	 * counts as lost.
	 */
	public static void pump(long ms) {
		// Steps of 50 ms round up: pump(16) lets 50 ms pass.
		for (long t = 0; t < ms; t += 50) {
			// Clears an interrupt left on the test's own thread.
			Thread.interrupted();
			try {
				// The short real sleep gives pool threads time to queue the tasks they were
				// handed.
				Thread.sleep(10);
				while (requestsOut()) {
					Thread.sleep(5);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Moves the main looper's clock by 50 ms, running what falls due.
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	private static final Map<Object, Long> out = new HashMap<Object, Long>();

	private static boolean requestsOut() {
		// Works on a copy, because pool threads change tasklist while this loops.
		List<Object> codes = ThreadPoolManager.tasklist == null ? new ArrayList<Object>()
				: Arrays.asList(ThreadPoolManager.tasklist.toArray());
		// Forgets tasks that have left the list, so a later task reusing the same key starts a
		// fresh 3 s.
		out.keySet().retainAll(codes);
		long now = System.nanoTime();
		for (Object code : codes) {
			if (code != null && !out.containsKey(code)) {
				out.put(code, now);
			}
			// 3000000000 ns is 3 s; an older request no longer holds back app time.
			if (code != null && now - out.get(code) < 3000000000L) {
				return true;
			}
		}
		return false;
	}

	/** Starts the activity the app asked for last, as Android would; null when none. */
	public static Activity next() {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		try {
			Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the main screen's settings drawer as a tap on the setting icon does. */
	public static Activity openSettings(Activity main) {
		main.findViewById(R.id.iv_setting).performClick();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main);
		// Up to 40 steps, each at least 50 ms of app time, for the drawer to slide open.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.RIGHT); i++) {
			pump(16);
			drawer.computeScroll();
		}
		pump(300);
		return main;
	}

	/** Launcher, splash, main screen: the start of every job. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		try {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// The launcher starts the splash; 4.5 s cover its delay before it starts the main screen.
		Activity splash = next();
		pump(4500);
		Activity main = next();
		pump(1500);
		// Returns the furthest screen reached: main, else splash, else the launcher.
		return main != null ? main : splash != null ? splash : activity;
	}

	/** The texts of the visible views, one a line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Invisible and gone views are skipped together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so the result has no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static void savePng(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The view must already be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
