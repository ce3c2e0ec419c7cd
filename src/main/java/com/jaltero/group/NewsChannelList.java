/*
 * Singleton that supplies the news channels. init takes CommonManager.list1, else the ACache entry
 * "list1", else builds four default channels whose names depend on Constants.N_CHANNEL.
 */
package com.jaltero.group;

import android.content.Context;

import com.wj.manager.CommonManager;
import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelList extends ChannelList {
	
	private static NewsChannelList instance;
	
	private NewsChannelList(Context context) {
		this.context = context;
	}
	
	public static NewsChannelList getInstance(Context context) {
		// The first caller's context is kept, and contexts from later calls are ignored.
		if(instance == null) {
			instance = new NewsChannelList(context);
		}
		return instance;
	}
	
	Context context;
	
	static String[] categoryIDs = {"1012", "1013", "1014", "1015"};
	static String[] categoryNames1 = {"检察动态", "湖南检察", "市州检察", "县区检察"};
	static String[] categoryNames2 = {"司法动态", "湖南司法", "市州司法", "县区司法"};
	static String[] showTypes = {"1", "1", "1", "1", "1", "1"};
	
	@Override
	public void init() {
		// A null or empty list at one step moves on to the next source, so setChannels receives
		// the defaults when both are empty.
		List<Channel> list = CommonManager.list1;
		if(list == null || list.size() <= 0) {
			list = (List<Channel>) ACache.get(context).getAsObject("list1");
		}
		if(list == null || list.size() <= 0) {
			list = getDefaultChannelList();
		}
		setChannels(list);
	}
	
	public static List<Channel> getDefaultChannelList() {
		List<Channel> list = new ArrayList<Channel>();
		String[]categoryNames = null;
		switch (CommonManager.toInt(Constants.N_CHANNEL)) {
		case 551:
			categoryNames = categoryNames1;
			break;
		case 552:
			categoryNames = categoryNames2;
			break;
		}
		Channel channel;
		// Each default pairs the ID, name and show type at the same index; only the first four
		// show types are read.
		for (int i = 0, len = categoryIDs.length; i < len; i++) {
			channel = new Channel(categoryIDs[i], categoryNames[i], showTypes[i], "1001");
			list.add(channel);
		}
		return list;
	}
}
