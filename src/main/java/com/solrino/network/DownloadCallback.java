package com.solrino.network;

/**
 * Receives download progress as an amount done, a percentage and a total.
 */
public interface DownloadCallback {
	public void download(int downloaded, int percent, int total);
}
