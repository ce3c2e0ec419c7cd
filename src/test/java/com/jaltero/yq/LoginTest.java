/*
 * Drives the login flow through the Steps and Host helpers. Tapping footer button 1 with no user
 * opens LoginActivity, and a good login returns to MainActivity with the opinion plate's tabs and
 * news. The tests also check that the stored user outlives a cleared static field and that empty
 * or wrong input is refused with a toast. A temporary password leads on to UpdatePwActivity.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltero.yq.activity.LoginActivity;
import com.jaltero.yq.activity.MainActivity;
import com.jaltero.yq.activity.UpdatePwActivity;
import com.wj.manager.CommonManager;
import com.wj.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 and 11: the login-gated opinion plate and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void reset() {
		Steps.reset();
	}

	@Test
	public void opinionPlateAsksForALoginThenShowsThePlate1002ChannelsAndNews() {
		Steps.footer(Host.launch()).getChildAt(1).performClick();
		Activity login = Host.next();
		assertEquals(LoginActivity.class, login.getClass());

		Activity main = Steps.logIn(login, "13800000001", "123456");
		assertEquals(MainActivity.class, main.getClass());
		// News arrives from a reply on another thread, so the check polls with Steps.until instead
		// of reading the screen once.
		assertTrue(Steps.until(() -> Steps.screen(main).contains("长沙检察机关开展公益诉讼专项行动")));
		String screen = Steps.screen(main);
		assertTrue(screen, screen.contains("我的舆情") && screen.contains("相关舆情") && screen.contains("舆情搜索"));
		// The plate shows its three tabs but not 舆情智库.
		assertFalse(screen, screen.contains("舆情智库"));
		// After the login, the first entry of CommonManager.list2 carries id 1009.
		assertEquals("1009", CommonManager.list2.get(0).getId());
	}

	@Test
	public void loginFromTheSettingsKeepsTheUserForTheNextStart() {
		Activity main = Host.openSettings(Host.launch());
		main.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class, Steps.logIn(Host.next(), "13800000001", "123456").getClass());
		assertEquals("1", UserManager.getNLoginStatus());
		assertEquals("UE10001", UserManager.getNUserDB().get("userEncode"));

		UserManager.setNEncode(null); // a new process starts without the static user
		Activity again = Host.launch();
		// Launch must restore the encode from storage, where the earlier login wrote UE10001.
		assertEquals("UE10001", UserManager.getNEncode());
		Steps.footer(again).getChildAt(1).performClick();
		assertTrue(Steps.until(() -> Steps.screen(again).contains("长沙检察机关开展公益诉讼专项行动")));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefusedAndOnlyTheSaltedHashIsSent() {
		Steps.footer(Host.launch()).getChildAt(1).performClick();
		Activity login = Host.next();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("用户名不可为空", Steps.toast("用户名不可为空"));
		Steps.type(login, R.id.name_edit, "13800000001");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", Steps.toast("请输入密码"));

		Steps.type(login, R.id.password_edit, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("用户名或密码错误", Steps.toast("用户名或密码错误"));
		// The server sees a fixed digest as the password parameter, not the typed text wrong.
		assertEquals("a7c91a83eaeb3ec60e1efe1d5ee724c4", Host.server.lastParams("n/user/login.xhtml").get("password"));
		assertTrue(TextUtils.isEmpty(UserManager.getNEncode()));
		// A refused login leaves the button enabled for another try.
		assertTrue(login.findViewById(R.id.login_btn).isEnabled());
	}

	@Test
	public void aTemporaryPasswordLeadsToTheChangePasswordScreen() {
		Activity main = Steps.launchLoggedIn("13800000002", "temp888");
		assertEquals(MainActivity.class, main.getClass());
		// MainActivity opens first, and the change-password screen is started after it.
		assertEquals(UpdatePwActivity.class, Host.next().getClass());
	}
}
