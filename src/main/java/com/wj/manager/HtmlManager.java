/*
 * Flattens a jsoup node tree into a list of maps, one per childless node. Each map carries the
 * attributes and styles of its ancestors, and text nodes also carry their text wrapped in matching
 * HTML markup. resolution resets the shared listHtml and mapHtml fields, and resolutionList fills
 * listHtml recursively. cleanList then drops entries with empty text, and composeList joins
 * neighbouring text entries from the same top-level node. changeHtml, toHtml and
 * toHtmlCharSequence are separate string helpers, and getHtml fetches a page through HttpManager.
 */
package com.wj.manager;

import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;

public class HtmlManager {
	/**
	 * Created on the first getInstance call; this one instance holds the per-parse state in
	 * listHtml and mapHtml.
	 */
	private static HtmlManager htmlManager;

	/**
	 * Result of the current parse; resolutionList appends each childless node's map here.
	 */
	private ArrayList<Map<String, Object>> listHtml;
	/**
	 * Map of the node being visited; resolutionList copies it into each child, so inherited values
	 * flow down.
	 */
	private HashMap<String, Object> mapHtml;

	/**
	 * 单例
	 */
	public static HtmlManager getInstance() {
		if (htmlManager == null) {
			htmlManager = new HtmlManager();
		}
		return htmlManager;
	}

	/**
	 * 解析
	 */
	public ArrayList<Map<String, Object>> resolution(List<Node> list) {
		// Both fields must be fresh before resolutionList runs, since it appends to listHtml and
		// copies mapHtml as the top-level parent; a null list returns an empty list.
		listHtml = new ArrayList<Map<String, Object>>();
		mapHtml = new HashMap<String, Object>();
		if (list != null) {
			listHtml = resolutionList(list, -1);
			CommonManager.logList(listHtml);
			listHtml = cleanList(listHtml);
			listHtml = composeList(listHtml);
			CommonManager.logList(listHtml);
		}
		return listHtml;
	}

	/**
	 * 解析列表
	 */
	private ArrayList<Map<String, Object>> resolutionList(List<Node> list,
			int root) {
		// Every child starts from its parent's tag, style and alignment.
		HashMap<String, Object> mapParent = mapHtml;
		if ((list != null) && (!list.isEmpty()) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				mapHtml = new HashMap<String, Object>(mapParent);
				// root is the index of the top-level node an entry descends from. Top-level nodes
				// take their own index i and deeper nodes inherit it, so for children [p, p] every
				// leaf of the first p gets 0 and of the second gets 1. composeList merges only
				// within one root.
				if (root == -1) {
					mapHtml.put("root", i);
				} else {
					mapHtml.put("root", root);
				}

				Node node = list.get(i);
				if (!TextUtils.isEmpty(node.nodeName())) {
					mapHtml.put("type", node.nodeName());
				} else {
					mapHtml.put("type", "unknow");
				}
				// A style attribute is split on ";" and ":", so "color: red; font-weight: bold"
				// stores color=red and font-weight=bold. Other attributes are stored under their
				// own names. Pairs with an empty key or value are skipped, and a child's value
				// overwrites the inherited one.
				Attributes attributes = node.attributes();
				if (attributes != null && attributes.size() > 0) {
					for (int j = 0; j < attributes.size(); j++) {
						Attribute attribute = attributes.asList().get(j);
						String attributeKey = attribute.getKey();
						String attributeValue = attribute.getValue();
						if ((!TextUtils.isEmpty(attributeKey))
								&& (!TextUtils.isEmpty(attributeValue))) {
							if (attributeKey.equals("style")) {
								String[] styles = attributeValue.split("\\;");
								if (styles != null) {
									for (int k = 0; k < styles.length; k++) {
										String attr = styles[k];
										if (!TextUtils.isEmpty(attr)) {
											String[] attrs = attr.split("\\:");
											if (attrs != null
													&& attrs.length > 1) {
												String attrKey = attrs[0].trim();
												String attrValue = attrs[1].trim();
												if ((!TextUtils
														.isEmpty(attrKey))
														&& (!TextUtils
																.isEmpty(attrValue))) {
													mapHtml.put(attrKey,
															attrValue);
												}
											}
										}
									}
								}
							} else {
								mapHtml.put(attributeKey, attributeValue);
							}
						}
					}
				}
				// Only these formatting tags set "tag"; other elements keep the tag inherited from
				// their parent, and that tag later wraps the text.
				if (node.nodeName().equals("em")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h1")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h2")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h3")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h4")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h5")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("h6")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("i")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("big")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("small")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("strike")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("strong")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("sub")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("sup")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("tt")) {
					mapHtml.put("tag", node.nodeName());
				} else if (node.nodeName().equals("u")) {
					mapHtml.put("tag", node.nodeName());
				}

