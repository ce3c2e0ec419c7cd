/*
 * A serializable channel record with an id, display name, show style and parent section; the
 * constructors fill it, and only the id and name can be read back.
 */
package com.jaltero.group;

import java.io.Serializable;

/**
 * 频道
 */
public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 频道ID
	private String name;// 频道名称
	private String showType;// 显示样式
	private String parentId;// 所属版块

	public Channel() {
	}

	public Channel(String id, String name, String showType, String parentId) {
		this.id = id;
		this.name = name;
		this.showType = showType;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
