/*
 * Defines the tb_block blacklist table: its column names, the create statement and the column
 * order used for batch inserts.
 */
package com.daltalin.lingjuli.db.dao;

/**
 * 黑名单数据库
 * 
 */
public class BlockTable {
	public static final String TABLE_NAME = "tb_block";
	// tb_block
	public static final String KEY_ID = "_id";
	public static final String WEIBO_USERID = "weibo_userid";// 微博账号ID
	public static final String WEIBO_TYPEID = "weibo_typeid";// 所属微博所属分组ID

	public static final String B_USERID = "b_userid";// 黑名单账号ID
	public static final String B_USERNAME = "b_username";
	public static final String B_HEADIMG = "b_heanimg";
	public static final String B_ISVERIFIED = "b_isverified";
	public static final String B_LOCATION = "b_location";
	public static final String B_DESCRIPTION = "b_description";
	public final static String B_FRIENDSCOUNT = "b_friendscount";
	public static final String B_STATUSEDCOUNT = "b_statusedcount";
	public static final String B_FOLLOWERSCOUNT = "b_followerscount";
	public static final String B_FAVOURITESCOUNT = "b_favouritescount";

	/**
	 * Every column besides _id is declared not null, so db.insert fails for a row whose bean has a
	 * null field.
	 */
	public static final String TB_BLOCK_CREATE = "create table " + TABLE_NAME + " ("
			+ KEY_ID + " integer primary key, " + WEIBO_USERID + " varchar not null, "
			+ WEIBO_TYPEID + " varchar not null, " + B_USERID + " varchar not null, "
			+ B_USERNAME + " varchar not null, " + B_HEADIMG + " varchar not null, "
			+ B_ISVERIFIED + " varchar not null, " + B_LOCATION + " varchar not null, "
			+ B_DESCRIPTION + " varchar not null, " + B_FRIENDSCOUNT
			+ " varchar not null, " + B_STATUSEDCOUNT + " varchar not null, "
			+ B_FOLLOWERSCOUNT + " varchar not null, " + B_FAVOURITESCOUNT
			+ " varchar not null); ";

	/**
	 * Lists all twelve columns except _id in create order. BlockDao.addBlockBatch builds each
	 * value array in this same order.
	 */
	public static final String[] TB_BLOCK = new String[] { WEIBO_USERID, WEIBO_TYPEID,
			B_USERID, B_USERNAME, B_HEADIMG, B_ISVERIFIED, B_LOCATION, B_DESCRIPTION,
			B_FRIENDSCOUNT, B_STATUSEDCOUNT, B_FOLLOWERSCOUNT, B_FAVOURITESCOUNT };
}
