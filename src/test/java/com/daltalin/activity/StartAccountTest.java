/*
 * Covers the way from app start to the main screen: the splash version check with its optional and
 * forced update dialogs, a failed check, registration and its field checks, login field checks,
 * the forgotten-password button, stored-user login, the default tab and the exit dialog. The
 * static helpers dialog, press, info and click are shared with other test classes, and
 * register(...) fills a valid form that tests then vary field by field. Outcomes are read from the
 * toast a click shows, from dialog title and message, or from the next started activity.
 */
package com.daltalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: start and version update, register, log in, forgotten password, exit dialog. */
public class StartAccountTest extends AppTest {

	/**
	 * The dialog can appear after open returns, so the wait ends only once ShadowAlertDialog
	 * reports one, and the latest is returned.
	 */
	static AlertDialog dialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * which is one of the AlertDialog.BUTTON_* constants; getButton returns null for a button the
	 * dialog lacks, so pressing a missing button throws NullPointerException.
	 */
	static void press(AlertDialog d, int which) throws Exception {
		d.getButton(which).performClick();
		waitFor(() -> true);
	}

	/**
	 * Joining title and message with '|' lets one assertEquals check both, e.g. "提示|确定退出?" for the
	 * exit dialog; a missing title shows as "null".
	 */
	static String info(AlertDialog d) {
		return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
	}

	/** Clicks and returns the toast shown (after the app's worker thread, if any). */
	static String click(Activity a, int id) throws Exception {
		return click(a.findViewById(id));
	}

