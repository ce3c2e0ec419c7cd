/*
 * News channel bar with no settings button; its tabs come from the shared NewsChannelList, which
 * init refreshes each time getChannelList is called.
 */
package com.jaltero.group;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 新闻频道的栏目 
 */
public class ChannelBarBaseNews extends ChannelBarBase {

	public ChannelBarBaseNews(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
	
	public ChannelBarBaseNews(Context context) {
		super(context, false);
	}

	String tag = "ChannelBarBaseNews";
	
	@Override
	public void on_channel_set_click() { }

	@Override
	protected ChannelList getChannelList() {
		NewsChannelList newsChannelList = NewsChannelList.getInstance(context);
		newsChannelList.init();
		return newsChannelList;
	}
	
}
