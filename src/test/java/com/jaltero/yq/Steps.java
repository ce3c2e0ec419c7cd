package com.jaltero.yq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** A user's steps for the login and user tests, with time for the server's replies. */
final class Steps {
	/** Fresh server; static app state of an earlier test is dropped. */
	static void reset() {
		// Without this, a toast from an earlier test could satisfy toast() at once.
		ShadowToast.reset();
		Host.startServer();
	}

	static RadioGroup footer(Activity main) {
		return (RadioGroup) main.findViewById(R.id.footer_group);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * At most 100 pumps of 100 ms, about 10 s. Returns the final state instead of failing, so
	 * callers assert.
	 */
	static boolean until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Host.pump(100);
		}
		return done.getAsBoolean();
	}

	static String toast(String expected) {
		// Returns the latest toast even when it never matched, so the assert shows what did
		// appear.
		until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	static String screen(Activity activity) {
		return Host.screenText(activity.getWindow().getDecorView());
	}

	/** Types account and password on the login screen, taps login; returns the screen opened next. */
	static Activity logIn(Activity login, String name, String password) {
		type(login, R.id.name_edit, name);
		type(login, R.id.password_edit, password);
		login.findViewById(R.id.login_btn).performClick();
		// peek leaves the started intent queued.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next();
	}

	/** Starts the app, taps the opinion plate and logs in there; returns the main screen. */
	static Activity launchLoggedIn(String name, String password) {
		// Child 1 of the footer is the opinion plate, which asks for a login first.
		footer(Host.launch()).getChildAt(1).performClick();
		return logIn(Host.next(), name, password);
	}
}
