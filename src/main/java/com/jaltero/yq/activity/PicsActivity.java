/*
 * Shows the items passed in the intent as a swipeable pager with a cube transition and a red
 * circle indicator, starting at the page given by "index". Page changes reach this code through
 * the indicator, so index follows the visible page. Each touch goes first to a gesture detector
 * created in onResume. On the first page, a mostly horizontal drag that starts below the header
 * and moves more than 300 pixels to the right calls back().
 */
package com.jaltero.yq.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;
import com.jaltero.widget.JazzyViewPager;
import com.jaltero.yq.R;
import com.jaltero.yq.adapter.PagerAdapter;

import java.util.List;
import java.util.Map;

public class PicsActivity extends PrivateActivity {
	private JazzyViewPager pager;//滑动帧布局组件实例 
	private PagerAdapter adapter;//滑动帧布局适配器实例
	private RelativeLayout header;
	private int index;
	private List<Map<String, Object>> serialList;//新闻列表
	private GestureDetector mGestureDetector; 
	private int gestureWay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent onCreate calls getIntentData, so index and serialList are filled before
		// initContent reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pics);
		
		initHeader();
		initContent();
		setHeader();
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		
		mGestureDetector = new GestureDetector(this, 
				new MyGestureListener());
	}
	
	@Override
	public void getIntentData() {
		// The parent fills intentBundle and falls back to an empty Bundle, so the reads below need
		// no null check.
		super.getIntentData();
		// Bundle.getInt gives 0 when the key is absent, so the pager then starts at the first
		// page.
		index = intentBundle.getInt("index");
		serialList = (List<Map<String, Object>>) intentBundle.getSerializable("serialList");
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
    	// Cleared on every event, so the gesture listener decides the drag direction afresh for
    	// each move.
    	gestureWay = 0;
    	if (mGestureDetector == null) { 
			return super.dispatchTouchEvent(event);
        } else if (!mGestureDetector.onTouchEvent(event)) {
        	return super.dispatchTouchEvent(event);
        } 
        return true;
    }
	
	private void initContent(){
        
        pager = (JazzyViewPager)findViewById(R.id.pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        adapter = new PagerAdapter(getSupportFragmentManager(),pager,serialList,intentBundle);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
            	// Tracks the visible page; the swipe-back gesture is only recognized while this is
            	// 0.
            	index = position;
            }
        };
        
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setFillColor(getResources().getColor(R.color.red));
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(onPageChangeListener);
        
        // Used by isInContent, which returns false until this is set.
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
			// Example: a 120 px header and a content top of 75 give 195, so a touch starting at y
			// 200 counts as content.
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
				
				// On any page but the first, gestureWay stays 0 and the switch below does nothing.
				// Example: with a start x of 100 and a horizontal drag to raw x 450, 450 > 400, so
				// back() runs.
				if (index == 0 && gestureWay == 0) {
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
