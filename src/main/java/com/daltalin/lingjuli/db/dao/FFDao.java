/*
 * Stores user entries with their profile counts, a status and an isfriend flag in the table
 * described by FFTable, through a DdTools helper opened and closed inside every public method.
 * addFFBatch writes beans as rows in FFTable.TB_FF order, and getFFInfo reads them back either
 * with optional filters and paging or by account and user id. delete and updateIsFriend pick rows
 * either by the weibo_userid, weibo_id and wf_u_id triple or by the _id key. Every value put into
 * a WHERE clause goes through quote, and readers return null rather than an empty list when no row
 * matches.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.FFBean;

import java.util.ArrayList;
import java.util.List;

public class FFDao {
	private DdTools db = null;

	public FFDao(Context context) {
		if (db == null) {
			db = new DdTools(context);
		}
	}

	public void addFFBatch(List<FFBean> ffBeans) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < ffBeans.size(); i++) {
			// Values must follow FFTable.TB_FF position by position, since insertBatch receives
			// that array as the column list.
			String[] ffBean = { ffBeans.get(i).getWeibo_userid(),
					ffBeans.get(i).getWeibo_id(), ffBeans.get(i).getWf_u_id(),
					ffBeans.get(i).getWf_u_name(),
					ffBeans.get(i).getWf_u_headimg(),
					ffBeans.get(i).getWf_u_isverified(),
					ffBeans.get(i).getWf_u_location(),
					ffBeans.get(i).getWf_u_description(),
					ffBeans.get(i).getWf_u_friendscount(),
					ffBeans.get(i).getWf_u_statuscount(),
					ffBeans.get(i).getWf_u_followerscount(),
					ffBeans.get(i).getWf_u_favouritecount(),
					ffBeans.get(i).getWf_u_status(),
					ffBeans.get(i).getWf_u_isfriend() };

			val.add(ffBean);
		}

		db.insertBatch(FFTable.TB_FF, val, FFTable.TABLE_NAME);
		db.close();
	}

	/**
	 * Each filter is skipped when its argument is null; the class id is also skipped when it is
	 * "0". Unlike the comments query, no bind arguments are used: every value is quoted into the
	 * SQL text.
	 */
	public List<FFBean> getFFInfo(String isFriend,String queryWeiboClassId,
			String queryString, String pageStart, String pageCount) {
		List<FFBean> ffBeans = null;
		db.open();
		StringBuffer sql = new StringBuffer("select * from "
				+ FFTable.TABLE_NAME + " where (1=1)");
		if (isFriend != null) {
			sql.append(" and " + FFTable.WF_U_ISFRIEND + "=" + quote(isFriend));
		}
		if (queryWeiboClassId != null&&!queryWeiboClassId.equals("0")) {
			// Here the class id is compared directly with the weibo_id column.
			sql.append(" and " + FFTable.WEIBO_ID + "=" + quote(queryWeiboClassId));
		}
		if (queryString != null) {
			// escape single quotes so the search text stays inside the literal
			sql.append(" and " + FFTable.WF_U_NAME + " like '%"
					+ queryString.replace("'", "''") + "%'");
		}
		sql.append(" order by " + FFTable.KEY_ID + " asc");
		// Same page-index paging as the comments DAO: pageStart "0" with pageCount "20" gives "
		// limit 0,20", the first 20 rows.
		if (pageStart != null && pageCount != null) {
			sql.append(" limit "
					+ (Integer.parseInt(pageStart) * Integer
							.parseInt(pageCount)) + "," + pageCount);
		}
		System.out.println(sql);
		Cursor cursor = db.querys(sql.toString(), null);

		if (cursor.getCount() > 0) {
			ffBeans = new ArrayList<FFBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FFBean ffBean = new FFBean();
				// Only this reader copies _id into the bean, and that value is what the _id-based
				// delete and updateIsFriend overloads take.
				ffBean.set_id(cursor.getString(cursor
						.getColumnIndex(FFTable.KEY_ID)));
				ffBean.setWeibo_userid(cursor.getString(cursor
						.getColumnIndex(FFTable.WEIBO_USERID)));
				ffBean.setWeibo_id(cursor.getString(cursor
						.getColumnIndex(FFTable.WEIBO_ID)));
				ffBean.setWf_u_id(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ID)));
				ffBean.setWf_u_name(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_NAME)));
				ffBean.setWf_u_headimg(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_HEADIMG)));
				ffBean.setWf_u_isverified(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ISVERIFIED)));
				ffBean.setWf_u_location(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_LOCATION)));
				ffBean.setWf_u_description(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_DESCRIPTION)));
				ffBean.setWf_u_friendscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FRCOUNT)));
				ffBean.setWf_u_statuscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_STATUSCOUNT)));
				ffBean.setWf_u_followerscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FLCOUNT)));
				ffBean.setWf_u_favouritecount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FACOUNT)));
				ffBean.setWf_u_status(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_STATUS)));
				ffBean.setWf_u_isfriend(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ISFRIEND)));
				ffBeans.add(ffBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return ffBeans;

	}

	/**
	 * Looks up one user under one account across every weibo_id; the beans built here leave _id
	 * unset.
	 */
	public List<FFBean> getFFInfo( String weiboUserId,String fUserId) {
		List<FFBean> ffBeans = null;
		db.open();

		Cursor cursor = db.query(FFTable.TABLE_NAME,
				FFTable.WEIBO_USERID + "=" + quote(weiboUserId) + " and "
						+ FFTable.WF_U_ID + "=" + quote(fUserId));

		if (cursor.getCount() > 0) {
			ffBeans = new ArrayList<FFBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FFBean ffBean = new FFBean();
				ffBean.setWeibo_userid(cursor.getString(cursor
						.getColumnIndex(FFTable.WEIBO_USERID)));
				ffBean.setWeibo_id(cursor.getString(cursor
						.getColumnIndex(FFTable.WEIBO_ID)));
				ffBean.setWf_u_id(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ID)));
				ffBean.setWf_u_name(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_NAME)));
				ffBean.setWf_u_headimg(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_HEADIMG)));
				ffBean.setWf_u_isverified(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ISVERIFIED)));
				ffBean.setWf_u_location(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_LOCATION)));
				ffBean.setWf_u_description(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_DESCRIPTION)));
				ffBean.setWf_u_friendscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FRCOUNT)));
				ffBean.setWf_u_statuscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_STATUSCOUNT)));
				ffBean.setWf_u_followerscount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FLCOUNT)));
				ffBean.setWf_u_favouritecount(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_FACOUNT)));
				ffBean.setWf_u_status(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_STATUS)));
				ffBean.setWf_u_isfriend(cursor.getString(cursor
						.getColumnIndex(FFTable.WF_U_ISFRIEND)));
				ffBeans.add(ffBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return ffBeans;
	}

	/**
	 * All three columns must match, so the same user stored under another weibo_id is kept;
	 * because the triple is not unique, every duplicate row is removed.
	 */
	public boolean delete(String weiboUserId, String weiboId, String fUserId) {
		boolean deleteResult;
		db.open();
		deleteResult = db.delete(FFTable.TABLE_NAME, FFTable.WEIBO_USERID + "="
				+ quote(weiboUserId) + " and " + FFTable.WEIBO_ID + "=" + quote(weiboId)
				+ " and " + FFTable.WF_U_ID + "=" + quote(fUserId));
		db.close();
		return deleteResult;
	}
	/**
	 * Deletes by primary key, using the _id that the paged getFFInfo puts into each bean.
	 */
	public boolean delete(String id) {
		boolean deleteResult;
		db.open();
		deleteResult = db.delete(FFTable.TABLE_NAME, FFTable.KEY_ID + "="
				+ quote(id));
		db.close();
		return deleteResult;
	}

	/**
	 * Asks DdTools to set the isfriend column to the given value on every row matching the
	 * account, weibo_id and user triple.
	 */
	public boolean updateIsFriend(String isFriend, String weiboUserId,
			String weiboId, String fUserId) {
		boolean updateResult = false;
		db.open();
		db.update(FFTable.WF_U_ISFRIEND, isFriend, FFTable.TABLE_NAME,
				FFTable.WEIBO_USERID + "=" + quote(weiboUserId) + " and "
						+ FFTable.WEIBO_ID + "=" + quote(weiboId) + " and "
						+ FFTable.WF_U_ID + "=" + quote(fUserId));
		db.close();
		return updateResult;
	}
	/**
	 * Same update, with the row chosen by primary key instead of the triple.
	 */
	public boolean updateIsFriend(String isFriend, String id) {
		boolean updateResult = false;
		db.open();
		db.update(FFTable.WF_U_ISFRIEND, isFriend, FFTable.TABLE_NAME,
				FFTable.KEY_ID +  "=" + quote(id));
		db.close();
		return updateResult;
	}
	/**
	 * Counts rows with the given isfriend value; a null flag becomes "= null", which matches
	 * nothing, so the count is "0".
	 */
	public String getMyFansOrFriendCount(String isFriend) {
		String count = "0";
		db.open();
		String sql = "select count(*) as NUM from " + FFTable.TABLE_NAME
				+ " where " + FFTable.WF_U_ISFRIEND + "=" + quote(isFriend);
		Cursor cursor = db.querys(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Same quoting as in CommentsToUserDao: values are single-quoted with inner quotes doubled,
	 * and null becomes the keyword null.
	 */
	private static String quote(String value) {
		if (value == null) {
			return "null";
		}
		return "'" + value.replace("'", "''") + "'";
	}
	
}
