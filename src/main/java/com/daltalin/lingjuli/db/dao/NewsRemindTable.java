/*
 * Names the reminder settings table and its five flag columns, and holds its create statement.
 */
package com.daltalin.lingjuli.db.dao;

public class NewsRemindTable {
	public static final String TABLE_NAME = "tb_newsremind";
	public static final String KEY_ID = "_id";
	public static final String NEWSREMIND_WEIBO = "weibo";
	public static final String NEWSREMIND_COMMENTS = "comments";
	public static final String NEWSREMIND_DM = "dm";
	public static final String NEWSREMIND_MENTIONS = "mentions";
	public static final String NEWSREMIND_FOLLOWERS = "followers";
	
	/**
	 * Each flag is text, not null, with default '1', so a row inserted without a flag still gets
	 * '1'.
	 */
	public static final String TB_NEWSREMIND_CREATE = "create table "+TABLE_NAME+" ("+KEY_ID+" integer primary key, "+NEWSREMIND_WEIBO+" varchar not null DEFAULT '1', "
    +NEWSREMIND_COMMENTS+" varchar not null DEFAULT '1', "+NEWSREMIND_DM+" varchar not null DEFAULT '1', "
    +NEWSREMIND_MENTIONS+" varchar not null DEFAULT '1', "+NEWSREMIND_FOLLOWERS+" varchar not null DEFAULT '1'); ";
	
	/**
	 * Column order for the values array in NewsRemindDao.addNewsRemindInfo.
	 */
	public static final String[] TB_NEWSREMIND = {NEWSREMIND_WEIBO,NEWSREMIND_COMMENTS,NEWSREMIND_DM,NEWSREMIND_MENTIONS,NEWSREMIND_FOLLOWERS};
}
