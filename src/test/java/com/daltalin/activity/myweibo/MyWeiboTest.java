/*
 * Robolectric tests drive the second tab's grid of account screens end to end. Each test logs in,
 * optionally binds an account, and taps a tile to get the Intent the grid starts. It then builds
 * and sets up that activity from the Intent's class name. Clicks, dialog picks and dialog
 * confirmations each drain the main looper afterwards, so posted work runs before any assert.
 * Toasts are reset before each click, so await only sees toasts raised from that click on. Results
 * are checked through toasts, list row counts and row text, while offline blocks and deleted cache
 * files exercise failure and recycling paths.
 */
package com.daltalin.activity.myweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.AppTest;
import com.daltalin.activity.MainActivity;
import com.daltalin.activity.MyWeiboMainActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.utils.ShowImgActivity;
import com.daltalin.activity.weibosquare.CommentListActivity;
import com.daltalin.activity.weibosquare.SendForwardWeiboInfoActivity;
import com.daltalin.activity.weibosquare.WeiboUserInfoActivity;
import com.daltalin.lingjuli.db.dao.BlockDao;
import com.daltalin.lingjuli.db.dao.FFDao;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.sax.XmlFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/** Tab2, "my weibo": the grid and the screens it opens, with 小明微博 (2001) bound, against the stand-in. */
public class MyWeiboTest extends AppTest {

	/** Logs in, binds 小明微博 (if asked); opens tab2. */
	private static MyWeiboMainActivity grid(boolean bind) throws Exception {
		// Binding happens after login and before the tab opens; with bind false,
		// gridOpensOnlyWithBoundAccount expects taps on this grid to start nothing.
		MainActivity main = login();
		if (bind) {
			bind("1", "小明微博");
		}
		return (MyWeiboMainActivity) tab(main, R.id.tab2);
	}

	/** Taps tile i of the grid (7: the send button); returns what it starts, or null. */
	private static Intent tap(MyWeiboMainActivity g, int i) {
		// Index 7 is not a grid position: the send screen is reached through a separate button.
		// Every other index is passed as both position and id to performItemClick, with a null
		// view.
		if (i == 7) {
			g.findViewById(R.id.send).performClick();
		} else {
			((GridView) g.findViewById(R.id.mymicroblog_gridview)).performItemClick(null, i, i);
		}
		// Idling lets click handlers that post work finish first; getNextStartedActivity then
		// gives null when the tap started nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(g).getNextStartedActivity();
	}

