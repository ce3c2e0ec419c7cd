package stubserver;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The data of the stand-in server for the app's N server, Y service and push server: read from
 * data.xml at start (users, channel groups, news, Y items, keywords, search options, push
 * messages, upgrade), with the search the Y service and the keyword news list share.
 */
final class StubData {

	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern AGE = Pattern.compile("(\\d+)([smhd])");

	final Map<String, String> config;
	final Map<String, String> upgrade;
	final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> yitems = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> keywords = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> options = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	StubData(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		long now = System.currentTimeMillis();
		Map<String, String> cfg = new HashMap<String, String>();
		Map<String, String> upg = new HashMap<String, String>();
		for (Element e : children(root)) {
			String tag = e.getTagName();
			if (tag.equals("generate")) {
				int count = Integer.parseInt(e.getAttribute("count"));
				Map<String, String> template = read(e);
				for (int n = 1; n <= count; n++) {
					Map<String, String> map = new LinkedHashMap<String, String>();
					for (Map.Entry<String, String> entry : template.entrySet()) {
						String[] parts = entry.getValue().split("\\|", -1);
						map.put(entry.getKey(), parts[(n - 1) % parts.length].replace("{n}", String.valueOf(n)));
					}
					add(e.getAttribute("as"), map, now);
				}
			} else if (tag.equals("config")) {
				cfg = read(e);
			} else if (tag.equals("upgrade")) {
				upg = read(e);
			} else {
				add(tag, read(e), now);
			}
		}
		config = cfg;
		upgrade = upg;
		for (Map<String, String> user : users) {
			user.put("pwHash", StubServer.md5(StubServer.MD5SALT + user.get("password")));
		}
	}

	private void add(String kind, Map<String, String> map, long now) {
		if (map.containsKey("ago")) {
			long t = now - age(map.get("ago"));
			map.put("_t", String.valueOf(t));
			map.put("published", format(t));
		}
		if (kind.equals("user")) users.add(map);
		else if (kind.equals("group")) groups.add(map);
		else if (kind.equals("news")) news.add(map);
		else if (kind.equals("yitem")) yitems.add(map);
		else if (kind.equals("keyword")) keywords.add(map);
		else if (kind.equals("option")) options.add(map);
		else if (kind.equals("message")) messages.add(map);
	}

