/*
 * Starts list requests and routes their results: getNetData builds a URL, a POST entity and a
 * condition code from the same parameters, then listsHandler queues a Task on the thread pool
 * together with a main-looper Handler. When the response arrives, the handler parses it with
 * XmlManager (nodeName variant) or JsonManager (objectName/arrayName variant). It then checks the
 * first map's code and status for tips and follow-up actions, retries empty results within a
 * budget, shows network error tips and finally hands the lists to the caller's DataLists callback.
 */
package com.wj.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltero.yq.unit.Constants;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class NetManager {

	private static NetManager netManager;

	private static JsonManager jsonManager;
	private static XmlManager xmlManager;

	/**
	 * In release builds (DEBUGMODE false), a conditionCode containing any of these substrings
	 * suppresses all tips and retries for that request.
	 */
	private String[] exceptInterfaces = new String[] { "c=2000", "c=2006", "c=2028" };
	/**
	 * Server codes whose message tip is hidden in release builds; matching is by substring, so a
	 * code such as "11001" is hidden too because it contains "1001".
	 */
	private String[] exceptTips = new String[] { "101", "102", "1001", "1003", "1004", "2013", "5003", "5004" };

	/**
	 * Called on the main thread with the parsed lists, which may be empty after a failed last
	 * attempt; attempts that trigger a retry skip it.
	 */
	public interface DataLists {
		public void get(boolean isRefresh, String loadConditionCode, String conditionCode, List<List<Map<String, Object>>> lists);
	}

	public static NetManager getInstance() {
		if (netManager == null) {
			netManager = new NetManager();
		}
		return netManager;
	}

	public void getNetData(DataLists dataLists, int httpType, int priority, boolean isConnect, boolean isRefresh, String root, String suffix,
			String[][] params, String[] nodeName, String loadConditionCode, boolean isPageOne) {
		getNetData(dataLists, httpType, priority, isConnect, isRefresh, root, suffix, params, nodeName, loadConditionCode, isPageOne,
				CommonManager.isLoginDialogShow);
	}

	public void getNetData(DataLists dataLists, int httpType, int priority, boolean isConnect, boolean isRefresh, String root, String suffix,
			String[][] params, String[] nodeName, String loadConditionCode, boolean isPageOne, boolean isLoginDialogShow) {
		// 获取地址
		String url = createUrl(httpType, root, suffix, params);
		CommonManager.e("url", "" + url);
		// 获取条件
		HttpEntity entity = createEntity(httpType, root, suffix, params);
		// Way 0 marks the XML path here and way 1 the JSON path below, so the same parameters give
		// different condition codes; the JSON path also uses this code as its cache key.
		String conditionCode = createConditionCode(httpType, 0, root, suffix, params);
		// 处理
		listsHandler(dataLists, priority, 11, Constants.LISTLIMIT, isConnect, isRefresh, url, entity, nodeName, conditionCode,
				loadConditionCode, isPageOne, isLoginDialogShow);
	}

	public void getNetData(DataLists dataLists, int httpType, int priority, boolean isConnect, boolean isRefresh, String root, String suffix,
			String[][] params, String[] nodeName, String loadConditionCode) {
		getNetData(dataLists, httpType, priority, isConnect, isRefresh, root, suffix, params, nodeName, loadConditionCode, true,
				CommonManager.isLoginDialogShow);
	}

	public void getNetData(DataLists dataLists, int httpType, int priority, boolean isConnect, boolean isRefresh, String root, String suffix,
			String[][] params, String[] objectName, String[] arrayName, String loadConditionCode) {
		// 获取地址
		String url = createUrl(httpType, root, suffix, params);
		CommonManager.e("url", "" + url);
		// 获取条件
		HttpEntity entity = createEntity(httpType, root, suffix, params);
		String conditionCode = createConditionCode(httpType, 1, root, suffix, params);
		// 处理
		listsHandler(dataLists, priority, 11, Constants.LISTLIMIT, isConnect, isRefresh, url, entity, objectName, arrayName,
				conditionCode, loadConditionCode);
	}

	/**
	 * Only httpType 0 passes each params row's key and value to setUrl; each row must hold at
	 * least two entries.
	 */
	public static String createUrl(int httpType, String root, String suffix, String[][] params) {
		UrlManager urlManager = UrlManager.getInstance();
		urlManager.root = root;
		urlManager.suffix = suffix;
		urlManager.init();
		if (params != null) {
			// GET：参数拼到地址
			if (httpType == 0) {
				for (int i = 0; i < params.length; i++) {
					urlManager.setUrl(params[i][0], params[i][1]);
				}
			}
		}
		return urlManager.getUrl();
	}

	public HttpEntity createEntity(int httpType, String root, String suffix, String[][] params) {
		UrlManager urlManager = UrlManager.getInstance();
		urlManager.root = root;
		urlManager.suffix = suffix;
		urlManager.init();
		// Only httpType 1 passes the pairs to setEntity; for any other type no pairs reach the
		// entity.
		if (params != null) {
			// POST：参数放入实体
			if (httpType == 1) {
				for (int i = 0; i < params.length; i++) {
					urlManager.setEntity(params[i][0], params[i][1]);
				}
			}
		}
		return urlManager.getEntity();
	}

	public static String createConditionCode(int httpType, int way, String root, String suffix, String[][] params) {
		UrlManager urlManager = UrlManager.getInstance();
		urlManager.root = root;
		urlManager.suffix = suffix;
		urlManager.init();
		urlManager.setConditionCodeParam(httpType, way);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Unlike the two builders above, this uses the pairs for every httpType, but skips
				// any pair whose key or value is empty, so such a pair leaves the code unchanged.
				if (!TextUtils.isEmpty(params[i][0]) && !TextUtils.isEmpty(params[i][1])) {
					urlManager.setConditionCode(params[i][0], params[i][1]);
				}
			}
		}
		return urlManager.getConditionCode();
	}

	public void listsHandler(final DataLists dataLists, int priority, final int netStatus, final int listLimit, final boolean isConnect,
			final boolean isRefresh, final String url, final HttpEntity entity, final String[] nodeName, final String conditionCode,
			final String loadConditionCode, final boolean isPageOne, final boolean isLoginDialogShow) {
		// Bound to the main looper, so parsing, tips and the callback run on the UI thread;
		// msg.what carries the network status and msg.obj the response string or null.
		Handler handler = new Handler(CommonManager.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = getResult(msg.obj);
				List<List<Map<String, Object>>> lists;
				xmlManager = XmlManager.getInstance();
				synchronized (xmlManager) {
					lists = xmlManager.resolution(conditionCode, result, nodeName);
				}
				lists = CommonManager.cleanLists(lists);
				// Retry budget: with listLimit 3 the attempts see 2, 1, 0 and then -1, so an empty
				// result is retried three times (four requests in all) before the failure path
				// runs.
				int mListLimit = listLimit - 1;
				int mNetStatus = msg.what;
				// Status 12 with nothing parsed is treated as status 9 by the retry and error-tip
				// logic below.
				if (mNetStatus == 12 && (lists == null || lists.isEmpty())) {
					mNetStatus = 9;
				}
				boolean isInExcepts = false;
				if (!Constants.DEBUGMODE && exceptInterfaces != null) {
					for (int i = 0; i < exceptInterfaces.length; i++) {
						if (conditionCode.indexOf(exceptInterfaces[i]) != -1) {
							isInExcepts = true;
							break;
						}
					}
				}
				// Any non-empty result skips the retry; its tips come only from the first map of
				// the first list.
				if (lists != null && lists.size() > 0) {
					if (lists.size() >= 1) {
						// 检查首项的 code 与 status
						List<Map<String, Object>> list = lists.get(0);
						if (list != null && !list.isEmpty() && list.size() > 0) {
							Map<String, Object> map = list.get(0);
							if (map != null && !map.isEmpty()) {
								String code = (String) map.get("code");
								if (!TextUtils.isEmpty(code)) {
									// These follow-up actions run even for excepted interfaces and
									// in debug mode; only the tips below are gated.
									if (code.equals("1001") || code.equals("1003")) {
										CommonManager.initGetNSerialIdNetData();
									}
									if (code.equals("104") || code.equals("1004")) {
										CommonManager.goToLoginPlateActivity(8);
									}

									// 0000成功
									if (!isInExcepts) {
										if (!code.equals("0000")) {

											boolean isInTips = false;
											if (!Constants.DEBUGMODE && exceptTips != null) {
												for (int i = 0; i < exceptTips.length; i++) {
													if (code.indexOf(exceptTips[i]) != -1) {
														isInTips = true;
														break;
													}
												}
											}
											if (!isInTips) {
												CommonManager.showTips((String) map.get("message"));
											}
										}
									}
								}
								if (!TextUtils.isEmpty((String) map.get("status"))) {
									if (!isInExcepts) {
										if (!map.get("status").equals("1")) {
											CommonManager.showTips((String) map.get("error"));
										}
									}
								}
							}
						}
					}
				} else {
					// Statuses 2 and 3 are never retried; any other status with an empty result is
					// retried while isConnect is set, the interface is not excepted and the budget
					// allows.
					if (mNetStatus == 2 || mNetStatus == 3) {
					} else {
						// 重试
						if (isConnect) {
							if (!isInExcepts) {
								if (mListLimit >= 0) {
									CommonManager.showHttpReconnectionTips(mListLimit);
									// The retry builds a new Handler and Task with the last status
									// as netStatus and returns, so neither the error tip nor the
									// callback runs for this attempt.
									listsHandler(dataLists, priority, mNetStatus, mListLimit, isConnect, isRefresh, url, entity, nodeName,
											conditionCode, loadConditionCode, isPageOne, isLoginDialogShow);
									return;
								}
							}
						}
					}
				}
				if (!isInExcepts) {
					// The tip for mNetStatus appears when the interface is not excepted and either
					// this is page one or the status is neither 2 nor 3; both inner branches make
					// the same call, so isRefresh and the list size do not change the outcome.
					if (isPageOne || (!isPageOne && mNetStatus != 2 && mNetStatus != 3)) {
						if (isRefresh || (!isRefresh && (lists == null || lists.size() <= 0))) {
							CommonManager.showHttpErrorTips(mNetStatus);
						} else {
							CommonManager.showHttpErrorTips(mNetStatus);
						}
					}
				}
				// Reached on success and on the final failed attempt.
				dataLists.get(isRefresh, loadConditionCode, conditionCode, lists);
			}
		};
		doTask("xmlLists", priority, netStatus, isConnect, url, entity, conditionCode, handler);
	}

	public void listsHandler(final DataLists dataLists, int priority, final int netStatus, final int listLimit, final boolean isConnect,
			final boolean isRefresh, final String url, final HttpEntity entity, final String[] objectName, final String[] arrayName,
			final String conditionCode, final String loadConditionCode) {
		// Same flow as the XML handler, except that only code 1001 triggers the serial-id refresh
		// and no code leads to login, the lists are logged, and status 2 or 3 shows its error tip
		// only when refreshing or when data was parsed.
		Handler handler = new Handler(CommonManager.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = getResult(msg.obj);
				List<List<Map<String, Object>>> lists;
				jsonManager = JsonManager.getInstance();
				// getInstance returns a new JsonManager each time, so wjName and wjNo start fresh
				// for every response.
				synchronized (jsonManager) {
					lists = jsonManager.resolution(conditionCode, result, objectName, arrayName);
				}
				lists = CommonManager.cleanLists(lists);
				CommonManager.logLists(lists);
				int mListLimit = listLimit - 1;
				int mNetStatus = msg.what;
				if (mNetStatus == 12 && (lists == null || lists.isEmpty())) {
					mNetStatus = 9;
				}
				boolean isInExcepts = false;
				if (!Constants.DEBUGMODE && exceptInterfaces != null) {
					for (int i = 0; i < exceptInterfaces.length; i++) {
						if (conditionCode.indexOf(exceptInterfaces[i]) != -1) {
							isInExcepts = true;
							break;
						}
					}
				}
				if (lists != null && !lists.isEmpty() && lists.size() > 0) {
					if (lists.size() >= 1) {
						// 检查首项的 code 与 status
						List<Map<String, Object>> list = lists.get(0);
						if (list != null && !list.isEmpty() && list.size() > 0) {
							Map<String, Object> map = list.get(0);
							if (map != null && !map.isEmpty()) {
								String code = (String) map.get("code");
								if (!TextUtils.isEmpty(code)) {
									if (code.equals("1001")) {
										CommonManager.initGetNSerialIdNetData();
									}

									// 0000成功
									if (!isInExcepts) {
										if (!code.equals("0000")) {

											boolean isInTips = false;
											if (!Constants.DEBUGMODE && exceptTips != null) {
												for (int i = 0; i < exceptTips.length; i++) {
													if (code.indexOf(exceptTips[i]) != -1) {
														isInTips = true;
														break;
													}
												}
											}
											if (!isInTips) {
												CommonManager.showTips((String) map.get("message"));
											}
										}
									}
								}

								if (!TextUtils.isEmpty((String) map.get("status"))) {
									if (!isInExcepts) {
										if (!map.get("status").equals("1")) {
											CommonManager.showTips((String) map.get("error"));
										}
									}
								}
							}
						}
					}
				} else if (mNetStatus == 2 || mNetStatus == 3) {

				} else {
					// 重试
					if (isConnect) {
						if (!isInExcepts) {
							if (mListLimit >= 0) {
								CommonManager.showHttpReconnectionTips(mListLimit);
								// Same retry rule and budget as the XML path; returning here skips
								// the tip and callback for this attempt.
								listsHandler(dataLists, priority, mNetStatus, mListLimit, isConnect, isRefresh, url, entity, objectName,
										arrayName, conditionCode, loadConditionCode);
								return;
							}
						}
					}
				}
				if (!isInExcepts) {
					if (mNetStatus == 2 || mNetStatus == 3) {
						if (isRefresh || (!isRefresh && lists != null && !lists.isEmpty() && lists.size() > 0)) {
							CommonManager.showHttpErrorTips(mNetStatus);
						}
					} else {
						// Statuses other than 2 and 3 always get this tip when the interface is
						// not excepted, even after a successful parse.
						CommonManager.showHttpErrorTips(mNetStatus);
					}
				}
				dataLists.get(isRefresh, loadConditionCode, conditionCode, lists);
			}
		};
		doTask("jsonLists", priority, netStatus, isConnect, url, entity, conditionCode, handler);
	}

	/**
	 * A null payload stays null, which JsonManager treats as empty and replaces with the cached
	 * copy.
	 */
	private String getResult(Object object) {
		String result = null;
		if (object != null) {
			result = (String) object;
		}
		return result;
	}

	private void doTask(String pTaskType, int priority, int netStatus, boolean isConnect, String url, HttpEntity entity, String conditionCode,
			Handler pHandler) {
		ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
		// Each retry gives the task the same url, entity, priority and conditionCode; only
		// netStatus changes between attempts.
		Task taskManager = new Task();
		taskManager.setTaskType(pTaskType);
		taskManager.setPriority(priority);
		taskManager.setNetStatus(netStatus);
		taskManager.setConnect(isConnect);
		taskManager.setUrl(url);
		taskManager.setEntity(entity);
		taskManager.setConditionCode(conditionCode);
		threadPoolManager.addTask(taskManager, pHandler);
	}
}
