/*
 * Stores and reads followed and follower user records in the tb_follow table through a DdTools
 * helper that each method opens at its start and closes before returning. The batch insert turns
 * each FFBean into a string array in FollowTable.TB_FOLLOW column order. Both lookups map cursor
 * rows back to FFBean by the same column names. Text arguments reach the SQL through sqlValue,
 * which quotes them, while the search term in the paged query is quoted by doubling its
 * apostrophes. Lookups return null, not an empty list, when no row matches.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.FFBean;

import java.util.ArrayList;
import java.util.List;

public class FollowDao {
	/**
	 * One helper per DAO instance, shared by every method. The constructor always creates it
	 * because the field starts as null.
	 */
	private DdTools db = null;
	
	public FollowDao(Context context){
		if(db == null)
			db = new DdTools(context);
	}
	
	/**
	 * 关注/粉丝用户（批量添加）
	 * @param ffBeans
	 */
	public void addFollowBatch(List<FFBean> ffBeans){
		db.open();
		List<String []> val = new ArrayList<String []>();
		for(int i=0;i<ffBeans.size();i++){
			// Values must follow FollowTable.TB_FOLLOW order exactly, because insertBatch is given
			// that column list next to these arrays. Adding a column means changing both the list
			// and this array.
			String []ffBean = {ffBeans.get(i).getWeibo_userid(),ffBeans.get(i).getWeibo_id(),
					ffBeans.get(i).getWf_u_id(),ffBeans.get(i).getWf_u_name(),
					ffBeans.get(i).getWf_u_headimg(),ffBeans.get(i).getWf_u_isverified(),
					ffBeans.get(i).getWf_u_location(),ffBeans.get(i).getWf_u_description(),
					ffBeans.get(i).getWf_u_friendscount(),ffBeans.get(i).getWf_u_statuscount(),
					ffBeans.get(i).getWf_u_followerscount(),ffBeans.get(i).getWf_u_favouritecount(),
					ffBeans.get(i).getWf_u_status(),ffBeans.get(i).getWf_u_isfriend()};
			val.add(ffBean);
		}
		db.insertBatch(FollowTable.TB_FOLLOW, val, FollowTable.TABLE_NAME);
		db.close();
	}
	
	/**
	 * 获取分页的粉丝/关注用户的信息
	 * @param queryWeiboClassId
	 * @param queryString
	 * @param pageStart
	 * @param pageCount
	 * @return
	 */
	public List<FFBean> getFFInfo(String queryWeiboClassId,String queryString, String pageStart, String pageCount){
		List<FFBean> ffBeans = null;
		db.open();
		StringBuffer sql = new StringBuffer("select * from tb_follow where (1=1)");
		// A null class id or the id "0" both mean no weibo_id filter, so rows for every weibo_id
		// are included.
		if(queryWeiboClassId != null && !queryWeiboClassId.equals("0"))
			sql.append(" and weibo_id="+sqlValue(queryWeiboClassId));
		// A null search term skips the name filter. Otherwise the term may match anywhere in
		// wf_u_name, and each apostrophe is doubled, so it's becomes it''s inside the quoted LIKE
		// pattern.
		if(queryString != null)
			sql.append(" and wf_u_name like '%"+queryString.replace("'", "''")+"%'");
		// Ordering by _id gives paging a fixed sequence to walk.
		sql.append(" order by _id asc");
		// pageStart is a zero-based page index, not a row offset: pageStart "2" with pageCount
		// "10" gives "limit 20,10", which is rows 21 to 30. Paging applies only when both are
		// given, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
		if(pageStart != null && pageCount != null)
			sql.append(" limit "+Integer.parseInt(pageStart)*Integer.parseInt(pageCount)+","+pageCount);
		System.out.println(sql);
		Cursor cursor = db.querys(sql.toString(),null);
		// With no rows the list stays null, so callers must check for null rather than for an
		// empty list.
		if(cursor.getCount() > 0){
			ffBeans = new ArrayList<FFBean>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				FFBean ffBean = new FFBean();
				ffBean.setWeibo_userid(cursor.getString(cursor.getColumnIndex(FollowTable.WEIBO_USERID)));
				ffBean.setWeibo_id(cursor.getString(cursor.getColumnIndex(FollowTable.WEIBO_ID)));
		        ffBean.setWf_u_id(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ID)));
		        ffBean.setWf_u_name(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_NAME)));
		        ffBean.setWf_u_headimg(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_HEADIMG)));
		        ffBean.setWf_u_isverified(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ISVERIFIED)));
		        ffBean.setWf_u_location(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_LOCATION)));
		        ffBean.setWf_u_description(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_DESCRIPTION)));
		        ffBean.setWf_u_friendscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FRCOUNT)));
		        ffBean.setWf_u_statuscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_STATUSCOUNT)));
		        ffBean.setWf_u_followerscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FLCOUNT)));
		        ffBean.setWf_u_favouritecount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FACOUNT)));
		        ffBean.setWf_u_status(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_STATUS)));
		        ffBean.setWf_u_isfriend(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ISFRIEND)));
		        ffBeans.add(ffBean);
		        cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return ffBeans;
	}
	
	/**
	 * 根据微博用户ID和粉丝/关注用户ID，来获取信息
	 * @return
	 */
	public List<FFBean> getFFInfo(String weiboUserId,String fUserId){
		List<FFBean> ffBeans = null;
		db.open();
		// Matches on account user and followed user but not on weibo_id, so several rows can come
		// back if the pair is stored under more than one weibo_id. A null argument becomes NULL,
		// and a comparison with NULL is never true, so nothing is found.
		Cursor cursor = db.query(FollowTable.TABLE_NAME, "weibo_userid="+sqlValue(weiboUserId)+" and wf_u_id="+sqlValue(fUserId));
		if(cursor.getCount() > 0){
			ffBeans = new ArrayList<FFBean>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				FFBean ffBean = new FFBean();
				ffBean.setWeibo_userid(cursor.getString(cursor.getColumnIndex(FollowTable.WEIBO_USERID)));
				ffBean.setWeibo_id(cursor.getString(cursor.getColumnIndex(FollowTable.WEIBO_ID)));
		        ffBean.setWf_u_id(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ID)));
		        ffBean.setWf_u_name(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_NAME)));
		        ffBean.setWf_u_headimg(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_HEADIMG)));
		        ffBean.setWf_u_isverified(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ISVERIFIED)));
		        ffBean.setWf_u_location(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_LOCATION)));
		        ffBean.setWf_u_description(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_DESCRIPTION)));
		        ffBean.setWf_u_friendscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FRCOUNT)));
		        ffBean.setWf_u_statuscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_STATUSCOUNT)));
		        ffBean.setWf_u_followerscount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FLCOUNT)));
		        ffBean.setWf_u_favouritecount(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_FACOUNT)));
		        ffBean.setWf_u_status(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_STATUS)));
		        ffBean.setWf_u_isfriend(cursor.getString(cursor.getColumnIndex(FollowTable.WF_U_ISFRIEND)));
		        ffBeans.add(ffBean);
		        cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return ffBeans;
	}
	
	/**
	 * 删除粉丝/关注用户信息
	 * @return
	 */
	public boolean delete(String weiboUserId,String weiboId, String fUserId){
		boolean flag = false;
		db.open();
		// All three keys must match for a row to be removed. The result is whatever DdTools.delete
		// reports.
		flag = db.delete(FollowTable.TABLE_NAME, "weibo_userid="+sqlValue(weiboUserId)+" and weibo_id="+sqlValue(weiboId)+" and wf_u_id="+ sqlValue(fUserId));
		db.close();
		return flag;
	}
	
	/**
	 * 获取关注的人的总数
	 * @return
	 */
	public String getMyFollowCount(){
    	String myFollowCount = "0";
    	db.open();
    	// Counts every row in tb_follow across all accounts and returns the number as text. If the
    	// cursor has no row, "0" is kept.
    	String sql = "select count(*) as NUM from "+FollowTable.TABLE_NAME;
		Cursor cursor = db.querys(sql,null);
		if(cursor.moveToNext()){
			myFollowCount = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return myFollowCount;
	}
	
	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so a'b becomes 'a''b'. Null
	 * becomes the bare keyword NULL.
	 */
	private static String sqlValue(String value){
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}
	
}
