/*
 * Base class for Robolectric tests that drive the real activities against a local stub server.
 * Each test starts a StubServer in @Before and stops it in @After, and the helpers advance the
 * main looper while polling, since HTTP replies come back from other threads. Other helpers log in
 * through the real login screen, follow startActivity intents, and click buttons on the latest
 * dialog.
 */
package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.solrino.activity.LoginActivity;
import com.solrino.activity.MainActivity;
import com.solrino.stubs.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a freshly seeded server replacement on the one address that UrlConfig read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

	/**
	 * Static so it outlives each test instance: 0 until the first server starts, then the port
	 * parsed from that server's address, which every later server reuses.
	 */
	private static int port;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(port, null);
		// Drops everything up to the last colon, so host:port yields the port number.
		port = Integer.parseInt(server.getAddress().replaceFirst(".*:", ""));
		System.setProperty("solrino.host", server.getAddress());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** a server whose newest version is this one */
	protected void restartServer(String newestVersion) throws Exception {
		// Stops first so the new server can bind the same port.
		server.stop();
		server = new StubServer(port, newestVersion);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; replies arrive from worker threads. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after ten seconds, polling every 10 ms; each pass runs all due main-looper
		// tasks before checking.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one, and launches that one as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		return nextController(from, expected).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		// The array lets the lambda keep the intent it found, since getNextStartedActivity
		// consumes it.
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		// setup() drives the new activity to a resumed, visible state.
		return Robolectric.buildActivity(expected, started[0]).setup();
	}

	protected static LoginActivity submitLogin(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_et)).setText(name);
		((EditText) login.findViewById(R.id.login_pass_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}

	protected static MainActivity login(String name) throws Exception {
		// Every login uses the same password; only the user name varies.
		return next(submitLogin(name, "123456"), MainActivity.class);
	}

	protected static AlertDialog latestAlert() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	protected static void clickDialogButton(int which) {
		Button button = latestAlert().getButton(which);
		button.performClick();
		// Idles afterwards so work posted by the click runs before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
