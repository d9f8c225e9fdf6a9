/*
 * Builds compact XML replies from space-separated field lists, parses them with each XmlFactory
 * entry point and checks the resulting beans through their getters by reflection. One name serves
 * as both the XML element and the bean property, so reply() writes name plus suffix into each
 * element and filled() expects the same text back. DaoTest also uses these static helpers and
 * field lists. Several tests send more fields than a parser reads and assert null on the ones a
 * parser or a type argument skips. The last test checks indented replies whose text arrives in
 * pieces around an entity.
 */
package com.daltalin.lingjuli.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltalin.lingjuli.sax.bean.HotelBean;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each XmlFactory entry point parses a server reply, shaped as its handler reads it, into beans. */
@RunWith(RobolectricTestRunner.class)
public class XmlFactoryTest {
	/**
	 * Each list names the elements and the getters alike, in the order DaoTest's vals passes them
	 * to the DAOs.
	 */
	public static final String USER = "userId loginName loginPswd nickName userAge cityID userHeadimg userRemark userSex userConstellation";
	/**
	 * The account fields alone; type "1" of getWeiboData reads only these.
	 */
	public static final String WDATA_BASE = "weibo_userid weibo_follow weibo_fans weibo_profile weibo_screenname user_headimgurl user_description user_isverified user_location";
	/**
	 * The account fields wrapped by local user, class and sync status; type "0" reads them all.
	 */
	public static final String WDATA = "user_id weibo_classid weibo_classname " + WDATA_BASE + " user_synstatus";
	public static final String WEIBO = "weibo_weibouserid weibo_weibouserheadurlhttp weibo_weibousername weibo_weibouserverified weibo_id weibo_content"
			+ " weibo_isimg weibo_imgurl_s weibo_imgurl_m weibo_islocation weibo_lat weibo_lon weibo_isvideo weibo_videourl weibo_isaudio weibo_audiourl"
			+ " weibo_isforward weibo_f_user weibo_f_content weibo_f_isimg weibo_f_imgurl_s weibo_f_imgurl_m weibo_f_createtime weibo_f_src weibo_f_num"
			+ " weibo_f_commentnum weibo_createtime weibo_src weibo_fnum weibo_cnum weibo_userid weibo_isfavorited weibo_weiboclassid weibo_weiboclassname";
	public static final String BLOCK = "weibo_userid weibo_typeid b_userid b_username b_heanimg b_isverified b_location b_description b_friendscount"
			+ " b_statusedcount b_followerscount b_favouritescount";
	public static final String COMMENT = "weibo_userid weibo_id wc_id wc_content wc_createtime wc_u_id wc_u_name wc_u_headimg wc_u_isverified"
			+ " wc_u_location wc_u_description wc_u_friendscount wc_u_statuscount wc_u_followerscount wc_u_favouritecount";
	public static final String FF = "weibo_userid weibo_id wf_u_id wf_u_name wf_u_headimg wf_u_isverified wf_u_location wf_u_description"
			+ " wf_u_friendscount wf_u_statuscount wf_u_followerscount wf_u_favouritecount wf_u_status";
	public static final String SAY2 = "say2_id say2_class say2_areaid say2_userid say2_username say2_usersex say2_userheadimg say2_content"
			+ " say2_islocation say2_lat say2_lon say2_isimg say2_img say2_isvideo say2_video say2_isaudio say2_audio say2_commentcount"
			+ " say2_sharecount say2_iscomment say2_firstcommentname say2_firstcommentcontent say2_createtime";
	public static final String AREA = "area_id area_name area_lon area_lat area_cityid";
	static final String NEWS = "weibo comments dm mentions followers";
	/**
	 * Each hotel list names the fields one hotel parser reads.
	 */
	static final String HOTEL_LIST = "hotel_num hotel_id hotle_name hotle_dotime hotle_address hotle_distance hotle_direction hotle_image"
			+ " hotle_stopcar hotle_paycard hotle_outeat hotle_rebate hotle_rat";
	static final String HOTEL_INFO = "hotel_id hotle_name hotle_consume hotle_address hotle_dotime hotle_tel hotle_classname hotle_commentnum"
			+ " hotle_content hotle_recommendations hotle_stopcar hotle_paycard hotle_outeat hotle_rebate hotle_rat hotle_taste hotle_setting"
			+ " hotle_service hotle_lon hotle_lat hotle_image";
	static final String HOTEL_FAV = "hotel_id hotle_name hotle_stopcar hotle_paycard hotle_outeat hotle_rebate hotle_address hotle_tel"
			+ " hotle_dotime hotle_rat hotle_lon hotle_lat";
	/**
	 * A reply carrying this superset lets each hotel test show which fields its parser leaves
	 * null.
	 */
	static final String HOTEL_ALL = HOTEL_INFO + " hotel_num hotle_distance hotle_direction";
	static final String HOTEL_COMMENT = "user_name comment_reqtime comment_rat comment_content comment_consume comment_taste comment_setting comment_service";
	static final String BANK = "bankClassName bankType bankName bankAddr bankTel bankDirection bankDistance bankLat bankLon";
	static final String SAY2_COMMENT = "say2comment_nickname say2comment_content say2comment_createtime";

