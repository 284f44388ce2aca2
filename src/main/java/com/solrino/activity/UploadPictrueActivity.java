/*
 * Lets the user fill a fixed set of photo slots for one car record, taking each picture with the
 * system camera, shrinking it and uploading it, then saving or confirming the whole set on the
 * server. The shared list photoUrlList holds one PicInfoModel per slot; it is built at start-up,
 * overwritten from the server by getPicInfo, updated after each single upload and sent as JSON by
 * uploadPicInfo. Requests run off the main thread, and their replies come back as Messages: list
 * requests go to m_handler and single uploads go to handler, and both parse a JSON reply carrying
 * a code field and refresh the grid adapter. A capture starts in toCameraOperate, which records
 * the slot and target file; onActivityResult, or onResume as a fallback, then makes a thumbnail
 * with imageThumbnails and passes it to uploadPicture. The target path and slot are kept in the
 * saved instance state so a recreated activity can still finish the capture.
 */
package com.solrino.activity;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.solrino.R;
import com.solrino.adapters.PhotoGridAdapter;
import com.solrino.global.App;
import com.solrino.global.HttpStatusCode;
import com.solrino.global.UrlConfig;
import com.solrino.models.PicInfoModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPictrueActivity extends BaseActivity {

    /**
     * Grid with one cell per entry of photoUrlList; its item click listener is attached only when
     * the network was available at start-up.
     */
    private GridView gv_photos;
    private Button savePicBtn, backBtn, uploadBtn;

    /**
     * Used only by uploadPicture for the multipart single-image upload; created in
     * whenActivityInitialized.
     */
    private HttpSender httpSender;

    /**
     * 进度条
     */
    private ProgressDialog pd;

    /**
     * 车源ID
     */
    private String carSourceIDStr;

    /**
     * Slot titles from a string-array resource; its length fixes how many slots photoUrlList gets,
     * and the dialog title is looked up by slot index.
     */
    private String[] photoNames;
    private PhotoGridAdapter gvAdapterPhoto;
    /**
     * Index equals the slot's PicType; after start-up entries are only replaced with set, never
     * added or removed, so the size stays photoNames.length.
     */
    private List<PicInfoModel> photoUrlList = new ArrayList<PicInfoModel>();

    /**
     * 当前条目的标志
     */
    private int conPostion;
    /**
     * Camera output folder under external storage, set on every capture before getPhotopath
     * creates it.
     */
    private String pathUrl;
    /**
     * Full path the camera writes to; onResume checks that this file exists, and it survives
     * recreation through onSaveInstanceState.
     */
    String imagPath;
    /**
     * Path of the most recent thumbnail made from imagPath.
     */
    private String image_path;

    /**
     * True from camera launch until onActivityResult, onResume or a tap on a filled cell clears
     * it; onResume uploads only while it is true.
     */
    private boolean isTakePhoto;
    private Intent int_toMain;
    //从那边提交过来的
    private int tag;

    /**
     * 异步加载图片
     */
    private BitmapUtils mBitmapUtils;

    /**
     * Message what codes; SAVE_PHOTO, FINISH_PHOTO and DELETE_PHOTO also serve as the t argument
     * of uploadPicInfo, which maps each one to a URL.
     */
    final private int UPLOAD_PHOTO = 11;
    final private int SAVE_PHOTO = 12;
    final private int FINISH_PHOTO = 13;
    final private int DELETE_PHOTO = 14;
    final private int GET_CARPHOTOINFO = 15;

    /**
     * One spinner dialog is shared by every request: it is shown before a request and dismissed by
     * the handler that receives the reply. Cancelling it only hides it; the request thread keeps
     * running.
     */
    private void initPd() {
        pd = new ProgressDialog(UploadPictrueActivity.this.getActivity());
        pd.setMessage("正在处理您的请求");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
    }

    /**
     * 日志用的参数文本，隐藏token和key
     */
    private static String maskSecrets(Map<String, Object> params) {
        // Works on a copy so the caller's map still holds the real values for the request. Keys
        // are replaced only when present, so no masked key is added; a map with carid and token
        // logs token=*** next to the real carid.
        Map<String, Object> copy = new HashMap<String, Object>(params);
        if (copy.containsKey("token")) {
            copy.put("token", "***");
        }
        if (copy.containsKey("key")) {
            copy.put("key", "***");
        }
        return copy.toString();
    }

    Handler m_handler = new Handler() {
        // Receives the replies of HttpSendPostThread, with the response text expected in msg.obj.
        // The spinner is dismissed first, for every what value, including ones no case handles.
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
            switch (msg.what) {
                case GET_CARPHOTOINFO://获取图片信息列表
                    try {
                        // Each element of data replaces the slot whose index equals its PicType,
                        // so the server's PicType values must lie within 0..photoNames.length-1.
                        // setUrl is not called, so the replaced entry has no local thumbnail path
                        // and the dialog shows the remote image.
                        JSONObject jObj = new JSONObject((String) msg.obj);
                        int code = JSONUtils.getInt(jObj, "code");
                        if (code == HttpStatusCode.CODE_SUCCESS) {
                            JSONArray jArray = jObj.getJSONArray("data");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject obj = jArray.getJSONObject(i);
                                PicInfoModel picInfoModel = new PicInfoModel();
                                picInfoModel.setPicType(obj.getInt("PicType"));
                                picInfoModel.setPicName(obj.getString("PicName"));
                                picInfoModel.setPicUri(obj.getString("picUri"));
                                // Only a non-empty picUri marks the slot as filled, so a listed
                                // but empty slot still opens the camera when tapped.
                                if (!TextUtils.isEmpty(obj.getString("picUri"))) {
                                    picInfoModel.setHasPic(true);
                                }
                                photoUrlList.set(obj.getInt("PicType"), picInfoModel);
                            }
                            //更新适配器
                            gvAdapterPhoto.notifyDataSetChanged();
                        } else {
                            PromptUtils.showToast(getApplicationContext(), "数据加载失败!");
                        }
                        // The raw reply is logged whether or not the code was a success.
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表result-->" + msg.obj.toString());

                    } catch (JSONException e) {
                        PromptUtils.showToast(getActivity(), "数据加载失败！");
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表失败result-->" + msg.obj.toString());
                    }
                    break;
                case DELETE_PHOTO://删除图片
                    try {
                        // The slot was already cleared in photoUrlList before the request was
                        // sent; only a success code refreshes the grid from it, and the server's
                        // message is shown in either case.
                        JSONObject jObj = new JSONObject((String) msg.obj);
                        int code = JSONUtils.getInt(jObj, "code");
                        if (code == HttpStatusCode.CODE_SUCCESS) {
                            gvAdapterPhoto.updateData(photoUrlList);
                        }
                        PromptUtils.showToast(getApplicationContext(), JSONUtils.getString(jObj, "message"));
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "删除完成result-->" + msg.obj.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        PromptUtils.showToast(getActivity(), "数据删除失败！");
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "删除失败result-->" + msg.obj.toString());
                    }
                    break;
                case SAVE_PHOTO://保存图片操作
                    try {
                        // A success code gives a short toast, any other code shows the server's
                        // message in a dialog.
                        JSONObject jObj = new JSONObject(msg.obj.toString());
                        int code = JSONUtils.getInt(jObj, "code");
                        String message = JSONUtils.getString(jObj, "message");
                        if (code == HttpStatusCode.CODE_SUCCESS) {
                            PromptUtils.showToast(getActivity(), message);
                        } else {
                            PromptUtils.showDialog(getActivity(), "", message, false);
                        }
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "保存后result-->" + msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        PromptUtils.showToast(getApplicationContext(), "数据更新失败，没有图片需要保存!");
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "保存错误result-->" + msg.obj.toString());
                    }
                    break;
                case FINISH_PHOTO://图片上传完成
                    try {
                        // Only a success code leaves the screen: MainActivity is started with the
                        // saved tab and this activity finishes; otherwise the server's message is
                        // shown in a list dialog.
                        JSONObject jObj = new JSONObject(msg.obj.toString());
                        int code = JSONUtils.getInt(jObj, "code");
                        String message = JSONUtils.getString(jObj, "message");
                        if (code == HttpStatusCode.CODE_SUCCESS) {
                            PromptUtils.showToast(getActivity(), message);
                            Intent toMain = new Intent(getActivity(), MainActivity.class);
                            toMain.putExtra("tag", tag);
                            startActivity(toMain);
                            finish();
                        } else {
                            PromptUtils.showToListInfoDialog(getActivity(), "", message);
                        }
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "确认完成result-->" + msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        PromptUtils.showToast(getActivity(), "数据提交失败！");
                        FileUtils.save_UploadLogFinal(Facade.LogPath, "确认完成失败result-->" + msg.obj.toString());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the server's slot list for this car with carid, token and name; the reply reaches
     * m_handler as GET_CARPHOTOINFO. When there is no network, only a dialog is shown and no
     * request starts.
     */
    private void getPicInfo() {
        boolean networkState = NetworkUtils.checkNetworkAvailable(UploadPictrueActivity.this.getActivity());
        if (!networkState) {
            PromptUtils.showDialog(UploadPictrueActivity.this.getActivity(), "提示", "网络不可用！", false);
        } else {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("carid", carSourceIDStr);
            map.put("token", App.getInstance().getToken());
            map.put("name", App.getInstance().getName());
            pd.show();
            FileUtils.save_UploadLogFinal(Facade.LogPath, "获取图片列表参数-->" + maskSecrets(map));
            HttpSendPostThread postThread = new HttpSendPostThread(m_handler);
            postThread.setWhat(GET_CARPHOTOINFO);
            postThread.setParm(map);
            postThread.setUrl(UrlConfig.GET_PICINFORMATION);
            postThread.start();
        }
    }

    /**
     * 保存照片信息列表
     *
     * @param t       操作类型：保存、确认完成或删除
     * @param imgtype 删除的图片位置，-1时提交整个图片列表
     */
    private void uploadPicInfo(int t, int imgtype) {
        // The request carries either imgtype (delete of one slot, for example imgtype=2) or
        // picjson (the whole list serialized by Gson for save or confirm), never both. t selects
        // both the URL and the what code, so the reply lands in the matching case of m_handler.
        Gson gson = new Gson();
        HashMap<String, Object> map = new HashMap<String, Object>();
        String picjson = gson.toJson(photoUrlList);
        map.put("carid", carSourceIDStr);
        map.put("name", App.getInstance().getName());
        map.put("token", App.getInstance().getToken());
        if (-1 != imgtype) {
            map.put("imgtype", imgtype);
        } else {
            map.put("picjson", picjson);
        }
        pd.show();
        FileUtils.save_UploadLogFinal(Facade.LogPath, "保存图片列表参数-->" + maskSecrets(map));
        HttpSendPostThread postThread = new HttpSendPostThread(m_handler);
        postThread.setParm(map);
        if (t == SAVE_PHOTO) {
            //保存
            postThread.setWhat(SAVE_PHOTO);
            postThread.setUrl(UrlConfig.SUBMINTPIC);
        } else if (t == FINISH_PHOTO) {
            //确认完成
            postThread.setWhat(FINISH_PHOTO);
            postThread.setUrl(UrlConfig.CONFIRM_OVER);
        } else if (t == DELETE_PHOTO) {
            //删除操作
            postThread.setWhat(DELETE_PHOTO);
            postThread.setUrl(UrlConfig.DELETE);
        }
        postThread.start();
    }

    /**
     * Returns this activity, so every getActivity() call in this class uses the activity as its
     * context.
     */
    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_upload_pic;
    }

    private Handler handler = new Handler() {
        // Handles only single-upload replies, built by the callback in uploadPicture after an HTTP
        // success; the spinner shown in onActivityResult is dismissed here.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPLOAD_PHOTO:
                    pd.dismiss();
                    try {
                        // An empty reply asks the user to take the picture again instead of being
                        // parsed.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            JSONObject jObj = new JSONObject(
                                    (String) msg.obj);
                            int code = JSONUtils.getInt(jObj, "code");
                            // A reply code of 1 marks an accepted upload and carries the stored
                            // server path in pic.
                            if (1 == code) {
                                String picUrl = JSONUtils.getString(jObj, "pic");
                                // arg1 and the path are the slot and the file that this upload
                                // started with, whatever cell has been tapped since.
                                PicInfoModel picInfoModel = photoUrlList.get(msg.arg1);
                                // picUri keeps the server path for saving, url keeps the local
                                // thumbnail for the big-picture dialog, and hasPic makes the next
                                // tap open that dialog instead of the camera.
                                picInfoModel.setPicUri(picUrl);
                                picInfoModel.setUrl(msg.getData().getString("path"));
                                picInfoModel.setHasPic(true);
                                photoUrlList.set(msg.arg1, picInfoModel);
                                //更新拍照后
                                gvAdapterPhoto.updateData(photoUrlList);
                                PromptUtils.showToast(getApplicationContext(), "第" + (msg.arg1 + 1) + "张图片上传成功,请保存!");
                                FileUtils.save_UploadLogFinal(Facade.LogPath, "第"
                                        + (msg.arg1 + 1) + "张上传成功" + "result-->" + msg.obj.toString());
                            } else {
                                PromptUtils.showToast(getApplicationContext(), JSONUtils.getString(jObj, "message"));
                            }
                        } else {
                            PromptUtils.showToast(UploadPictrueActivity.this,
                                    "照片保存失败,请重新拍照");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        PromptUtils.showToast(getActivity(), "单张图片上传失败！");
                    }

                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void whenActivityInitialized() {

        // Reads the car id and tab from the extras, so the launching intent must carry extras. It
        // then builds the placeholder slots, binds the grid and loads the server list.
        int_toMain = getIntent();

        mBitmapUtils = new BitmapUtils(this);
        httpSender = new SimpleHttpSenderImpl(getActivity());

        Bundle data = getIntent().getExtras();

        carSourceIDStr = data.getString("CarSourceID");
        tag = -1;
        // A missing t extra counts as true, so tab is then read with getIntExtra and a default of
        // 0. When t is false, tab comes from the extras bundle instead; the two branches cover
        // every case, so tag does not stay -1.
        if (int_toMain.getBooleanExtra("t", true)) {
            tag = int_toMain.getIntExtra("tab", 0);
        } else if (!int_toMain.getBooleanExtra("t", true)) {
            tag = data.getInt("tab");
        }
        initPd();
        photoNames = getApplicationContext().getResources().getStringArray(R.array.uploadactivity_photo_names);

        // One placeholder per name with PicType equal to its index; getPicInfo later overwrites
        // these by the same index.
        for (int i = 0; i < photoNames.length; i++) {
            PicInfoModel picInfoModel = new PicInfoModel();
            picInfoModel.setPicType(i);
            picInfoModel.setPicName(photoNames[i]);
            photoUrlList.add(picInfoModel);
        }
        //初始化GridView
        gvAdapterPhoto = new PhotoGridAdapter(getApplicationContext(), photoUrlList);
        gv_photos.setAdapter(gvAdapterPhoto);

        // Offline at start-up means no click listener and no server list for this instance; only
        // the dialog is shown.
        boolean networkState = NetworkUtils.checkNetworkAvailable(UploadPictrueActivity.this.getActivity());
        if (!networkState) {
            PromptUtils.showDialog(UploadPictrueActivity.this.getActivity(), "提示", "网络不可用！", false);
        } else {
            gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing isTakePhoto after opening the dialog keeps onResume from uploading
                    // an older imagPath on the next resume.
                    if (photoUrlList.get(position).isHasPic()) {
                        //已有图片时只允许查看、删除或重拍
                        showBigPicDialogMethod(position);
                        isTakePhoto = false;
                    } else {
                        toCameraOperate(position);
                    }
                }
            });
            //加载数据
            getPicInfo();
        }

    }

    /**
     * 上传图片
     *
     * @param pathNameBC 图片路径
     */
    private void uploadPicture(final String pathNameBC) {
        // Copied into a final local because the callback runs later; it travels to handler as
        // msg.arg1.
        final int position = conPostion;

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("app", "customer");
        // The upload request carries app, key, token and name; the logged copy masks key and
        // token.
        params.put("key", "YOUR_UPLOAD_KEY");
        params.put("token", App.getInstance().getToken());
        params.put("name", App.getInstance().getName());
        FileUtils.save_UploadLogFinal(Facade.LogPath, "上传单张参数-->" + maskSecrets(params));
        File file = new File(pathNameBC);
        // The file is sent in the multipart field pic.
        FormFile formFile = new FormFile(pathNameBC, file, "pic", null);
        
        httpSender.sendPicPost(UrlConfig.UPLOAD_IMG,
                params, formFile, new HttpCallback() {
            @Override
            public void finished(int codeSuccess, String result) {
                // On HTTP success the reply, slot and thumbnail path are packed into a Message for
                // handler; on failure only a toast and a log entry are made, and handler gets
                // nothing.
                Message msg = handler.obtainMessage();
                if (codeSuccess == HttpStatusCode.CODE_SUCCESS) {
                    msg.what = UPLOAD_PHOTO;
                    msg.obj = result;
                    msg.arg1 = position;
                    msg.getData().putString("path", pathNameBC);
                    handler.sendMessage(msg);
                }else {
                    PromptUtils.showToast(getApplicationContext(), result);
                    FileUtils.save_UploadLogFinal(Facade.LogPath, "单张图片上传失败result-->" + result);
                }
            }
        });
    }


    /**
     * 调用系统相机
     */
    private void toCameraOperate(int position) {
        // Launches the camera for one slot. The slot index doubles as the request code so
        // onActivityResult knows which entry gets the local path.
        isTakePhoto = true;
        // Record the slot before launching the camera. onActivityResult uses requestCode, but the
        // upload takes its slot from conPostion.
        conPostion = position;
        pathUrl = Environment.getExternalStorageDirectory() + "/carphotos/com.solrino/Image/";// 图片保存的文件夹名称
        Intent intentPhote = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        imagPath = pathUrl + getPhotopath(position);
        // With EXTRA_OUTPUT the camera writes the full image to imagPath, so the result is read
        // from that file and not from the returned intent.
        intentPhote.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagPath)));
        startActivityForResult(intentPhote, position);
    }

    /**
     * Besides naming the file, this creates the pathUrl folder; the result of mkdirs is ignored,
     * which also covers an existing folder.
     */
    private String getPhotopath(int position) {

        // The name has only second resolution, so two captures within the same second share one
        // file.
        String name = DateFormat.format("yyyyMMdd_HHmmss",
                Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File file = new File(pathUrl);
        file.mkdirs();// 创建文件夹

        // Only the bare file name is returned. The caller prepends pathUrl itself.
        return name;
    }

    /**
     * Decodes a file with inSampleSize 3 to save memory; BitmapFactory returns null when the file
     * cannot be decoded.
     */
    public static Bitmap getLoacalBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = false;

        options.inSampleSize = 3; //width，hight设为原来的三分一

        options.inPurgeable = true;

        options.inInputShareable = true;

        return BitmapFactory.decodeFile(url, options);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs when the camera returns; requestCode is the slot passed to startActivityForResult.
        super.onActivityResult(requestCode, resultCode, intent);

        // The upload starts here on RESULT_OK. The capture is handled here, so onResume does not
        // send it again.
        isTakePhoto = false;
        // Because isTakePhoto was cleared first, a cancelled capture is dropped here and not
        // picked up by onResume either.
        if (resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                //上传的是压缩后的缩略图
                image_path = imageThumbnails(imagPath, false);
                if (image_path == null) {
                    PromptUtils.showToast(this, "照片保存失败,请重新拍照");
                    return;
                }
                // The local path is stored before the network check, so the slot keeps its
                // thumbnail path even when no upload starts.
                photoUrlList.get(requestCode).setUrl(image_path);
                boolean networkState = NetworkUtils.checkNetworkAvailable(UploadPictrueActivity.this.getActivity());
                if (!networkState) {
                    PromptUtils.showDialog(UploadPictrueActivity.this.getActivity(), "提示", "网络不可用！", false);
                } else {
                    // Shown here and dismissed in handler under UPLOAD_PHOTO.
                    pd.show();
                    uploadPicture(image_path);
                }
            }
        }
    }

    /**
     * 压缩原图，返回压缩后的图片路径。
     *
     * @param strImgPath 图片路径
     * @param isDelSrc   是否删除原始图片
     * @return 压缩后的图片路径，图片无法解码或写入时为null
     */
    public static String imageThumbnails(String strImgPath, boolean isDelSrc) {
        // Writes a JPEG thumbnail next to the source file. Its name drops every ".jpg" in the path
        // and then appends "_thumbnails.jpg", so /d/a.jpg becomes /d/a_thumbnails.jpg.
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = false;

        options.inSampleSize = 3; //width，hight设为原来的三分一

        options.inPurgeable = true;

        options.inInputShareable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(strImgPath, options);
        File file = new File(strImgPath.replace(".jpg", "") + "_thumbnails.jpg");
        boolean written = false;
        // Opening the stream creates or truncates the thumbnail file, so a failed decode leaves an
        // empty file and the method returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 60 with a sample size of 3, a 3000x4000 photo is decoded as about
            // 1000x1333 before being written.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                out.flush();
                written = true;
            }
            // The source is deleted once the stream opened, whether or not compress succeeded.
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
        // The returned path is rebuilt with the same replace so it matches the file written above.
        return written ? strImgPath.replace(".jpg", "") + "_thumbnails.jpg" : null;
    }

    /**
     * Bitmap shown in the big-picture dialog; only the close button recycles it.
     */
    private Bitmap showViewBitmap;

    /**
     * 显示大图
     *
     * @param location 图片位置
     */
    private void showBigPicDialogMethod(final int location) {
        // Opens a dialog for a filled slot with close, delete and retake buttons. conPostion is
        // set to location so the delete handler and a later upload use this slot.
        View view = getLayoutInflater().inflate(R.layout.showbigpicdialog, null);

        final Dialog dialog = new Dialog(this, R.style.dialog_NoTitle);

        TextView title_Tv = (TextView) view.findViewById(R.id.title_Tv);
        conPostion = location;
        title_Tv.setText(photoNames[conPostion]);

        ImageView picShowView = (ImageView) view.findViewById(R.id.picShowView);
        Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
        Button deletePicBtn = (Button) view.findViewById(R.id.deletePicBtn);
        Button reCameraBtn = (Button) view.findViewById(R.id.reCameraBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showViewBitmap != null) {
                    showViewBitmap.recycle();
                    showViewBitmap = null;
                }
                dialog.dismiss();
            }
        });

        deletePicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                boolean networkState = NetworkUtils.checkNetworkAvailable(UploadPictrueActivity.this.getActivity());
                if (!networkState) {
                    PromptUtils.showToast(getApplicationContext(), "网络不可用!");
                } else {
                    // The slot is cleared locally before the request goes out, and the delete
                    // request sends only the slot index.
                    PicInfoModel picInfoModel = photoUrlList.get(conPostion);
                    picInfoModel.setHasPic(false);
                    picInfoModel.setPicUri("");
                    picInfoModel.setUrl("");
                    photoUrlList.set(conPostion, picInfoModel);
                    uploadPicInfo(DELETE_PHOTO, location);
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

        // A non-empty local path shows the local thumbnail, shrunk below about 100 KB; otherwise
        // the server image is loaded by BitmapUtils from IMG_PREFIX plus picUri, capped at
        // 400x300.
        if (!photoUrlList.get(location).getUrl().equals("")) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            getLoacalBitmap(photoUrlList.get(location).getUrl()).compress(Bitmap.CompressFormat.JPEG, 100, baos);

            int options = 100;

            // The file is decoded again on every pass, and the first pass repeats quality 100
            // before trying 90, 80 and so on. The size test uses whole kilobytes, so 103000 bytes
            // gives 100 and the loop stops.
            while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset(); // 重置baos即清空baos
                getLoacalBitmap(photoUrlList.get(location).getUrl()).compress(
                        Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;// 每次都减少10

            }
            // Decoding the final JPEG bytes gives the bitmap the dialog shows.
            showViewBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
            picShowView.setImageBitmap(showViewBitmap);

        } else {
            boolean networkState = NetworkUtils.checkNetworkAvailable(UploadPictrueActivity.this.getActivity());
            if (!networkState) {
                PromptUtils.showDialog(UploadPictrueActivity.this.getActivity(), "提示", "网络不可用！", false);
            } else {
                BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
                displayConfig.setBitmapMaxSize(new BitmapSize(400, 300));
                mBitmapUtils.display(picShowView, UrlConfig.IMG_PREFIX + photoUrlList.get(location).getPicUri(), displayConfig);
            }
        }
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Retries the upload when the camera returned without onActivityResult handling it and the
     * file exists. Unlike onActivityResult, it neither shows the spinner nor checks the network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A capture that onActivityResult did not handle is uploaded here, once.
        if (isTakePhoto) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) && imagPath != null) {
                File file = new File(imagPath);
                if (file.exists()) {
                    isTakePhoto = false;
                    image_path = imageThumbnails(imagPath, false);
                    if (image_path != null) {
                        uploadPicture(image_path);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back returns to MainActivity with the tab; save sends the whole list; upload needs
        // enough filled slots and a confirmation before sending FINISH_PHOTO.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                Intent toMian = new Intent(
                        UploadPictrueActivity.this.getActivity(), MainActivity.class);
                toMian.putExtra("tag", tag);
                startActivity(toMian);
                finish();
                break;
            case R.id.savePicBtn:
                boolean networkState = NetworkUtils
                        .checkNetworkAvailable(UploadPictrueActivity.this
                                .getActivity());
                if (!networkState) {
                    PromptUtils.showToast(getApplicationContext(), "网络不可用!");
                } else {
                    uploadPicInfo(SAVE_PHOTO, -1);
                }
                break;

            case R.id.uploadBtn:

                if (getPicCount()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示：")
                            .setMessage(
                                    getString(R.string.camera_uploadtip))
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            boolean networkState = NetworkUtils
                                                    .checkNetworkAvailable(UploadPictrueActivity.this
                                                            .getActivity());
                                            if (!networkState) {
                                                PromptUtils
                                                        .showToast(
                                                                getApplicationContext(),
                                                                "网络不可用!");
                                            } else {
                                                uploadPicInfo(FINISH_PHOTO, -1);
                                            }
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts slots with a non-empty picUri, so slots uploaded but not yet saved count too. Fewer
     * than 6, for example 5, shows the save tip and returns false, and the confirm dialog never
     * opens.
     */
    private boolean getPicCount() {
        boolean booleanTag = true;
        int count = 0;
        for (int i = 0; i < photoUrlList.size(); i++) {
            String picUrl = photoUrlList.get(i).getPicUri();
            if (!picUrl.equals("") && picUrl.length() > 0) {
                count++;
            }
        }

        if (count < 6) {

            PromptUtils.showDialog(getActivity(), "提示", getString(R.string.camera_savetip), false);
            booleanTag = false;
        }
        return booleanTag;
    }

    /**
     * 相机打开时界面可能被系统重建，保留照片路径和当前条目
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isTakePhoto is not saved, so after recreation only onActivityResult can upload the
        // capture; photoUrlList is rebuilt at start-up.
        outState.putString("imagPath", imagPath);
        outState.putInt("conPostion", conPostion);
    }

    /**
     * The path and slot are restored before onActivityResult and onResume read them, so the upload
     * still goes to the slot that was tapped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagPath = savedInstanceState.getString("imagPath");
        conPostion = savedInstanceState.getInt("conPostion");
    }

    @Override
    protected void onDestroy() {

        // Clears the BitmapUtils cache before the superclass tears the activity down.
        if (mBitmapUtils != null) {
            mBitmapUtils.clearCache();
        }
        super.onDestroy();
    }
}
