/*
 * Base screen for the app's activities, handling window setup and view wiring. onCreate makes the
 * window untitled, fullscreen and landscape, then inflates getLayoutResId. It binds each
 * View-typed field of the concrete class to the view whose R.id name equals the field name, and
 * makes the activity that view's click listener. It then calls whenActivityInitialized, so
 * subclasses can use their bound fields there and handle taps by overriding onClick. Back asks for
 * confirmation, then deletes the image directory and kills the process.
 */
package com.solrino.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.solrino.global.FileConfig;
import com.solrino.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends Activity implements
		View.OnClickListener {

	public BaseActivity() {

	}

	/**
	 * Only fields declared by the runtime class are scanned, not inherited ones. For a field named
	 * login_bt, the int in R.id.login_bt is read, the field is set to findViewById of it, and
	 * setOnClickListener is invoked with the activity. Any failure for one field, such as no
	 * matching id or the id class not loading, leaves that field unset and moves on to the next.
	 */
	private final void initialAllViewOfActivityInstance(BaseActivity instance) {

		Class<?> classBaseActivity = instance.getClass();

		String packageNameOfApplication = this.getPackageName();
		Log.e(packageNameOfApplication, packageNameOfApplication);

		Class<?> classId = null;
		try {
			// The nested id class is loaded by the application package name, so the layout ids
			// must be generated in that package.
			classId = Class.forName(packageNameOfApplication + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Field[] allFieldsOfActivityInstance = classBaseActivity
				.getDeclaredFields();
		for (Field field : allFieldsOfActivityInstance) {
			if (View.class.isAssignableFrom(field.getType())) {
				// is a member variable of the activity instance and the
				// variable's data type is subclass of View
				try {
					int idValue = classId.getField(field.getName()).getInt(
							instance);
					field.setAccessible(true);
					field.set(instance, getActivity().findViewById(idValue));

					// 自动设置该view的点击事件监听器
					Method methodSetOnClickListener = View.class.getMethod(
							"setOnClickListener",
							View.OnClickListener.class);
					methodSetOnClickListener.invoke(field.get(instance),getActivity());
					
				} catch (Exception e) {
				}
				
			}
		}

	}

	/**
	 * 子类完成ui初始化后的其他初始化操作
	 */
	protected abstract void whenActivityInitialized();

	/**
	 * 子类实现 <b>抽象方法</b> getActivity()
	 */
	protected abstract BaseActivity getActivity();

	/**
	 * 子类实现 <b>抽象方法</b> 获得子类要显示的LayoutResId
	 * 
	 * @return
	 */
	protected abstract int getLayoutResId();

	protected String getTag(){
		if(getActivity()==null)
			throw new RuntimeException("子类没有实现抽象方法 getActivity()");
		
		return getActivity().getClass().getSimpleName();
	}
	
	/**
	 * The content view must be set before binding, since findViewById only searches the inflated
	 * layout.
	 */
	private void initialization() {
		getActivity().setContentView(getLayoutResId());
		initialAllViewOfActivityInstance(getActivity());
		whenActivityInitialized();
	}

	@Override
	public void onClick(View v) {

	}

	// 去掉头部
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 隐藏软键盘，并随键盘调整布局大小
			getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			this.initialization();

			super.onCreate(savedInstanceState);
		}
		
		@Override
		protected void onResume() {
			MobclickAgent.onPageStart("klsl");
			MobclickAgent.onResume(this);
			super.onResume();
		}
		@Override
		protected void onPause() {
			MobclickAgent.onPageEnd("klsl");
			MobclickAgent.onPause(this);
			
			super.onPause();
		}
		
		public void onBackPressed() {
			new AlertDialog.Builder(this).setTitle("真的要离开？")
			        .setMessage("你确定要离开")
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                    	// The files under FileConfig.PATH_IMG are removed before
			                    	// killProcess, because nothing after that call runs.
			                    	File delfile = new File(FileConfig.PATH_IMG+"/");
			                    	FileUtils.deleteAllFiles(delfile);
			                    	android.os.Process.killProcess(android.os.Process.myPid());
			                    }
			                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                    }
			                }).show();
			    }


}
