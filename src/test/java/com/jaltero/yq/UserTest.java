/*
 * Covers logout, password change, e-mail editing and how UserManager stores the user. The UI tests
 * log in through Steps and work from the settings drawer. For each action they check both the
 * screen (toasts, finished activities, shown text) and UserManager's state. The last test calls
 * UserManager directly to check that one stored row stays active and can be loaded back. Every
 * test starts from a fresh stub server.
 */
package com.jaltero.yq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jaltero.yq.activity.LoginActivity;
import com.jaltero.yq.activity.MainActivity;
import com.wj.manager.DbManager;
import com.wj.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** Jobs 12-14 (log out, change password, edit the e-mail) and the stored-user rules. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Runs before each test because a toast or server state left by an earlier test would break
	 * the toast and login checks.
	 */
	@Before
	public void reset() {
		Steps.reset();
	}

	/** Taps logout in the settings drawer and confirms; returns the login screen shown. */
	private static Activity logOut(Activity main) {
		// The settings drawer is reopened here, so this works from a main screen either in or out
		// of the drawer.
		Host.openSettings(main).findViewById(R.id.logout_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until some activity start is queued; Host.next() then takes it as the login
		// screen.
		Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.next();
	}

	@Test
	public void logoutAsksThenClearsTheUserAndShowsTheLogin() {
		Activity login = logOut(Steps.launchLoggedIn("13800000001", "123456"));
		assertEquals(LoginActivity.class, login.getClass());
		// Logout empties both the stored user row and the in-memory user code.
		assertTrue(UserManager.getNUserDB().isEmpty());
		assertTrue(TextUtils.isEmpty(UserManager.getNEncode()));
		// Going back to the opinion plate after logout asks for login again, so no login state
		// survives.
		Steps.footer(Host.launch()).getChildAt(1).performClick();
		assertEquals(LoginActivity.class, Host.next().getClass());
	}

	@Test
	public void changedPasswordIsCheckedThenWorksAtTheNextLoginWhileTheOldIsRefused() {
		Activity main = Host.openSettings(Steps.launchLoggedIn("13800000003", "abc123"));
		main.findViewById(R.id.update_pw_btn).performClick();
		Activity pw = Host.next();
		pw.findViewById(R.id.header_right_btn).performClick();
		assertEquals("原密码不可为空", Steps.toast("原密码不可为空"));
		Steps.type(pw, R.id.pw_edit, "wrong");
		pw.findViewById(R.id.header_right_btn).performClick();
		assertEquals("新密码不可为空", Steps.toast("新密码不可为空"));
		Steps.type(pw, R.id.pw_new_edit, "new456");
		pw.findViewById(R.id.header_right_btn).performClick();
		assertEquals("原密码错误", Steps.toast("原密码错误"));
		Steps.type(pw, R.id.pw_edit, "abc123");
		pw.findViewById(R.id.header_right_btn).performClick();
		assertEquals("修改成功", Steps.toast("修改成功"));
		// A successful change closes the password screen.
		assertTrue(pw.isFinishing());

		Activity login = logOut(main);
		Steps.type(login, R.id.name_edit, "13800000003");
		Steps.type(login, R.id.password_edit, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		// The old password is now refused by the server.
		assertEquals("用户名或密码错误", Steps.toast("用户名或密码错误"));
		assertEquals(MainActivity.class, Steps.logIn(login, "13800000003", "new456").getClass());
		// The stub server's user code for this account is stored on the new login.
		assertEquals("UE10003", UserManager.getNEncode());
	}

	@Test
	public void profileLoadsAndSavesTheEmailRefusingABadOneAndTheUserStaysLoggedIn() {
		Activity main = Host.openSettings(Steps.launchLoggedIn("13800000003", "abc123"));
		main.findViewById(R.id.update_im_btn).performClick();
		Activity im = Host.next();
		// The profile loads asynchronously, so the test waits until the stored e-mail appears.
		assertTrue(Steps.until(() -> Steps.screen(im).contains("wang@example.com")));
		// "wang@" is refused before any save, with the format toast.
		Steps.type(im, R.id.email_edit, "wang@");
		im.findViewById(R.id.header_right_btn).performClick();
		assertEquals("邮箱格式不正确", Steps.toast("邮箱格式不正确"));
		Steps.type(im, R.id.email_edit, "wang@new.example.org");
		im.findViewById(R.id.header_right_btn).performClick();
		assertEquals("修改成功", Steps.toast("修改成功"));
		assertTrue(im.isFinishing());

		// Saving the e-mail leaves the user logged in with the password and login status
		// unchanged.
		assertTrue(UserManager.getNIsLogin());
		assertEquals("abc123", UserManager.getNPassword());
		assertEquals("1", UserManager.getNUserDB().get("userLoginStatus"));
		main.findViewById(R.id.update_im_btn).performClick();
		Activity again = Host.next();
		// Reopening the profile shows the saved address, so the change reached the server.
		assertTrue(Steps.until(() -> Steps.screen(again).contains("wang@new.example.org")));
	}

	/**
	 * Builds a user map with login status "1" and a password derived from the code, e.g. "UE1"
	 * gives "pwUE1".
	 */
	private static Map<String, Object> user(String encode, String mobile) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userLoginStatus", "1");
		map.put("userEncode", encode);
		map.put("mobile", mobile);
		map.put("userPassword", "pw" + encode);
		return map;
	}

	@Test
	public void theLastStoredUserIsTheOneActiveRowAndComesBackAsTheUser() {
		UserManager.setNUser(user("UE1", "139001"));
		UserManager.setNUser(user("UE2", "139002"));
		// Storing UE1 a second time after UE2 must leave only one active row and only one row for
		// UE1, so a repeated user replaces rather than adds.
		UserManager.setNUser(user("UE1", "139001"));
		DbManager db = new DbManager(UserManager.context);
		assertEquals(1, db.query("user", "status = 1").getCount());
		assertEquals(1, db.query("user", "userEncode = 'UE1'").getCount());
		db.close();

		UserManager.setNUserMap(null);
		// Clearing the in-memory user first proves that the fields read below come from the stored
		// row, not from memory.
		UserManager.setNUserMap(UserManager.getNUserDB());
		assertEquals("UE1", UserManager.getNEncode());
		assertEquals("139001", UserManager.getNAccount());
		assertEquals("pwUE1", UserManager.getNPassword());
		assertTrue(UserManager.getNIsLogin());

		// cleanNUserDB leaves no stored user.
		UserManager.cleanNUserDB();
		assertTrue(UserManager.getNUserDB().isEmpty());
	}
}
