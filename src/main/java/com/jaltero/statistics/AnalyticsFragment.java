/*
 * Base fragment that reports itself to the analytics agent as its own page, named from its class
 * with the package prefix removed. init needs the host activity for the context, so it runs in
 * onCreate, after the fragment is attached, and again on each resume. onResume starts a page and a
 * timed event under the name; onPause ends both under that same name.
 */
package com.jaltero.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Umeng统计分析
@SuppressLint("NewApi")
public class AnalyticsFragment extends Fragment
{
	private Context mContext;
	private String mPageName;
	private String mPackageName;
	public int mIndex;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState); 
        init();
	    //启动页面时长统计
	    MobclickAgent.openActivityDurationTrack(true);        
        MobclickAgent.updateOnlineConfig(mContext);
    }
	
    @Override
	public void onResume()
	{
		super.onResume();
		init();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onEventBegin(mContext, mPageName);
		MobclickAgent.onResume(mContext);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onEventEnd(mContext, mPageName);
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
	
	private void init()
	{
		mContext = getActivity();
		mPackageName = mContext.getPackageName();
		// getName has no "@hash" part, so the "@.*" pass below normally finds nothing. Example:
		// com.example.app.ui.NewsFragment with package com.example.app gives "ui.NewsFragment".
		mPageName = getClass().getName();
		// Same naming as the activity, built from the fragment's own class, so a fragment reports
		// its own name and not that of the activity that holds it.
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
