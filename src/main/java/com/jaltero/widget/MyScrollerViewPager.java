/*
 * Pager that swaps ViewPager's internal scroller for MyScroller through reflection, can switch off
 * its own touch interception, and lets nested pagers swipe until they reach an end page. The
 * reflective swap happens once per construction; if a lookup fails, the trace is printed and the
 * pager keeps its previous scroller.
 */
package com.jaltero.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.jaltero.group.Initializable;

import java.lang.reflect.Field;

/**
 * 描述：自定义ViewPager
 */
public class MyScrollerViewPager extends JazzyViewPager 
{
    private Initializable scrollListener;
    
    /**
     * Holds the replacement scroller once init creates it; it stays null when the field lookups
     * fail.
     */
    protected MyScroller scroller = null;
    
    /** 设置滚动开关*/
    private Boolean scrollEnabled = true;

    public MyScrollerViewPager(Context context) 
    {
        super(context);
        init(context);
    }

    public MyScrollerViewPager(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init(context);
    }

    /**
     * 描述：通过反射将ViewPager的Scroller替换为自定义的MyScroller
     */
    private void init(Context context) 
    {
        try 
        {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller"); //NoSuchFieldException
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator"); //NoSuchFieldException
            sInterpolator.setAccessible(true);
            scroller = new MyScroller(context, (Interpolator) sInterpolator.get(null));//IllegalArgumentException,IllegalAccessException
            // Reuses ViewPager's own static interpolator, so only the scroller is replaced and not
            // the easing curve.
            mScroller.set(this, scroller);//IllegalArgumentException,IllegalAccessException
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollListener(Initializable scrollListener) 
    {
    	this.scrollListener = scrollListener;
    }

    public void setScrollEnabled(boolean enabled) 
    {
    	scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) 
    {
		// With scrolling disabled the pager never steals touches from its children; onTouchEvent
		// is not changed here.
		return (!scrollEnabled) ? false : super.onInterceptTouchEvent(ev);
	}

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) 
    {
		if (v != this && v instanceof ViewPager) {
			int currentItem = ((ViewPager) v).getCurrentItem();
			boolean r = false;
			if (((ViewPager) v).getAdapter() != null) {
				int countItem = ((ViewPager) v).getAdapter().getCount();
				// A nested pager keeps the drag unless it sits on an end page and the drag would
				// leave it. Example: 5 pages, current 4, dx -20 gives false, so the outer pager
				// moves; current 2 gives true. A nested pager without an adapter gives false.
				r = (currentItem != (countItem - 1) || dx >= 0) && (currentItem != 0 || dx <= 0);
			}
			return r;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