	/**
	 * Shortcut for the common path. If the tap started nothing, start throws a
	 * NullPointerException on the null Intent.
	 */
	private static ActivityController<Activity> tile(int i) throws Exception {
		return start(tap(grid(true), i));
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> start(Intent next) throws Exception {
		// The class is loaded by name from the Intent's component and built with that same Intent,
		// so its extras reach the activity; setup() runs the lifecycle through resume to visible.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	private static void click(Activity a, int id) {
		// Resetting first means await and toast checks only see toasts raised by this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast with this text since the last click. */
	private static void await(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
		// Repeats the check with the text as the message, so a toast that never appears fails
		// naming the expected text.
		assertTrue(text, ShadowToast.showedToast(text));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.index_list);
	}

	private static int rows(Activity a) {
		return list(a).getAdapter().getCount();
	}

	private static View row(Activity a, int i) {
		// A null convertView builds a fresh row on each call, so the view returned is not the one
		// on screen; recycledRowDropsAvatar passes an existing view instead to test reuse.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static void pick(int item) {
		// Acts on the list of the most recently shown alert dialog; item is a zero-based position
		// in that list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok(String typed) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With null, the dialog is only confirmed; otherwise its custom view must be an EditText,
		// which is filled before the positive button is pressed.
		if (typed != null) {
			((EditText) shadowOf(d).getView()).setText(typed);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(Activity a) {
		// Consumes the next started Intent, so two calls in a row see two different starts; it
		// throws if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The avatar a row shows, or null. */
	private static Bitmap avatar(View row, int img) {
		Drawable d = ((ImageView) row.findViewById(img)).getDrawable();
		// The cast assumes any drawable set here is a BitmapDrawable; an ImageView with no
		// drawable gives null.
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	/** Opens the screen again while row 1's avatar is neither cached nor to be had: row 0's view, rebound to row 1, drops row 0's avatar. */
	private static void recycledRowDropsAvatar(Class<? extends Activity> screen, int img) throws Exception {
		Activity a = open(screen, new Intent());
		// The tag on row 1's image view names its cached file under the headimg directory;
		// deleting that file later keeps row 1's avatar out of the cache.
		File other = new File("/sdcard/lingjuliTemp/headimg/" + row(a, 1).findViewById(img).getTag());
		// Row 0 must show its avatar and row 1's file must exist before the delete, so no pending
		// download writes the file back afterwards.
		waitFor(() -> avatar(row(a, 0), img) != null && other.exists());
		Thread.sleep(500); // the list's other downloads of these avatars end
		other.delete();
		// With the network off, a freshly opened screen can still draw row 0 from its cached file,
		// but row 1 has neither a file nor a download.
		offline(() -> {
			Activity b = open(screen, new Intent());
			// Row 0's view is built once and then handed back as convertView for position 1, so
			// the avatar must be cleared rather than left over from row 0.
			View v = row(b, 0);
			assertNotNull(avatar(v, img));
			list(b).getAdapter().getView(1, v, list(b));
			assertNull(avatar(v, img));
		});
	}

	@Test
	public void gridOpensOnlyWithBoundAccount() throws Exception {
		// Without a binding, neither tile 0 nor the send button starts anything, and tile 0 shows
		// a toast asking the user to bind first.
		MyWeiboMainActivity g = grid(false);
		assertNull(tap(g, 0));
		assertEquals("您还没有绑定微博，请先绑定微博账号", toast());
		assertNull(tap(g, 7));
		g = grid(true);
		// The order matches grid positions 0 to 6, with index 7 for the send button, so the loop
		// checks every tile's target in one pass.
		Class<?>[] screens = { MyWeiboActivity.class, MyCommentActivity.class, MyFollowActivity.class, MyFriendsActivity.class,
				MyFansActivity.class, MyFavoritesActivity.class, MyBlacklistActivity.class, SendWeiboInfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), tap(g, i).getComponent().getClassName());
		}
	}

	@Test
	public void myTimelineAndDetail() throws Exception {
		Activity a = tile(0).get();
		click(a, R.id.index_second_button);
		await("更新了4条新微博");
		assertEquals(4, rows(a));
		// The sync button asks for confirmation first; ok(null) accepts it, and the same four-post
		// toast must appear again.
		click(a, R.id.index_tongbu);
		ok(null);
		await("更新了4条新微博");
		click(a, R.id.index_search);
		ok("日落");
		// The search narrows the four rows to the single post containing the word.
		assertEquals(1, rows(a));
		assertTrue(texts(row(a, 0)).contains("星海广场看日落"));
		click(a, R.id.index_sort);
		pick(1); // 新浪微博, clears the search
		assertEquals(4, rows(a));
		click(a, R.id.index_totaloptions);
		pick(3); // 图片微博
		assertEquals(1, rows(a));
		// Only the picture post is left, so row 0 opens its detail screen.
		list(a).performItemClick(null, 0, 0);
		Activity d = start(shadowOf(a).getNextStartedActivity()).get();
		assertTrue(texts(d.getWindow().getDecorView()).contains("今天的海鲜很新鲜"));
		click(d, R.id.index_info_toindex);
		await("更新成功！");
		click(d, R.id.index_pic);
		assertEquals(ShowImgActivity.class.getName(), next(d));
		click(d, R.id.index_map);
		assertEquals("geo", shadowOf(d).getNextStartedActivity().getData().getScheme());
		// On this screen the comment button's id starts the send-forward screen, and the share
		// button's id starts the comment list.
		click(d, R.id.index_info_comment_but);
		assertEquals(SendForwardWeiboInfoActivity.class.getName(), next(d));
		click(d, R.id.index_info_share_but); // 1 comment
		assertEquals(CommentListActivity.class.getName(), next(d));
	}

	@Test
	public void myPostRefreshFailureSaysSo() throws Exception {
		Activity a = tile(0).get();
		click(a, R.id.index_second_button);
		await("更新了4条新微博");
		list(a).performItemClick(null, 0, 0);
		Activity d = start(shadowOf(a).getNextStartedActivity()).get();
		// Only the detail's refresh runs offline, and its failure toast must appear inside the
		// block.
		offline(() -> {
			click(d, R.id.index_info_toindex);
			await("更新失败！");
		});
		// After the failed refresh, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Back still leaves each list screen and a post's detail; other keys (volume...) go on to the system. */
	@Test
	public void onlyBackKeyIsTaken() throws Exception {
		MyWeiboMainActivity g = grid(true);
		// i covers the seven grid tiles; index 7, the send screen, is left out.
		for (int i = 0; i < 7; i++) {
			Activity a = start(tap(g, i)).get();
			// A false return from onKeyDown means the key was not consumed.
			assertFalse(a.getLocalClassName(), a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
			// Only the timeline screen, tile 0, also opens a detail whose keys are checked.
			if (i == 0) {
				click(a, R.id.index_second_button);
				await("更新了4条新微博");
				list(a).performItemClick(null, 0, 0);
				Activity d = start(shadowOf(a).getNextStartedActivity()).get();
				assertFalse(d.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
				assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
				assertTrue(d.isFinishing());
			}
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(a.getLocalClassName(), a.isFinishing());
		}
	}

	@Test
	public void commentBoxFilterSearchReplyCard() throws Exception {
		Activity a = tile(1).get();
		click(a, R.id.index_set);
		await("成功获取2条信息");
		click(a, R.id.index_sort);
		pick(1); // 新浪微博: the class of the account the comments came to
		assertEquals(2, rows(a));
		click(a, R.id.index_search);
		ok("小红");
		assertEquals(1, rows(a));
		list(a).performItemClick(null, 0, 0);
		pick(0); // 回复评论
		// The reply screen receives the id of the post the comment belongs to as its weiboId
		// extra.
		Activity r = start(shadowOf(a).getNextStartedActivity()).get();
		assertEquals("3003", r.getIntent().getStringExtra("weiboId"));
		((EditText) r.findViewById(R.id.weibo_information)).setText("谢谢");
		click(r, R.id.index_send_comment_send);
		// Sending finishes the reply screen; after that, the post's comment list fetched through
		// stub must contain the reply text.
		waitFor(r::isFinishing);
		assertTrue(stub("GetSquareCommentByWeibo?weiboId=3003&pageStart=0").contains("谢谢"));
		// Clicking the same row again reopens the options dialog, and its second item starts the
		// user card with the commenter's uid.
		list(a).performItemClick(null, 0, 0);
		pick(1); // 用户名片
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboUserInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("2006", card.getStringExtra("uid"));
	}

	@Test
	public void remindersOpenRefreshedScreens() throws Exception {
		grid(true);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Ids 1, 4 and 101 are posted, and each screen below is opened with one of them as its nid
		// extra.
		nm.notify(1, new Notification());
		nm.notify(4, new Notification());
		nm.notify(101, new Notification());
		open(MyWeiboActivity.class, new Intent().putExtra("nid", 101));
		await("更新了4条新微博");
		open(MyCommentActivity.class, new Intent().putExtra("nid", 1));
		await("成功获取2条信息");
		open(MyFansActivity.class, new Intent().putExtra("nid", 4));
		await("成功获取好友和粉丝1条信息");
		// Each screen opened with its nid must cancel that notification as well as refresh, so
		// none remain.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void followsCancel() throws Exception {
		Activity a = tile(2).get();
		click(a, R.id.index_set);
		await("成功获取2条信息");
		// Row order is not fixed, so the row holding that name is found first; with two rows it is
		// 0 or 1.
		int cat = texts(row(a, 0)).contains("海边的猫") ? 0 : 1;
		// On these rows the sendTime view serves as the unfollow control.
		row(a, cat).findViewById(R.id.index_list_sendTime).performClick();
		await("取消关注成功！");
		assertEquals(1, rows(a));
		assertFalse(stub("GetFollow?weiboUserIds=2001").contains("海边的猫"));
	}

	/** Follows, fans, friends, comments and blacklist: a row shown again for another user never keeps the earlier user's avatar. */
	@Test
	public void recycledRowsDropTheOldAvatar() throws Exception {
		Activity f = tile(2).get(); // follows 大连美食, 海边的猫
		click(f, R.id.index_set);
		await("成功获取2条信息");
		recycledRowDropsAvatar(MyFollowActivity.class, R.id.index_list_userphoto);
		// Each stub call here changes follow state so that the next screen opened loads two rows
		// for its own recycling check.
		stub("DelFollow?weiboUserId=2001&weiboUserIdF=2002"); // fans 大连美食, 小红
		click(open(MyFansActivity.class, new Intent()), R.id.index_set);
		await("成功获取好友和粉丝2条信息");
		recycledRowDropsAvatar(MyFansActivity.class, R.id.index_list_userphoto);
		stub("AddFollow?weiboUserId=2001&weiboUserIdF=2002");
		stub("AddFollow?weiboUserId=2001&weiboUserIdF=2006"); // friends 大连美食, 小红
		click(open(MyFriendsActivity.class, new Intent()), R.id.index_set);
		await("成功获取2条信息");
		recycledRowDropsAvatar(MyFriendsActivity.class, R.id.index_list_userphoto);
		click(open(MyCommentActivity.class, new Intent()), R.id.index_set);
		await("成功获取2条信息");
		recycledRowDropsAvatar(MyCommentActivity.class, R.id.index_list_userphoto);
		// The blacklist is filled straight into the local database. The same response is parsed
		// twice, the second time with one user id swapped, which gives two rows for two different
		// users.
		new BlockDao(f).addBlockBatch(XmlFactory.getBlockInfo(stub("GetBlock?weiboUserIds=2001")));
		new BlockDao(f).addBlockBatch(XmlFactory.getBlockInfo(stub("GetBlock?weiboUserIds=2001").replace("2005", "2006")));
		recycledRowDropsAvatar(MyBlacklistActivity.class, R.id.blacklist_icon);
	}

	/** Scrolling friends to the bottom adds the next page below the rows seen, not back at the top. */
	@Test
	public void friendsNextPageKeepsThePlace() throws Exception {
		grid(true);
		// The same response is inserted twelve times; the asserts rely on this giving twelve rows,
		// of which the first page shows ten.
		for (int i = 0; i < 12; i++) {
			new FFDao(RuntimeEnvironment.getApplication()).addFFBatch(XmlFactory.getFFInfo(stub("GetFF?ttType=1&weiboUserIds=2001")));
		}
		MyFriendsActivity f = open(MyFriendsActivity.class, new Intent());
		assertEquals(10, rows(f));
		// First visible 4 plus 6 visible equals the total of 10, so the list reports being at its
		// bottom; the idle state that follows triggers loading the next page.
		f.onScroll(list(f), 4, 6, 10);
		f.onScrollStateChanged(list(f), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, rows(f));
		// A first visible position above zero shows the list did not jump back to the top after
		// the two new rows were added.
		assertTrue(list(f).getFirstVisiblePosition() > 0);
	}

	/** Unfollowing a friend leaves a fan; following a fan back makes a friend (locally and at the stand-in). */
	@Test
	public void friendsAndFansMoves() throws Exception {
		Activity f = tile(3).get();
		click(f, R.id.index_set);
		await("成功获取1条信息");
		// Removing the only friend empties the friends list, and that user must then appear at the
		// top of fans.
		row(f, 0).findViewById(R.id.index_list_remove_atten).performClick();
		await("取消关注成功！");
		assertEquals(0, rows(f));
		Activity fans = open(MyFansActivity.class, new Intent());
		assertTrue(texts(row(fans, 0)).contains("大连美食"));
		click(fans, R.id.index_set);
		await("成功获取好友和粉丝2条信息");
		int red = texts(row(fans, 0)).contains("小红") ? 0 : 1;
		row(fans, red).findViewById(R.id.index_list_sendTime).performClick();
		await("添加成功！");
		// Following back moves that fan out of the fans list, leaving one row.
		assertEquals(1, rows(fans));
		f = open(MyFriendsActivity.class, new Intent());
		assertTrue(texts(row(f, 0)).contains("小红"));
		assertTrue(stub("GetFF?ttType=1&weiboUserIds=2001").contains("小红"));
	}

	@Test
	public void favouritesRefreshAndRemove() throws Exception {
		Activity a = tile(5).get();
		click(a, R.id.index_second_button);
		await("更新了1条新微博");
		list(a).performItemClick(null, 0, 0);
		Activity d = start(shadowOf(a).getNextStartedActivity()).get();
		// On this detail, share_but shows the comment count: zero here, and one after a comment is
		// posted through stub and the detail is refreshed.
		assertEquals("0", ((TextView) d.findViewById(R.id.index_info_share_but)).getText().toString());
		stub("SendSquareComment?weiboUserId=2002&weiboId=3002&content=hi");
		click(d, R.id.index_info_refresh);
		await("刷新成功");
		assertEquals("1", ((TextView) d.findViewById(R.id.index_info_share_but)).getText().toString());
		// Unfavouriting asks for confirmation. Afterwards the detail finishes, and the list
		// underneath must have lost the row.
		click(d, R.id.index_info_store);
		ok(null);
		await("已取消收藏");
		assertTrue(d.isFinishing());
		assertEquals(0, rows(a));
		assertFalse(stub("GetFavorites?weiboUserIds=2001").contains("weibo_info"));
	}

	/** The list hears a removal made while the detail covers it, and lets its receiver go when it ends. */
	@Test
	public void favouritesReceiverLastsUntilDestroy() throws Exception {
		ActivityController<Activity> c = tile(5);
		Activity a = c.get();
		click(a, R.id.index_second_button);
		await("更新了1条新微博");
		list(a).performItemClick(null, 0, 0);
		// The list is paused and stopped before the detail starts, so the removal happens while
		// the list is in the background.
		c.pause().stop();
		Activity d = start(shadowOf(a).getNextStartedActivity()).get();
		click(d, R.id.index_info_store);
		ok(null);
		await("已取消收藏");
		c.restart().start().resume();
		// Right after resuming, the list must already be empty, which requires its receiver to
		// have stayed registered while it was stopped.
		assertEquals(0, rows(a));
		c.pause().stop().destroy();
		// After destroy, no receiver of the favourites removal type may remain registered with the
		// application.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver instanceof MyFavoritesActivity.DestroyFavoritesReceiver));
	}

	/** The favourites row adapter draws a late avatar into its own row, not into the row bound after it. */
	@Test
	@SuppressWarnings("unchecked")
	public void favouritesAdapterAvatarReachesItsRow() throws Exception {
		Activity a = tile(0).get();
		click(a, R.id.index_second_button);
		await("更新了4条新微博");
		// Row 0's data is copied, so changing its avatar address leaves the list's own data
		// unchanged.
		HashMap<String, Object> late = new HashMap<>((HashMap<String, Object>) list(a).getAdapter().getItem(0));
		// The nanoTime suffix makes the address new on every run, so the avatar cannot already be
		// cached and must arrive late.
		late.put("userheadimg", "http://img.example/head/9/50/late" + System.nanoTime() + "/1"); // not cached yet
		MyFavoritesActivityAdapter fav = new MyFavoritesActivityAdapter(a,
				Arrays.asList(late, (HashMap<String, Object>) list(a).getAdapter().getItem(1)), list(a));
		View first = fav.getView(0, null, list(a));
		// Row 1 is bound right after row 0, before row 0's avatar arrives; the late avatar must
		// still land in the first view.
		fav.getView(1, null, list(a));
		waitFor(() -> avatar(first, R.id.myweiboadapter_userheadimg) != null);
		new File("/sdcard/lingjuliTemp/headimg/" + first.findViewById(R.id.myweiboadapter_userheadimg).getTag()).delete();
		// Even after the cached file is deleted, the first view must keep the bitmap it was given.
		assertNotNull(avatar(first, R.id.myweiboadapter_userheadimg));
	}

	@Test
	public void blacklistProfileRefreshRemove() throws Exception {
		ActivityController<Activity> c = tile(6);
		Activity a = c.get();
		click(a, R.id.index_second_button);
		await("更新了1条信息");
		// A full stop and resume cycle must keep the loaded row.
		c.pause().stop().restart().start().resume();
		assertEquals(1, rows(a));
		list(a).performItemClick(null, 0, 0);
		c.pause().stop();
		Activity u = start(shadowOf(a).getNextStartedActivity()).get();
		assertTrue(texts(u.getWindow().getDecorView()).contains("广告君"));
		click(u, R.id.index_store_refresh);
		await("刷新成功");
		click(u, R.id.index_info_todoc);
		await("解除黑名单成功");
		assertTrue(u.isFinishing());
		// Back on the list after the unblock, the row must be gone.
		c.restart().start().resume();
		assertEquals(0, rows(a));
	}

	@Test
	public void blacklistFailedRemovalSaysSo() throws Exception {
		Activity a = tile(6).get();
		click(a, R.id.index_second_button);
		await("更新了1条信息");
		// This delete is issued through stub before the row's remove button is pressed, and the
		// test then expects the failure toast and the row to stay.
		stub("DelBlock?WEIBO_USERID=2001&B_USERID=2005");
		row(a, 0).findViewById(R.id.blacklist_removebutton).performClick();
		await("解除失败！");
		assertEquals(1, rows(a));
	}

	@Test
	public void sendWeiboWithLocationAndPicture() throws Exception {
		// A location is stored first; the sent post is later expected to carry its latitude.
		new LocationDao(RuntimeEnvironment.getApplication()).addLocation(new String[] { "38.9180", "121.6440", "11", "中山区" });
		Activity s = tile(7).get();
		click(s, R.id.index_send_comment_send);
		assertEquals("请输入微博内容", toast());
		((EditText) s.findViewById(R.id.weibo_information)).setText("海".repeat(140));
		// The counter shows the characters left out of 140: 140 characters give 0, and the
		// four-character text gives 136.
		assertEquals("0", ((TextView) s.findViewById(R.id.index_send_comment_delete)).getText().toString());
		((EditText) s.findViewById(R.id.weibo_information)).setText("海边散步");
		assertEquals("136", ((TextView) s.findViewById(R.id.index_send_comment_delete)).getText().toString());
		click(s, R.id.mobile_mcro_bo_index);
		Uri pic = Uri.parse("content://media/external/images/1");
		for (int i = 0; i < 2; i++) { // attach, remove, attach again
			// A fresh stream is registered for the picture address on each round, before the pick
			// reads it through the content resolver.
			shadowOf(s.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[] { 1 }));
			click(s, R.id.mobile_mcro_bo_pro);
			pick(1); // 从相册选择
			shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pic));
			// Each attach must leave two children in the status icon row, including the attach
			// that follows a removal.
			assertEquals(2, ((LinearLayout) s.findViewById(R.id.show_status_icon)).getChildCount());
			if (i == 0) {
				click(s, R.id.mobile_mcro_bo_pro);
				pick(2); // 删除图片
			}
		}
		click(s, R.id.index_send_comment_send);
		await("微博发送成功");
		String mine = stub("GetMyWeiboInfo?getType=1&weiboUserIds=2001");
		// The stored post must hold the text followed by a picture flag of 1, and the stored
		// latitude.
		assertTrue(mine.contains("海边散步</weibo_content><weibo_isimg>1"));
		assertTrue(mine.contains("<weibo_lat>38.9180"));
	}
}
