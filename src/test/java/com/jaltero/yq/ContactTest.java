/*
 * Launches the app against the stub server and taps the third footer tab. It then looks for the
 * WebHtmlFragment among the main screen's support fragments. It checks that the fragment's first
 * child WebView last loaded the stub's supervision page and that the header shows the contact
 * title.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltero.yq.fragment.WebHtmlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: channel 551's plate 9 shows the supervision page that sys/common gave. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	@Test
	public void plateNineLoadsThePeopleSupervisionUrl() {
		Host.startServer();
		Activity main = Host.launch();
		((RadioGroup) main.findViewById(R.id.footer_group)).getChildAt(2).performClick();
		// Gives the fragment transaction and the page load time to run before the fragments are
		// read.
		Host.pump(500);
		WebView web = null;
		// The loop keeps the last WebHtmlFragment it finds. When none is attached, web stays null
		// and the URL check cannot pass.
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof WebHtmlFragment) {
				web = (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
			}
		}
		assertEquals(Host.server.root() + "files/supervision.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("联络平台", ((TextView) main.findViewById(R.id.header_center_title)).getText().toString().trim());
	}
}
