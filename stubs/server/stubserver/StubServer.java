package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in server for the app's N server (n/...), Y service (y/service) and push server
 * (push/poll), with the files they hand out (files/...), on the loopback address. It checks each
 * request's encryptCode, answers from data.xml (system property "stub.data") and keeps what the
 * app changes (password, e-mail, register ids, delivered pushes) while it runs.
 */
public final class StubServer {

	static final String SIGNKEY = "YOUR_SIGN_KEY";
	static final String MD5SALT = "YOUR_MD5_SALT";

	private final HttpServer server;
	private final ExecutorService executor;
	private final StubData data;
	private final NServer n;
	private final YService y;
	private final File files;
	private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<String, Map<String, String>>();
	/** Push messages (data and queued), each with the toIds it went to. */
	private final List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
	private final List<Set<String>> delivered = new ArrayList<Set<String>>();

	private StubServer(int port) throws Exception {
		File file = new File(System.getProperty("stub.data", "stubs/server/data/data.xml"));
		data = new StubData(file);
		files = new File(file.getAbsoluteFile().getParentFile(), "files");
		n = new NServer(data);
		y = new YService(data);
		pushes.addAll(data.messages);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String root() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The decoded parameters of the last request to a path such as "n/news/list.xhtml", "y/service" or "push/poll". */
	public Map<String, String> lastParams(String path) {
		return lastParams.get(path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * Queues a push message for one toId ("2|" + serial id, or "*" for every poller): title and
	 * content form the item, every other field becomes a key/value param (cid, newsType, newsId,
	 * indexId, highLight, toCommand, ...).
	 */
	public synchronized void queuePush(String toId, Map<String, String> fields) {
		Map<String, String> message = new LinkedHashMap<String, String>(fields);
		message.put("to", toId);
		pushes.add(message);
	}

	/** Sets the latest version the upgrade answer offers, and the version below which it is forced. */
	public void setUpgrade(String version, String forceBelow) {
		data.upgrade.put("version", version);
		data.upgrade.put("forceBelow", forceBelow);
	}

	public static void main(String[] args) throws Exception {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println(stub.root());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				file(exchange, path.substring(6));
				return;
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			String root = host == null ? root() : "http://" + host + "/";
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			lastParams.put(path, params);
			String body;
			if (path.startsWith("n/")) {
				body = signed(params) ? n.handle(path.substring(2), params, root) : Xml.n(root, "9001", "签名校验失败").close("data").toString();
			} else if (path.equals("y/service") || path.equals("push/poll")) {
				if (!signed(params)) body = Xml.y(root, "0", "签名校验失败").close("root").toString();
				else body = path.equals("y/service") ? y.handle(params, root) : poll(params, root);
			} else {
				send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void file(HttpExchange exchange, String name) throws IOException {
		File file = new File(files, name);
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query's pairs: split on &, each on its first =, both URL-decoded (UTF-8); a repeated key keeps its last value. */
	static Map<String, String> params(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) return map;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** encryptCode must be MD5(SIGNKEY + the other pairs sorted by key as k=v joined with &). */
	static boolean signed(Map<String, String> params) {
		String code = params.get("encryptCode");
		if (code == null) return false;
		List<String> keys = new ArrayList<String>(params.keySet());
		keys.remove("encryptCode");
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			sb.append('&').append(key).append('=').append(params.get(key));
		}
		return code.equals(md5(SIGNKEY + (sb.length() > 0 ? sb.substring(1) : "")));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The push poll: the messages for this toId (and for "*") not yet given to it, each as item, details, params. */
	private synchronized String poll(Map<String, String> p, String root) {
		String toId = p.get("toId");
		if (!"2006".equals(p.get("c")) || StubData.isEmpty(toId) || !data.config.get("systemId").equals(p.get("systemId"))) {
			return Xml.y(root, "0", "推送参数错误").close("root").toString();
		}
		List<Integer> due = new ArrayList<Integer>();
		for (int i = 0; i < pushes.size(); i++) {
			if (delivered.size() <= i) delivered.add(new HashSet<String>());
			String to = pushes.get(i).get("to");
			if ((toId.equals(to) || "*".equals(to)) && delivered.get(i).add(toId)) due.add(i);
		}
		Xml xml = Xml.y(root, "1", null).leaf("total", String.valueOf(due.size()));
		for (int i : due) {
			Map<String, String> message = pushes.get(i);
			xml.open("item").leaf("title", message.get("title")).leaf("content", message.get("content")).close("item");
			xml.open("details").leaf("msgId", String.valueOf(i + 1)).leaf("sendTime", StubData.format(System.currentTimeMillis()))
					.close("details");
			xml.open("params");
			for (Map.Entry<String, String> field : message.entrySet()) {
				if (!field.getKey().equals("to") && !field.getKey().equals("title") && !field.getKey().equals("content")) {
					xml.leaf("key", field.getKey()).leaf("value", field.getValue());
				}
			}
			xml.close("params");
		}
		return xml.close("root").toString();
	}
}
