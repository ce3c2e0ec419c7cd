/*
 * Pinch-zoom controller for text views that snaps the shared font size to one of three sizes, 14,
 * 18 or 22, and applies it to every registered view. textSize and scale are static, so each new
 * instance resets them for all. Each zoom step saves the size to preferences and then shows a tip
 * naming the size.
 */
package com.jaltero.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.wj.manager.CommonManager;

public class MyZoomTextView extends MyZoomView<TextView>
{

	public static float textSize = 18;
	public static float scale = 4;
	public static final float MIN_TEXT_SIZE = 14;
	public static final float MIDDLE_TEXT_SIZE = 18;
	public static final float MAX_TEXT_SIZE = 22;

	public MyZoomTextView(TextView view, float s, float size)
	{
		super(view);
		scale = s;
		textSize = size;
		// A view is listed once, and the views of closing screens are dropped, so they are
		// neither kept reachable nor resized.
		for (int i = views.size() - 1; i >= 0; i--) {
			Context c = views.get(i).getContext();
			if (views.get(i) == view || (c instanceof Activity && ((Activity) c).isFinishing()))
				views.remove(i);
		}
		views.add(view);
	}
	
	@Override
	protected void zoomOut()
	{
		// Snapping example with scale 4: 18 + 4 = 22 gives the largest size, and 22 + 4 = 26 is
		// capped at 22. With scale 2, 18 + 2 = 20 snaps back to 18, so a step smaller than 4
		// cannot leave the middle size.
		textSize += scale;
		
		if(textSize <= MIN_TEXT_SIZE){
			textSize = MIN_TEXT_SIZE;
		}
		else if(MIN_TEXT_SIZE < textSize && textSize < MAX_TEXT_SIZE){
			textSize = MIDDLE_TEXT_SIZE;
		}
		else if(textSize >= MAX_TEXT_SIZE){
			textSize = MAX_TEXT_SIZE;
		}
		
		if (views != null)
		{
			for (int i = 0; i < views.size(); i++)
			{
				((TextView) views.get(i)).setTextSize(textSize);
			}
		}
		//保存字体大小
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", "" + textSize);
		showFontSizeTips();
	}

	@Override
	protected void zoomIn()
	{
		// Mirror of zoomOut: 18 - 4 = 14 gives the smallest size; any result between 14 and 22
		// snaps to 18.
		textSize -= scale;
		
		if (textSize <= MIN_TEXT_SIZE) {
			textSize = MIN_TEXT_SIZE;
		} else if (MIN_TEXT_SIZE < textSize && textSize < MAX_TEXT_SIZE) {
			textSize = MIDDLE_TEXT_SIZE;
		} else if (textSize >= MAX_TEXT_SIZE) {
			textSize = MAX_TEXT_SIZE;
		}
		
		if (views != null)
		{
			for (int i = 0; i < views.size(); i++)
			{
				((TextView) views.get(i)).setTextSize(textSize);
			}
		}
		//保存字体大小
		CommonManager.setPreferences(CommonManager.PREFERENCES_SYS, "detail_font_size", "" + textSize);
		showFontSizeTips();
	}
	
	/**
	 * The exact float comparisons hold after a zoom step, because the value is always snapped to
	 * one of the constants; a size set through the constructor alone may match none, and then no
	 * tip appears.
	 */
	public static void showFontSizeTips(){
		if(textSize == MIN_TEXT_SIZE){	//小号字体
			CommonManager.showTips("小号字体");
		}else if(textSize == MIDDLE_TEXT_SIZE){	//中号字体
			CommonManager.showTips("中号字体");
		}else if(textSize == MAX_TEXT_SIZE){	//大号字体
			CommonManager.showTips("大号字体");
		}
	}
	
}
