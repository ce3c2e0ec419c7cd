/*
 * Abstract holder of a channel list that subclasses load in init; getChannels returns null until
 * something calls setChannels.
 */
package com.jaltero.group;

import java.util.List;

/**
 * 频道列表
 */
public abstract class ChannelList {
	private List<Channel> channels;

	/**
	 * 载入频道数据
	 */
	public abstract void init();

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}
}
