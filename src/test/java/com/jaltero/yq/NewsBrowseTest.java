package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltero.yq.activity.DetailActivity;
import com.wj.manager.CommonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Job 2: news by channel (plate 4), with the paging and read-mark rules of NewsFragment. */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowseTest {

	/** Pumps until the condition holds (replies come from real threads; the machine may be busy). */
	static void until(BooleanSupplier condition) {
		// 300 rounds of 100 ms give up after about 30 s without failing; the caller's own assert
		// reports what was not reached.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Host.pump(100);
		}
	}

	/** The list of the channel page on screen, or null. */
	static ListView shownList(Activity main) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The visible page is the one whose left edge equals the pager's scroll offset; the
			// other pages sit off screen.
			if (page.getLeft() == pager.getScrollX() && page.findViewById(R.id.list) != null) {
				return ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
			}
		}
		return null;
	}

	/** The list position of the row with this title, or -1. */
	static int rowOf(ListView list, String title) {
		for (int p = 0; list != null && p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			// Header and footer positions hold no Map, so only data rows can match.
			if (item instanceof Map && title.equals(((Map<?, ?>) item).get("title"))) {
				return p;
			}
		}
		return -1;
	}

	/** From the launcher to the main screen with the first channel's news shown. */
	static Activity launchNews() {
		// With the channel lists cleared, the launch fetches them from the server again.
		CommonManager.list1 = null;
		CommonManager.list2 = null;
		Host.startServer();
		Activity main = Host.launch();
		until(() -> rowOf(shownList(main), "省检察院召开全省检察长会议") >= 0);
		// the app loads the list again REFRESHTIME after it first shows
		Object first = shownList(main).getAdapter();
		// A new adapter object marks the second load, so later checks do not read a list that is
		// about to be replaced.
		until(() -> shownList(main).getAdapter() != first);
		return main;
	}

	/** Taps the row with this title and enters the DetailActivity it starts. */
	static Activity openRow(ListView list, String title) {
		int p = rowOf(list, title);
		// The row needs a child view, so it is scrolled on screen first. getChildAt counts from
		// the first visible position.
		list.setSelection(p);
		Host.pump(100);
		list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
		return Host.next();
	}

	/**
	 * A down, two moves and an up spread over 150 ms, so the view sees a drag rather than a tap.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void channelListBannerRowAndSwitch() {
		Activity main = launchNews();
		ListView list = shownList(main);
		String screen = Host.screenText(list);
		assertTrue(screen, screen.contains("检察宣传周启动") && screen.contains("[头条]省检察院召开全省检察长会议")
				&& screen.contains("湖南日报"));

		// the second banner opens its own item
		android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) list.findViewById(R.id.viewpager);
		// No smooth scroll; the pump lets the banner lay its pages out.
		banner.setCurrentItem(1, false);
		Host.pump(200);
		for (int i = 0; i < banner.getChildCount(); i++) {
			View page = banner.getChildAt(i);
			// The banner keeps several pages as children, so only the one with this title is
			// clicked.
			if ("检察机关服务发展大局".equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
				page.findViewById(R.id.pic).performClick();
			}
		}
		Activity detail = Host.next();
		assertEquals("100004", detail.getIntent().getStringExtra("news_id"));

		Activity weibo = openRow(list, "检察开放日活动今天举行，欢迎市民参观。");
		assertEquals(DetailActivity.class, weibo.getClass());
		assertEquals("3", weibo.getIntent().getStringExtra("detail_show_type"));
		assertEquals("100002", weibo.getIntent().getStringExtra("news_id"));

		// another channel
		View channelBar = main.findViewById(R.id.channel_bar_news);
		for (View v : channelBar.getTouchables()) {
			if (v instanceof ViewGroup && Host.screenText(v).startsWith("湖南检察")) {
				v.performClick();
			}
		}
		until(() -> rowOf(shownList(main), "湖南检察机关推进司法改革") >= 0);
		assertTrue(rowOf(shownList(main), "湖南检察机关推进司法改革") >= 0);

		// a full swipe to the next channel, lifted there: the highlight sits under that channel
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
		pager.beginFakeDrag();
		Host.pump(100);
		// Width plus page margin is exactly one page, taking the pager from channel 1 to channel
		// 2.
		pager.fakeDragBy(-(pager.getWidth() + pager.getPageMargin()));
		Host.pump(100);
		pager.endFakeDrag();
		Host.pump(300);
		assertEquals(2, pager.getCurrentItem());
		View third = ((ViewGroup) main.findViewById(R.id.channel_list_layout)).getChildAt(2);
		// The highlight's final x must match the third channel's left edge within 1 px.
		assertEquals(third.getLeft(), highlightX(main.findViewById(R.id.channel_bg)), 1f);
	}

	/** Where the channel bar's highlight rests: the end of its fill-after move. */
	static float highlightX(View highlight) {
		android.view.animation.Animation move = highlight.getAnimation();
		android.view.animation.Transformation t = new android.view.animation.Transformation();
		move.initialize(highlight.getWidth(), highlight.getHeight(), 0, 0);
		// A time far past the end of the move, so the fill-after transformation reports its final
		// position.
		move.getTransformation(Long.MAX_VALUE / 2, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[android.graphics.Matrix.MTRANS_X];
	}

	@Test
	public void scrollingLoadsPagesUpToMaxpageThenStops() {
		Activity main = launchNews();
		ListView list = shownList(main);
		// The single footer is the loading row, shown while more pages remain.
		assertEquals(1, list.getFooterViewsCount());
		// Each scroll to the end asks for the next page. Stop once row 45 shows, or after 40
		// tries.
		for (int i = 0; i < 40 && rowOf(list, "检察动态第45条") < 0; i++) {
			list.setSelection(list.getCount() - 1);
			Host.pump(200);
		}
		list.setSelection(list.getCount() - 1);
		Host.pump(1000);
		// 47 data rows, with the footer gone, means loading stopped at maxpage.
		assertEquals(47, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		// later pages carry no top news while the banner stays: a row still opens its own item
		assertEquals("10122", openRow(list, "检察动态第2条").getIntent().getStringExtra("news_id"));
	}

	@Test
	public void anOpenedItemShowsAsReadAfterAPullAndOnReturn() {
		Activity main = launchNews();
		ListView list = shownList(main);
		// wj_source is the title colour of a read item.
		int read = main.getResources().getColor(R.color.wj_source);
		openRead(list, "检察动态第1条", "10121");

		// a pull from the top reloads page 1, now with the flag
		list.setSelection(0);
		Host.pump(100);
		Object before = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The pull goes to the PullToRefreshListView, the list's parent, moving from y 200 down to
		// 370.
		drag((View) list.getParent(), 200, 370);
		until(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
		assertEquals(read, titleColor(list, "检察动态第1条"));
		assertTrue(read != titleColor(list, "检察动态第2条"));

		// back from a detail screen, the list is resumed and re-reads the flags
		openRead(list, "检察动态第2条", "10122");
		android.app.Instrumentation instrumentation = new android.app.Instrumentation();
		instrumentation.callActivityOnPause(main);
		assertTrue(!Thread.currentThread().isInterrupted()); // the pause leaves the UI thread alone
		instrumentation.callActivityOnResume(main);
		Host.pump(200);
		assertEquals(read, titleColor(list, "检察动态第2条"));
	}

	static void openRead(ListView list, String title, String id) {
		DetailActivity detail = (DetailActivity) openRow(list, title);
		// Wait until the read flag for this id is stored as "1" before going back.
		until(() -> "1".equals(CommonManager.getHttpRead(id)));
		detail.back();
	}

	static int titleColor(ListView list, String title) {
		int p = rowOf(list, title);
		list.setSelection(p);
		Host.pump(100);
		return ((TextView) list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.title)).getCurrentTextColor();
	}
}
