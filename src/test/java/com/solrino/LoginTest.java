package com.solrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solrino.activity.LoginActivity;
import com.solrino.activity.MainActivity;
import com.solrino.global.App;
import com.solrino.utils.Facade;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void adviserReachesTheListWithoutTheCarTypeEntry() throws Exception {
		MainActivity main = login("adviser");
		assertEquals(0, main.getIntent().getIntExtra("tag", -1));
		assertEquals(View.GONE, main.findViewById(R.id.tv_camera).getVisibility());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// the token that login stored is what the list request was let in with
		idleUntil(() -> ((android.widget.ListView) main.findViewById(R.id.listView1)).getCount() > 0);
		assertEquals(36, App.getInstance().getToken().length());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("adviser", ((EditText) again.findViewById(R.id.login_user_et)).getText().toString());
		String log = new String(Files.readAllBytes(new File(Facade.LogPath, "uploadlog.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(log.contains("登陆result-->"));
		assertTrue(!log.contains("123456"));
	}

	@Test
	public void commissionerGetsTheCarTypeEntry() throws Exception {
		MainActivity main = login("commissioner");
		assertEquals(30, main.getIntent().getIntExtra("tag", -1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_camera).getVisibility());
	}

	@Test
	public void wrongPasswordOrNoServerShowsWhy() throws Exception {
		LoginActivity login = submitLogin("adviser", "wrong");
		waitForToast("用户名或密码错误");
		assertTrue(!login.isFinishing());

		server.stop();
		submitLogin("adviser", "123456");
		waitForToast("网络请求异常，请检查网络状态后重新登录");
	}
}
