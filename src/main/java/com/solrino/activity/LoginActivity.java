/*
 * Login screen. The name and password are posted to UrlConfig.LOGIN by a background
 * HttpSendPostThread, and the reply comes back as a Message to the handler. The handler dismisses
 * the spinner and toasts for the "error" and "500" replies. Otherwise it reads the JSON code,
 * saving the returned token and opening MainActivity for codes 0 and 30. The last user name is
 * kept in the "UserInfo" preferences and refilled on open, and the view fields are filled by
 * BaseActivity matching their names to layout ids.
 */
package com.solrino.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.R;
import com.solrino.global.App;
import com.solrino.global.UrlConfig;
import com.solrino.network.HttpSendPostThread;
import com.solrino.network.HttpSender;
import com.solrino.network.NetworkUtils;
import com.solrino.network.impl.SimpleHttpSenderImpl;
import com.solrino.utils.Facade;
import com.solrino.utils.FileUtils;
import com.solrino.utils.PromptUtils;
import com.solrino.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	// 用户名
	private EditText login_user_et;
	// 密码
	private EditText login_pass_et;
	// 登陆按钮
	private Button login_bt;
	// 版本号
	private TextView versionTv;
	
	// 网络访问工具类
	private HttpSender httpSender;
	// 存储该用户的信息
	private SharedPreferences sp;
	/**
	 * Created in whenActivityInitialized and dismissed in handleMessage.
	 */
	private ProgressDialog pd;
	
	private String token;
	
	/**
	 * msg.obj is the reply text and is used through toString before any check, so a reply message
	 * with no obj would throw here.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// 关掉进度条
			pd.dismiss();
			if (msg.obj.toString().equals("error")) {
				Toast.makeText(LoginActivity.this, "网络请求异常，请检查网络状态后重新登录",
						Toast.LENGTH_SHORT).show();
			} 
			else if(msg.obj.toString().equals("500")){
				Toast.makeText(LoginActivity.this, "服务器访问超时，请检查网络状态后重新登录！",
						Toast.LENGTH_SHORT).show();
			}
			else {
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					// optInt returns 0 when "code" is missing or not a number, so such a reply
					// takes the same path as code 0.
					int result = json.optInt("code");
					switch (result) {
					// Codes 0 and 30 differ only in the "tag" extra (0 or 30) sent to
					// MainActivity. Both store json "data" as "token" before UrlConfig.setTOKEN is
					// called, and both finish this screen so back does not return to it.
					case 0:
						//交易顾问
						Map<String, String> map = new HashMap<String, String>();
						map.put("token", json.optString("data"));
						SharedPreferencesUtil.getinstance().SetStringSharedPreferences(getActivity(), map);
						
						UrlConfig.setTOKEN();
						
						Toast.makeText(LoginActivity.this, json.optString("message"), Toast.LENGTH_SHORT)
								.show();
						Intent toMain = new Intent(getActivity(),
								MainActivity.class);
						toMain.putExtra("tag", 0);
						startActivity(toMain);
						LoginActivity.this.finish();

						break;
					case 30:
						//交易专员
						Map<String, String> map_TradeCommissioner = new HashMap<String, String>();
						map_TradeCommissioner.put("token", json.optString("data"));
						SharedPreferencesUtil.getinstance().SetStringSharedPreferences(getActivity(), map_TradeCommissioner);
						
						UrlConfig.setTOKEN();
						
						Toast.makeText(LoginActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
						
						Intent toMain_TradeCommissioner = new Intent(getActivity(), MainActivity.class);
						toMain_TradeCommissioner.putExtra("tag", 30);
						startActivity(toMain_TradeCommissioner);
						LoginActivity.this.finish();
						break;
					default:
						// 登陆失败
						Toast.makeText(LoginActivity.this,
								json.optString("message"), Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					PromptUtils.showToast(getActivity(), "数据获取失败！");
				}
			}

			// This log line runs for every reply, including the error strings and replies that
			// failed to parse.
			FileUtils.save_UploadLogFinal(Facade.LogPath, "登陆result-->"
					+ msg.obj.toString());
		}
	};
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt:
			String userStr = login_user_et.getText().toString().trim();
			String passStr = login_pass_et.getText().toString().trim();

			// The name is committed before the request, whether or not login succeeds, so
			// whenActivityInitialized refills it next time.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("userName", userStr);
			editor.commit();

			urlLogin(userStr, passStr, "");
			break;

		default:
			break;
		}
	}

	@Override
	protected BaseActivity getActivity() {
		return LoginActivity.this;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_login;
	}

	@Override
	protected void whenActivityInitialized() {
		// Called after BaseActivity's reflective binding, so login_user_et and versionTv are
		// already set here.
		login_bt = (Button) this.findViewById(R.id.login_bt);
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String temUser = sp.getString("userName", "");

		token = SharedPreferencesUtil.getinstance().GetStringSharedPreferences(this, "token");

		if (!temUser.equals("")) {
			login_user_et.setText(temUser);
		}
		// When the package info cannot be read, getVersionName throws and the fallback text is
		// shown instead.
		try {
			versionTv.setText(getVersionName());
		} catch (Exception e) {
			versionTv.setText("暂时无法获取");
			e.printStackTrace();
		}
	
		httpSender = new SimpleHttpSenderImpl(getActivity());
		// pd is created here because urlLogin shows it and handleMessage dismisses it. Being
		// non-cancellable, it stays up until a reply is handled.
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false);
	}

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0表示不附加额外标志
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	private void urlLogin(String username, String password, String token) {
		// 判断网络是否可用
		boolean networkState = NetworkUtils.checkNetworkAvailable(getActivity());
		// With no network only a dialog appears: no thread starts and pd is not shown, so there is
		// nothing for the handler to dismiss.
		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			pd.show();
			HashMap<String, Object> parm = new HashMap<String, Object>();
			parm.put("name", username);
			parm.put("pwd", password);
			parm.put("token", token);
			App.getInstance().setName(username);
			
			HttpSendPostThread postThread = new HttpSendPostThread(handler);
			postThread.setWhat(0);
			postThread.setParm(parm);
			postThread.setUrl(UrlConfig.LOGIN);
			postThread.start();

			// 日志中不记录密码
			HashMap<String, Object> logParm = new HashMap<String, Object>(parm);
			logParm.remove("pwd");
			FileUtils.save_UploadLogFinal(Facade.LogPath, "登陆参数-->"
					+ logParm.toString());
		}
	}

}
