/*
 * Process-wide static helpers for the app's screens and services, most of whose state lives in the
 * SharedPreferences files sys, user, temp and http. getSharedPreferences reaches them through the
 * static context, or through the application instance when no context is set. Ids build up in
 * order: loadDeviceId stores a device id, loadNSerialId then asks the server through NetManager,
 * and the reply's serialId is written to sys. The push registration and push settings requests
 * return early until both ids exist. The request helpers share commonParams for their query pairs
 * and successMap to check for a "0000" code before using a reply.
 */
package com.wj.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.push.MiPushApplication;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jaltero.group.Channel;
import com.jaltero.yq.R;
import com.jaltero.yq.activity.BaseActivity;
import com.jaltero.yq.activity.LoginActivity;
import com.jaltero.yq.unit.Constants;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 公共管理类
 * Static helpers shared by every screen: preferences, conversions, tips and dialogs, ids, the
 * response cache, dates, files and the background server calls.
 */
public class CommonManager {
	/**
	 * Must be set before the clipboard, SMS, network, file and shortcut helpers are called,
	 * because they use it directly; only the preference, tip, login and device-id paths test it
	 * for null first.
	 */
	public static Context context;
	/**
	 * One Toast is reused by showTips, so a new tip replaces the text of the one on screen rather
	 * than queuing another.
	 */
	public static Toast toast;
	public static long resumeTime;
	public static long stopTime;
	/**
	 * Set to true by goToLoginPlateActivity; together with LoginActivity being the front screen,
	 * it blocks a second open.
	 */
	public static boolean isLoginDialogShow;
	public static List<Channel> list1;
	public static List<Channel> list2;

	// 首选项文件名
	public static String PREFERENCES_SYS = "sys";
	public static String PREFERENCES_USER = "user";
	public static String PREFERENCES_TEMP = "temp";
	public static String PREFERENCES_HTTP = "http";

	// 时间格式
	public static String TIMEYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static String TIMEHM = "HH:mm";
	public static String TIMEMDHM = "MM-dd HH:mm";

	/**
	 * In-memory serial id for the current account. It is null until setNSerialId, so getNSerialId
	 * falls back to the stored device serial, and as a static field it is lost when the process
	 * ends.
	 */
	private static String nSerialId;

	/* 首选项 */

