/*
 * Hosts a cube-transition pager built from one header entry, "舆情列表" with show type 2, and keeps
 * the shared header in step with it. onCreate builds the header list before the header and pager
 * that read it. With several entries, setHeader makes one radio button per page whose ID is its
 * page index, and selecting a page checks the matching button. Selecting a page of type 2 or 3
 * posts that fragment's list-to-top or pull-to-refresh action after Constants.REFRESHTIME. The
 * public init runnable rebuilds the header and does the same for page 0.
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;

import com.wj.manager.CommonManager;
import com.jaltero.widget.JazzyViewPager;
import com.jaltero.yq.R;
import com.jaltero.yq.adapter.PagerAdapter;
import com.jaltero.yq.fragment.NewsMsgFragment;
import com.jaltero.yq.fragment.WebHtmlFragment;
import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlanActivity extends PrivateActivity {
	private JazzyViewPager pager;//滑动帧布局组件实例
	private PagerAdapter adapter;//滑动帧布局适配器实例
	public Handler timeHandler = new Handler();
	/**
	 * 时间线设置，初始化片段
	 */
	public Runnable init = new Runnable() {
        public void run() {
        	
        	initHeader();//初始化标题数据
    		setHeader();//设置标题样式
    		
			// Returns to the first page before its refresh is scheduled below.
			pager.setCurrentItem(0, true);
			// The show type is stored as a string in the header map and converted here; types
			// other than 2 and 3 schedule nothing.
			int pager_show_type = CommonManager.toInt((String) adapter.getList().get(0).get("pager_show_type"));
			if(pager_show_type == 2){
				NewsMsgFragment newsMsgFragment = (NewsMsgFragment)adapter.instantiateItem(pager, 0);
				newsMsgFragment.timeHandler.postDelayed(newsMsgFragment.listToTop, Constants.REFRESHTIME);
			}else if(pager_show_type == 3){
				WebHtmlFragment webHtmlFragment = (WebHtmlFragment)adapter.instantiateItem(pager, 0);
				webHtmlFragment.timeHandler.postDelayed(webHtmlFragment.pullToRefresh, Constants.REFRESHTIME);
			}
			timeHandler.removeCallbacksAndMessages(init);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_viewpager);
		
		// Must come first: initHeader and setHeader read headers.size(), and the adapter in
		// initContent is built from headers.
		initHeaders();//初始化标题列表数据
		initHeader();//初始化标题数据
		initContent();//初始化内容
		// Runs after initContent because both branches of setHeader move the pager.
		setHeader();//设置标题样式
	}
	
	

	/**
	 * 重写PrivateActivity中initHeader()
	 * 对header初始化
	 */
	@Override
	public void initHeader() {
		super.initHeader();
		int headerSize = headers.size();
		// With one header the parent's defaults stay: the center title is shown and the radio
		// group hidden.
		if (headerSize > 1) {
			initVisble(R.id.header_center_group, "VISIBLE");
			initVisble(R.id.header_center_title, "INVISIBLE");
		} 
	}
	
	/**
	 * 重写PrivateActivity中setHeader() 
	 * 设置header样式等
	 */
	@Override
	public void setHeader() {
		super.setHeader();
		int headerSize = headers.size();
		if (headerSize > 1) {
			initHeaderButtons(0);//初始化headerButtons  
			if (headerButtons != null && headerButtons.size() > 0) {
				for (int i = 0; i < headerButtons.size(); i++) {
					// IDs equal page indexes, so a checked button's ID is the page to show;
					// checking the button with ID 2 scrolls to page 2.
					headerButtons.get(i).setId(i);
					headerButtons.get(i).setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {
								public void onCheckedChanged(CompoundButton buttonView, 
										boolean isChecked) { // 点击RadioButton时触发该事件
									int checkedId = 0;
									if (isChecked) {
										checkedId = buttonView.getId();
										pager.setCurrentItem(checkedId, true);
									}
								}
							});
				}
			}
		} else {
			// The single-header case, which is what initHeaders here produces: the first title
			// goes into the center title.
			setText(R.id.header_center_title, (String) headers.get(0).get("title"));
			pager.setCurrentItem(0, true);
		} 
	}
	/**
	 *初始化标题列表数据
	 */
	private void initHeaders(){
		headers = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("title", "舆情列表");
    	map.put("pager_show_type", "2");
		headers.add(map);
	}
	
	/**
	 * 初始化内容
	 */
	private void initContent(){
	
		pager = (JazzyViewPager)findViewById(R.id.pager);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut); //CubeOut模式，JazzyViewPager切换效果
		adapter = new PagerAdapter(getSupportFragmentManager(),pager,headers,intentBundle);
		pager.setAdapter(adapter);
		
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Same type dispatch as the init runnable, but for whichever page became visible.
				int pager_show_type = CommonManager.toInt((String) adapter.getList().get(position).get("pager_show_type"));
				
				if(pager_show_type == 2){
					NewsMsgFragment newsMsgFragment = (NewsMsgFragment)adapter.instantiateItem(pager,position);
					newsMsgFragment.timeHandler.postDelayed(newsMsgFragment.listToTop, Constants.REFRESHTIME);
				}else if(pager_show_type == 3){
					WebHtmlFragment webHtmlFragment = (WebHtmlFragment)adapter.instantiateItem(pager,position);
					webHtmlFragment.timeHandler.postDelayed(webHtmlFragment.pullToRefresh, Constants.REFRESHTIME);
				}
				// Checks the button for the new page, so the header follows swipes as well as
				// taps.
				headerButtons.get(position).setChecked(true);
			}
		};

		pager.setOnPageChangeListener(onPageChangeListener);
		
	}
	
	
}
