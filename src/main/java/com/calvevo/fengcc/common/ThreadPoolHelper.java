/*
 * Holds one cached thread pool for background tasks, created on first use. execInCached recreates
 * the pool when it is missing or shut down. closeThreadPool shuts the pool and drops it, so tasks
 * already submitted still run but no new ones are accepted by that instance.
 */
package com.calvevo.fengcc.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolHelper {
	private static ExecutorService cachedPool;

	public static synchronized void initThreadPool() {
		if (cachedPool == null || cachedPool.isShutdown()) {
			cachedPool = Executors.newCachedThreadPool();
		}
	}

	public static synchronized void execInCached(Runnable r) {
		initThreadPool();
		cachedPool.execute(r);
	}

	public static synchronized void closeThreadPool() {
		if (cachedPool != null) {
			cachedPool.shutdown();
			cachedPool = null;
		}
	}
}
