/*
 * Checks the shared helpers in CommonManager, NetManager and XmlManager directly, without
 * launching an activity. It covers preferences, number and full-width conversions, date display,
 * file counting and cleaning, request signing, and XML reply parsing with its saved-reply
 * fallback. Each test uses the application context set up before it.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.XmlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The rules every job rests on: preferences, conversions, dates, files, signing, reply parsing. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	@Before
	public void setUp() {
		// No activity is launched in these tests, so CommonManager gets the application context
		// here before any preference or directory call.
		CommonManager.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void preferencesStoreRemoveAndClear() {
		CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "a", "1");
		CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "b", "2");
		assertEquals("1", CommonManager.getPreferences(CommonManager.PREFERENCES_TEMP, "a", "x"));
		// Storing null removes the key, so the read falls back to the default "x".
		CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, "a", null);
		assertEquals("x", CommonManager.getPreferences(CommonManager.PREFERENCES_TEMP, "a", "x"));
		// delPreferences empties the whole named store, so "b" is gone as well as "a".
		CommonManager.delPreferences(CommonManager.PREFERENCES_TEMP);
		assertEquals("x", CommonManager.getPreferences(CommonManager.PREFERENCES_TEMP, "b", "x"));
	}

	@Test
	public void conversionsGiveZeroForNothingOrNonsense() {
		assertEquals(12, CommonManager.toInt("12"));
		assertEquals(0, CommonManager.toInt(null));
		// Null input and unparsable text both give 0 instead of throwing.
		assertEquals(0, CommonManager.toInt("abc"));
		assertEquals(1417000000000L, CommonManager.toLong("1417000000000"));
		assertEquals(18.0f, CommonManager.toFloat("18.0"), 0);
		assertEquals("AB1, x", CommonManager.toDBC("ＡＢ１，\u3000ｘ"));
	}

	@Test
	public void datesShowTimeForTodayAndDayForEarlier() {
		Date date = CommonManager.strToDate("2014-03-05 08:09:10", CommonManager.TIMEYMDHMS);
		// A date that is not today uses the second pattern, month-day plus time, so 2014-03-05
		// 08:09:10 shows as "03-05 08:09".
		assertEquals("03-05 08:09", CommonManager.dateToTodayStrAndDateToStr(date, CommonManager.TIMEHM, CommonManager.TIMEMDHM));
		String now = CommonManager.dateToStr(new Date(), CommonManager.TIMEYMDHMS);
		// A moment from today uses the first pattern, hours and minutes only. That is characters
		// 11 to 16 of the "yyyy-MM-dd HH:mm:ss" text.
		assertEquals(now.substring(11, 16), CommonManager.dateToTodayStrAndDateToStr(
				CommonManager.strToDate(now, CommonManager.TIMEYMDHMS), CommonManager.TIMEHM, CommonManager.TIMEMDHM));
		// A string that cannot be parsed leads to an empty result whatever patterns are given.
		assertEquals("", CommonManager.dateToTodayStrAndDateToStr(CommonManager.strToDate("bad", CommonManager.TIMEYMDHMS), "HH", "dd"));
	}

	@Test
	public void filesAreCountedAndOnlyOldOnesCleaned() throws Exception {
		File dir = new File(CommonManager.getMyRootDir("count"));
		write(new File(dir, "a"), 100);
		File old = new File(new File(dir, "sub"), "b");
		write(old, 50);
		// File "b" is backdated by 10 s, past the 5000 ms limit below, while "a" is new. Cleaning
		// therefore takes the total from 100+50=150 down to 100, and it walks into the subfolder.
		old.setLastModified(System.currentTimeMillis() - 10000);
		assertEquals(150, CommonManager.countFile(dir));
		CommonManager.delAllFile(dir, 5000);
		assertEquals(100, CommonManager.countFile(dir));
		// 1536 / 1024 = 1.5, shown with two decimals.
		assertEquals("1.50KB", CommonManager.formatSize(1536L, 2));
	}

	@Test
	public void requestsAreSignedOverTheSortedRawPairs() {
		// The URL keeps the pairs in the given order with URL-encoded values, the space becoming
		// "+", and keeps the empty-key pair as "=2101". The signature runs over the raw values
		// sorted by key, with the empty key written as the signing key name, which sorts ahead of
		// "keyword".
		String url = NetManager.createUrl(0, "http://h/n/x.xhtml?", "",
				new String[][] { { "keyword", "公益 诉讼" }, { "", "2101" }, { "page", "1" } });
		String sign = CommonManager.MD5Encode("YOUR_SIGN_KEY=2101&keyword=公益 诉讼&page=1");
		assertEquals("http://h/n/x.xhtml?keyword=%E5%85%AC%E7%9B%8A+%E8%AF%89%E8%AE%BC&=2101&page=1&encryptCode=" + sign, url);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonManager.MD5Encode("abc"));
	}

	@Test
	public void repliesBecomeListsAndAnEmptyReplyReadsTheSavedOne() {
		String xml = "<data><code>0000</code><message>ok</message><newsList><newsId>1</newsId><title>A</title>"
				+ "<newsId>2</newsId><title>B</title></newsList></data>";
		String[] nodes = { "data", "newsList" };
		// The result holds one list per node name. The first holds the data element's direct
		// fields in one map. The second holds one map per newsId/title pair of newsList, so the
		// two items give two maps.
		List<List<Map<String, Object>>> lists = XmlManager.getInstance().resolution("cc", xml, nodes);
		assertEquals("0000", lists.get(0).get(0).get("code"));
		assertEquals(2, lists.get(1).size());
		assertEquals("B", lists.get(1).get(1).get("title"));
		// a later reply with an element before its first content node leaves these lists alone
		XmlManager.getInstance().resolution("cc3", "<reply><code>9</code><data><code>0000</code></data></reply>", nodes);
		assertEquals(1, lists.get(0).size());

		// An empty reply with nothing saved for "cc" gives an empty result. After
		// saveHttpResult("cc"), the same empty reply is parsed from the saved copy instead.
		assertTrue(XmlManager.getInstance().resolution("cc", "", nodes).isEmpty());
		CommonManager.saveHttpResult("cc");
		lists = XmlManager.getInstance().resolution("cc", "", nodes);
		assertEquals("2", lists.get(1).get(1).get("newsId"));

		// An empty newsList still yields a second list, which cleanLists keeps as an empty list
		// rather than dropping it.
		lists = CommonManager.cleanLists(XmlManager.getInstance().resolution("cc2", "<data><code>0000</code><newsList></newsList></data>", nodes));
		assertEquals(2, lists.size());
		assertTrue(lists.get(1).isEmpty());
	}

	/**
	 * Writes size zero bytes and creates any missing parent folders first, so nested paths such as
	 * sub/b work.
	 */
	private static void write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}
}
