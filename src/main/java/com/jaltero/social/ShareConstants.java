/*
 * Share-type codes that ShareManager's switches compare its type against, and the app credentials
 * that its init passes to the WeChat and QQ handlers.
 */
package com.jaltero.social;

public class ShareConstants {
	
	/**
	 * Only codes 1 to 5 match a case; 0 in initParameters keeps the current type, and any other
	 * value takes each switch's default branch.
	 */
	public static final int TYPE_TEXT = 1;
	
    public static final int TYPE_PIC = 2;
	
	public static final int TYPE_PIC_TEXT = 3;
	
	public static final int TYPE_AUDIO = 4;
	
	public static final int TYPE_VIDEO = 5;

	/**
	 * appidweixin,从微信平台申请得来
	 */
	public static final String APPIDWEIXIN = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * appsecretweixin,从微信平台申请得来
	 */
	public static final String APPSECRETWEIXIN = "YOUR_WEIXIN_APP_SECRET";
	
	/**
	 * 腾讯QQ的appid
	 */
	public static final String APPIDQQ = "YOUR_QQ_APP_ID";
	
	/**
	 * 腾讯QQ的appkey
	 */
	public static final String APPKEYQQ = "YOUR_QQ_APP_KEY";
	
	/**
	 * 是否提示
	 */
	public static final boolean TOAST = false;
	
	public static final String TYPE = "TYPE";

}
