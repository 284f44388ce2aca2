/*
 * Performs one POST on a background thread and hands the response to a Handler. Set the URL,
 * parameters and what code before start, since run reads them then; the result arrives as a
 * Message whose obj is the response string and whose what is that code.
 */
package com.solrino.network;

import android.os.Handler;
import android.os.Message;

import com.solrino.utils.HttpUtils;

import java.util.HashMap;

public class HttpSendPostThread extends Thread {
	private int what;
	private String Url;
	private HashMap<String, Object> parm;
	private Handler handler;

	public HttpSendPostThread(Handler handler) {

		this.handler = handler;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public HashMap<String, Object> getParm() {
		return parm;
	}

	public void setParm(HashMap<String, Object> parm) {
		this.parm = parm;
	}

	@Override
	public void run()  {
		Message msg = handler.obtainMessage();
		String result = HttpUtils.getInstance().SendPost(getUrl(), getParm());
		System.out.println("RESULT:::" + result);
		msg.obj = result;
		msg.what = this.getWhat();
		handler.sendMessage(msg);
		super.run();
	}

}
