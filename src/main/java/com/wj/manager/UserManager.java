/*
 * Keeps the signed-in user's profile in three places: static fields that live only as long as the
 * process, a "user" table reached through DbManager, and entries in
 * CommonManager.PREFERENCES_USER. setNUser is the main path: setNUserMap copies a map into the
 * fields and the login-status preference and sets the push alias, then setNUserDB sets every row
 * inactive and inserts or updates the row for that userEncode as the active one. getNUserDB reads
 * the active row back under the same keys, so its result can be passed to setNUserMap. The "Y"
 * profile, template values and per-user group and lock choices are kept only in preferences.
 */
package com.wj.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mi.push.MiPushApplication;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

public class UserManager {

	/**
	 * These static fields are shared by the whole process and start as null in a new process until
	 * setNUserMap or a setter fills them.
	 */
	private static String NEncode;// 用户编码
	private static String NAccount;// 登录账号
	/**
	 * setNUserMap does not write this field, so only setNLoginAccount changes it.
	 */
	private static String NLoginAccount;// 上次登录账号
	private static String NPassword;// 密码
	private static String NStatus;// 账号状态
	private static String NName;// 姓名
	private static String NEmail;// 电子邮箱
	/**
	 * setNUserMap does not write the address, so only setNAddress changes it.
	 */
	private static String NAddress;// 住址
	private static String NMobile;// 手机号码
	private static String NCreateTime;// 用户创建时间
	private static String NUpdateTime;// 用户更新时间
	private static String NLoginTime;// 上次登录时间

	/**
	 * Taken once, when the class is first loaded, from the application instance, so
	 * MiPushApplication must already exist by then; DbManager and MiPushClient.setAlias both use
	 * it.
	 */
	public static Context context = MiPushApplication.getInstance()
			.getApplicationContext();

	/* 获取客户当前登录的编码 */
	public static String getNEncode() {
		return UserManager.NEncode;
	}

	/* 设置客户当前登录的编码 */
	public static void setNEncode(String encode) {
		UserManager.NEncode = encode;
	}

	/* 获取客户当前登录的账号 */
	public static String getNAccount() {
		return UserManager.NAccount;
	}

	/* 设置客户当前登录的账号 */
	public static void setNAccount(String account) {
		UserManager.NAccount = account;
	}

	/* 获取客户上次登录使用的账号 */
	public static String getNLoginAccount() {
		return UserManager.NLoginAccount;
	}

	/* 设置客户上次登录使用的账号 */
	public static void setNLoginAccount(String loginAccount) {
		UserManager.NLoginAccount = loginAccount;
	}

	/* 获取客户登录的密码 */
	public static String getNPassword() {
		return UserManager.NPassword;
	}

	/* 设置客户登录的密码 */
	public static void setNPassword(String password) {
		UserManager.NPassword = password;
	}

	/* 获取用户状态 */
	public static String getNStatus() {
		return UserManager.NStatus;
	}

	/* 设置用户状态 */
	public static void setNStatus(String status) {
		UserManager.NStatus = status;
	}

	/* 获取客户姓名 */
	public static String getNName() {
		return UserManager.NName;
	}

	/* 设置客户姓名 */
	public static void setNName(String name) {
		UserManager.NName = name;
	}

	/* 获取客户的邮箱 */
	public static String getNEmail() {
		return UserManager.NEmail;
	}

	/* 设置客户的邮箱 */
	public static void setNEmail(String email) {
		UserManager.NEmail = email;
	}

	/* 获取客户的地址 */
	public static String getNAddress() {
		return UserManager.NAddress;
	}

	/* 设置客户的地址 */
	public static void setNAddress(String address) {
		UserManager.NAddress = address;
	}

	/* 获取客户的手机号码 */
	public static String getNMobile() {
		return UserManager.NMobile;
	}

	/* 设置客户的手机号码 */
	public static void setNMobile(String mobile) {
		UserManager.NMobile = mobile;
	}

	/* 获取客户的创建时间 */
	public static String getNCreateTime() {
		return UserManager.NCreateTime;
	}

	/* 设置客户的创建时间 */
	public static void setNCreateTime(String nCreateTime) {
		UserManager.NCreateTime = nCreateTime;
	}

	/* 获取客户的最后一次更新时间 */
	public static String getNUpdateTime() {
		return UserManager.NUpdateTime;
	}

