/*
 * Logs every level under the single fixed tag and moves the caller's tag into the message; for
 * example w("JsonUtils", "x") logs "JsonUtils | WARN | x".
 */
package com.solrino.utils;

import android.util.Log;

public class LogUtil {
	
	private final static boolean DEBUG = true;
	private static final String TAG = "ZuChe";

	public static void i(String tag, String msg) {
		Log.i(TAG, tag + " | Info | " + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(TAG, tag + " | WARN | " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(TAG, tag + " | ERROR | " + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(TAG, tag + " | DEBUG | " + msg);
	}

}
