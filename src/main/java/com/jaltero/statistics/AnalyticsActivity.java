/*
 * Base activity that reports each screen to the analytics agent under a short page name. init
 * derives the name from the activity's default toString, cutting the package prefix and the
 * "@hash" suffix. onResume opens a page and a timed event under that name, and onPause closes both
 * with the same name, so each visible stretch is measured.
 */
package com.jaltero.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Umeng统计分析
public class AnalyticsActivity extends Activity
{
	private Context mContext;
	private String mPageName;
	private String mPackageName;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        // init runs first because the update call below needs mContext.
        init();
        
		//启动页面时长统计
	    MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.updateOnlineConfig(mContext);
    }
	
    @Override
	protected void onResume()
	{
		super.onResume();
		init();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onEventBegin(mContext, mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onEventEnd(mContext, mPageName);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	private void init()
	{
		mContext = this;
		mPackageName = mContext.getPackageName();
		mPageName = "" + mContext; 
		// The package dots are regex wildcards. Example: package com.example.app and toString
		// "com.example.app.ui.HomeActivity@41a2c8" becomes "ui.HomeActivity@41a2c8" here, then
		// "ui.HomeActivity" after the "@.*" pass.
		Pattern p = Pattern.compile("" + mPackageName + "."); 		//正则匹配
		Matcher m = p.matcher(mPageName); 
		
		while(m != null && m.find())
		{
			mPageName = mPageName.replaceAll(m.group(), "");
		}
		
		p = Pattern.compile("@.*"); 		//正则匹配
		m = p.matcher(mPageName); 
		while(m != null && m.find())
		{
			mPageName = mPageName.replaceAll(m.group(), "");
		}
	}
}
