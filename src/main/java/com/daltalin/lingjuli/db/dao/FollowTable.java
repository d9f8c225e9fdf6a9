/*
 * Names the tb_follow table and its columns, builds its create statement, and lists the insertable
 * columns in the order FollowDao fills them.
 */
package com.daltalin.lingjuli.db.dao;

public class FollowTable {
	public static final String TABLE_NAME = "tb_follow";
	public static final String KEY_ID = "_id";
	public static final String WEIBO_USERID = "weibo_userid";
	public static final String WEIBO_ID = "weibo_id";
	public static final String WF_U_ID = "wf_u_id";
	public static final String WF_U_NAME = "wf_u_name";
	public static final String WF_U_HEADIMG = "wf_u_headimg";
	public static final String WF_U_ISVERIFIED = "wf_u_isverified";
	public static final String WF_U_LOCATION = "wf_u_location";
	public static final String WF_U_DESCRIPTION = "wf_u_description";
	public static final String WF_U_FRCOUNT = "wf_u_friendscount";
	public static final String WF_U_STATUSCOUNT = "wf_u_statuscount";
	public static final String WF_U_FLCOUNT = "wf_u_followerscount";
	public static final String WF_U_FACOUNT = "wf_u_favouritecount";
	public static final String WF_U_STATUS = "wf_u_status";
	public static final String WF_U_ISFRIEND = "wf_u_isfriend";
	
	/**
	 * Every column except _id is text declared not null, so counts such as wf_u_friendscount are
	 * stored as strings and a row with a null field is refused. _id is an integer primary key that
	 * SQLite assigns on insert.
	 */
	public static final String TB_FOLLOW_CREATE = "create table "+TABLE_NAME+" ("+KEY_ID+" integer primary key, "+WEIBO_USERID+" varchar not null, "
	+WEIBO_ID+" varchar not null, "+WF_U_ID+" varchar not null, "+WF_U_NAME+" varchar not null, "+
	WF_U_HEADIMG+" varchar not null, "+WF_U_ISVERIFIED+" varchar not null, "+WF_U_LOCATION+" varchar not null, "+WF_U_DESCRIPTION+" varchar not null, "
	+WF_U_FRCOUNT+" varchar not null, "+WF_U_STATUSCOUNT+" varchar not null, "+WF_U_FLCOUNT+" varchar not null, "
	+WF_U_FACOUNT+" varchar not null, "+WF_U_STATUS+" varchar not null, "+WF_U_ISFRIEND+" varchar not null); ";
	
	/**
	 * The 14 non-key columns, in the order FollowDao.addFollowBatch builds each value array. _id
	 * is left out so that the database assigns it.
	 */
	public static final String[] TB_FOLLOW = {WEIBO_USERID,WEIBO_ID,WF_U_ID,WF_U_NAME,WF_U_HEADIMG,
		WF_U_ISVERIFIED,WF_U_LOCATION,WF_U_DESCRIPTION,WF_U_FRCOUNT,WF_U_STATUSCOUNT,WF_U_FLCOUNT,
		WF_U_FACOUNT,WF_U_STATUS,WF_U_ISFRIEND};
}
