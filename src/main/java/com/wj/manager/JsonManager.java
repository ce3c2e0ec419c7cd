/*
 * Flattens a JSON response into a list of lists of string maps. The root object and nested objects
 * whose keys contain an object name fill the first list, and each key containing an array name
 * opens a new list with one map per element. Each map is tagged with wjName and, for keyed
 * objects, wjNo, taken from instance fields the recursion rewrites as it walks down. Responses are
 * cached in preferences, and an empty response falls back to the stored copy.
 */
package com.wj.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON帮助类
 * 
 */
public class JsonManager {

	private static JsonManager jsonManager;

	private String wjName = "Root";
	private String wjNo = null;

	/**
	 * Builds a fresh instance on every call, so wjName starts again at "Root" and wjNo at null for
	 * each parse.
	 */
	public static JsonManager getInstance() {
		jsonManager = new JsonManager();
		return jsonManager;
	}

	public List<List<Map<String, Object>>> resolution(String conditionCode, String result, String[] objectName, String[] arrayName) {
		if (TextUtils.isEmpty(result)) {
			// An empty response is replaced by the copy stored for this conditionCode; a non-empty
			// one records the time of this refresh instead.
			result = CommonManager.getPreferences(CommonManager.PREFERENCES_HTTP, conditionCode, result);
		} else {
			CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, conditionCode + "-refresh", "" + System.currentTimeMillis());
		}
		List<List<Map<String, Object>>> lists = new ArrayList<List<Map<String, Object>>>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (!TextUtils.isEmpty(result)) {
			CommonManager.setPreferences(CommonManager.PREFERENCES_TEMP, conditionCode + "-temp", result);
			// The root list is added first, so lists.get(0).get(0) holds the root object's map
			// whenever the result parses as a JSON object.
			lists.add(list);
			lists = resolutionList(result, objectName, arrayName, lists, list);
		}
		return lists;
	}

	private List<List<Map<String, Object>>> resolutionList(String json, String[] objectName, String[] arrayName, List<List<Map<String, Object>>> lists,
			List<Map<String, Object>> list) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			list = resolutionMap(jsonObject, wjName, list);
			// 对象
			if (objectName != null) {
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					// 对象
					if (objectName != null) {
						for (int i = 0; i < objectName.length; i++) {
							// Matching is by substring, so a key can match several names and is
							// then parsed once per match; with name "item", key "item2" gives wjNo
							// "2" and key "item" gives no wjNo.
							if (key.contains(objectName[i])) {
								wjName = objectName[i];
								wjNo = null;
								if (!key.equals(objectName[i])) {
									wjNo = key.replace(objectName[i], "");
								}
								// Nested maps join their parent's list; a value that is not an
								// object becomes the text "null", which fails to parse and is
								// dropped by the catch in the inner call.
								lists = resolutionList(jsonObject.optJSONObject(key) + "", objectName, arrayName, lists, list);
							}
						}
					}
				}
			}
			// 组
			if (arrayName != null) {
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					// 组
					if (arrayName != null) {
						for (int i = 0; i < arrayName.length; i++) {
							if (key.contains(arrayName[i])) {
								wjName = arrayName[i];
								List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
								lists.add(list2);
								JSONArray array = jsonObject.optJSONArray(key);
								if (array != null) {
									for (int j = 0; j < array.length(); j++) {
										// A nested object renames wjName, so each element starts from
										// the array's name again.
										wjName = arrayName[i];
										wjNo = null;
										lists = resolutionList(array.getString(j), objectName, arrayName, lists, list2);
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lists;
	}

	private List<Map<String, Object>> resolutionMap(JSONObject jsonObject, String wjName, List<Map<String, Object>> list) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			list.add(map);
			Iterator<String> keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Every value is stored in string form, so numbers and nested objects or arrays
				// appear here as text.
				String value = jsonObject.getString(key);
				map.put(key, value);
			}
			if (map.size() > 0) {
				map.put("wjName", wjName);
				if (wjNo != null) {
					map.put("wjNo", wjNo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String JSONTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		// Null and strings without the mark are returned unchanged.
		return in;
	}
}
