/*
 * A SAX handler that turns an XML reply into a list of lists of records. Each element whose local
 * name is one of the requested container names opens a new list with a first map, and the text of
 * every other element is stored in the current map under the element's name. A repeated child name
 * starts the next map in the same list. Nested containers push their list index on a stack, so
 * closing one returns to the last map of the enclosing list. resolution saves the raw XML in
 * preferences and, when it is given no text, parses the copy saved earlier instead.
 */
package com.wj.manager;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlManager extends DefaultHandler {

	/**
	 * resolution parses into this shared instance and returns its lists, so getInstance must have
	 * created it first; every call replaces the previous result lists.
	 */
	private static XmlManager xmlManager;
	private StringBuffer currStr;// 记录从SAX解析器获取的数据,以便在结束某一标签时完整的读取到标签中的数据
	private List<Map<String, Object>> list;// 单一目录下的内容(每条)
	private List<List<Map<String, Object>>> lists;// 所有目录的目录内容集合
	private Map<String, Object> map;
	private Stack<Integer> stack;
	private String[] _parentNodes;// 记录需要获取内容的顶层节点名称

	// 每个线程各自持有一个解析器
	private static ThreadLocal<SAXParser> parser = new ThreadLocal<SAXParser>() {
		// Each thread builds its own parser the first time it needs one; if the factory fails,
		// that thread's parser is null.
		@Override
		protected SAXParser initialValue() {
			SAXParser newParser = null;
			SAXParserFactory factory = SAXParserFactory.newInstance();// 获取实例
			// Namespace awareness makes the parser fill in localName, which startElement and
			// endElement compare against the container names.
			factory.setNamespaceAware(true);
			// 禁止加载外部实体
			try {
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			try {
				newParser = factory.newSAXParser();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			return newParser;
		}
	};

	public static XmlManager getInstance() {
		if (xmlManager == null) {
			xmlManager = new XmlManager();
		}
		return xmlManager;
	}

	/**
	 * 外部调用, 开始解析xml
	 * 
	 * @param conditionCode 缓存数据使用的键
	 * @param result 待解析的xml,为空时读取缓存的数据
	 * @param nodeName 需要获取内容的顶层节点名称
	 * @return 解析得到的内容集合
	 */
	public List<List<Map<String, Object>>> resolution(String conditionCode,
			String result, String[] nodeName) {

		// Resets the stack, buffer, result lists and current record, so a new call leaves the
		// previous call's results alone.
		this.setContentNodes(nodeName);

		// An empty reply reads the copy stored under conditionCode; a new reply records the
		// current time under conditionCode + "-refresh".
		if (TextUtils.isEmpty(result)) {
			// 读取旧数据
			result = CommonManager.getPreferences(
					CommonManager.PREFERENCES_HTTP, conditionCode, "");
		} else {
			// 保存当前刷新的时间,留刷新列表的时候判断是否已经刷新
			CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP,
					conditionCode + "-refresh", System.currentTimeMillis() + "");
		}

		if (!TextUtils.isEmpty(result)) {

			// 保存数据
			CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP,
					conditionCode + "-temp", result);

			try {
				// 解析xml文档
				parser.get().parse(new InputSource(new StringReader(result)),
						xmlManager);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
				// A reply that does not parse gives nothing, which callers take as a failed parse.
				lists.clear();
			}
		}
		// Returns an empty list when there was nothing to parse or the parse failed.
		return xmlManager.getContentsList();
	}

	public void setContentNodes(String[] parentNodes) {
		this._parentNodes = parentNodes;
		stack = new Stack<Integer>();
		currStr = new StringBuffer();
		lists = new ArrayList<List<Map<String, Object>>>();
		list = null;
		map = null;
	}

	public List<List<Map<String, Object>>> getContentsList() {
		return lists;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	// 获取节点及节点中间的内容
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing the buffer here means an element that has children stores only the text that
		// comes after its last child.
		currStr.setLength(0);
		if (_parentNodes != null) {
			boolean flag = true;
			for (int i = 0; i < _parentNodes.length; i++) {
				String contentNode = _parentNodes[i];
				if (contentNode.equals(localName)) {

					flag = false;
					list = new ArrayList<Map<String, Object>>();
					lists.add(list);
					stack.push(lists.size() - 1);

					map = new HashMap<String, Object>();
					list.add(map);
					break;
				}
			}
			if (flag) {
				if (map != null && list != null) {
					// A name already present in the current map starts a new record. For example,
					// with containers {"item"}, <item><name>a</name><name>b</name></item> gives
					// [[{name=a}, {name=b}]].
					if (map.get(localName) != null) {
						map = new HashMap<String, Object>();
						list.add(map);
					}
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 一个节点的内容可能分多次回调传入
		// 将每次获取的数据放到缓冲区里,以防止数据缺失
		currStr.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (_parentNodes != null) {
			boolean flag = true;
			int index;

			for (int i = 0; i < _parentNodes.length; i++) {
				String contentNode = _parentNodes[i];
				if (contentNode.equals(localName)) {

					flag = false;
					index = -1;

					// Closing a container takes it off the stack and goes back to the last map of
					// the enclosing list; at the top level list and map stay as they were, so
					// later elements are added to that last map.
					stack.pop();
					if (!stack.empty()) {
						index = stack.peek();
					}
					if (index >= 0 && index < lists.size()) {
						list = lists.get(index);
						if (list.size() > 0) {
							map = list.get(list.size() - 1);
						}

					}
					break;
				}
			}
			if (flag) {
				// Elements read before any container has opened find map null, and their text is
				// dropped.
				if (map != null) {
					map.put(localName, currStr.toString());
				}
			}
		}
		currStr.setLength(0);// 清空缓冲区
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