	/**
	 * A compact reply, one record per suffix, no whitespace inside a record. A field's text is its
	 * name plus the suffix, or v for "name=v".
	 */
	public static String reply(String record, String fields, String... suffixes) {
		// An XML declaration and a list root, then one record per line.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n");
		for (String s : suffixes) {
			sb.append('<').append(record).append('>');
			for (String f : fields.split(" ")) {
				// An entry with "=" sends its text literally, so neither names nor values may hold
				// spaces or a second "=". Example: reply("city_info", "city_id city_name", "1")
				// gives
				// <city_info><city_id>city_id1</city_id><city_name>city_name1</city_name></city_info>.
				String[] kv = f.split("=");
				sb.append('<').append(kv[0]).append('>').append(kv.length > 1 ? kv[1] : f + s).append("</").append(kv[0]).append('>');
			}
			sb.append("</").append(record).append(">\n");
		}
		return sb.append("</list>").toString();
	}

	/** Each named field of the bean holds what reply() sent for it with this suffix. */
	public static void filled(Object bean, String suffix, String fields) throws Exception {
		for (String f : fields.split(" ")) {
			String[] kv = f.split("=");
			// The field name is the failure message. With suffix "" a plain name must read back as
			// itself, and "nickName=Bob" expects getNickName() to return "Bob".
			assertEquals(kv[0], kv.length > 1 ? kv[1] : f + suffix, get(bean, kv[0]));
		}
	}

