/*
 * Robolectric tests of the 广场 tab (tab3), from its feed through detail, comments, forwards,
 * favourites and the weibo user card. Most tests start with `feed`, which logs in once per test,
 * binds 小明微博, refreshes, and waits for the update toast. `detail` then follows from the shared
 * `main`. Rows are read as the adapter's Map items through their "content" and "weiboid" keys.
 * `pick` and `ok` drive list and input dialogs, and `scrollToEnd` calls the activity itself as the
 * list's scroll listener. Toast texts are built from string resources, so the checks follow the
 * resource values.
 */
package com.daltalin.activity.weibosquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.AppTest;
import com.daltalin.activity.MainActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.WeiboSquareMainActivity;
import com.daltalin.activity.utils.PlayAudioerActivity;
import com.daltalin.activity.utils.ShowImgActivity;
import com.daltalin.lingjuli.utils.HttpTools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 广场 (tab3): feed, detail, comments, forwards and the weibo user card, against the stand-in. */
public class SquareTest extends AppTest {

	/**
	 * Set by `feed` or directly by a test. `detail` follows activities started from it, so it must
	 * already be set.
	 */
	private MainActivity main;

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void waitToast(String text) throws InterruptedException {
		// Waits for exactly this text. The assert then reports the toast that was actually shown
		// if the wait ran out.
		waitFor(() -> text.equals(toast()));
		assertEquals(text, toast());
	}

	/** Logs in (unless done), binds 小明微博, opens 广场 and refreshes it. */
	private WeiboSquareMainActivity feed() throws Exception {
		if (main == null) {
			main = login();
		}
		// Binding comes before the refresh because a refresh without a bound account only shows
		// the binding alert.
		bind("1", "小明微博");
		WeiboSquareMainActivity sq = (WeiboSquareMainActivity) tab(main, R.id.tab3);
		sq.findViewById(R.id.index_second_button).performClick();
		// `String.valueOf` turns a missing toast into "null", so `startsWith` never throws while
		// waiting.
		waitFor(() -> String.valueOf(toast()).startsWith(s(R.string.button_val_update)));
		return sq;
	}

