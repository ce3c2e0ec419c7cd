package com.jaltero.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that turns its pages while they are swiped; CubeOut turns them like the outer
 * faces of a cube. Adapters hand it each page's object through setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	/**
	 * Entries are never removed, so a position keeps its last object until it is set again.
	 */
	private HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/**
	 * The child view that shows the page object kept for position, or null.
	 */
	private View findViewFromObject(int position) {
		Object obj = objects.get(position);
		if (obj == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (getAdapter().isViewFromObject(getChildAt(i), obj)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.CubeOut) {
			View left = findViewFromObject(position);
			View right = findViewFromObject(position + 1);
			if (left != null) {
				// Each page pivots on the edge it shares with the other, so the pair turns like
				// two cube faces.
				left.setPivotX(left.getMeasuredWidth());
				left.setPivotY(left.getMeasuredHeight() * 0.5f);
				// At offset 0.5 the left page is at 45 degrees and the right page is at -45.
				left.setRotationY(90f * offset);
			}
			if (right != null) {
				right.setPivotX(0);
				right.setPivotY(right.getMeasuredHeight() * 0.5f);
				// Without the zero case, the next page would sit at -90, edge-on, while the pager
				// rests.
				right.setRotationY(offset == 0 ? 0 : -90f * (1 - offset));
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
