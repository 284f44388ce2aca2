package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.activity.MainActivity;
import com.solrino.activity.UploadPictrueActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PhotoSlotsTest extends AppTestCase {

	/** The device's media store, that an old target's camera intent hands its file address to: it keeps it. */
	public static class MediaStoreProvider extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void installMediaStore() {
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
	}

	/** logs in as the adviser and opens the first car of the list, 1012 */
	private static UploadPictrueActivity openFirstCar() throws Exception {
		return openFirstCarScreen().get();
	}

	private static ActivityController<UploadPictrueActivity> openFirstCarScreen() throws Exception {
		MainActivity main = login("adviser");
		ListView list = (ListView) main.findViewById(R.id.listView1);
		idleUntil(() -> list.getCount() == 10);
		list.performItemClick(null, 0, 0);
		return nextController(main, UploadPictrueActivity.class);
	}

	private static GridView grid(Activity photos) {
		return (GridView) photos.findViewById(R.id.gv_photos);
	}

	private static View slot(Activity photos, int position) {
		return grid(photos).getAdapter().getView(position, null, grid(photos));
	}

	/** taps an empty slot, which opens the camera */
	private static ShadowActivity.IntentForResult openCamera(UploadPictrueActivity photos, int position) {
		grid(photos).performItemClick(null, position, position);
		ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
		shadowOf(photos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(position, camera.requestCode);
		return camera;
	}

	/** plays the camera: writes a real JPEG, or bytes that are no picture, where the app asked, and returns RESULT_OK */
	private static String develop(UploadPictrueActivity photos, ShadowActivity.IntentForResult camera, boolean jpeg) throws Exception {
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		if (jpeg) {
			Bitmap photo = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.rgb(40 * camera.requestCode % 255, 120, 200));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} else {
			out.write("no picture".getBytes());
		}
		out.close();
		shadowOf(photos).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		return output.getPath();
	}

	private static void takePhoto(UploadPictrueActivity photos, int position) throws Exception {
		String path = develop(photos, openCamera(photos, position), true);
		waitForToast("第" + (position + 1) + "张图片上传成功,请保存!");
		assertTrue(new File(path.replace(".jpg", "_thumbnails.jpg")).exists());
	}

	private static String item(Activity photos, int position) {
		return grid(photos).getAdapter().getItem(position).toString();
	}

	private static void waitForPicture(ImageView view) throws Exception {
		idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void photographSaveAndShowFromTheImageHost() throws Exception {
		UploadPictrueActivity photos = openFirstCar();
		assertEquals(12, grid(photos).getCount());
		assertEquals("新车发票或新车行驶证", ((TextView) slot(photos, 0).findViewById(R.id.tv_photoname)).getText());
		assertEquals("其他4", ((TextView) slot(photos, 11).findViewById(R.id.tv_photoname)).getText());

		takePhoto(photos, 2);
		waitForPicture((ImageView) slot(photos, 2).findViewById(R.id.iv_photo));
		photos.findViewById(R.id.savePicBtn).performClick();
		waitForToast("保存成功");

		// opened again, the saved picture comes back from the image host, in the grid and the big picture
		UploadPictrueActivity again = openFirstCar();
		idleUntil(() -> item(again, 2).contains("picUri=/pictures/"));
		waitForPicture((ImageView) slot(again, 2).findViewById(R.id.iv_photo));
		grid(again).performItemClick(null, 2, 2);
		Dialog big = ShadowDialog.getLatestDialog();
		assertEquals("旧车过户发票或转籍单", ((TextView) big.findViewById(R.id.title_Tv)).getText());
		waitForPicture((ImageView) big.findViewById(R.id.picShowView));
		big.findViewById(R.id.closeBtn).performClick();
		assertFalse(big.isShowing());

		grid(again).performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.reCameraBtn).performClick();
		assertEquals(2, shadowOf(again).getNextStartedActivityForResult().requestCode);

		grid(again).performItemClick(null, 2, 2);
		big = ShadowDialog.getLatestDialog();

		big.findViewById(R.id.deletePicBtn).performClick();
		waitForToast("删除成功");
		assertFalse(item(again, 2).contains("hasPic=true"));
		assertFalse(big.isShowing());
	}

	@Test
	public void uploadNeedsSixPicturesThenConfirmsAndReturnsToTheList() throws Exception {
		UploadPictrueActivity photos = openFirstCar();
		for (int i = 0; i < 5; i++) {
			takePhoto(photos, i);
		}
		photos.findViewById(R.id.uploadBtn).performClick();
		assertEquals(photos.getString(R.string.camera_savetip), shadowOf(latestAlert()).getMessage().toString());

		takePhoto(photos, 7);
		photos.findViewById(R.id.uploadBtn).performClick();
		assertEquals(photos.getString(R.string.camera_uploadtip), shadowOf(latestAlert()).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		MainActivity main = next(photos, MainActivity.class);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.tv_already).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		idleUntil(() -> list.getCount() == 7);
		String rows = "";
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows += ((TextView) row.findViewById(R.id.oldCarNoTv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.statusTv)).getText() + ",";
		}
		assertTrue(rows, rows.contains("京E10012 已提交,"));
	}

	@Test
	public void anUploadLandsOnceInTheSlotItWasTakenFor() throws Exception {
		ActivityController<UploadPictrueActivity> screen = openFirstCarScreen();
		UploadPictrueActivity photos = screen.get();
		takePhoto(photos, 0);
		int toasts = ShadowToast.shownToastCount();
		screen.pause().resume();
		Thread.sleep(500);
		idleUntil(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount());

		String first = item(photos, 0);
		View cell = slot(photos, 0);
		ImageView picture = (ImageView) cell.findViewById(R.id.iv_photo);
		waitForPicture(picture);
		Drawable shown = picture.getDrawable();
		// while slot 4's upload is on its way, the grid hands slot 0's cell to it, and slot 0's big picture is opened
		develop(photos, openCamera(photos, 4), true);
		grid(photos).getAdapter().getView(4, cell, grid(photos));
		assertNotSame(shown, picture.getDrawable());
		grid(photos).performItemClick(null, 0, 0);
		waitForToast("第5张图片上传成功,请保存!");
		assertEquals(first, item(photos, 0));
		assertTrue(item(photos, 4), item(photos, 4).contains("picUri=/pictures/"));
		assertTrue(item(photos, 4), item(photos, 4).contains("_thumbnails.jpg"));
	}

	@Test
	public void aShotThatIsNoPictureIsRefusedAndOneTakenWhileTheScreenIsRebuiltIsKept() throws Exception {
		ActivityController<UploadPictrueActivity> screen = openFirstCarScreen();
		develop(screen.get(), openCamera(screen.get(), 1), false);
		waitForToast("照片保存失败,请重新拍照");
		assertFalse(item(screen.get(), 1).contains("hasPic=true"));

		ShadowActivity.IntentForResult camera = openCamera(screen.get(), 5);
		screen.recreate();
		develop(screen.get(), camera, true);
		waitForToast("第6张图片上传成功,请保存!");
		assertTrue(item(screen.get(), 5), item(screen.get(), 5).contains("picUri=/pictures/"));
	}

	@Test
	public void backReturnsToTheList() throws Exception {
		UploadPictrueActivity photos = openFirstCar();
		photos.findViewById(R.id.backBtn).performClick();
		Intent back = shadowOf(photos).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(photos.isFinishing());
	}
}
