/*
 * Copies the download-centre link and icon address from a map into CommonManager preferences under
 * PREFERENCES_SYS, and reads the icon address back.
 */
package com.wj.manager;

import android.text.TextUtils;

import java.util.Map;

/**
 *  系统下载参数管理类
 */
public class SysManager {
	
	/** 
	 * 设置系统下载的参数
	 */		
	public static void setSysDownload(Map<String, Object> map){
		// A null map is ignored, and a null or empty value leaves the stored one as it was.
		if(map != null){
			String strUrl = (String)map.get("downloadCenterUrl");
			String strImage = (String)map.get("downloadCenterImage");
			if(!TextUtils.isEmpty(strUrl)){
				setDownloadCenterUrl(strUrl);
			}
			if(!TextUtils.isEmpty(strImage)){
				setDownloadCenterImage(strImage);
			}
		}
	}
	/** 
	 * 设置系统下载的链接
	 */		
	public static void setDownloadCenterUrl(String strUrl){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "downloadCenterUrl", strUrl);
	}
	
	/** 
	 * 设置系统下载的图标地址
	 */		
	public static void setDownloadCenterImage(String strImage){
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "downloadCenterImage", strImage);
	}
	
	/** 
	 * 获取系统下载的图标地址
	 */		
	public static String getDownloadCenterImage(){
		// Returns an empty string when no icon address has been stored.
		return CommonManager.getPreferences(CommonManager.PREFERENCES_SYS, "downloadCenterImage", "");
	}
	
}
