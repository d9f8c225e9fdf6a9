/*
 * Maps Say2Bean objects to and from rows of the tb_say2 table through a DdTools helper: batch
 * insert, filtered and paged reads, lookup by say2_id, the newest id per area, delete, and count
 * updates. Each method calls db.open() before touching the table. Reads walk the cursor and copy
 * every column, looked up by name, into a new Say2Bean. When no rows match, the read methods
 * return null rather than an empty list. Every caller-supplied string placed in a WHERE clause is
 * first quoted with DatabaseUtils.sqlEscapeString, so values such as "a'b" become one SQL string
 * literal.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.Say2Bean;

import java.util.ArrayList;
import java.util.List;

public class Say2Dao {
	/**
	 * One DdTools per DAO instance, created in the constructor and opened at the start of each
	 * method below.
	 */
	private DdTools db = null;
	public Say2Dao(Context context) {
		if (db == null) {
			db = new DdTools(context);
		}
	}
	
	/***
	 * 保存咻咻的数据
	 * @param say2s
	 */
	public void addWeiboSay2Info(List<Say2Bean> say2s){
		db.open();
		String [] val = null;
		List<String[]> vals = new ArrayList<String[]>();
		for (int i = 0; i < say2s.size(); i++) {
			// The values must follow the order of Say2Table.TB_SAY2 (id, class, area id, user id
			// ... create time), because the same column array is passed to insertBatch. Moving one
			// getter shifts its value into another column. A null say2s fails at say2s.size()
			// before anything is built.
			val = new String [] {say2s.get(i).getSay2_id(),say2s.get(i).getSay2_class(),say2s.get(i).getSay2_areaid(),say2s.get(i).getSay2_userid(),say2s.get(i).getSay2_username(),say2s.get(i).getSay2_usersex(),say2s.get(i).getSay2_userheadimg(),say2s.get(i).getSay2_content(),say2s.get(i).getSay2_islocation(),say2s.get(i).getSay2_lat(),say2s.get(i).getSay2_lon(),say2s.get(i).getSay2_isimg(),say2s.get(i).getSay2_img(),say2s.get(i).getSay2_isvideo(),say2s.get(i).getSay2_video(),say2s.get(i).getSay2_isaudio(),say2s.get(i).getSay2_audio(),say2s.get(i).getSay2_commentcount(),say2s.get(i).getSay2_sharecount(),say2s.get(i).getSay2_iscomment(),say2s.get(i).getSay2_firstcommentname(),say2s.get(i).getSay2_firstcommentcontent(),say2s.get(i).getSay2_createtime()};
			vals.add(val);
		}
		db.insertBatch(Say2Table.TB_SAY2, vals, Say2Table.TABLE_NAME);
		db.close();
	}
	
	/***
	 * 读取数据库里面的数据
	 * @param areaId
	 * @param classId
	 * @param start
	 * @param count
	 * @return
	 */
	public List<Say2Bean> getWeiboSay2(String areaId,String classId,String start,String count){
		List<Say2Bean> say2s = null;
		db.open();
		// "where (1=1)" is always true, so each optional filter below can be appended as " and
		// ..." without tracking whether it is the first condition.
		StringBuffer sql = new StringBuffer("select * from "+Say2Table.TABLE_NAME+" where (1=1)");
		if (areaId!=null && !areaId.equals("")) {
			sql.append(" and say2_areaid="+DatabaseUtils.sqlEscapeString(areaId) );
		}
		// A classId of "0" is treated like null or empty: no class filter is added, and rows of
		// every class are returned.
		if (classId!=null && !classId.equals("") && !classId.equals("0")) {
			sql.append(" and say2_class="+DatabaseUtils.sqlEscapeString(classId) );
		}
		sql.append(" order by say2_createtime desc");
		if (start!=null && !start.equals("") && count!=null && !count.equals("")) {
			// start is a page number, not a row offset; the offset is start*count. For example,
			// start "2" and count "10" give "limit 20,10", which is rows 21 to 30 in newest-first
			// order. Both values must parse as int, or Integer.parseInt throws
			// NumberFormatException. If either is null or empty, no limit is added and every
			// matching row is returned.
			sql.append(" limit "+Integer.parseInt(start) * Integer.parseInt(count)+','+Integer.parseInt(count));
		}
		System.out.println(sql.toString());
		Cursor cursor = db.querys(sql.toString(),null);
		// With zero rows, say2s stays null, so callers must check for null rather than for an
		// empty list.
		if(cursor.getCount() > 0){
			say2s = new ArrayList<Say2Bean>();
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
				Say2Bean say2 = new Say2Bean();
				// Columns are found by name with getColumnIndex, so the order of columns produced
				// by "select *" does not matter.
				say2.setSay2_id(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ID)));
				say2.setSay2_class(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CLASS)));
				say2.setSay2_areaid(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_AREAID)));
				say2.setSay2_userid(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERID)));
				say2.setSay2_username(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERNAME)));
				say2.setSay2_usersex(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERSEX)));
				say2.setSay2_userheadimg(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERHEADIMG)));
				say2.setSay2_content(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CONTENT)));
				say2.setSay2_islocation(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISLOCATION)));
				say2.setSay2_lat(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_LAT)));
				say2.setSay2_lon(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_LON)));
				say2.setSay2_isimg(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISIMG)));
				say2.setSay2_img(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_IMG)));
				say2.setSay2_isvideo(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISVIDEO)));
				say2.setSay2_video(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_VIDEO)));
				say2.setSay2_isaudio(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISAUDIO)));
				say2.setSay2_audio(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_AUDIO)));
				say2.setSay2_commentcount(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_COMMENTCOUNT)));
				say2.setSay2_sharecount(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_SHARECOUNT)));
				say2.setSay2_iscomment(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISCOMMENT)));
				say2.setSay2_firstcommentname(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_FIRSTCOMMENTNAME)));
				say2.setSay2_firstcommentcontent(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_FIRSTCOMMENTCONTENT)));
				say2.setSay2_createtime(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CREATETIME)));
				say2s.add(say2);
			}
		}
		cursor.close();
		return say2s;
	}
	
	/**
	 * 根据say2_id相关的信息
	 * @param say2_id
	 * @return
	 */
	public List<Say2Bean> getWeiboSay2Info(String say2_id){
		List<Say2Bean> say2s = null;
		db.open();
		// The result is a list because say2_id has no unique constraint in
		// Say2Table.TB_SAY2_CREATE. If the same id was inserted twice, both rows come back here.
		Cursor cursor = db.query(Say2Table.TABLE_NAME,Say2Table.SAY2_ID+"="+DatabaseUtils.sqlEscapeString(say2_id));
		if(cursor.getCount() > 0){
			say2s = new ArrayList<Say2Bean>();
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
				Say2Bean say2 = new Say2Bean();
				say2.setSay2_id(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ID)));
				say2.setSay2_class(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CLASS)));
				say2.setSay2_areaid(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_AREAID)));
				say2.setSay2_userid(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERID)));
				say2.setSay2_username(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERNAME)));
				say2.setSay2_usersex(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERSEX)));
				say2.setSay2_userheadimg(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_USERHEADIMG)));
				say2.setSay2_content(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CONTENT)));
				say2.setSay2_islocation(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISLOCATION)));
				say2.setSay2_lat(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_LAT)));
				say2.setSay2_lon(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_LON)));
				say2.setSay2_isimg(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISIMG)));
				say2.setSay2_img(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_IMG)));
				say2.setSay2_isvideo(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISVIDEO)));
				say2.setSay2_video(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_VIDEO)));
				say2.setSay2_isaudio(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISAUDIO)));
				say2.setSay2_audio(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_AUDIO)));
				say2.setSay2_commentcount(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_COMMENTCOUNT)));
				say2.setSay2_sharecount(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_SHARECOUNT)));
				say2.setSay2_iscomment(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ISCOMMENT)));
				say2.setSay2_firstcommentname(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_FIRSTCOMMENTNAME)));
				say2.setSay2_firstcommentcontent(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_FIRSTCOMMENTCONTENT)));
				say2.setSay2_createtime(cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_CREATETIME)));
				say2s.add(say2);
			}
		}
		cursor.close();
		db.close();
		return say2s;
	}
	
	/**
	 * 获取该区域本地保存的最新一条信息的say2_id
	 * @param areaId
	 * @return
	 */
	public String getSay2InfoSinceId(String areaId){
		db.open();
		// "0" is the value returned when the area has no saved rows.
		String say2_id = "0";
		// say2_createtime is a varchar column, so "newest" means the greatest value in text order.
		// Creation times must therefore sort correctly as strings for this to pick the latest row.
		String sql = "select say2_id from "+ Say2Table.TABLE_NAME +" where "+Say2Table.SAY2_AREAID+"="+DatabaseUtils.sqlEscapeString(areaId)+" order by say2_createtime desc limit 1";
		Cursor cursor = db.querys(sql, null);
		// On a fresh cursor, moveToNext moves to the first row; it returns false when the query
		// found nothing, which leaves the "0" default.
		if(cursor.moveToNext()){
			say2_id = cursor.getString(cursor.getColumnIndex(Say2Table.SAY2_ID));
		}
		cursor.close();
		return say2_id;
	}
	
	/***
	 * 删除say2的某一条信息
	 * @param say2_id
	 * @return
	 */
	public boolean deleteWeiboSay2Info(String say2_id){
		db.open();
		// The where clause matches every row carrying this say2_id, so duplicate rows with that id
		// are all targeted.
		boolean isdelete = db.delete(Say2Table.TABLE_NAME, Say2Table.SAY2_ID+"="+DatabaseUtils.sqlEscapeString(say2_id));
		db.close();
		return isdelete;
	}
	
	/**
	 * 更新信息
	 * @param type
	 * @param counts
	 * @param say2_id
	 */
	public boolean updateWeiboSay2Info(String type,String [] counts,String say2_id){
		db.open();
		String [] column = null;
		// When type is "0", only the share count is updated and counts needs one value. For any
		// other type, counts must hold the share count first and then the comment count, in the
		// order of the columns.
		if (type.equals("0")) {
			column = new String[]{Say2Table.SAY2_SHARECOUNT};
		}else {
			column = new String[]{Say2Table.SAY2_SHARECOUNT,Say2Table.SAY2_COMMENTCOUNT};
		}
		// Like the delete above, the condition matches every row with the given say2_id, and each
		// of them receives the same counts.
		boolean result = db.update(column, counts, Say2Table.TABLE_NAME, Say2Table.SAY2_ID+"="+DatabaseUtils.sqlEscapeString(say2_id));
		db.close();
		return result;
	}
}
