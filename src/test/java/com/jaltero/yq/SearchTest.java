/*
 * Drives the public opinion search after logging in through plate 8 and moving to pager item 2,
 * where SearchFragment's view lives. search types a keyword, taps a button and returns the result
 * activity it starts. titles reads the row maps from the app's ListAdapter behind any header
 * wrapper. One test covers an empty keyword, precision search, the filter panels, per-site counts
 * and paging. The other covers the ten-entry history, filtering as the user types and replaying
 * the saved mode.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltero.yq.activity.DetailActivity;
import com.jaltero.yq.activity.PrivateActivity;
import com.jaltero.yq.adapter.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 9: search public opinion, and the search history rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/** Launches, logs in through plate 8 and swipes to 舆情搜索 (group id 0): the SearchFragment's view. */
	static View openSearchPage() {
		Host.startServer();
		((RadioGroup) Host.launch().findViewById(R.id.footer_group)).getChildAt(1).performClick();
		Host.pump(500);
		Activity login = Host.next();
		((EditText) login.findViewById(R.id.name_edit)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_edit)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login reply comes back asynchronously, so the clock is pumped before the started
		// MainActivity is taken.
		Host.pump(3000);
		Activity main = Host.next();
		Host.pump(1000);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		Host.pump(1000);
		return PrivateActivity.searchFragment.getView();
	}

	static Activity search(View page, String keyword, int button) {
		((EditText) page.findViewById(R.id.keyword_edit)).setText(keyword);
		page.findViewById(button).performClick();
		Host.pump(300);
		// The result screen is taken as soon as it starts, then pumped so its rows can load.
		Activity plan = Host.next();
		Host.pump(2000);
		return plan;
	}

	static List<String> titles(ListView list) {
		android.widget.ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps the app's adapter, which must be unwrapped to
		// reach getList.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> titles = new ArrayList<String>();
		for (Map<String, Object> row : ((ListAdapter) adapter).getList()) {
			titles.add((String) row.get("title"));
		}
		return titles;
	}

	static ListView rows(Activity plan) {
		return ((PullToRefreshListView) plan.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void searchShowsSiteCountsAndRowsThatTheFiltersChangeAndLoadsTheNextPage() {
		View page = openSearchPage();
		page.findViewById(R.id.search_precision_btn).performClick();
		Host.pump(300);
		// An empty keyword starts no result screen.
		assertNull(Host.next());

		Activity plan = search(page, "公益诉讼", R.id.search_precision_btn);
		// Precision search sends search_type 1.
		assertEquals("1", Host.server.lastParams("y/service").get("search_type"));
		assertEquals(3, titles(rows(plan)).size());
		plan.findViewById(R.id.select_layout1).performClick();
		Host.pump(500);
		ListView times = (ListView) plan.findViewById(R.id.list1);
		// Picks the fifth row of the time filter.
		times.performItemClick(times.getChildAt(4), 4, 4);
		Host.pump(500);
		// a choice in the more panel closed without saving is dropped
		plan.findViewById(R.id.select_layout4).performClick();
		Host.pump(500);
		((RadioButton) ((RadioGroup) plan.findViewById(R.id.group1)).getChildAt(1)).setChecked(true);
		plan.findViewById(R.id.more_layout_full).performClick();
		Host.pump(500);
		plan.findViewById(R.id.select_layout4).performClick();
		Host.pump(500);
		((RadioButton) ((RadioGroup) plan.findViewById(R.id.group2)).getChildAt(1)).setChecked(true);
		// Only the choice saved with save_btn1 reaches the request, which sends other_options 0.
		plan.findViewById(R.id.save_btn1).performClick();
		Host.pump(2000);
		assertEquals("0", Host.server.lastParams("y/service").get("other_options"));
		assertEquals("[长沙检察机关开展公益诉讼专项行动, #公益诉讼# 今天发布典型案例, 湖南省检察院发布典型案例, 谈谈公益诉讼制度]",
				titles(rows(plan)).toString());
		plan.findViewById(R.id.select_layout2).performClick();
		Host.pump(500);
		// The site list counts the rows per kind of site; a kind with no rows shows no count.
		assertEquals("全部站点\n新闻网站(2)\n论坛\n博客(1)\n微博(1)\n", Host.screenText(plan.findViewById(R.id.list2)));
		rows(plan).performItemClick(rows(plan).getChildAt(1), 1, 1);
		assertEquals(DetailActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		plan = search(page, "司法改革", R.id.search_precision_btn);
		ListView rows = rows(plan);
		assertEquals(20, titles(rows).size());
		// Scrolls to the bottom until the count moves past the first 20, trying at most 20 times.
		for (int i = 0; i < 20 && titles(rows).size() == 20; i++) {
			rows.setSelection(rows.getCount() - 1);
			Host.pump(200);
		}
		assertEquals("2", Host.server.lastParams("y/service").get("page"));
		// Page 2 adds the remaining 3 rows.
		assertEquals(23, titles(rows).size());
	}

	@Test
	public void historyKeepsTheTenNewestKeywordsOnceFiltersAsTypedAndReplaysTheSavedMode() {
		View page = openSearchPage();
		// Twelve fuzzy searches overflow the history, which keeps only the newest ten.
		for (int i = 1; i <= 12; i++) {
			search(page, "词" + i, R.id.search_fuzzy_btn);
		}
		// Searching 词5 again does not add it a second time: it stays once, in its earlier place.
		search(page, "词5", R.id.search_precision_btn);
		ListView history = (ListView) page.findViewById(R.id.list);
		assertEquals("[词12, 词11, 词10, 词9, 词8, 词7, 词6, 词5, 词4, 词3]", titles(history).toString());

		EditText keyword = (EditText) page.findViewById(R.id.keyword_edit);
		keyword.setText("词1");
		Host.pump(300);
		// Filtering matches by containment, so 词1 also keeps 词10, 词11 and 词12, newest first.
		assertEquals("[词12, 词11, 词10, 词1]", titles(history).toString());
		keyword.setText("词5");
		Host.pump(300);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// With 词5 typed, row 0 is 词5, and its replay uses the precision mode saved by its last
		// search, search_type 1.
		history.performItemClick(history.getChildAt(0), 0, 0);
		Host.pump(300);
		Intent replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("词5 1", replay.getStringExtra("keyword") + " " + replay.getStringExtra("search_type"));

		// leaving the search page before the keyword is saved
		keyword.setText("词14");
		page.findViewById(R.id.search_fuzzy_btn).performClick();
		((ViewPager) page.getParent()).setCurrentItem(0, false);
		Host.pump(500);
		assertNull(Host.next());
	}
}