	/* 设置客户的最后一次更新时间 */
	public static void setNUpdateTime(String nUpdateTime) {
		UserManager.NUpdateTime = nUpdateTime;
	}

	/* 获取客户的最后一次登录时间 */
	public static String getNLoginTime() {
		return UserManager.NLoginTime;
	}

	/* 设置客户的最后一次登录时间 */
	public static void setNLoginTime(String nLoginTime) {
		UserManager.NLoginTime = nLoginTime;
	}

	/* 数据库中操作用户数据 */

	/* 获取客户的信息 */
	public static Map<String, Object> getNUserDB() {
		// Reads only the row with status 1 and returns its columns under the same keys setNUserMap
		// reads. With no such row, or a null cursor, the map comes back empty, which setNUserMap
		// treats as "all fields empty". createTime, updateTime and loginTime are not copied, so
		// passing this map to setNUserMap sets those three fields to null.
		String tableName = "user";
		Map<String, Object> lItem = new HashMap<String, Object>();
		DbManager db = new DbManager(context);
		String whereStr = "";
		if (db != null) {
			// setNUserDB sets every other row to status 0 before it writes, so this condition
			// picks the row it wrote last.
			whereStr = "status = 1";
			Cursor c = db.query(tableName, whereStr);
			if (c != null) {
				if (c.getCount() != 0) {
					while (c.moveToNext()) {
						String id = db.getString(c, "id");
						String userLoginStatus = db.getString(c,
								"userLoginStatus");
						String userEncode = db.getString(c, "userEncode");
						String userName = db.getString(c, "userName");
						String userPassword = db.getString(c, "userPassword");
						String nickName = db.getString(c, "nickName");
						String email = db.getString(c, "email");
						String mobile = db.getString(c, "mobile");
						String status = db.getString(c, "status");

						lItem.put("id", id);
						lItem.put("userLoginStatus", userLoginStatus);// 登录状态
						lItem.put("userEncode", userEncode);// 编码
						lItem.put("userName", userName);// 账号
						lItem.put("userPassword", userPassword);// 密码
						lItem.put("nickName", nickName);// 姓名
						lItem.put("email", email);// 电子邮箱
						lItem.put("mobile", mobile);// 手机号码
						lItem.put("status", status);// 状态
						// Stops after the first row, so at most one record is returned even if
						// several rows match.
						break;
					}
				}
				// The cursor is closed before the database, and in every branch where the query
				// returned one.
				c.close();
			}
			db.close();
		}
		return lItem;
	}

	/* 保存数据到业务表中 */
	public static void setNUserDB(Map<String, Object> map) {
		// Makes the row for map's userEncode the only active row, inserting it if no row has that
		// code yet.
		String tableName = "user";
		DbManager db = new DbManager(context);
		if (db != null) {
			String whereStr = "";
			// 先将所有的数据状态置为无效
			Map<String, Object> mapTemp = new HashMap<String, Object>();
			// This update has no where clause, so it sets status 0 on every row, including rows of
			// other users.
			mapTemp.put("status", "0");
			db.update(tableName, mapTemp);

			// This writes into the caller's map, so the caller sees status "1" afterwards;
			// setNUser relies on calling setNUserMap before this method.
			map.put("status", "1");
			// The + "" turns a missing userEncode into the text "null", so the where clause
			// becomes userEncode = 'null'; for userEncode "A1" it becomes userEncode = 'A1'.
			whereStr = "userEncode = '"
					+ db.cleanSql(map.get("userEncode") + "") + "'";
			Cursor c = db.query(tableName, whereStr);
			// 查询失败时不处理
			if (c != null) {
				// No row with this code means a new row built from every entry in map; otherwise
				// the existing row is updated with the same map.
				if (c.getCount() == 0) {
					// 不存在用户数据,就新建
					db.insert(tableName, map);
				} else {
					db.update(tableName, map,
							"userEncode = '"
									+ db.cleanSql(map.get("userEncode") + "")
									+ "'");
				}
				c.close();
			}

			db.close();
		}
	}

	/* 清除已登录用户的信息 */
	public static void cleanNUserDB() {
		String tableName = "user";
		DbManager db = new DbManager(context);
		if (db != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Sets every row to status 0, so getNUserDB then returns an empty map; the static
			// fields and the login-status preference are left as they are.
			map.put("status", "0");
			db.update(tableName, map);
			db.close();
		}
	}

