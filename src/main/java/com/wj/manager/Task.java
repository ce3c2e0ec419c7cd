/*
 * Holds the settings and the outcome of one network request as plain mutable fields, with a getter
 * and setter for each. Nothing here checks values or guards against concurrent use. Any code that
 * shares a Task between threads must order its own reads and writes. An unset priority, net status
 * or delay reads as 0, and an unset URL, entity, code or handler reads as null.
 */
package com.wj.manager;

import android.os.Handler;

import org.apache.http.HttpEntity;

/**
 * 网络请求任务
 * One request for the thread pool; status "0" means it is still waiting to be taken.
 */
public class Task {
	private String taskType;// 任务类型 xmlLists/jsonLists
	private int priority;// 优先级,越大越先执行
	private int netStatus;// 网络状态码
	private boolean connect;// 是否访问网络
	private String url;// 请求地址
	private HttpEntity entity;// post实体
	private String conditionCode;// 请求标识
	private Handler handler;// 结果回调
	/**
	 * A new task starts in the waiting state, and only a call to setStatus moves it to "1". Any
	 * code that reads status therefore sees every fresh task as not yet taken.
	 */
	private String status = "0";// 0等待 1执行
	private long delayedTime;// 延时回调

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

	public boolean isConnect() {
		return connect;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public String getConditionCode() {
		return conditionCode;
	}

	public void setConditionCode(String conditionCode) {
		this.conditionCode = conditionCode;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getDelayedTime() {
		return delayedTime;
	}

	public void setDelayedTime(long delayedTime) {
		this.delayedTime = delayedTime;
	}
}
