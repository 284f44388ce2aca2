/*
 * Runs the startup version check: checkForUpdates posts to the version URL through
 * HttpSendPostThread, and its Handler compares the reply's version with the installed one. A newer
 * version leads to a non-cancelable dialog; choosing update downloads the APK with a progress
 * dialog and opens the installer. Declining, a failed check, a failed download or an equal or
 * older version all end at toLogin, which starts the login screen and finishes the calling
 * activity.
 */
package com.solrino.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solrino.activity.LoginActivity;
import com.solrino.global.FileConfig;
import com.solrino.global.HttpStatusCode;
import com.solrino.global.UrlConfig;
import com.solrino.network.DownloadCallback;
import com.solrino.network.HttpSendPostThread;
import com.solrino.network.impl.HttpDownloaderImpl;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdateManager {

	private static UpdateManager instance = new UpdateManager();

	public static UpdateManager getInstance() {
		return instance;
	}

	/**
	 * 向服务器查询最新版本；有新版本时提示下载安装，否则（或查询失败）进入登录页
	 */
	public void checkForUpdates(final Activity activity) {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		HttpSendPostThread postThread = new HttpSendPostThread(new Handler() {
			public void handleMessage(Message msg) {
				try {
					// The reply must be JSON with a data object holding versionName and url; a
					// missing key, bad JSON, a null reply or an unparsable version throws and
					// falls through to toLogin.
					JSONObject data = new JSONObject(msg.obj.toString()).getJSONObject("data");
					String versionName = data.getString("versionName");
					String installed = activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
					if (isNewer(versionName, installed)) {
						showUpdateDialog(activity, versionName, data.getString("url"));
						// Returning here is the only path that skips toLogin; the dialog's buttons
						// take over.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				toLogin(activity);
			}
		});
		// The version query sends no parameters.
		postThread.setParm(new HashMap<String, Object>());
		postThread.setUrl(UrlConfig.GET_VERSION);
		postThread.start();
	}

	/**
	 * 逐段比较版本号，如1.10比1.9新
	 */
	private boolean isNewer(String newest, String installed) {
		// Missing segments count as 0, so 1.2 against 1.2.0 is equal and gives false; a
		// non-numeric segment throws NumberFormatException.
		String[] a = newest.split("\\.");
		String[] b = installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private void showUpdateDialog(final Activity activity, String versionName, final String url) {
		// The file name carries the new version, so each version downloads to its own file.
		final File apk = new File(FileConfig.PATH_DOWNLOAD, "solrino_" + versionName + ".apk");
		// Not cancelable, so the user must pick one of the two buttons and the flow always
		// continues.
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + versionName)
				.setMessage("是否下载并安装新版本？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(activity, url, apk);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						toLogin(activity);
					}
				}).setCancelable(false).show();
	}

	private void download(final Activity activity, String url, final File apk) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载");
		pd.setMax(100);
		pd.setCancelable(false);
		pd.show();
		// Created on the thread running the click listener, so progress updates are applied on the
		// UI thread.
		final Handler handler = new Handler();
		new HttpDownloaderImpl().download(url, FileConfig.PATH_DOWNLOAD, apk.getName(), new DownloadCallback() {
			// 回调来自工作线程：状态码、已下载字节数、总字节数
			public void download(final int code, final int downloaded, final int total) {
				handler.post(new Runnable() {
					public void run() {
						switch (code) {
						case HttpStatusCode.CODE_DOWNLOAD_BEGIN:
						case HttpStatusCode.CODE_DOWNLOADING:
							// Multiplying as long avoids int overflow for files over 21,474,836
							// bytes. Example: 5,000,000 of 20,000,000 bytes gives 25.
							pd.setProgress((int) (downloaded * 100L / total));
							break;
						case HttpStatusCode.CODE_DOWNLOAD_FINISH:
							pd.dismiss();
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// The installer starts in a new task, and this activity then finishes.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(install);
							activity.finish();
							break;
						case HttpStatusCode.CODE_ERROR:
							pd.dismiss();
							PromptUtils.showToast(activity.getApplicationContext(), "新版本下载失败");
							// A failed download still continues to the login screen.
							toLogin(activity);
							break;
						}
					}
				});
			}
		});
	}

	private void toLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
