/*
 * Names the tb_weibodata columns, holds the statement that creates the table, and defines the two
 * column lists WeiboDataDao passes with value arrays. The full list is used for inserts, and a
 * shorter one for updates that leaves the status columns untouched.
 */
package com.daltalin.lingjuli.db.dao;

public class WeiboDataTable {
	public static final String TABLE_NAME = "tb_weibodata";
	/**
	 * _id is the integer primary key that SQLite assigns. It appears in neither column list, but
	 * the bean mapping reads it back and getWeiboDataById filters on it.
	 */
	public static final String KEY_ID = "_id";
	/**
	 * userId and weiboUserId are separate columns. Reads mostly filter by userId, while the status
	 * and data updates filter by weiboUserId alone.
	 */
	public static final String USER_ID = "userId";
	public static final String WEIBO_CLASSID = "weiboclassid";
	public static final String WEIBO_CLASSNAME = "weiboclassname";
	public static final String WEIBO_USERID = "weiboUserId";
	public static final String WEIBO_FOLLOW = "weiboFollow";
	public static final String WEIBO_FANS = "weiboFans";
	public static final String WEIBO_PROFILE = "weiboProfile";
	public static final String WEIBO_SCREENNAME = "weiboScreenName";
	public static final String WEIBO_HEADIMGURL = "weiboHeadImgURL";
	public static final String WEIBO_DESCRIPTION = "weiboDescription";
	public static final String WEIBO_ISVERIFIED = "weiboIsverified";
	public static final String WEIBO_LOCATION = "weiboLocation";
	public static final String WEIBO_SYNSTATUS = "weiboSynStatus";
	public static final String WEIBO_DELSTATUS = "weiboDelStatus";
	
	/**
	 * Every column other than _id is declared varchar not null, including the two status columns
	 * that WeiboDataDao compares with the literal 1.
	 */
	public static final String TB_WEIBODATA_CREATE = "create table " + TABLE_NAME + " ("
			+ KEY_ID + " integer primary key, "
			+ USER_ID + " varchar not null, "
			+ WEIBO_CLASSID + " varchar not null, "
			+ WEIBO_CLASSNAME + " varchar not null, "
			+ WEIBO_USERID + " varchar not null, "
			+ WEIBO_FOLLOW + " varchar not null, "
			+ WEIBO_FANS + " varchar not null, "
			+ WEIBO_PROFILE + " varchar not null, "
			+ WEIBO_SCREENNAME + " varchar not null, "
			+ WEIBO_HEADIMGURL + " varchar not null, "
			+ WEIBO_DESCRIPTION + " varchar not null, "
			+ WEIBO_ISVERIFIED + " varchar not null, "
			+ WEIBO_LOCATION + " varchar not null, "
			+ WEIBO_SYNSTATUS + " varchar not null, "
			+ WEIBO_DELSTATUS + " varchar not null); ";
	
	/**
	 * Fourteen columns in insert order: every column except _id.
	 */
	public static final String[] TB_WEIBODATA = {USER_ID, WEIBO_CLASSID, WEIBO_CLASSNAME, WEIBO_USERID, WEIBO_FOLLOW, WEIBO_FANS, WEIBO_PROFILE,
		WEIBO_SCREENNAME, WEIBO_HEADIMGURL, WEIBO_DESCRIPTION, WEIBO_ISVERIFIED, WEIBO_LOCATION, WEIBO_SYNSTATUS, WEIBO_DELSTATUS};
	/**
	 * Twelve columns: TB_WEIBODATA without weiboSynStatus and weiboDelStatus.
	 */
	public static final String[] TB_WEIBODATA_BASE = {USER_ID, WEIBO_CLASSID, WEIBO_CLASSNAME, WEIBO_USERID, WEIBO_FOLLOW, WEIBO_FANS, WEIBO_PROFILE,
		WEIBO_SCREENNAME, WEIBO_HEADIMGURL, WEIBO_DESCRIPTION, WEIBO_ISVERIFIED, WEIBO_LOCATION};
}
