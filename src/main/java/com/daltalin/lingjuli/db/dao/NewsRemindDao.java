/*
 * Reads, seeds and changes the message-reminder settings kept in tb_newsremind, five text flags
 * per row, through a DdTools helper opened and closed by each method. addNewsRemindInfo seeds a
 * row with every flag set to "1". updateNewsRemindInfo changes one flag by column name, and the
 * count method reports how many rows exist.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.NewsRemindBean;

import java.util.ArrayList;
import java.util.List;

public class NewsRemindDao {
	private DdTools db = null;
	
	public NewsRemindDao(Context context){
		if(db == null)
			db = new DdTools(context);
	}
	
	/**
	 * 查询微博消息提醒设置
	 * @return
	 */
	public List<NewsRemindBean> getNewsRemindInfo(){
		List<NewsRemindBean> newsRemindBeans = null;
		db.open();
		Cursor cursor = db.querys(NewsRemindTable.TABLE_NAME,null,null);
		// The list is created before reading, so no rows gives an empty list, unlike the list
		// lookups in FollowDao and LocationDao, which return null.
		newsRemindBeans = new ArrayList<NewsRemindBean>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			NewsRemindBean newsRemindBean = new NewsRemindBean();
			newsRemindBean.setWeibo(cursor.getString(cursor.getColumnIndex(NewsRemindTable.NEWSREMIND_WEIBO)));
			newsRemindBean.setComments(cursor.getString(cursor.getColumnIndex(NewsRemindTable.NEWSREMIND_COMMENTS)));
			newsRemindBean.setDm(cursor.getString(cursor.getColumnIndex(NewsRemindTable.NEWSREMIND_DM)));
			newsRemindBean.setMentions(cursor.getString(cursor.getColumnIndex(NewsRemindTable.NEWSREMIND_MENTIONS)));
			newsRemindBean.setFollowers(cursor.getString(cursor.getColumnIndex(NewsRemindTable.NEWSREMIND_FOLLOWERS)));
	        newsRemindBeans.add(newsRemindBean);
	        cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return newsRemindBeans;
	}
	
	/**
	 * 添加微博消息提醒设置
	 * @return
	 */
	public boolean addNewsRemindInfo(){
		boolean flag = false;
		db.open();
		// Five "1" values in TB_NEWSREMIND order, the same as the column defaults.
		String []val = {"1","1","1","1","1"};
		if(db.insert(NewsRemindTable.TB_NEWSREMIND, val, NewsRemindTable.TABLE_NAME) > 0)
			flag = true;
		db.close();
		return flag;
	}
	
	/**
	 * 看有几条微博消息提醒设置
	 * @return
	 */
	public String getNewsRemindInfoCount(){
    	String count = "0";
    	db.open();
    	String sql = "select count(*) as NUM from "+NewsRemindTable.TABLE_NAME;
		Cursor cursor = db.querys(sql,null);
		if(cursor.moveToNext()){
			count = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * 更改微博消息提醒设置
	 * @param key
	 * @param val
	 */
	public void updateNewsRemindInfo(String key,String val){
		db.open();
		// key must be one of NewsRemindTable's flag column names, such as NEWSREMIND_DM. No row
		// condition is passed.
		db.update(key,val,NewsRemindTable.TABLE_NAME,null);
		db.close();
	}
	
	/**
	 * 没有用户和绑定时初始化数据库
	 */
	public void initDdNotHaveUserAndBinding(){
		db.open();
		// Delegates to the helper's method of the same name, wrapped in open and close.
		db.initDdNotHaveUserAndBinding();
		db.close();
	}
}
