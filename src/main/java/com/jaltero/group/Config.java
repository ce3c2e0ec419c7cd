/*
 * Static accessors over ShareData for user settings: the article font size, picture mode and
 * day/night theme live in the CONFIG store, and two SIM identity values live in the APP store.
 * Setting the theme also passes it to ViewUtil.
 */
package com.jaltero.group;

import android.content.Context;

public class Config {
	/** 字号 */
	public static final String FONT_SIZE = "size";
	/** 小号字 */
	public static final int FONT_SMALL = 1;
	/** 中号字 */
	public static final int FONT_MIDDLE = 2;
	/** 大号字 */
	public static final int FONT_BIG = 3;
	/** 特大号字 */
	public static final int FONT_SUPERBIG = 4;
	/**
	 * SIM卡串码的存储键
	 */
	public static final String PHONEIMSI_CURRENT = "phoneImsi2";
	public static final String PHONEIMSI_PRE = "phoneImsi1";
	/**
	 * Selectors for setPhoneIMSI and getPhoneIMSI: TYPE_CURRENT picks PHONEIMSI_CURRENT, and any
	 * other value picks PHONEIMSI_PRE.
	 */
	public static final int TYPE_CURRENT = 2;
	public static final int TYPE_PRE = 1;
	
	/** 关闭图片浏览状态 */
	public static final String PIC_MODE = "pic_mode";
	/** 主题 */
	public static final String CURRENT_THEME = "currentTheme";
	public static final int DAYMODE = 1;//白天模式 默认
	public static final int NIGHTMODE = 2;//黑夜模式
	/**
	 * 获取文章字体大小
	 */
	public static int getTextSize(Context context) {
		// Gives FONT_MIDDLE when no size has been stored.
		return ShareData.getShare(context, ShareData.ShareType.CONFIG,
				FONT_SIZE, FONT_MIDDLE);
	}
	
	/**
	 * 设置字体大小
	 * @param context
	 * @param size
	 */
	public static void setTextSize(Context context, int size) {
		ShareData.setShare(context, ShareData.ShareType.CONFIG,
				FONT_SIZE, size);
	}
	
	/**
	 * 获取无图模式
	 * @param context
	 */
	public static boolean getPicMode(Context context) {
		// Gives true when nothing has been stored.
		return ShareData.getShare(context, ShareData.ShareType.CONFIG, PIC_MODE, true);
	}
	
	/**
	 * 设置无图模式
	 * @param context
	 */
	public static void setPicMode(Context context, boolean hasPic) {
		ShareData.setShare(context, ShareData.ShareType.CONFIG, PIC_MODE, hasPic);
	}
	
	/**
	* 获取背景，默认白天
	*/
	public static int getCurrentTheme(Context context) {
		return ShareData.getShare(context, ShareData.ShareType.CONFIG,
				CURRENT_THEME, DAYMODE);
	}
	
	/**
	 * 设置背景
	 * @param context
	 * 
	 */
	public static void setCurrentTheme(Context context, int theme) {
		ShareData.setShare(context, ShareData.ShareType.CONFIG,
				CURRENT_THEME, theme);
		// The theme is stored first, then ViewUtil's mode is switched to it.
		ViewUtil.getInstance(context).setMode(context, theme);
	}
	/**
	 * 存储SIM卡串码到本地
	 * @param context
	 * @param imsi
	 */
	public static void setPhoneIMSI(Context context, String imsi, int type) {
		String key = PHONEIMSI_PRE;
		if(TYPE_CURRENT == type) {
			key = PHONEIMSI_CURRENT;
		}
		ShareData.setShare(context, ShareData.ShareType.APP, key, imsi);
	}
	
	/**
	 * 获取SIM卡串码
	 * @param context
	 * @return
	 */
	public static String getPhoneIMSI(Context context, int type) {
		String key = PHONEIMSI_PRE;
		if(TYPE_CURRENT == type) {
			key = PHONEIMSI_CURRENT;
		}
		// Gives an empty string when no value has been stored under the chosen key.
		return ShareData.getShare(context, ShareData.ShareType.APP, key, "");
	}
	
}