	/** An element's attributes and the text of its child elements, by name. */
	private static Map<String, String> read(Element e) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Element child : children(e)) {
			map.put(child.getTagName(), child.getTextContent());
		}
		return map;
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) list.add((Element) nodes.item(i));
		}
		return list;
	}

	static long age(String text) {
		long ms = 0;
		Matcher m = AGE.matcher(text);
		while (m.find()) {
			long unit = "s".equals(m.group(2)) ? 1000L : "m".equals(m.group(2)) ? 60000L : "h".equals(m.group(2)) ? 3600000L : 86400000L;
			ms += Long.parseLong(m.group(1)) * unit;
		}
		return ms;
	}

	static String format(long t) {
		return new SimpleDateFormat(TIME).format(new Date(t));
	}

	static Map<String, String> find(List<Map<String, String>> list, String field, String value) {
		if (value == null) return null;
		for (Map<String, String> map : list) {
			if (value.equals(map.get(field))) return map;
		}
		return null;
	}

	Map<String, String> userByEncode(String userEncode) {
		return isEmpty(userEncode) ? null : find(users, "userEncode", userEncode);
	}

	Map<String, String> option(String param, String value) {
		for (Map<String, String> map : options) {
			if (param.equals(map.get("param")) && map.get("value").equals(value)) return map;
		}
		return null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The items of one page and the page count (at least 1). */
	static <T> List<T> page(List<T> all, Map<String, String> params, int[] maxpage) {
		int pagesize = Math.max(1, Math.min(100, toInt(params.get("pagesize"), 20)));
		int page = Math.max(1, toInt(params.get("page"), 1));
		maxpage[0] = Math.max(1, (all.size() + pagesize - 1) / pagesize);
		int from = Math.min(all.size(), (page - 1) * pagesize);
		return all.subList(from, Math.min(all.size(), from + pagesize));
	}

	/** The outcome of a search: the matching items in order, and per origin key the count of matches before the origin filter. */
	static final class Found {
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
	}

	/**
	 * Searches the Y items. Conditions: keyword (or keyword_id), search_type (1 precise: the
	 * keyword as one substring; 2 fuzzy: any of its space-separated terms, or of its characters
	 * when it has no space), category_id, date (days back), start_time, end_time, origin,
	 * other_options, newlst_select, order and sort (as the options in the data say).
	 */
	Found search(Map<String, String> q) {
		String keyword = q.get("keyword");
		if (isEmpty(keyword) && !isEmpty(q.get("keyword_id"))) {
			Map<String, String> k = find(keywords, "id", q.get("keyword_id"));
			if (k == null) return new Found();
			keyword = k.get("text");
		}
		List<String> terms = new ArrayList<String>();
		if (!isEmpty(keyword) && !isEmpty(keyword.trim())) {
			keyword = keyword.trim();
			if ("2".equals(q.get("search_type"))) {
				String[] words = keyword.split("\\s+");
				if (words.length > 1) Collections.addAll(terms, words);
				else keyword.codePoints().forEach(c -> terms.add(new String(Character.toChars(c))));
			} else {
				terms.add(keyword);
			}
		}
		long now = System.currentTimeMillis();
		int days = toInt(q.get("date"), 0);
		long from = days > 0 ? now - days * 86400000L : Long.MIN_VALUE;
		long start = time(q.get("start_time"), false);
		long end = time(q.get("end_time"), true);
		Found found = new Found();
		Map<String, String> originOption = option("origin", q.get("origin"));
		String originField = originOption != null ? originOption.get("field") : "originType";
		for (Map<String, String> item : yitems) {
			long t = Long.parseLong(item.get("_t"));
			if (t < from || (start != 0 && t < start) || (end != 0 && t > end)) continue;
			if (!isEmpty(q.get("category_id")) && !q.get("category_id").equals(item.get("category"))) continue;
			if (!passes(item, "other_options", q.get("other_options")) || !passes(item, "newlst_select", q.get("newlst_select"))) continue;
			if (!terms.isEmpty()) {
				String text = (item.get("title") + " " + item.get("content")).replaceAll("<[^>]*>", "").toLowerCase();
				boolean hit = false;
				for (String term : terms) {
					if (!term.trim().isEmpty() && text.contains(term.toLowerCase())) hit = true;
				}
				if (!hit) continue;
			}
			String key = item.get(originField);
			if (!isEmpty(key)) found.counts.merge(key, 1, Integer::sum);
			if (passes(item, "origin", q.get("origin"))) found.items.add(item);
		}
		Map<String, String> order = option("order", q.get("order"));
		Map<String, String> sort = option("sort", q.get("sort"));
		final String field = order == null || "published".equals(order.get("field")) ? "_t" : order.get("field");
		final boolean asc = sort != null && "asc".equals(sort.get("key"));
		Collections.sort(found.items, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = Long.compare(number(a.get(field)), number(b.get(field)));
				if (c == 0) c = Long.compare(number(a.get("_t")), number(b.get("_t")));
				return asc ? c : -c;
			}
		});
		return found;
	}

	private boolean passes(Map<String, String> item, String param, String value) {
		Map<String, String> option = option(param, value);
		if (option == null || "all".equals(option.get("key")) || isEmpty(option.get("field"))) return true;
		return option.get("key").equals(item.get(option.get("field")));
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A start or end time, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (an end date counts to its last second); 0 when absent. */
	private static long time(String s, boolean end) {
		if (isEmpty(s)) return 0;
		try {
			return new SimpleDateFormat(TIME).parse(s).getTime();
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime() + (end ? 86399999L : 0);
			} catch (ParseException e2) {
				return 0;
			}
		}
	}
}
