package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's N server (paths under n/): system settings, upgrade, serial id, push
 * settings, login, channel groups, news list and detail, user detail, modify, password reset and
 * the keyword news list, worked out from the data. Codes: 0000 success, 1001 a serial id this
 * server did not give the device, 1004 not logged in.
 */
final class NServer {

	private static final String[] USER = { "userEncode", "userName", "nickName", "email", "mobile", "status", "createTime",
			"updateTime", "loginTime", "isTempPasswordLoginFlag" };

	private final StubData data;
	/** registerId and deviceToken per serialId, as the app uploaded them. */
	final Map<String, String[]> registered = new HashMap<String, String[]>();

	NServer(StubData data) {
		this.data = data;
	}

	synchronized String handle(String path, Map<String, String> p, String root) {
		Map<String, String> user = data.userByEncode(p.get("userEncode"));
		if (path.startsWith("auth/") && user == null) return Xml.n(root, "1004", "请先登录").close("data").toString();
		String serial = p.get("serialId");
		if (!path.equals("sys/serialId.xhtml") && !StubData.isEmpty(serial) && !StubData.isEmpty(p.get("deviceId"))
				&& !serial.endsWith(serialFor(p.get("deviceId")))) {
			return Xml.n(root, "1001", "序列号无效").close("data").toString();
		}
		switch (path) {
		case "sys/common.xhtml":
			return Xml.n(root, "0000", "").open("common").leaves(data.config, "peopleSupervisionUrl").close("common")
					.open("download").leaves(data.config, "downloadCenterUrl", "downloadCenterImage").close("download")
					.open("templet").leaves(data.config, "name", "appName", "customServiceMobile").close("templet")
					.close("data").toString();
		case "sys/upgrade.xhtml":
			return upgrade(p.get("version"), root);
		case "sys/serialId.xhtml":
			if (StubData.isEmpty(p.get("deviceId"))) return Xml.n(root, "3002", "设备号不能为空").close("data").toString();
			return Xml.n(root, "0000", "").open("serial").leaf("serialId", serialFor(p.get("deviceId")))
					.close("serial").close("data").toString();
		case "sys/registerId.xhtml":
			registered.put(p.get("serialId"), new String[] { p.get("registerId"), p.get("deviceToken") });
			return Xml.n(root, "0000", "").close("data").toString();
		case "sys/push.xhtml":
			return Xml.n(root, "0000", "").open("push").leaf("pushFlag", "1").leaf("pushUrl", root + "push/poll")
					.leaf("systemId", data.config.get("systemId")).close("push").close("data").toString();
		case "user/login.xhtml":
			return login(p, root);
		case "group/userGroup.xhtml":
			return groups(p.get("plateId"), user, root);
		case "news/list.xhtml":
			return newsList(p, user, root);
		case "news/detail.xhtml":
			Map<String, String> item = StubData.find(data.news, "id", p.get("newsId"));
			if (item == null) return Xml.n(root, "3004", "新闻不存在或已删除").close("data").toString();
			return Xml.n(root, "0000", "").open("news").leaves(item, "content", "title", "author").leaf("publishTime", item.get("published"))
					.leaves(item, "origin", "commentNum", "forwarderId", "forwarderContent", "forwarderAuthorName", "forwardComments",
							"webLink", "wapLink", "smsShare")
					.close("news").close("data").toString();
		case "auth/user/detail.xhtml":
			return userAnswer(user, root);
		case "auth/user/modify.xhtml":
			String email = p.get("email");
			if (StubData.isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Xml.n(root, "2007", "邮箱格式不正确").close("data").toString();
			}
			user.put("email", email);
			if (!StubData.isEmpty(p.get("mobile"))) user.put("mobile", p.get("mobile"));
			user.put("updateTime", StubData.format(System.currentTimeMillis()));
			return userAnswer(user, root);
		case "auth/user/resetPassword.xhtml":
			if (!user.get("pwHash").equals(p.get("password"))) return Xml.n(root, "2005", "原密码错误").close("data").toString();
			if (StubData.isEmpty(p.get("newword"))) return Xml.n(root, "2006", "新密码不能为空").close("data").toString();
			user.put("pwHash", p.get("newword"));
			user.put("isTempPasswordLoginFlag", "0");
			user.put("updateTime", StubData.format(System.currentTimeMillis()));
			return userAnswer(user, root);
		case "auth/keyword/news/list.xhtml":
			return keywordNews(p, root);
		default:
			return Xml.n(root, "9404", "接口不存在: " + path).close("data").toString();
		}
	}

	/** The serial id this server gives a device (a logged-in request carries the account before it). */
	private static String serialFor(String deviceId) {
		return "S" + StubServer.md5(deviceId).substring(0, 16);
	}

	private String upgrade(String version, String root) {
		Map<String, String> u = data.upgrade;
		boolean newer = compare(version, u.get("version")) < 0;
		Xml xml = Xml.n(root, "0000", "").open("version");
		if (newer) {
			xml.leaf("upgradePrompt", u.get("prompt")).leaf("upgradeFlag", "1")
					.leaf("forceUpgradeFlag", compare(version, u.get("forceBelow")) < 0 ? "1" : "0").leaf("upgradeUrl", u.get("url"));
		} else {
			xml.leaf("upgradePrompt", "当前已是最新版本").leaf("upgradeFlag", "0").leaf("forceUpgradeFlag", "0").leaf("upgradeUrl", "");
		}
		return xml.close("version").close("data").toString();
	}

