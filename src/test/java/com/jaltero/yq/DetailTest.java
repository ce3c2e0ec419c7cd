/*
 * Drives DetailActivity the way a reader does. Articles are opened from the news list or from
 * intent extras. Tests read the static DetailActivity.listView rows, the visible text, the text
 * size, the clipboard and the intents started. The helpers openArticle, row, item and screen wait
 * for the final list adapter, scroll rows into view and collect visible text, so each test works
 * on settled views. The touch helpers build raw single- and two-finger MotionEvents, centred on
 * x=160, to pinch, double-tap and swipe.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltero.yq.activity.DetailActivity;
import com.jaltero.yq.activity.PicsActivity;
import com.jaltero.yq.activity.WebActivity;
import com.jaltero.yq.unit.Constants;
import com.sun.net.httpserver.HttpServer;
import com.wj.manager.CommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Map;

/** Jobs 4-7: read an article, its font size, its pictures, its extras. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** From the launcher, taps the news row with this title and waits for its detail. */
	static DetailActivity openArticle(Activity main, String title) {
		// The row tap goes through NewsBrowseTest, which returns the started DetailActivity.
		DetailActivity detail = (DetailActivity) NewsBrowseTest.openRow(NewsBrowseTest.shownList(main), title);
		// An article shown as a list has more than 4 rows, while other kinds show their web
		// content instead, so either condition means the detail has loaded.
		NewsBrowseTest.until(() -> DetailActivity.listView.getCount() > 4
				|| detail.findViewById(R.id.wb_content).getVisibility() == View.VISIBLE);
		// Waiting for the adapter to be replaced keeps later row lookups from reading an adapter
		// that is about to be swapped out.
		if (DetailActivity.listView.getCount() > 4) {
			// the app loads an article again REFRESHTIME after it first shows
			Object first = DetailActivity.listView.getAdapter();
			NewsBrowseTest.until(() -> DetailActivity.listView.getAdapter() != first);
		}
		return detail;
	}

	/** The view of a list position, scrolled into sight. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		Host.pump(100);
		// getChildAt counts only the visible children. Subtracting the first visible position
		// turns a list position into a child index, so position 7 with first visible 3 is child 4.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String screen(Activity activity) {
		return Host.screenText(activity.getWindow().getDecorView());
	}

	/** The N article 100001 as the list shows it: position 1 header, 2-4 and 6 text, 5 and 7 pictures, 8 footer. */
	static Map<?, ?> item(int position) {
		// Reads from the static list of whichever DetailActivity last set it, so the article open
		// at the time decides what is returned.
		return (Map<?, ?>) DetailActivity.listView.getItemAtPosition(position);
	}

	@Test
	public void articleWeiboAndYDetailShowTheirContentAndAreMarkedRead() {
		Activity main = NewsBrowseTest.launchNews();
		DetailActivity article = openArticle(main, "省检察院召开全省检察长会议");
		// Rows carry a list_show_type. The header is "54" and the footer "55", matching positions
		// 1 and 8 in the item layout above.
		assertEquals("54", item(1).get("list_show_type"));
		assertEquals("4月10日,省检察院召开全省检察长会议,部署今年重点工作。", item(2).get("title"));
		assertEquals(Host.server.root() + "files/c1.png", item(5).get("pic"));
		assertEquals("55", item(8).get("list_show_type"));
		String text = screen(article);
		// screen joins each visible text with "\n", so the title followed by its source on the
		// next line proves their order on screen.
		assertTrue(text, text.contains("省检察院召开全省检察长会议\n湖南日报") && text.contains("会议要求各级检察机关依法履职。"));
		assertEquals("1", CommonManager.getHttpRead("100001"));

		// a pull from the top loads it again
		Object before = DetailActivity.listView.getAdapter();
		DetailActivity.listView.setSelection(0);
		Host.pump(100);
		// Dragging the list's parent down from y 150 to 350 while it is at the top starts the
		// reload. Afterwards the new adapter must again hold all 9 rows.
		NewsBrowseTest.drag((View) DetailActivity.listView.getParent(), 150, 350);
		NewsBrowseTest.until(() -> DetailActivity.listView.getAdapter() != before);
		assertEquals(9, DetailActivity.listView.getCount());

		Activity weibo = openArticle(main, "检察开放日活动今天举行，欢迎市民参观。");
		text = screen(weibo);
		assertTrue(text, text.contains("湖南检察") && text.contains("來自新浪微博\n检察开放日活动今天举行，欢迎市民参观。")
				&& text.contains("@最高检:全国检察机关同步开展检察开放日活动。\n评论36条\n评论8条"));

		// a Y item (as a public-opinion row opens it) and an unknown one
		Activity y = open("0", "880001");
		// The item is opened with type "0" straight from extras, and the test waits until both
		// pictures are added to the pictures layout.
		NewsBrowseTest.until(() -> ((ViewGroup) y.findViewById(R.id.news_pics_layout)).getChildCount() == 2);
		text = screen(y);
		assertTrue(text, text.contains("长沙检察机关开展公益诉讼专项行动") && text.contains("人民网\n长沙市检察机关近日开展公益诉讼专项行动"));
		assertEquals("1", CommonManager.getHttpRead("880001"));
		// An id the server does not know, with type "2", ends in a toast instead of content.
		open("2", "999999");
		NewsBrowseTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("新闻不存在或已删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aYItemWithoutContentShowsItsTitle() throws Exception {
		Host.startServer();
		Host.launch();
		// A separate server on a free port answers every path with a reply that has a status,
		// title and source but no content.
		HttpServer y = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		y.createContext("/", exchange -> {
			byte[] body = "<root><status>1</status><title>图片新闻</title><capture_website_name>人民网</capture_website_name></root>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		y.start();
		// Repointed after launch, so only this detail's request reaches the extra server.
		Constants.Y_HTTP_URL = "http://127.0.0.1:" + y.getAddress().getPort() + "/y/service?";
		Activity item = open("0", "880009");
		Host.pump(1000);
		// The server is stopped before reading the screen; the pump has already let the reply be
		// shown.
		y.stop(0);
		assertTrue(screen(item), screen(item).contains("图片新闻\n人民网"));
	}

	/** DetailActivity with the extras a list row puts. */
	static Activity open(String type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("detail_show_type", type);
		intent.putExtra("news_id", id);
		// setup() runs create, start and resume, so the request is already sent when this returns.
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void fontSizeFromTheDialogPinchAndDoubleTapIsKeptForTheNextArticle() {
		Activity main = NewsBrowseTest.launchNews();
		DetailActivity article = openArticle(main, "省检察院召开全省检察长会议");
		TextView paragraph = (TextView) row(DetailActivity.listView, 2);
		assertEquals(18f, paragraph.getTextSize(), 0.01f);

		// Picking the first radio option and confirming raises the size from 18 to 22 and shows
		// the large-font toast.
		article.findViewById(R.id.font_size_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.radio1).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.pump(100);
		assertEquals(22f, paragraph.getTextSize(), 0.01f);
		assertEquals("大号字体", ShadowToast.getTextOfLatestToast());

		int[] at = new int[2];
		paragraph.getLocationInWindow(at);
		// Touches land 10 px below the paragraph's top in the window, so the gestures hit text
		// instead of the header.
		int y = at[1] + 10;
		// Fingers closing from 150 px apart to 20 px shrink the text back one step, from 22 to 18.
		pinch(article, y, 150, 20);
		assertEquals(18f, paragraph.getTextSize(), 0.01f);

		// Two 50 ms taps whose downs are 150 ms apart form a double tap, which brings the size
		// back to 22.
		long t = SystemClock.uptimeMillis();
		article.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		article.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		article.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, y, 0));
		article.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
		assertEquals(22f, paragraph.getTextSize(), 0.01f);

		// The next article opens at 22, so the chosen size outlives this activity.
		article.back();
		openArticle(main, "检察宣传周启动");
		assertEquals(22f, ((TextView) row(DetailActivity.listView, 2)).getTextSize(), 0.01f);
	}

	/** Two fingers at height y, from apart to together. */
	static void pinch(Activity activity, float y, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The first finger goes down at 160 - from/2, so a 150 px pinch starts at x=85, the left
		// point of twoFingers.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - from / 2, y, 0));
		activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN, y, from));
		activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP, y, to));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160 - to / 2, y, 0));
	}

	static MotionEvent twoFingers(long t, int action, float y, float apart) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 sits apart/2 left of x=160 and pointer 1 apart/2 right of it, for example
			// 150 and 170 when apart is 20.
			coords[i].x = 160 + (i == 0 ? -apart : apart) / 2;
			coords[i].y = y;
		}
		// The pointer index 1 is shifted into the action so the second finger is the one going
		// down or up. The remaining arguments are zero meta and button state, precision 1, and
		// zero device, edge flags, source and flags.
		return MotionEvent.obtain(t, t + 20, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aPictureOpensThePicturesAndASwipeRightOnTheFirstGoesBack() {
		Activity main = NewsBrowseTest.launchNews();
		openArticle(main, "省检察院召开全省检察长会议");
		// Position 7 holds the second picture, so the pager opens on page index 1 of 2.
		row(DetailActivity.listView, 7).findViewById(R.id.pic).performClick();
		Activity pics = Host.next();
		assertEquals(PicsActivity.class, pics.getClass());
		Host.pump(200);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pics.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(screen(pics).contains("分组讨论"));

		// From the first page, a rightward swipe from x 5 to 315 with little vertical drift must
		// finish the pictures screen.
		pager.setCurrentItem(0, false);
		Host.pump(200);
		long t = SystemClock.uptimeMillis();
		pics.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		pics.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 302, 0));
		pics.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 315, 305, 0));
		pics.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 315, 305, 0));
		assertTrue(pics.isFinishing());
	}

	@Test
	public void moreOriginalCopiesAndSms() {
		Activity main = NewsBrowseTest.launchNews();
		DetailActivity article = openArticle(main, "省检察院召开全省检察长会议");
		String link = Host.server.root() + "files/article.html";

		article.findViewById(R.id.more_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.read_original).performClick();
		Activity web = Host.next();
		assertEquals(WebActivity.class, web.getClass());
		assertEquals(link, Shadows.shadowOf((android.webkit.WebView) ((ViewGroup) web.findViewById(android.R.id.content))
				.getChildAt(0)).getLastLoadedUrl());

		ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
		article.findViewById(R.id.copy_content_btn).performClick();
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text is the title, "\r\n", then the body up to its last paragraph.
		assertTrue(copied, copied.startsWith("省检察院召开全省检察长会议\r\n4月10日，") && copied.endsWith("会后，各市州检察院分组讨论。"));
		article.findViewById(R.id.copy_link_btn).performClick();
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		article.findViewById(R.id.sms_btn).performClick();
		// The SMS intent is read from the application directly because it targets no activity of
		// this app for Host.next to build.
		Intent sms = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("省检察院召开全省检察长会议 " + link, sms.getStringExtra("sms_body"));
	}
}