				// Elements with children recurse and add no entry themselves; childless nodes
				// always reach listHtml, with text filled only for #text and img and left empty
				// otherwise for cleanList to remove.
				List<Node> listTemp = node.childNodes();
				if (listTemp.size() > 0) {
					resolutionList(listTemp,
							CommonManager.toInt(mapHtml.get("root")));
				} else {
					if (node.nodeName().equals("#text")) {
						// An inherited hrefText value replaces the node's own text.
						String hrefText = toHtml((String) mapHtml
								.get("hrefText"));
						String text;
						if (!TextUtils.isEmpty(hrefText)) {
							text = hrefText;
						} else {
							text = toHtml(node.outerHtml());
						}
						// The decoded text goes back into markup, so it is escaped again.
						text = TextUtils.htmlEncode(CommonManager.toDBC(cleanBlank(text)));
						if (!TextUtils.isEmpty(text)) {
							String textTemp = text;
							// Wrapping goes inside out: div for align, then tag, then b for bold
							// font-weight, then font for color. Example: "Hi" with tag strong and
							// color red becomes <font color="red"><strong>Hi</strong></font>.
							String align = (String) mapHtml.get("align");
							if (!TextUtils.isEmpty(align)) {
								textTemp = "<div align=\"" + TextUtils.htmlEncode(align) + "\">"
										+ textTemp + "</div>";
							}
							String tag = (String) mapHtml.get("tag");
							if (!TextUtils.isEmpty(tag)) {
								textTemp = "<" + tag + ">" + textTemp + "</"
										+ tag + ">";
							}
							String font_weight = (String) mapHtml
									.get("font-weight");
							if (!TextUtils.isEmpty(font_weight)
									&& font_weight.equals("bold")) {
								textTemp = "<b>" + textTemp + "</b>";
							}
							String color = (String) mapHtml.get("color");
							if (!TextUtils.isEmpty(color)) {
								textTemp = "<font color=\"" + TextUtils.htmlEncode(color) + "\">"
										+ textTemp + "</font>";
							}
							if (!TextUtils.isEmpty(textTemp)) {
								text = textTemp;
							}
						}
						mapHtml.put("text", text);
					} else if (node.nodeName().equals("img")) {
						mapHtml.put("text", node.attr("src"));
						mapHtml.put("alt", node.attr("alt"));
					}
					// Later siblings start from a new copy of mapParent, so this stored map is not
					// shared with them.
					listHtml.add(mapHtml);
				}
			}
		}
		return listHtml;
	}

	/**
	 * 清除列表
	 */
	private ArrayList<Map<String, Object>> cleanList(
			ArrayList<Map<String, Object>> list) {
		// Stepping i back after a removal re-examines the element that moved into slot i, so runs
		// of empty entries are all removed.
		if ((list != null) && (!list.isEmpty()) && (list.size() > 0)) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				String text = (String) map.get("text");
				if (TextUtils.isEmpty(text)) {
					list.remove(i);
					i--;
				}
			}
		}
		return list;
	}

	/**
	 * 组合列表
	 */
	private ArrayList<Map<String, Object>> composeList(
			ArrayList<Map<String, Object>> list) {
		// Each matching pair folds the next entry into the previous one and steps back, so text
		// entries "a", "b", "c" with root 0 end as one entry "abc". An entry with no type counts
		// as text.
		if ((list != null) && (!list.isEmpty()) && (list.size() > 1)) {
			for (int i = 1; i < list.size(); i++) {
				Map<String, Object> mapTemp1 = new HashMap<String, Object>();
				Map<String, Object> mapTemp2 = new HashMap<String, Object>();

				Map<String, Object> mapP = list.get(i - 1);
				Map<String, Object> mapN = list.get(i);
				boolean typeP = true;
				boolean typeN = true;
				if (!TextUtils.isEmpty((String) mapP.get("type"))) {
					typeP = mapP.get("type").equals("#text");
				}
				if (!TextUtils.isEmpty((String) mapN.get("type"))) {
					typeN = mapN.get("type").equals("#text");
				}
				int rootP = CommonManager.toInt(mapP.get("root"));
				int rootN = CommonManager.toInt(mapN.get("root"));
				if (typeP && typeN && rootP == rootN) {
					String textP = (String) mapP.get("text");
					String textN = (String) mapN.get("text");
					mapP.put("text", textP + textN);
					list.set(i - 1, mapP);
					list.remove(i);
					i--;
				}
			}
		}
		return list;
	}

	/**
	 * 转换HTML
	 */
	public String changeHtml(String str) {
		// Appending "<br />" lets the last segment match too: "a<br />b" becomes "a<br />b<br />"
		// and then "<p>a</p><p>b</p>". Null or empty input gives "".
		String dest = "";
		if (!TextUtils.isEmpty(str)) {
			str = str.trim();
			str = str + "<br />";
			Pattern p = Pattern.compile("(.*?)<br />");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("<p>$1</p>");
		}
		return dest;
	}

	/**
	 * 清理空格
	 */
	private String cleanBlank(String str) {
		String dest = "";
		if (!TextUtils.isEmpty(str)) {
			str = str.trim();
			// The first alternative, \s*, already matches every whitespace run, so all spaces,
			// tabs and newlines go, including those between words: "a b" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * Html格式转String HTML形式显示标签
	 */
	public static String toHtml(String html) {
		// Strips markup and decodes entities through Html.fromHtml; empty input or an exception
		// returns the input unchanged.
		String s = html;
		if (!TextUtils.isEmpty(html)) {
			try {
				s = Html.fromHtml(html).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Html格式转CharSequence HTML形式显示标签
	 */
	public static CharSequence toHtmlCharSequence(String html) {
		// Returns null for empty input or an exception, so callers must handle null.
		CharSequence htmlTemp = null;
		if (!TextUtils.isEmpty(html)) {
			try {
				htmlTemp = Html.fromHtml(html);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return htmlTemp;
	}

	/**
	 * 获取Html
	 */
	public String getHtml(String url) {
		// Passes the GET to a new HttpManager's connectHttpGet and returns its result.
		return new HttpManager().connectHttpGet(url);
	}

}
