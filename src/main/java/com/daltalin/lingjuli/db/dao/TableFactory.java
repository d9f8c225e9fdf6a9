/*
 * Holds the schema of the app's local SQLite database as plain lists of strings.
 * getAllTableCreateSql returns one create statement per table, and getAllTableName returns the
 * matching names in the same order. Both take tb_say2 from Say2Table rather than a literal.
 * getWeiboDataTable and getWeiboDataUserId are parallel lists: entry i of the second names the
 * column holding the owning user id in the table at entry i of the first. Every call builds a
 * fresh ArrayList, so a caller can modify the result without affecting later calls.
 */
package com.daltalin.lingjuli.db.dao;

import java.util.ArrayList;
import java.util.List;

public class TableFactory {

	/***
	 * 创建所有的表
	 * @return
	 */
	public static List<String> getAllTableCreateSql(){
		// Fourteen statements are built, in the same order as the names in getAllTableName;
		// statement i creates the table named by entry i there.
		List<String> allTable = new ArrayList<String>();

		// Each tb_newsremind column defaults to '1', so an insert that leaves a column out stores
		// '1' for it instead of failing the not null check.
		allTable.add("create table tb_newsremind (_id integer primary key, weibo varchar not null DEFAULT '1', comments varchar not null DEFAULT '1', dm varchar not null DEFAULT '1', mentions varchar not null DEFAULT '1', followers varchar not null DEFAULT '1'); ");
		
		allTable.add("create table tb_user (_id integer primary key, uid varchar not null, loginName varchar not null, loginPswd varchar not null, nickName varchar not null, age varchar not null, cityId varchar not null, headimg varchar not null, remark varchar not null, sex varchar not null, constellation varchar not null, loginStatus varchar not null); ");
		
		allTable.add("create table tb_weibodata (_id integer primary key, userId varchar not null, weiboclassid varchar not null, weiboclassname varchar not null, weiboUserId varchar not null, weiboFollow varchar not null, weiboFans varchar not null, weiboProfile varchar not null, weiboScreenName varchar not null, weiboHeadImgURL varchar not null, weiboDescription varchar not null, weiboIsverified varchar not null, weiboLocation varchar not null, weiboSynStatus varchar not null, weiboDelStatus varchar not null); ");
		// tb_weibosquare, tb_myfavorites and tb_myweibo are declared with identical column lists,
		// so the same column names and value arrays work on all three. Under SQLite's affinity
		// rules, wFnum and wCnum get numeric affinity because their type name contains "INT". They
		// therefore sort and compare as numbers, while every varchar column compares as text.
		allTable.add("create table tb_weibosquare (_id integer primary key, sUserId varchar not null, sHeadImgHttpUrl varchar not null, sUserName varchar not null, sIsVerified varchar not null, wId varchar not null, wContent varchar not null, wIsImg varchar not null, wImgHttpUrl_s varchar not null, wImgHttpUrl_m varchar not null, wIsLocation varchar not null, wLat varchar not null, wLon varchar not null, wIsVideo varchar not null, wVideoHttpUrl varchar not null, wIsAudio varchar not null, wAdudioHttpUrl varchar not null, wIsForward varchar not null, wfUserName varchar not null, wfContent varchar not null, wfIsImg varchar not null, wfImgHttpUrl_s varchar not null, wfImgHttpUrl_m varchar not null, wfCreateTime varchar not null, wfSrc varchar not null, wfFnum varchar not null, wfCnum varchar not null, wCreateTime varchar not null, wSrc varchar not null, wFnum interger not null, wCnum interger not null, wUserId varchar not null, wIsFavorited varchar not null, wClassId varchar not null, wClassName varchar not null); ");
		allTable.add("create table tb_myfavorites (_id integer primary key, sUserId varchar not null, sHeadImgHttpUrl varchar not null, sUserName varchar not null, sIsVerified varchar not null, wId varchar not null, wContent varchar not null, wIsImg varchar not null, wImgHttpUrl_s varchar not null, wImgHttpUrl_m varchar not null, wIsLocation varchar not null, wLat varchar not null, wLon varchar not null, wIsVideo varchar not null, wVideoHttpUrl varchar not null, wIsAudio varchar not null, wAdudioHttpUrl varchar not null, wIsForward varchar not null, wfUserName varchar not null, wfContent varchar not null, wfIsImg varchar not null, wfImgHttpUrl_s varchar not null, wfImgHttpUrl_m varchar not null, wfCreateTime varchar not null, wfSrc varchar not null, wfFnum varchar not null, wfCnum varchar not null, wCreateTime varchar not null, wSrc varchar not null, wFnum interger not null, wCnum interger not null, wUserId varchar not null, wIsFavorited varchar not null, wClassId varchar not null, wClassName varchar not null); ");
		allTable.add("create table tb_myweibo (_id integer primary key, sUserId varchar not null, sHeadImgHttpUrl varchar not null, sUserName varchar not null, sIsVerified varchar not null, wId varchar not null, wContent varchar not null, wIsImg varchar not null, wImgHttpUrl_s varchar not null, wImgHttpUrl_m varchar not null, wIsLocation varchar not null, wLat varchar not null, wLon varchar not null, wIsVideo varchar not null, wVideoHttpUrl varchar not null, wIsAudio varchar not null, wAdudioHttpUrl varchar not null, wIsForward varchar not null, wfUserName varchar not null, wfContent varchar not null, wfIsImg varchar not null, wfImgHttpUrl_s varchar not null, wfImgHttpUrl_m varchar not null, wfCreateTime varchar not null, wfSrc varchar not null, wfFnum varchar not null, wfCnum varchar not null, wCreateTime varchar not null, wSrc varchar not null, wFnum interger not null, wCnum interger not null, wUserId varchar not null, wIsFavorited varchar not null, wClassId varchar not null, wClassName varchar not null); ");
		
		// tb_location stores only coordinates and an area, while tb_location_my adds address parts
		// and a separately selected area alongside the located one.
		allTable.add("create table tb_location (_id integer primary key, latitude varchar not null, longitude varchar not null, locationAreaId varchar not null, locationAreaName varchar not null); ");
		allTable.add("create table tb_location_my (_id integer primary key, latitude varchar not null, longitude varchar not null, country varchar not null, city varchar not null, street varchar not null, street_number varchar not null, locationAreaId varchar not null, locationAreaName varchar not null, selectAreaId varchar not null, selectAreaName varchar not null); ");
		allTable.add("create table tb_area (_id integer primary key, aid varchar not null, aname varchar not null, alon varchar not null, alat varchar not null, actiyid varchar not null); ");
		
		allTable.add("create table tb_block (_id integer primary key, weibo_userid varchar not null, weibo_typeid varchar not null, b_userid varchar not null, b_username varchar not null, b_heanimg varchar not null, b_isverified varchar not null, b_location varchar not null, b_description varchar not null, b_friendscount varchar not null, b_statusedcount varchar not null, b_followerscount varchar not null, b_favouritescount varchar not null); ");
		allTable.add("create table tb_commenttouser (_id integer primary key, weibo_userid varchar not null, weibo_id varchar not null, wc_id varchar not null, wc_content varchar not null, wc_createtime varchar not null, wc_u_id varchar not null, wc_u_name varchar not null, wc_u_headimg varchar not null, wc_u_isverified varchar not null, wc_u_location varchar not null, wc_u_description varchar not null, wc_u_friendscount varchar not null, wc_u_statuscount varchar not null, wc_u_followerscount varchar not null, wc_u_favouritecount varchar not null); ");
		// tb_ff and tb_follow share the same columns, including the weibo_userid owner column that
		// getWeiboDataUserId pairs with them.
		allTable.add("create table tb_ff (_id integer primary key, weibo_userid varchar not null, weibo_id varchar not null, wf_u_id varchar not null, wf_u_name varchar not null, wf_u_headimg varchar not null, wf_u_isverified varchar not null, wf_u_location varchar not null, wf_u_description varchar not null, wf_u_friendscount varchar not null, wf_u_statuscount varchar not null, wf_u_followerscount varchar not null, wf_u_favouritecount varchar not null, wf_u_status varchar not null, wf_u_isfriend varchar not null); ");
		allTable.add("create table tb_follow (_id integer primary key, weibo_userid varchar not null, weibo_id varchar not null, wf_u_id varchar not null, wf_u_name varchar not null, wf_u_headimg varchar not null, wf_u_isverified varchar not null, wf_u_location varchar not null, wf_u_description varchar not null, wf_u_friendscount varchar not null, wf_u_statuscount varchar not null, wf_u_followerscount varchar not null, wf_u_favouritecount varchar not null, wf_u_status varchar not null, wf_u_isfriend varchar not null); ");
		
		// tb_say2 is created from Say2Table.TB_SAY2_CREATE, so that class alone defines its
		// columns. Its name is added at the same position in getAllTableName.
		allTable.add(Say2Table.TB_SAY2_CREATE);
		
		return allTable;
	}

