package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solrino.activity.LoginActivity;
import com.solrino.activity.SplashActivity;
import com.solrino.global.FileConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends AppTestCase {

	@Test
	public void upToDateGoesOnToLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(new File(FileConfig.PATH_IMG).isDirectory());
		assertTrue(new File(FileConfig.PATH_DOWNLOAD).isDirectory());
		next(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutNetworkTheDialogSaysSoAndClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("网络不可用！", shadowOf(latestAlert()).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void newerVersionDownloadsAndStartsTheInstaller() throws Exception {
		restartServer("1.10");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("发现新版本 1.10", shadowOf(latestAlert()).getTitle().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent[] install = new Intent[1];
		idleUntil(() -> (install[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals(16 * 1024, apk.length());
		assertTrue(apk.getPath().startsWith(FileConfig.PATH_DOWNLOAD));
	}

	@Test
	public void declinedUpdateOrFailedCheckGoesOnToLogin() throws Exception {
		restartServer("2.0");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		next(splash, LoginActivity.class);

		server.stop();
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
	}
}