	/**
	 * ShadowToast.reset drops earlier toasts, so the wait ends only on a toast raised by this
	 * click; a click that shows none keeps waiting.
	 */
	static String click(View v) throws Exception {
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast() != null);
		return toast();
	}

	@Test
	public void updateDialogDownloadsAndInstalls() throws Exception {
		// An optional update: its message joins the notice, "新版本:1.1" and the size 3 as "大小:3MB",
		// under a plain title.
		stub("_stub/version?version_sn=1.1&version_apknotice=修复问题&version_apksize=3");
		Activity splash = open(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
		AlertDialog d = dialog();
		assertEquals("新版本通知|修复问题\n新版本:1.1\n大小:3MB", info(d));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The installer is started for a result, so the test peeks the for-result queue; the data
		// is the downloaded 1.1.apk with the package-archive MIME type.
		waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
		Intent install = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals("下载成功 正在安装！", toast());
		assertEquals("file:///sdcard/lingjuliTemp/1.1.apk|application/vnd.android.package-archive",
				install.getData() + "|" + install.getType());
		// Even a RESULT_CANCELED from the installer forwards the splash to LoginActivity.
		shadowOf(splash).receiveResult(install, Activity.RESULT_CANCELED, null);
		assertEquals(LoginActivity.class, follow(splash).getClass());
	}

	@Test
	public void forcedUpdateCancelClosesApp() throws Exception {
		// Two versions are stubbed; the dialog must show 4.1, the entry with the higher
		// version_num and forceupdate set, under the important-update title.
		stub("_stub/version?version_num=3&version_sn=3.3");
		stub("_stub/version?version_num=4&version_sn=4.1&version_forceupdate=1");
		Activity splash = open(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
		AlertDialog d = dialog();
		assertTrue(info(d), info(d).startsWith("重要新版本通知|") && info(d).contains("新版本:4.1"));
		// Cancelling a forced update finishes the splash and starts no activity, so login is never
		// reached.
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void failedCheckStillReachesLogin() throws Exception {
		// Pointing https.proxyPort at port 1 makes the version request fail to connect; the
		// finally block restores the value read before, so later tests reach the server again.
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1"); // no server reachable for the version check
		try {
			Activity splash = open(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
			waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
			assertEquals("检测新版本失败！", toast());
			assertEquals(LoginActivity.class, follow(splash).getClass());
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	/**
	 * Opens registration from the login screen and fills a valid form: spinner item 1 of the four
	 * cities, abc123 twice, the given nickname and the terms box ticked. Callers click reg_reg
	 * themselves.
	 */
	static RegisterActivity register(String email, String nick) throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.loginactivity_register).performClick();
		RegisterActivity reg = (RegisterActivity) follow(login);
		Spinner city = (Spinner) reg.findViewById(R.id.reg_selectCity);
		assertEquals(4, city.getCount());
		city.setSelection(1);
		waitFor(() -> true);
		type(reg, R.id.reg_email, email);
		type(reg, R.id.reg_password, "abc123");
		type(reg, R.id.reg_resetpassword, "abc123");
		type(reg, R.id.reg_nickname, nick);
		((CheckBox) reg.findViewById(R.id.reg_checkbox)).setChecked(true);
		return reg;
	}

	@Test
	public void registerLogsInTheNewUser() throws Exception {
		RegisterActivity reg = register("new@lingjuli.example", "新人");
		// A successful registration returns to LoginActivity, which logs the new user in and opens
		// MainActivity with that nickname in MyApplication.
		assertEquals("注册成功将自动登录！", click(reg, R.id.reg_reg));
		Activity login = follow(reg);
		assertEquals(LoginActivity.class, login.getClass());
		MainActivity main = (MainActivity) follow(login);
		assertEquals("新人", ((MyApplication) main.getApplication()).getUserBean().get(0).getNickName());
		// The spinner position 1 chosen in register is stored as cityID 2, read back from the
		// string stub returns for the UserLogin query.
		assertTrue(stub("UserLogin?UI_LOGINNAME=new@lingjuli.example&UI_LOGINPSWD=abc123").contains("<cityID>2</cityID>"));
	}

	@Test
	public void registerFieldChecksAndResults() throws Exception {
		RegisterActivity reg = register("x@lingjuli.example", "某人");
		String[][] cases = { // email, pswd, pswd again, nickname -> toast
				{ "", "abc123", "abc123", "某人", "请输入登陆邮箱！" },
				{ "a".repeat(40) + "@lingjuli.example", "abc123", "abc123", "某人", "登陆邮箱输入过长！" },
				{ "x.lingjuli.example", "abc123", "abc123", "某人", "登陆邮箱格式有误！" },
				{ "x@lingjuli.example", "", "abc123", "某人", "请输入密码！" },
				{ "x@lingjuli.example", "abc12", "abc123", "某人", "密码长度不够！" },
				{ "x@lingjuli.example", "abc1234567890abcd", "abc123", "某人", "密码输入过长！" },
				{ "x@lingjuli.example", "abc 123", "abc123", "某人", "密码格式有误！" },
				{ "x@lingjuli.example", "abc123", "", "某人", "请输入确认密码！" },
				{ "x@lingjuli.example", "abc123", "abc12", "某人", "确认密码长度不够！" },
				{ "x@lingjuli.example", "abc123", "abc1234567890abcd", "某人", "确认密码输入过长！" },
				{ "x@lingjuli.example", "abc123", "abc-123", "某人", "确认密码格式有误！" },
				{ "x@lingjuli.example", "abc123", "abc124", "某人", "两次输入的密码不一致！" },
				{ "x@lingjuli.example", "abc123", "abc123", "", "请输入昵称！" },
				{ "x@lingjuli.example", "abc123", "abc123", "长".repeat(51), "昵称输入过长！" },
				{ "test@lingjuli.example", "abc123", "abc123", "某人", "该邮箱已注册过，请用其他的邮箱注册！" },
				{ "x@lingjuli.example", "abc123", "abc123", "  ", "注册失败！" } };
		for (String[] c : cases) {
			type(reg, R.id.reg_email, c[0]);
			type(reg, R.id.reg_password, c[1]);
			type(reg, R.id.reg_resetpassword, c[2]);
			type(reg, R.id.reg_nickname, c[3]);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], c[4], click(reg, R.id.reg_reg));
		}
		((CheckBox) reg.findViewById(R.id.reg_checkbox)).setChecked(false);
		assertEquals("请勾选同意注册条款！", click(reg, R.id.reg_reg));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void loginThenAutoLoginOfStoredUser() throws Exception {
		// Login shows the success toast and starts NotificationService; a later LoginActivity
		// finds the stored logged-in user, finishes at once and forwards to MainActivity.
		MainActivity main = login();
		assertTrue(ShadowToast.showedToast("登录成功"));
		assertEquals("com.daltalin.lingjuli.service.NotificationService",
				shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
		Activity again = open(LoginActivity.class, new Intent());
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedUserLogsInAndServerLoginKeepsOneRow() throws Exception {
		// The stored row gets password oldpwd and status 0, so the next login with oldpwd can only
		// succeed from the local row.
		login();
		UserDao users = new UserDao(RuntimeEnvironment.getApplication());
		users.updateLoginStatus("0");
		DdTools db = new DdTools(RuntimeEnvironment.getApplication()).open();
		db.update("loginPswd", "oldpwd", "tb_user", null); // stored before the password changed on the server
		db.close();
		// The status is reset again so the following login with the real password goes through the
		// login form, and it must update the same row rather than add one.
		login("test@lingjuli.example", "oldpwd"); // the stored user: the server would refuse it
		users.updateLoginStatus("0");
		login();
		assertEquals(1, users.getAllUserInfo().size());
		assertEquals("1", users.getAllUserInfo().get(0).getLoginStatus());
	}

	@Test
	public void defaultTabFollowsBoundAccountsAndSkipIndex() throws Exception {
		login();
		// The 14 values form one stored weibo account row for the logged-in user; with it
		// MainActivity opens on WeiboSquareMainActivity, while SkipActivityIndex "1" selects
		// MyWeiboMainActivity.
		new WeiboDataDao(RuntimeEnvironment.getApplication()).addWeiboData(new String[] { "1001", "1", "新浪微博", "2001",
				"1", "1", "1", "小明微博", "http://img.example/w/2001/50", "0", "0", "大连", "1", "0" });
		MainActivity main = open(MainActivity.class, new Intent());
		assertEquals(WeiboSquareMainActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		main = open(MainActivity.class, new Intent().putExtra("SkipActivityIndex", "1"));
		assertEquals(MyWeiboMainActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void loginFieldChecksStoredLoginAndForgottenPassword() throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		// Login cases check in order: empty email, 57 characters over the 50-character limit the
		// toast names, missing '@', empty password, 5 digits, 17 digits, a space, then a wrong
		// password refused by the server. The forget button ignores the password field: an unknown
		// address fails, a malformed one fails the format check, and the known one is mailed.
		String[][] cases = { // email, pswd, button -> toast
				{ "", "123456", "login", "请输入邮箱" },
				{ "a".repeat(40) + "@lingjuli.example", "123456", "login", "邮箱不能超过50个字符" },
				{ "test.lingjuli.example", "123456", "login", "邮箱格式不正确" },
				{ "test@lingjuli.example", "", "login", "请输入密码" },
				{ "test@lingjuli.example", "12345", "login", "密码不能少于6位" },
				{ "test@lingjuli.example", "12345678901234567", "login", "密码须为6到16位字母或数字" },
				{ "test@lingjuli.example", "123 456", "login", "密码须为6到16位字母或数字" },
				{ "test@lingjuli.example", "654321", "login", "登录失败，用户名或密码错误" },
				{ "nobody@lingjuli.example", "", "forget", "找回密码失败" },
				{ "test.lingjuli.example", "", "forget", "邮箱格式不正确" },
				{ "test@lingjuli.example", "", "forget", "密码已发送到您的邮箱" } };
		for (String[] c : cases) {
			type(login, R.id.loginactivity_loginname, c[0]);
			type(login, R.id.loginactivity_loginpswd, c[1]);
			assertEquals(c[0] + "/" + c[1], c[3],
					click(login, c[2].equals("login") ? R.id.loginactivity_login : R.id.loginactivity_forgetpswd));
		}
		// No case, not even the forgotten-password success, starts an activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		MainActivity main = login();
		Activity settings = tab(main, R.id.tab5);
		shadowOf(settings).setParent(main); // as on a device (the host's getParent() of a tab is null)
		// The back key goes straight to the tab activity's onKeyDown; confirming the dialog must
		// finish MainActivity.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = dialog();
		assertEquals("提示|确定退出?", info(d));
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
