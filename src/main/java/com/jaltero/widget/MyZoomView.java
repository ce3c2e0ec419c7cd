/*
 * Tracks two-finger gestures on a wrapped view and calls zoomOut or zoomIn when the fingers end
 * noticeably farther apart or closer together. Subclasses decide what a zoom does. The listener
 * returns false, so the view still handles its own touches.
 */
package com.jaltero.widget;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

//双指缩放调整字体
public abstract class MyZoomView<V extends View>
{
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Finger spacing in pixels, taken when the second finger lands and again when a finger lifts.
	 */
	float oldDist, newDist;
	private int mode = NONE;
	protected V view;
	/**
	 * Static, so the wrapped views of every open screen are resized together; MyZoomTextView
	 * drops those of closing screens.
	 */
	public static ArrayList<View> views =  null;
	
	protected abstract void zoomOut();
	protected abstract void zoomIn();
	
	public MyZoomView(V view)
	{
		this.view = view;
		if (views == null)
		{
			views = new ArrayList<View>();
		}
		setTouchListener();
	}

	private void setTouchListener()
	{
		view.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// ACTION_MASK strips the pointer index bits, so the down and up of any extra
				// finger reach the POINTER cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;	//单点
					break;
				case MotionEvent.ACTION_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					//请求父视图不要拦截触摸事件
					v.getParent().requestDisallowInterceptTouchEvent(true);
					oldDist = spacing(event);
					if (oldDist > 15f)
					{
						mode = ZOOM;	//双点
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:

					v.getParent().requestDisallowInterceptTouchEvent(false);
					if (mode == ZOOM)
					{
						newDist = spacing(event);
						// A 75 px margin sets the threshold: with oldDist 200, 300 zooms out, 100
						// zooms in, and 150 does nothing.
						if (newDist > oldDist + 75f)
						{
							zoomOut();
						}
						if (newDist < oldDist -  75f)
						{
							zoomIn();
						}
					}
					break;
				default:
					break;
				}
				return false;
			}

			private float spacing(MotionEvent event)
			{
				float x = 0;
				float y = 0;
				try
				{
					x = event.getX(0) - event.getX(1);
					y = event.getY(0) - event.getY(1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// If the event holds a single pointer, getX(1) throws before x is set, so the
				// distance comes out as 0.
				return FloatMath.sqrt(x * x + y * y);
			}
		});
	}

}
