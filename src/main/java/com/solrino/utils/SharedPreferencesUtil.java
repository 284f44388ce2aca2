/*
 * Reads and writes strings in one private preferences file named solrino; the setter stores a
 * whole map in one commit, so its entries are saved together before it returns.
 */
package com.solrino.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtil {

	private static final String NAME = "solrino";
	private static SharedPreferencesUtil instance = new SharedPreferencesUtil();

	public static SharedPreferencesUtil getinstance() {
		return instance;
	}

	public void SetStringSharedPreferences(Context context, Map<String, String> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/**
	 * 没有保存过时返回""
	 */
	public String GetStringSharedPreferences(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
