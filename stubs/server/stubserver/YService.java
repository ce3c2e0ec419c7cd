package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's Y service (y/service): c=2102 gives one item's detail by index_id with
 * its pictures; the search (2101 under an empty key) filters, counts per origin, sorts and pages
 * the items of the data. Status 1 is success.
 */
final class YService {

	private final StubData data;

	YService(StubData data) {
		this.data = data;
	}

	String handle(Map<String, String> p, String root) {
		if ("2102".equals(p.get("c"))) return detail(p.get("index_id"), root);
		if ("2101".equals(p.get(""))) return search(p, root);
		return Xml.y(root, "0", "未知请求").close("root").toString();
	}

	private String detail(String indexId, String root) {
		Map<String, String> item = StubData.find(data.yitems, "index_id", indexId);
		if (item == null) return Xml.y(root, "0", "信息不存在或已删除").close("root").toString();
		Xml xml = Xml.y(root, "1", null).leaves(item, "title", "content", "author", "published", "capture_website_name", "comments",
				"forwarder_id", "forwarder_content", "forwarder_author_name", "forward_comments", "webpage_url");
		String images = item.get("images");
		String forwardImages = item.get("forwardImages");
		if (!StubData.isEmpty(images) || !StubData.isEmpty(forwardImages)) {
			pictures(xml.open("images"), images).close("images");
		}
		if (!StubData.isEmpty(forwardImages)) {
			pictures(xml.open("forwardImages"), forwardImages).close("forwardImages");
		}
		return xml.close("root").toString();
	}

	private static Xml pictures(Xml xml, String urls) {
		if (!StubData.isEmpty(urls)) {
			for (String url : urls.split(",")) {
				xml.leaf("bmiddle_pic", url);
			}
		}
		return xml;
	}

	private String search(Map<String, String> p, String root) {
		StubData.Found found = data.search(p);
		int[] maxpage = new int[1];
		List<Map<String, String>> rows = StubData.page(found.items, p, maxpage);
		Xml xml = Xml.y(root, "1", null).leaf("maxpage", String.valueOf(maxpage[0])).leaf("total", String.valueOf(found.items.size()));
		if (!found.counts.isEmpty()) {
			xml.open("originList");
			for (Map.Entry<String, Integer> count : found.counts.entrySet()) {
				xml.leaf("origin_name", count.getKey()).leaf("origin_num", String.valueOf(count.getValue()));
			}
			xml.close("originList");
		}
		if (!rows.isEmpty()) {
			xml.open("list");
			for (Map<String, String> item : rows) {
				xml.leaves(item, "index_id", "title", "capture_website_name", "repeat_number", "type", "published", "author", "forwarder_id");
			}
			xml.close("list");
		}
		return xml.close("root").toString();
	}
}
