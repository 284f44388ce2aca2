/*
 * Tests adding a car source through the add dialog on the main screen: choosing brand, series and
 * type from three lists filled by server replies, entering a VIN, a plate and a date through the
 * popup date picker, and submitting. They cover the saved row showing up in the refreshed list, a
 * missing VIN, a VIN the server refuses, a server that is down or answers with an empty body, the
 * letter bar scrolling the brand list, and the day count the picker offers per month.
 */
package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrino.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarTypeTest extends AppTestCase {

	private static ListView listIn(AlertDialog dialog, int id) {
		return (ListView) dialog.findViewById(id);
	}

	private static void waitForItems(AlertDialog dialog, int id, int count) throws Exception {
		// Polls until the list has an adapter and exactly count items; a count that never matches
		// times out after ten seconds.
		idleUntil(() -> listIn(dialog, id).getAdapter() != null && listIn(dialog, id).getCount() == count);
	}

	private static void click(AlertDialog dialog, int id, int position) {
		// Passes the position as the item id too, with no row view.
		listIn(dialog, id).performItemClick(null, position, position);
	}

	/** opens the add-car dialog and chooses 大众 / 朗逸 / 2013款 1.6L 自动舒适版 */
	private static AlertDialog chooseCarType(MainActivity main) throws Exception {
		// tv_camera opens the add dialog; btn_select then loads the brand list.
		main.findViewById(R.id.tv_camera).performClick();
		AlertDialog dialog = latestAlert();
		dialog.findViewById(R.id.btn_select).performClick();
		// Expects 21 brands; picking row 8, then the first series and the first type, yields the
		// text checked below.
		waitForItems(dialog, R.id.lv_brand, 21);
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_select).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cartype_linear).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cartype_layout).getVisibility());
		click(dialog, R.id.lv_brand, 8);
		waitForItems(dialog, R.id.lv_series, 2);
		click(dialog, R.id.lv_series, 0);
		waitForItems(dialog, R.id.lv_cartype, 2);
		click(dialog, R.id.lv_cartype, 0);
		assertEquals("大众/朗逸/2013款 1.6L 自动舒适版", ((TextView) dialog.findViewById(R.id.tv_select)).getText().toString());
		return dialog;
	}

	/** clicks the button with this text in one of the date picker's grids */
	private static void pick(View picker, int grid, int value) {
		ViewGroup buttons = (ViewGroup) picker.findViewById(grid);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			// Buttons are matched by their label text; a matching button whose colour isn't black
			// fails the test, and no match at all throws.
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(String.valueOf(value))) {
				assertEquals(Color.BLACK, ((TextView) buttons.getChildAt(i)).getCurrentTextColor());
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(value + " not offered");
	}

	private static void fill(AlertDialog dialog, String vin, String plate) {
		((EditText) dialog.findViewById(R.id.et_vin)).setText(vin);
		((EditText) dialog.findViewById(R.id.et_carno)).setText(plate);
		dialog.findViewById(R.id.btn_date).performClick();
		// The picker is the most recent popup window, read through the application shadow.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick(picker, R.id.relYear, 2024);
		pick(picker, R.id.relMonth, 2);
		pick(picker, R.id.relDay, 29);
		// The picker's label uses the Chinese year-month-day form, while the dialog's date button
		// later shows the dashed form.
		assertEquals("2024年02月29日", ((TextView) picker.findViewById(R.id.tvDateText)).getText().toString());
		picker.findViewById(R.id.btSet).performClick();
	}

	@Test
	public void commissionerAddsACarSourceThatTheListThenShows() throws Exception {
		MainActivity main = login("commissioner");
		AlertDialog dialog = chooseCarType(main);
		fill(dialog, "LSVAB2BJ1DN000099", "沪B99999");
		assertEquals("2024-02-29", ((TextView) dialog.findViewById(R.id.btn_date)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("车源添加成功");
		// The dialog closes only after a successful submit.
		assertTrue(!dialog.isShowing());

		main.findViewById(R.id.refresh_btn).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Expects three rows after the refresh, with the new car first.
		idleUntil(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("沪B99999", ((TextView) row.findViewById(R.id.oldCarNoTv)).getText().toString());
		assertEquals("大众/朗逸/2013款 1.6L 自动舒适版", ((TextView) row.findViewById(R.id.oldCarTypeTv)).getText().toString());
	}

	@Test
	public void aMissingFieldKeepsTheDialogAndAKnownVinIsRefused() throws Exception {
		MainActivity main = login("commissioner");
		AlertDialog dialog = chooseCarType(main);
		// An empty VIN; the dialog must stay open after the warning toast.
		fill(dialog, "", "沪B99999");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("VIN码未填写!");
		// An extra idle so any pending dismissal would have run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.et_vin)).setText("LSVAB2BJ1DN000031");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("VIN码LSVAB2BJ1DN000031已存在");
	}

	@Test
	public void aBrandQueryThatFailsShowsItsErrorText() throws Exception {
		MainActivity main = login("commissioner");
		main.findViewById(R.id.tv_camera).performClick();
		AlertDialog dialog = latestAlert();
		// Stopping the server before the brand request makes it fail, so the error text appears
		// and the choice lists stay hidden.
		server.stop();
		dialog.findViewById(R.id.btn_select).performClick();
		idleUntil(() -> dialog.findViewById(R.id.tv_brand).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, dialog.findViewById(R.id.cartype_linear).getVisibility());
	}

	@Test
	public void aSubmitReplyThatIsNoJsonIsAFailedRequest() throws Exception {
		MainActivity main = login("commissioner");
		AlertDialog dialog = chooseCarType(main);
		fill(dialog, "LSVAB2BJ1DN000099", "沪B99999");
		server.stop();
		// Binds a bare HttpServer to the port the stub used; it answers every path with status 200
		// and, since the length is -1, no body.
		HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(server.getAddress().replaceFirst(".*:", ""))), 0);
		blank.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		blank.start();
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// An empty 200 reply must be treated as a failed request.
			waitForToast("请求异常");
		} finally {
			// Stopped in finally so the port is released even if the wait fails.
			blank.stop(0);
		}
	}

	@Test
	public void letterBarJumpsAndDatePickerKnowsLeapYears() throws Exception {
		MainActivity main = login("commissioner");
		main.findViewById(R.id.tv_camera).performClick();
		AlertDialog dialog = latestAlert();
		dialog.findViewById(R.id.btn_select).performClick();
		waitForItems(dialog, R.id.lv_brand, 21);
		View bar = dialog.findViewById(R.id.quickselect);
		long t = SystemClock.uptimeMillis();
		// A y at 5.5/26 of the height lands in cell 5, letter F; the brand list is expected to
		// scroll so row 9 is first.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5.5f / 26, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, listIn(dialog, R.id.lv_brand).getFirstVisiblePosition());
		// a letter with no brands leaves the list where it is
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, bar.getHeight() * 4.5f / 26, 0));
		// The move lands in cell 4, letter E; idling lets any scroll it caused run before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, listIn(dialog, R.id.lv_brand).getFirstVisiblePosition());

		dialog.findViewById(R.id.btn_date).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick(picker, R.id.relYear, 2024);
		pick(picker, R.id.relMonth, 2);
		// Days offered: 29 in a leap-year February, 28 in the following year's February, 30 in
		// April.
		assertEquals(29, ((ViewGroup) picker.findViewById(R.id.relDay)).getChildCount());
		pick(picker, R.id.relYear, 2025);
		pick(picker, R.id.relMonth, 2);
		assertEquals(28, ((ViewGroup) picker.findViewById(R.id.relDay)).getChildCount());
		pick(picker, R.id.relMonth, 4);
		assertEquals(30, ((ViewGroup) picker.findViewById(R.id.relDay)).getChildCount());
	}
}
