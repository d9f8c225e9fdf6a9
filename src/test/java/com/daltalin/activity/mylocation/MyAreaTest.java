/*
 * Drives tab6 of a logged-in user from a stored location: food categories, restaurant lists with
 * distance, sort and search options and paging, restaurant details and reviews, favourites,
 * weather with its life index, and banks. myArea stores a fix and opens the tab; tile, category
 * and restaurant then open screens in the order a user taps through them, each returning the
 * activity that follow finds. net switches a process-wide proxy port to take the network down, and
 * the @After method brings it back. Results come from row texts built through adapters (rows),
 * single views (text), intent extras (sent) and toasts, while choose, input and scrollDown drive
 * dialogs and list paging.
 */
package com.daltalin.activity.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltalin.activity.AppTest;
import com.daltalin.activity.MainActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.malocation.weather.WeatherLifeActivity;
import com.daltalin.activity.mylocation.cate.CateClassActivityAdapter;
import com.daltalin.activity.mylocation.cate.CateMainActivityAdapter;
import com.daltalin.activity.mylocation.cate.FavoritesActivity;
import com.daltalin.activity.mylocation.cate.HotelMainActivity;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.AreaBean;
import com.daltalin.lingjuli.service.LocationService;
import com.daltalin.lingjuli.utils.HttpTools;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** 我的周边 (tab6): food, restaurants, reviews, favourites, weather and banks, run against the stand-in. */
public class MyAreaTest extends AppTest {

	/**
	 * Read once when the class loads, before any test changes the property, so net(true) restores
	 * the port configured for the run.
	 */
	private static final String PORT = System.getProperty("http.proxyPort");

	/** The network goes down (a closed proxy port) or comes back. */
	private static void net(boolean up) {
		// System properties are process-wide, so the change reaches the app's background requests
		// too until net(true) runs.
		System.setProperty("http.proxyPort", up ? PORT : "9");
	}

	@After
	public void netUp() {
		// Runs after every test, so one that fails while offline leaves later tests online.
		net(true);
	}

	/** A fix stored as LocationService stores it (nearest area of GetAllArea), a login and tab6. */
	private static MainActivity myArea() throws Exception {
		// Sorts the server's areas by distance from lon 121.6455, lat 38.92 and stores latitude,
		// longitude, then the nearest area's id and name, in that order.
		List<AreaBean> areas = XmlFactory.getAreaInfo(HttpTools.getMsgByServer("http://www.server.example/GetAllArea"));
		LocationService.distanceOrder(areas, 121.6455, 38.92);
		new LocationDao(RuntimeEnvironment.getApplication()).addLocation(new String[] { String.valueOf(38.92),
				String.valueOf(121.6455), areas.get(0).getArea_id(), areas.get(0).getArea_name() });
		MainActivity main = login();
		tab(main, R.id.tab6);
		return main;
	}

