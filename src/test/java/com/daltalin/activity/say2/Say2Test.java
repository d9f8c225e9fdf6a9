/*
 * Robolectric tests that drive the 说吧 tab the way a user does: they log in, open tab4, click
 * views, and read back toasts, list rows and dialogs. The static helpers wrap the shadow APIs.
 * `click` clears the toast first and waits for a new one, and `row` builds a fresh row view from
 * the adapter. Tests that need a location set the network provider's last known position, start
 * LocationService through the splash, and poll `LocationDao` until an area is stored. The running
 * service polls from a thread that is found by its stack text. That lets `wake` force its next
 * round and the `@After` method end it. `GpsHost` captures the GPS status listener and its Looper,
 * and `Media` answers media picks with file paths.
 */
package com.daltalin.activity.say2;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltalin.activity.AppTest;
import com.daltalin.activity.MainActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.ShowActivity;
import com.daltalin.activity.utils.ShowImgActivity;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.location.gps.GpsLocation;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.service.LocationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** 说吧 (tab4): the feed, posting, a post's detail and comments, the profiles; run as a user runs them. */
public class Say2Test extends AppTest {
	/**
	 * Set only by `startService`. It stays null in tests that never start the service, which is
	 * why `stopService` checks it.
	 */
	private LocationService service;

	/** The service polls forever: end its thread (it dies on the next round without its handler). */
	@After
	public void stopService() {
		if (service != null) {
			ReflectionHelpers.setField(service, "handler", null);
		}
		// Runs even when no service was started here. Any thread still sleeping in a
		// `GetLocationThread` frame is woken so it can see the cleared handler.
		wake();
	}

