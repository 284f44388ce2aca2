/*
 * Shows the user's car records in two paged tabs, not-submitted (type 2) and submitted (type 3),
 * and lets the user upload a brand, series, type, VIN, plate and deal-time record. Tab clicks, the
 * refresh button and the pull-to-refresh callbacks reset or advance comPageIndex, itemIndex and
 * isCleanBl, then call getListData or getListData_Al. Those post the page request on an
 * HttpSendPostThread whose reply reaches handler, which dismisses pd, ends both refresh animations
 * and passes what-0 replies to handleListData to fill the list behind the adapter. The car type
 * dialog uploads through CarBrandAndSeriessendToNet, and m_handler only toasts that reply.
 * whenActivityInitialized must run first, because it creates pd, the first data list and the
 * adapter.
 */
package com.solrino.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrino.R;
import com.solrino.adapters.NotSubmitListAdapter;
import com.solrino.global.App;
import com.solrino.global.FileConfig;
import com.solrino.global.HttpStatusCode;
import com.solrino.global.PullToRefreshView;
import com.solrino.global.UrlConfig;
import com.solrino.models.CarTypeInfo;
import com.solrino.models.CarTypeStoreInfo;
import com.solrino.models.CarTypeView;
import com.solrino.models.ResultInfo;
import com.solrino.network.HttpSendPostThread;
import com.solrino.network.HttpSender;
import com.solrino.network.NetworkUtils;
import com.solrino.network.impl.SimpleHttpSenderImpl;
import com.solrino.utils.Facade;
import com.solrino.utils.FileUtils;
import com.solrino.utils.JSONUtils;
import com.solrino.utils.PromptUtils;
import com.solrino.utils.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AbsListView.OnScrollListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Rows shown by the adapter, one map per record keyed id, carID, oldCarType, oldVIN, oldCarNo,
	 * time, status, BargainKinds and tab; initView replaces it with a new list each time it runs.
	 */
	private ArrayList<Map<String, Object>> data;
	private ProgressDialog pd;

	private EditText carno_editText;
	private Button quitBtn, refresh_btn, alreadyupload_btn;
	private ListView listView1;
	private PullToRefreshView prv_list;
	/**
	 * Sent as PageSize and also used as the divisor for the page estimate in handleListData.
	 */
	private int comPageSize = 10;
	private boolean isRefreshFootBl = true;
	/**
	 * Both list requests are sent only while this is true.
	 */
	private boolean isCanRequestBl = true;

	/**
	 * Intent that started this activity; its "tag" extra decides whether the car type entry is
	 * visible and is copied into every row and into the upload screen intent.
	 */
	private Intent fromLogin;

	private HttpSender httpSender;
	private NotSubmitListAdapter adapter;
    
	private TextView tv_bargainkinds, tv_camera, tv_action, tv_notready, tv_already;

	/**
	 * Taken from a completed CarTypeView and handed to the next one built; carTypeInfo supplies
	 * the ids and fields that CarBrandAndSeriessendToNet sends.
	 */
	private CarTypeStoreInfo carTypeStoreInfo;
	private CarTypeInfo carTypeInfo;
	private static final int ERROR = 0x3;
	private static final int FAILED = 0x4;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quitBtn:
			new AlertDialog.Builder(this)
					.setTitle("真的要离开?")
					.setMessage("你确定要离开")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Removes the files under FileConfig.PATH_IMG, then kills the
									// app's own process instead of finishing the activity.
									File root = new File(FileConfig.PATH_IMG
											+ "/");
									FileUtils.deleteAllFiles(root);

									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;

		case R.id.tv_notready:// 未提交
			tv_notready.setText(Html.fromHtml("<u>未提交列表</u>"));
			tv_already.setText("已提交列表");
			// Switching to type 2 lets initView build a fresh list and adapter, attach the row
			// click and request page 1.
			type = 2;

			tv_action.setText("操作");
			tv_action.setTextSize(20);
			data.clear();
			// Paging and row numbering restart, so the first row of the new tab is numbered 1.
			comPageIndex = 1;
			itemIndex = 0;
			initView();
			break;
		case R.id.tv_already:// 已提交
			tv_already.setText(Html.fromHtml("<u>已提交列表</u>"));
			tv_notready.setText("未提交列表");
			type = 3;

			tv_action.setText("旧车成交方式");
			tv_action.setTextSize(20);

			data.clear();
			comPageIndex = 1;
			itemIndex = 0;
			// Hands the adapter the emptied list so old rows vanish before the reply arrives.
			adapter.setData(data, type);

			// Submitted rows cannot be clicked; only the not-submitted list opens the upload
			// screen.
			listView1.setEnabled(false);

			getListData_Al(comPageSize, comPageIndex);
			break;
		case R.id.tv_camera:// 车型车系
			final CarTypeView carTypeView = new CarTypeView(
					MainActivity.this, carTypeStoreInfo, false);
			new AlertDialog.Builder(MainActivity.this)
			.setView(carTypeView.getView())
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Fields are checked in order VIN, plate, deal time; the first empty
							// one shows a toast through check and keeps the dialog open.
							if (carTypeView.isComplete) {
								carTypeStoreInfo = carTypeView.carTypeStoreInfo;
								carTypeInfo = carTypeView.carTypeInfo;
								CarTypeInfo cti = carTypeView.getCarTypeInfo();
								if (cti.getCarIdentityNumber() == null
										|| cti.getCarIdentityNumber().equals("")) {
									check(dialog, "VIN码未填写!");
								}else if (cti.getLicenseNumber() == null || cti.getLicenseNumber().equals("")) {
									check(dialog, "车牌号未填写!");
								}
								else if (cti.getBargainTime() == null || cti.getBargainTime().equals("")) {
									check(dialog, "成交时间未填写!");
								}
								else if (!"".equals(cti.getBargainTime())
										&& !"".equals(cti.getLicenseNumber())
										&& !"".equals(cti.getCarIdentityNumber())) {
									// 上报厂商，型号
									// 网络可用
									boolean networkState = NetworkUtils
											.checkNetworkAvailable(MainActivity.this.getActivity());

									// When offline, a prompt is shown and the dialog is neither
									// dismissed nor changed.
									if (!networkState) {
										PromptUtils
												.showDialog(
														MainActivity.this
																.getActivity(),
														"提示", "网络不可用！", false);
									} else {
										try {
											// 用反射将mShowing设为true，使对话框可以正常关闭
											Field field = dialog.getClass()
													.getSuperclass()
													.getDeclaredField("mShowing");

											field.setAccessible(true);

											// Puts mShowing back to true, so the dismiss below
											// closes the dialog even after an earlier press left
											// it false through check.
											field.set(dialog, true);
											// The upload starts before the dialog closes; its
											// reply goes to m_handler.
											CarBrandAndSeriessendToNet(dialog);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Runs even when the reflection or the upload threw, since
										// the catch only prints.
										dialog.dismiss();
									}
								}

							} else {
								check(dialog, "请选择车型车系!");
							}

						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						// Cancel also restores mShowing before dismissing, so it closes the dialog
						// after a failed OK press.
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								Field field = dialog.getClass()
										.getSuperclass()
										.getDeclaredField("mShowing");

								field.setAccessible(true);

								// 将mShowing变量设为true，使对话框可以正常关闭

								field.set(dialog, true);

							} catch (Exception e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}).show();
	
	
			break;
		// Reloads page 1 of the current tab, clearing the shown rows at once.
		case R.id.refresh_btn:
			comPageIndex = 1;
			itemIndex = 0;
			isCleanBl = true;
			data.clear();
			adapter.setData(data, type);
			if (type == 2) {
				getListData(comPageSize, comPageIndex);
			} else if (type == 3) {
				getListData_Al(comPageSize, comPageIndex);
			}
			break;
		}
	}

	/**
	 * Builds the upload parameters from carTypeInfo and posts them; ids that are not numeric make
	 * parseInt throw, which the caller's catch prints, and then the dialog still closes.
	 */
	private void CarBrandAndSeriessendToNet(DialogInterface dialog) {
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());

		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			pd.show();
			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("BrandId", Integer.parseInt(carTypeInfo
					.getCarBrandId()));
			params.put("CarSerialId", Integer.parseInt(carTypeInfo
					.getCarSerieId()));
			// CarTypeId is filled from the producer id field.
			params.put("CarTypeId", Integer.parseInt(carTypeInfo
					.getCarProducerId()));
			params.put("CarIdentityNumber", carTypeInfo
					.getCarIdentityNumber());
			params.put("LicenseNumber", carTypeInfo.getLicenseNumber());
			params.put("BargainTime", carTypeInfo.getBargainTime());

			// The token comes from App here, while the list requests read it from
			// SharedPreferences.
			params.put("token", App.getInstance().getToken());
			params.put("name", App.getInstance().getName());

			// 输出参数时不包含令牌
			HashMap<String, Object> logParams = new HashMap<String, Object>(params);
			logParams.remove("token");
			System.out.println("PARAMS:::" + logParams.toString());

			HttpSendPostThread postThread = new HttpSendPostThread(
					m_handler);
			// m_handler ignores what and routes by the code inside the reply body.
			postThread.setWhat(0);
			postThread.setParm(params);
			postThread.setUrl(UrlConfig.C_uploadList);
			postThread.start();
		}
	}

	/**
	 * 提示未填写的项目，并使对话框保持显示
	 *
	 * @param dialog
	 */
	private void check(DialogInterface dialog, String text) {
		try {
			// Reads mShowing declared on the dialog's superclass; with it false, the dismiss that
			// follows a button click treats the dialog as already closed, so it stays up until a
			// later handler sets it back to true.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");

			field.setAccessible(true);

			// 将mShowing变量设为false，表示对话框已关闭

			field.set(dialog, false);
			PromptUtils.showToast(getActivity(), text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Supplies this activity wherever the helpers need a BaseActivity.
	 */
	protected BaseActivity getActivity() {
		return this;

	}

	/**
	 * Running row number shown in each item; it grows by one per row received and is reset to 0 on
	 * a header refresh, the refresh button or a tab switch.
	 */
	private int itemIndex = 0;

	/**
	 * Requests one page of the not-submitted list; when offline it only shows a prompt and sends
	 * nothing.
	 */
	private void getListData(int pageSize, int pageIndex) {
		// 网络可用
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());

		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			if (isCanRequestBl) {
				// 请求参数：分页信息、旧车牌号、用户令牌和用户名
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("PageSize", pageSize);
				params.put("PageIndex", pageIndex);
				// The plate filter comes from carno_editText; empty text sends an empty string.
				params.put("oldcarplate", carno_editText.getText()
						.toString());
				params.put("token", SharedPreferencesUtil.getinstance()
						.GetStringSharedPreferences(this, "token"));
				params.put("name", App.getInstance().getName());
				// 展示进度条
				pd.show();
				HttpSendPostThread postThread = new HttpSendPostThread(handler);
				postThread.setWhat(0);
				postThread.setParm(params);
				postThread.setUrl(UrlConfig.GETNOSUBMIT_LIST);
				postThread.start();

				// 日志中不记录令牌
				HashMap<String, Object> logParams = new HashMap<String, Object>(params);
				logParams.remove("token");
				// Only this list request is written to the log file; getListData_Al writes
				// nothing.
				FileUtils.save_UploadLogFinal(Facade.LogPath, "首页参数-->"+logParams.toString());
			}
		}
	}

	/**
	 * Same request as getListData, sent to UrlConfig.ALREADYUPLOAD and without the log line.
	 */
	private void getListData_Al(int pageSize, int pageIndex) {
		// 网络可用
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());

		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			if (isCanRequestBl) {
				// 请求参数：分页信息、旧车牌号、用户令牌和用户名
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("PageSize", pageSize);
				params.put("PageIndex", pageIndex);
				params.put("oldcarplate", carno_editText.getText()
						.toString());
				params.put("token", SharedPreferencesUtil.getinstance()
						.GetStringSharedPreferences(this, "token"));
				params.put("name", App.getInstance().getName());
				// 展示进度条
				pd.show();
				HttpSendPostThread postThread = new HttpSendPostThread(handler);
				postThread.setWhat(0);
				postThread.setParm(params);
				postThread.setUrl(UrlConfig.ALREADYUPLOAD);
				postThread.start();
			}
		}
	}

	/**
	 * One-based page number sent as PageIndex; a footer refresh adds one, and every reload sets it
	 * back to 1.
	 */
	private int comPageIndex = 1;
	/**
	 * Page estimate stored by handleListData from the reply's allsize.
	 */
	private int maxItemIndex = 0;
	/**
	 * Header refresh and the refresh button set this to true and a footer refresh sets it to
	 * false; tab switches leave it as it was.
	 */
	private boolean isCleanBl = true;

	/**
	 * Reads a list reply into data; only a success code is parsed, and a JSONException, for
	 * example a missing allsize, is printed and skips the adapter refresh.
	 */
	private void handleListData(JSONObject object) {

		try {

			// Any other code leaves the rows as they are and only refreshes the adapter.
			if (JSONUtils.getInt(object, "code") == HttpStatusCode.CODE_SUCCESS) {

				JSONObject dataObject = JSONUtils.getJSONObject(object,
						"data");
				int allsize = dataObject.getInt("allsize");
				// Integer page estimate with comPageSize (10) per page, for example allsize 25 gives
				// 25/10+1 = 3 and allsize 20 gives 3 as well.
				maxItemIndex = allsize / comPageSize + 1;
	
				JSONArray array = JSONUtils.getJSONArray(dataObject,
						"resultlist");
				int arrayLength = array.length();
				// An empty page keeps the rows already held and only tells the user everything is
				// loaded.
				if(arrayLength>0){

					
					// isCleanBl is true on the reload paths, so page 1 replaces the rows held; a
					// footer refresh leaves it false, so the next page is added below them.
					if (isCleanBl) {
						data.clear();
					}
	
					for (int i = 0; i < array.length(); i++) {
						// Numbering carries across pages, so after 10 rows the second page gets
						// ids 11 to 20.
						itemIndex++;
	
						JSONObject obj = (JSONObject) array.get(i);
	
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", itemIndex + "");
						map.put("carID", JSONUtils.getString(obj,
								"OldCarSourceID"));
						map.put("oldCarType", JSONUtils
								.getString(obj, "OldCarType"));
						map.put("oldVIN", JSONUtils.getString(obj,
								"OldCarVin"));
						map.put("oldCarNo", JSONUtils.getString(obj,
								"OldCarPNumber"));
						map.put("time", JSONUtils.getString(obj, "BargainTime"));
						map.put("status", JSONUtils.getInt(obj, "Status"));
						map.put("BargainKinds", JSONUtils.getInt(obj, "BargainKinds"));
						map.put("tab", fromLogin.getIntExtra("tag", 0));
						data.add(map);
					}
				}else{
					Toast.makeText(getActivity(), "所有数据加载完毕!", Toast.LENGTH_SHORT).show();
				}

			}

			// The adapter shares the data list, which is changed in place, so it must be told to
			// redraw.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Set to 1 until whenActivityInitialized sets it to 2; 2 selects the not-submitted URL and
	 * adapter mode, 3 the submitted ones.
	 */
	private int type = 1;// 已提交和未提交列表的类型

	/**
	 * Builds a new data list and adapter each call, so rows held before are dropped; for type 2 it
	 * attaches the row click and loads page 1, and for type 3 it only disables the list.
	 */
	private void initView() {

		data = new ArrayList<Map<String, Object>>();
		adapter = new NotSubmitListAdapter(this, data,
				R.layout.notsubmititem, new String[] {}, new int[] {});
		httpSender = new SimpleHttpSenderImpl(this);
		listView1.setVisibility(View.VISIBLE);

		listView1.setAdapter(adapter);

		listView1.setOnScrollListener(this);

		if (type == 2) {
			listView1.setEnabled(true);
			// A row click opens UploadPictrueActivity with the record id and deal kind, then
			// finishes this activity.
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 提交图片请求
					Intent toPicIntent = new Intent(getActivity(),
							UploadPictrueActivity.class);

					toPicIntent.putExtra("t", true);
					toPicIntent.putExtra("tab", fromLogin.getIntExtra("tag",
							0));
					// The id and deal kind are stored in the row map as objects and are passed on
					// as strings.
					toPicIntent.putExtra("CarSourceID", data.get(position)
							.get("carID").toString());
					toPicIntent.putExtra("BargainKinds",
							data.get(position).get("BargainKinds").toString());
					MainActivity.this.startActivity(toPicIntent);
					MainActivity.this.finish();

				}
			});

			adapter.setData(data, type);
			getListData(comPageSize, comPageIndex);
		} else if (type == 3) {
			listView1.setEnabled(false);
		}

	}

	// 上拉加载更多执行的方法
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the next page, which handleListData appends below the rows held, with numbering
		// continuing.
		comPageIndex++;
		isCleanBl = false;
		if (type == 2) {
			getListData(comPageSize, comPageIndex);
		} else if (type == 3) {
			getListData_Al(comPageSize, comPageIndex);
		}
	}

	// 下拉刷新执行的方法
	public void onHeaderRefresh(PullToRefreshView view) {
		// Clears rows and numbering before page 1 is requested again.
		data.clear();
		comPageIndex = 1;
		itemIndex = 0;
		isCleanBl = true;
		if (type == 2) {
			getListData(comPageSize, comPageIndex);
		} else if (type == 3) {
			getListData_Al(comPageSize, comPageIndex);
		}
	}

	/**
	 * Empty; required by AbsListView.OnScrollListener, as is onScroll.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	@Override
	protected void whenActivityInitialized() {
		// Tag 0 or -1 hides the car type entry and 30 shows it; any other value keeps the layout's
		// own visibility.
		fromLogin = getIntent();
		if (fromLogin.getIntExtra("tag", 0) == 0) {
			tv_camera.setVisibility(View.GONE);
		} else if (fromLogin.getIntExtra("tag", 0) == -1) {
			tv_camera.setVisibility(View.GONE);
		}
		else if (fromLogin.getIntExtra("tag", 0) == 30) {
			tv_camera.setVisibility(View.VISIBLE);
		}
		// Every request shows pd and both handlers dismiss it.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(false); // 设置点击屏幕不会消失
		// Type must be 2 before initView runs, so the first load is the not-submitted list.
		type = 2;
		tv_notready.setText(Html.fromHtml("<u>未提交列表</u>"));
		tv_already.setText("已提交列表");
		initView();
		prv_list.setOnFooterRefreshListener(this);
		prv_list.setOnHeaderRefreshListener(this);
	}

	/**
	 * Receives list replies; the thread's "error" and "500" strings are checked first, then
	 * msg.what picks a toast or, for 0, parsing of the body.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			prv_list.onFooterRefreshComplete();
			prv_list.onHeaderRefreshComplete();
			// msg.obj is read with toString on every path, including the log line at the end.
			if (msg.obj.toString().equals("error")) {
				Toast.makeText(MainActivity.this, "网络请求异常，请检查网络状态后重新登录！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("500")) {
				Toast.makeText(MainActivity.this, "服务器访问超时，请检查网络状态后重新登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				switch (msg.what) {
				case -1:
					Toast.makeText(MainActivity.this, "请求异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(MainActivity.this, "无此方法", Toast.LENGTH_SHORT)
							.show();
					break;
				case 4:
					Toast.makeText(MainActivity.this, "参数错误", Toast.LENGTH_SHORT)
							.show();
					break;
				case 6:
					Toast.makeText(MainActivity.this, "登录超时", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(MainActivity.this, "拒绝访问", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					try {
						System.out.println("msg.obj::::" + msg.obj);
						// A body that is not valid JSON is printed and leaves the list unchanged.
						JSONObject obj = new JSONObject(msg.obj.toString());
						handleListData(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
			
			// Every reply, errors included, is appended to the log file for both lists.
			FileUtils.save_UploadLogFinal(Facade.LogPath, "首页result-->"+msg.obj.toString());
		}
	};

	/**
	 * Receives the upload reply and only shows its outcome; pd and both refresh animations are
	 * cleared first, as in handler.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			prv_list.onHeaderRefreshComplete();
			prv_list.onFooterRefreshComplete();

			if (msg.obj.toString().equals("error")) {
				Toast.makeText(MainActivity.this, "网络请求异常，请检查网络状态后重新登录！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("500")) {
				Toast.makeText(MainActivity.this, "服务器访问超时，请检查网络状态后重新登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				Gson gson = new Gson();
				// Unlike handler, this routes by the code inside the reply body, which is parsed
				// as a ResultInfo. A body that is not one is a failed request.
				ResultInfo resultInfo = null;
				try {
					resultInfo = gson.fromJson((String) msg.obj, ResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A body Gson cannot parse, or one that parses to null, is treated as CODE_ERROR.
				switch (resultInfo == null ? HttpStatusCode.CODE_ERROR : resultInfo.getCode()) {
				case HttpStatusCode.CODE_ERROR:
					Toast.makeText(MainActivity.this, "请求异常", Toast.LENGTH_SHORT)
							.show();
					break;
				case HttpStatusCode.CODE_NOPUBLIC:
					Toast.makeText(MainActivity.this, "无此方法", Toast.LENGTH_SHORT)
							.show();
					break;
				case HttpStatusCode.CODE_FALSEMESSAGE:
					Toast.makeText(MainActivity.this, "参数错误", Toast.LENGTH_SHORT)
							.show();
					break;
				case HttpStatusCode.CODE_CHAOSHI:
					Toast.makeText(MainActivity.this, "登录超时", Toast.LENGTH_SHORT)
							.show();
					break;
				case HttpStatusCode.CODE_REFUSED:
					Toast.makeText(MainActivity.this, "拒绝访问", Toast.LENGTH_SHORT)
							.show();
					break;

				case HttpStatusCode.CODE_FAILD:
					Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_SHORT)
							.show();
					break;
				case HttpStatusCode.CODE_SUCCESS:
					System.out.println("msg.obj::::" + msg.obj);
					Toast.makeText(MainActivity.this,
							resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
					break;
				case HttpStatusCode.CODE_EXCEPTION:
					Toast.makeText(MainActivity.this, "服务异常", Toast.LENGTH_SHORT)
							.show();
					break;
				// Code 7 shows the message sent by the server.
				case 7:
					Toast.makeText(MainActivity.this,
							resultInfo.getMessage(), Toast.LENGTH_SHORT).show();
				default:
					break;
				}
			}

		}
	};
}
