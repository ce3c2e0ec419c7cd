package com.wj.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Vector;

/**
 * 线程管理类The thread management class
 */
public class ThreadManager extends Thread {

	private ThreadPoolManager threadPoolManager;

	private Vector<Task> taskQueue;

	// Thread close Flag
	private boolean shutDown = false;

	/**
	 * <tt>ThreadManager:</tt> 构造函数<br>
	 * <em>Constructor</em>
	 * 
	 * @param manager
	 *            threadPoolManager
	 * @param queue
	 *            Task Queue
	 * @param name
	 *            String
	 */
	public ThreadManager(ThreadPoolManager manager, Vector<Task> queue,
			String name) {
		super(name);
		this.threadPoolManager = manager;
		this.taskQueue = queue;

	}

	@Override
	public void run() {
		// task is never reset to null at the start of a pass, so after a wake-up with an empty
		// queue the last task is seen again; the status check below keeps it from running twice.
		Task task = null;
		while (!shutDown) {
			synchronized (taskQueue) {
				// get TaskQueue from ThreadPool
				taskQueue = threadPoolManager.getTaskQueue();
				// Waiting keeps the monitor on the shared queue; addTask calls notifyAll on that
				// same object to wake the workers.
				while (!shutDown && taskQueue.isEmpty()) {
					try {
						taskQueue.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!taskQueue.isEmpty()) {
					// Removes from the front, which addTask keeps sorted by priority, highest
					// first.
					task = taskQueue.remove(0);
					// A pause interrupts the task in flight then; a task taken after it runs
					// uninterrupted.
					Thread.interrupted();
				}
			}

			// Status "0" means pending. Setting it to "1" marks the task as taken before the
			// network work starts.
			if (task != null && task.getStatus().equals("0")) {
				task.setStatus("1");
				// 若为请求xml列表数据
				if (task.getTaskType().equalsIgnoreCase("xmlLists")) {
					Handler handler = task.getHandler();
					String strContext = "";
					int netStatus = 0;
					// When the task does not ask to connect, netStatus stays 0 and strContext
					// stays empty, and the handler still gets a message.
					if (task.isConnect()) {
						if (CommonManager.isHttpConnect(task.getConditionCode())) {
							if (CommonManager.isNetworkConnected()) {
								if(task.getEntity() == null){
									strContext = new HttpManager()
											.connectHttpGet(task.getUrl());
								}else{
									strContext = new HttpManager()
											.connectHttpPost(task.getUrl(),
													task.getEntity());
								}
								// The HttpManager result is compared with fixed error strings and
								// mapped to codes 3 to 7. Any other non-empty text is 12 (a body
								// was received), and an empty result is 8.
								if (!TextUtils.isEmpty(strContext)) {
									if (strContext
											.equals("network error")) {
										netStatus = 3;
									} else if (strContext
											.equals("so time out")) {
										netStatus = 4;
									} else if (strContext
											.equals("connection time out")) {
										netStatus = 5;
									} else if (strContext
											.equals("empty connect")) {
										netStatus = 6;
									} else if (strContext
											.equals("service error")) {
										netStatus = 7;
									} else {
										netStatus = 12;
									}
								} else {
									netStatus = 8;
								}
							} else {
								netStatus = 2;
							}
						} else {
							netStatus = 1;
						}
					}
					// The condition code is taken out of the pending list before the reply is
					// sent, so addTask will accept the same request again from this point on. It is
					// done under the queue's lock, which addTask holds while it reads the list.
					synchronized (taskQueue) {
						ThreadPoolManager.tasklist.remove(task.getConditionCode());
					}
					// The what field carries netStatus and obj carries the raw response text.
					Message msg = handler.obtainMessage(netStatus, strContext);
					if (task.getDelayedTime() != 0) {
						handler.sendMessageDelayed(msg, task.getDelayedTime());
					} else {
						handler.sendMessage(msg);
					}
				} else if (task.getTaskType().equalsIgnoreCase("jsonLists")) {// 若为请求json列表数据

					// This branch repeats the xmlLists branch step for step, so any change to the
					// status codes must be made in both.
					Handler handler = task.getHandler();
					String strContext = "";
					int netStatus = 0;
					if (task.isConnect()) {
						if (CommonManager.isHttpConnect(task.getConditionCode())) {							
							if (CommonManager.isNetworkConnected()) {
								if(task.getEntity() == null){
									strContext = new HttpManager()
											.connectHttpGet(task.getUrl());
								}else{
									strContext = new HttpManager()
											.connectHttpPost(task.getUrl(),
													task.getEntity());
								}
								if (!TextUtils.isEmpty(strContext)) {
									if (strContext
											.equals("network error")) {
										netStatus = 3;
									} else if (strContext
											.equals("so time out")) {
										netStatus = 4;
									} else if (strContext
											.equals("connection time out")) {
										netStatus = 5;
									} else if (strContext
											.equals("empty connect")) {
										netStatus = 6;
									} else if (strContext
											.equals("service error")) {
										netStatus = 7;
									} else {
										netStatus = 12;
									}
								} else {
									netStatus = 8;
								}
							} else {
								netStatus = 2;
							}
						} else {
							netStatus = 1;
						}
					}
					synchronized (taskQueue) {
						ThreadPoolManager.tasklist.remove(task.getConditionCode());
					}
					Message msg = handler.obtainMessage(netStatus, strContext);
					if (task.getDelayedTime() != 0) {
						handler.sendMessageDelayed(msg, task.getDelayedTime());
					} else {
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	public void shutDown() {
		// Only sets a flag. A worker blocked in wait() sees it on its next wake-up, which comes
		// from notifyAll in addTask or in the pool's destroy.
		shutDown = true;
	}

	public void awake() {
		shutDown = false;
	}

}
