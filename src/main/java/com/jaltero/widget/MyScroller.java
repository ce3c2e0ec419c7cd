package com.jaltero.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller MyScrollerViewPager puts in place of ViewPager's own.
 */
public class MyScroller extends Scroller {
	/**
	 * Only the interpolator differs from a plain Scroller; nothing else is overridden.
	 */
	public MyScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
}