	/***
	 * 获取所有表的名字
	 * @return
	 */
	public static List<String> getAllTableName(){
		// Keep this list aligned with getAllTableCreateSql: a table added to one list needs its
		// entry at the same position in the other.
		List<String> allTable = new ArrayList<String>();

		allTable.add("tb_newsremind");
		
		allTable.add("tb_user");
		
		allTable.add("tb_weibodata");
		allTable.add("tb_weibosquare");
		allTable.add("tb_myfavorites");
		allTable.add("tb_myweibo");
		
		allTable.add("tb_location");
		allTable.add("tb_location_my");
		allTable.add("tb_area");
		
		allTable.add("tb_block");
		allTable.add("tb_commenttouser");
		allTable.add("tb_ff");
		allTable.add("tb_follow");
		
		allTable.add(Say2Table.TABLE_NAME);
		
		return allTable;
	}
	
	/***
	 * 获取的是Weibo信息的表的信息
	 * @return
	 */
	public static List<String> getWeiboDataTable(){
		// Only these seven tables are returned; the user, location, area, news-reminder and
		// tb_say2 tables are not part of this set.
		List<String> weibotable = new ArrayList<String>();
		weibotable.add("tb_weibosquare");
		weibotable.add("tb_myfavorites");
		weibotable.add("tb_myweibo");
		
		weibotable.add("tb_commenttouser");
		weibotable.add("tb_follow");
		weibotable.add("tb_ff");
		weibotable.add("tb_block");
		
		return weibotable;
	}
	
	/***
	 * 获取的是用户的id
	 * @return
	 */
	public static List<String> getWeiboDataUserId(){
		// The list is read by position against getWeiboDataTable. For example, index 0 pairs
		// tb_weibosquare with wUserId, and index 3 pairs tb_commenttouser with weibo_userid. The
		// repeated names are intentional, because several tables use the same owner column.
		List<String> weiboid = new ArrayList<String>();
		// These three entries match tb_weibosquare, tb_myfavorites and tb_myweibo, whose create
		// statements hold the owner in wUserId.
		weiboid.add("wUserId");
		weiboid.add("wUserId");
		weiboid.add("wUserId");
		
		// These four entries match tb_commenttouser, tb_follow, tb_ff and tb_block, in that order;
		// each of those tables stores the owner in weibo_userid.
		weiboid.add("weibo_userid");
		weiboid.add("weibo_userid");
		weiboid.add("weibo_userid");
		weiboid.add("weibo_userid");
		
		return weiboid;
	}
}