	/** Cuts the polling thread's sleep short, so its next round starts now. */
	static void wake() {
		// Takes a snapshot of every live thread. A thread matches when any frame's text contains
		// `GetLocationThread`. Interrupting a thread that is not sleeping only sets its interrupt
		// flag.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (Arrays.toString(t.getStackTrace()).contains("GetLocationThread")) {
				t.interrupt();
			}
		}
	}

	/** Whether a LocationService polling thread is alive. */
	static boolean polling() {
		// Uses the same stack-text match as `wake`, so a thread counts as polling until it has no
		// frame with that name.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("GetLocationThread"));
	}

	/**
	 * This is the manager whose shadow the tests configure, with enabled providers and last known
	 * positions, before the app reads it.
	 */
	static LocationManager lm() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only the provider, longitude and latitude are set. The argument order is longitude first,
	 * matching `locate`.
	 */
	static Location at(String provider, double lon, double lat) {
		Location l = new Location(provider);
		l.setLongitude(lon);
		l.setLatitude(lat);
		return l;
	}

	/** Starts LocationService as the splash does; waits, main thread held, until it has the area list. */
	void startService() throws Exception {
		// Opening ShowActivity with ACTION_MAIN makes it start LocationService. The service is
		// then built from that exact started intent.
		Activity splash = open(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
		service = Robolectric.buildService(LocationService.class, shadowOf(splash).getNextStartedService()).create().get();
		// The wait is bounded at 100 × 50 ms = 5 s. If `isHaveAreaData` never turns true, the loop
		// simply ends and the caller carries on.
		for (int i = 0; i < 100 && !(boolean) ReflectionHelpers.getField(service, "isHaveAreaData"); i++) {
			Thread.sleep(50);
		}
	}

	/** The device's network position is lon/lat; LocationService stores the nearest area. */
	void locate(double lon, double lat) throws Exception {
		// The provider has to be enabled and hold a position before `startService`, because the
		// service's first round reads them.
		shadowOf(lm()).setProviderEnabled(NETWORK_PROVIDER, true);
		shadowOf(lm()).setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, lon, lat));
		startService();
		waitFor(() -> located() != null);
	}

	static String located() {
		// Only the first stored row is read. Both a null list and an empty one give null, which
		// callers treat as "nothing stored yet".
		List<LocationBean> l = new LocationDao(RuntimeEnvironment.getApplication()).getLocation();
		return l == null || l.isEmpty() ? null : l.get(0).getLocationAreaName();
	}

	/** Clicks and returns the toast that follows. */
	static String click(Activity a, int id) throws Exception {
		// The reset comes before the click so an older toast is not mistaken for this click's
		// answer.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> toast() != null);
		return toast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks item i of the latest list dialog. */
	static void choose(int i) {
		shadowOf(dialog()).clickOnItem(i);
		// Idling the main Looper runs the work the item click posted, such as reloading a list,
		// before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the area picker of the feed and returns its entries. */
	static List<Object> picker(Activity feed) {
		// The click opens the dialog. Its entries are read from the adapter's items, so `toString`
		// of the returned list looks like "[中山区, 西岗区]".
		feed.findViewById(R.id.index_totaloptions).performClick();
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < shadowOf(dialog()).getAdapter().getCount(); i++) {
			l.add(shadowOf(dialog()).getAdapter().getItem(i));
		}
		return l;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static View row(ListView lv, int i) {
		// Passing a null convertView builds a new row on each call. The view is the adapter's
		// output, not a row laid out on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Scrolls a list to its end, as the user's fling stops there. */
	static void scrollToEnd(ListView lv) {
		int n = lv.getAdapter().getCount();
		// The list's own listener is read from the private field because no real fling happens. It
		// is called with first 0, visible n and total n, so the last row counts as shown, and then
		// the idle state is reported, in the order a stopping fling delivers them.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScroll(lv, 0, n, n);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Logs in located in 中山区 (posts 902, 901), refreshes tab4 and opens row i. */
	Say2InfoActivity detail(int i) throws Exception {
		// With this position the service stores 中山区, whose feed holds posts 902 and 901.
		locate(121.645, 38.919);
		MainActivity main = login();
		Activity feed = tab(main, R.id.tab4);
		click(feed, R.id.refresh);
		ListView lv = list(feed, R.id.index_list);
		// The row view, its position and its id are all i.
		lv.performItemClick(row(lv, i), i, i);
		// The cast holds only if a row click starts Say2InfoActivity.
		return (Say2InfoActivity) follow(main);
	}

	/** The GpsStatus calls, which the host's LocationManager (SDK 35) refuses; events go to the registering thread's Looper. */
	@Implements(LocationManager.class)
	public static class GpsHost extends ShadowLocationManager {
		/**
		 * The listener and the Looper are static, so they are shared across tests and the last
		 * registration wins.
		 */
		static GpsStatus.Listener listener;
		static Looper looper;

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener l) {
			listener = l;
			// The registering thread's Looper is captured so a test can post GPS events back onto
			// that same thread.
			looper = Looper.myLooper();
			return true;
		}

		@Implementation
		protected GpsStatus getGpsStatus(GpsStatus s) {
			// The hidden static factory `createEmpty` is called by reflection. The passed-in
			// status is ignored.
			return ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
		}
	}

	/** A media picker: content://media.test/PATH has _data = PATH. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { u.getPath() });
			return c;
		}

		/**
		 * The write and type methods do nothing, since only queries are answered.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void feed() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten more posts by user 1002 in area 11. Together with 中山区's two posts, the refresh
			// then reports 12.
			stub("GetClientWeiboInfo?WI_USERID=1002&WI_AREAID=11&WI_CONTENT=p" + i);
		}
		locate(121.645, 38.919);
		MainActivity main = login();
		Activity feed = tab(main, R.id.tab4);
		assertEquals("中山区", text(feed, R.id.index_sort));
		assertEquals("更新了12条说吧信息", click(feed, R.id.refresh));
		ListView lv = list(feed, R.id.index_list);
		// The first page holds 10 of the 12 posts, and scrolling to the end loads the remaining 2.
		assertEquals(10, lv.getAdapter().getCount());
		scrollToEnd(lv);
		assertEquals(12, lv.getAdapter().getCount());
		// Row 11 is the last one, post 901, whose image path ends in 901.jpg. `texts` joins a
		// view's texts with " | ".
		View row = row(lv, 11);
		assertTrue(texts(row).contains("丽丽 | 03-01 12:00 | 中午有人一起吃海鲜吗 | 小明算我一个 | 来自：说吧 | 转发 | 1 | 评论 | 2"));
		// The thumbnail starts the image viewer and passes the image URL in its "path" extra.
		row.findViewById(R.id.index_list_image).performClick();
		Activity img = follow(main);
		assertEquals("http://img.example/say2/901.jpg", img.getIntent().getStringExtra("path"));
		assertNotNull(((ImageView) img.findViewById(R.id.show_img)).getDrawable());
		// Clicking the row itself, rather than its image, opens the post's detail.
		lv.performItemClick(row, 11, 11);
		assertEquals("中午有人一起吃海鲜吗", text(follow(main), R.id.weibo_info_content));
	}

	/** The feed keeps its receiver for new posts until it ends, then lets go of it. */
	@Test
	public void feedReceiverEndsWithTheFeed() throws Exception {
		MainActivity main = login();
		// The private `sendReceiver` is read from the feed. `registered` counts registrations of
		// that exact instance, so 1 means it is registered once.
		Object receiver = ReflectionHelpers.getField(tab(main, R.id.tab4), "sendReceiver");
		assertEquals(1, registered(receiver));
		// `dispatchDestroy(true)` destroys the child activities held by MainActivity's
		// LocalActivityManager, the tab4 feed among them.
		main.getLocalActivityManager().dispatchDestroy(true);
		assertEquals(0, registered(receiver));
	}

	static long registered(Object receiver) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver == receiver).count();
	}

	@Test
	public void areaPickerLeavesOutLocatedAndSelectedArea() throws Exception {
		// The position is set without `locate`, because the picker has to be checked before the
		// area is stored.
		shadowOf(lm()).setProviderEnabled(NETWORK_PROVIDER, true);
		shadowOf(lm()).setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 121.613, 38.915));
		MainActivity main = login();
		Activity feed = tab(main, R.id.tab4);
		startService();
		// Areas loaded, the fix not stored yet (it waits on the main thread): every area is offered.
		assertEquals("[中山区, 西岗区, 沙河口区, 甘井子区]", picker(feed).toString());
		dialog().cancel();
		waitFor(() -> located() != null);
		// Once the area is stored, the located area (西岗区, judging by this list) drops out of the
		// picker.
		assertEquals("[中山区, 沙河口区, 甘井子区]", picker(feed).toString());
		choose(0);
		assertEquals("中山区", text(feed, R.id.index_totaloptions1));
		// The selected area, 中山区, is left out as well.
		assertEquals("[沙河口区, 甘井子区]", picker(feed).toString());
		dialog().cancel();
		// 取消 leaves the feed on the selected area, for refresh too.
		assertEquals("更新了2条说吧信息", click(feed, R.id.refresh));
		// Clicking `index_sort` shows the located area's feed, which is empty. Clicking
		// `index_totaloptions1` goes back to the selected area's 2 posts.
		feed.findViewById(R.id.index_sort).performClick();
		assertEquals(0, list(feed, R.id.index_list).getAdapter().getCount());
		feed.findViewById(R.id.index_totaloptions1).performClick();
		assertEquals(2, list(feed, R.id.index_list).getAdapter().getCount());
	}

	@Test
	public void typeFilter() throws Exception {
		locate(121.645, 38.919);
		Activity feed = tab(login(), R.id.tab4);
		click(feed, R.id.refresh);
		ListView lv = list(feed, R.id.index_list);
		// 全部选项 / 说吧消息 / 微博消息
		String[] shown = { "2 来自：微博", "1 来自：说吧", "1 来自：微博" };
		// Options 1 and 2 are visited before 0, so the loop ends with every post shown again. The
		// `replace` strips the " | " that `texts` puts between 来自： and its source.
		for (int i : new int[] { 1, 2, 0 }) {
			feed.findViewById(R.id.index_search).performClick();
			choose(i);
			assertEquals(shown[i], lv.getAdapter().getCount() + " " + texts(row(lv, 0).findViewById(R.id.index_from)).replace(" | ", ""));
		}
	}

	@Test
	public void post() throws Exception {
		locate(121.613, 38.915);
		MainActivity main = login();
		Activity feed = tab(main, R.id.tab4);
		feed.findViewById(R.id.weibo_fabu_button).performClick();
		Activity send = follow(main);
		type(send, R.id.weibo_information, "西岗新开了一家店");
		// The counter shows what is left of 140: 8 characters typed leaves 132.
		assertEquals("132", text(send, R.id.index_send_comment_delete));
		send.findViewById(R.id.weibo_position).performClick();
		send.findViewById(R.id.weibo_pic).performClick();
		// Item 0 is the camera. Its result carries the photo as a Bitmap in the "data" extra.
		choose(0);
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		// Registers `Media` so that the video and audio picks resolve to the temp files' real
		// paths.
		Robolectric.setupContentProvider(Media.class, "media.test");
		File dir = Files.createTempDirectory("media").toFile();
		for (String f : new String[] { "v.3gp", "a.amr" }) {
			Files.write(new File(dir, f).toPath(), f.getBytes());
			// The file name's first letter picks the button: "v.3gp" goes to video and "a.amr" to
			// sound.
			send.findViewById(f.startsWith("v") ? R.id.weibo_vedio : R.id.weibo_sound).performClick();
			shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media.test" + dir + "/" + f)));
		}
		// Four icons, one for each attachment: location, picture, video and audio.
		assertEquals(4, ((ViewGroup) send.findViewById(R.id.show_status_icon)).getChildCount());
		((CheckBox) send.findViewById(R.id.isSend2)).setChecked(true);
		// With `isSend2` checked and no weibo account bound, sending is refused. After `bind`, the
		// same send succeeds and closes the screen.
		assertTrue(click(send, R.id.index_send_comment_send).startsWith("没有任何微博绑定"));
		bind("1", "小明微博");
		assertEquals("说吧发布成功", click(send, R.id.index_send_comment_send));
		assertTrue(send.isFinishing());
		// The feed refreshes on the post's broadcast.
		ListView lv = list(feed, R.id.index_list);
		// The post's broadcast reloads the feed, and the new post comes first as row 0.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View row = row(lv, 0);
		assertTrue(texts(row).contains("小明 | 刚刚 | 西岗新开了一家店"));
		for (int id : new int[] { R.id.indix_list_islocation, R.id.indix_list_isImage, R.id.index_list_isVideo,
				R.id.index_list_isAudio }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
		// The response for weibo user 2001 shows that the post was also sent to the bound account.
		assertTrue(stub("GetMyWeiboInfo?weiboUserIds=2001&sinceId=0").contains("西岗新开了一家店"));
	}

	@Test
	public void detail() throws Exception {
		// Row 1 is post 901 by 丽丽, which has 1 forward and 2 comments.
		Say2InfoActivity d = detail(1);
		assertTrue(texts(d.getWindow().getDecorView()).contains("丽丽 | 资料 | 中午有人一起吃海鲜吗 | 位置 | 来自： | 说吧 | 03-01 12:00 | 转发 | 1 | 评论 | 2"));
		// One more comment on 901, so the refresh shows 3.
		stub("SendSay2Comment?say2Id=901&userId=1002&type=0&content=x");
		assertEquals("刷新成功", click(d, R.id.index_info_toindex));
		// By the code, `index_info_share_but` shows the comment count and `index_info_comment_but`
		// shows the forward count.
		assertEquals("3", text(d, R.id.index_info_share_but));
		// Forwarding needs a bound account. After `bind`, the forward succeeds and the forward
		// count goes from 1 to 2.
		assertEquals("您还没有绑定微博，不能转发", click(d, R.id.index_info_comment_but));
		bind("1", "小明微博");
		assertEquals("转发成功", click(d, R.id.index_info_comment_but));
		assertEquals("2", text(d, R.id.index_info_comment_but));
		d.findViewById(R.id.index_pic).performClick();
		assertEquals(ShowImgActivity.class, follow(d).getClass());
		d.findViewById(R.id.index_map).performClick();
		// The map intent carries latitude and longitude to four decimals, with the poster's name
		// in parentheses.
		assertEquals("geo:0,0?q=38.9195,121.6460(丽丽)&hl=zh&z=20", shadowOf(d).getNextStartedActivity().getDataString());
		// The map button shows the static map instead of its icon.
		ImageView map = d.findViewById(R.id.index_map);
		// A drawable that was not made from a resource reports -1, so the loaded map image has
		// replaced the icon.
		waitFor(() -> shadowOf(map.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(-1, shadowOf(map.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailMedia() throws Exception {
		// Row 0 is post 902, which has both video and audio.
		Say2InfoActivity d = detail(0);
		d.findViewById(R.id.index_tv).performClick();
		Intent video = shadowOf(d).getNextStartedActivity();
		assertEquals("http://media.example/say2/902.3gp video/3gp", video.getDataString() + " " + video.getType());
		// The device's player: the stream takes a moment to load.
		ShadowMediaPlayer.setMediaInfoProvider(s -> {
			LockSupport.parkNanos(200_000_000);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		d.findViewById(R.id.index_sound).performClick();
		Activity player = follow(d);
		// `loadStatus` becomes "1" once loading has finished, and only then is start clicked.
		waitFor(() -> ReflectionHelpers.getField(player, "loadStatus").equals("1"));
		player.findViewById(R.id.v_start).performClick();
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "player")).isPlaying());
	}

	@Test
	@Config(shadows = GpsHost.class)
	public void locationService() throws Exception {
		// The network provider is off and GPS on, without a fix yet: the first round asks the Wi-Fi/cell lookup.
		shadowOf(lm()).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 121.526, 38.949));
		startService();
		waitFor(() -> located() != null);
		// The first round's lookup gives 中山区, even though the GPS last known position is
		// elsewhere.
		assertEquals("中山区", located());
		// GPS reports its first fix; the next round stores the area nearest to it.
		new Handler(GpsHost.looper).post(() -> {
			for (int e : new int[] { GpsStatus.GPS_EVENT_STARTED, GpsStatus.GPS_EVENT_SATELLITE_STATUS,
					GpsStatus.GPS_EVENT_FIRST_FIX }) {
				GpsHost.listener.onGpsStatusChanged(e);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Waking the thread starts the next round now instead of after its sleep. That round
		// stores the area nearest the GPS position.
		wake();
		waitFor(() -> "甘井子区".equals(located()));
		assertEquals("甘井子区", located());
		// Stopping the service ends its polling.
		service.onDestroy();
		wake();
		waitFor(() -> !polling());
		assertFalse(polling());
	}

	/** GPS may report its first fix before any satellite status. */
	@Test
	@Config(shadows = GpsHost.class)
	public void gpsFirstFixBeforeSatelliteStatus() throws Exception {
		shadowOf(lm()).setLastKnownLocation(GPS_PROVIDER, at(GPS_PROVIDER, 121.526, 38.949));
		Location[] fix = new Location[1];
		// Uses GpsLocation directly instead of the service, and only `myLocation` records
		// anything. Registering goes through `GpsHost.addGpsStatusListener`.
		new GpsLocation(RuntimeEnvironment.getApplication()).getGpsStatus(new GpsLocation.MyGpsStatusResult() {
			public void myLocation(int timeFirst, Location location) { fix[0] = location; }
			public void myGpsStatus(int curSatNum, String satStatus) {}
			public void gpsSystemStarted() {}
			public void gpsSystemStopped() {}
			public void providerDisabled(String provider) {}
			public void onTimeOut() {}
		});
		// Called on the test thread, with no started or satellite-status event before it. The
		// position delivered is GPS's last known one.
		GpsHost.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertEquals(121.526, fix[0].getLongitude(), 0);
	}

	/** The server has no areas yet: nothing is stored, and a later round loads them. */
	@Test
	public void noAreasYet() throws Exception {
		// Empties the area table through `stub`, so the service's first round finds no areas to
		// match against.
		stub("_stub/clear?table=area");
		shadowOf(lm()).setProviderEnabled(NETWORK_PROVIDER, true);
		shadowOf(lm()).setLastKnownLocation(NETWORK_PROVIDER, at(NETWORK_PROVIDER, 121.645, 38.919));
		startService();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(located());
		// Restores the areas. `wake` then starts the round that stores 中山区.
		stub("_stub/reset");
		wake();
		waitFor(() -> located() != null);
		assertEquals("中山区", located());
	}

	/** Opens my profile from tab4. */
	static Activity openMyProfile() throws Exception {
		MainActivity main = login();
		// On tab4, `index_second_button` opens the user's own profile.
		tab(main, R.id.tab4).findViewById(R.id.index_second_button).performClick();
		return follow(main);
	}

	@Test
	public void myProfile() throws Exception {
		Activity doc = openMyProfile();
		assertTrue(texts(doc.getWindow().getDecorView()).contains("小明 | 男 | 女 | 年龄 | 25 | 星座： | 巨蟹座 | 备注 | 你好"));
		assertTrue(((RadioButton) doc.findViewById(R.id.man)).isChecked());
		type(doc, R.id.mydoc_age, "26");
		doc.findViewById(R.id.photo_set).performClick();
		choose(0);
		// Item 0 of the photo dialog shows a grid of built-in photos. Item 5 is stored as
		// u_photo_5.png.
		GridView grid = (GridView) shadowOf(dialog()).getView();
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		assertEquals("修改资料成功！", click(doc, R.id.weibo_send_title_buttonbj01));
		// The stored record now has the chosen photo and age 26.
		String me = stub("GetUserInfo?UI_ID=1001");
		assertTrue(me, me.contains("<userHeadimg>http://img.example/head/u_photo_5.png<")
				&& me.contains("<userConstellation>3<") && me.contains("<userAge>26<"));
		// A photo from the camera is uploaded and shown.
		doc.findViewById(R.id.photo_set).performClick();
		choose(1);
		// Item 1 is the camera. The 65×65 Bitmap is uploaded, and the head image URL then points
		// under files.example.
		shadowOf(doc).receiveResult(shadowOf(doc).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(65, 65, Bitmap.Config.ARGB_8888)));
		assertEquals("修改资料成功！", click(doc, R.id.weibo_send_title_buttonbj01));
		assertTrue(stub("GetUserInfo?UI_ID=1001").contains("<userHeadimg>http://files.example/p"));
	}

	@Test
	public void profileFieldChecks() throws Exception {
		// Stores a profile that the save checks reject. Each later check is reached only after the
		// fields before it are fixed, in the order name, sex, age, constellation, remark.
		stub("UpdateUserInfo?UI_ID=1001&UI_SEX=0&UI_AGE=25&UI_CONSTELLATION=12&UI_REMARK=hi&USERPHOTOTYPE=0");
		Activity doc = openMyProfile();
		int save = R.id.weibo_send_title_buttonbj01;
		type(doc, R.id.mydoc_name, "");
		assertEquals("请输入昵称！", click(doc, save));
		type(doc, R.id.mydoc_name, "小明");
		assertEquals("请选择性别！", click(doc, save));
		((RadioButton) doc.findViewById(R.id.man)).setChecked(true);
		type(doc, R.id.mydoc_age, "");
		assertEquals("请输入年龄！", click(doc, save));
		type(doc, R.id.mydoc_age, "26");
		assertEquals("请选择星座！", click(doc, save));
		doc.findViewById(R.id.set_star).performClick();
		// Picking item 11 gives a constellation, so the remark check is reached next.
		choose(11);
		type(doc, R.id.mydoc_remark, "");
		assertEquals("请输入个性签名！", click(doc, save));
	}

	@Test
	public void otherProfile() throws Exception {
		Say2InfoActivity d = detail(1);
		// Opens the poster's profile. The toast is reset before following it, so that its load
		// toast is caught.
		d.findViewById(R.id.index_info_todoc).performClick();
		ShadowToast.reset();
		Activity other = follow(d);
		waitFor(() -> toast() != null);
		assertEquals("更新成功！", toast());
		String shown = "昵称： | 丽丽 | 性别： | 女 | 年龄： | %s | 星座： | %s | 备注： | %s | ";
		assertTrue(texts(other.getWindow().getDecorView()).endsWith(String.format(shown, "23", "天蝎座", "爱吃海鲜")));
		// The profile is changed on the server. The title button reloads it, and constellation 12
		// then shows as 未知.
		stub("UpdateUserInfo?UI_ID=1002&UI_SEX=1&UI_AGE=24&UI_CONSTELLATION=12&UI_REMARK=hi&USERPHOTOTYPE=0");
		assertEquals("更新成功！", click(other, R.id.weibo_send_title_buttonbj01));
		assertTrue(texts(other.getWindow().getDecorView()).endsWith(String.format(shown, "24", "未知", "hi")));
	}

	/** Adds nine comments to post 901 (eleven in all), opens its comment list from the detail d and waits for the first page. */
	static Activity commentList(Say2InfoActivity d) throws Exception {
		// All 9 comments are by user 1002. With the 2 already there, that makes 11, so the first
		// page of 10 leaves 1 for the next scroll.
		for (int i = 0; i < 9; i++) {
			stub("SendSay2Comment?say2Id=901&userId=1002&type=0&content=c" + i);
		}
		d.findViewById(R.id.index_info_share_but).performClick();
		ShadowToast.reset();
		Activity list = follow(d);
		waitFor(() -> toast() != null);
		return list;
	}

	@Test
	public void comments() throws Exception {
		Say2InfoActivity d = detail(1);
		Activity list = commentList(d);
		assertEquals("加载了10条评论", toast());
		ListView lv = list(list, R.id.index_comment_list);
		assertTrue(texts(row(lv, 0)).startsWith("丽丽 | "));
		ShadowToast.reset();
		scrollToEnd(lv);
		waitFor(() -> toast() != null);
		// Scrolling to the end loads the 11th comment.
		assertEquals(11, lv.getAdapter().getCount());
		list.findViewById(R.id.index_send_comment).performClick();
		Activity send = follow(list);
		type(send, R.id.weibo_information, "我也去");
		// 140 − 3 characters typed = 137.
		assertEquals("137", text(send, R.id.index_send_comment_delete));
		((CheckBox) send.findViewById(R.id.isSendWeibo)).setChecked(true);
		assertTrue(click(send, R.id.index_send_comment_send).startsWith("没有任何微博绑定"));
		bind("1", "小明微博");
		click(send, R.id.index_send_comment_send);
		assertTrue(ShadowToast.showedToast("发送成功！"));
		assertTrue(send.isFinishing());
		// The list and the detail reload on the comment's broadcast.
		waitFor(() -> lv.getAdapter().getCount() == 10 && texts(row(lv, 0)).contains("我也去"));
		assertTrue(texts(row(lv, 0)).startsWith("小明 | 刚刚 | 我也去"));
		waitFor(() -> text(d, R.id.index_info_share_but).equals("12"));
		assertEquals("12", text(d, R.id.index_info_share_but));
		assertTrue(stub("GetMyWeiboInfo?weiboUserIds=2001&sinceId=0").contains("我也去"));
	}

	// --- Comment paging after a failed page, the detail's and comment list's receivers, photos that bring no picture.

	@Test
	public void commentPageThatFailedLoadsOnTheNextScroll() throws Exception {
		Activity list = commentList(detail(1));
		ListView lv = list(list, R.id.index_comment_list);
		ShadowToast.reset();
		// `offline` runs the block with the network down, so this page request fails.
		offline(() -> {
			scrollToEnd(lv);
			waitFor(() -> toast() != null);
		});
		assertEquals(list.getString(R.string.load_fail), toast());
		ShadowToast.reset();
		// The failed page is asked again on the next scroll, and its 1 comment loads.
		scrollToEnd(lv);
		waitFor(() -> toast() != null);
		assertEquals("加载了1条评论", toast());
		assertEquals(11, lv.getAdapter().getCount());
	}

	static long commentReceivers() {
		// Counts every receiver whose filter has the comment-sent action, whichever activity
		// registered it.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction("com.daltalin.activity.say2.SendSay2CommentInfoActivity")).count();
	}

	@Test
	public void detailAndCommentListUnregisterWhenClosed() throws Exception {
		Say2InfoActivity d = detail(1);
		d.findViewById(R.id.index_info_share_but).performClick();
		// The list's intent is captured without being followed. That way both screens can be
		// rebuilt under controllers and destroyed.
		Intent toList = shadowOf(d).getNextStartedActivity();
		ShadowToast.reset();
		ActivityController<?>[] screens = {
				Robolectric.buildActivity(Say2InfoActivity.class, d.getIntent()).setup(),
				Robolectric.buildActivity(Say2CommentListActivity.class, toList).setup() };
		// Waits for the rebuilt list's first page, so both screens are fully set up before they
		// are destroyed.
		waitFor(() -> toast() != null);
		for (ActivityController<?> screen : screens) {
			long open = commentReceivers();
			// Destroying either screen removes exactly one of these receivers.
			screen.pause().stop().destroy();
			assertEquals(open - 1, commentReceivers());
		}
	}

	@Test
	public void profileSavesAfterAGalleryPickWithoutPicture() throws Exception {
		Activity doc = openMyProfile();
		doc.findViewById(R.id.photo_set).performClick();
		// Item 2 is the gallery. Its result holds only a URI, with no Bitmap.
		choose(2);
		// The gallery answers with the item's address only.
		shadowOf(doc).receiveResult(shadowOf(doc).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(Looper.getMainLooper()).idle();
		// The failed pick shows a toast, and saving still succeeds without a new photo.
		assertEquals("选择图片失败！", toast());
		assertEquals("修改资料成功！", click(doc, R.id.weibo_send_title_buttonbj01));
	}

	@Test
	public void postCameraWithoutPictureAttachesNone() throws Exception {
		locate(121.613, 38.915);
		MainActivity main = login();
		tab(main, R.id.tab4).findViewById(R.id.weibo_fabu_button).performClick();
		Activity send = follow(main);
		send.findViewById(R.id.weibo_pic).performClick();
		choose(0);
		// An empty result intent carries no "data" Bitmap, so no picture icon is added.
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals(0, ((ViewGroup) send.findViewById(R.id.show_status_icon)).getChildCount());
	}
}
