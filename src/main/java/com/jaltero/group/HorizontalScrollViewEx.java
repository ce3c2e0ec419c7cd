package com.jaltero.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that forwards scroll offsets to one optional listener. A later set
 * replaces the earlier listener.
 */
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
	
	OnScrollChangedListenner listenner = null;	//监听事件
	private String tag = "HorizontalScrollViewEx";

	public void setOnScrollChangedListenner(OnScrollChangedListenner l) {
		listenner = l;
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's scroll state is already updated when the listener runs.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listenner  != null){
        	listenner.onScrollChanged(l, t, oldl, oldt);
        }
	}
}
