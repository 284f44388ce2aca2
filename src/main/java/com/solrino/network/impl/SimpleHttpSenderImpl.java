/*
 * Runs HTTP posts off the caller's thread and reports the outcome through an HttpCallback. Each
 * method first checks network availability. When the network is off, it returns without sending
 * and never calls the callback. The login and multipart posts start a short thread that only hands
 * the request to ThreadPoolManager at normal level, which uses the normal pool, or the low pool
 * when normal is busy and low is idle. The plain post runs on its own new thread, which also runs
 * an Android Looper.
 */
package com.solrino.network.impl;

import android.content.Context;
import android.os.Looper;

import com.solrino.global.HttpStatusCode;
import com.solrino.global.ThreadConfig;
import com.solrino.network.HttpCallback;
import com.solrino.network.HttpSender;
import com.solrino.network.NetworkUtils;
import com.solrino.utils.FormFile;
import com.solrino.utils.HttpUtils;
import com.solrino.utils.ThreadPoolManager;

import java.util.Map;

public class SimpleHttpSenderImpl implements HttpSender {
	
	/**
	 * Only sendPicPost uses this context for its network check; the other two methods check the
	 * context passed to them.
	 */
	private Context context;
	
	public SimpleHttpSenderImpl(Context c) {
		context = c;
	}
	
	@Override
	public void sendLoginPost(final Context context, final String url, final Map<String, Object> params, final HttpCallback callback) {
		if (NetworkUtils.checkNetworkAvailable(context)) {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					String result = null;
					try {
						// An exception thrown inside the success callback also lands in the catch
						// below, so finished can then run a second time with CODE_FAILD.
						result = HttpUtils.sendLoginPostRequest(context, url, params);
						// On failure the result is still null.
						callback.finished(HttpStatusCode.CODE_SUCCESS, result);
					} catch (Exception e) {
						e.printStackTrace();
						// result is null here, because the request threw before returning a value.
						callback.finished(HttpStatusCode.CODE_FAILD, result);
					}
				}
			};
			
			Runnable task = new Runnable() {
				public void run() {
					ThreadPoolManager.getInstance().execute(r, ThreadConfig.NORMAL_LEVEL);
				}
			};
			
			new Thread(task).start();
		}
	}
	
	@Override
	public void sendPicPost(final String url, final Map<String, Object> params, final FormFile file, final HttpCallback callback) {
		if (NetworkUtils.checkNetworkAvailable(context)) {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					String result = null;
					try {
						result = HttpUtils.sendMultipartPostRequest(url, params, file);
						callback.finished(HttpStatusCode.CODE_SUCCESS, result);
					} catch (Exception e) {
						e.printStackTrace();
						callback.finished(HttpStatusCode.CODE_FAILD, result);
					}
				}
			};
			
			Runnable task = new Runnable() {
				public void run() {
					ThreadPoolManager.getInstance().execute(r, ThreadConfig.NORMAL_LEVEL);
				}
			};
			
			new Thread(task).start();
		}
	}
	
	@Override
	public void sendPost(final Context context, final String url, final Map<String, Object> params, final HttpCallback callback) {
		if (NetworkUtils.checkNetworkAvailable(context)) {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					ThreadPoolManager.getInstance().execute(new Runnable() {
						@Override
						public void run() {
						}
					}, ThreadConfig.NORMAL_LEVEL);
				}
			};
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// Looper.prepare gives this thread a message queue, and Looper.loop then
						// processes it without returning until the looper quits, so the thread
						// outlives the request.
						Looper.prepare();
						result = HttpUtils.sendPostRequest(context, url, params, callback);
						Looper.loop();
					} catch (Exception e) {
						e.printStackTrace();
						// result stays the empty string unless sendPostRequest returned before the
						// exception was thrown.
						callback.finished(HttpStatusCode.CODE_FAILD, result);
					}
				}
			}).start();
			
			
		}
	}
	
}