	/* 设置客户的所有信息[Map] */
	public static void setNUserMap(Map<String, Object> map) {
		// These "" defaults are used only when map is null or empty. For a non-empty map, a
		// missing key gives null and a value that is not a String throws ClassCastException.
		String user_login_status = "";
		String user_encode = "";
		String user_account = "";
		String user_password = "";
		String user_status = "";
		String user_name = "";
		String user_email = "";
		String user_mobile = "";
		String user_create_time = "";
		String user_update_time = "";
		String user_login_time = "";
		if (map != null) {
			if (!map.isEmpty()) {
				user_login_status = (String) map.get("userLoginStatus");
				user_encode = (String) map.get("userEncode");
				user_account = (String) map.get("userName");
				user_password = (String) map.get("userPassword");
				user_status = (String) map.get("status");
				user_name = (String) map.get("nickName");
				user_email = (String) map.get("email");
				user_mobile = (String) map.get("mobile");
				user_create_time = (String) map.get("createTime");
				user_update_time = (String) map.get("updateTime");
				user_login_time = (String) map.get("loginTime");
			}
		}

		// 保存数据
		setNLoginStatus(user_login_status);// 登录状态
		// The login status has just been written to preferences, not to a field, so getNIsLogin
		// sees the new value from here on.
		setNEncode(user_encode);// 编码
		setNAccount(user_account);// 账号
		setNPassword(user_password);// 密码
		setNStatus(user_status);// 状态
		setNName(user_name);// 姓名
		setNEmail(user_email);// 电子邮箱
		setNMobile(user_mobile);// 手机号码
		// This overwrites the account set two lines above, so NAccount always ends up equal to the
		// mobile number.
		setNAccount(user_mobile);// 以手机号码作为账号

		// 推送别名
		CommonManager.setNSerialId(CommonManager
				.getNSerialId(UserManager.getNAccount()));// 手机号+序列号
		// Registers the serial id, which CommonManager builds from the account and so from the
		// mobile number, as this device's push alias; it must come after the account is set above.
		MiPushClient.setAlias(context, CommonManager.getNSerialId(), null);
		// Clears this CommonManager flag each time the user data is set.
		CommonManager.isLoginDialogShow = false;

		setNCreateTime(user_create_time);// 创建时间
		setNUpdateTime(user_update_time);// 更新时间
		setNLoginTime(user_login_time);// 登录时间
	}

	/* 设置客户的所有信息 */
	public static void setNUser(Map<String, Object> map) {
		// setNUserMap must run first: setNUserDB puts status "1" into the same map, and in the
		// reverse order NStatus would always be "1".
		setNUserMap(map);
		setNUserDB(map);
	}

	/* 设置要点的所有信息[Map] */
	public static void setYUser(Map<String, Object> map) {
		// map is not checked for null, so a null map throws NullPointerException. Missing keys
		// pass null to the setters. Password, last login account and the three times are not set
		// here.
		String user_login_status = (String) map.get("userLoginStatus");
		String user_account = (String) map.get("account");
		String user_type = (String) map.get("type");
		String user_status = (String) map.get("status");
		String user_name = (String) map.get("name");
		String user_email = (String) map.get("email");
		String user_phone = (String) map.get("phone");
		String user_address = (String) map.get("address");
		String user_mobile = (String) map.get("mobile");
		// 保存数据
		setYLoginStatus(user_login_status);// 登录状态
		setYAccount(user_account);// 账号
		setYType(user_type);// 账号类型
		setYStatus(user_status);// 状态
		setYName(user_name);// 姓名
		setYEmail(user_email);// 电子邮箱
		setYPhone(user_phone);// 注册号码
		setYAddress(user_address);// 住址
		setYMobile(user_mobile);// 手机号码
	}

