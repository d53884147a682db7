/*
 * One shared pool of five worker threads whose tasks can be held and then released. paused() sets
 * isPaused under pauseLock, and beforeExecute then makes each worker wait on the unpaused
 * condition before it runs its next task. resume() clears the flag and wakes all waiting workers.
 * Tasks submitted in the meantime pile up in the unbounded queue.
 */
package cn.mr.ams.android.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可暂停的线程池: paused()后新任务等待, resume()后继续执行
 */
public class ThreadPoolHandler extends ThreadPoolExecutor {

	private static ThreadPoolHandler instance;

	private boolean isPaused;
	private ReentrantLock pauseLock = new ReentrantLock();
	private Condition unpaused = pauseLock.newCondition();

	private ThreadPoolHandler() {
		// Core and maximum size are both five, so the pool never grows past five threads and every
		// extra task waits in the queue.
		super(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized ThreadPoolHandler getInstance() {
		if (instance == null) {
			instance = new ThreadPoolHandler();
		}
		return instance;
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		pauseLock.lock();
		try {
			while (isPaused) {
				// The flag is checked again after every wakeup, so a spurious wakeup cannot let a
				// task through while the pool is paused.
				unpaused.await();
			}
		} catch (InterruptedException ie) {
			// The worker's interrupt status is restored, and the task then runs even though the
			// pool is still paused.
			t.interrupt();
		} finally {
			pauseLock.unlock();
		}
	}

	/**
	 * 暂停线程池
	 */
	public static void paused() {
		ThreadPoolHandler pool = getInstance();
		pool.pauseLock.lock();
		try {
			pool.isPaused = true;
		} finally {
			pool.pauseLock.unlock();
		}
	}

	/**
	 * 恢复线程池
	 */
	public static void resume() {
		ThreadPoolHandler pool = getInstance();
		pool.pauseLock.lock();
		try {
			pool.isPaused = false;
			pool.unpaused.signalAll();
		} finally {
			pool.pauseLock.unlock();
		}
	}
}