	private static List<String> rows(Activity sq) {
		ListView lv = (ListView) sq.findViewById(R.id.index_list);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			l.add(((Map<?, ?>) lv.getItemAtPosition(i)).get("content").toString());
		}
		return l;
	}

	/** Taps the feed row of post id and opens the detail it starts. */
	private Activity detail(Activity sq, String id) throws Exception {
		ListView lv = (ListView) sq.findViewById(R.id.index_list);
		for (int i = 0; i < lv.getCount(); i++) {
			// Every row whose id matches is clicked, and `follow` returns the activity started
			// from `main`.
			if (((Map<?, ?>) lv.getItemAtPosition(i)).get("weiboid").equals(id)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		return follow(main);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String card(Activity c) {
		// The four fields are joined by single spaces. An empty description leaves a trailing
		// space, as in "未认证 女 大连 ".
		return text(c, R.id.isverifiedtext) + " " + text(c, R.id.user_sex) + " " + text(c, R.id.location) + " "
				+ text(c, R.id.description);
	}

	private static AlertDialog pick(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A negative item leaves the dialog open, for typing into it or pressing its buttons.
		if (item >= 0) {
			shadowOf(d).clickOnItem(item);
		}
		return d;
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted before the test checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops a scroll at the list's last row, as a fling to the bottom ends. */
	private static void scrollToEnd(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Selects the last row and lets layout run, then reports the idle state. The cast needs
		// the activity to implement OnScrollListener.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) a).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void feedRefreshesAndOpensDetail() throws Exception {
		main = login();
		WeiboSquareMainActivity sq = (WeiboSquareMainActivity) tab(main, R.id.tab3);
		// Opening the tab before any refresh shows this prompt.
		assertEquals("请点击刷新获取信息", toast());
		sq.findViewById(R.id.index_second_button).performClick();
		// Refreshing with no bound account shows the binding alert instead of loading posts.
		waitToast(s(R.string.weibobinding_alert1));
		sq = feed();
		// The first refresh finds 4 posts, newest first.
		assertEquals(s(R.string.button_val_update) + 4 + s(R.string.myweibo_update), toast());
		assertEquals("[转发一下, 第一条微博, 星海广场看日落, 今天的海鲜很新鲜]", rows(sq).toString());
		ListView lv = (ListView) sq.findViewById(R.id.index_list);
		// The row shows the poster's name directly followed by the post text.
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("海边的猫星海广场看日落"));
		Activity d = detail(sq, "3003");
		assertEquals("第一条微博", text(d, R.id.weibo_info_content));
	}

	@Test
	public void feedAsksOnlyNewerPostsAndPages() throws Exception {
		WeiboSquareMainActivity sq = feed();
		sq.findViewById(R.id.index_second_button).performClick();
		// A second refresh with nothing new reports that there are no updates.
		waitToast(s(R.string.myweibo_update_nothave));
		for (int i = 0; i < 7; i++) {
			stub("SendSquareForward?weiboId=3001&weiboUserId=2002&isComment=0&content=f" + i);
		}
		sq.findViewById(R.id.index_second_button).performClick();
		// Only the 7 forwards count as new, so the refresh asks only for posts newer than what is
		// shown.
		waitToast(s(R.string.button_val_update) + 7 + s(R.string.myweibo_update));
		// 4 + 7 = 11 posts, but a page holds 10. The scroll loads the 11th, the oldest post.
		assertEquals(10, rows(sq).size());
		scrollToEnd(sq, R.id.index_list);
		assertEquals(11, rows(sq).size());
		assertEquals("今天的海鲜很新鲜", rows(sq).get(10));
	}

	@Test
	public void feedClassOrderAndSearch() throws Exception {
		WeiboSquareMainActivity sq = feed();
		// A second bound account, type "2". The refresh finds its 1 post.
		bind("2", "老王");
		sq.findViewById(R.id.index_second_button).performClick();
		waitToast(s(R.string.button_val_update) + 1 + s(R.string.myweibo_update));
		// Sort item 2 shows only 腾讯微博 posts. Item 0 shows all 5 again.
		pick(sq, R.id.index_sort, 2);
		assertEquals("腾讯微博", text(sq, R.id.index_sort));
		assertEquals("[腾讯的一条微博]", rows(sq).toString());
		pick(sq, R.id.index_sort, 0);
		// options 1..10: the row that must come first (last for the ascending counts 8 and 10), and the row count
		String[] want = { "", "腾讯的一条微博", "今天的海鲜很新鲜", "今天的海鲜很新鲜", "今天的海鲜很新鲜", "转发一下", "转发一下",
				"第一条微博", "第一条微博", "星海广场看日落", "星海广场看日落" };
		int[] size = { 5, 5, 5, 1, 1, 1, 2, 5, 5, 5, 5 };
		for (int i = 1; i < 11; i++) {
			pick(sq, R.id.index_totaloptions, i);
			List<String> rows = rows(sq);
			assertEquals("option " + i, size[i], rows.size());
			assertEquals("option " + i, want[i], rows.get(i == 8 || i == 10 ? rows.size() - 1 : 0));
		}
		pick(sq, R.id.index_totaloptions, 0);
		AlertDialog d = pick(sq, R.id.index_search, -1);
		((EditText) shadowOf(d).getView()).setText("海鲜");
		ok(d);
		assertEquals("[今天的海鲜很新鲜]", rows(sq).toString());
		assertEquals("取消搜索", text(sq, R.id.index_search));
		sq.findViewById(R.id.index_search).performClick();
		assertEquals(5, rows(sq).size());
		assertEquals("搜索", text(sq, R.id.index_search));
	}

	@Test
	public void detailRefreshFavouriteImagesAndMap() throws Exception {
		Activity d = detail(feed(), "3001");
		ImageButton map = (ImageButton) d.findViewById(R.id.index_map);
		// The icon's ConstantState is compared by identity. It changes once the static map image
		// replaces the icon.
		Object icon = d.getResources().getDrawable(R.drawable.icon_insertlocation).getConstantState();
		waitFor(() -> map.getDrawable().getConstantState() != icon);
		assertTrue(map.getDrawable().getConstantState() != icon);
		map.performClick();
		// This map intent carries latitude and longitude only, to four decimals.
		assertEquals("geo:38.9180,121.6440", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.index_pic).performClick();
		Intent img = shadowOf(d).getNextStartedActivity();
		assertEquals(ShowImgActivity.class.getName(), img.getComponent().getClassName());
		assertEquals("http://img.example/p/3001m.jpg", img.getStringExtra("path"));
		// The forward block stays hidden for a post that is not a forward.
		assertEquals(View.GONE, d.findViewById(R.id.forward).getVisibility());
		// One more comment on 3001, so the refresh shows 2.
		stub("SendSquareComment?weiboId=3001&weiboUserId=2003&isForward=0&content=c");
		d.findViewById(R.id.index_info_toindex).performClick();
		waitToast(s(R.string.refresh_suc));
		assertEquals("2", text(d, R.id.index_info_share_but));
		// Each click on `index_info_store` opens a confirm dialog. OK toggles the favourite, and
		// the button text and the server's favourites list change with it.
		ok(pick(d, R.id.index_info_store, -1));
		waitToast(s(R.string.favorited_add_suc));
		assertEquals("取消收藏", text(d, R.id.index_info_store));
		assertTrue(stub("GetFavorites?weiboUserIds=2001").contains("<weibo_id>3001<"));
		ok(pick(d, R.id.index_info_store, -1));
		waitToast(s(R.string.favorited_del__suc));
		assertEquals("收藏", text(d, R.id.index_info_store));
		assertFalse(stub("GetFavorites?weiboUserIds=2001").contains("<weibo_id>3001<"));
	}

	@Test
	public void detailShowsForwardedPostVideoAndAudio() throws Exception {
		File v = File.createTempFile("vid", ".3gp"), a = File.createTempFile("aud", ".amr");
		Map<String, String> p = new HashMap<String, String>();
		// Parameter pairs for a post by user 1001 with `WI_ISVIDEO` and `WI_ISAUDIO` set. The two
		// temp files are sent along through `HttpTools`.
		String[] kv = { "WI_USERID", "1001", "WI_CONTENT", "看视频", "WI_CLASS", "1", "WI_AREAID", "11", "WI_ISSENDWEIBO",
				"2001", "WI_ISLOCATION", "0", "WI_ISIMAGE", "0", "WI_ISVIDEO", "1", "WI_ISAUDIO", "1" };
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		Map<String, File> f = new HashMap<String, File>();
		f.put("WI_VIDEOPATH", v);
		f.put("WI_AUDIOPATH", a);
		WeiboSquareMainActivity sq = feed();
		HttpTools.sendAllMsgToServer("http://www.app-server.example/GetClientWeiboInfo", p, f);
		sq.findViewById(R.id.index_second_button).performClick();
		waitToast(s(R.string.button_val_update) + 1 + s(R.string.myweibo_update));
		Activity d = detail(sq, "3004");
		assertEquals(View.VISIBLE, d.findViewById(R.id.forward).getVisibility());
		assertEquals("海边的猫：星海广场看日落", text(d, R.id.index_list_Hname));
		// Post 3004 is a forward with no video, so the video control is not shown.
		assertFalse(d.findViewById(R.id.index_tv).isShown()); // hidden with its word
		ListView lv = (ListView) sq.findViewById(R.id.index_list);
		// Row 0 is the newest post, the one just sent. Its id is read from the list rather than
		// written into the test.
		d = detail(sq, ((Map<?, ?>) lv.getItemAtPosition(0)).get("weiboid").toString());
		assertEquals("看视频", text(d, R.id.weibo_info_content));
		d.findViewById(R.id.index_tv).performClick();
		Intent video = shadowOf(d).getNextStartedActivity();
		assertEquals("video/3gp", video.getType());
		assertTrue(video.getDataString().endsWith(".3gp"));
		d.findViewById(R.id.index_sound).performClick();
		Intent audio = shadowOf(d).getNextStartedActivity();
		assertEquals(PlayAudioerActivity.class.getName(), audio.getComponent().getClassName());
		assertTrue(audio.getStringExtra("path").endsWith(".amr"));
	}

	/** Adds 19 comments to post 3003 (21 in all), opens its comment list from the detail d and waits for the first 20. */
	static Activity commentList(Activity d) throws Exception {
		// 19 more comments on 3003 make 21, so the first page of 20 leaves 1 for the next scroll.
		for (int i = 0; i < 19; i++) {
			stub("SendSquareComment?weiboId=3003&weiboUserId=2006&isForward=0&content=c" + i);
		}
		d.findViewById(R.id.index_info_share_but).performClick();
		Activity list = follow(d);
		waitToast(s(R.string.button_val_load) + 20 + s(R.string.a) + s(R.string.comment_msg1));
		return list;
	}

	@Test
	public void commentsPageReplyAlsoForwardAndUserCard() throws Exception {
		Activity d = detail(feed(), "3003");
		Activity list = commentList(d);
		scrollToEnd(list, R.id.index_comment_list);
		waitToast(s(R.string.button_val_load) + 1 + s(R.string.a) + s(R.string.comment_msg1));
		ListView lv = (ListView) list.findViewById(R.id.index_comment_list);
		assertEquals(21, lv.getCount());
		assertEquals("不错", ((Map<?, ?>) lv.getItemAtPosition(20)).get("content"));
		// A comment click opens a choice dialog. Item 1 opens the commenter's card with uid 2002,
		// and item 0 opens a reply.
		lv.performItemClick(lv.getAdapter().getView(20, null, lv), 20, 20);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent card = shadowOf(list).getNextStartedActivity();
		assertEquals("2002", card.getStringExtra("uid"));
		lv.performItemClick(lv.getAdapter().getView(20, null, lv), 20, 20);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity send = follow(list);
		type(send, R.id.weibo_information, "同意 100%");
		((CheckBox) send.findViewById(R.id.isComment)).setChecked(true);
		send.findViewById(R.id.index_send_comment_send).performClick();
		waitToast(s(R.string.send_suc));
		assertTrue(send.isFinishing());
		d.findViewById(R.id.index_info_toindex).performClick();
		waitToast(s(R.string.refresh_suc));
		assertEquals("22", text(d, R.id.index_info_share_but));
		assertEquals("1", text(d, R.id.index_info_comment_but));
		assertTrue(stub("GetSquareCommentByWeibo?weiboId=3003&pageStart=0").contains("同意 100%"));
	}

	@Test
	public void forwardAlsoComments() throws Exception {
		WeiboSquareMainActivity sq = feed();
		Activity d = detail(sq, "3001");
		// `index_info_comment_but` opens the forward screen. With `isComment` checked, the forward
		// is also counted as a comment.
		d.findViewById(R.id.index_info_comment_but).performClick();
		Activity fwd = follow(d);
		type(fwd, R.id.weibo_information, "好吃，新鲜 +1");
		((CheckBox) fwd.findViewById(R.id.isComment)).setChecked(true);
		fwd.findViewById(R.id.index_send_comment_send).performClick();
		waitToast(s(R.string.send_suc));
		assertTrue(fwd.isFinishing());
		d.findViewById(R.id.index_info_toindex).performClick();
		waitToast(s(R.string.refresh_suc));
		assertEquals("1", text(d, R.id.index_info_comment_but));
		assertEquals("2", text(d, R.id.index_info_share_but));
		sq.findViewById(R.id.index_second_button).performClick();
		waitToast(s(R.string.button_val_update) + 1 + s(R.string.myweibo_update));
		ListView lv = (ListView) sq.findViewById(R.id.index_list);
		// The forward leads the refreshed feed, with its text followed by the original post's
		// author and text.
		assertTrue(texts(lv.getAdapter().getView(0, null, lv)).contains("好吃，新鲜 +1 | 大连美食今天的海鲜很新鲜"));
	}

	@Test
	public void userCard() throws Exception {
		WeiboSquareMainActivity sq = feed();
		Activity d = detail(sq, "3001");
		d.findViewById(R.id.index_info_todoc).performClick();
		Activity card = follow(d);
		waitToast(s(R.string.getweibouserinfo_suc));
		assertEquals("大连美食的资料", text(card, R.id.weibo_send_title_name));
		assertEquals("已认证 男 大连 吃在大连", card(card));
		ShadowToast.reset();
		// The title button reloads the card and shows the same success toast.
		card.findViewById(R.id.weibo_send_title_buttonbj01).performClick();
		waitToast(s(R.string.getweibouserinfo_suc));
		d = detail(sq, "3002");
		d.findViewById(R.id.index_info_todoc).performClick();
		card = follow(d);
		waitToast(s(R.string.getweibouserinfo_suc));
		assertEquals("未认证 女 大连 ", card(card));
	}

	@Test
	public void commentsSkipNoPageAfterAFailedOne() throws Exception {
		Activity d = detail(feed(), "3003");
		Activity list = commentList(d);
		// The network is down while page 1 is asked.
		offline(() -> {
			scrollToEnd(list, R.id.index_comment_list);
			waitToast(s(R.string.load_fail));
		});
		// A failed page stops the paging, as an empty one does: the next scroll does not go on to page 2.
		scrollToEnd(list, R.id.index_comment_list);
		// `pageStart` is still 1 after the second scroll.
		assertEquals(1, (int) ReflectionHelpers.getField(list, "pageStart"));
	}
}
