package com.jaltero.yq.unit;

/**
 * 全局常量
 * The server roots come from the system property "yq.server" (default this machine), so a run
 * points the app at whichever server stands in for the real one.
 */
public class Constants {
	// 服务器地址
	public static String N_HTTP_URL = System.getProperty("yq.server", "http://127.0.0.1:18080/") + "n/";
	public static String Y_HTTP_URL = System.getProperty("yq.server", "http://127.0.0.1:18080/") + "y/service?";

	// 版本与平台
	public static final String N_VERSION = "1.0.0";
	public static final String Y_VERSION = "1.0.0";
	public static final String PLATFORM = "2";
	public static final String SOFT_TYPE = "1";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String KEY = "YOUR_APP_KEY";
	public static final String MD5SALT = "YOUR_MD5_SALT";
	// 551 or 552; any other value leaves the footer empty
	public static final String N_CHANNEL = "551";
	public static final String Y_CHANNEL = "551";
	public static final String APP_NAME = "检察通";
	// 存储目录名
	public static final String ROOT = "jaltero_yq";
	// 1 ask before an update, 2 update silently
	public static final String UPDATEMODE = "1";
	/**
	 * False makes CommonManager.e log nothing.
	 */
	public static final boolean DEBUGMODE = false;

	// 网络重连次数与线程池
	public static final int LISTLIMIT = 2;
	public static final int THREADPOOLLOW = 2;
	public static final int THREADPOOLHIGH = 4;
	public static final int HTTPCONNECTTIMEOUT = 10000;
	public static final int HTTPSOTIMEOUT = 20000;

	// 时间(毫秒)
	public static final long PUSHTIME = 400000;
	public static final long REFRESHTIME = 500;
	public static final long REFRESHTIME_LONG = 10000;
	public static final long ANIMTIME = 300;
	/**
	 * Seven days: 7 × 86,400,000 = 604,800,000 ms.
	 */
	public static final long CLEANTIME = 7L * 24 * 60 * 60 * 1000;
}