	/** Compares dotted version numbers ("1.0.5" before "1.1.0"); a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\D+");
		String[] y = (b == null ? "" : b).split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? StubData.toInt(x[i], 0) : 0, i < y.length ? StubData.toInt(y[i], 0) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private String login(Map<String, String> p, String root) {
		String name = p.get("username");
		Map<String, String> user = StubData.find(data.users, "userName", name);
		if (user == null) user = StubData.find(data.users, "mobile", name);
		if (user == null) return Xml.n(root, "2002", "用户不存在").close("data").toString();
		if (!user.get("pwHash").equals(p.get("password"))) return Xml.n(root, "2001", "用户名或密码错误").close("data").toString();
		user.put("loginTime", StubData.format(System.currentTimeMillis()));
		return userAnswer(user, root);
	}

	private String userAnswer(Map<String, String> user, String root) {
		return Xml.n(root, "0000", "").open("user").leaves(user, USER).close("user").close("data").toString();
	}

	private String groups(String plateId, Map<String, String> user, String root) {
		if (!"1001".equals(plateId) && !"1002".equals(plateId)) return Xml.n(root, "3003", "版块不存在").close("data").toString();
		if ("1002".equals(plateId) && user == null) return Xml.n(root, "1004", "请先登录").close("data").toString();
		Xml xml = Xml.n(root, "0000", "").open("groupList");
		for (Map<String, String> g : data.groups) {
			if (plateId.equals(g.get("plateId"))) xml.leaves(g, "groupId", "groupName");
		}
		return xml.close("groupList").close("data").toString();
	}

	private String newsList(Map<String, String> p, Map<String, String> user, String root) {
		String groupId = p.get("groupId");
		Map<String, String> group = StubData.find(data.groups, "groupId", groupId);
		if (group == null || "0".equals(groupId)) return Xml.n(root, "3001", "栏目不存在").close("data").toString();
		if ("1002".equals(group.get("plateId")) && user == null) return Xml.n(root, "1004", "请先登录").close("data").toString();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tops = new ArrayList<Map<String, String>>();
		for (Map<String, String> item : data.news) {
			if (groupId.equals(item.get("groupId"))) ("1".equals(item.get("top")) ? tops : rows).add(item);
		}
		Comparator<Map<String, String>> newest = new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Long.compare(Long.parseLong(b.get("_t")), Long.parseLong(a.get("_t")));
			}
		};
		Collections.sort(rows, newest);
		Collections.sort(tops, newest);
		int[] maxpage = new int[1];
		rows = StubData.page(rows, p, maxpage);
		if (StubData.toInt(p.get("page"), 1) > 1) tops.clear();
		Xml xml = Xml.n(root, "0000", "").leaf("maxpage", String.valueOf(maxpage[0]));
		if (!rows.isEmpty() || !tops.isEmpty()) {
			xml.open("newsList");
			for (Map<String, String> item : rows) {
				newsRow(xml, item, "titleImage");
			}
			xml.close("newsList");
		}
		if (!tops.isEmpty()) {
			xml.open("topNewsList");
			for (Map<String, String> item : tops) {
				newsRow(xml, item, "topImage");
			}
			xml.close("topNewsList");
		}
		return xml.close("data").toString();
	}

	/** One list row; every row starts with newsId, so the app's reader splits the rows there. */
	private static void newsRow(Xml xml, Map<String, String> item, String image) {
		xml.leaf("newsId", item.get("id")).leaves(item, "title", image, "origin").leaf("publishTime", item.get("published"))
				.leaves(item, "titleTag", "type", "author");
	}

	private String keywordNews(Map<String, String> p, String root) {
		if (StubData.find(data.keywords, "id", p.get("keywordId")) == null) {
			return Xml.n(root, "3005", "关键词不存在").close("data").toString();
		}
		Map<String, String> q = new HashMap<String, String>();
		q.put("keyword_id", p.get("keywordId"));
		q.put("search_type", "1");
		q.put("date", p.get("date"));
		q.put("origin", p.get("origin"));
		q.put("order", p.get("order"));
		q.put("sort", p.get("sort"));
		q.put("other_options", p.get("options"));
		q.put("newlst_select", p.get("select"));
		StubData.Found found = data.search(q);
		int[] maxpage = new int[1];
		List<Map<String, String>> rows = StubData.page(found.items, p, maxpage);
		Xml xml = Xml.n(root, "0000", "").leaf("maxpage", String.valueOf(maxpage[0])).leaf("totalCount", String.valueOf(found.items.size()));
		if (!rows.isEmpty()) {
			xml.open("newsList");
			for (Map<String, String> item : rows) {
				xml.leaf("indexId", item.get("index_id")).leaf("title", item.get("title")).leaf("origin", item.get("capture_website_name"))
						.leaf("repeatNum", item.get("repeat_number")).leaf("titleTag", "").leaf("highLight", "")
						.leaf("publishTime", item.get("published")).leaf("forwarderId", item.get("forwarder_id"))
						.leaf("type", item.get("type")).leaf("author", item.get("author"));
			}
			xml.close("newsList");
		}
		return xml.close("data").toString();
	}
}