	/**
	 * A non-empty map writes its seven values, with null for any missing key. A null or empty map
	 * writes null to all seven template keys.
	 */
	public static void setTemplet(Map<String, Object> map) {
		String user_templet_name = "";
		String user_templet_appName = "";
		String user_templet_aboutImage = "";
		String user_templet_headerImage = "";
		String user_templet_loadingImage = "";
		String user_templet_loginImage = "";
		String user_custom_service_mobile = "";

		if (map != null) {
			if (!map.isEmpty()) {
				user_templet_name = (String) map.get("name");
				user_templet_appName = (String) map.get("appName");
				user_templet_aboutImage = (String) map.get("aboutImage");
				user_templet_headerImage = (String) map.get("headerImage");
				user_templet_loadingImage = (String) map.get("loadingImage");
				user_templet_loginImage = (String) map.get("loginImage");
				user_custom_service_mobile = (String) map
						.get("customServiceMobile");
				setTempletName(user_templet_name);
				setTempletAppName(user_templet_appName);
				setTempletAboutImage(user_templet_aboutImage);
				setTempletHeaderImage(user_templet_headerImage);
				setTempletLoadingImage(user_templet_loadingImage);
				setTempletLoginImage(user_templet_loginImage);
				setTempletCustomServiceMobile(user_custom_service_mobile);
			} else {
				setTempletName(null);
				setTempletAppName(null);
				setTempletAboutImage(null);
				setTempletHeaderImage(null);
				setTempletLoadingImage(null);
				setTempletLoginImage(null);
				setTempletCustomServiceMobile(null);
			}
		} else {
			setTempletName(null);
			setTempletAppName(null);
			setTempletAboutImage(null);
			setTempletHeaderImage(null);
			setTempletLoadingImage(null);
			setTempletLoginImage(null);
			setTempletCustomServiceMobile(null);
		}
	}

