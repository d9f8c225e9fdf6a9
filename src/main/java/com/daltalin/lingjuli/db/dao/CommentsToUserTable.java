/*
 * Names the comments table and its columns, and holds the create statement and the insert column
 * order that CommentsToUserDao builds its SQL from.
 */
package com.daltalin.lingjuli.db.dao;

public class CommentsToUserTable {
	public static final String TABLE_NAME = "tb_commenttouser";
	/**
	 * Primary key column; the paged query orders by it.
	 */
	public static final String KEY_ID = "_id";
	public static final String WEIBO_USERID = "weibo_userid";// 微博账号
	public static final String WEIBO_ID = "weibo_id";// 话题id
	public static final String WC_ID = "wc_id";// 评论内容id
	public static final String WC_CONTENT = "wc_content";// 评论内容
	public static final String WC_CREATETIME = "wc_createtime";// 评论时间
	public static final String WC_U_ID = "wc_u_id";// 评论人微博id
	public static final String WC_U_NAME = "wc_u_name";// 评论人姓名
	public static final String WC_U_HEADIMG = "wc_u_headimg";// 评论人头像地址
	public static final String WC_U_ISVERIFIED = "wc_u_isverified";// 是否认证用户
	public static final String WC_U_LOCATION = "wc_u_location";// 用户所在地
	public static final String WC_U_DESCRIPTION = "wc_u_description";// 用户描述
	public static final String WC_U_FRCOUNT = "wc_u_friendscount";// 关注数
	public static final String WC_U_STCOUNT = "wc_u_statuscount";// 微博数
	public static final String WC_U_FLCOUNT = "wc_u_followerscount";// 粉丝数
	public static final String WC_U_FA = "wc_u_favouritecount";// 收藏数

	/**
	 * Every column except _id is varchar not null, so counts and flags are stored as text and
	 * compare as text. wc_id has no unique constraint, so inserting the same comment twice gives
	 * two rows.
	 */
	public static final String TB_COMMENTTOUSER_CREATE = "create table "
			+ TABLE_NAME + " (" + KEY_ID + " integer primary key" + ", "
			+ WEIBO_USERID + " varchar not null" + ", " + WEIBO_ID
			+ " varchar not null" + ", " + WC_ID + " varchar not null" + ", "
			+ WC_CONTENT + " varchar not null" + ", " + WC_CREATETIME
			+ " varchar not null" + ", " + WC_U_ID + " varchar not null" + ", "
			+ WC_U_NAME + " varchar not null" + ", " + WC_U_HEADIMG
			+ " varchar not null" + ", " + WC_U_ISVERIFIED
			+ " varchar not null" + ", " + WC_U_LOCATION + " varchar not null"
			+ ", " + WC_U_DESCRIPTION + " varchar not null" + ", "
			+ WC_U_FRCOUNT + " varchar not null" + ", " + WC_U_STCOUNT
			+ " varchar not null" + ", " + WC_U_FLCOUNT + " varchar not null"
			+ ", " + WC_U_FA + " varchar not null" + "); ";

	/**
	 * Insert column order for CommentsToUserDao.add, matching its value arrays position by
	 * position; _id is left out so inserts never supply it. The trailing comma is allowed in Java
	 * array initializers and adds no element.
	 */
	public static final String[] TB_COMMENTTOUSER = { WEIBO_USERID, WEIBO_ID,
			WC_ID, WC_CONTENT, WC_CREATETIME, WC_U_ID, WC_U_NAME, WC_U_HEADIMG,
			WC_U_ISVERIFIED, WC_U_LOCATION, WC_U_DESCRIPTION, WC_U_FRCOUNT,
			WC_U_STCOUNT, WC_U_FLCOUNT, WC_U_FA, };
}
