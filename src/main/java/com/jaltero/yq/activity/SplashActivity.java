/*
 * Shows the splash layout, clears notifications, temp preferences and cached files, and copies
 * older stored user fields into the user store. It then requests shared system settings and two
 * column lists from the server before opening MainActivity. The column requests go out once from
 * onCreate and again from initTask, which is posted at once when the device id and both serial ids
 * load, and after 2000 ms otherwise. doTask opens the main screen 4000 ms after creation, whatever
 * has arrived by then. Successful column replies become Channel lists kept in both ACache and
 * CommonManager.
 */
package com.jaltero.yq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.wj.manager.CommonManager;
import com.wj.manager.NetManager;
import com.wj.manager.PlanConditionManager;
import com.wj.manager.UserManager;
import com.jaltero.group.ACache;
import com.jaltero.group.Channel;
import com.jaltero.push.MessageNotification;
import com.jaltero.yq.R;
import com.jaltero.yq.unit.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (启动页界面)
 */
public class SplashActivity extends PrivateActivity {
	/**
	 * A single handler schedules both tasks, so onDestroy can drop every pending one with one
	 * call.
	 */
	private Handler timeHandler = new Handler();
	/**
	 * Sends the system-settings request, then calls initTypeNetData, which sets isConnect to true
	 * before repeating both column requests.
	 */
	private Runnable initTask = new Runnable() {// 数据访问
		@Override
		public void run() {
			initSysCommonNetData();// 每次获取系统公共请求信息
			initTypeNetData();// 每次获取栏目信息
			timeHandler.removeCallbacksAndMessages(initTask);
		}
	};
	/**
	 * Fires 4000 ms after onCreate even if no reply has come back; replies that arrive later only
	 * update the cache and the shared lists.
	 */
	private Runnable doTask = new Runnable() {// 页面加载任务
		@Override
		public void run() {
			Intent intent = new Intent(context, MainActivity.class);
			end(intent);
		}
	};

