/*
 * HorizontalScrollView that forwards each scroll offset change to one optional
 * OnScrollChangedListenner after the platform has handled it; ChannelBarBase uses it to update its
 * edge arrows.
 */
package com.jaltero.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewEx extends HorizontalScrollView {
		
	public HorizontalScrollViewEx(Context context) {
		super(context);
	}
	
	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	OnScrollChangedListenner listener = null;	//监听事件
	private String tag = "HorizontalScrollViewEx";

	/**
	 * Replaces any earlier listener; passing null stops the forwarding.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListenner l) {
		listener = l;
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener  != null){
        	listener.onScrollChanged(l, t, oldl, oldt);
        }
	}
}
