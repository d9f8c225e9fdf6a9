/*
 * Reads and writes rows of the tb_user table through a DdTools helper, using the column names and
 * column lists from UserTable. Every method opens the helper, runs one insert, query, update or
 * delete, and closes it again, so no connection stays open between calls and calls need no
 * particular order. Where clauses are built by joining text, and each caller-supplied value first
 * passes through escapeQuotes. The query methods walk the returned Cursor row by row into UserBean
 * objects. Each overload fills a different set of fields, and each returns null rather than an
 * empty list when nothing matches.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	/**
	 * Each DAO instance makes its own helper, and each public method brackets its use of it with
	 * open and close.
	 */
	private DdTools db = null;
	
	public UserDao(Context context) {
		if (db == null) {
			this.db = new DdTools(context);
		}
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeQuotes(String value) {
		// For example, O'Neil becomes O''Neil, so the quote inside can't end the literal. A null
		// stays null, and string concatenation then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * val goes to insert together with the TB_USER column list, so it carries 11 values, from uid
	 * to loginStatus, in that order. Every column is declared not null. The result is true only
	 * when insert returns a positive value.
	 */
	public boolean addUserInfo(String[] val) {
		boolean result = false;

        this.db.open();
		if (db.insert(UserTable.TB_USER, val, UserTable.TABLE_NAME) > 0) {
			result = true;
		}
        this.db.close();

        return result;
	}
	
	public List<UserBean> getUserInfo(String loginStatus) {
		List<UserBean> userInfoList = null;
		
		this.db.open();
		
		// Matches rows whose loginStatus equals the given text exactly. Only login name, nick
		// name, user id and city id are copied into each bean.
		Cursor cursor = this.db.query(UserTable.TABLE_NAME, UserTable.USER_LOGINSTATUS+"='"+escapeQuotes(loginStatus)+"'");
		
		// When no row matches, userInfoList stays null, so callers must check for null, not for an
		// empty list.
		if (cursor.getCount() > 0) {
			userInfoList = new ArrayList<UserBean>();
			
			// moveToFirst followed by the isAfterLast loop visits each row once. Columns are found
			// by name through getColumnIndex, so their order in the table doesn't matter.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				UserBean userInfo = new UserBean();
				userInfo.setLoginName(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINNAME)));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.USER_NICKNAME)));
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserTable.USER_ID)));
				userInfo.setCityID(cursor.getString(cursor.getColumnIndex(UserTable.USER_CITYID)));
				
				userInfoList.add(userInfo);
				
				cursor.moveToNext();
			}
		}
		
		// The cursor is closed before the helper, so nothing is left reading from a closed
		// database.
		cursor.close();
		
		this.db.close();
		
		return userInfoList;
	}
	
	public List<UserBean> getUserInfo(String loginName, String loginPswd) {
		List<UserBean> userInfoList = null;
		
		this.db.open();
		
		// Both login name and password must match. The bean gets eight fields, without age, and
		// the password itself is never copied out.
		Cursor cursor = this.db.query(UserTable.TABLE_NAME, UserTable.USER_LOGINNAME+"='"+escapeQuotes(loginName)+"' and "+UserTable.USER_LOGINPSWD+"='"+escapeQuotes(loginPswd)+"'");
		
		if (cursor.getCount() > 0) {
			userInfoList = new ArrayList<UserBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				UserBean userInfo = new UserBean();
				userInfo.setLoginName(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINNAME)));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.USER_NICKNAME)));
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserTable.USER_ID)));
				userInfo.setCityID(cursor.getString(cursor.getColumnIndex(UserTable.USER_CITYID)));
				userInfo.setUserHeadimg(cursor.getString(cursor.getColumnIndex(UserTable.USER_HEADIMG)));
				userInfo.setUserRemark(cursor.getString(cursor.getColumnIndex(UserTable.USER_REMARK)));
				userInfo.setUserSex(cursor.getString(cursor.getColumnIndex(UserTable.USER_SEX)));
				userInfo.setUserConstellation(cursor.getString(cursor.getColumnIndex(UserTable.USER_CONSTELLATION)));
				
				userInfoList.add(userInfo);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return userInfoList;
	}
	
	public List<UserBean> getUserInfoByLoginName(String loginName) {
		List<UserBean> userInfoList = null;
		
		this.db.open();
		
		// Uses the same row mapping as getUserInfoByUserId: nine fields including age, but not
		// loginStatus.
		Cursor cursor = this.db.query(UserTable.TABLE_NAME, UserTable.USER_LOGINNAME+"='"+escapeQuotes(loginName)+"'");
		
		if (cursor.getCount() > 0) {
			userInfoList = new ArrayList<UserBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				UserBean userInfo = new UserBean();
				userInfo.setLoginName(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINNAME)));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.USER_NICKNAME)));
				userInfo.setUserAge(cursor.getString(cursor.getColumnIndex(UserTable.USER_AGE)));
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserTable.USER_ID)));
				userInfo.setCityID(cursor.getString(cursor.getColumnIndex(UserTable.USER_CITYID)));
				userInfo.setUserHeadimg(cursor.getString(cursor.getColumnIndex(UserTable.USER_HEADIMG)));
				userInfo.setUserRemark(cursor.getString(cursor.getColumnIndex(UserTable.USER_REMARK)));
				userInfo.setUserSex(cursor.getString(cursor.getColumnIndex(UserTable.USER_SEX)));
				userInfo.setUserConstellation(cursor.getString(cursor.getColumnIndex(UserTable.USER_CONSTELLATION)));
				
				userInfoList.add(userInfo);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return userInfoList;
	}
	
	public List<UserBean> getUserInfoByUserId(String userId) {
		List<UserBean> userInfoList = null;
		
		this.db.open();
		
		// Filters on the uid column rather than on _id.
		Cursor cursor = this.db.query(UserTable.TABLE_NAME, UserTable.USER_ID+"='"+escapeQuotes(userId)+"'");
		
		if (cursor.getCount() > 0) {
			userInfoList = new ArrayList<UserBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				UserBean userInfo = new UserBean();
				userInfo.setLoginName(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINNAME)));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.USER_NICKNAME)));
				userInfo.setUserAge(cursor.getString(cursor.getColumnIndex(UserTable.USER_AGE)));
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserTable.USER_ID)));
				userInfo.setCityID(cursor.getString(cursor.getColumnIndex(UserTable.USER_CITYID)));
				userInfo.setUserHeadimg(cursor.getString(cursor.getColumnIndex(UserTable.USER_HEADIMG)));
				userInfo.setUserRemark(cursor.getString(cursor.getColumnIndex(UserTable.USER_REMARK)));
				userInfo.setUserSex(cursor.getString(cursor.getColumnIndex(UserTable.USER_SEX)));
				userInfo.setUserConstellation(cursor.getString(cursor.getColumnIndex(UserTable.USER_CONSTELLATION)));
				
				userInfoList.add(userInfo);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return userInfoList;
	}
	
	public List<UserBean> getAllUserInfo() {
		List<UserBean> userInfoList = null;
		
		this.db.open();
		
		String sql = "select * from "+UserTable.TABLE_NAME;
		
		// Selects every row with no where clause. This is the only read that copies loginStatus
		// into the bean.
		Cursor cursor = this.db.querys(sql, null);
		
		if (cursor.getCount() > 0) {
			userInfoList = new ArrayList<UserBean>();
			
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				UserBean userInfo = new UserBean();
				userInfo.setLoginName(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINNAME)));
				userInfo.setNickName(cursor.getString(cursor.getColumnIndex(UserTable.USER_NICKNAME)));
				userInfo.setUserAge(cursor.getString(cursor.getColumnIndex(UserTable.USER_AGE)));
				userInfo.setUserId(cursor.getString(cursor.getColumnIndex(UserTable.USER_ID)));
				userInfo.setCityID(cursor.getString(cursor.getColumnIndex(UserTable.USER_CITYID)));
				userInfo.setUserHeadimg(cursor.getString(cursor.getColumnIndex(UserTable.USER_HEADIMG)));
				userInfo.setUserRemark(cursor.getString(cursor.getColumnIndex(UserTable.USER_REMARK)));
				userInfo.setUserSex(cursor.getString(cursor.getColumnIndex(UserTable.USER_SEX)));
				userInfo.setUserConstellation(cursor.getString(cursor.getColumnIndex(UserTable.USER_CONSTELLATION)));
				userInfo.setLoginStatus(cursor.getString(cursor.getColumnIndex(UserTable.USER_LOGINSTATUS)));
				
				userInfoList.add(userInfo);
				
				cursor.moveToNext();
			}
		}
		
		cursor.close();
		
		this.db.close();
		
		return userInfoList;
	}
	
	public boolean updateLoginStatus(String val) {
		boolean result = false;
		
		this.db.open();
		
		// Passes null in place of a where clause, unlike the two-argument overload, which limits
		// the update to one login name.
		this.db.update(UserTable.USER_LOGINSTATUS, val, UserTable.TABLE_NAME, null);
		
		this.db.close();
		
		return result;
	}
	
	public boolean updateLoginStatus(String updateVal, String whereVal) {
		boolean result = false;
		
		this.db.open();
		
		// Only rows with the given login name receive the new loginStatus.
		this.db.update(UserTable.USER_LOGINSTATUS, updateVal, UserTable.TABLE_NAME, UserTable.USER_LOGINNAME+"='"+escapeQuotes(whereVal)+"'");
		
		this.db.close();
		
		return result;
	}
	
	public boolean updateUserInfo(String userId, String[] val) {
		boolean result = false;
		
		this.db.open();
		
		// TB_USERINFO lists the six editable columns (nickName, age, headimg, remark, sex,
		// constellation), so val must carry six values in that order. The uid, login name,
		// password, city id and status columns are left as they are.
		result = this.db.update(UserTable.TB_USERINFO, val, UserTable.TABLE_NAME, UserTable.USER_ID+"='"+escapeQuotes(userId)+"'");
		
		this.db.close();
		
		return result;
	}
	
	public boolean deleteUserInfo(String userId) {
		boolean result = false;
		
		this.db.open();
		
		// Rows are chosen by uid, and the result is whatever the helper's delete reports.
		result = this.db.delete(UserTable.TABLE_NAME, UserTable.USER_ID+"='"+escapeQuotes(userId)+"'");
		
		this.db.close();
		
		return result;
	}
}
