/*
 * Stores and queries rows of tb_weibodata through a DdTools helper, with column names taken from
 * WeiboDataTable. Every method opens the helper, does one operation and closes it, so nothing is
 * carried between calls except the database itself. Values in where clauses pass through quote.
 * Rows are then mapped into WeiboDataBean objects, reduced to a count, or joined into a
 * #-separated string of weiboUserId values. The weiboSynStatus and weiboDelStatus columns are
 * matched against given values, and rows with a delete status of 1 can be listed, reset or removed
 * in bulk.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;

import java.util.ArrayList;
import java.util.List;

public class WeiboDataDao {
	private DdTools db = null;
	
	public WeiboDataDao(Context context) {
		if (db == null) {
			this.db = new DdTools(context);
		}
	}
	
	// Quotes a value as an SQL string literal, doubling any single quotes
	private static String quote(String value) {
		// O'Neil becomes 'O''Neil'. A null becomes the bare keyword NULL, and because an =
		// comparison with NULL is never true in SQL, such a filter matches no row.
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}
	
	public String getWeiboDataCount() {
		// The count stays "0" if the cursor has no row. Otherwise it comes back as text, read
		// through its NUM alias.
		String count = "0";
		
		this.db.open();
		
		String sql = "select count(*) as NUM from "+WeiboDataTable.TABLE_NAME;
		
		Cursor cursor = this.db.querys(sql, null);
		
		if (cursor.moveToNext()) {
			count = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		
		cursor.close();
		
		this.db.close();
		
		return count;
	}
	
	public boolean addWeiboData(String[] val) {
		boolean result = false;
		
		this.db.open();
		
		// val is paired with TB_WEIBODATA, so it holds fourteen values from userId to
		// weiboDelStatus. The result is true only when insert returns a positive value.
		if (db.insert(WeiboDataTable.TB_WEIBODATA, val, WeiboDataTable.TABLE_NAME) > 0) {
			result = true;
		}
		
		this.db.close();
		
		return result;
	}
	
	public List<WeiboDataBean> getWeiboData(String userId) {
		List<WeiboDataBean> weiboList = null;
		
		this.db.open();
		
		// Selects the rows owned by userId and copies all fifteen columns of each, including _id,
		// into a bean. Returns null when no row matches.
		Cursor cursor = this.db.querys(WeiboDataTable.TABLE_NAME, WeiboDataTable.KEY_ID, null, WeiboDataTable.USER_ID+"="+quote(userId));
		
		if (cursor.getCount()>0) {
			weiboList = new ArrayList<WeiboDataBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				WeiboDataBean weiboData = new WeiboDataBean();
				weiboData.setId(cursor.getString(cursor.getColumnIndex(WeiboDataTable.KEY_ID)));
				weiboData.setUser_id(cursor.getString(cursor.getColumnIndex(WeiboDataTable.USER_ID)));
				weiboData.setWeibo_classid(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSID)));
				weiboData.setWeibo_classname(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSNAME)));
				weiboData.setWeibo_userid(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_USERID)));
				weiboData.setWeibo_follow(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_FOLLOW)));
				weiboData.setWeibo_fans(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_FANS)));
				weiboData.setWeibo_profile(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_PROFILE)));
				weiboData.setWeibo_screenname(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_SCREENNAME)));
				weiboData.setUser_headimgurl(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_HEADIMGURL)));
				weiboData.setUser_description(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_DESCRIPTION)));
				weiboData.setUser_isverified(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_ISVERIFIED)));
				weiboData.setUser_location(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_LOCATION)));
				weiboData.setUser_synstatus(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_SYNSTATUS)));
				weiboData.setDelstatus(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_DELSTATUS)));
				
				weiboList.add(weiboData);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboList;
	}
	
	public List<WeiboDataBean> getWeiboDataById(String id) {
		List<WeiboDataBean> weiboList = null;
		
		this.db.open();
		
		// Although the id is quoted as text, _id has integer affinity, so SQLite converts '5' to 5
		// before comparing and the row with _id 5 matches.
		Cursor cursor = this.db.querys(WeiboDataTable.TABLE_NAME, WeiboDataTable.KEY_ID, null, WeiboDataTable.KEY_ID+"="+quote(id));
		
		if (cursor.getCount()>0) {
			weiboList = new ArrayList<WeiboDataBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				WeiboDataBean weiboData = new WeiboDataBean();
				weiboData.setId(cursor.getString(cursor.getColumnIndex(WeiboDataTable.KEY_ID)));
				weiboData.setUser_id(cursor.getString(cursor.getColumnIndex(WeiboDataTable.USER_ID)));
				weiboData.setWeibo_classid(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSID)));
				weiboData.setWeibo_classname(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSNAME)));
				weiboData.setWeibo_userid(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_USERID)));
				weiboData.setWeibo_follow(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_FOLLOW)));
				weiboData.setWeibo_fans(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_FANS)));
				weiboData.setWeibo_profile(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_PROFILE)));
				weiboData.setWeibo_screenname(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_SCREENNAME)));
				weiboData.setUser_headimgurl(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_HEADIMGURL)));
				weiboData.setUser_description(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_DESCRIPTION)));
				weiboData.setUser_isverified(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_ISVERIFIED)));
				weiboData.setUser_location(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_LOCATION)));
				weiboData.setUser_synstatus(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_SYNSTATUS)));
				weiboData.setDelstatus(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_DELSTATUS)));
				
				weiboList.add(weiboData);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboList;
	}
	
	public List<WeiboDataBean> getWeiboDataByWeiboClassId(String userId) {
		List<WeiboDataBean> weiboList = null;
		
		this.db.open();
		
		// Grouping by weiboclassid gives one row per distinct class id among the rows whose userId
		// matches, so the list holds that user's set of classes. Only the class id and class name
		// are filled, and the name comes from one row of each group.
		String sql = "select * from "+WeiboDataTable.TABLE_NAME+" where "+WeiboDataTable.USER_ID+"="+quote(userId)+" group by "+WeiboDataTable.WEIBO_CLASSID;
		
		Cursor cursor = this.db.querys(sql, null);
		
		if (cursor.getCount()>0) {
			weiboList = new ArrayList<WeiboDataBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				WeiboDataBean weiboData = new WeiboDataBean();
				weiboData.setWeibo_classid(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSID)));
				weiboData.setWeibo_classname(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_CLASSNAME)));
				
				weiboList.add(weiboData);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboList;
	}
	
	public boolean isHaveWeiboData(String weiboUserId, String userId) {
		boolean result = false;
		
		this.db.open();
		
		// An existence test: true when at least one row has both the given weiboUserId and userId.
		// The rows themselves aren't read.
		Cursor cursor = this.db.query(WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_USERID+"="+quote(weiboUserId)+" and "+WeiboDataTable.USER_ID+"="+quote(userId));
		
		if (cursor.getCount() > 0) {
			result = true;
		}
		
		cursor.close();
		
		this.db.close();
		
		return result;
	}
	
	public boolean updateSynStatus(String val, String weiboUserId) {
		boolean result = false;
		
		this.db.open();
		
		// Sets weiboSynStatus on every row with that weiboUserId, whatever its userId, since
		// userId isn't part of the filter.
		result = this.db.update(WeiboDataTable.WEIBO_SYNSTATUS, val, WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_USERID+"="+quote(weiboUserId));
		
		this.db.close();
		
		return result;
	}
	
	public boolean updateDelStatus(String val, String weiboUserId) {
		boolean result = false;
		
		this.db.open();
		
		result = this.db.update(WeiboDataTable.WEIBO_DELSTATUS, val, WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_USERID+"="+quote(weiboUserId));
		
		this.db.close();
		
		return result;
	}
	
	public boolean updateDelStatusByAll(String val) {
		boolean result = false;
		
		this.db.open();
		
		// Only rows whose weiboDelStatus is currently 1 are changed. The column is varchar, so it
		// has text affinity, and SQLite compares the literal 1 as the text '1'.
		result = this.db.update(WeiboDataTable.WEIBO_DELSTATUS, val, WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_DELSTATUS+"=1");
		
		this.db.close();
		
		return result;
	}
	
	public boolean deleteWeiboData() {
		boolean result = false;
		
		this.db.open();
		
		// Removes every row with a delete status of 1, regardless of which userId it belongs to.
		result = this.db.delete(WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_DELSTATUS+"=1");
		
		this.db.close();
		
		return result;
	}
	
	public StringBuffer getWeiboUserIDs() {
		StringBuffer weiboUserIDs = null;
		
		this.db.open();
		
		// Joins the weiboUserId of every row with a delete status of 1. For example, rows 11, 22
		// and 33 give 11#22#33.
		Cursor cursor = this.db.querys(WeiboDataTable.TABLE_NAME, WeiboDataTable.KEY_ID, null, WeiboDataTable.WEIBO_DELSTATUS+"=1");
		
		if (cursor.getCount()>0) {
			weiboUserIDs = new StringBuffer();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				weiboUserIDs.append(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_USERID)));
				
				// isLast holds on the final row, so the separator goes only between values and
				// never at the end. Null, not an empty buffer, is returned when no row matches.
				if (!cursor.isLast()) {
					weiboUserIDs.append("#");
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboUserIDs;
	}
	
	public StringBuffer getWeiboUserIDs(String userId) {
		StringBuffer weiboUserIDs = null;
		
		this.db.open();
		
		// Joins values the same way, but over every row owned by userId.
		Cursor cursor = this.db.querys(WeiboDataTable.TABLE_NAME, WeiboDataTable.KEY_ID, null, WeiboDataTable.USER_ID+"="+quote(userId));
		
		if (cursor.getCount()>0) {
			weiboUserIDs = new StringBuffer();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				weiboUserIDs.append(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_USERID)));
				
				if (!cursor.isLast()) {
					weiboUserIDs.append("#");
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboUserIDs;
	}
	
	public StringBuffer getWeiboUserIDs(String userId, String synStatus) {
		StringBuffer weiboUserIDs = null;
		
		this.db.open();
		
		// Both the owner and the sync status must match, and synStatus is compared as quoted text.
		Cursor cursor = this.db.querys(WeiboDataTable.TABLE_NAME, WeiboDataTable.KEY_ID, null, WeiboDataTable.USER_ID+"="+quote(userId)+" and "+WeiboDataTable.WEIBO_SYNSTATUS+"="+quote(synStatus));
		
		if (cursor.getCount()>0) {
			weiboUserIDs = new StringBuffer();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				weiboUserIDs.append(cursor.getString(cursor.getColumnIndex(WeiboDataTable.WEIBO_USERID)));
				
				if (!cursor.isLast()) {
					weiboUserIDs.append("#");
				}
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return weiboUserIDs;
	}
	
	public boolean updateWeiboData(String[] val, String weiboUserId) {
		boolean result = false;
		
		this.db.open();
		
		// TB_WEIBODATA_BASE leaves out the two status columns, so refreshing a row's data keeps
		// its sync and delete values. val must carry twelve values in that order, and every row
		// with that weiboUserId is updated.
		result = this.db.update(WeiboDataTable.TB_WEIBODATA_BASE, val, WeiboDataTable.TABLE_NAME, WeiboDataTable.WEIBO_USERID+"="+quote(weiboUserId));
		
		this.db.close();
		
		return result;
	}
	
	public void delAllWeiboData(String weiboUserId) {
		this.db.open();
		
		// The removal itself happens inside DdTools with the given weiboUserId. This method only
		// opens and closes the helper around it.
		this.db.delAllWeiboData(weiboUserId);
		
		this.db.close();
	}
}
