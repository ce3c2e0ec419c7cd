/*
 * Base fragment-hosting activity that reports each screen to the analytics agent. Its page name
 * comes from the activity's toString, stripped of the package prefix and the "@hash" tail. Resume
 * opens the page and a timed event; pause ends them using the name from the last resume, so start
 * and end always match.
 */
package com.jaltero.statistics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Umeng统计分析
public class AnalyticsFragmentActivity extends FragmentActivity
{
	private Context mContext;
	private String mPageName;
	private String mPackageName;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        // Sets mContext before the update call that reads it.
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
		// Each dot of the package is a regex wildcard; with package com.example.app,
		// "com.example.app.MainActivity@9f3b" shrinks to "MainActivity@9f3b" and then, after the
		// "@.*" pattern, to "MainActivity".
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
