/*
 * Singleton channel list for the three opinion-report channels. init takes the first non-empty
 * source from CommonManager.list2, the cached "list2" object in ACache, and the built-in defaults,
 * then hands it to setChannels.
 */
package com.jaltero.group;

import android.content.Context;

import com.wj.manager.CommonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 舆情报道频道数据类
 */
public class YuqingChannelList extends ChannelList {
	
	private static YuqingChannelList instance;
	Context context;
	
	private YuqingChannelList(Context context){
		this.context = context;
	}
	
	/**
	 * Only the context from the first call is kept.
	 */
	public static YuqingChannelList getInstance(Context context){
		if(instance==null){
			instance = new YuqingChannelList(context);
		}
		return instance;
	}
	
	/* 舆情报道频道名称数据*/
	static String[] categoryNames1 = { "我的舆情", "相关舆情", "舆情智库" };
	/* 舆情报道频道ID数据*/
	static String[] categoryIDs1 = { "1009", "1010", "1011" };
	/* 舆情报道频道样式数据*/
	static String[] showTypes1 = { "3", "3", "3" };
	/**
	 * These refer to the same arrays as the versions ending in 1; they are not copies.
	 */
	static String[] categoryNames = categoryNames1;
	static String[] categoryIDs = categoryIDs1;
	static String[] showTypes = showTypes1;

	@Override
	public void init(){
		List<Channel> list = CommonManager.list2;
		if (list == null || list.size() <= 0) {
			list = (List<Channel>) ACache.get(context).getAsObject("list2");
		}
		if(list==null||list.size()<=0){
			list=getDefaultChannelList();
		}
		setChannels(list);
	}
	
	public static List<Channel> getDefaultChannelList() {
		List<Channel> channels = new ArrayList<Channel>();
		// The arrays are paired by index and must be at least as long as categoryIDs. Each call
		// builds new Channel objects.
		for (int i = 0, size = categoryIDs.length; i < size; i++) {
			Channel channel = new Channel(categoryIDs[i], categoryNames[i],
					showTypes[i], "1002");
			channels.add(channel);
		}
		return channels;
	}
}
