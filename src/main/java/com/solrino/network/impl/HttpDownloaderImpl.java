package com.solrino.network.impl;

import android.net.Uri;

import com.solrino.network.DownloadCallback;
import com.solrino.network.HttpDownloader;
import com.solrino.utils.FileUtils;
import com.solrino.utils.ThreadPoolManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownloaderImpl implements HttpDownloader {

	@Override
	public void download(boolean needCheckExitis, final String url, final String savePath, final String saveName, final DownloadCallback callback) {
		// The target file is savePath joined with saveName, or with the url's own file name when
		// saveName is null, by a single slash, so savePath should not end with one.
		final String filePath = savePath + "/" + (saveName != null ? saveName : Uri.parse(url).getLastPathSegment());
		// With the check on, an existing file is reported as finished (12) with zero counts and
		// nothing is fetched.
		if (needCheckExitis && FileUtils.checkExists(filePath)) {
			// 12: finished
			callback.download(12, 0, 0);
			return;
		}
		
		FileUtils.createDir(savePath);
		
		// Status codes passed to the callback are 10 started, 11 progressing, 12 finished and -1
		// failed, all reported from a worker thread.
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				int tempFileLength = 0;
				int fileLength = 0;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					URL httpUrl = new URL(url);
					URLConnection urlConnection = httpUrl.openConnection();
					urlConnection.setConnectTimeout(5 * 1000);
					urlConnection.connect();
					in = urlConnection.getInputStream();
					fileLength = urlConnection.getContentLength();
					// An unknown length (-1) or an empty body is reported as a failure before any
					// file is opened.
					if (fileLength >= 1 && in != null) {
						// 10: started, 11: progressing, 12: finished, -1: failed
						callback.download(10, tempFileLength, fileLength);
						out = new FileOutputStream(filePath);
						byte[] b = new byte[1024];
						int byteSize = 0;
						while ((byteSize = in.read(b)) != -1) {
							out.write(b, 0, byteSize);
							tempFileLength += byteSize;
							// Progress fires once per read of up to 1024 bytes, so a 10240-byte
							// body gives at least 10 progress calls.
							callback.download(11, tempFileLength, fileLength);
						}
						callback.download(12, tempFileLength, fileLength);
						in.close();
						out.close();
					} else {
						callback.download(-1, tempFileLength, fileLength);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Counts passed on failure are whatever had been reached, so a failure
					// mid-transfer reports the partial byte count.
					callback.download(-1, tempFileLength, fileLength);
				} finally {
					// Both streams are closed on every path, also when a read or write fails.
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// The pool call can sleep and retry while the low pool is busy, so it is made from a fresh
		// thread to keep the caller from blocking.
		Runnable task = new Runnable() {
			public void run() {
				ThreadPoolManager.getInstance().execute(r, 10);
			}
		};
		
		new Thread(task).start();
	}

	@Override
	public void download(String url, String savePath, String saveName, DownloadCallback callback) {
		this.download(true, url, savePath, saveName, callback);
	}
}
