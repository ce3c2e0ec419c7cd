/*
 * Stores two yes/no update settings as "1"/"0" strings in the system preferences and runs a
 * version check that can start a download. initCheckUpdateNetData builds the request parameters
 * once the device and serial ids load, then loadNCheckUpdateNetData sets dialog and install flags
 * in one shared Bundle from the auto-check setting, network type and update mode, and asks
 * NetManager for data. The callback reads the first result list as a status and the second as
 * version data. It writes title, URL and force flags into the same Bundle, records the outcome
 * with setUpdate, and hands the Bundle to DownloadManager.init before start.
 */
package com.wj.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.jaltero.yq.unit.Constants;

import java.util.List;
import java.util.Map;

/**
 * App 应用程序版本更新
 */

public class UpdateManager {
	/**
	 * 设置新版本是否允许　更新
	 * 
	 * @param bUpdate
	 */
	public static void setUpdate(boolean bUpdate) {
		if (bUpdate) {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "update", "1");
		} else {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "update", "0");
		}
	}

	/**
	 * 获取新版本是否允许　更新
	 */
	public static boolean getUpdate() {
		String update = CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "update", "0");
		// The default "0" makes a missing entry read false; any stored value other than "0", such
		// as "1", reads true.
		if (!update.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置新版本是否自动检测更新
	 * 
	 * @param bUpdate
	 */
	public static void setUpdateAuto(boolean bUpdate) {
		if (bUpdate) {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "update-auto", "1");
		} else {
			CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "update-auto", "0");
		}
	}

	/**
	 * 获取新版本是否自动检测更新
	 */
	public static boolean getUpdateAuto() {
		// The default here is "1", so auto-check stays on until setUpdateAuto(false) stores "0".
		String update = CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "update-auto", "1");
		if (!update.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化检测网络数据
	 */
	public static void initCheckUpdateNetData(Bundle bundle, DownloadManager mDownloadManager) {
		// A null bundle or manager is replaced, so the callback always has a Bundle to fill and a
		// manager to start; a fresh Bundle gives tips true and initiative false below.
		if (bundle == null) bundle = new Bundle();
		DownloadManager downloadManager = (mDownloadManager != null ? mDownloadManager : new DownloadManager());

		// Unless both ids load, the method returns without making a request.
		if (CommonManager.loadDeviceId() && CommonManager.loadNSerialId()) {
			// 加载网络数据方式
			String root = Constants.N_HTTP_URL + "sys/upgrade.xhtml?";
			String suffix = "";
			// Each row is a name and value pair for NetManager; deviceId and serialId are read
			// only after loading succeeded.
			String[][] params = { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM }, { "softType", Constants.SOFT_TYPE }, { "channel", Constants.N_CHANNEL },
					{ "format", "xml" }, { "deviceId", CommonManager.getDeviceId() }, { "key", Constants.KEY }, { "appId", Constants.APP_ID },
					{ "serialId", CommonManager.getNSerialId() } };
			String nodeName[] = { "data", "version" };

			loadNCheckUpdateNetData(downloadManager, bundle, root, suffix, params, nodeName);
		}
	}

	/**
	 * 检查最新更新(新)
	 */
	private static void loadNCheckUpdateNetData(final DownloadManager downloadManager, final Bundle bundle, final String root, final String suffix, final String[][] params,
			final String[] nodeName) {
		// tips decides whether the prompt is shown when no update is offered; initiative changes
		// the mode-2 handling below.
		final boolean tips = bundle.getBoolean("tips", true);
		final boolean initiative = bundle.getBoolean("initiative", false);

		// 设置检测执行方式
		if (getUpdateAuto() == true && CommonManager.getNetWorkType() == 0) {
			// 自动检测
			bundle.putBoolean("nDialog", false);

			// With mode 2 and initiative false, the auto branch still checks but turns off iDialog
			// and install, while the other branch returns before any request.
			if (CommonManager.toInt(Constants.UPDATEMODE) == 2 && initiative == false) {
				bundle.putBoolean("iDialog", false);
				bundle.putBoolean("install", false);
			}
		} else {
			// 非主动检测时不执行
			if (CommonManager.toInt(Constants.UPDATEMODE) == 2 && initiative == false) return;
		}

		NetManager netManager = NetManager.getInstance();

		// The callback stops with no setting changed if the outer list, the status list or its
		// first map is missing or empty.
		netManager.getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode, final String conditionCode, final List<List<Map<String, Object>>> lists) {
				if (lists == null || lists.isEmpty() || lists.size() < 1) return;
				List<Map<String, Object>> list;
				Map<String, Object> map;

				// 任务结果
				list = lists.get(0);
				if (list == null || list.isEmpty() || list.size() <= 0) return;

				map = list.get(0);
				// Only a non-empty code equal to "0000" lets the version data in lists.get(1) be
				// read.
				if (map == null || map.isEmpty() || TextUtils.isEmpty((String) map.get("code"))) return;
				else if (!map.get("code").equals("0000")) return;

				// 更新版本数据
				if (lists.size() < 2) return;
				list = lists.get(1);
				if (list == null || list.isEmpty() || list.size() <= 0) return;

				map = list.get(0);
				String upgradePrompt = (String) map.get("upgradePrompt"); // 更新提示
				// The prompt goes into the Bundle as fileMessage whether or not an update is
				// offered, and becomes the tip text when none is.
				if (!TextUtils.isEmpty(upgradePrompt)) bundle.putString("fileMessage", upgradePrompt);

				// 更新标识
				String upgradeFlag = (String) map.get("upgradeFlag");
				// Only the exact string "1" counts as an update; null, empty or any other value
				// goes to the else branch and records false.
				if (!TextUtils.isEmpty(upgradeFlag) && upgradeFlag.equals("1")) {
					setUpdate(true);
					bundle.putBoolean("dDialog", false);
					bundle.putBoolean("exit", true);

					// 强制更新标识
					String forceUpgradeFlag = (String) map.get("forceUpgradeFlag");
					// A forced upgrade saves the result under conditionCode and overrides the
					// earlier flags, setting install true even where the auto branch had set it
					// false.
					if (!TextUtils.isEmpty(forceUpgradeFlag) && forceUpgradeFlag.equals("1")) {
						// 保存当前http请求结果
						CommonManager.saveHttpResult(conditionCode);
						bundle.putBoolean("nDialog", true);
						bundle.putBoolean("dDialog", true);
						bundle.putBoolean("iDialog", false);
						bundle.putBoolean("force", true);
						bundle.putBoolean("install", true);
						bundle.putString("fileTitle", "软件版本更新(强制升级)");
					} else {
						// 删除当前http请求结果
						CommonManager.delHttpResult(conditionCode);
						// A normal upgrade deletes the saved result and keeps the flags set before
						// the request, plus dDialog false and exit true.
						bundle.putString("fileTitle", "软件版本更新");
					}

					// 更新下载连接
					String upgradeUrl = (String) map.get("upgradeUrl");
					if (!TextUtils.isEmpty(upgradeUrl)) bundle.putString("fileUrl", upgradeUrl);

					// init gets the Bundle only after every key is written, and start is called
					// after it.
					downloadManager.init(null, bundle);

					// 启动下载
					downloadManager.start();
				} else {
					setUpdate(false);
					// With tips false nothing is shown; the update setting is still recorded as
					// false.
					if (tips) CommonManager.showTips(upgradePrompt);
				}
			}
		}, 0, 3, true, false, root, suffix, params, nodeName, "");
	}
}
