/*
 * Holds paths under the external storage root, resolved once when the class loads, and hands out a
 * new Gson on every call.
 */
package com.solrino.utils;

import android.os.Environment;

import com.google.gson.Gson;

public class Facade {
	
	public static String DBPath = "";
	public static String upLoadPath = Environment.getExternalStorageDirectory().toString()+"/youxinpai/com.solrino/log";
	public static String LogPath = Environment.getExternalStorageDirectory().toString()+"/youxinpai/klsl/log/";

	public static Gson getGson() {
		return new Gson();
	}
}
