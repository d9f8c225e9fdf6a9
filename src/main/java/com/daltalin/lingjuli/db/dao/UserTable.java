/*
 * Names the tb_user columns and holds the SQL that creates the table, plus two column lists that
 * UserDao passes alongside value arrays for insert and update. Because every query in UserDao is
 * built from these constants, renaming a column here changes all of them.
 */
package com.daltalin.lingjuli.db.dao;

public class UserTable {
	public static final String TABLE_NAME = "tb_user";
	/**
	 * _id is an integer primary key, which SQLite fills in itself, so neither column list includes
	 * it.
	 */
	public static final String KEY_ID = "_id";
	public static final String USER_ID = "uid";
	public static final String USER_LOGINNAME = "loginName";
	public static final String USER_LOGINPSWD = "loginPswd";
	public static final String USER_NICKNAME = "nickName";
	public static final String USER_AGE = "age";
	public static final String USER_CITYID = "cityId";
	public static final String USER_HEADIMG = "headimg";
	public static final String USER_REMARK = "remark";
	public static final String USER_SEX = "sex";
	public static final String USER_CONSTELLATION = "constellation";
	public static final String USER_LOGINSTATUS = "loginStatus";
	
	/**
	 * Every column other than _id is varchar not null, so SQLite rejects a row with any missing
	 * value.
	 */
	public static final String TB_USER_CREATE = "create table " + TABLE_NAME + " ("
			+ KEY_ID + " integer primary key, "
			+ USER_ID + " varchar not null, "
			+ USER_LOGINNAME + " varchar not null, "
			+ USER_LOGINPSWD + " varchar not null, "
			+ USER_NICKNAME + " varchar not null, "
			+ USER_AGE + " varchar not null, "
			+ USER_CITYID + " varchar not null, "
			+ USER_HEADIMG + " varchar not null, "
			+ USER_REMARK + " varchar not null, "
			+ USER_SEX + " varchar not null, "
			+ USER_CONSTELLATION + " varchar not null, "
			+ USER_LOGINSTATUS + " varchar not null); ";
	
	/**
	 * Eleven columns in insert order. The value array given to addUserInfo must line up with them
	 * one for one.
	 */
	public static final String[] TB_USER = {USER_ID, USER_LOGINNAME, USER_LOGINPSWD, USER_NICKNAME, USER_AGE, USER_CITYID, USER_HEADIMG, USER_REMARK, USER_SEX, USER_CONSTELLATION, USER_LOGINSTATUS};
	/**
	 * The six profile columns that updateUserInfo overwrites. Identity, password, city and login
	 * status are left out.
	 */
	public static final String[] TB_USERINFO = {USER_NICKNAME, USER_AGE, USER_HEADIMG, USER_REMARK, USER_SEX, USER_CONSTELLATION};
}
