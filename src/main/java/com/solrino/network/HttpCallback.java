package com.solrino.network;

/**
 * http回调接口
 * 
 * 
 */
public interface HttpCallback {

	/**
	 * 线程执行完成后的回调
	 * 
	 * @param whatCode
	 *            执行完成后的状态码
	 */
	public void finished(int whatCode, String result);

}
