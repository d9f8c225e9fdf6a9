/*
 * Caches microblog posts in three local tables, tb_myweibo, tb_weibosquare and tb_myfavorites. All
 * three are written with the one column list WeiboInfoTable.TB_WEIBOINFO, so they must share a
 * column layout. Each public method opens the DdTools handle, runs one batch insert, query, count,
 * delete or update, and closes the handle before it returns. Calls therefore need no order beyond
 * construction. Writes turn each WeiboInfoBean into a positional String array. Reads build SQL
 * text or a where clause, walk the Cursor and copy columns back into new beans by column name,
 * returning null instead of an empty list when nothing matches.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation is written once per table. A change to the column set must therefore be made in
 * all three add methods and in all six cursor-to-bean loops, or one table drifts out of step with
 * the others.
 */
public class WeiboInfoDao {

	/**
	 * Database helper owned by this instance. It starts null and is set in the constructor; each
	 * method opens it before use and closes it before returning.
	 */
	private DdTools db = null;

	public WeiboInfoDao(Context context) {
		// On a freshly built object the field is still null, so this check always passes and each
		// WeiboInfoDao gets its own DdTools built from the given Context.
		if (db == null) {
			db = new DdTools(context);
		}
	}

	/**
	 * Opens the database and builds one value array per bean, in list order. All arrays then go to
	 * a single insertBatch call for tb_myweibo. An empty list still opens and closes the handle
	 * and passes an empty batch. A null list throws NullPointerException at size().
	 */
	public void addMyWeiboInfo(List<WeiboInfoBean> beanlist) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < beanlist.size(); i++) {
			// The array is positional: the i-th entry is written to the i-th column named by
			// WeiboInfoTable.TB_WEIBOINFO. Adding, removing or reordering an entry here must be
			// matched there, and in the other two add methods, or values land in the wrong
			// columns. The last two entries, class id and class name, are stored but none of the
			// read methods copies them back into a bean.
			String[] value = { beanlist.get(i).getWeibo_weibouserid(), beanlist.get(i).getWeibo_weibouserheadurlhttp(),
					beanlist.get(i).getWeibo_weibousername(), beanlist.get(i).getWeibo_weibouserverified(),
					beanlist.get(i).getWeibo_id(), beanlist.get(i).getWeibo_content(),
					beanlist.get(i).getWeibo_isimg(), beanlist.get(i).getWeibo_imgurl_s(),
					beanlist.get(i).getWeibo_imgurl_m(), beanlist.get(i).getWeibo_islocation(),
					beanlist.get(i).getWeibo_lat(), beanlist.get(i).getWeibo_lon(),
					beanlist.get(i).getWeibo_isvideo(), beanlist.get(i).getWeibo_videourl(),
					beanlist.get(i).getWeibo_isaudio(), beanlist.get(i).getWeibo_audiourl(),
					beanlist.get(i).getWeibo_isforward(), beanlist.get(i).getWeibo_f_user(),
					beanlist.get(i).getWeibo_f_content(), beanlist.get(i).getWeibo_f_isimg(),
					beanlist.get(i).getWeibo_f_imgurl_s(), beanlist.get(i).getWeibo_f_imgurl_m(),
					beanlist.get(i).getWeibo_f_createtime(), beanlist.get(i).getWeibo_f_src(),
					beanlist.get(i).getWeibo_f_num(), beanlist.get(i).getWeibo_f_commentnum(),
					beanlist.get(i).getWeibo_createtime(), beanlist.get(i).getWeibo_src(),
					beanlist.get(i).getWeibo_fnum(), beanlist.get(i).getWeibo_cnum(),
					beanlist.get(i).getWeibo_userid(), beanlist.get(i).getWeibo_isfavorited(),
					beanlist.get(i).getWeibo_weiboclassid(), beanlist.get(i).getWeibo_weiboclassname() };
			val.add(value);
		}

		// The shared column list comes first, the value arrays second and the target table name
		// last. The same argument order is used by the other two add methods.
		db.insertBatch(WeiboInfoTable.TB_WEIBOINFO, val, "tb_myweibo");
		db.close();
	}

	/**
	 * Same bean-to-array conversion as addMyWeiboInfo, but the batch is written to tb_weibosquare
	 * instead.
	 */
	public void addWeiboSquareInfo(List<WeiboInfoBean> beanlist) {

		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < beanlist.size(); i++) {
			// Uses the same positional order as in addMyWeiboInfo, so index 4 is the post id and
			// index 31 the favourite flag in every table.
			String[] value = { beanlist.get(i).getWeibo_weibouserid(), beanlist.get(i).getWeibo_weibouserheadurlhttp(),
					beanlist.get(i).getWeibo_weibousername(), beanlist.get(i).getWeibo_weibouserverified(),
					beanlist.get(i).getWeibo_id(), beanlist.get(i).getWeibo_content(),
					beanlist.get(i).getWeibo_isimg(), beanlist.get(i).getWeibo_imgurl_s(),
					beanlist.get(i).getWeibo_imgurl_m(), beanlist.get(i).getWeibo_islocation(),
					beanlist.get(i).getWeibo_lat(), beanlist.get(i).getWeibo_lon(),
					beanlist.get(i).getWeibo_isvideo(), beanlist.get(i).getWeibo_videourl(),
					beanlist.get(i).getWeibo_isaudio(), beanlist.get(i).getWeibo_audiourl(),
					beanlist.get(i).getWeibo_isforward(), beanlist.get(i).getWeibo_f_user(),
					beanlist.get(i).getWeibo_f_content(), beanlist.get(i).getWeibo_f_isimg(),
					beanlist.get(i).getWeibo_f_imgurl_s(), beanlist.get(i).getWeibo_f_imgurl_m(),
					beanlist.get(i).getWeibo_f_createtime(), beanlist.get(i).getWeibo_f_src(),
					beanlist.get(i).getWeibo_f_num(), beanlist.get(i).getWeibo_f_commentnum(),
					beanlist.get(i).getWeibo_createtime(), beanlist.get(i).getWeibo_src(),
					beanlist.get(i).getWeibo_fnum(), beanlist.get(i).getWeibo_cnum(),
					beanlist.get(i).getWeibo_userid(), beanlist.get(i).getWeibo_isfavorited(),
					beanlist.get(i).getWeibo_weiboclassid(), beanlist.get(i).getWeibo_weiboclassname() };
			val.add(value);
		}

		db.insertBatch(WeiboInfoTable.TB_WEIBOINFO, val, "tb_weibosquare");
		db.close();

	}

	/**
	 * Builds one SELECT over tb_weibosquare from optional class, option, text and paging
	 * arguments, runs it through db.querys and maps each row to a bean. A null argument simply
	 * drops its clause. selectoptionid does double duty: "3" to "6" add a flag filter, "1", "2"
	 * and "7" to "10" pick a sort order, and anything else falls back to newest first. Since it
	 * holds one value, a filter and an explicit order can never be combined in one call.
	 */
	public List<WeiboInfoBean> getWeiboSquareInfo(String weiboclassid, String selectoptionid, String query,
			String pagestart, String pagecount) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();
		// The always-true (1=1) lets every later clause begin with " and" without tracking whether
		// a condition has already been written.
		StringBuffer stringBuffer = new StringBuffer("select * from tb_weibosquare where (1=1)");

		if (weiboclassid != null && !weiboclassid.equals("0")) {

			// Both null and "0" mean all classes. sqlEscapeString wraps the id in single quotes
			// and doubles any quote inside it, so an id of 12 becomes wClassId='12'.
			stringBuffer.append(" and wClassId=" + DatabaseUtils.sqlEscapeString(weiboclassid));

		}
		// 条件查询，暂时有四个条件可选
		// wIsImg
		// wIsLocation
		// wIsForward
		// sIsVerified
		boolean orderBY = false;
		// Only exact strings match here, so "03" or " 3" add no filter. Each chosen flag column is
		// compared with the number 1.
		if (selectoptionid != null) {
			if (selectoptionid.equals("3")) {

				stringBuffer.append(" and wIsImg=1");

			} else if (selectoptionid.equals("4")) {

				stringBuffer.append(" and wIsLocation=1");

			} else if (selectoptionid.equals("5")) {
				stringBuffer.append(" and wIsForward=1");

			} else if (selectoptionid.equals("6")) {

				stringBuffer.append(" and sIsVerified=1");
			}

		}

		// like查询，暂时只关联二个检索字段
		// sUserName
		// wContent
		if (query != null) {

			// 转义单引号
			String escaped = query.replace("'", "''");
			// Single quotes are doubled so the text can sit inside the quoted LIKE patterns; % and
			// _ are left as they are and keep their wildcard meaning. For example, the query ab'c
			// gives sUserName like '%ab''c%' or wContent like '%ab''c%'. An empty query gives
			// '%%', which matches any non-null value in either column.
			stringBuffer.append(" and (sUserName like '%" + escaped + "%' or wContent like '%" + escaped + "%')");

		}

		// 排序
		// 按创建时间逆序
		// 按创建时间顺序
		// 按评论数逆序
		// 按评论数顺序
		// 按转发数逆序
		// 按转发数顺序
		if (selectoptionid != null) {

			if (!selectoptionid.equals("0")) {
				// orderBY records that an ORDER BY was appended. Without it the default below
				// would add a second ORDER BY and the statement would no longer parse.
				if (selectoptionid.equals("1")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime desc");

				} else if (selectoptionid.equals("2")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime asc");

				} else if (selectoptionid.equals("7")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum desc");

				} else if (selectoptionid.equals("8")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum asc");

				} else if (selectoptionid.equals("9")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum desc");

				} else if (selectoptionid.equals("10")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum asc");

				}
			}

		}

		// 无排序，默认时间逆序
		if (!orderBY) {
			// Reached for null, "0", the filter ids "3" to "6" and any unknown id, so results
			// always come back newest wCreateTime first unless a sort id was given.
			stringBuffer.append(" order by wCreateTime desc");

		}

		// 分页
		if (pagestart != null && pagecount != null) {
			// pagestart is a zero-based page number, not a row offset; the offset is pagestart
			// times pagecount. For example, pagestart "2" with pagecount "10" appends limit 20,10,
			// which returns rows 21 to 30 of the ordered result. Paging applies only when both are
			// non-null. Integer.parseInt throws NumberFormatException for text that is not a whole
			// number.
			stringBuffer.append(" limit " + (Integer.parseInt(pagestart) * Integer.parseInt(pagecount)) + "," + Integer.parseInt(pagecount));

		}

		// Prints the finished statement, search text included, to standard output.
		System.out.println("sql:" + stringBuffer.toString());
		Cursor c = null;
		c = db.querys(stringBuffer.toString(), null);
		// The list is created only when the cursor has rows, so an empty result returns null and
		// callers must check for it.
		if (c.getCount() > 0) {

			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			// Columns are looked up by name on every row, so their position in the SELECT * result
			// does not matter, but each name must exist in the table.
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}

		// The cursor is closed before the handle, on both the empty and the non-empty path.
		c.close();
		db.close();
		return weiboinfobeans;

	}

	/**
	 * Fetches tb_weibosquare rows whose wId equals the given id, using a where clause quoted by
	 * sqlEscapeString, and maps them the same way as the filtered overload. It returns null when
	 * nothing matches. If several rows share the wId, each becomes its own bean in cursor order.
	 */
	public List<WeiboInfoBean> getWeiboSquareInfo(String id) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();

		Cursor c = db.query("tb_weibosquare", "wId=" + DatabaseUtils.sqlEscapeString(id));

		// Prints the cursor object reference, not its rows.
		System.out.println("cursor---------->>>" + c);

		if (c.getCount() > 0) {
			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}
		c.close();
		db.close();
		return weiboinfobeans;

	}

	// 查看数据库中当前广场微博信息记录总数
	public String getWeiboSquareInfoCount() {

		String count = "0";

		db.open();

		String sql = "select count(*) as NUM from tb_weibosquare";

		Cursor c = db.querys(sql, null);

		// moveToNext on a fresh cursor lands on the first row. Because count(*) always yields one
		// row, the "0" default stays only if that row cannot be read. The count comes back as
		// text, for example "42", so callers that need a number must parse it.
		if (c.moveToNext()) {

			count = c.getString(c.getColumnIndex("NUM"));

		}

		c.close();
		db.close();

		return count;
	}

	// 查看数据库中当前广场微博信息记录最新一条微博所带ID
	public String getWeiboSquareInfoSinceId() {

		String sinceid = "0";

		db.open();

		// Takes the wId of the one row with the largest wCreateTime, compared the way the column's
		// stored values sort. Among equal times, the row returned is whichever the database yields
		// first.
		String sql = "select wId from tb_weibosquare order by wCreateTime desc limit 1";

		Cursor c = db.querys(sql, null);

		// An empty table leaves the cursor with no row, so the method returns the preset "0".
		if (c.moveToNext()) {

			sinceid = c.getString(c.getColumnIndex("wId"));
		}

		c.close();
		db.close();

		return sinceid;

	}

	// 删除广场中微博信息
	public boolean deleteWeiboSquareInfo(String weiboid) {

		db.open();
		// Removes every tb_weibosquare row whose wId equals the quoted weiboid and returns the
		// boolean reported by db.delete.
		boolean result = db.delete("tb_weibosquare", "wId=" + DatabaseUtils.sqlEscapeString(weiboid));
		db.close();
		return result;

	}

	/**
	 * Changes wIsFavorited only in tb_weibosquare. The matching rows in tb_myweibo and
	 * tb_myfavorites are changed by their own update methods and need separate calls.
	 */
	public boolean updateIsFavorited(String id, String status) {

		db.open();
		// Arguments go column, new value, table, then where clause; the status string is passed
		// through exactly as given.
		boolean result = db.update("wIsFavorited", status, "tb_weibosquare", "wId=" + DatabaseUtils.sqlEscapeString(id));

		db.close();
		return result;

	}

	/**
	 * Same id lookup and mapping as getWeiboSquareInfo(String), reading tb_myweibo instead. It
	 * also returns null when no row has that wId.
	 */
	public List<WeiboInfoBean> getMyWeiboInfo(String id) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();

		Cursor c = db.query("tb_myweibo", "wId=" + DatabaseUtils.sqlEscapeString(id));

		if (c.getCount() > 0) {
			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}
		c.close();
		db.close();
		return weiboinfobeans;

	}

	/**
	 * Same query builder as the filtered getWeiboSquareInfo, run over tb_myweibo. Option ids "3"
	 * to "6" filter, "1", "2" and "7" to "10" sort, and everything else sorts newest first. An
	 * empty result returns null.
	 */
	public List<WeiboInfoBean> getMyWeiboInfo(String weiboclassid, String selectoptionid, String query,
			String pagestart, String pagecount) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();
		StringBuffer stringBuffer = new StringBuffer("select * from tb_myweibo where (1=1)");

		if (weiboclassid != null && !weiboclassid.equals("0")) {

			// Quoted by sqlEscapeString, so a class id of 7 becomes wClassId='7'. Null or "0"
			// leaves the class out.
			stringBuffer.append(" and wClassId=" + DatabaseUtils.sqlEscapeString(weiboclassid));

		}
		// 条件查询，暂时有四个条件可选
		// wIsImg
		// wIsLocation
		// wIsForward
		// sIsVerified
		boolean orderBY = false;
		if (selectoptionid != null) {
			if (selectoptionid.equals("3")) {

				stringBuffer.append(" and wIsImg=1");

			} else if (selectoptionid.equals("4")) {

				stringBuffer.append(" and wIsLocation=1");

			} else if (selectoptionid.equals("5")) {
				stringBuffer.append(" and wIsForward=1");

			} else if (selectoptionid.equals("6")) {

				stringBuffer.append(" and sIsVerified=1");
			}

		}

		// like查询，暂时只关联二个检索字段
		// sUserName
		// wContent
		if (query != null) {

			// 转义单引号
			String escaped = query.replace("'", "''");
			// Doubling quotes keeps the search text inside its pattern literal. A query of it's
			// becomes like '%it''s%' for both sUserName and wContent.
			stringBuffer.append(" and (sUserName like '%" + escaped + "%' or wContent like '%" + escaped + "%')");

		}

		// 排序
		// 按创建时间逆序
		// 按创建时间顺序
		// 按评论数逆序
		// 按评论数顺序
		// 按转发数逆序
		// 按转发数顺序
		if (selectoptionid != null) {

			if (!selectoptionid.equals("0")) {
				if (selectoptionid.equals("1")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime desc");

				} else if (selectoptionid.equals("2")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime asc");

				} else if (selectoptionid.equals("7")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum desc");

				} else if (selectoptionid.equals("8")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum asc");

				} else if (selectoptionid.equals("9")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum desc");

				} else if (selectoptionid.equals("10")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum asc");

				}
			}

		}

		// 无排序，默认时间逆序
		if (!orderBY) {
			stringBuffer.append(" order by wCreateTime desc");

		}

		// 分页
		if (pagestart != null && pagecount != null) {
			// Offset is page number times page size. For example, pagestart "0" with pagecount
			// "20" gives limit 0,20, the first twenty rows of the ordered result.
			stringBuffer.append(" limit " + (Integer.parseInt(pagestart) * Integer.parseInt(pagecount)) + "," + Integer.parseInt(pagecount));

		}

		System.out.println("sql:" + stringBuffer.toString());
		Cursor c = null;
		c = db.querys(stringBuffer.toString(), null);
		// As in the other overloads, no rows means the method returns null, not an empty list.
		if (c.getCount() > 0) {

			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}

		c.close();
		db.close();
		return weiboinfobeans;

	}

	public String getWeiboInfoCount() {

		String count = "0";

		db.open();

		String sql = "select count(*) as NUM from tb_myweibo";

		Cursor c = db.querys(sql, null);

		// Counts rows in tb_myweibo only and returns the number as text, or "0" if no row can be
		// read.
		if (c.moveToNext()) {

			count = c.getString(c.getColumnIndex("NUM"));

		}

		c.close();
		db.close();

		return count;
	}

	public String getWeiboInfoSinceId() {

		String sinceid = "0";

		db.open();

		// Picks the wId of the tb_myweibo row with the greatest wCreateTime, or leaves "0" when
		// the table is empty.
		String sql = "select wId from tb_myweibo order by wCreateTime desc limit 1";

		Cursor c = db.querys(sql, null);

		if (c.moveToNext()) {

			sinceid = c.getString(c.getColumnIndex("wId"));
		}

		c.close();
		db.close();

		return sinceid;

	}

	// 删除我的微博信息
	public boolean deleteMyWeiboInfo(String weiboid) {

		db.open();
		// Deletes every tb_myweibo row whose wId equals the quoted weiboid and returns db.delete's
		// result.
		boolean result = db.delete("tb_myweibo", "wId=" + DatabaseUtils.sqlEscapeString(weiboid));
		db.close();
		return result;

	}

	public boolean updateMyWeiboIsFavorited(String id, String status) {

		db.open();
		// Updates only tb_myweibo; the same post cached in the other two tables keeps its old
		// flag.
		boolean result = db.update("wIsFavorited", status, "tb_myweibo", "wId=" + DatabaseUtils.sqlEscapeString(id));

		db.close();
		return result;

	}

	/**
	 * Same bean-to-array conversion as addMyWeiboInfo, written to tb_myfavorites. Each bean's
	 * favourite flag is stored exactly as the bean holds it; it is not set to any fixed value
	 * here.
	 */
	public void addFavoritesWeiboInfo(List<WeiboInfoBean> beanlist) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < beanlist.size(); i++) {
			String[] value = { beanlist.get(i).getWeibo_weibouserid(), beanlist.get(i).getWeibo_weibouserheadurlhttp(),
					beanlist.get(i).getWeibo_weibousername(), beanlist.get(i).getWeibo_weibouserverified(),
					beanlist.get(i).getWeibo_id(), beanlist.get(i).getWeibo_content(),
					beanlist.get(i).getWeibo_isimg(), beanlist.get(i).getWeibo_imgurl_s(),
					beanlist.get(i).getWeibo_imgurl_m(), beanlist.get(i).getWeibo_islocation(),
					beanlist.get(i).getWeibo_lat(), beanlist.get(i).getWeibo_lon(),
					beanlist.get(i).getWeibo_isvideo(), beanlist.get(i).getWeibo_videourl(),
					beanlist.get(i).getWeibo_isaudio(), beanlist.get(i).getWeibo_audiourl(),
					beanlist.get(i).getWeibo_isforward(), beanlist.get(i).getWeibo_f_user(),
					beanlist.get(i).getWeibo_f_content(), beanlist.get(i).getWeibo_f_isimg(),
					beanlist.get(i).getWeibo_f_imgurl_s(), beanlist.get(i).getWeibo_f_imgurl_m(),
					beanlist.get(i).getWeibo_f_createtime(), beanlist.get(i).getWeibo_f_src(),
					beanlist.get(i).getWeibo_f_num(), beanlist.get(i).getWeibo_f_commentnum(),
					beanlist.get(i).getWeibo_createtime(), beanlist.get(i).getWeibo_src(),
					beanlist.get(i).getWeibo_fnum(), beanlist.get(i).getWeibo_cnum(),
					beanlist.get(i).getWeibo_userid(), beanlist.get(i).getWeibo_isfavorited(),
					beanlist.get(i).getWeibo_weiboclassid(), beanlist.get(i).getWeibo_weiboclassname() };
			val.add(value);
		}

		// The shared column list again, so tb_myfavorites must hold every column named in
		// WeiboInfoTable.TB_WEIBOINFO.
		db.insertBatch(WeiboInfoTable.TB_WEIBOINFO, val, "tb_myfavorites");
		db.close();
	}

	/**
	 * Same id lookup and mapping as getWeiboSquareInfo(String), reading tb_myfavorites. It returns
	 * null when no row has that wId.
	 */
	public List<WeiboInfoBean> getFavoritesWeiboInfo(String id) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();

		Cursor c = db.query("tb_myfavorites", "wId=" + DatabaseUtils.sqlEscapeString(id));

		if (c.getCount() > 0) {
			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}
		c.close();
		db.close();
		return weiboinfobeans;

	}

	/**
	 * Same query builder as the other filtered readers, over tb_myfavorites, with the same option
	 * ids, default newest-first order and null on an empty result.
	 */
	public List<WeiboInfoBean> getFavoritesWeiboInfo(String weiboclassid, String selectoptionid, String query,
			String pagestart, String pagecount) {

		List<WeiboInfoBean> weiboinfobeans = null;

		db.open();
		StringBuffer stringBuffer = new StringBuffer("select * from tb_myfavorites where (1=1)");

		if (weiboclassid != null && !weiboclassid.equals("0")) {

			// Null or "0" means every class; any other id is quoted by sqlEscapeString before it
			// is compared with wClassId.
			stringBuffer.append(" and wClassId=" + DatabaseUtils.sqlEscapeString(weiboclassid));

		}
		// 条件查询，暂时有四个条件可选
		// wIsImg
		// wIsLocation
		// wIsForward
		// sIsVerified
		boolean orderBY = false;
		if (selectoptionid != null) {
			if (selectoptionid.equals("3")) {

				stringBuffer.append(" and wIsImg=1");

			} else if (selectoptionid.equals("4")) {

				stringBuffer.append(" and wIsLocation=1");

			} else if (selectoptionid.equals("5")) {
				stringBuffer.append(" and wIsForward=1");

			} else if (selectoptionid.equals("6")) {

				stringBuffer.append(" and sIsVerified=1");
			}

		}

		// like查询，暂时只关联二个检索字段
		// sUserName
		// wContent
		if (query != null) {

			// 转义单引号
			String escaped = query.replace("'", "''");
			// Single quotes in the search text are doubled, while % and _ still act as wildcards,
			// so a query of 5% matches any name or content containing 5.
			stringBuffer.append(" and (sUserName like '%" + escaped + "%' or wContent like '%" + escaped + "%')");

		}

		// 排序
		// 按创建时间逆序
		// 按创建时间顺序
		// 按评论数逆序
		// 按评论数顺序
		// 按转发数逆序
		// 按转发数顺序
		if (selectoptionid != null) {

			if (!selectoptionid.equals("0")) {
				if (selectoptionid.equals("1")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime desc");

				} else if (selectoptionid.equals("2")) {
					orderBY = true;
					stringBuffer.append(" order by wCreateTime asc");

				} else if (selectoptionid.equals("7")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum desc");

				} else if (selectoptionid.equals("8")) {
					orderBY = true;
					stringBuffer.append(" order by wCnum asc");

				} else if (selectoptionid.equals("9")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum desc");

				} else if (selectoptionid.equals("10")) {
					orderBY = true;
					stringBuffer.append(" order by wFnum asc");

				}
			}

		}

		// 无排序，默认时间逆序
		if (!orderBY) {
			stringBuffer.append(" order by wCreateTime desc");

		}

		// 分页
		if (pagestart != null && pagecount != null) {
			// For example, pagestart "1" with pagecount "15" appends limit 15,15, the second page
			// of fifteen.
			stringBuffer.append(" limit " + (Integer.parseInt(pagestart) * Integer.parseInt(pagecount)) + "," + Integer.parseInt(pagecount));

		}

		System.out.println("sql:" + stringBuffer.toString());
		Cursor c = null;
		c = db.querys(stringBuffer.toString(), null);
		if (c.getCount() > 0) {

			weiboinfobeans = new ArrayList<WeiboInfoBean>();
			c.moveToFirst();
			while (!c.isAfterLast()) {

				WeiboInfoBean weiboinfobean = new WeiboInfoBean();
				weiboinfobean.setWeibo_weibouserid(c.getString(c.getColumnIndex("sUserId")));
				weiboinfobean.setWeibo_weibouserheadurlhttp(c.getString(c.getColumnIndex("sHeadImgHttpUrl")));
				weiboinfobean.setWeibo_weibousername(c.getString(c.getColumnIndex("sUserName")));
				weiboinfobean.setWeibo_weibouserverified(c.getString(c.getColumnIndex("sIsVerified")));
				weiboinfobean.setWeibo_id(c.getString(c.getColumnIndex("wId")));
				weiboinfobean.setWeibo_content(c.getString(c.getColumnIndex("wContent")));
				weiboinfobean.setWeibo_isimg(c.getString(c.getColumnIndex("wIsImg")));
				weiboinfobean.setWeibo_imgurl_s(c.getString(c.getColumnIndex("wImgHttpUrl_s")));
				weiboinfobean.setWeibo_imgurl_m(c.getString(c.getColumnIndex("wImgHttpUrl_m")));
				weiboinfobean.setWeibo_islocation(c.getString(c.getColumnIndex("wIsLocation")));
				weiboinfobean.setWeibo_lat(c.getString(c.getColumnIndex("wLat")));
				weiboinfobean.setWeibo_lon(c.getString(c.getColumnIndex("wLon")));
				weiboinfobean.setWeibo_isvideo(c.getString(c.getColumnIndex("wIsVideo")));
				weiboinfobean.setWeibo_videourl(c.getString(c.getColumnIndex("wVideoHttpUrl")));
				weiboinfobean.setWeibo_isaudio(c.getString(c.getColumnIndex("wIsAudio")));
				weiboinfobean.setWeibo_audiourl(c.getString(c.getColumnIndex("wAdudioHttpUrl")));
				weiboinfobean.setWeibo_isforward(c.getString(c.getColumnIndex("wIsForward")));
				weiboinfobean.setWeibo_f_user(c.getString(c.getColumnIndex("wfUserName")));
				weiboinfobean.setWeibo_f_content(c.getString(c.getColumnIndex("wfContent")));
				weiboinfobean.setWeibo_f_isimg(c.getString(c.getColumnIndex("wfIsImg")));
				weiboinfobean.setWeibo_f_imgurl_s(c.getString(c.getColumnIndex("wfImgHttpUrl_s")));
				weiboinfobean.setWeibo_f_imgurl_m(c.getString(c.getColumnIndex("wfImgHttpUrl_m")));
				weiboinfobean.setWeibo_f_createtime(c.getString(c.getColumnIndex("wfCreateTime")));
				weiboinfobean.setWeibo_f_src(c.getString(c.getColumnIndex("wfSrc")));
				weiboinfobean.setWeibo_f_num(c.getString(c.getColumnIndex("wfFnum")));
				weiboinfobean.setWeibo_f_commentnum(c.getString(c.getColumnIndex("wfCnum")));
				weiboinfobean.setWeibo_createtime(c.getString(c.getColumnIndex("wCreateTime")));
				weiboinfobean.setWeibo_src(c.getString(c.getColumnIndex("wSrc")));
				weiboinfobean.setWeibo_fnum(c.getString(c.getColumnIndex("wFnum")));
				weiboinfobean.setWeibo_cnum(c.getString(c.getColumnIndex("wCnum")));
				weiboinfobean.setWeibo_userid(c.getString(c.getColumnIndex("wUserId")));
				weiboinfobean.setWeibo_isfavorited(c.getString(c.getColumnIndex("wIsFavorited")));
				weiboinfobeans.add(weiboinfobean);
				c.moveToNext();

			}

		}

		c.close();
		db.close();
		return weiboinfobeans;

	}

	public String getFavoritesWeiboInfoCount() {

		String count = "0";

		db.open();

		String sql = "select count(*) as NUM from tb_myfavorites";

		Cursor c = db.querys(sql, null);

		// One row is expected from count(*). The value is returned as text, with "0" kept only
		// when that row can't be read.
		if (c.moveToNext()) {

			count = c.getString(c.getColumnIndex("NUM"));

		}

		c.close();
		db.close();

		return count;
	}

	// 删除我的收藏微博
	public boolean deleteFavoritesWeiboInfo(String weiboid) {

		db.open();
		// Deletes every tb_myfavorites row whose wId equals the quoted weiboid; the same post in
		// the other two tables is left untouched.
		boolean result = db.delete("tb_myfavorites", "wId=" + DatabaseUtils.sqlEscapeString(weiboid));
		db.close();
		return result;

	}

	public boolean updateFavoritesWeiboIsFavorited(String id, String status) {

		db.open();
		// Sets wIsFavorited to status on tb_myfavorites rows matching id and returns db.update's
		// result. The other two tables need their own update calls.
		boolean result = db.update("wIsFavorited", status, "tb_myfavorites", "wId=" + DatabaseUtils.sqlEscapeString(id));

		db.close();
		return result;

	}

}