    /**
     * Passed unchanged to NetManager.getNetData for column requests; initLoading sets it to 0 and
     * nothing here changes it afterwards.
     */
    private int priority;
    /**
     * Still false for the column requests made directly from onCreate, and true once
     * initTypeNetData runs from initTask.
     */
    private boolean isConnect;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initLoading();
		initContent();
		// 取消所有的消息通知
		MessageNotification.cancelAllNotification(context);
		// Runs before the column requests below, so those requests are built after the user store
		// has been filled or reloaded.
		initData();
		// 每次进入程序时先清除temp首选项数据
		CommonManager.delPreferences(CommonManager.PREFERENCES_TEMP);
		// 清除缓存文件
		CommonManager.clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
		CommonManager.cleanFile(Constants.CLEANTIME);
		// 初始化方案的筛选条件
		PlanConditionManager.initData(context);
		// These first column requests go out with isConnect still false; initTask repeats them
		// with true.
		initTypeNetData1();
		initTypeNetData2();
		// The settings task is posted at once only when the device id and both serial ids all
		// load; otherwise it waits 2000 ms, which still keeps it ahead of the 4000 ms switch to
		// the main screen.
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId()&&CommonManager.loadYSerialId()) {
			timeHandler.post(initTask);
		} else {
			timeHandler.postDelayed(initTask, 2000);
		}
		timeHandler.postDelayed(doTask, 4000);
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时取消未执行的启动任务
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * 初始化加载器
	 */
	private void initLoading() {
		priority = 0;
		isConnect = false;
	}

	private void initContent() {

	}
	
	/**
	 * 初始化历史数据迁移
	 */
	private void initData(){
		Map<String, Object> map = UserManager.getNUserDB();
		// Copying happens only while the user store is empty and the "db-1.0.5" flag in the system
		// preferences reads "0", which is also the default when the key is missing; setting the
		// flag to "1" afterwards stops the copy from running on later launches.
		if (map.isEmpty()&&CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "db-1.0.5", "0").equals("0")) {
			Map<String, Object> mapTemp  = new HashMap<String, Object>();
			mapTemp.put("userLoginStatus", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_login_status", "0"));
			mapTemp.put("userEncode", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_encode", ""));
			mapTemp.put("userName", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_account", ""));
			mapTemp.put("userPassword", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_password", ""));
			mapTemp.put("nickName", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_name", ""));
			mapTemp.put("email", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_email", ""));
			mapTemp.put("mobile", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_mobile", ""));
			mapTemp.put("createTime", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_create_time", ""));
			mapTemp.put("updateTime", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_update_time", ""));
			mapTemp.put("loginTime", CommonManager.getPreferences(CommonManager.PREFERENCES_USER, "n_user_login_time", ""));
			UserManager.setNUser(mapTemp);
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "db-1.0.5", "1");
		} else {
			// A non-empty store, or an already set flag, loads the stored map back into
			// UserManager; an empty store with the flag at "1" loads the empty map.
			UserManager.setNUserMap(map);
		}
	}
	
	/**
	 * 获取系统公共请求信息访问
	 */
	private void initSysCommonNetData() {
		String suffix = "";// 网络访问参数
		// Without a device id and number serial id the request is skipped and no settings are
		// fetched on this launch.
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId()) {
			String n_url = Constants.N_HTTP_URL + "sys/common.xhtml?";// 访问接口
			// 必要参数
			String[][] infos = new String[][] { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE },
					{ "channel", Constants.N_CHANNEL }, { "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY },
					{ "appId", Constants.APP_ID }, { "serialId", CommonManager.getNSerialId() } };
			String[] keys = new String[] { "data", "common" };// 解析路径
			loadSysCommonNetData(n_url, suffix, infos, keys);
		}
	}
	
	/**
	 * 调用NetManager读取获取系统公共请求信息接口
	 * @param n_url	 网址
	 * @param suffix 后缀名
	 * @param infos	 网络参数
	 * @param keys	 解析路径
	 */
	private void loadSysCommonNetData(String n_url, String suffix, String[][] infos, String[] keys) {
		// 获取NetManager对象
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isCache, String code, String httpCode, List<List<Map<String, Object>>> datas) {
				// Reply layout: the first map of datas.get(0) carries the status "code", and the
				// first map of datas.get(1) carries the payload; only "0000" is treated as
				// success.
				if (datas != null && !datas.isEmpty() && datas.size() >= 1) {
					List<Map<String, Object>> list = datas.get(0);
					if (list != null && !list.isEmpty() && list.size() > 0) {
						Map<String, Object> map = list.get(0);
						if (map != null && !map.isEmpty() && !TextUtils.isEmpty((String) map.get("code")) && map.get("code").equals("0000")) {
							CommonManager.saveHttpResult(httpCode);
							if (datas.size() >= 2) {
								List<Map<String, Object>> temp = datas.get(1);
								if (temp != null && !temp.isEmpty() && temp.size() > 0) {
									Map<String, Object> map1 = temp.get(0);
									if (map1 != null && !map1.isEmpty()) {
										String peopleSupervisionUrl = (String) map1.get("peopleSupervisionUrl");
										// An empty or missing URL leaves whatever value was stored
										// before.
										if (!TextUtils.isEmpty(peopleSupervisionUrl)) {
											CommonManager.setPeopleSupervisionUrl(peopleSupervisionUrl);
										}
									}
								}
							}
						}
					}
				}
			}
		}, 0, 2, true, false, n_url, suffix, infos, keys,"");
	}
	
	/**
	 * 获取所有栏目接口
	 */
	private void initTypeNetData() {
		// Set before both calls so these repeated column requests are sent with isConnect true.
		isConnect = true;
		initTypeNetData1();
		initTypeNetData2();
	}

	/**
	 * 获取所有栏目接口
	 */
	private void initTypeNetData1() {
		String suffix = "";// 网络访问参数
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId()) {
			String n_url = Constants.N_HTTP_URL + "group/userGroup.xhtml?";// 访问接口
			// 必要参数
			String[][] infos = new String[][] { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE },
					{ "channel", Constants.N_CHANNEL }, { "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY },
					{ "appId", Constants.APP_ID }, { "serialId", CommonManager.getNSerialId() },{ "userEncode", UserManager.getNEncode() },
					{ "plateId", "1001" } };
			String[] keys = new String[] { "data", "groupList" };// 解析路径
			// Type 1 routes the reply into list1 in setTypeData.
			loadTypeNetData(1, n_url, suffix, infos, keys);
		}
	}

	/**
	 * 获取所有栏目接口
	 */
	private void initTypeNetData2() {
		String suffix = "";// 网络访问参数
		// The second list also needs CommonManager.pushNEncode() to return true; without it only
		// list1 is refreshed.
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId() && CommonManager.pushNEncode()) {
			String n_url = Constants.N_HTTP_URL + "group/userGroup.xhtml?";// 访问接口
			// 必要参数
			String[][] infos = new String[][] { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE },
					{ "channel", Constants.N_CHANNEL }, { "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY },
					{ "appId", Constants.APP_ID }, { "serialId", CommonManager.getNSerialId() },{ "userEncode", UserManager.getNEncode() },
					{ "plateId", "1002" } };
			String[] keys = new String[] { "data", "groupList" };// 解析路径
			// Any type other than 1, here 3, stores into list2.
			loadTypeNetData(3, n_url, suffix, infos, keys);
		}
	}

	/**
	 * 调用NetManager读取栏目数据
	 * 
	 * @param type
	 *            栏目类型
	 * @param n_url
	 *            链接
	 * @param suffix
	 *            后缀名
	 * @param infos
	 *            网络参数
	 * @param keys
	 *            解析路径
	 */
	private void loadTypeNetData(final int type, String n_url, String suffix, String[][] infos, String[] keys) {
		// 获取NetManager对象
		NetManager netManager = NetManager.getInstance();
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isCache, String code, String httpCode, List<List<Map<String, Object>>> datas) {
				if (datas != null && !datas.isEmpty() && datas.size() > 0) {
					List<Map<String, Object>> list = datas.get(0);
					if (list != null && !list.isEmpty() && list.size() > 0) {
						Map<String, Object> map = list.get(0);
						if (map != null && !map.isEmpty()) {
							List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
							if (!TextUtils.isEmpty((String) map.get("code")) && map.get("code").equals("0000")) {
								// 对数据访问成功进行保存处理
								CommonManager.saveHttpResult(httpCode);
								// A code other than "0000", or a reply with no second section,
								// leaves the previously cached lists untouched.
								if (datas.size() > 1) {
									list1 = datas.get(1);// 清理并保存栏目数据
									// cleanTypeData returns null for an empty section, and
									// setTypeData then does nothing.
									list1 = cleanTypeData(list1);
									setTypeData(type, list1);
								}
							}
						}
					}
				}
			}
		}, 0, priority, isConnect, false, n_url, suffix, infos, keys, "");
	}
	
	/**
	 * 清理栏目数据
	 * @param list	栏目数据列表
	 * @return	清理后的列表，列表为空时返回null
	 */
	private List<Map<String, Object>> cleanTypeData(List<Map<String, Object>> list){
		if (list != null && !list.isEmpty() && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = list.get(i);
				// The maps are changed in place, e.g. {groupId:"7", groupName:"A"} gains id "7"
				// and name "A"; an empty groupName adds no name key.
				map.put("id", map.get("groupId"));
				String name = (String) map.get("groupName");
				if (!TextUtils.isEmpty(name)) {
					map.put("name", name);
				}
				list.set(i, map);
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * 设置栏目数据
	 * @param type	栏目类型	1 存入list1，其余存入list2
	 * @param list	栏目数据列表
	 */
	public void setTypeData(int type, List<Map<String, Object>> list) {
		// Null or empty lists are ignored, so a blank reply never replaces the cached columns.
		if (list != null && !list.isEmpty() && list.size() > 0) {
			ACache mCache = ACache.get(context);
			List<Channel> mList = CommonManager.mapListToClassList(list, Channel.class);
			// Each list is written both to the ACache store and to the shared static field in
			// CommonManager.
			if (type == 1) {
				mCache.put("list1", (Serializable) mList);
				CommonManager.list1 = mList;
			} else {
				mCache.put("list2", (Serializable) mList);
				CommonManager.list2 = mList;
			}
		}
	}
}
