package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.activity.MainActivity;
import com.solrino.activity.UploadPictrueActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainListTest extends AppTestCase {

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.listView1);
	}

	/** the texts that a row shows: number, type, VIN, plate, date, status */
	private static String row(MainActivity main, int position) {
		View row = list(main).getAdapter().getView(position, null, list(main));
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.idTv, R.id.oldCarTypeTv, R.id.oldCarVinNumTv, R.id.oldCarNoTv,
				R.id.oldCarTransactionTimeTv, R.id.statusTv, R.id.tv_bargainkinds }) {
			TextView text = (TextView) row.findViewById(id);
			if (text.getVisibility() == View.VISIBLE) {
				sb.append(text.getText()).append('|');
			}
		}
		for (int id : new int[] { R.id.newAndUploadBtn, R.id.alertAndUploadBtn }) {
			sb.append(row.findViewById(id).getVisibility() == View.VISIBLE ? "button" : "-");
		}
		return sb.toString();
	}

	private static void waitForRows(MainActivity main, int count) throws Exception {
		idleUntil(() -> list(main).getCount() == count);
	}

	/** scrolls the list to its first or last row, then drags it down or up by hand */
	private static void pull(MainActivity main, boolean down) {
		list(main).setSelection(down ? 0 : list(main).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View view = main.findViewById(R.id.prv_list);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			float y = (i == 0) == down ? 20 : 250;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, y, 0));
		}
	}

	@Test
	public void notSubmittedListPagesFiltersAndReloads() throws Exception {
		MainActivity main = login("adviser");
		waitForRows(main, 10);
		assertEquals("1|丰田/卡罗拉/2014款 1.6L 自动GL|LSVAB2BJ1DN000012|京E10012|2014-03-12|未提交|button-", row(main, 0));
		assertEquals("7|奥迪/Q5/2013款 2.0T 进取型|LFV2A21K0D3000006|京B10006|2014-03-06|预提交|-button", row(main, 6));

		pull(main, false);
		waitForRows(main, 12);
		assertEquals("1", row(main, 0).split("\\|")[0]);
		assertEquals("12|大众/朗逸/2013款 1.6L 自动舒适版|LSVAB2BJ1DN000001|京A10001|2014-03-01|未提交|button-", row(main, 11));
		pull(main, false);
		waitForToast("所有数据加载完毕!");
		assertEquals(12, list(main).getCount());

		pull(main, true);
		waitForRows(main, 10);
		assertEquals("1", row(main, 0).split("\\|")[0]);

		((EditText) main.findViewById(R.id.carno_editText)).setText("京A");
		main.findViewById(R.id.refresh_btn).performClick();
		waitForRows(main, 3);
		assertEquals("1", row(main, 0).split("\\|")[0]);
		assertEquals("京A10001", row(main, 2).split("\\|")[3]);
	}

	@Test
	public void aRowOrItsButtonOpensThePhotoScreenForThatCar() throws Exception {
		MainActivity main = login("adviser");
		waitForRows(main, 10);
		list(main).performItemClick(null, 1, 1);
		UploadPictrueActivity photos = next(main, UploadPictrueActivity.class);
		assertEquals("1011", photos.getIntent().getStringExtra("CarSourceID"));

		main = login("adviser");
		waitForRows(main, 10);
		View row = list(main).getAdapter().getView(6, null, list(main));
		row.findViewById(R.id.alertAndUploadBtn).performClick();
		assertEquals("1006", next(main, UploadPictrueActivity.class).getIntent().getStringExtra("CarSourceID"));
	}

	@Test
	public void submittedListShowsStatusAndKindAndSwitchesBackToPageOne() throws Exception {
		MainActivity main = login("adviser");
		waitForRows(main, 10);
		main.findViewById(R.id.tv_already).performClick();
		waitForRows(main, 6);
		assertFalse(list(main).isEnabled());
		assertEquals("1|大众/帕萨特/2014款 1.8TSI 尊荣版|LSVAB2BJ1DN000026|京F20026|2014-02-06|拒绝|线下|--", row(main, 0));
		assertEquals("已提交|线上|", row(main, 1).substring(row(main, 1).indexOf("已提交")).replace("--", ""));
		assertEquals("6|大众/朗逸/2013款 1.6L 自动舒适版|LSVAB2BJ1DN000021|京F20021|2014-02-01|通过|线上|--", row(main, 5));

		pull(main, false);
		waitForToast("所有数据加载完毕!");
		ShadowToast.reset();
		main.findViewById(R.id.tv_notready).performClick();
		waitForRows(main, 10);
		assertEquals("1|丰田/卡罗拉/2014款 1.6L 自动GL|LSVAB2BJ1DN000012|京E10012|2014-03-12|未提交|button-", row(main, 0));

		pull(main, false);
		waitForRows(main, 12);
		main.findViewById(R.id.refresh_btn).performClick();
		waitForRows(main, 10);
		assertEquals("1", row(main, 0).split("\\|")[0]);
	}
}
