/*
 * Shows short messages to the user: toasts posted to the main thread, and one-button alert dialogs
 * that can close the activity they belong to.
 */
package com.solrino.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class PromptUtils {

	/**
	 * 也会在工作线程里调用，所以交给主线程显示
	 */
	public static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 只有确定按钮的对话框，isFinish为true时确定后关闭当前Activity
	 */
	public static void showDialog(final Context context, String title, String message, final boolean isFinish) {
		// Must run on the UI thread, since the dialog is built and shown directly.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// When isFinish is true the context must be an Activity, or the cast fails
						// on click.
						if (isFinish) {
							((Activity) context).finish();
						}
					}
				}).show();
	}

	/**
	 * 显示服务器返回的信息
	 */
	public static void showToListInfoDialog(Context context, String title, String message) {
		// Passes false, so confirming this dialog never finishes the activity.
		showDialog(context, title, message, false);
	}
}