	/* 保存当前选中的分组编码 */
	public static void setGroupId(String userEncode, String plateId,
			String groupId) {
		// The key is userEncode followed by plateId, for example "U1" + "P2" gives "U1P2", so each
		// user keeps one group per plate; getGroupId reads the same key.
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER, userEncode
				+ plateId, groupId);
	}

	/* 保存锁定状态 */
	public static void setLock(String userEncode, String lock) {
		// Keyed as userEncode + "lock"; getLock returns "1" for a user who has never been set.
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER, userEncode
				+ "lock", lock);
	}

	/* 保存当前选中的分组名称 */
	public static void setGroupName(String userEncode, String plateId,
			String groupName) {
		// Uses the group-id key with "groupName" added, for example "U1P2groupName", so the name
		// and the id of a group do not overwrite each other.
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER, userEncode
				+ plateId + "groupName", groupName);
	}

	/* 获取当前选中的分组名称 */
	public static String getGroupName(String userEncode, String plateId) {
		// Returns "" when no name has been saved for this user and plate.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				userEncode + plateId + "groupName", "");
	}

	/* 获取锁定状态 */
	public static String getLock(String userEncode) {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				userEncode + "lock", "1");
	}

	/* 获取当前选中的分组编码 */
	public static String getGroupId(String userEncode, String plateId) {
		// Returns "" when no group has been chosen for this user and plate.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				userEncode + plateId, "");
	}

	// SharedPreferences

	/* 获取客户客户是否登录 */
	public static boolean getNIsLogin() {
		// True only when the stored status is exactly "1"; it is "0" before any status has been
		// saved.
		return !TextUtils.isEmpty(getNLoginStatus())
				&& getNLoginStatus().equals("1");
	}

	/* 获取要点是否登录成功 */
	public static boolean getYIsLogin() {
		// Same rule as getNIsLogin, applied to the separate "Y" status key.
		return !TextUtils.isEmpty(getYLoginStatus())
				&& getYLoginStatus().equals("1");
	}

	/* 获取客户的登录状态 */
	public static String getNLoginStatus() {
		// The only N value kept in preferences; the other N values are in the static fields above.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"n_user_login_status", "0");
	}

	/* 获取要点处的登录状态 */
	public static String getYLoginStatus() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_status", "0");
	}

	/* 获取要点的登录账号 */
	public static String getYAccount() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_account", "");
	}

	/* 获取要点的上次登录账号 */
	public static String getYLoginAccount() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_account", "");
	}

	/* 获取要点的登录密码 */
	public static String getYPassword() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_password", "");
	}

	/* 获取要点的账号类型 */
	public static String getYType() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_type", "");
	}

	/* 获取要点的状态 */
	public static String getYStatus() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_status", "");
	}

	/* 获取要点的姓名 */
	public static String getYName() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_name", "");
	}

	/* 获取要点的邮箱 */
	public static String getYEmail() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_email", "");
	}

	/* 获取要点的注册号码 */
	public static String getYPhone() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_phone", "");
	}

	/* 获取要点的住址 */
	public static String getYAddress() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_address", "");
	}

	/* 获取要点的手机号码 */
	public static String getYMobile() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_mobile", "");
	}

	/* 获取要点的创建时间 */
	public static String getYCreateTime() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_create_time", "");
	}

	/* 获取要点的更新时间 */
	public static String getYUpdateTime() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_update_time", "");
	}

	/* 获取要点的登录时间 */
	public static String getYLoginTime() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_time", "");
	}

	/* 模板名称 */
	public static String getTempletName() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_name", "");
	}

	/* App名称 */
	public static String getTempletAppName() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_appName", "");
	}

	/* 关于我们界面图片 */
	public static String getTempletAboutImage() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_aboutImage", "");
	}

	/* App顶部背景图片 */
	public static String getTempletHeaderImage() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_headerImage", "");
	}

	/* App加载背景图片 */
	public static String getTempletLoadingImage() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_loadingImage", "");
	}

	/* App登录背景图片 */
	public static String getTempletLoginImage() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_loginImage", "");
	}

	/* 获取客服手机号码 */
	public static String getTempletCustomServiceMobile() {
		return CommonManager.getPreferences(CommonManager.PREFERENCES_USER,
				"user_custom_service_mobile", "");
	}

	/* 设置用户登录状态 */
	public static void setNLoginStatus(String login_status) {
		// setNUserMap calls this with "" when given a null or empty map, which makes getNIsLogin
		// false.
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"n_user_login_status", login_status);
	}

	/* 设置要点的登录状态 */
	public static void setYLoginStatus(String login_status) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_status", login_status);
	}

	/* 设置要点的登录账号 */
	public static void setYAccount(String account) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_account", account);
	}

	/* 设置要点的上次登录账号 */
	public static void setYLoginAccount(String login_account) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_account", login_account);
	}

	/* 设置要点的登录密码 */
	public static void setYPassword(String password) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_password", password);
	}

	/* 设置要点的账号类型 */
	public static void setYType(String type) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_type", type);
	}

	/* 设置要点的状态 */
	public static void setYStatus(String status) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_status", status);
	}

	/* 设置要点的姓名 */
	public static void setYName(String name) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_name", name);
	}

	/* 设置要点的邮箱 */
	public static void setYEmail(String email) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_email", email);
	}

	/* 设置要点的注册号码 */
	public static void setYPhone(String phone) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_phone", phone);
	}

	/* 设置要点的住址 */
	public static void setYAddress(String address) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_address", address);
	}

	/* 设置要点的手机号码 */
	public static void setYMobile(String mobile) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_mobile", mobile);
	}

	/* 设置要点的创建时间 */
	public static void setYCreateTime(String create_time) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_create_time", create_time);
	}

	/* 设置要点的更新时间 */
	public static void setYUpdateTime(String update_time) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_update_time", update_time);
	}

	/* 设置要点的登录时间 */
	public static void setYLoginTime(String login_time) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"y_user_login_time", login_time);
	}

	/* 模板名称 */
	public static void setTempletName(String user_templet_name) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_name", user_templet_name);
	}

	/* App名称 */
	public static void setTempletAppName(String user_templet_appName) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_appName", user_templet_appName);
	}

	/* 关于我们界面图片 */
	public static void setTempletAboutImage(String user_templet_aboutImage) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_aboutImage", user_templet_aboutImage);
	}

	/* App顶部背景图片 */
	public static void setTempletHeaderImage(String user_templet_headerImage) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_headerImage", user_templet_headerImage);
	}

	/* App加载背景图片 */
	public static void setTempletLoadingImage(String user_templet_loadingImage) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_loadingImage", user_templet_loadingImage);
	}

	/* App登录背景图片 */
	public static void setTempletLoginImage(String user_templet_loginImage) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_templet_loginImage", user_templet_loginImage);
	}

	/* 设置客服手机号码 */
	public static void setTempletCustomServiceMobile(
			String user_custom_service_mobile) {
		CommonManager.setPreferences(CommonManager.PREFERENCES_USER,
				"user_custom_service_mobile", user_custom_service_mobile);
	}

}
