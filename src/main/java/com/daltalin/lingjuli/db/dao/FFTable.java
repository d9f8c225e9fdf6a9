/*
 * Names the user-entry table and its columns, and holds the create statement and the insert column
 * order that FFDao builds its SQL from.
 */
package com.daltalin.lingjuli.db.dao;

public class FFTable {
	public static final String TABLE_NAME = "tb_ff";
	public static final String KEY_ID = "_id";
	public static final String WEIBO_USERID = "weibo_userid";// 微博账号
	public static final String WEIBO_ID = "weibo_id";// 话题id
	public static final String WF_U_ID = "wf_u_id";// 用户微博id
	public static final String WF_U_NAME = "wf_u_name";// 用户姓名
	public static final String WF_U_HEADIMG = "wf_u_headimg";// 用户头像地址
	public static final String WF_U_ISVERIFIED = "wf_u_isverified";// 是否认证用户
	public static final String WF_U_LOCATION = "wf_u_location";// 用户所在地
	public static final String WF_U_DESCRIPTION = "wf_u_description";// 用户描述
	public static final String WF_U_FRCOUNT = "wf_u_friendscount";// 关注数
	public static final String WF_U_STATUSCOUNT = "wf_u_statuscount";// 微博数
	public static final String WF_U_FLCOUNT = "wf_u_followerscount";// 粉丝数
	public static final String WF_U_FACOUNT = "wf_u_favouritecount";// 收藏数
	public static final String WF_U_STATUS = "wf_u_status";// 状态
	/**
	 * The flag that FFDao filters lists and counts by and rewrites through updateIsFriend.
	 */
	public static final String WF_U_ISFRIEND = "wf_u_isfriend";// 粉丝或关注标识
	/**
	 * Every column except _id is varchar not null, so counts and flags compare as text; no unique
	 * constraint covers the account, weibo_id and user triple, so repeated inserts add duplicate
	 * rows.
	 */
	public static final String TB_FF_CREATE = "create table " + TABLE_NAME
			+ " (" + KEY_ID + " integer primary key" + ", " + WEIBO_USERID
			+ " varchar not null" + ", " + WEIBO_ID + " varchar not null"
			+ ", " + WF_U_ID + " varchar not null" + ", " + WF_U_NAME
			+ " varchar not null" + ", " + WF_U_HEADIMG + " varchar not null"
			+ ", " + WF_U_ISVERIFIED + " varchar not null" + ", "
			+ WF_U_LOCATION + " varchar not null" + ", " + WF_U_DESCRIPTION
			+ " varchar not null" + ", " + WF_U_FRCOUNT + " varchar not null"
			+ ", " + WF_U_STATUSCOUNT + " varchar not null" + ", "
			+ WF_U_FLCOUNT + " varchar not null" + ", " + WF_U_FACOUNT
			+ " varchar not null" + ", " + WF_U_STATUS + " varchar not null"
			+ ", " + WF_U_ISFRIEND + " varchar not null" + "); ";

	/**
	 * Insert column order for addFFBatch, matching its value arrays position by position; _id is
	 * left out so inserts never supply it.
	 */
	public static final String[] TB_FF = { WEIBO_USERID, WEIBO_ID, WF_U_ID,
			WF_U_NAME, WF_U_HEADIMG, WF_U_ISVERIFIED, WF_U_LOCATION,
			WF_U_DESCRIPTION, WF_U_FRCOUNT, WF_U_STATUSCOUNT, WF_U_FLCOUNT,
			WF_U_FACOUNT, WF_U_STATUS, WF_U_ISFRIEND, };
}
