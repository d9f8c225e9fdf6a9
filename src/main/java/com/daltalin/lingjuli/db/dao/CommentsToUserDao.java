/*
 * Stores comments that other users made and reads them back, in the table described by
 * CommentsToUserTable, through a DdTools helper. Every public method opens the helper, runs one
 * insert, query, count or delete, closes the cursor and then the helper, and returns, so no call
 * leaves a connection open for the next. add flattens beans into string arrays in the insert
 * column order, and the readers map cursor columns back onto beans by column name. Readers return
 * null rather than an empty list when nothing matches, and the count and since-id helpers fall
 * back to "0".
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.GetCommentsToUserBean;

import java.util.ArrayList;
import java.util.List;

public class CommentsToUserDao {
	/**
	 * One helper per DAO instance, shared by every method below, each of which opens it at the
	 * start and closes it before returning.
	 */
	private DdTools db = null;

	public CommentsToUserDao(Context context) {
		if (db == null) {
			db = new DdTools(context);
		}
	}

	/**
	 * Writes one row per bean in a single insertBatch call; an empty list still opens and closes
	 * the database and passes an empty batch.
	 */
	public void add(List<GetCommentsToUserBean> getCommentsToUserBeans) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < getCommentsToUserBeans.size(); i++) {
			// Values must stay in the same position-by-position order as
			// CommentsToUserTable.TB_COMMENTTOUSER, which insertBatch receives as the column list,
			// so adding a column means changing both together.
			String[] getCommentsToUserBean = {
					getCommentsToUserBeans.get(i).getWeibo_userid(),
					getCommentsToUserBeans.get(i).getWeibo_id(),
					getCommentsToUserBeans.get(i).getWc_id(),
					getCommentsToUserBeans.get(i).getWc_content(),
					getCommentsToUserBeans.get(i).getWc_createtime(),
					getCommentsToUserBeans.get(i).getWc_u_id(),
					getCommentsToUserBeans.get(i).getWc_u_name(),
					getCommentsToUserBeans.get(i).getWc_u_headimg(),
					getCommentsToUserBeans.get(i).getWc_u_isverified(),
					getCommentsToUserBeans.get(i).getWc_u_location(),
					getCommentsToUserBeans.get(i).getWc_u_description(),
					getCommentsToUserBeans.get(i).getWc_u_friendscount(),
					getCommentsToUserBeans.get(i).getWc_u_statuscount(),
					getCommentsToUserBeans.get(i).getWc_u_followerscount(),
					getCommentsToUserBeans.get(i).getWc_u_favouritecount() };

			val.add(getCommentsToUserBean);
		}

		db.insertBatch(CommentsToUserTable.TB_COMMENTTOUSER, val,
				CommentsToUserTable.TABLE_NAME);
		db.close();
	}

	/**
	 * Returns null, not an empty list, when no row matches, so callers must check for null. A
	 * class id of "0" or null means no class filter, and a null search string means no name
	 * filter.
	 */
	public List<GetCommentsToUserBean> getGetCommentsToUserInfo(
			String queryWeiboClassId, String queryString, String pageStart, String pageCount) {
		System.out.println("queryWeiboClassId--->>" + queryWeiboClassId);
		System.out.println("querySting--->>" + queryString);
		List<GetCommentsToUserBean> getCommentsToUserBeans = null;
		db.open();
		// The always-true (1=1) lets each optional filter below be appended with a leading " and "
		// no matter which filters came before it.
		StringBuffer sql = new StringBuffer("select * from "
				+ CommentsToUserTable.TABLE_NAME + " where (1=1)");
		String[] args = null;
		if (queryWeiboClassId != null&&!queryWeiboClassId.equals("0")) {
			// weibo_id holds the post; the class is that of the bound account the comment came to
			sql.append(" and " + CommentsToUserTable.WEIBO_USERID + " in (select " + WeiboDataTable.WEIBO_USERID
					+ " from " + WeiboDataTable.TABLE_NAME + " where " + WeiboDataTable.WEIBO_CLASSID + "=?)");
			// The class id is the only value bound as a parameter, so args stays null when no
			// class filter applies.
			args = new String[] { queryWeiboClassId };
		}
		if (queryString != null) {
			// escape single quotes so the search text stays inside the literal
			sql.append(" and " + CommentsToUserTable.WC_U_NAME + " like '%"
					+ queryString.replace("'", "''") + "%'");
		}
		// Ordering by the primary key gives a repeatable row order, which the offset-based paging
		// below depends on.
		sql.append(" order by " + CommentsToUserTable.KEY_ID + " asc");
		// pageStart is a page index, not a row offset: pageStart "2" with pageCount "10" gives "
		// limit 20,10", rows 21 to 30. Both must parse as integers or parseInt throws, and if
		// either is null no limit is added and every matching row comes back.
		if (pageStart != null && pageCount != null) {
			sql.append(" limit "
					+ (Integer.parseInt(pageStart) * Integer
							.parseInt(pageCount)) + "," + pageCount);
		}
		System.out.println(sql);
		Cursor cursor = db.querys(sql.toString(), args);

		// The list is created only when rows exist, which is why zero matches yields null.
		if (cursor.getCount() > 0) {
			getCommentsToUserBeans = new ArrayList<GetCommentsToUserBean>();
			// Each column is found by name through getColumnIndex, so the column order of select *
			// does not matter; _id is not copied into the bean.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GetCommentsToUserBean getCommentsToUserBean = new GetCommentsToUserBean();
				getCommentsToUserBean
						.setWeibo_userid(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WEIBO_USERID)));
				getCommentsToUserBean.setWeibo_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WEIBO_ID)));
				getCommentsToUserBean.setWc_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_ID)));
				getCommentsToUserBean.setWc_content(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_CONTENT)));
				getCommentsToUserBean.setWc_createtime(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_CREATETIME)));
				getCommentsToUserBean.setWc_u_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_ID)));
				getCommentsToUserBean.setWc_u_name(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_NAME)));
				getCommentsToUserBean.setWc_u_headimg(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_HEADIMG)));
				getCommentsToUserBean.setWc_u_isverified(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_ISVERIFIED)));
				getCommentsToUserBean.setWc_u_location(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_LOCATION)));
				getCommentsToUserBean
						.setWc_u_description(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_DESCRIPTION)));
				getCommentsToUserBean
						.setWc_u_friendscount(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_FRCOUNT)));
				getCommentsToUserBean.setWc_u_statuscount(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_STCOUNT)));
				getCommentsToUserBean.setWc_u_followerscount(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_FLCOUNT)));
				getCommentsToUserBean
						.setWc_u_favouritecount(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_FA)));
				getCommentsToUserBeans.add(getCommentsToUserBean);
				cursor.moveToNext();
			}
		}
		// The cursor is closed before the helper so it does not outlive the connection it reads
		// from.
		cursor.close();
		db.close();
		return getCommentsToUserBeans;

	}

	/**
	 * Returns every row whose wc_id equals contentId, since the schema does not make wc_id unique.
	 * A null id becomes "wc_id=null", which is never true in SQL, so the result is null.
	 */
	public List<GetCommentsToUserBean> getGetCommentsToUserInfo(String contentId) {
		List<GetCommentsToUserBean> getCommentsToUserBeans = null;
		db.open();

		Cursor cursor = db.query(CommentsToUserTable.TABLE_NAME,
				CommentsToUserTable.WC_ID + "=" + quote(contentId));

		if (cursor.getCount() > 0) {
			getCommentsToUserBeans = new ArrayList<GetCommentsToUserBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				GetCommentsToUserBean getCommentsToUserBean = new GetCommentsToUserBean();
				getCommentsToUserBean
						.setWeibo_userid(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WEIBO_USERID)));
				getCommentsToUserBean.setWeibo_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WEIBO_ID)));
				getCommentsToUserBean.setWc_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_ID)));
				getCommentsToUserBean.setWc_content(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_CONTENT)));
				getCommentsToUserBean.setWc_createtime(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_CREATETIME)));
				getCommentsToUserBean.setWc_u_id(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_ID)));
				getCommentsToUserBean.setWc_u_name(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_NAME)));
				getCommentsToUserBean.setWc_u_headimg(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_HEADIMG)));
				getCommentsToUserBean.setWc_u_isverified(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_ISVERIFIED)));
				getCommentsToUserBean.setWc_u_location(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_LOCATION)));
				getCommentsToUserBean
						.setWc_u_description(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_DESCRIPTION)));
				getCommentsToUserBean
						.setWc_u_friendscount(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_FRCOUNT)));
				getCommentsToUserBean.setWc_u_statuscount(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_STCOUNT)));
				getCommentsToUserBean.setWc_u_followerscount(cursor.getString(cursor
						.getColumnIndex(CommentsToUserTable.WC_U_FLCOUNT)));
				getCommentsToUserBean
						.setWc_u_favouritecount(cursor.getString(cursor
								.getColumnIndex(CommentsToUserTable.WC_U_FA)));
				getCommentsToUserBeans.add(getCommentsToUserBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return getCommentsToUserBeans;
	}

	/**
	 * Removes every row with this wc_id and passes through whatever DdTools.delete reports.
	 */
	public boolean delete(String contentId) {
		boolean deleteResult;
		db.open();
		deleteResult = db.delete(CommentsToUserTable.TABLE_NAME,
				CommentsToUserTable.WC_ID + "=" + quote(contentId));
		db.close();
		return deleteResult;
	}

	/**
	 * Turns a value into an SQL string literal by wrapping it in single quotes and doubling inner
	 * ones, e.g. O'Neil becomes 'O''Neil'. Null becomes the bare keyword null, and any "= null"
	 * comparison matches no row.
	 */
	private static String quote(String value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * The NUM alias lets the count be read by column name; it comes back as a string, and "0"
	 * stays only if the cursor has no row.
	 */
	public String getMyCommentsCount() {
		String count = "0";
		db.open();
		String sql = "select count(*) as NUM from "
				+ CommentsToUserTable.TABLE_NAME;
		Cursor cursor = db.querys(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Returns the wc_id of the row that sorts last by wc_createtime, or "0" when the table is
	 * empty. The column is varchar, so this is a text comparison and the stored time format
	 * decides which row comes first.
	 */
	public String getMyCommentsInfoSinceId() {
		String sinceId = "0";
		db.open();
		String sql = "select " + CommentsToUserTable.WC_ID + " from "
				+ CommentsToUserTable.TABLE_NAME + " order by "+CommentsToUserTable.WC_CREATETIME+" desc limit 1";
		System.out.println("sql--->>>" + sql);
		Cursor cursor = db.querys(sql, null);
		if (cursor.moveToNext()) {
			sinceId = cursor.getString(cursor.getColumnIndex(CommentsToUserTable.WC_ID));
		}
		System.out.println("sinceId--->>>" + sinceId);
		cursor.close();
		db.close();
		return sinceId;
	}
}
