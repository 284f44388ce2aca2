/*
 * Tests the leave confirmation, from the main screen's quit button and from the back key on the
 * login screen: the negative button keeps everything running, and the positive one kills the
 * process and, from the main screen, also deletes files in the image cache folder.
 */
package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Process;

import com.solrino.activity.LoginActivity;
import com.solrino.activity.MainActivity;
import com.solrino.activity.SplashActivity;
import com.solrino.global.FileConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class LeaveTest extends AppTestCase {

	@Test
	public void quitAsksThenDeletesTheCachedImagesAndEnds() throws Exception {
		// Starts from the splash screen so the path through the update check to the login screen
		// runs first.
		next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		MainActivity main = login("adviser");
		File cached = new File(FileConfig.PATH_IMG, "cached.jpg");
		// A file in the image cache folder, expected to survive the first dialog and be gone after
		// the second.
		assertTrue(cached.createNewFile());

		main.findViewById(R.id.quitBtn).performClick();
		assertEquals("真的要离开?", shadowOf(latestAlert()).getTitle().toString());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		// ShadowProcess records the kill instead of ending the test JVM.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(cached.exists());

		main.findViewById(R.id.quitBtn).performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(cached.exists());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backOnAScreenAsksTheSame() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Back on the login screen must ask before leaving rather than just finish the activity.
		login.onBackPressed();
		assertEquals("真的要离开？", shadowOf(latestAlert()).getTitle().toString());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		login.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
