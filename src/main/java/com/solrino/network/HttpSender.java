package com.solrino.network;

import android.content.Context;

import com.solrino.utils.FormFile;

import java.util.Map;

/**
 * http sender 接口
 * 
 * 
 */
public interface HttpSender {
	/**
	 * post发送http请求
	 * 
	 * @param url
	 *            请求地址
	 * @param paraMap
	 *            nameValuePair形式的参数列表
	 * @param callback
	 *            http请求完成后的回调方法
	 */
	public void sendPost(Context context, String url,
			Map<String, Object> paraMap, HttpCallback callback);
	
	
	/**
	 * Login POST
	 * 
	 * @param url
	 *            请求地址
	 * @param paraMap
	 *            nameValuePair形式的参数列表
	 * @param callback
	 *            http请求完成后的回调方法
	 */
	public void sendLoginPost(Context context, String url,
			Map<String, Object> paraMap, HttpCallback callback);

	/**
	 * post发送带相片的http请求
	 * 
	 * @param url
	 *            请求地址
	 * @param paraMap
	 *            nameValuePair形式的参数列表
	 * @param formFile
	 *            FormFile形式的文件列表
	 * @param callback
	 *            http请求完成后的回调方法
	 */
	public void sendPicPost(String url, Map<String, Object> paraMap,
			FormFile formFile, HttpCallback callback);
}
