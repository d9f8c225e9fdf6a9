/*
 * Round-trips parsed server replies through the app's DAOs under Robolectric. Each test builds a
 * reply with XmlFactoryTest.reply, parses it with an XmlFactory entry point, stores the beans
 * (directly or as a String[] from vals) and reads them back, checking getters with filled and one.
 * Counts come back as strings, and several row getters return null rather than an empty list when
 * nothing matches. Each test expects to start from empty tables, as its opening counts of "0"
 * show, and later steps depend on earlier ones, so their order matters.
 */
package com.daltalin.lingjuli.db;

import static com.daltalin.lingjuli.sax.XmlFactoryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltalin.lingjuli.db.dao.AreaDao;
import com.daltalin.lingjuli.db.dao.BlockDao;
import com.daltalin.lingjuli.db.dao.CommentsToUserDao;
import com.daltalin.lingjuli.db.dao.FFDao;
import com.daltalin.lingjuli.db.dao.FollowDao;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.db.dao.NewsRemindDao;
import com.daltalin.lingjuli.db.dao.Say2Dao;
import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.db.dao.WeiboInfoDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.FFBean;
import com.daltalin.lingjuli.sax.bean.Say2Bean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Round trips through DdTools' real schema, with the DAO calls and value arrays the screens use. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	/**
	 * Robolectric's application context, passed to every DAO built in these tests.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	/** The value array a screen builds from a parsed bean: the named getters in order, then more. */
	static String[] vals(Object bean, String fields, String... more) throws Exception {
		List<String> v = new ArrayList<String>();
		for (String f : fields.split(" ")) {
			v.add((String) get(bean, f));
		}
		// Extra values land after the bean fields and fill columns the parser never sets, such as
		// the login status or the delete status.
		v.addAll(Arrays.asList(more));
		return v.toArray(new String[0]);
	}

	@Test
	public void userLoginLogoutEditDelete() throws Exception {
		UserDao dao = new UserDao(c);
		dao.updateLoginStatus("0");
		// The trailing "1" is the stored login status, which is what lets getUserInfo("1") find
		// this row next.
		assertTrue(dao.addUserInfo(vals(one(XmlFactory.userLogin(reply("user_info", USER, "1"))), USER, "1")));
		filled(one(dao.getUserInfo("1")), "1", "userId loginName nickName cityID");
		// Setting every status to "0" makes the status lookup return null, while the name and
		// password lookup below still finds the row.
		dao.updateLoginStatus("0");
		assertNull(dao.getUserInfo("1"));
		filled(one(dao.getUserInfo("loginName1", "loginPswd1")), "1", "userId userHeadimg userRemark userSex userConstellation");
		dao.updateLoginStatus("1", "loginName1");
		assertEquals("1", one(dao.getAllUserInfo()).getLoginStatus());
		// Values go in the order nickName, userAge, userHeadimg, userRemark, userSex,
		// userConstellation, as the check below maps them; loginName stays as stored.
		assertTrue(dao.updateUserInfo("userId1", new String[] { "Bob", "30", "h", "r", "2", "7" }));
		filled(one(dao.getUserInfoByUserId("userId1")), "", "nickName=Bob userAge=30 userHeadimg=h userRemark=r userSex=2 userConstellation=7 loginName=loginName1");
		assertTrue(dao.deleteUserInfo("userId1"));
		assertNull(dao.getAllUserInfo());
	}

	@Test
	public void reminderSwitchesAndClearCache() throws Exception {
		NewsRemindDao dao = new NewsRemindDao(c);
		assertEquals("0", dao.getNewsRemindInfoCount());
		assertTrue(dao.addNewsRemindInfo());
		// The first argument names the switch column; a new row has every switch at "1", so only
		// comments changes.
		dao.updateNewsRemindInfo("comments", "0");
		filled(one(dao.getNewsRemindInfo()), "", "weibo=1 comments=0 dm=1 mentions=1 followers=1");
		Say2Dao say2 = new Say2Dao(c);
		say2.addWeiboSay2Info(XmlFactory.getSay2Info(reply("say2_info", SAY2, "1")));
		// The reset clears the cached say2 row but keeps the reminder row, as the two checks after
		// it show.
		dao.initDdNotHaveUserAndBinding();
		assertNull(say2.getWeiboSay2Info("say2_id1"));
		assertEquals("1", dao.getNewsRemindInfoCount());
	}

	@Test
	public void weiboBindingList() throws Exception {
		WeiboDataDao dao = new WeiboDataDao(c);
		// Both accounts belong to local user u, are of class 1 and have sync on.
		String bound = WDATA.replace("user_id ", "user_id=u ").replace("weibo_classid ", "weibo_classid=1 ") + "=1";
		for (WeiboDataBean b : XmlFactory.getWeiboData(reply("data_info", bound, "1", "2"), "0")) {
			// The existence check takes the weibo user id and the local user, so each account is
			// new before its own insert.
			assertFalse(dao.isHaveWeiboData(b.getWeibo_userid(), "u"));
			// The trailing "0" fills the delete status, read back later as delstatus=0.
			assertTrue(dao.addWeiboData(vals(b, WDATA, "0")));
		}
		assertTrue(dao.isHaveWeiboData("weibo_userid1", "u"));
		assertEquals("2", dao.getWeiboDataCount());
		List<WeiboDataBean> rows = dao.getWeiboData("u");
		// Record 2 comes back first, so index 1 holds record 1.
		filled(rows.get(1), "1", bound + " delstatus=0");
		// Both rows share class 1, yet a single row comes back for the user.
		assertEquals("1", one(dao.getWeiboDataByWeiboClassId("u")).getWeibo_classid());
		// Ids are joined with "#", record 2 first.
		assertEquals("weibo_userid2#weibo_userid1", dao.getWeiboUserIDs("u").toString());
		assertTrue(dao.updateSynStatus("0", "weibo_userid1"));
		assertEquals("weibo_userid2", dao.getWeiboUserIDs("u", "1").toString());
		// The new reply has suffix 3 but keeps weibo_userid1, so it targets the existing row.
		WeiboDataBean fresh = one(XmlFactory.getWeiboData(reply("data_info", WDATA.replace("weibo_userid ", "weibo_userid=weibo_userid1 "), "3"), "0"));
		// user_synstatus is dropped from the values, so the sync status set to "0" above still
		// reads "0" afterwards.
		assertTrue(dao.updateWeiboData(vals(fresh, WDATA.replace(" user_synstatus", "")), "weibo_userid1"));
		filled(one(dao.getWeiboDataById(rows.get(1).getId())), "3", WDATA_BASE.replace("weibo_userid ", "") + " user_synstatus=0");
		assertTrue(dao.updateDelStatus("1", "weibo_userid2"));
		// With no arguments the lookup lists the account whose delete status is "1".
		assertEquals("weibo_userid2", dao.getWeiboUserIDs().toString());
		// Only the marked row is removed, leaving a count of "1".
		assertTrue(dao.deleteWeiboData());
		assertEquals("1", dao.getWeiboDataCount());
	}

	@Test
	public void weiboFeedsAndUnbinding() throws Exception {
		WeiboInfoDao dao = new WeiboInfoDao(c);
		List<WeiboInfoBean> got = XmlFactory.getWeiboInfo(reply("weibo_info", WEIBO, "1", "2"), "0");
		dao.addWeiboSquareInfo(got);
		dao.addMyWeiboInfo(got);
		dao.addFavoritesWeiboInfo(got);
		assertEquals("2", dao.getWeiboSquareInfoCount());
		assertEquals("2", dao.getWeiboInfoCount());
		assertEquals("2", dao.getFavoritesWeiboInfoCount());
		assertEquals("weibo_id2", dao.getWeiboSquareInfoSinceId());
		assertEquals("weibo_id2", dao.getWeiboInfoSinceId());
		// The class id and name are left out of the fields checked on read-back.
		String read = WEIBO.replace(" weibo_weiboclassid weibo_weiboclassname", "");
		filled(one(dao.getWeiboSquareInfo("weibo_id1")), "1", read);
		filled(one(dao.getMyWeiboInfo("weibo_id1")), "1", read);
		filled(one(dao.getFavoritesWeiboInfo("weibo_id1")), "1", read);
		assertEquals("weibo_id2", dao.getWeiboSquareInfo("0", "0", null, "0", "5").get(0).getWeibo_id());
		assertEquals("weibo_id2", dao.getMyWeiboInfo("0", "0", null, "0", "5").get(0).getWeibo_id());
		assertEquals("weibo_id1", one(dao.getFavoritesWeiboInfo("weibo_weiboclassid1", "0", "weibo_content", "0", "5")).getWeibo_id());
		assertTrue(dao.updateIsFavorited("weibo_id1", "1"));
		assertEquals("1", dao.getWeiboSquareInfo("weibo_id1").get(0).getWeibo_isfavorited());
		assertTrue(dao.deleteWeiboSquareInfo("weibo_id1"));
		// Once deleted, the lookup returns null rather than an empty list.
		assertNull(dao.getWeiboSquareInfo("weibo_id1"));
		assertTrue(dao.deleteFavoritesWeiboInfo("weibo_id1"));
		assertEquals("1", dao.getFavoritesWeiboInfoCount());
		// Unbinding weibo_userid2 removes that account's remaining square row and its my-weibo
		// row: square drops from 1 to 0 and my-weibo from 2 to 1.
		new WeiboDataDao(c).delAllWeiboData("weibo_userid2");
		assertEquals("0", dao.getWeiboSquareInfoCount());
		assertEquals("1", dao.getWeiboInfoCount());
	}

	@Test
	public void say2FeedAndCounts() throws Exception {
		Say2Dao dao = new Say2Dao(c);
		// An area with no rows gives since-id "0".
		assertEquals("0", dao.getSay2InfoSinceId("11"));
		String say2 = SAY2.replace("say2_areaid", "say2_areaid=11");
		List<Say2Bean> got = XmlFactory.getSay2Info(reply("say2_info", say2, "1", "2"));
		dao.addWeiboSay2Info(got);
		assertEquals("say2_id2", dao.getSay2InfoSinceId("11"));
		// Record 1 is deleted and stored again; the page still holds both, with record 2 first.
		assertTrue(dao.deleteWeiboSay2Info("say2_id1"));
		dao.addWeiboSay2Info(got.subList(0, 1));
		List<Say2Bean> page = dao.getWeiboSay2("11", "0", "0", "10");
		assertEquals(2, page.size());
		filled(page.get(1), "1", say2);
		assertNull(dao.getWeiboSay2("12", "0", "0", "10"));
		// Type "1" takes two counts and type "0" one: after {7, 9} and then {8}, share count reads
		// 8 and comment count 9, so type "0" sets only the share count.
		assertTrue(dao.updateWeiboSay2Info("1", new String[] { "7", "9" }, "say2_id1"));
		assertTrue(dao.updateWeiboSay2Info("0", new String[] { "8" }, "say2_id1"));
		filled(one(dao.getWeiboSay2Info("say2_id1")), "", "say2_sharecount=8 say2_commentcount=9");
	}

	@Test
	public void areasAndLocation() throws Exception {
		AreaDao areas = new AreaDao(c);
		// Here an empty table gives an empty list, not null.
		assertEquals(0, areas.getAllAreaInfo().size());
		areas.addAreaInfo(XmlFactory.getAreaInfo(reply("area_info", AREA, "1", "2")));
		assertEquals(2, areas.getAllAreaInfo().size());
		filled(areas.getAllAreaInfo().get(0), "1", AREA);
		LocationDao loc = new LocationDao(c);
		assertEquals("0", loc.getLocationInfoCount());
		assertTrue(loc.addLocation(new String[] { "38.9", "121.6", "area_id1", "area_name1" }));
		assertTrue(loc.updateLocation(new String[] { "38.8", "121.5", "area_id2", "area_name2" }));
		filled(one(loc.getLocation()), "", "latitude=38.8 longitude=121.5 locationAreaId=area_id2 locationAreaName=area_name2");
		assertEquals("0", loc.getLocation_myInfoCount());
		// The ten values put latitude and longitude first and the area id and name at positions 6
		// and 7; blanks fill the other columns.
		assertTrue(loc.addLocation_my(new String[] { "38.8", "121.5", "", "", "", "", "area_id2", "area_name2", "", "" }));
		assertTrue(loc.updateLocation_my(new String[] { "38.7", "121.4", "area_id1", "area_name1" }));
		// The selected area is stored apart from the located one, so the check expects area 1
		// located and area 2 selected.
		assertTrue(loc.updateSelectAreaIdAndName(new String[] { "area_id2", "area_name2" }));
		filled(one(loc.getLocation_my()), "",
				"latitude=38.7 longitude=121.4 locationAreaId=area_id1 locationAreaName=area_name1 selectAreaId=area_id2 selectAreaName=area_name2");
	}

	@Test
	public void fansFriendsFollowBlockComments() throws Exception {
		FFDao ff = new FFDao(c);
		ff.addFFBatch(XmlFactory.getFFInfo(reply("ff_info", FF + " wf_u_isfriend=0", "1", "2")));
		assertEquals("2", ff.getMyFansOrFriendCount("0"));
		// The four-argument form finds record 1 by weibo user, weibo id and fan id and marks it a
		// friend, so the friend query returns exactly that row.
		ff.updateIsFriend("1", "weibo_userid1", "weibo_id1", "wf_u_id1");
		FFBean friend = one(ff.getFFInfo("1", "0", null, "0", "10"));
		filled(friend, "1", FF);
		// The two-argument form works by row id; setting the flag back to "0" leaves the "0" count
		// at 2.
		ff.updateIsFriend("0", friend.get_id());
		assertEquals("2", ff.getMyFansOrFriendCount("0"));
		FollowDao follow = new FollowDao(c);
		follow.addFollowBatch(XmlFactory.getFFInfo(reply("ff_info", FF + " wf_u_isfriend=1", "1", "2")));
		assertEquals("2", follow.getMyFollowCount());
		filled(follow.getFFInfo("weibo_id2", null, "0", "10").get(0), "2", FF);
		// Deleting by weibo user, weibo id and followed user id drops the count to 1.
		assertTrue(follow.delete("weibo_userid2", "weibo_id2", "wf_u_id2"));
		assertEquals("1", follow.getMyFollowCount());
		BlockDao block = new BlockDao(c);
		block.addBlockBatch(XmlFactory.getBlockInfo(reply("block_info", BLOCK, "1", "2")));
		assertEquals(2, block.getBlock("0", null, "0", "10").size());
		filled(one(block.getBlockInfo("weibo_userid1", "b_userid1")), "1", BLOCK);
		assertTrue(block.delete("b_userid1"));
		assertEquals(1, block.getBlock("0", null, "0", "10").size());
		CommentsToUserDao comments = new CommentsToUserDao(c);
		comments.add(XmlFactory.getCommentsToUserInfo(reply("comment_info", COMMENT, "1", "2")));
		assertEquals("2", comments.getMyCommentsCount());
		// The since-id is record 2's comment id, while the page below lists record 1 first.
		assertEquals("wc_id2", comments.getMyCommentsInfoSinceId());
		filled(comments.getGetCommentsToUserInfo("0", null, "0", "10").get(0), "1", COMMENT);
	}
}
