/*
 * Checks HtmlManager's two steps: changeHtml turns br-separated text into p paragraphs, and
 * resolution turns the parsed body's child nodes into row maps keyed type, text and alt, with
 * images on their own rows and a style copied onto each text child.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;

import com.wj.manager.HtmlManager;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** How an N article's HTML becomes the detail rows (as DetailActivity.resolutionData calls it). */
@RunWith(RobolectricTestRunner.class)
public class HtmlManagerTest {

	@Test
	public void breaksBecomeParagraphsOfMergedHalfWidthTextAndPictures() {
		HtmlManager html = HtmlManager.getInstance();
		String page = html.changeHtml(" 甲，<b>乙</b> 丙<br />丁<br /><br /><img src=\"u.png\" alt=\"图\" /><br />ＡＢ１<strong>重</strong> ");
		assertEquals("<p>甲，<b>乙</b> 丙</p><p>丁</p><p></p><p><img src=\"u.png\" alt=\"图\" /></p><p>ＡＢ１<strong>重</strong></p>", page);

		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> row : html.resolution(Jsoup.parse(page).body().childNodes())) {
			// Flattens each row to type:text, adding :alt only when the row has one.
			rows.add(row.get("type") + ":" + row.get("text") + (row.get("alt") == null ? "" : ":" + row.get("alt")));
		}
		// The empty paragraph from the double break yields no row, and ＡＢ１ comes back half-width
		// as AB1 while the strong markup survives.
		assertEquals("[#text:甲,乙丙, #text:丁, img:u.png:图, #text:AB1<strong>重</strong>]", rows.toString());
	}

	@Test
	public void aStyleReachesEveryChildOfItsElement() {
		HtmlManager html = HtmlManager.getInstance();
		String page = html.changeHtml("<span style=\"color: red; font-weight: bold\">1<img src=\"u.png\" />3</span>");
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> row : html.resolution(Jsoup.parse(page).body().childNodes())) {
			rows.add(row.get("type") + ":" + row.get("text"));
		}
		assertEquals("[#text:<font color=\"red\"><b>1</b></font>, img:u.png, #text:<font color=\"red\"><b>3</b></font>]",
				rows.toString());
	}
}
