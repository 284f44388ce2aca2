/*
 * Runs at start-up: it stores the screen size and density in ComDisplay, sets FileConfig's root
 * under external storage and creates the cache, download and image folders. It then shows a
 * network-unavailable prompt when offline, or hands off to UpdateManager's update check when
 * online.
 */
package com.solrino.activity;

import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.solrino.R;
import com.solrino.global.ComDisplay;
import com.solrino.global.FileConfig;
import com.solrino.network.NetworkUtils;
import com.solrino.utils.FileUtils;
import com.solrino.utils.PromptUtils;
import com.solrino.utils.UpdateManager;

public class SplashActivity extends BaseActivity {

	public void onClick(View v) {
		
	}

	protected BaseActivity getActivity() {
		return this;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void whenActivityInitialized() {
		
		// 记录屏幕尺寸信息
		recordDisplay();
		
		// Sets FileConfig's root before its folders are created, so the three paths are read after
		// setPathRoot.
		initial();
		
		// 网络可用
		boolean networkState = NetworkUtils.checkNetworkAvailable(getActivity());

		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", true);
		} else {
			// The update check runs only when the network is available.
			UpdateManager.getInstance().checkForUpdates(getActivity());
		}

	
	}

	private void initial() {
		// The root sits under the external storage directory and ends with this app's package
		// name.
		FileConfig.setPathRoot(Environment.getExternalStorageDirectory()
				+ "/youxinpai/" + getPackageName());
		
		FileUtils.createDir(FileConfig.PATH_CACHE);
		FileUtils.createDir(FileConfig.PATH_DOWNLOAD);
		FileUtils.createDir(FileConfig.PATH_IMG);
		
	}
	
private void recordDisplay() {

		
		// 获取新的屏幕宽高dpi
		DisplayMetrics metric = new DisplayMetrics();
		// Fills metric from the default display; width and height are in pixels.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ComDisplay.width = metric.widthPixels; // 屏幕宽度（像素）
		ComDisplay.height = metric.heightPixels; // 屏幕高度（像素）
		ComDisplay.density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		ComDisplay.densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		System.out.println(ComDisplay.width + "屏幕宽度（像素） ");
		System.out.println(ComDisplay.height + "屏幕高度（像素）  ");
		System.out.println(ComDisplay.density + "屏幕密度（0.75 / 1.0 / 1.5） ");
		System.out.println(ComDisplay.densityDpi + "屏幕密度DPI（120 / 160 / 240 ");
	}
	

}