	private static Activity tile(MainActivity main, int i) throws Exception {
		GridView g = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mycircum_gridview);
		// Clicks a freshly built view for item i, with position and id both i.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
		return follow(main);
	}

	/** Food home with its categories and address loaded. */
	private static Activity food() throws Exception {
		Activity cate = tile(myArea(), 0);
		// Both the address, ending in 附近, and the category grid's adapter must be loaded before
		// the screen is used.
		waitFor(() -> text(cate, R.id.locationAddr).endsWith("附近")
				&& ((GridView) cate.findViewById(R.id.foodimg)).getAdapter() != null);
		return cate;
	}

	private static Activity category(Activity cate, int i) throws Exception {
		GridView g = cate.findViewById(R.id.foodimg);
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
		return follow(cate);
	}

	/** The restaurant of row i of 海鲜, as a user opens it. */
	private static HotelMainActivity restaurant(int i) throws Exception {
		Activity list = category(food(), 0);
		ListView lv = list.findViewById(R.id.list);
		// The list of category 0, 海鲜, must hold its four restaurants before row i is clicked.
		waitFor(() -> rows(lv, R.id.jiachangcai_etaryname).size() == 4);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return (HotelMainActivity) follow(list);
	}

	/** What the food home handed the restaurant list. */
	private static String sent(Activity list, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			// Values of the "cateClass" bundle are joined by single spaces, e.g. keys lon and lat
			// give "121.6455 38.92"; a missing key appends "null".
			sb.append(sb.length() > 0 ? " " : "").append(list.getIntent().getBundleExtra("cateClass").getString(k));
		}
		return sb.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of view id in each row a list's adapter builds. */
	private static List<String> rows(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		// Builds every adapter row, not only visible ones; a list with no adapter yet gives an
		// empty list.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return l;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Picks item i of the list dialog that a click on button id opens. */
	private static void choose(Activity a, int id, int i) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	/** Types into the input dialog that a click on button id opens, and confirms. */
	private static void input(Activity a, int id, String s) {
		click(a, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(s);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Scrolls a list to its last row and lets it come to rest. */
	private static void scrollDown(ListView lv) {
		AbsListView.OnScrollListener l = shadowOf(lv).getOnScrollListener();
		int n = lv.getAdapter().getCount();
		// onScroll with first row 0 and n visible of n total reports the last row visible, then
		// SCROLL_STATE_IDLE; the tests then expect a next page or the no-data toast.
		l.onScroll(lv, 0, n, n);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Copies of the first two items of a screen's adapter. */
	@SuppressWarnings("unchecked")
	private static List<HashMap<String, Object>> firstTwo(Adapter a) {
		List<HashMap<String, Object>> l = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Each item is copied into a new HashMap, so edits such as a null rebate leave the
			// screen's own data alone; the adapter needs at least two HashMap items.
			l.add(new HashMap<>((HashMap<String, Object>) a.getItem(i)));
		}
		return l;
	}

	/** Binds item 0, its photo on the card, to a row; then recycles the row for item 1, whose photo is not there yet. */
	private static View recycle(BaseAdapter a, ViewGroup parent, int img, String photo0, String photo1) throws InterruptedException {
		File card = new File("/sdcard/lingjuliTemp/cate/");
		// Waits for both photos on the card, then deletes photo1 so item 1 has none; reusing the
		// row that showed photo0 must not keep its background.
		waitFor(() -> new File(card, photo0).exists() && new File(card, photo1).exists());
		new File(card, photo1).delete();
		View row = a.getView(0, null, parent);
		assertNotNull(row.findViewById(img).getBackground());
		return a.getView(1, row, parent);
	}

	private static void waitToast(String s) throws InterruptedException {
		waitFor(() -> s.equals(toast()));
		assertEquals(s, toast());
	}

	private static void waitRows(ListView lv, int id, String expected) throws InterruptedException {
		waitFor(() -> rows(lv, id).toString().equals(expected));
		assertEquals(expected, rows(lv, id).toString());
	}

	@Test
	public void gridOpensFoodWeatherBanks() throws Exception {
		MainActivity main = myArea();
		// Tiles 0, 1 and 2 open the food, weather and bank screens.
		String[] screens = { "mylocation.cate.CateMainActivity", "malocation.weather.WeatherActivity", "malocation.bank.BankActivity" };
		for (int i = 0; i < 3; i++) {
			assertEquals("com.daltalin.activity." + screens[i], tile(main, i).getClass().getName());
		}
	}

	@Test
	public void foodHomeCategoriesAddressFavourites() throws Exception {
		Activity cate = food();
		// The food home reports 6 categories and shows the stored area and street with 附近;
		// category 1, 火锅, passes class id 2, city id 1 and the stored fix.
		assertEquals("更新6条美食分类信息！", toast());
		assertEquals("中山区-人民路附近", text(cate, R.id.locationAddr));
		GridView g = cate.findViewById(R.id.foodimg);
		assertEquals("海鲜 | ", texts(g.getAdapter().getView(0, null, g)));
		assertEquals("火锅 2 1 121.6455 38.92", sent(category(cate, 1), "cateClassName", "classId", "cityId", "lon", "lat"));
		click(cate, R.id.weibo_info_favorite);
		assertEquals(FavoritesActivity.class, follow(cate).getClass());
	}

	@Test
	public void manualLocationFoundNotFoundEmptyAndBack() throws Exception {
		Activity cate = food();
		// Empty input only shows a toast; an unknown street shows as the address with a failure
		// toast.
		input(cate, R.id.setlocation, "");
		waitToast("您没有输入周边详细信息");
		click(cate, R.id.setlocation);
		input(cate, R.id.setlocation, "火星路");
		waitToast("手动定位失败！");
		assertEquals("火星路", text(cate, R.id.locationAddr));
		// Another click restores the stored address and the button text 手动定位.
		click(cate, R.id.setlocation);
		assertEquals("中山区-人民路附近 手动定位", text(cate, R.id.locationAddr) + " " + text(cate, R.id.setlocation));
		// A found street replaces the fix passed to categories with 121.6150, 38.9130; one more
		// click returns to the stored fix.
		input(cate, R.id.setlocation, "西岗区八一路");
		waitToast("手动定位成功！");
		assertEquals("121.6150 38.9130", sent(category(cate, 0), "lon", "lat"));
		click(cate, R.id.setlocation);
		assertEquals("121.6455 38.92", sent(category(cate, 0), "lon", "lat"));
	}

	@Test
	public void restaurantListDistanceOptionsSearchPaging() throws Exception {
		Activity list = category(food(), 0);
		ListView lv = list.findViewById(R.id.list);
		int name = R.id.jiachangcai_etaryname;
		// All four restaurants by default, titled with the count in brackets.
		waitRows(lv, name, "[海味馆, 渔港码头, 老渔夫海鲜, 海鲜大排档]");
		assertEquals("海鲜(4)条", text(list, R.id.title_name));
		// Row 0 shows name, discount, hours, address, direction and rounded distance.
		assertEquals("海味馆 | 8.5折 | 10:00-22:00 | 中山区人民路18号 | 东南 | 约70米 | ",
				texts(lv.getAdapter().getView(0, null, lv)));
		// Distance item i lists the i+1 nearest restaurants, each wider range adding one.
		String[] near = { "[海味馆]", "[海味馆, 渔港码头]", "[海味馆, 渔港码头, 老渔夫海鲜]", "[海味馆, 渔港码头, 老渔夫海鲜, 海鲜大排档]" };
		for (int i = 0; i < 4; i++) {
			choose(list, R.id.food_list_so_img, i);
			waitRows(lv, name, near[i]);
		}
		// The seven items of the second dialog reorder or filter the four; the last restores the
		// full list.
		String[] options = { "[海味馆, 老渔夫海鲜, 渔港码头, 海鲜大排档]", "[海鲜大排档, 渔港码头, 老渔夫海鲜, 海味馆]",
				"[老渔夫海鲜, 海味馆, 渔港码头, 海鲜大排档]", "[海味馆, 海鲜大排档]", "[海味馆, 渔港码头, 老渔夫海鲜]", "[渔港码头, 海鲜大排档]", near[3] };
		for (int i = 0; i < 7; i++) {
			choose(list, R.id.food_list_so_edit, i);
			waitRows(lv, name, options[i]);
		}
		// Searching 渔 keeps names containing it and turns the button into 取消搜索.
		input(list, R.id.index_search, "渔");
		waitRows(lv, name, "[渔港码头, 老渔夫海鲜]");
		assertEquals("取消搜索", text(list, R.id.index_search));
		// Choosing a distance drops the search; cancelling a later search returns to that distance
		// filter, near[2].
		choose(list, R.id.food_list_so_img, 2);
		waitRows(lv, name, near[2]);
		input(list, R.id.index_search, "渔");
		waitRows(lv, name, "[渔港码头, 老渔夫海鲜]");
		click(list, R.id.index_search);
		waitRows(lv, name, near[2]);
		// Offline, reaching the end shows the no-data toast and keeps the rows unchanged.
		net(false);
		scrollDown(lv);
		waitToast("没有数据可加载！");
		assertEquals(near[2], rows(lv, name).toString());
		net(true);
		// Row 1 of the near[2] list is 渔港码头, opened with hotelId 302.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertEquals("302", follow(list).getIntent().getStringExtra("hotelId"));
	}

	@Test
	public void recycledRowsDropTheOldPhotoAndDiscount() throws Exception {
		Activity cate = food();
		GridView g = cate.findViewById(R.id.foodimg);
		View cell = recycle(new CateMainActivityAdapter(cate, firstTwo(g.getAdapter()), g), g, R.id.index_list_image, "c1.png", "c2.png");
		assertNull(cell.findViewById(R.id.index_list_image).getBackground());
		Activity list = category(cate, 0);
		ListView lv = list.findViewById(R.id.list);
		waitRows(lv, R.id.jiachangcai_etaryname, "[海味馆, 渔港码头, 老渔夫海鲜, 海鲜大排档]");
		List<HashMap<String, Object>> items = firstTwo(lv.getAdapter());
		// With item 1's rebate null, the recycled row must show an empty discount instead of item
		// 0's, giving "渔港码头 " with a trailing space.
		items.get(1).put("rebate", null);
		View row = recycle(new CateClassActivityAdapter(list, items, lv), lv, R.id.jiachangcai_headimg, "301a.jpg", "302a.jpg");
		assertNull(row.findViewById(R.id.jiachangcai_headimg).getBackground());
		assertEquals("渔港码头 ", ((TextView) row.findViewById(R.id.jiachangcai_etaryname)).getText() + " "
				+ ((TextView) row.findViewById(R.id.rebate)).getText());
	}

	@Test
	public void restaurantDetailsMapPhoneSmsFavouriteComments() throws Exception {
		HotelMainActivity hm = restaurant(0);
		Activity info = hm.getLocalActivityManager().getCurrentActivity();
		// The map view becomes visible and the reviews toast appears once the details have loaded.
		waitFor(() -> info.findViewById(R.id.jiachangcai_shop_locationmap).getVisibility() == View.VISIBLE
				&& "加载餐厅评价信息成功！".equals(toast()));
		assertEquals("海味馆 120元 3.5 2.5 3.5 中山区人民路18号 0411-82800001 海鲜 清蒸石斑鱼 海胆水饺", String.join(" ", text(info, R.id.food_detail_etaryname),
				text(info, R.id.conmuse), text(info, R.id.food_detail_kouwei), text(info, R.id.food_detail_huanjing), text(info, R.id.food_detail_fuwu),
				text(info, R.id.food_detail_address), text(info, R.id.tel), text(info, R.id.food_detail_sort), text(info, R.id.jiachangcai_shop_hours)));
		assertEquals(4f, ((RatingBar) info.findViewById(R.id.rb)).getRating(), 0);
		assertEquals(2, ((android.widget.Gallery) info.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals("[小明, 丽丽]", rows(info.findViewById(R.id.food_datail_comment2), R.id.food_detail_comment_list_name).toString());
		click(info, R.id.food_detail_setpositionbutton);
		Intent map = shadowOf(hm).getNextStartedActivity();
		// The map intent puts latitude before longitude with the name in brackets, and targets the
		// maps package.
		assertEquals("geo:0,0?q=38.9195,121.6460(海味馆)&hl=zh&z=20 com.google.android.apps.maps",
				map.getData() + " " + map.getComponent().getPackageName());
		click(info, R.id.food_detail_phonebutton);
		assertEquals("tel:0411-82800001", shadowOf(hm).getNextStartedActivity().getData().toString());
		click(info, R.id.food_detail_messagebutton);
		assertEquals("我们到海味馆吃饭，地点：中山区人民路18号。", shadowOf(hm).getNextStartedActivity().getStringExtra("sms_body"));
		click(info, R.id.food_detail_store);
		waitToast("收藏成功！");
		// After favouriting, the string stub returns for the favourite list of user 1001 contains
		// 海味馆.
		assertTrue(stub("GetHotelFavoriteList?USERID=1001").contains("海味馆"));
		click(hm, R.id.food_detail_commentinfo);
		Activity comments = hm.getLocalActivityManager().getCurrentActivity();
		waitToast("加载了2条数据！");
		assertEquals("口味：3  环境：2  服务：3  人均消费：110元", rows(comments.findViewById(R.id.food_datail_comment1), R.id.taste_setting_service).get(0));
	}

	@Test
	public void recycledCommentRowShowsItsOwnRating() throws Exception {
		ListView lv = restaurant(0).getLocalActivityManager().getCurrentActivity().findViewById(R.id.food_datail_comment2);
		waitRows(lv, R.id.food_detail_comment_list_name, "[小明, 丽丽]");
		View row = lv.getAdapter().getView(0, null, lv);
		RatingBar rb = row.findViewById(R.id.food_detail_comment_list_rb);
		// Row 0 shows 3.5; reusing it for item 1 must show 4.5 rather than keep the old rating.
		float first = rb.getRating();
		lv.getAdapter().getView(1, row, lv);
		assertEquals("3.5 4.5", first + " " + rb.getRating());
	}

	@Test
	public void commentsPageBy20() throws Exception {
		// Adds 21 reviews c0 to c20 for hotel 302, timed 10:10 to 10:30; the page shows 20, the
		// next scroll loads 1, newest first, so c20 is row 0 and c0 row 20.
		for (int i = 0; i < 21; i++) {
			stub("GetClientHotelComment?HOTELID=302&USERID=1002&RAT=3&COMMENTCONTENT=c" + i + "&COMMENTTIME=2012-04-01%2010:" + (10 + i));
		}
		HotelMainActivity hm = restaurant(1);
		click(hm, R.id.food_detail_commentinfo);
		ListView lv = hm.getLocalActivityManager().getCurrentActivity().findViewById(R.id.food_datail_comment1);
		waitToast("加载了20条数据！");
		scrollDown(lv);
		waitToast("加载了1条数据！");
		int content = R.id.food_detail_comment_list_content;
		assertEquals("21 c20 c0", rows(lv, content).size() + " " + rows(lv, content).get(0) + " " + rows(lv, content).get(20));
		net(false);
		scrollDown(lv);
		waitToast("没有数据可加载！");
		assertEquals(21, rows(lv, content).size());
	}

	@Test
	public void postReviewChecksFieldsThenShowsIt() throws Exception {
		HotelMainActivity hm = restaurant(0);
		click(hm, R.id.food_detail_sendcomment);
		Activity s = follow(hm);
		// Pairs of price input and expected toast: empty, 6 digits over the 5-digit limit, then a
		// valid 88 with no review text.
		String[] checks = { "", "请输入人均消费！", "123456", "人均消费只能输入5位数字以内！", "88", "请输入评价内容！" };
		for (int i = 0; i < 6; i += 2) {
			type(s, R.id.food_detail_comment_price, checks[i]);
			click(s, R.id.food_detail_comment_send);
			waitToast(checks[i + 1]);
		}
		type(s, R.id.food_detail_comment_writecomment, "上菜太慢");
		// "上菜太慢" has 4 characters and the counter shows 136 left, so the review holds 140.
		assertEquals("评价（还可以输入136字）", text(s, R.id.food_commentnum));
		// Items 0, 4 and 2 of the three dialogs give 非常好(4), 差(0) and 好(2): the score is 4 minus
		// the item index.
		choose(s, R.id.kouwei, 0);
		choose(s, R.id.huanjing, 4);
		choose(s, R.id.fuwu, 2);
		assertEquals("非常好(4) 差(0) 好(2)", String.join(" ", text(s, R.id.food_detail_kouweicomment),
				text(s, R.id.food_detail_environmentcomment), text(s, R.id.food_detail_servicecomment)));
		click(s, R.id.food_detail_comment_send);
		waitFor(s::isFinishing);
		assertEquals("发布评价成功！", toast());
		click(hm, R.id.food_detail_canting_info);
		Activity info = hm.getLocalActivityManager().getCurrentActivity();
		waitToast("加载餐厅评价信息成功！");
		// The new averages fit the two earlier reviews plus this one: (3.5×2+4)/3 ≈ 3.7,
		// (2.5×2+0)/3 ≈ 1.7 and (3.5×2+2)/3 = 3.0; the new review is listed first.
		assertEquals("3.7 1.7 3.0", String.join(" ", text(info, R.id.food_detail_kouwei), text(info, R.id.food_detail_huanjing),
				text(info, R.id.food_detail_fuwu)));
		assertEquals(3f, ((RatingBar) info.findViewById(R.id.rb)).getRating(), 0);
		assertEquals("上菜太慢", rows(info.findViewById(R.id.food_datail_comment2), R.id.food_detail_comment_list_content).get(0));
	}

	@Test
	public void favouritesRefreshOpenRemove() throws Exception {
		Activity cate = food();
		click(cate, R.id.weibo_info_favorite);
		Activity fav = follow(cate);
		ListView lv = fav.findViewById(R.id.storelist);
		int name = R.id.jiachangcai_store_etaryname;
		waitRows(lv, name, "[渔港码头]");
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("渔港码头 | 取消 | 9折 | 中山区友好路6号 | 0411-82800002 | 地图 | 电话 | 短信 | ", texts(row));
		// In the favourite row stopcar is GONE while paycard and outeat are VISIBLE.
		assertEquals(View.GONE + " " + View.VISIBLE + " " + View.VISIBLE, row.findViewById(R.id.stopcar).getVisibility() + " "
				+ row.findViewById(R.id.paycard).getVisibility() + " " + row.findViewById(R.id.outeat).getVisibility());
		// After the stub call adding hotel 301, refresh lists it first; clicking that row opens
		// hotelId 301, and its head image cancels the favourite.
		stub("GetClientHotelFavorite?HOTELID=301&USERID=1001&TIME=2012-04-01%2010:00:00");
		click(fav, R.id.food_detail_store_refresh);
		waitRows(lv, name, "[海味馆, 渔港码头]");
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals("301", follow(fav).getIntent().getStringExtra("hotelId"));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.jiachangcai_headimg).performClick();
		waitRows(lv, name, "[渔港码头]");
		assertTrue(ShadowToast.showedToast("取消成功！"));
	}

	@Test
	public void favouritesNextPageWithoutNetworkRepeatsNothing() throws Exception {
		Activity cate = food();
		click(cate, R.id.weibo_info_favorite);
		ListView lv = follow(cate).findViewById(R.id.storelist);
		waitRows(lv, R.id.jiachangcai_store_etaryname, "[渔港码头]");
		// Offline paging shows the no-data toast and adds no duplicate of the single row.
		net(false);
		scrollDown(lv);
		waitToast("没有数据可加载！");
		assertEquals("[渔港码头]", rows(lv, R.id.jiachangcai_store_etaryname).toString());
	}

	@Test
	public void weatherTodayNextDaysRefreshLifeIndex() throws Exception {
		Activity w = tile(myArea(), 1);
		waitFor(() -> "北京".equals(text(w, R.id.weather_city)));
		Calendar c = Calendar.getInstance();
		// Expected dates come from the JVM calendar; DAY_OF_WEEK minus 1 indexes the weekday
		// characters, e.g. Monday, 2, gives index 1.
		String today = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
		c.add(Calendar.DATE, 1);
		String tomorrow = "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1) + "\n" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
		click(w, R.id.weather_refresh);
		// Refresh shows a dialog; the texts are read once it is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(today + " 26℃~15℃ 多云转晴 湿度  45% 紫外线  强 " + tomorrow + " 28℃\n 16℃", String.join(" ", text(w, R.id.weather_nowcur_time),
				text(w, R.id.weather_temp_scope), text(w, R.id.weather_wea_scope), text(w, R.id.humidity),
				text(w, R.id.weather_ultraviolet_rays), text(w, R.id.t_time1), text(w, R.id.t_tem_scope1)));
		click(w, R.id.wea_curtime_block);
		Activity life = follow(w);
		assertEquals(WeatherLifeActivity.class, life.getClass());
		ListView lv = life.findViewById(R.id.weather_life_list);
		assertEquals("[洗车：较适宜, 旅游：适宜, 人体舒适度：舒适, 晨练：适宜, 晾衣：适宜, 过敏：不易发, 穿衣指数：舒适]",
				rows(lv, R.id.weather_life_content).toString());
	}

	@Test
	public void weatherWithoutDataShowsToast() throws Exception {
		MainActivity main = myArea();
		net(false);
		Activity w = tile(main, 1);
		// Offline, the failed load is given time to finish; tapping the current block then shows
		// the no-data toast.
		Thread.sleep(2000);
		waitFor(() -> true);
		click(w, R.id.wea_curtime_block);
		assertEquals("不好意思，您没有获得数据，请查看您的网络连接并点击刷新。", toast());
	}

	@Test
	public void banksByDistanceAndTypeWithMap() throws Exception {
		Activity b = tile(myArea(), 2);
		ListView lv = b.findViewById(R.id.bank_list);
		click(b, R.id.bank_search);
		// Search lists six banks nearest first; distance item 1 with bank item 1 leaves one bank,
		// whose map intent carries its latitude and longitude.
		waitRows(lv, R.id.bank_name, "[中国银行(人民路支行), 工商银行(友好路支行), 建设银行(中山支行), 交通银行(五四路支行), 农业银行(西岗支行), 招商银行(西安路支行)]");
		assertEquals("中国银行(人民路支行) | 中山区人民路9号 | 东 约216米 | 0411-82500001 | 查看地图 | ", texts(lv.getAdapter().getView(0, null, lv)));
		choose(b, R.id.bank_distance, 1);
		choose(b, R.id.bank_select_bank, 1);
		click(b, R.id.bank_search);
		waitRows(lv, R.id.bank_name, "[工商银行(友好路支行)]");
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bank_checkmap).performClick();
		assertEquals("geo:0,0?q=38.9160,121.6410&hl=zh&z=20", shadowOf(b).getNextStartedActivity().getData().toString());
	}
}
