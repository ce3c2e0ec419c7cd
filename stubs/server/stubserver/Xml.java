package stubserver;

import java.util.Map;

/**
 * Writes the answers of the stand-in server for the app's N server, Y service and push server:
 * compact XML with no whitespace between elements (the app does not trim leaf text), and
 * "{root}" in any text replaced by the server's root URL.
 */
final class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	private final String root;

	Xml(String root) {
		this.root = root;
	}

	Xml open(String name) {
		sb.append('<').append(name).append('>');
		return this;
	}

	Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	Xml leaf(String name, String value) {
		sb.append('<').append(name).append('>');
		String text = value == null ? "" : value.replace("{root}", root);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') sb.append(c);
		}
		sb.append("</").append(name).append('>');
		return this;
	}

	/** One leaf per name, with the map's value under that name. */
	Xml leaves(Map<String, String> map, String... names) {
		for (String name : names) {
			leaf(name, map.get(name));
		}
		return this;
	}

	/** An N answer head: data, code and message (data left open). */
	static Xml n(String root, String code, String message) {
		return new Xml(root).open("data").leaf("code", code).leaf("message", message);
	}

	/** A Y answer head: root and status, with error when status is not 1 (root left open). */
	static Xml y(String root, String status, String error) {
		Xml xml = new Xml(root).open("root").leaf("status", status);
		return error == null ? xml : xml.leaf("error", error);
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
