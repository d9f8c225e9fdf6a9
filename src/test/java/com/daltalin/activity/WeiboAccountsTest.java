/*
 * Exercises tab1, the list of weibo accounts bound to the logged-in user: binding through the Sina
 * bind page, failed and repeated binds, updating counts, turning sync off, unbinding with removal
 * of stored posts, avatar loading and editing an account's profile. Binding runs end to end:
 * openBindPage walks tab1, the type grid and the bind screen; signIn posts the page's form over
 * HTTP itself and then calls the page's JavaScript bridge; bind joins both and waits until the
 * list shows the account. RemindersTest also uses bind to set up accounts.
 */
package com.daltalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 10-12: the bound weibo accounts (tab1), binding one, a bound account's profile. */
public class WeiboAccountsTest extends AppTest {

	/** Tab1 添加, then the Sina logo: the bind screen. */
	static Activity openBindPage(MainActivity main) throws Exception {
		// tab1's add button starts the type screen from MainActivity, so follow(main) reaches it;
		// grid item 0 is the Sina logo.
		tab(main, R.id.tab1).findViewById(R.id.weibobindingmainactivity_add).performClick();
		Activity types = follow(main);
		((GridView) types.findViewById(R.id.binding_gridview)).getChildAt(0).findViewById(R.id.weiboIcon).performClick();
		return follow(types);
	}

	/** The bind page's part: its form signs in with an account name (skipped for null), then it calls the bridge. */
	static void signIn(Activity add, String account) throws Exception {
		WebView web = add.findViewById(R.id.binding_webview);
		if (account != null) {
			// The WebView only records the URL it was told to load, so the test fetches that page
			// itself and builds the form it would submit.
			URL page = new URL(shadowOf(web).getLastLoadedUrl());
			StringBuilder form = new StringBuilder("account=" + URLEncoder.encode(account, "UTF-8"));
			// Only attributes written exactly as name="..." value="..." with word-character names
			// are copied; e.g. name="k" value="a b" appends &k=a+b after the URL-encoded account.
			Matcher m = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(read(page.openConnection()));
			while (m.find()) {
				form.append('&').append(m.group(1)).append('=').append(URLEncoder.encode(m.group(2), "UTF-8"));
			}
			// WeiBoShow.do is resolved against the page URL, so it reaches the same host and
			// directory.
			HttpURLConnection post = (HttpURLConnection) new URL(page, "WeiBoShow.do").openConnection();
			post.setDoOutput(true);
			post.getOutputStream().write(form.toString().getBytes("UTF-8"));
			// A successful sign-in answers with script that calls
			// window.binding.getBindingStatus(); the test then invokes that registered bridge
			// method by reflection.
			assertTrue(read(post).contains("window.binding.getBindingStatus()"));
		}
		// With a null account nothing is posted, so the bridge is called without a sign-in, which
		// bindFailsThenAlreadyBound expects to fail.
		Object bridge = shadowOf(web).getJavascriptInterface("binding");
		Method call = bridge.getClass().getMethod("getBindingStatus");
		// setAccessible lets the reflective call succeed even if the bridge class is not public.
		call.setAccessible(true);
		call.invoke(bridge);
		// The bind screen finishes after the bridge call is handled, whether binding succeeded or
		// not.
		waitFor(add::isFinishing);
	}

