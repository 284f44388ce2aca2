package com.solrino.network.impl;

import android.net.Uri;

import com.solrino.global.HttpStatusCode;
import com.solrino.global.ThreadConfig;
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
		// With the check on, an existing file is reported as finished with zero counts and
		// nothing is fetched.
		if (needCheckExitis && FileUtils.checkExists(filePath)) {
			callback.download(HttpStatusCode.CODE_DOWNLOAD_FINISH, 0, 0);
			return;
		}
		
		FileUtils.createDir(savePath);
		
		// Status codes are reported to the callback from a worker thread.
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
						callback.download(HttpStatusCode.CODE_DOWNLOAD_BEGIN, tempFileLength, fileLength);
						out = new FileOutputStream(filePath);
						byte[] b = new byte[1024];
						int byteSize = 0;
						while ((byteSize = in.read(b)) != -1) {
							out.write(b, 0, byteSize);
							tempFileLength += byteSize;
							// Progress fires once per read of up to 1024 bytes, so a 10240-byte
							// body gives at least 10 progress calls.
							callback.download(HttpStatusCode.CODE_DOWNLOADING, tempFileLength, fileLength);
						}
						callback.download(HttpStatusCode.CODE_DOWNLOAD_FINISH, tempFileLength, fileLength);
						in.close();
						out.close();
					} else {
						callback.download(HttpStatusCode.CODE_ERROR, tempFileLength, fileLength);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Counts passed on failure are whatever had been reached, so a failure
					// mid-transfer reports the partial byte count.
					callback.download(HttpStatusCode.CODE_ERROR, tempFileLength, fileLength);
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
				ThreadPoolManager.getInstance().execute(r, ThreadConfig.LOW_LEVEL);
			}
		};
		
		new Thread(task).start();
	}

	@Override
	public void download(String url, String savePath, String saveName, DownloadCallback callback) {
		this.download(true, url, savePath, saveName, callback);
	}
}
