/*
 * Builds GET URLs, POST form entities and a request signature in one shared instance. init resets
 * the URL to root and clears the parameter stores, so root must be set before init, and init must
 * run before setUrl or setEntity. Each setUrl(key, value) appends an encoded pair to the URL and
 * records the raw pair for signing. getUrl adds encryptCode, an MD5 over the sorted raw pairs with
 * a key prefix, then the suffix. conditionCode is a separate string built by setConditionCodeParam
 * and setConditionCode and read through getConditionCode.
 */
package com.wj.manager;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * url管理器
 * 
 */

public class UrlManager {
	/**
	 * After init this equals root, and comparing it with root tells whether any pair has been
	 * added yet.
	 */
	private String url; // 请求URL连接

	/**
	 * 加密连接参数
	 */
	private String conditionCode; // 需要加密的后台链接参数
	private List<NameValuePair> params; // post请求的链接参数
	/**
	 * Holds raw, unencoded values; a repeated key keeps only its last value for signing while the
	 * URL keeps both pairs.
	 */
	private Map<String, String> httpParams; // get、post加密的链接参数

	private HttpEntity entity; // Post传递参数

	/**
	 * 请求URL连接根
	 */
	public String root = "";

	/**
	 * 请求URL连接后缀
	 */
	public String suffix = "";

	/**
	 * 输出单例
	 */
	private static UrlManager urlManager;

	/**
	 * Created on first call and shared afterwards, so the stored parameters carry over between
	 * callers until init runs again.
	 */
	public static UrlManager getInstance() {
		if (urlManager == null) {
			urlManager = new UrlManager();
		}
		return urlManager;
	}

	/**
	 * 初始化构造url实体
	 */
	public void init() {
		// If root changes after init, url no longer equals root and the first pair is joined with
		// "&".
		url = root;
		conditionCode = "";
		entity = null;
		params = new ArrayList<NameValuePair>();
		httpParams = new HashMap<String, String>();
	}

	/**
	 * 设置url信息
	 * 
	 * @param key 参数key
	 * @param value 参数value
	 */
	public void setUrl(String key, String value) {
		// A null or empty key or value becomes "", so ("k", null) adds "k=" to the URL and signs
		// as k=.
		if (TextUtils.isEmpty(key)) key = "";
		if (TextUtils.isEmpty(value)) value = "";
		if (url.equals(root)) {
			url = url + setUtf8(key) + "=" + setUtf8(value);
		} else {
			url = url + "&" + setUtf8(key) + "=" + setUtf8(value);
		}
		httpParams.put(key, value);
	}

	/**
	 * 设置url信息
	 * 
	 * @param condition 数组组合成url
	 */
	public void setUrl(String[] condition) {
		if (condition != null) {
			for (String con : condition) {
				// Pieces are encoded and joined with no separator, and they are not put in
				// httpParams, so they take no part in the signature.
				url = url + setUtf8(con);
			}
		} else return;
	}

	/**
	 * 获取url信息
	 */
	public String getUrl() {
		// Signs and ends a copy, so the url and its parameters stay as they were set.
		String urlTemp = url + (url.equals(root) ? "" : "&") + "encryptCode="
				+ setUtf8(getHttpConditionCode());
		if (!TextUtils.isEmpty(suffix)) urlTemp = urlTemp + suffix; // 添加url连接后缀

		return urlTemp;
	}

	/**
	 * 获取post实体
	 */
	public HttpEntity getEntity() {
		// A new entity is built only when pairs exist; with none, the previous entity is returned,
		// which is null after init.
		if (!params.isEmpty()) {
			try {
				entity = new UrlEncodedFormEntity(params);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/**
	 * 设置post实体
	 */
	public void setEntity(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	/**
	 * 设置加密charCode
	 * 
	 * @param method 请求方式 0为get 其他为post
	 * @param format 请求数据格式 0为xml 其他为json
	 */
	public void setConditionCodeParam(int method, int format) {
		// http请求方式
		if (method == 0) {
			// Appends to the current conditionCode, so right after init the result is "get-xml-"
			// followed by root.
			conditionCode = conditionCode + "get-";
		} else {
			conditionCode = conditionCode + "post-";
		}

		// 数据格式
		if (format == 0) {
			conditionCode = conditionCode + "xml-";
		} else {
			conditionCode = conditionCode + "json-";
		}

		// 前缀
		conditionCode = conditionCode + root;
	}

	/**
	 * 设置加密参数
	 * 
	 * @param key 参数key
	 * @param value 参数value
	 */
	public void setConditionCode(String key, String value) {
		// setConditionCodeParam puts the method and format before root.
		if (conditionCode.endsWith(root)) {
			// The first pair follows root directly and later ones get "&"; with an empty root,
			// endsWith is true every time, so no "&" is inserted.
			conditionCode = conditionCode + setUtf8(key) + "=" + setUtf8(value);
		} else {
			conditionCode = conditionCode + "&" + setUtf8(key) + "=" + setUtf8(value);
		}
	}

	/**
	 * 设置加密参数
	 * 
	 * @param condition 数组组合成conditionCode
	 */
	public void setConditionCode(String[] condition) {
		if (condition != null) {
			for (String con : condition) {
				conditionCode = conditionCode + setUtf8(con);
			}
		} else return;
	}

	/**
	 * 获取加密参数
	 */
	public String getConditionCode() {
		return conditionCode;
	}

	/**
	 * Utf8转码
	 * 
	 * @param str 参数str
	 */
	public String setUtf8(String str) {
		try {
			// Null or empty strings are returned unchanged; spaces encode as "+".
			if (!TextUtils.isEmpty(str)) {
				str = URLEncoder.encode(str, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * gbk转码
	 */
	public String setGbk(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				str = URLEncoder.encode(str, "gbk");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 按参数名排序拼接请求参数后生成加密串
	 */
	public String getHttpConditionCode() {
		// Keys are sorted, so {version=1, format=xml} joins as "format=xml&version=1"; values stay
		// raw, not URL-encoded.
		List<String> paramKeyList = new ArrayList<String>(httpParams.keySet());
		Collections.sort(paramKeyList);
		StringBuilder sbString = new StringBuilder();
		if (paramKeyList != null) {
			for (String str : paramKeyList) {
				sbString.append("&").append(str).append("=").append(httpParams.get(str));
			}
		}

		// Only the leading "&" is removed; with no parameters the string is "", which myMd5
		// returns as is, leaving encryptCode empty.
		String conditionCode = sbString.toString().replaceFirst("&", "");

		String ccmd5 = myMd5(conditionCode);

		return ccmd5;
	}

	/**
	 * 加上密钥前缀后计算md5,空串原样返回
	 */
	public static String myMd5(String conditionCode) {
		// Empty or null input skips hashing and is returned unchanged.
		if (!TextUtils.isEmpty(conditionCode)) {
			String key = "YOUR_SIGN_KEY";
			conditionCode = key + conditionCode;
			conditionCode = CommonManager.MD5Encode(conditionCode);
		}

		return conditionCode;
	}
}
