/*
 * Application subclass that exposes its running instance statically, keeps the logged-in name in
 * memory, and reads the saved token from shared preferences each time it is asked.
 */
package com.solrino.global;

import android.app.Application;

import com.solrino.utils.SharedPreferencesUtil;

public class App extends Application {

	/**
	 * Null until onCreate runs, so getInstance() returns null before then.
	 */
	private static App instance;

	/**
	 * 登录的用户名，每个请求都带上它
	 */
	private String name;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 登录时保存的令牌
	 */
	public String getToken() {
		return SharedPreferencesUtil.getinstance().GetStringSharedPreferences(this, "token");
	}
}
