package com.wj.manager;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltero.yq.unit.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 线程池管理类Thread pool management
 */
public class ThreadPoolManager {

	/**
	 * Holds the condition codes of tasks that are queued or running and is used to drop duplicate
	 * requests. It is recreated with each new pool instance.
	 */
	public static List<String> tasklist;

	public static int defaultSizeLow = Constants.THREADPOOLLOW;

	public static int defaultSizeHigh = Constants.THREADPOOLHIGH;

	public Handler handler = null;

	private static ThreadPoolManager threadPoolManager = null;

	// 当前可使用的线程队列 Current thread queue available
	private Queue<ThreadManager> queue;

	// 任务队列 Task Queue
	private Vector<Task> taskQueue;

	// 线程池的试用大小 ThreadPooL use size
	private int size;

	/**
	 * <tt>getInstance:</tt> 获得线程池单列类的实例<br>
	 * <em>get the Instance Of ThreadPool</em>
	 * 
	 * @return threadPoolManager
	 */
	public static ThreadPoolManager getInstance() {

		// The check and create steps are not synchronized, so the first call should happen from
		// one thread.
		if (threadPoolManager == null) {
			threadPoolManager = new ThreadPoolManager();
		}
		return threadPoolManager;
	}

	/**
	 * <tt>ThreadPoolManager:</tt> 私有构造函数<br>
	 * <em>Private the constructor</em>
	 */
	private ThreadPoolManager() {
		this(0);
	}