	static String read(URLConnection c) throws Exception {
		// Reads the whole body as UTF-8; for a POST this also sends the bytes written to the
		// output stream first.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static ListView accounts(MainActivity main) {
		// Looks in whichever activity the tab host shows now, so tab1 must be current.
		return main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.weibobindingmainactivity_listview);
	}

	/** Binds a Sina account as a user does; returns tab1's list once it shows the account. */
	static ListView bind(MainActivity main, String account) throws Exception {
		signIn(openBindPage(main), account);
		ListView list = accounts(main);
		waitFor(() -> texts(list).contains(account));
		return list;
	}

	static View row(ListView list, int i, int id) {
		// getChildAt counts only laid-out rows, so i indexes visible children, not adapter
		// positions.
		return list.getChildAt(i).findViewById(id);
	}

	@Test
	public void bindAnAccount() throws Exception {
		MainActivity main = login();
		tab(main, R.id.tab1).findViewById(R.id.weibobindingmainactivity_add).performClick();
		Activity types = follow(main);
		GridView logos = types.findViewById(R.id.binding_gridview);
		logos.getChildAt(1).findViewById(R.id.weiboIcon).performClick();
		// Grid item 1 only shows an in-development toast; item 0 opens the Sina bind screen and
		// finishes the type screen.
		assertEquals("该模块正在开发中", toast());
		logos.getChildAt(0).findViewById(R.id.weiboIcon).performClick();
		Activity add = follow(types);
		assertTrue(types.isFinishing());
		assertEquals("新浪微博账号绑定", ((TextView) add.findViewById(R.id.binding_title)).getText().toString());
		WebView web = add.findViewById(R.id.binding_webview);
		// The WebViewClient lets the bind page's own URL load in the WebView but takes over any
		// other URL such as example.com.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
		signIn(add, "小明微博");
		assertEquals("绑定成功", toast());
		ListView list = accounts(main);
		waitFor(() -> texts(list).contains("小明微博"));
		// Row texts are joined with " | ": name, fans, posts, follows and the sync button label.
		assertEquals("小明微博 | 粉丝：2 | 微博：1 | 关注：2 | 同步 | ", texts(list));
	}

	@Test
	public void bindFailsThenAlreadyBound() throws Exception {
		MainActivity main = login();
		// Calling the bridge without a sign-in fails; binding an already bound account again gives
		// its own toast and keeps one row.
		signIn(openBindPage(main), null);
		assertEquals("绑定失败", toast());
		bind(main, "海边的猫");
		signIn(openBindPage(main), "海边的猫");
		assertEquals("该微博账号已经绑定过了", toast());
		assertEquals(1, accounts(main).getCount());
	}

	@Test
	public void boundAccountsList() throws Exception {
		MainActivity main = login();
		bind(main, "大连美食");
		bind(main, "小明微博");
		tab(main, R.id.tab3).findViewById(R.id.index_second_button).performClick();
		waitFor(() -> String.valueOf(toast()).startsWith("更新"));
		Activity screen = tab(main, R.id.tab1);
		ListView list = accounts(main);
		// Both rows and the first avatar must be drawn; 小明微博 lists before 大连美食 although bound
		// later, and only 大连美食 shows the verified mark.
		waitFor(() -> list.getChildCount() == 2 && ((ImageView) row(list, 0, R.id.index_list_userphoto)).getDrawable() != null);
		assertEquals("小明微博 | 粉丝：2 | 微博：1 | 关注：2 | 同步 | 大连美食 | 粉丝：1 | 微博：2 | 关注：1 | 同步 | ", texts(list));
		assertEquals(View.GONE, row(list, 0, R.id.index_list_isverified).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1, R.id.index_list_isverified).getVisibility());
		// 更新: a new fan
		stub("AddFollow?weiboUserId=2003&weiboUserIdF=2001");
		screen.findViewById(R.id.weibobindingmainactivity_update).performClick();
		waitFor(() -> texts(list).contains("小明微博 | 粉丝：3"));
		assertEquals("更新成功", toast());
		// sync off for 小明微博
		row(list, 0, R.id.synbutton).performClick();
		// The list can be redrawn, so the wait rechecks the child count before reading row 0's
		// sync button background, bn_no_bg once sync is off.
		waitFor(() -> list.getChildCount() == 2 && shadowOf(row(list, 0, R.id.synbutton).getBackground()).getCreatedFromResId() == R.drawable.bn_no_bg);
		// 编辑, mark 小明微博, 保存, 确定
		TextView edit = screen.findViewById(R.id.weibobindingmainactivity_edit);
		// Edit turns the button into 保存 and shows delete marks; marking a row only shows a toast,
		// and the account's posts are still stored.
		edit.performClick();
		assertEquals("保存", edit.getText().toString());
		waitFor(() -> list.getChildCount() == 2 && row(list, 0, R.id.delete).getVisibility() == View.VISIBLE);
		row(list, 0, R.id.delete).performClick();
		waitFor(() -> "标记的微博账号点保存后将解除绑定".equals(toast()));
		// Opens the app database directly to count the tb_weibosquare rows of weibo user 2001
		// before and after unbinding.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("lingjuli_db").getPath(), null, 0);
		assertTrue(DatabaseUtils.queryNumEntries(db, "tb_weibosquare", "wUserId='2001'") > 0);
		// Saving drops the marked row at once, while its stored posts are removed only after the
		// dialog's positive button.
		edit.performClick();
		AlertDialog clean = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("大连美食 | 粉丝：1 | 微博：2 | 关注：1 | 同步 | ", texts(list));
		clean.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功！".equals(toast()));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "tb_weibosquare", "wUserId='2001'"));
		db.close();
	}

	/** Avatars of a redrawn list reach their own rows and the cache, also after a failed download. */
	@Test
	public void avatarsAfterAFailedDownload() throws Exception {
		MainActivity main = login();
		bind(main, "大连美食");
		bind(main, "小明微博");
		// Deleting the cached avatars and opening tab1 offline makes their downloads fail; edit
		// mode then redraws the list online, and both avatars must reach their own rows and be
		// written to the card again.
		File[] cached = { new File("/sdcard/lingjuliTemp/headimg/w2001.png"), new File("/sdcard/lingjuliTemp/headimg/w2002.png") };
		cached[0].delete();
		cached[1].delete();
		offline(() -> {
			tab(main, R.id.tab1);
			Thread.sleep(1000);
		});
		Activity screen = main.getLocalActivityManager().getCurrentActivity();
		ListView list = accounts(main);
		screen.findViewById(R.id.weibobindingmainactivity_edit).performClick();
		waitFor(() -> list.getChildCount() == 2 && ((ImageView) row(list, 0, R.id.index_list_userphoto)).getDrawable() != null
				&& ((ImageView) row(list, 1, R.id.index_list_userphoto)).getDrawable() != null);
		assertNotNull(((ImageView) row(list, 0, R.id.index_list_userphoto)).getDrawable());
		assertNotNull(((ImageView) row(list, 1, R.id.index_list_userphoto)).getDrawable());
		assertTrue(cached[0].length() > 0 && cached[1].length() > 0);
	}

	@Test
	public void accountProfile() throws Exception {
		MainActivity main = login();
		ListView list = bind(main, "小明微博");
		// Row 0 opens the profile screen of that account with name, gender, location and
		// description.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity doc = follow(main);
		String shown = texts(doc.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小明微博的资料 | 保存 | 更换头像 | ")
				&& shown.endsWith("未认证 | 昵称 | 小明微博 | 性别： | 男 | 所在地： | 大连 | 简介 | 大连人 | "));
		type(doc, R.id.edit_nickName, "小明看海");
		type(doc, R.id.description, "住在海边");
		doc.findViewById(R.id.photo_set).performClick();
		// Dialog item 1 starts an activity for a result; a 65×65 bitmap returned under "data"
		// becomes the new avatar saved with the edits.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(doc).getNextStartedActivityForResult().intent;
		shadowOf(doc).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(65, 65, Bitmap.Config.ARGB_8888)));
		doc.findViewById(R.id.weibo_send_title_buttonbj01).performClick();
		waitFor(() -> "修改资料成功！".equals(toast()));
		assertEquals("修改资料成功！", toast());
		// Back on tab1, and 更新 from the backend: the edits stay.
		tab(main, R.id.tab1).findViewById(R.id.weibobindingmainactivity_update).performClick();
		waitFor(() -> "更新成功".equals(toast()));
		ListView again = accounts(main);
		waitFor(() -> texts(again).contains("小明看海"));
		assertTrue(stub("GetWeiboUserInfo?uid=2001").contains("住在海边"));
		assertTrue(stub("GetWeiboUserInfo?uid=2001").contains("http://files.example/w2001_"));
	}
}
