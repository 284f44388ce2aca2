/*
 * Runs one HTTP GET off the main thread, hands the response text to the NewHandler, sends it a
 * message tagged with the flag, then closes an optional progress dialog.
 */
package com.solrino.models;

import android.app.ProgressDialog;
import android.os.Message;

import com.solrino.utils.HttpUtils;

public class CarTypeQueryThread extends Thread {

	private int flag = 0;
	private String data;
	private NewHandler handler;
	//进度
	private ProgressDialog dialog;
	public CarTypeQueryThread(int flag, String data, NewHandler handler,ProgressDialog dialog) {
		this.flag = flag;
		this.data = data;
		this.handler = handler;
		this.dialog = dialog;
	}

	public void run() {
		String result = "";
			try {
				result = HttpUtils.getInstance().get(data);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// This runs in finally, so a failed request still sends a message, carrying an
				// empty result.
				Message msg = handler.obtainMessage();
				msg.what = flag;
				handler.setMessage(result);
				handler.sendMessage(msg);
				if (dialog!=null) {
					dialog.dismiss();
				}
				
			}
	}
}
