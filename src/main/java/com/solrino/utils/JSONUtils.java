/*
 * Wraps the org.json typed getters so that a missing key or a value of the wrong type logs a
 * warning through LogUtil instead of throwing. In that case the getters return a default value
 * instead: null for strings, arrays and objects, 0 for numbers and false for booleans.
 */
package com.solrino.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	static final String TAG = "JsonUtils";

	public static String getString(JSONObject json,String name){
		String content = null;
		try {
			content = json.getString(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getString Function:" + e.getMessage());
		}
		return content;
	}


	/**
	 * A stored 0 and a missing or non-numeric value both return 0, so callers cannot tell them
	 * apart from the result alone.
	 */
	public static int getInt(JSONObject json,String name){
		int content = 0;
		try {
			content = json.getInt(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getInt Function:" + e.getMessage());
		}
		return content;
	}

	public static boolean getBoolean(JSONObject json,String name){
		boolean content = false;
		try {
			content = json.getBoolean(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getBoolean Function:" + e.getMessage());
		}
		return content;
	}
	
	/**
	 * Callers must null-check the result before iterating, because a failed lookup returns null
	 * instead of an empty array.
	 */
	public static JSONArray getJSONArray(JSONObject json,String name){
		JSONArray content = null;
		try {
			content = json.getJSONArray(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getJSONArray Function:" + e.getMessage());
		}
		return content;
	}
	
	public static JSONObject getJSONObject(JSONObject json,String name){
		JSONObject content = null;
		try {
			content = json.getJSONObject(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getJSONObject Function:" + e.getMessage());
		}
		return content;
	}
	
	public static long getLong(JSONObject json,String name){
		long content = 0;
		try {
			content = json.getLong(name);
		} catch (JSONException e) {
			LogUtil.w(TAG, "getJSONObject Function:" + e.getMessage());
		}
		return content;
	}
}