	public static Object get(Object bean, String field) throws Exception {
		// Upper-cases only the first letter: userId gives getUserId and hotle_tel gives
		// getHotle_tel. A missing getter throws NoSuchMethodException, and an empty name from a
		// double space fails on charAt.
		return bean.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1)).invoke(bean);
	}

	public static <T> T one(List<T> list) {
		// Fails the test unless the list has exactly one element.
		assertEquals(1, list.size());
		return list.get(0);
	}

	@Test
	public void accountReplies() throws Exception {
		List<?> cities = XmlFactory.getCityInfo(reply("city_info", "city_id city_name", "1", "2"));
		assertEquals(2, cities.size());
		filled(cities.get(1), "2", "city_id city_name");
		// With an empty suffix each field's text is its own name, and register_result is sent as
		// the literal L001.
		filled(one(XmlFactory.userRegisterResult(reply("user_info", "user_id user_headimg register_result=L001", ""))), "",
				"user_id user_headimg register_result=L001");
		filled(one(XmlFactory.userLogin(reply("user_info", USER, "1"))), "1", USER);
		// The splash moves on only on a valid reply with no record.
		assertEquals(0, XmlFactory.getVersionInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><version></version>").size());
		String version = "version_sn version_apksize version_apkurl version_apknotice version_forceupdate";
		filled(one(XmlFactory.getVersionInfo(reply("version_info", version, "1"))), "1", version);
	}

	@Test
	public void weiboReplies() throws Exception {
		// Type "0" reads every data field.
		filled(one(XmlFactory.getWeiboData(reply("data_info", WDATA, "1"), "0")), "1", WDATA);
		// Type "1" (a weibo user's profile) reads only the account fields.
		WeiboDataBean profile = one(XmlFactory.getWeiboData(reply("data_info", WDATA, "1"), "1"));
		filled(profile, "1", WDATA_BASE);
		assertNull(profile.getUser_id());
		assertNull(profile.getUser_synstatus());
		List<?> weibos = XmlFactory.getWeiboInfo(reply("weibo_info", WEIBO, "1", "2"), "0");
		assertEquals(2, weibos.size());
		filled(weibos.get(1), "2", WEIBO);
		// Type "1" leaves weibo_id null even though the reply carries it.
		assertNull(get(one(XmlFactory.getWeiboInfo(reply("weibo_info", WEIBO, "1"), "1")), "weibo_id"));
		filled(one(XmlFactory.getBlockInfo(reply("block_info", BLOCK, "1"))), "1", BLOCK);
		filled(one(XmlFactory.getCommentsToUserInfo(reply("comment_info", COMMENT, "1"))), "1", COMMENT);
		// wf_u_isfriend is sent literally and must read back as "1".
		filled(one(XmlFactory.getFFInfo(reply("ff_info", FF + " wf_u_isfriend=1", "1"))), "1", FF + " wf_u_isfriend=1");
		String square = "squarecomment_cid squarecomment_content squarecomment_createtime squarecomment_uid squarecomment_uname";
		filled(one(XmlFactory.getWeiboCommentInfo(reply("squarecomment_info", square, "1"))), "1", square);
	}

	@Test
	public void say2AndReminderReplies() throws Exception {
		List<?> say2s = XmlFactory.getSay2Info(reply("say2_info", SAY2, "1", "2"));
		assertEquals(2, say2s.size());
		filled(say2s.get(0), "1", SAY2);
		// say2Id is in the reply, but only the two counts are checked.
		filled(one(XmlFactory.getShareCommentCountInfo(reply("sharecomment_info", "say2Id shareCount commentCount", "1"))), "1",
				"shareCount commentCount");
		filled(one(XmlFactory.getSay2CommentInfo(reply("say2comment_info", SAY2_COMMENT, "1"))), "1", SAY2_COMMENT);
		filled(one(XmlFactory.getAreaInfo(reply("area_info", AREA, "1"))), "1", AREA);
		filled(one(XmlFactory.getNewsRemindInfo(reply("newsRemind_info", NEWS, "1"), "0")), "1", NEWS);
		// Type "1" (cancel a reminder) reads only cancel_result.
		assertNull(one(XmlFactory.getNewsRemindInfo(reply("newsRemind_info", "cancel_result " + NEWS, "1"), "1")).getWeibo());
	}

	@Test
	public void locationReplies() throws Exception {
		String cate = "cateclass_id cateclass_name cateclass_image cateclass_news";
		filled(one(XmlFactory.getCateClassInfo(reply("cateclass_info", cate, "1"))), "1", cate);
		// Type "0" reads the names and leaves issuccess null, while type "1" below reads issuccess
		// and the coordinates and leaves areaname null.
		LocationBean auto = one(XmlFactory.getLocationInfo(reply("location_info", "areaname streetname issuccess", "1"), "0"));
		filled(auto, "1", "areaname streetname");
		assertNull(auto.getIssuccess());
		LocationBean hand = one(XmlFactory.getLocationInfo(reply("location_info", "issuccess longitude latitude areaname", "1"), "1"));
		filled(hand, "1", "issuccess longitude latitude");
		assertNull(hand.getAreaname());
		// All three hotel parsers read the same HOTEL_ALL record. Each is checked against its own
		// list and one field it skips: hotle_tel for the list parser, hotel_num for the detail
		// parser and hotle_consume for the favorite parser.
		HotelBean list = one(XmlFactory.getHotelListInfo(reply("hotel_info", HOTEL_ALL, "1")));
		filled(list, "1", HOTEL_LIST);
		assertNull(list.getHotle_tel());
		HotelBean info = one(XmlFactory.getHotelInfo(reply("hotel_info", HOTEL_ALL, "1")));
		filled(info, "1", HOTEL_INFO);
		assertNull(info.getHotel_num());
		HotelBean fav = one(XmlFactory.getHotelFavoriteInfo(reply("hotel_info", HOTEL_ALL, "1")));
		filled(fav, "1", HOTEL_FAV);
		assertNull(fav.getHotle_consume());
		filled(one(XmlFactory.getHotelCommentInfo(reply("comment_info", HOTEL_COMMENT, "1"))), "1", HOTEL_COMMENT);
		// For bank replies only the record count is checked.
		assertEquals(2, XmlFactory.getBankInfo(reply("bank_info", BANK, "1", "2")).size());
	}

	/** One record of reply() indented, each field's text ending in "&amp;1", which the parser hands over in pieces. */
	static String indented(String record, String fields) {
		// The suffix is the &amp; entity plus 1, which parses to "&1". The replace puts a newline
		// and a tab between every pair of adjacent tags, so whitespace text also sits between
		// elements. Example: <area_id>area_id&amp;1</area_id><area_name> becomes
		// <area_id>area_id&amp;1</area_id>, newline, tab, <area_name>.
		return reply(record, fields, "&amp;1").replace("><", ">\n\t<");
	}

	/** Indented replies parse, and a field's text that comes in pieces (around an entity) is kept whole. */
	@Test
	public void indentedRepliesWithEntities() throws Exception {
		// Each field must read back as its name plus the decoded "&1", joined from the pieces the
		// parser delivers.
		filled(one(XmlFactory.getAreaInfo(indented("area_info", AREA))), "&1", AREA);
		filled(one(XmlFactory.getBankInfo(indented("bank_info", BANK))), "&1", BANK.replace("bankType ", ""));
		filled(one(XmlFactory.getBlockInfo(indented("block_info", BLOCK))), "&1", BLOCK);
		filled(one(XmlFactory.getCommentsToUserInfo(indented("comment_info", COMMENT))), "&1", COMMENT);
		filled(one(XmlFactory.getHotelCommentInfo(indented("comment_info", HOTEL_COMMENT))), "&1", HOTEL_COMMENT);
		filled(one(XmlFactory.getHotelInfo(indented("hotel_info", HOTEL_INFO))), "&1", HOTEL_INFO);
		filled(one(XmlFactory.getSay2Info(indented("say2_info", SAY2))), "&1", SAY2);
		filled(one(XmlFactory.getSay2CommentInfo(indented("say2comment_info", SAY2_COMMENT))), "&1", SAY2_COMMENT);
		// Unlike the earlier share-count reply, this one carries only the two counts, without
		// say2Id.
		filled(one(XmlFactory.getShareCommentCountInfo(indented("sharecomment_info", "shareCount commentCount"))), "&1",
				"shareCount commentCount");
		filled(one(XmlFactory.getWeiboData(indented("data_info", WDATA), "0")), "&1", WDATA);
		filled(one(XmlFactory.getWeiboInfo(indented("weibo_info", WEIBO), "0")), "&1", WEIBO);
		filled(one(XmlFactory.getLocationInfo(indented("location_info", "areaname streetname"), "0")), "&1", "areaname streetname");
		filled(one(XmlFactory.getNewsRemindInfo(indented("newsRemind_info", NEWS), "0")), "&1", NEWS);
		filled(one(XmlFactory.userRegisterResult(indented("user_info", "user_id user_headimg register_result"))), "&1",
				"user_id user_headimg register_result");
		filled(one(XmlFactory.getCityInfo(indented("city_info", "city_id city_name"))), "&1", "city_id city_name");
		// The same login fields as the plain login reply, now indented and with the entity suffix.
		filled(one(XmlFactory.userLogin(indented("user_info", USER))), "&1", USER);
		String version = "version_sn version_apksize version_apkurl version_apknotice version_forceupdate";
		filled(one(XmlFactory.getVersionInfo(indented("version_info", version))), "&1", version);
		filled(one(XmlFactory.getFFInfo(indented("ff_info", FF))), "&1", FF);
		String square = "squarecomment_cid squarecomment_content squarecomment_createtime squarecomment_uid squarecomment_uname";
		filled(one(XmlFactory.getWeiboCommentInfo(indented("squarecomment_info", square))), "&1", square);
		String cate = "cateclass_id cateclass_name cateclass_image cateclass_news";
		filled(one(XmlFactory.getCateClassInfo(indented("cateclass_info", cate))), "&1", cate);
	}
}
