/*
 * Drives the settings tab of a logged-in MainActivity and checks what each of its rows opens or
 * changes: the version check with its download and forced-update dialogs, the reminder check boxes
 * and clear-cache dialog, the account manager, and the about screen. The helper settings(...)
 * reaches either the tab itself or the screen a row starts, and row(...) builds list rows straight
 * from an adapter. Results are read from toasts, dialogs, started intents and finishing states.
 */
package com.daltalin.activity;

import static com.daltalin.activity.StartAccountTest.click;
import static com.daltalin.activity.StartAccountTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.setting.AboutActivity;
import com.daltalin.activity.setting.AccnumManagerActivity;
import com.daltalin.activity.setting.NewsRemindActivity;
import com.daltalin.lingjuli.db.dao.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Jobs 6-9 from the settings tab: version check, reminder switches and clear cache, account manager, about. */
public class SettingsTest extends AppTest {

	/**
	 * A row of 0 returns the tab activity itself; any other id is clicked, and the activity it
	 * started is returned through follow.
	 */
	static Activity settings(MainActivity main, int row) throws Exception {
		Activity settings = tab(main, R.id.tab5);
		if (row != 0) {
			settings.findViewById(row).performClick();
			return follow(settings);
		}
		return settings;
	}

	/**
	 * Builds row i fresh from the adapter with no convertView, so it works even for rows the
	 * ListView has not laid out as children; clicks on it reach only that new view's listeners.
	 */
	static View row(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void versionCheckDownloadsAndForcedCancelCloses() throws Exception {
		MainActivity main = login();
		Activity settings = settings(main, 0);
		// The first check finds no new version; after the stub call with version_sn=2.0 and
		// version_forceupdate=1, the same click reports one and opens the important-update dialog.
		assertEquals("未检测到新版本！", click(settings, R.id.search_new));
		stub("_stub/version?version_sn=2.0&version_forceupdate=1");
		assertEquals("检测到新版本！", click(settings, R.id.search_new));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重要新版本通知", shadowOf(d).getTitle());
		press(d, AlertDialog.BUTTON_POSITIVE);
		// The install activity can start after the click returns, so the queue is only peeked
		// until it fills, then getNextStartedActivity consumes that intent.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("下载成功 正在安装！", toast());
		// The file name follows version_sn: 2.0 gives 2.0.apk under /sdcard/lingjuliTemp.
		assertEquals("file:///sdcard/lingjuliTemp/2.0.apk", install.getDataString());
		click(settings, R.id.search_new);
		// The second click shows the forced dialog again; its negative button must finish the
		// settings activity.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(settings.isFinishing()); // on a device its parent, the main screen, closes with it
	}

	@Test
	public void reminderSwitchesAndClearCache() throws Exception {
		Activity remind = settings(login(), R.id.accnum_alert);
		assertEquals(NewsRemindActivity.class, remind.getClass());
		// Row 1 of the reminder list is the comments switch; it starts checked, and unchecking it
		// moves the label colour from 0xFF696969 to 0xFFDCDCDC.
		View comments = row(remind, R.id.alertlist, 1);
		assertEquals("评论", ((TextView) comments.findViewById(R.id.alertname)).getText());
		CheckBox box = comments.findViewById(R.id.alertcheck);
		assertTrue(box.isChecked());
		assertEquals(0xFF696969, ((TextView) comments.findViewById(R.id.alertname)).getCurrentTextColor());
		box.performClick();
		assertEquals(0xFFDCDCDC, ((TextView) comments.findViewById(R.id.alertname)).getCurrentTextColor());

		// A file placed in the cache dir shows that confirming the clear-cache dialog deletes
		// cache contents, not just the toast.
		File cached = new File(remind.getCacheDir(), "x.png");
		assertTrue(cached.createNewFile());
		remind.findViewById(R.id.clear_huancun).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您需要清除缓存吗？", shadowOf(d).getMessage());
		press(d, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "清除成功！".equals(toast()));
		assertFalse(cached.exists());
		// A new NewsRemindActivity with an empty Intent still shows row 1 unchecked and row 0
		// checked, so the switch state is stored and clearing the cache leaves it.
		Activity again = open(NewsRemindActivity.class, new Intent());
		assertFalse(((CheckBox) row(again, R.id.alertlist, 1).findViewById(R.id.alertcheck)).isChecked());
		assertTrue(((CheckBox) row(again, R.id.alertlist, 0).findViewById(R.id.alertcheck)).isChecked());
	}

	@Test
	public void accountManagerListsDeletesRegistersAndLogsOut() throws Exception {
		// First pass: logged in as the second user, acc_remove finishes both the tab and the
		// manager and opens LoginActivity.
		MainActivity main = login("lili@lingjuli.example", "123456");
		Activity settings = tab(main, R.id.tab5);
		settings.findViewById(R.id.accnum_manage).performClick();
		Activity manager = follow(settings);
		assertEquals(AccnumManagerActivity.class, manager.getClass());
		manager.findViewById(R.id.acc_remove).performClick();
		assertTrue(settings.isFinishing() && manager.isFinishing());
		assertEquals(LoginActivity.class, follow(manager).getClass());

		// Second pass as the default user: both stored users are listed, the other user first, and
		// the current user's row hides accnum_list_more, so only the other row offers deletion.
		manager = settings(login(), R.id.accnum_manage);
		ListView list = manager.findViewById(R.id.accnum_list);
		assertEquals(2, list.getCount());
		View lili = row(manager, R.id.accnum_list, 0), me = row(manager, R.id.accnum_list, 1);
		assertEquals("丽丽", ((TextView) lili.findViewById(R.id.accnum_list_name)).getText());
		assertEquals(View.GONE, me.findViewById(R.id.accnum_list_more).getVisibility());
		// Deleting that row shrinks both the list and the UserDao table to one entry.
		assertEquals("删除成功！", click(lili.findViewById(R.id.accnum_list_more)));
		assertEquals(1, list.getCount());
		assertEquals(1, new UserDao(manager).getAllUserInfo().size());

		manager.findViewById(R.id.acc_register).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(RegisterActivity.class, follow(manager).getClass());
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		Activity about = settings(login(), R.id.alert_about);
		assertEquals(AboutActivity.class, about.getClass());
		// The about screen's texts must include the app name; index_reback only finishes it.
		assertTrue(texts(about.getWindow().getDecorView()).contains("邻居里"));
		about.findViewById(R.id.index_reback).performClick();
		assertTrue(about.isFinishing());
	}
}
