package com.solrino.network;

public interface HttpDownloader {
	/**
	 * 下载连接
	 * 
	 * @param url
	 *            网络连接地址
	 * @param path
	 *            保存路径
	 * @param outputfileName
	 *            下载后的文件名，null时为原文件名
	 */
	public void download(String url, String path, String outputfileName,
			DownloadCallback callback);
	/**
	 * 下载连接
	 * 
	 * @param url
	 *            网络连接地址
	 * @param path
	 *            保存路径
	 * @param outputfileName
	 *            下载后的文件名，null时为原文件名
	 * @param Resume true--断点续传 false 重新下载
	 */
	public void download(boolean Resume,String url, String path, String outputfileName,
			DownloadCallback callback);
}