	/**
	 * <tt>ThreadPoolManager:</tt> 重写构造函数<br>
	 * <em>the overridden constructor</em>
	 * 
	 * @param size
	 *            int 使用线程池大小
	 */
	private ThreadPoolManager(int size) {
		if (size <= 0) {
			// From HONEYCOMB up the pool uses THREADPOOLHIGH threads, and below it THREADPOOLLOW.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.size = defaultSizeHigh;
			} else {
				this.size = defaultSizeLow;
			}
		} else {
			this.size = size;
		}
		queue = new ConcurrentLinkedQueue<ThreadManager>();
		taskQueue = new Vector<Task>();
		tasklist = new ArrayList<String>();
		init();
	}

	/**
	 * <tt>init:</tt> 初始化线程池<br>
	 * <em>Initialize the thread pool
	 */
	private void init() {
		// Worker threads start here and lock the same taskQueue, so none of them can read it until
		// the whole pool is built.
		synchronized (taskQueue) {
			if (size > 0) {
				ThreadManager threadManager;
				for (int i = 0; i < size; i++) {
					threadManager = new ThreadManager(this, taskQueue, "Thread "
							+ i);
					queue.add(threadManager);
					threadManager.start();
				}
			}
		}
	}

	/**
	 * <tt>shutDown:</tt> 使线程线程挂起<br>
	 * <em>To make thread to hang up
	 */
	public void shutDown() {
		synchronized (taskQueue) {
			if (queue != null) {
				for (ThreadManager threadManager : queue) {
					threadManager.shutDown();
				}
			}
		}
	}

	/**
	 * <tt>wake:</tt> 使线程线程唤醒<br>
	 * <em>To make thread to wake
	 */
	public void wake() {
		synchronized (taskQueue) {
			if (queue != null) {
				for (ThreadManager threadManager : queue) {
					threadManager.awake();
				}
			}
		}
	}

	/**
	 * <tt>destroy:</tt> 毀掉线程池<br>
	 * <em>To destroy ThreadPool
	 */
	public void destroy() {
		// Blocks the calling thread in 10-second steps until the workers have drained the queue;
		// calling it on the UI thread freezes it.
		while (!taskQueue.isEmpty()) { // 如果还有任务没执行完成，就先睡会吧
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// An interrupted caller keeps its interrupt and the pool stays as it is.
				Thread.currentThread().interrupt();
				return;
			}
		}
		synchronized (taskQueue) {
			if (queue != null) {
				for (ThreadManager threadManager : queue) {
					threadManager.shutDown();
				}
			}
			// Wakes the waiting workers so they see the flag and end.
			taskQueue.notifyAll();
		}
		// The next getInstance call builds a new pool with fresh queues and starts new threads.
		threadPoolManager = null;
		taskQueue.clear();
	}

	/**
	 * <tt>addTask:</tt> 添加新的任务着将任务添加到任务队列的过程中把其<br>
	 * <em>to carry on and carry on a newly added task to the task queue in the process of adding deployment
	 * initiation priority sorting</em>
	 * 
	 * @param task
	 *            Task 添加的任务
	 */
	public void addTask(Task task, Handler handler) {
		synchronized (taskQueue) {
			boolean isReturn = false;
			// A task whose condition code is already pending is not queued. Its handler is sent
			// the task's own netStatus instead.
			if (tasklist != null && !tasklist.isEmpty() && tasklist.size() > 0) {
				String tasks = "";
				for (int i = 0; i < tasklist.size(); i++) {
					tasks = tasklist.get(i);
					if (!TextUtils.isEmpty(tasks)) {
						if (tasks.equals(task.getConditionCode())) {
							isReturn = true;
							break;
						}
					}
				}
			}
			if (!isReturn) {
				tasklist.add(task.getConditionCode());
				task.setHandler(handler);
				if (taskQueue == null || taskQueue.isEmpty()
						|| taskQueue.size() <= 0) {
					taskQueue.add(task); 
				} else {
					Task taskTemp;
					// An insertion sort by priority: a task goes in front of the first strictly
					// lower priority, so equal priorities keep their arrival order.
					for (int i = 0; i < taskQueue.size(); i++) {
						taskTemp = taskQueue.get(i);
						if (task.getPriority() > taskTemp.getPriority()) {
							taskQueue.add(i, task);
							break;
						} else {
							if (i == taskQueue.size() - 1) {
								taskQueue.add(task);
								break;
							}
						}
					}
				}
				// Wakes every waiting worker; the ones that find the queue empty again go back to
				// waiting.
				taskQueue.notifyAll();
			} else {
	    		Message msg = handler.obtainMessage(task.getNetStatus());
	    		handler.sendMessage(msg);
			}
		}
	}

	/**
	 * <tt>getIdleThread:</tt> 获取当前可以用的线程,如果当前没有可以使用的线程，则等待<br>
	 * <em>to get the current available threads, if current not available threads, the waiting</em>
	 * 
	 * @return <e> ThreadManager </e> 可使用的线程
	 * @throws Exception
	 *             未知的错误
	 */
	public ThreadManager getIdleThread() throws Exception {
		// 如果现在没有可用的线程就等待
		synchronized (queue) {
			while (queue.isEmpty()) {
				queue.wait();
			}
			return queue.poll();
		}
	}

	/**
	 * <tt>threadManager:</tt> 释放线程资源，将使用过的线程放回一个队列<br>
	 * <em>release an available thread resources</em>
	 * 
	 * @param threadManager
	 *            ThreadManager 释放的线程
	 */
	public void releaseThread(ThreadManager threadManager) {
		synchronized (queue) {
			queue.add(threadManager);
			queue.notifyAll();
		}
	}

	/**
	 * <tt>getTaskQueue:</tt> 得到任务列表<br>
	 * <em>to get task list</em>
	 * 
	 * @return <e> Vector </e> 任务列表
	 */
	public Vector<Task> getTaskQueue() {
		return taskQueue;
	}

	public void clearTaskQueue() {
		synchronized (taskQueue) {
			// The dropped tasks leave the pending list too, so the same requests can be made again.
			for (Task task : taskQueue) {
				tasklist.remove(task.getConditionCode());
			}
			taskQueue.clear();
		}
	}

	public void pauseAllThread() {
		clearTaskQueue();
		// Interrupts the workers, not the caller: a waiting worker goes back to waiting, and a
		// request in flight gets no body (HttpManager) and is answered as empty.
		for (ThreadManager threadManager : queue) {
			threadManager.interrupt();
		}
	}

}
