/*
 * Thread priority levels, a wait time and pool sizes.
 */
package com.solrino.global;

public class ThreadConfig {
	public final static int HIGH_LEVEL = 0;
	/**
	 * With Thread.MIN_PRIORITY 1 and MAX_PRIORITY 10, integer division gives (1 + 10) / 2 = 5.
	 */
	public final static int NORMAL_LEVEL = (Thread.MIN_PRIORITY + Thread.MAX_PRIORITY) / 2;
	public final static int LOW_LEVEL = Thread.MAX_PRIORITY;
    public final static int WAIT_TIME = 1000;
	public final static int HIGHT_POOL_SIZE=1;
	public final static int LOW_POOL_SIZE=1;
	public final static int NOMAL_POOL_SIZE=1;
}
