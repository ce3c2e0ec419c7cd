/*
 * Settings screen: a cube-transition pager built from one header entry, "设置" with show type 5,
 * under the shared header, plus a swipe-right gesture that goes back. onCreate builds the header
 * list before the header and pager that read it. setHeader links header radio buttons and pages by
 * index when there is more than one entry. Each touch goes first to a gesture detector created in
 * onResume. A mostly horizontal drag that starts below the header and moves more than 300 pixels
 * to the right calls back(), on any page. The public init runnable rebuilds the header and returns
 * to page 0.
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.wj.manager.CommonManager;
import com.jaltero.widget.JazzyViewPager;
import com.jaltero.yq.R;
import com.jaltero.yq.adapter.PagerAdapter;
import com.jaltero.yq.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends PrivateActivity {
	private JazzyViewPager pager;//滑动帧布局组件实例
	private PagerAdapter adapter;//滑动帧布局适配器实例
	private RelativeLayout header;
	private GestureDetector mGestureDetector; 
	private int gestureWay;
	public Handler timeHandler = new Handler();
	/**
	 * 时间线设置，初始化片段
	 */
	public Runnable init = new Runnable() {
        public void run() {
        	
        	initHeader();//初始化标题数据
    		setHeader();//设置标题样式
    		
    		// Fixed at the first page, the only page built from initHeaders.
    		int index = 0;
			pager.setCurrentItem(index, true);
			
			// The show type is a string in the header map; only type 5 fetches the SettingFragment
			// at that position from the adapter.
			int pager_show_type = CommonManager.toInt((String) adapter.getList().get(index).get("pager_show_type"));
			if (pager_show_type == 5) {
					SettingFragment settingFragment = (SettingFragment)adapter.instantiateItem(pager,index);
			}

			timeHandler.removeCallbacksAndMessages(init);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.header_viewpager);
		
		// Must come before initHeader, initContent and setHeader, which all read headers.
		initHeaders();//初始化标题列表数据
		initHeader();//初始化标题数据
		initContent();//初始化内容
		// Comes after initContent, since setHeader moves the pager.
		setHeader();//设置标题样式
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		
		// Created on each resume; until the first one, dispatchTouchEvent passes touches straight
		// through.
		mGestureDetector = new GestureDetector(this, 
				new MyGestureListener());
	}

	@Override
	public void initHeader() {
		super.initHeader();
		int headerSize = headers.size();
		// With one header, the title stays visible and the radio group hidden, as the parent set
		// them.
		if (headerSize > 1) {
			initVisble(R.id.header_center_group, "VISIBLE"); // RadioGroup
			initVisble(R.id.header_center_title, "INVISIBLE");
		} 
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
		int headerSize = headers.size();
		if (headerSize > 1) {
			initHeaderButtons(0);//初始化headerButtons  
			if (headerButtons != null && headerButtons.size() > 0) {
				for (int i = 0; i < headerButtons.size(); i++) {
					// IDs equal page indexes, so checking the button with ID 1 scrolls to page 1.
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
			// The branch taken with the single entry from initHeaders: its title becomes the
			// center title.
			setText(R.id.header_center_title, (String) headers.get(0).get("title"));
			pager.setCurrentItem(0, true);
		} 
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	// Reset for every event, so onScroll decides the direction anew on each move.
    	gestureWay = 0;
    	if (mGestureDetector == null) { 
			return super.dispatchTouchEvent(event);
        } else if (!mGestureDetector.onTouchEvent(event)) {
        	return super.dispatchTouchEvent(event);
        } 
        return true;
    }
	
	/**
	 *初始化标题列表数据
	 */
	private void initHeaders(){
		headers = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> map = new HashMap<String, Object>();
    	map.put("title", "设置");
    	map.put("pager_show_type", "5");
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
            	// Same type dispatch as the init runnable, for whichever page became visible.
            	int pager_show_type = CommonManager.toInt((String) adapter.getList().get(position).get("pager_show_type"));
				if (pager_show_type == 5) {
						SettingFragment settingFragment = (SettingFragment)adapter.instantiateItem(pager,position);
				}
				// Checks the matching header button, so the header follows swipes as well as taps.
				headerButtons.get(position).setChecked(true);
            }
        };
        pager.setOnPageChangeListener(onPageChangeListener);
        
        // Needed by isInContent, which returns false while this is null.
        header = (RelativeLayout) findViewById(R.id.header);
	}
	
	/** 
	 * 判断点击位置是否在header下方的内容区域中。
	 * 
	 * @param event 
	 * @return 
	 */ 
	private Boolean isInContent(MotionEvent event) { 
		Boolean contentFlag = false;
		
		if ( header != null) {  
			// Example: a header height of 120 and a content top of 75 give 195, so a drag starting
			// at y 200 lies in the content.
			float contentY = header.getHeight() + getContentTop(); 
			float currentY = event.getY();
			
			if ( currentY > contentY) { 
				contentFlag = true;
			} 
		} 
		
		return contentFlag ;
	}
	
	/** 
	 * 获取contentTop数值。
	 * 
	 * @return 返回contentTop距离顶部位置数值 
	 */ 
	private int getContentTop() { 
		// Offset of the window's content frame from the window top, added to the header height by
		// isInContent.
		return getWindow().findViewById(android.R.id.content).getTop(); 
	}
	
	/** 
	 * 右滑返回手势监听器。
	 */ 
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener { 
			
		@Override 
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, 
				float distanceY) { 
				
			if (isInContent(e1)) { 
				
				float mOldX = e1.getX();
				float mOldY = e1.getY();
					
				int y = (int) e2.getRawY();
				int x = (int) e2.getRawX();
					
				// Example: start (100, 300) and current raw (420, 340) give |dx| 320 > |dy| 40, so
				// gestureWay becomes 1, and 420 > 400 calls back(). A mostly vertical drag gives
				// 2, which does nothing.
				if (gestureWay == 0) {
					if (Math.abs(x - mOldX) > Math.abs(mOldY - y))
						gestureWay = 1;	
					else
						gestureWay = 2;
				}
					
				switch (gestureWay) {
				case 1:
					if (x > mOldX + 300)
						back();
					break;
				}
			} 
			return super.onScroll(e1, e2, distanceX, distanceY); 
		} 
	} 
}
