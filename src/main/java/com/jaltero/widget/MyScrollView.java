/*
 * Scroll view that leaves mostly horizontal drags to its children, taking over a touch stream only
 * when the gesture detector sees a vertical-dominant scroll. The static canScroll flag latches to
 * false once a drag turns horizontal and is reset on finger up, and it is shared by every
 * instance.
 */
package com.jaltero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView 
{
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	float xDistance, yDistance, xLast, yLast;
	public static boolean canScroll;
	
	public MyScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if (ev.getAction() == MotionEvent.ACTION_UP) 
		{
			canScroll = true;
		}
		// Because of the short-circuit, the detector sees an event only when ScrollView itself
		// would intercept it.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
	
	
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
		{
			// Only the first decision of a gesture counts: once false, it stays false until
			// ACTION_UP. Example: distanceX 10, distanceY 3 gives false, so the child keeps the
			// swipe.
			if (canScroll) 
			{
				if (Math.abs(distanceY) < Math.abs(distanceX)) 
				{
					canScroll = false;
				} 
				else 
				{
					canScroll = true;
				}
			}
			return canScroll;
		}
	}

}
