/*
 * Shows twelve fixed photo slots for the record whose id arrives as the "CarSourceID" extra. It
 * lets the user photograph, upload, view, delete and finally submit those photos. On start it
 * fetches the existing picture list through HttpSendPostThread into m_handler, which fills
 * picDataList. Tapping a slot either opens the camera (toCameraOperate, then onActivityResult,
 * imageThumbnails and uploadPicture) or opens a large-view dialog with delete and retake buttons.
 * Every HTTP callback becomes a Message for handler, which updates the slot state on the thread
 * that created it. imageList and picDataList are parallel lists indexed 0 to 11, and conPostion
 * and imagPath carry the current slot and photo file across the camera round trip.
 */
package com.solrino.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.solrino.R;
import com.solrino.global.App;
import com.solrino.global.HttpStatusCode;
import com.solrino.global.UrlConfig;
import com.solrino.models.PicInfoModel;
import com.solrino.models.ResultData;
import com.solrino.network.HttpCallback;
import com.solrino.network.HttpSendPostThread;
import com.solrino.network.HttpSender;
import com.solrino.network.NetworkUtils;
import com.solrino.network.impl.SimpleHttpSenderImpl;
import com.solrino.utils.Facade;
import com.solrino.utils.FileUtils;
import com.solrino.utils.FormFile;
import com.solrino.utils.JSONUtils;
import com.solrino.utils.PromptUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UploadPicActivity extends BaseActivity {

	/**
	 * Message codes that handler switches on; each request passes one of them, and the server
	 * reply is routed back to the matching case.
	 */
	private static final int HANDLEUPLOADPIC = 5;
	
	private static final int CONFIRM=9;
	private static final int SHOW_BIGPIC = 10;
	private static final int DELETEPIC=11;

	private RequestQueue mQueue;
	private ImageLoader imageLoader;

	/**
	 * Transport-level outcomes; handler has no case for these values, so receiving one only
	 * dismisses pd.
	 */
	private static final int ERROR = 3;
	private static final int FAILED = 4;
	private static final int UPPICINFO_NET = 8;
	private static final int REQUEST_PICURL = 6;
	
	/**
	 * Tab index read from the launching intent and handed back to MainActivity as the "tag" extra
	 * whenever this screen leaves.
	 */
	private int tag;
	private Intent int_toMain;

	private ImageView one;
	private ImageView two;
	private ImageView three;
	private ImageView four;
	private ImageView five;
	private ImageView six;
	private ImageView seven;
	private ImageView eight;
	private ImageView nine;
	private ImageView ten;
	private ImageView eleven;
	private ImageView twelve;
	private Bitmap  showViewBitmap;

	/**
	 * Set to 1 once a save has found a photo that was not yet on the server; from then on the back
	 * button asks before discarding.
	 */
	private int dialog_tab;

	/**
	 * These dialogs are built by initPd on every start of this screen.
	 */
	private ProgressDialog pd;
	private ProgressDialog picProgress;
	/**
	 * conPostion is the slot currently being worked on, set by the camera launch, the large-view
	 * dialog and the retry loops, and read when an upload starts.
	 */
	private String carSourceIDStr;
	private int conPostion;

	private Button backBtn;
	private Button uploadBtn;
	private Button savePicBtn;

	private BitmapUtils mBitmapUtils;

	/**
	 * Slot index equals list index in both lists: entry i of imageList shows entry i of
	 * picDataList, so both must keep exactly twelve elements in the same order.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();

	/**
	 * Per slot, url is the local thumbnail path and picUri is the server path; a non-empty url
	 * with an empty picUri marks a photo taken but not yet stored on the server.
	 */
	private List<PicInfoModel> picDataList = new ArrayList<PicInfoModel>();
	
	private HttpSender httpSender;
	/**
	 * listener
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatches on the clicked view id after BaseActivity has handled the click.
		switch (v.getId()) {
		case R.id.backBtn:
			/**
			 * @dialog_tab 用于标识上传失败对话框
			 */
			if (1 == dialog_tab) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示：")
						.setMessage("是否放弃此次操作?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent toMian = new Intent(getActivity(),
												MainActivity.class);
										toMian.putExtra("tag", tag);
										startActivity(toMian);
										finish();
									}
								}).setNegativeButton("取消", null).show();
			} else {
				Intent toMian = new Intent(getActivity(), MainActivity.class);
				toMian.putExtra("tag", tag);
				startActivity(toMian);
				finish();
			}

			break;
		case R.id.savePicBtn:
			boolean networkState = NetworkUtils
					.checkNetworkAvailable(getActivity());
			if (!networkState) {
				PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
				break;
			}
			// Save proceeds only when no slot holds a local-only photo; the first such slot is
			// re-uploaded and redrawn, and the method returns, so each click retries at most one
			// photo.
			for (int i = 0; i < picDataList.size(); i++) {

				if (!picDataList.get(i).getUrl().equals("")
						&& picDataList.get(i).getPicUri().equals("")) {
					PromptUtils.showToast(getActivity(), "由于网络原因,第" + (i + 1)
							+ "张图片没有保存到服务器，请重新点击保存按钮!");
					conPostion = i;
					dialog_tab = 1;
					uploadPicture(picDataList.get(i).getUrl());
					// BitmapFactory rounds inSampleSize down to a power of two, so 6 acts as 4: a
					// 1200x900 thumbnail decodes to 300x225 for the slot view.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 6;
					options.inPurgeable = true;
					options.inInputShareable = true;
					Bitmap bitmap = BitmapFactory.decodeFile(
							picDataList.get(i).getUrl(), options);
					imageList.get(i).setImageBitmap(bitmap);
					return;
				}
			}

			// imgtype -1 makes uploadPicInfoToNet send the whole slot list as "picjson"; the reply
			// is handled under UPPICINFO_NET.
			uploadPicInfoToNet(true, UrlConfig.SUBMINTPIC, UPPICINFO_NET, -1);
			break;
		case R.id.uploadBtn:

			// The same local-only retry as save, but it neither sets dialog_tab nor redraws the
			// slot.
			for (int i = 0; i < picDataList.size(); i++) {
				if (!picDataList.get(i).getUrl().equals("")
						&& picDataList.get(i).getPicUri().equals("")) {
					PromptUtils.showToast(getActivity(), "由于网络原因,第" + (i + 1)
							+ "张图片没有保存到服务器，请重新点击保存按钮!");
					conPostion = i;
					uploadPicture(picDataList.get(i).getUrl());
					return;
				}
			}
			// getPicCount shows its own prompt when fewer than six slots have a server path, so
			// nothing else is needed on false.
			if (getPicCount()) {
				new AlertDialog.Builder(getActivity())
						.setTitle("提示：")
						.setMessage(getString(R.string.camera_uploadtip))
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The reply goes to the CONFIRM case, which returns to
										// MainActivity only when the server reports success.
										uploadPicInfoToNet(false, UrlConfig.CONFIRM_OVER,CONFIRM,-1);
									}
								}).setNegativeButton("取消", null).show();
			}
			break;
		}
	}

	/**
	 * 
	 * 上传图片到服务器，并显示图片缩略图
	 */
	private void uploadPicture(String pathNameBC) {
		// The slot is copied now because conPostion can change before the callback arrives; it
		// travels to handler as arg1.
		final int position = conPostion;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "customer");
		params.put("key", "YOUR_UPLOAD_KEY");
		// 通过验证发送参数
		params.put("token", App.getInstance().getToken());
		// 用户id
		params.put("name", App.getInstance().getName());

		// 图片保存日志)
		FileUtils.save_UploadLogFinal(Facade.LogPath, "上传单张参数-->"
				+ params.toString());
		// The file is posted under the form field "pic" together with the credential parameters
		// above.
		File file = new File(pathNameBC);
		FormFile formFile = new FormFile(pathNameBC, file, "pic", null);
		httpSender.sendPicPost(UrlConfig.UPLOAD_IMG, params,
				formFile, new HttpCallback() {

					@Override
					public void finished(int codeSuccess, String result) {

						// The callback only builds a Message, so all view and list updates happen
						// in handler rather than on the callback's thread.
						Message msg = handler.obtainMessage();
						switch (codeSuccess) {
						
						// Success with a null result sends nothing, and the progress dialog stays
						// as it is.
						case HttpStatusCode.CODE_SUCCESS:
							if (result != null) {
								msg.what = HANDLEUPLOADPIC;
								msg.obj = result;
								msg.arg1 = position;
								System.out.println("RESULT:上传单张"
										+ result);
								handler.sendMessage(msg);

							}

							break;
						// Failure and error replies reach handler as FAILED or ERROR, which only
						// closes pd, and the raw result goes to the upload log.
						case HttpStatusCode.CODE_FAILD:
							msg.what = FAILED;
							handler.sendMessage(msg);

							// 保存请求失败内容至日志
							FileUtils.save_UploadLogFinal(Facade.LogPath,
									"单张图片上传失败result-->" + result);
							break;
						case HttpStatusCode.CODE_ERROR:
							msg.what = ERROR;
							handler.sendMessage(msg);

							// 保存请求错误内容至日志
							FileUtils.save_UploadLogFinal(Facade.LogPath,
									"单张图片上传error：result-->"
											+ result);
							break;

						default:
							break;
						}

					}
				});

	
	}

	@Override
	protected BaseActivity getActivity() {
		return UploadPicActivity.this;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_upload_pic;
	}

	@Override
	protected void whenActivityInitialized() {

		// Kept for the "t" and "tab" extras read below.
		int_toMain = getIntent();
		
		/*
		 * 加载图片
		 */
		mBitmapUtils = new BitmapUtils(this);

		// The view list must be built before the data list and the dialogs, because the slot click
		// listeners it installs use both.
		initImageViewList();
		initpicDataList();
		initPd();
		mQueue = Volley.newRequestQueue(getApplicationContext());
		
		httpSender = new SimpleHttpSenderImpl(getActivity());

		// The extras must exist and carry "CarSourceID"; the id is the key for every request this
		// screen sends.
		Bundle data = getIntent().getExtras();
		carSourceIDStr = data.getString("CarSourceID");
		tag = -1;
		// Both reads of "t" return the same value, so exactly one branch runs and tag never stays
		// -1: "t" absent or true takes getIntExtra("tab", 0), and false takes the bundle's "tab".
		if (int_toMain.getBooleanExtra("t", true)) {
			tag = int_toMain.getIntExtra("tab", 0);
		} else if (!int_toMain.getBooleanExtra("t", true)) {
			tag = data.getInt("tab");
		}
		/*
		 * 获取图片信息
		 */
		getPicInfo(carSourceIDStr, false);
	}

	private void initPd() {
		// pd spans each network round trip and is closed by whichever handler receives the reply;
		// picProgress cannot be cancelled by the user.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("正在处理您的请求");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCancelable(true);
		picProgress = new ProgressDialog(getActivity());
		picProgress.setMessage("正在为您上传照片");
		picProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		picProgress.setCancelable(false);
	}

	/**
	 * 获取图片信息
	 * 
	 * @param carSourceID
	 *            该车源ID
	 */
	private void getPicInfo(String carSourceID, boolean flag) {
	
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());
		// Offline, no request is sent and every slot keeps its empty model.
		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("carid", carSourceIDStr);
			map.put("token", App.getInstance().getToken());
			map.put("name", App.getInstance().getName());
			
			// m_handler dismisses pd whatever the outcome the thread reports.
			pd.show();
			// 记录日志
			FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表参数-->"
					+ map.toString());
			HttpSendPostThread postThread = new HttpSendPostThread(
					m_handler);
			// m_handler reads what 0 as success, 1 as failure and -1 as error.
			postThread.setWhat(0);
			postThread.setParm(map);
			postThread.setUrl(UrlConfig.GET_PICINFORMATION);
			postThread.start();
		}

	}

	/**
	 * pathUrl is the photo directory on external storage, and imagPath is the full path the camera
	 * writes to; onActivityResult reads imagPath back.
	 */
	private String pathUrl;
	String imagPath;
	private Gson gson = new Gson();

	/**
	 * 显示大图
	 * 
	 * @param location
	 *            记录具体是哪一张图片
	 */

	private void showBigPicDialogMethod(final int location) {

		View view = getLayoutInflater().inflate(R.layout.showbigpicdialog,
				null);
		// The dialog title is chosen by slot index; an index outside 0 to 11 leaves the layout's
		// default text.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_NoTitle);
		TextView title_Tv = (TextView) view.findViewById(R.id.title_Tv);
		// The slot is recorded here as the one that the dialog shows.
		conPostion = location;
		switch (location) {
		case 0:
			title_Tv.setText("新车发票或新车行驶证");
			break;
		case 1:
			title_Tv.setText("旧车行驶证");
			break;
		case 2:
			title_Tv.setText("旧车过户发票或转籍单");
			break;
		case 3:
			title_Tv.setText("身份证/组织机构代码证");
			break;
		case 4:
			title_Tv.setText("登记证2-1");
			break;
		case 5:
			title_Tv.setText("登记证2-2");
			break;
		case 6:
			title_Tv.setText("结婚证或工商更名相关证明");
			break;
		case 7:
			title_Tv.setText("财务收款证明");
			break;
		case 8:
			title_Tv.setText("其他1");
			break;
		case 9:
			title_Tv.setText("其他2");
			break;
		case 10:
			title_Tv.setText("其他3");
			break;
		case 11:
			title_Tv.setText("其他4");
			break;

		default:
			break;
		}
		final ImageView picShowView = (ImageView) view
				.findViewById(R.id.picShowView);
		Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
		Button deletePicBtn = (Button) view.findViewById(R.id.deletePicBtn);
		Button reCameraBtn = (Button) view.findViewById(R.id.reCameraBtn);

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The full-size preview bitmap is recycled here, because it is held only in
				// showViewBitmap.
				if (showViewBitmap!=null) {
					showViewBitmap.recycle();
					showViewBitmap = null;
				}
				
				dialog.dismiss();
			}
		});
		deletePicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server delete is sent with imgtype set to the slot. The local reset below
				// runs at once, before any reply arrives, and clears url but not picUri; the
				// DELETEPIC reply then clears picUri.
				dialog.dismiss();
				uploadPicInfoToNet(false, UrlConfig.DELETE, DELETEPIC, location);
				if (!picDataList.get(location).getUrl().equals("")
						|| !picDataList.get(location).getPicUri().equals("")) {
					imageList.get(location).setBackgroundResource(
							R.drawable.default_picinbg);
					picDataList.get(location).setHasPic(false);
					picDataList.get(location).setUrl("");

				}

			}
		});
		reCameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toCameraOperate(location);

			}
		});

		// Offline, the slot is marked empty and its local path dropped, but the dialog still opens
		// without an image.
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());
		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
			picDataList.get(location).setHasPic(false);
			picDataList.get(location).setUrl("");
		} else {
			// A local path takes priority over the server copy, so a photo just taken is previewed
			// from disk.
			if (!picDataList.get(location).getUrl().equals("")) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap bitmap = getLoacalBitmap(picDataList.get(location)
						.getUrl());
	
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Each pass re-decodes the file and recompresses it at the current quality, then
				// lowers the quality by 10. The qualities tried are 100, 100, 90, 80, and so on,
				// until the JPEG is at most 100 KB, counted in whole kilobytes by integer
				// division.
				int quality = 100;
				while (baos.toByteArray().length / 1024 > 100) {// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
					baos.reset();// 重置baos即清空baos
					// 这里压缩quality%，把压缩后的数据存放到baos中
					bitmap = getLoacalBitmap(picDataList.get(location).getUrl());
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					quality -= 10;
				}
				// Decoding the compressed bytes gives the preview the reduced quality; the result
				// is kept so the close button can recycle it.
				showViewBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
						baos.toByteArray()), null, null);
				picShowView.setImageBitmap(showViewBitmap);
				
			} else {

					// Without a local file the server copy is loaded from IMG_PREFIX plus picUri
					// and scaled to at most 400x300.
					BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
					displayConfig.setBitmapMaxSize(new BitmapSize(400,300));
					mBitmapUtils
							.display(picShowView,
									new StringBuilder(UrlConfig.IMG_PREFIX).append(picDataList.get(location).getPicUri()).toString(), 
									displayConfig);

			}
		}
		
		dialog.setContentView(view);
		dialog.show();
	}
	

	/**
	 * 发送POST请求，并携带上图片信息
	 * 
	 * @param opName
	 *            http请求的具体操作
	 * @param msgWhat
	 *            需要发送的消息号
	 * @param imgtype 当前传入的是哪张
	 *            图片
	 */
	protected void uploadPicInfoToNet(boolean b, String opName, final int msgWhat,
			final int imgtype) {
		boolean networkState = NetworkUtils
				.checkNetworkAvailable(getActivity());
		if (!networkState) {
			PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);
		} else {
			pd.show();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The JSON is built from all twelve models, including empty slots.
			String picjson = gson.toJson(picDataList);
			Log.e("pic", picjson);
			map.put("carid", carSourceIDStr);
			map.put("name", App.getInstance().getName());
			map.put("token", App.getInstance().getToken());
			// The slot number is echoed back in arg1, so the DELETEPIC case knows which slot to
			// clear.
			if (-1 != imgtype) {
				map.put("imgtype", imgtype);
			} else {
				map.put("picjson", picjson);
			}
			// 记录日志
			FileUtils.save_UploadLogFinal(Facade.LogPath, "保存图片参数-->"
					+ map.toString());
			
			
			
			httpSender.sendPost(getActivity(), opName, map, new HttpCallback() {
				
				@Override
				public void finished(int code, String result) {
					Message msg = handler.obtainMessage();
					switch (code) {
					// A success with a null body sends no message, so pd stays shown.
					case HttpStatusCode.CODE_SUCCESS:
						if (result != null) {
							msg.what = msgWhat;
							msg.obj = result;
							msg.arg1 = imgtype;
							handler.sendMessage(msg);
						}
						

						break;
					case HttpStatusCode.CODE_FAILD:
						msg.what = FAILED;
						Log.e("tag", ""+ msg);
						handler.sendMessage(msg);

						break;
					case HttpStatusCode.CODE_ERROR:
						msg.what = ERROR;
						Log.e("tag", ""+ msg);
						handler.sendMessage(msg);
						break;

					default:
						break;
					}
				}
			});

		}
	}


	/**
	 * 初始化照片实体对象
	 */
	private void initpicDataList() {
		// Always twelve models, one per slot, with picType equal to the slot index; every
		// index-based access in this class relies on that size.
		for (int i = 0; i < 12; i++) {
			PicInfoModel model = new PicInfoModel();
			model.setPicType(i);
			picDataList.add(model);

		}
	}

	/**
	 *外拍界面图片集合初始化
	 */
	private void initImageViewList() {
		// The order of these adds fixes the slot numbering used for titles, request codes and
		// server types.
		imageList.add(one);
		imageList.add(two);
		imageList.add(three);
		imageList.add(four);
		imageList.add(five);
		imageList.add(six);
		imageList.add(seven);
		imageList.add(eight);
		imageList.add(nine);
		imageList.add(ten);
		imageList.add(eleven);
		imageList.add(twelve);
		// Tapping a slot that has a picture opens the large-view dialog; tapping an empty slot
		// starts the camera for that slot.
		for (int i = 0; i < 12; i++) {
				final int postion=i;
				imageList.get(i).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (picDataList.get(postion).isHasPic()) {
						// pd only spans the synchronous dialog setup, so it is dismissed as soon
						// as the method returns.
						pd.show();
						showBigPicDialogMethod(postion);
						pd.dismiss();
					} else {
						toCameraOperate(postion);
					}

				}
			});
		}
	}

	/**
	 * 调用照相机
	 * 
	 * @param position
	 *            :决定获取哪一张图片
	 */
	private void toCameraOperate(int position) {

		// The slot is passed as the request code, and onActivityResult uses that code to find the
		// slot.
		conPostion = position;
		pathUrl = Environment.getExternalStorageDirectory()
				+ "/picstore/com.solrino/Image/";
		Intent intentPhote = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 可不指定
		intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// The camera writes the full-size photo to this file, because EXTRA_OUTPUT is set, and
		// onActivityResult builds the thumbnail from the same path.
		imagPath = pathUrl + getPhotopath(position);
		intentPhote.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(imagPath)));
		startActivityForResult(intentPhote, position);

	}

	/**
	 * 生成照片文件名，并创建保存目录
	 * 
	 * @param position
	 *            用于确定是那一张图片
	 */
	private String getPhotopath(int position) {

		// There are no milliseconds, so the name is unique only to the second.
		String name = DateFormat.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";

		// mkdirs creates the directory on each call; its return value is ignored, because a
		// directory that already exists also returns false.
		File file = new File(pathUrl);
		file.mkdirs();

		// Only the bare file name is returned, and the caller prepends pathUrl.
		return name;
	}

	/**
	 * 用于处理照相机返回的数据，显示并上传图片
	 */
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled capture or unmounted storage leaves the slot unchanged.
		if (resultCode == RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				/* 1.照相完成处理图片,直接显示在imageview上 */
				String image_path=imageThumbnails(imagPath, false);
				if (image_path == null) {
					PromptUtils.showToast(getActivity(), "照片保存失败,请重新拍照");
					return;
				}

				// 记录当前图片路径
				picDataList.get(requestCode).setUrl(image_path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 6;
				options.inPurgeable = true;
				options.inInputShareable = true;
				
				Bitmap bitmap = BitmapFactory.decodeFile(image_path, options);
			
				boolean networkState = NetworkUtils
						.checkNetworkAvailable(getActivity());
				// Offline, the slot is neither drawn nor marked as having a picture, so tapping it
				// opens the camera again.
				if (!networkState) {
					PromptUtils.showDialog(getActivity(), "提示", "网络不可用！", false);

				} else {
					imageList.get(requestCode).setImageBitmap(bitmap);
					picDataList.get(requestCode).setHasPic(true);
					uploadPicture(image_path);
				}

				
			}
		}
	}

	/**
	 * 处理网络请求返回的结果
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes pd first, so failure codes with no case of their own still end
			// the spinner.
			pd.dismiss();
			switch (msg.what) {
			// 上传单张图片成功
			case HANDLEUPLOADPIC:
				
				// arg1 is the slot that this upload was started for, taken from conPostion when
				// uploadPicture was called.
				picProgress.dismiss();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int code = JSONUtils.getInt(obj, "code");
					// This reply counts success as the literal code 1, while the other cases
					// compare against HttpStatusCode.CODE_SUCCESS.
					if (code == 1) {
						if (picDataList.size() >= msg.arg1) {
							// The server path in "pic" makes the slot count as stored, which
							// removes it from the retry loops and counts it in getPicCount.
							picDataList.get(msg.arg1).setPicUri(
									JSONUtils.getString(obj, "pic"));
							System.out.println("JSONUtils.getString()"
									+ msg.arg1
									+ JSONUtils.getString(obj, "pic"));
							picDataList.get(msg.arg1).setHasPic(true);

							PromptUtils.showToast(getApplicationContext(),
									"第" + (msg.arg1 + 1) + "张图片上传成功,请保存!");
						}

					} else {
						PromptUtils.showToast(getApplicationContext(),
								"单张图片上传失败");
					}
					
					FileUtils.save_UploadLogFinal(Facade.LogPath, "单张图片上传成功result-->"
							+ msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					PromptUtils.showToast(getActivity(), "数据解析失败！");
					FileUtils.save_UploadLogFinal(Facade.LogPath, "单张图片上传失败result-->"
							+ msg.obj.toString());
				}
				break;
			// 保存所有图片的信息
			case UPPICINFO_NET:

				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int code = JSONUtils.getInt(obj, "code");
					String message = JSONUtils.getString(obj, "message");
					// The server's message is shown as a toast on success and as a dialog
					// otherwise; the slot state is not changed either way.
					if (code == HttpStatusCode.CODE_SUCCESS) {
						PromptUtils.showToast(getActivity(), message);

					} else {
						PromptUtils.showDialog(getActivity(), "", message, false);
					}
					FileUtils.save_UploadLogFinal(Facade.LogPath,
							"保存后result-->" + msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(),
							"数据更新失败，没有图片需要保存！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case CONFIRM:
				try {
					
					JSONObject obj = new JSONObject(msg.obj.toString());
					int code = JSONUtils.getInt(obj, "code");
					String message = JSONUtils.getString(obj, "message");
					// Only a successful confirmation leaves the screen, returning the saved tab to
					// MainActivity.
					if (code == HttpStatusCode.CODE_SUCCESS) {
						PromptUtils.showToast(getActivity(), message);
						Intent toMain = new Intent(getActivity(),
								MainActivity.class);
						toMain.putExtra("tag", tag);
						startActivity(toMain);
						finish();
					} else {
						PromptUtils.showToListInfoDialog(getActivity(), "",
								message);
					}
					FileUtils.save_UploadLogFinal(Facade.LogPath,
							"确认完成result-->" + msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					PromptUtils.showToast(getActivity(), "数据提交失败！");
				}
				break;
			// 显示已有图片的缩略图
			case SHOW_BIGPIC:
				// Draws a 100x80 server thumbnail for each slot marked as having a picture.
				for (int i = 0; i < picDataList.size(); i++) {
					if (picDataList.get(i).isHasPic()) {
						BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
						displayConfig.setBitmapMaxSize(new BitmapSize(100, 80));
						

						mBitmapUtils.display(
								imageList.get(i),
								new StringBuilder(UrlConfig.IMG_PREFIX)
										.append(picDataList.get(i).getPicUri())
										.toString(), displayConfig);
					}
				}

				break;
			case DELETEPIC:
				try {
					
					JSONObject obj = new JSONObject(msg.obj.toString());
					int code = JSONUtils.getInt(obj, "code");
					String message = JSONUtils.getString(obj, "message");
					if (code == HttpStatusCode.CODE_SUCCESS) {
						PromptUtils.showToast(getActivity(), message);
						// On a successful delete, arg1, the slot that the request named, is cleared.
						imageList.get(msg.arg1).setImageResource(R.drawable.default_picinbg);
						picDataList.get(msg.arg1).setPicUri("");
						picDataList.get(msg.arg1).setUrl("");
						picDataList.get(msg.arg1).setHasPic(false);
					} else {
						PromptUtils.showToast(getActivity(), message);
					}
					FileUtils.save_UploadLogFinal(Facade.LogPath,
							"删除图片后result-->" + msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					PromptUtils.showToast(getActivity(), "数据删除失败！");
					FileUtils.save_UploadLogFinal(Facade.LogPath,
							"删除图片后result-->" + msg.obj.toString());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	Handler m_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			/**
			 * 图片信息获取成功
			 */
			case 0:
				/**
				 * 解析json
				 */
				ResultData data = gson.fromJson(msg.obj.toString(),
						ResultData.class);
				// Reply entries are matched to slots by list position, not by their picType;
				// entries with an empty or null path are skipped, so those slots keep their
				// defaults.
				for (int i = 0; i < data.getData().size(); i++) {
					if (null != data.getData().get(i).getPicUri()
							&& !TextUtils.isEmpty(data.getData().get(i)
									.getPicUri())) {
						picDataList.get(i).setPicType(
								data.getData().get(i).getPicType());
						picDataList.get(i).setPicUri(
								data.getData().get(i).getPicUri());
						picDataList.get(i).setHasPic(true);
					}
				}

				// 记录日志
				FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表result-->"
						+ msg.obj.toString());
				break;
			/**
			 * 图片信息获取失败
			 */
			case 1:
				// The received message is relabelled FAILED and passed to handler, whose only
				// action for that code is closing pd.
				msg.what = FAILED;
				Log.e("tag", ""+ msg);
				handler.sendMessage(msg);

				// 记录日志
				FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表result-->"
						+ msg.obj.toString());
				break;
			/**
			 * 图片信息获取出现异常
			 */
			case -1:
				// Same forwarding as above with ERROR.
				msg.what = ERROR;
				Log.e("tag", ""+ msg);
				handler.sendMessage(msg);

				// 记录日志
				FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表result-->"
						+ msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 按比例来压缩图片
	 * 
	 * @param strImgPath
	 *            图片地址, 是否在压缩图片后删除原图
	 * @return 缩略图路径，图片无法解码或写入时为null
	 */
	public static String imageThumbnails(String strImgPath, boolean isDelSrc) {
		// inSampleSize 3 is rounded down to 2, so a 4000x3000 photo decodes to 2000x1500 before
		// being written as a quality-60 JPEG.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 3;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(strImgPath, options);
		// The path is derived by removing every ".jpg" and appending "_thumbnails.jpg", so "a.jpg"
		// becomes "a_thumbnails.jpg".
		File file = new File(strImgPath.replace(".jpg", "") + "_thumbnails.jpg");
		boolean written = false;
		// The stream is closed automatically. Opening it creates the file even if decoding failed,
		// but written stays false in that case.
		try (FileOutputStream out = new FileOutputStream(file)) {

			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
				out.flush();
				written = true;

			}

			if (isDelSrc) {
				File filedel = new File(strImgPath);
				filedel.delete();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bitmap != null) {
			bitmap.recycle();
		}

		// The same derivation as above is repeated, so the returned path matches the file written.
		return written ? strImgPath.replace(".jpg", "") + "_thumbnails.jpg" : null;
	}

	/**
	 * @param url
	 *            路径
	 * @return 根据路径返回的bitmap
	 * 
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Same sampling as imageThumbnails; the result is null when the file cannot be decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 3;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeFile(url, options);
	}

	/**
	 * 判断已上传的照片是否不少于6张，少于6张时给出提示
	 * 
	 * @return true 上传
	 */
	private boolean getPicCount() {
		// Counts slots with a non-empty server path, whether or not a local file exists. For
		// example, five stored photos show the tip and return false, and six return true.
		int count = 0;

		boolean booleanTag = true;
		for (int i = 0; i < picDataList.size(); i++) {
			String picUrl = picDataList.get(i).getPicUri();
			if (!picUrl.equals("") && picUrl.length() > 0) {
				count++;
			}
		}
		if (count < 6) {
			PromptUtils.showDialog(getActivity(), "提示",
					getString(R.string.camera_savetip), false);
			booleanTag = false;
		}
		return booleanTag;
	}

	/**
	 * 相机打开时界面可能被系统重建，保留照片路径和当前位置
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can cause this activity to be destroyed. Restoring imagPath and
		// conPostion lets onActivityResult, which runs after the restore, find the photo file.
		outState.putString("imagPath", imagPath);
		outState.putInt("conPostion", conPostion);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imagPath = savedInstanceState.getString("imagPath");
		conPostion = savedInstanceState.getInt("conPostion");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the BitmapUtils cache used for the server thumbnails and previews.
		if (mBitmapUtils != null) {
            mBitmapUtils.clearCache();
        }
		if (imageLoader != null) {
			imageLoader = null;
		}
		super.onDestroy();
	}


}