	private static SharedPreferences getSharedPreferences(String file) {
		// The application's onCreate runs before any screen sets context, so it falls back to
		// the application, and to nothing while even that is not ready.
		Context c = context != null ? context : MiPushApplication.getInstance();
		// Returns null rather than throwing when neither context is available; the callers then
		// return their default or skip the write.
		return c == null ? null : c.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getPreferences(String file, String key, String def) {
		SharedPreferences sp = getSharedPreferences(file);
		return sp == null ? def : sp.getString(key, def);
	}

	/**
	 * A null value removes the key.
	 */
	public static void setPreferences(String file, String key, String value) {
		SharedPreferences sp = getSharedPreferences(file);
		if (sp != null) {
			// A null value is removed instead of stored; commit writes synchronously, so the
			// caller waits until the file is saved.
			if (value == null) {
				sp.edit().remove(key).commit();
			} else {
				sp.edit().putString(key, value).commit();
			}
		}
	}

	public static void delPreferences(String file) {
		SharedPreferences sp = getSharedPreferences(file);
		if (sp != null) {
			// Empties every key of the named file; with no context it silently does nothing.
			sp.edit().clear().commit();
		}
	}

	/* 类型转换: null or unparsable gives 0 */

	public static int toInt(Object obj) {
		// Goes through double so decimal text still converts: "3.9" gives 3 (truncated toward
		// zero), and "abc" or null give 0.
		return (int) toDouble(obj);
	}

	public static long toLong(Object obj) {
		try {
			// Tries an exact long parse first, because going through double loses precision above
			// 2^53. "12.5" fails here and falls back to 12; null becomes the text "null", fails,
			// and gives 0.
			return Long.parseLong(("" + obj).trim());
		} catch (Exception e) {
			return (long) toDouble(obj);
		}
	}

	public static float toFloat(Object obj) {
		return (float) toDouble(obj);
	}

	public static double toDouble(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Concatenating with "" uses toString, so a Number and a numeric string both parse;
			// trim accepts surrounding spaces such as " 7 ".
			return Double.parseDouble(("" + obj).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 全角转半角
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit exactly 65248 (0xFEE0) above their ASCII
				// counterparts, so U+FF21 'Ａ' becomes U+0041 'A'. The ideographic space U+3000 has
				// no such offset, which is why the branch above handles it on its own.
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/* 提示 */

	public static void showTips(String tips) {
		// Empty tips are dropped, and with no context there is nothing to build a Toast from.
		if (TextUtils.isEmpty(tips) || context == null) {
			return;
		}
		if (toast == null) {
			// Uses the application context, so the cached Toast does not keep a reference to the
			// Activity that first showed a tip.
			toast = Toast.makeText(context.getApplicationContext(), tips, Toast.LENGTH_SHORT);
		} else {
			toast.setText(tips);
		}
		toast.show();
	}

	/**
	 * 0, 1 (served from cache), 11 and 12 (a reply came) are silent.
	 */
	public static void showHttpErrorTips(int netStatus) {
		// Only codes 2 through 9 show a tip; any other value, negatives included, falls to default
		// and shows nothing.
		switch (netStatus) {
		case 2:
			showTips("网络未连接,请检查网络设置");
			break;
		case 3:
			showTips("网络错误");
			break;
		case 4:
			showTips("读取数据超时");
			break;
		case 5:
			showTips("连接服务器超时");
			break;
		case 6:
			showTips("服务器无响应");
			break;
		case 7:
			showTips("服务器错误");
			break;
		case 8:
			showTips("服务器返回数据为空");
			break;
		case 9:
			showTips("数据解析失败");
			break;
		default:
			break;
		}
	}

	public static void showHttpReconnectionTips(int times) {
		// Only logs the attempt count, and only when e logs at all; the user sees nothing.
		e("reconnection", "" + times);
	}

	public static AlertDialog getDialog(Map<String, Object> map) {
		// A Service may hold context, and a dialog needs the screen in front.
		return getDialog(map, context instanceof Activity ? context : BaseActivity.context);
	}

	/**
	 * An unshown dialog with the map's "title" and "content"; callers add the buttons.
	 */
	public static AlertDialog getDialog(Map<String, Object> map, Context context) {
		// Showing the dialog needs an Activity context, which the one-argument overload tries to
		// supply.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (map != null) {
			builder.setTitle((String) map.get("title"));
			// A missing or empty content leaves the dialog without a message, while a null title
			// simply shows no title.
			if (!TextUtils.isEmpty((String) map.get("content"))) {
				builder.setMessage((String) map.get("content"));
			}
		}
		return builder.create();
	}

	/**
	 * 设置字体
	 */
	public static void changeFonts(View view) {
		// Walks the view tree depth first; only the TextViews found, subclasses such as Button and
		// EditText included, get the typeface.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				changeFonts(group.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(getFontTypeFace());
		}
	}

	public static Typeface getFontTypeFace() {
		// Always returns the system default face.
		return Typeface.DEFAULT;
	}

	/**
	 * 亮度: true follows the system, false is the dimmed night mode.
	 */
	public static boolean getScreenBrightnessMode() {
		// Anything other than a stored "0" counts as following the system, so a fresh install with
		// no key follows it.
		return !getPreferences(PREFERENCES_SYS, "brightness-system", "1").equals("0");
	}

	public static void setScreenBrightnessMode(Context context, boolean followSystem) {
		setPreferences(PREFERENCES_SYS, "brightness-system", followSystem ? "1" : "0");
		// Saves the mode first, so the one-argument overload reads the new value back from
		// preferences.
		setScreenBrightnessMode(context);
	}

	public static void setScreenBrightnessMode(Context context) {
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			// BRIGHTNESS_OVERRIDE_NONE lets this window use the system brightness; 0.1 pins this
			// Activity's window to 10% whatever the system setting is.
			lp.screenBrightness = getScreenBrightnessMode() ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : 0.1f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	public static void copyToClipboard(String text) {
		// Uses the static context with no null check.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(Constants.APP_NAME, text));
	}

	/**
	 * 发送短信: opens the SMS editor with the body filled in.
	 */
	public static void sendSms(String phone, String body) {
		// A null phone gives "smsto:", so the editor opens with no recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/* 日志与设备 */

	public static void e(String tag, Object msg) {
		// With DEBUGMODE false nothing is logged, and msg is turned into text only when it is.
		if (Constants.DEBUGMODE) {
			Log.e(tag, "" + msg);
		}
	}

	public static void logList(List<Map<String, Object>> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each map is logged through its toString under the tags list0, list1, and so on.
				e("list" + i, list.get(i));
			}
		}
	}

	public static void logLists(List<List<Map<String, Object>>> lists) {
		if (lists != null) {
			for (int i = 0; i < lists.size(); i++) {
				logList(lists.get(i));
			}
		}
	}

	public static Object getDeviceInfo() {
		// Puts the app name and version, maker and model, Android release and API level, and both
		// ids on separate lines; the ids may be empty strings before they are set up.
		return new StringBuilder("app: ").append(Constants.APP_NAME).append(" V").append(Constants.N_VERSION)
				.append("\ndevice: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
				.append("\nandroid: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")")
				.append("\ndeviceId: ").append(getDeviceId()).append("\nserialId: ").append(getNSerialId()).toString();
	}

	public static boolean isAppBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Only this package's own process is checked. It counts as background unless its
				// importance is exactly FOREGROUND, and not finding it at all also means
				// background.
				if (info.processName.equals(context.getPackageName())) {
					return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	public static boolean isNetworkConnected() {
		return getNetWorkType() != -1;
	}

	/**
	 * 网络类型: 0 Wi-Fi, 2 mobile, -1 none.
	 */
	public static int getNetWorkType() {
		// Any connected network type other than Wi-Fi, Ethernet included, reports 2.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 2;
	}

	/* 标识 */

	/**
	 * The device id is made once (ANDROID_ID, or a random one) and kept.
	 */
	public static boolean loadDeviceId() {
		// Only a call that finds no id stores one: ANDROID_ID is preferred, and a random UUID is
		// used when it is empty. Later calls keep that id until the sys preferences are cleared.
		if (TextUtils.isEmpty(getDeviceId()) && context != null) {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			setPreferences(PREFERENCES_SYS, "device-id", TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id);
		}
		// False only when there was no id and no context to make one.
		return !TextUtils.isEmpty(getDeviceId());
	}

	public static String getDeviceId() {
		return getPreferences(PREFERENCES_SYS, "device-id", "");
	}

	/**
	 * True when the server has given this device its serial id; otherwise asks for one and the
	 * caller tries again later.
	 */
	public static boolean loadNSerialId() {
		// Checks the stored device serial, not the account one. When it is absent, this starts the
		// server request and returns false at once, so the caller skips its work this time.
		if (TextUtils.isEmpty(getYSerialId())) {
			if (loadDeviceId()) {
				initGetNSerialIdNetData();
			}
			return false;
		}
		return true;
	}

	/**
	 * The account is not used; the result is the same as the no-argument form.
	 */
	public static boolean loadNSerialId(String account) {
		return loadNSerialId();
	}

	/**
	 * The serial id in use: the account's once a user is set, else the device's.
	 */
	public static String getNSerialId() {
		return nSerialId != null ? nSerialId : getYSerialId();
	}

	public static String getNSerialId(String account) {
		// Prefixes the account to the device serial: account "u1" with serial "S9" gives "u1S9",
		// and a null account gives just "S9".
		return (account == null ? "" : account) + getYSerialId();
	}

	public static void setNSerialId(String serialId) {
		nSerialId = serialId;
	}

	public static boolean loadYSerialId() {
		return loadNSerialId();
	}

	/**
	 * The serial id the server gave this device; the Y service takes it as it is.
	 */
	public static String getYSerialId() {
		// Reads the same n-serial-id key that initGetNSerialIdNetData writes.
		return getPreferences(PREFERENCES_SYS, "n-serial-id", "");
	}

	/**
	 * 用户是否已登录
	 */
	public static boolean pushNEncode() {
		// Counts as logged in when UserManager holds a non-empty encode.
		return !TextUtils.isEmpty(UserManager.getNEncode());
	}

	public static void setRegisterId(String registerId) {
		// A null id removes the stored one, and initPostNRegisterIdNetData then sends an empty
		// string.
		setPreferences(PREFERENCES_SYS, "register-id", registerId);
	}

	public static void setHuaWeiDeviceToken(String token) {
		setPreferences(PREFERENCES_SYS, "huawei-token", token);
	}

	public static String MD5Encode(String str) {
		try {
			// Hashes the UTF-8 bytes; a null str throws inside the try and yields "".
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes the byte unsigned, so %02x prints two hex digits: byte
				// -1 becomes "ff", not "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/* 请求缓存与已读 */

	/**
	 * Keeps the reply just read for this request, so an empty reply later falls back to it.
	 */
	public static void saveHttpResult(String conditionCode) {
		// Copies the temp file's "<code>-temp" entry into the http file under the code; when no
		// temp entry exists, the null read removes the saved reply instead.
		setPreferences(PREFERENCES_HTTP, conditionCode, getPreferences(PREFERENCES_TEMP, conditionCode + "-temp", null));
	}

	public static void delHttpResult(String conditionCode) {
		setPreferences(PREFERENCES_HTTP, conditionCode, null);
	}

	/**
	 * Offline with a saved reply, the saved reply is read instead of the network.
	 */
	public static boolean isHttpConnect(String conditionCode) {
		// Returns false only when offline and a saved reply exists. When online, or offline with
		// nothing saved, it says to use the network.
		return isNetworkConnected() || TextUtils.isEmpty(getPreferences(PREFERENCES_HTTP, conditionCode, ""));
	}

	public static void setHttpRead(String newsId) {
		// Read flags share the http file with saved replies, so clearing that file also clears
		// them.
		setPreferences(PREFERENCES_HTTP, "read-" + newsId, "1");
	}

	public static String getHttpRead(String id) {
		// "0" means the item was never marked read.
		return getPreferences(PREFERENCES_HTTP, "read-" + id, "0");
	}

	/* 日期 */

	public static Date strToDate(String str, String pattern) {
		try {
			// Builds a new SimpleDateFormat on each call, so no formatter is shared between
			// threads; unparsable text or a null argument gives null.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static String dateToStr(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Today's dates use the first pattern, other days the second.
	 */
	public static String dateToTodayStrAndDateToStr(Date date, String todayPattern, String otherPattern) {
		if (date == null) {
			return "";
		}
		// Compares yyyyMMdd strings in the default time zone: 23:59 yesterday is not today, while
		// 00:01 today is.
		boolean today = dateToStr(date, "yyyyMMdd").equals(dateToStr(new Date(), "yyyyMMdd"));
		return dateToStr(date, today ? todayPattern : otherPattern);
	}

	/* 文件 */

	public static String formatSize(double size) {
		return formatSize(size, 1);
	}

	public static String formatSize(double size, int decimals) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the size drops below 1024 or the unit reaches GB: 1536 gives 1.5
		// in KB, and 5 TB stays in GB as 5120.0.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// The unit follows the number with no space, as in "1.5KB"; String.format uses the default
		// locale, so the decimal separator may be a comma.
		return String.format("%." + decimals + "f", size) + units[unit];
	}

	public static long countFile(File file) {
		long size = 0;
		// Sums the sizes of regular files recursively; a directory that cannot be listed adds 0.
		if (file != null && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				size += countFile(files[i]);
			}
		} else if (file != null && file.exists()) {
			size = file.length();
		}
		return size;
	}

	public static void cleanFile() {
		// An age of 0 means no age limit, so everything is deleted.
		cleanFile(0);
	}

	/**
	 * Deletes the app's files and the image cache older than age ms (0 = all).
	 */
	public static void cleanFile(long age) {
		delAllFile(new File(getRootDir()), age);
		// Also clears the image loader's own cache directory named after Constants.ROOT.
		delAllFile(StorageUtils.getOwnCacheDirectory(context, Constants.ROOT), age);
	}

	public static void delAllFile(File file, long age) {
		if (file == null || !file.exists()) {
			return;
		}
		// Directories are walked but never deleted themselves; only files are removed.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				delAllFile(files[i], age);
			}
		} else if (age == 0 || System.currentTimeMillis() - file.lastModified() > age) {
			file.delete();
		}
	}

	/**
	 * Deletes what in dir was last changed before now; returns how many files went.
	 */
	public static int clearCacheFolder(File dir, long now) {
		int count = 0;
		// A null dir, or one that cannot be listed, gives 0.
		File[] files = dir == null ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Children are cleared first so the directory's own delete below can succeed; a
				// directory that still holds newer files fails to delete and is not counted.
				count += clearCacheFolder(files[i], now);
			}
			if (files[i].lastModified() < now && files[i].delete()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The app's own files; the image cache lives elsewhere and is counted apart.
	 */
	public static String getRootDir() {
		// The directory lives under internal storage and is created on each call; it needs context
		// to be set.
		File dir = new File(context.getFilesDir(), Constants.ROOT);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getMyRootDir(String sub) {
		File dir = new File(getRootDir(), sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getFileName(String url, String suffix) {
		return new File(getRootDir(), fileNameOf(url) + suffix).getAbsolutePath();
	}

	public static String getFileName(String url, String rootSub, String suffix) {
		return new File(getMyRootDir(rootSub), fileNameOf(url) + suffix).getAbsolutePath();
	}

	private static String fileNameOf(String url) {
		String path = Uri.parse(url).getPath();
		String name = path == null ? "" : new File(path).getName();
		return TextUtils.isEmpty(name) ? MD5Encode(url) : name;
	}

	public static String getFileSuffix(String url, String def) {
		String name = fileNameOf(url);
		int dot = name.lastIndexOf('.');
		// Returns the lowercased text after the last dot: "x.JPG" gives "jpg", while a name with
		// no dot or a trailing dot, such as "x.", gives def.
		return dot < 0 || dot == name.length() - 1 ? def : name.substring(dot + 1).toLowerCase();
	}

	/* 跳转与后台请求 */

	/**
	 * Puts the launcher shortcut once; later launches find the flag and skip it.
	 */
	public static void createShortCut() {
		// The flag is set right after the broadcast, whether or not the launcher acted on it.
		if (getPreferences(PREFERENCES_SYS, "shortcut", "0").equals("1")) {
			return;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(context, com.jaltero.news.rednetopinion.jc.MainActivity.class.getName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, Constants.APP_NAME);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// duplicate set to false asks the launcher not to add a second icon with the same name.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
		setPreferences(PREFERENCES_SYS, "shortcut", "1");
	}

	/**
	 * Opens the login screen; not again while it is already the screen in front.
	 */
	public static void goToLoginPlateActivity(int plate) {
		// Skips only when the flag is set and LoginActivity is already in front; once another
		// screen is in front, login can open again even with the flag set.
		if ((isLoginDialogShow && BaseActivity.context instanceof LoginActivity) || context == null) {
			return;
		}
		isLoginDialogShow = true;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("plate", plate);
		intent.putExtra("end", 0);
		intent.putExtra("isReload", true);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String[][] commonParams(String... more) {
		// Nine fixed pairs come first, then one pair for each two extra strings; an odd trailing
		// string is dropped because more.length / 2 rounds down.
		String[][] params = new String[9 + more.length / 2][];
		String[][] common = { { "version", Constants.N_VERSION }, { "platform", Constants.PLATFORM },
				{ "softType", Constants.SOFT_TYPE }, { "channel", Constants.N_CHANNEL }, { "format", "xml" },
				{ "deviceId", getDeviceId() }, { "key", Constants.KEY }, { "appId", Constants.APP_ID },
				{ "serialId", getNSerialId() } };
		System.arraycopy(common, 0, params, 0, 9);
		for (int i = 0; i < more.length / 2; i++) {
			params[9 + i] = new String[] { more[2 * i], more[2 * i + 1] };
		}
		return params;
	}

	/**
	 * The first map of a successful N reply's given list, or null.
	 */
	private static Map<String, Object> successMap(List<List<Map<String, Object>>> lists, int index) {
		// The first list holds the status record. A null or empty result, or a code other than
		// "0000", returns null before the list at index is looked at, and a missing or empty list
		// at index also gives null.
		if (lists == null || lists.isEmpty() || lists.get(0).isEmpty()
				|| !"0000".equals(lists.get(0).get(0).get("code"))) {
			return null;
		}
		return lists.size() > index && !lists.get(index).isEmpty() ? lists.get(index).get(0) : null;
	}

	/**
	 * 获取序列号: the server hands this device its serial id.
	 */
	public static void initGetNSerialIdNetData() {
		NetManager.getInstance().getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode, String conditionCode, List<List<Map<String, Object>>> lists) {
				// The second list carries the serial record; a success reply without a serialId
				// changes nothing.
				Map<String, Object> map = successMap(lists, 1);
				if (map != null && !TextUtils.isEmpty((String) map.get("serialId"))) {
					setPreferences(PREFERENCES_SYS, "n-serial-id", (String) map.get("serialId"));
					// Updates the in-memory serial at once, so later commonParams send the
					// account-prefixed value.
					setNSerialId(getNSerialId(UserManager.getNAccount()));
				}
			}
		}, 0, 3, true, false, Constants.N_HTTP_URL + "sys/serialId.xhtml?", "", commonParams(),
				new String[] { "data", "serial" }, "");
	}

	/**
	 * 上传推送注册号: sent again only when the ids or the version change.
	 */
	public static void initPostNRegisterIdNetData() {
		final String registerId = getPreferences(PREFERENCES_SYS, "register-id", "");
		final String token = getPreferences(PREFERENCES_SYS, "huawei-token", "");
		// A fingerprint of what would be sent: version, both push ids and the serial, joined by
		// "|". A stored fingerprint that matches means the same data was already sent.
		final String sent = Constants.N_VERSION + "|" + registerId + "|" + token + "|" + getNSerialId();
		// A missing device id or serial stops here, and loadNSerialId may start the serial request
		// so that a later call can get through.
		if (!loadDeviceId() || !loadNSerialId() || sent.equals(getPreferences(PREFERENCES_SYS, "register-sent", ""))) {
			return;
		}
		NetManager.getInstance().getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode, String conditionCode, List<List<Map<String, Object>>> lists) {
				if (successMap(lists, 0) != null) {
					// The fingerprint is stored only on a "0000" reply, so a failed upload is sent
					// again on the next call.
					setPreferences(PREFERENCES_SYS, "register-sent", sent);
				}
			}
		}, 0, 1, true, false, Constants.N_HTTP_URL + "sys/registerId.xhtml?", "",
				commonParams("userEncode", UserManager.getNEncode(), "registerId", registerId, "deviceToken", token),
				new String[] { "data" }, "");
	}

	/**
	 * 获取推送设置: where PushService polls and as which system.
	 */
	public static void initGetNPushNetData() {
		if (!loadDeviceId() || !loadNSerialId()) {
			return;
		}
		NetManager.getInstance().getNetData(new NetManager.DataLists() {
			@Override
			public void get(boolean isRefresh, String loadConditionCode, String conditionCode, List<List<Map<String, Object>>> lists) {
				// Null values in the reply remove the stored keys through setPreferences.
				Map<String, Object> map = successMap(lists, 1);
				if (map != null) {
					setPreferences(PREFERENCES_SYS, "n-push-flag", (String) map.get("pushFlag"));
					setPreferences(PREFERENCES_SYS, "n-push-url", (String) map.get("pushUrl"));
					setPreferences(PREFERENCES_SYS, "n-push-system-id", (String) map.get("systemId"));
				}
			}
		}, 0, 1, true, false, Constants.N_HTTP_URL + "sys/push.xhtml?", "", commonParams(),
				new String[] { "data", "push" }, "");
	}

	public static boolean checkNPush() {
		// Push counts as on only when the flag is exactly "1" and a URL is stored.
		return "1".equals(getPreferences(PREFERENCES_SYS, "n-push-flag", "0")) && !TextUtils.isEmpty(getNPushUrl());
	}

	public static String getNPushUrl() {
		return getPreferences(PREFERENCES_SYS, "n-push-url", "");
	}

	public static String getNPushSystemId() {
		return getPreferences(PREFERENCES_SYS, "n-push-system-id", "");
	}

	/* 列表 */

	public static void setPeopleSupervisionUrl(String url) {
		setPreferences(PREFERENCES_SYS, "people-supervision-url", url);
	}

	public static String getPeopleSupervisionUrl() {
		return getPreferences(PREFERENCES_SYS, "people-supervision-url", "");
	}

	/**
	 * Drops empty records but keeps every list in its place.
	 */
	public static List<List<Map<String, Object>>> cleanLists(List<List<Map<String, Object>>> lists) {
		List<List<Map<String, Object>>> cleaned = new ArrayList<List<Map<String, Object>>>();
		if (lists != null) {
			for (List<Map<String, Object>> list : lists) {
				List<Map<String, Object>> clean = new ArrayList<Map<String, Object>>();
				for (int i = 0; list != null && i < list.size(); i++) {
					// Null and empty maps are dropped, and a null inner list becomes an empty one,
					// so the positions of the outer lists still line up.
					if (list.get(i) != null && !list.get(i).isEmpty()) {
						clean.add(list.get(i));
					}
				}
				cleaned.add(clean);
			}
		}
		return cleaned;
	}

	/**
	 * Fills one object per map, field by key; keys without a field are passed over.
	 */
	public static <T> List<T> mapListToClassList(List<Map<String, Object>> list, Class<T> cls) {
		ArrayList<T> result = new ArrayList<T>();
		for (int i = 0; list != null && i < list.size(); i++) {
			try {
				// cls needs an accessible no-argument constructor; when a record fails, that
				// record alone is skipped and its stack trace printed.
				T obj = cls.newInstance();
				for (Map.Entry<String, Object> entry : list.get(i).entrySet()) {
					try {
						// getDeclaredField sees only fields declared on cls itself, not inherited
						// ones.
						Field field = cls.getDeclaredField(entry.getKey());
						field.setAccessible(true);
						// Every value is set in its text form, so target fields must be String;
						// any other field type throws IllegalArgumentException, which the outer
						// catch handles by dropping the whole record.
						field.set(obj, entry.getValue() == null ? null : "" + entry.getValue());
					} catch (NoSuchFieldException e) {
					}
				}
				result.add(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
