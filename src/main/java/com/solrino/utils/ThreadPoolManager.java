package com.solrino.utils;

import com.solrino.global.ThreadConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolManager {
	
	private ThreadPoolExecutor highPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(ThreadConfig.HIGHT_POOL_SIZE);
	private ThreadPoolExecutor normalPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(ThreadConfig.NOMAL_POOL_SIZE);
	private ThreadPoolExecutor lowPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(ThreadConfig.LOW_POOL_SIZE);
	
	private static ThreadPoolManager instance = null;
	
	/**
	 * Lazy creation is synchronised, so concurrent first calls share one manager and pool set.
	 */
	public static synchronized ThreadPoolManager getInstance(){
		if(instance==null){
			instance = new ThreadPoolManager();
		}
		return instance;
	}
	
	/**
	 * The high, normal and low levels pick their pools; any other level drops the task without running
	 * it.
	 */
	public void execute(Runnable r ,int level){
		switch (level) {
		case ThreadConfig.HIGH_LEVEL:
			// When the high pool is busy, a high-level task borrows an idle low or normal pool before
			// queuing on high.
			if(highPool.getActiveCount()==1&&lowPool.getActiveCount()<1){
				lowPool.execute(r);
			}else if(highPool.getActiveCount()==1&&normalPool.getActiveCount()<1){
				normalPool.execute(r);
			}else{
				highPool.execute(r);
			}
			break;
		case ThreadConfig.NORMAL_LEVEL:
			// A busy normal pool spills to the low pool if that is idle.
			if(normalPool.getActiveCount()==1&&lowPool.getActiveCount()<1){
				lowPool.execute(r);
			}else{
				normalPool.execute(r);
			}
			break;
		case ThreadConfig.LOW_LEVEL:
			// getActiveCount is approximate, so two quick calls may both see the pool idle and one
			// task will queue.
			// Retries every second in a loop, blocking the caller until the low pool frees up. An
			// interrupted caller keeps its flag, stops waiting and queues the task.
			while(lowPool.getActiveCount()>=1){
				// low pool busy: wait and retry
				try {
					Thread.sleep(ThreadConfig.WAIT_TIME);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			lowPool.execute(r);
			
			break;

		default:
			break;
		}
	}

}
