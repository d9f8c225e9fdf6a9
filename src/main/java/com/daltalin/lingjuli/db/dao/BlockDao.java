/*
 * Stores and reads blacklist entries in tb_block as BlockBean objects, using DdTools for all
 * database access. Each public method opens the database, runs one insert, query, count or delete,
 * then closes it, so the methods can be called in any order. Inserts go through a single
 * insertBatch transaction, with values ordered to match BlockTable.TB_BLOCK. The two query methods
 * build SQL with bound arguments and copy every non-key column back into beans.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.BlockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单数据库操作
 * 
 */
public class BlockDao {

	private DdTools db = null;

	public BlockDao(Context context) {
		if (db == null)
			db = new DdTools(context);
	}

	/**
	 * 增加多条黑名单
	 * 
	 * @param blockBeans
	 */
	public void addBlockBatch(List<BlockBean> blockBeans) {
		db.open();
		List<String[]> val = new ArrayList<String[]>();
		for (int i = 0; i < blockBeans.size(); i++) {
			// Array order must match BlockTable.TB_BLOCK, since insertBatch pairs values with
			// columns by position.
			String[] blockBean = new String[] {
					blockBeans.get(i).getWeibo_userid(),
					blockBeans.get(i).getWeibo_typeid(),
					blockBeans.get(i).getB_userid(),
					blockBeans.get(i).getB_username(),
					blockBeans.get(i).getB_heanimg(),
					blockBeans.get(i).getB_isverified(),
					blockBeans.get(i).getB_location(),
					blockBeans.get(i).getB_description(),
					blockBeans.get(i).getB_friendscount(),
					blockBeans.get(i).getB_statusedcount(),
					blockBeans.get(i).getB_followerscount(),
					blockBeans.get(i).getB_favouritescount() };
			val.add(blockBean);
		}
		db.insertBatch(BlockTable.TB_BLOCK, val, BlockTable.TABLE_NAME);
		db.close();
	}

	/**
	 * 获取黑名单记录
	 * 
	 * @param queryWeiboClassId
	 *            分组ID
	 * @param queryString
	 *            查询关键词
	 * @param pageStart
	 *            查询页数
	 * @param pageCount
	 *            查询数量
	 */
	public List<BlockBean> getBlock(String queryWeiboClassId, String queryString,
			String pageStart, String pageCount) {
		List<BlockBean> blockBeans = null;
		db.open();

		// 拼接查询语句
		StringBuffer sql = new StringBuffer("select * from "
				+ BlockTable.TABLE_NAME + " where (1=1)");
		List<String> args = new ArrayList<String>();
		// A null group id or "0" applies no group filter, so entries from all groups are returned.
		if (queryWeiboClassId != null && !queryWeiboClassId.equals("0")) {
			sql.append(" and " + BlockTable.WEIBO_TYPEID + "=?");
			args.add(queryWeiboClassId);
		}
		if (queryString != null) {
			sql.append(" and " + BlockTable.B_USERNAME + " like ?");
			// The keyword is bound as a parameter and wrapped in % so it matches anywhere in the
			// user name.
			args.add("%" + queryString + "%");
		}
		sql.append(" order by " + BlockTable.KEY_ID + " asc");
		if (pageStart != null && pageCount != null) {
			// pageStart is a page index, not a row offset. For example, pageStart "2" with
			// pageCount "10" gives limit 20,10, which is rows 21 to 30. Non-numeric text makes
			// Integer.parseInt throw NumberFormatException.
			sql.append(" limit " + Integer.parseInt(pageStart)
					* Integer.parseInt(pageCount) + "," + pageCount);
		}

		System.out.println("sql:" + sql.toString());
		Cursor cursor = db.querys(sql.toString(), args.toArray(new String[args.size()]));
		// Returns null, not an empty list, when no row matches.
		if (cursor.getCount() > 0) {
			blockBeans = new ArrayList<BlockBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BlockBean blockBean = new BlockBean();
				blockBean.setWeibo_userid(cursor.getString(cursor
						.getColumnIndex(BlockTable.WEIBO_USERID)));
				blockBean.setWeibo_typeid(cursor.getString(cursor
						.getColumnIndex(BlockTable.WEIBO_TYPEID)));
				blockBean.setB_userid(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_USERID)));
				blockBean.setB_username(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_USERNAME)));
				blockBean.setB_heanimg(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_HEADIMG)));
				blockBean.setB_isverified(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_ISVERIFIED)));
				blockBean.setB_location(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_LOCATION)));
				blockBean.setB_description(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_DESCRIPTION)));
				blockBean.setB_friendscount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FRIENDSCOUNT)));
				blockBean.setB_statusedcount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_STATUSEDCOUNT)));
				blockBean.setB_followerscount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FOLLOWERSCOUNT)));
				blockBean.setB_favouritescount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FAVOURITESCOUNT)));
				blockBeans.add(blockBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return blockBeans;
	}

	/**
	 * 获取指定用户的黑名单资料
	 * 
	 * @param weiboUserId
	 *            自己的id
	 * @param bUserId
	 *            黑名单用户的id
	 */
	public List<BlockBean> getBlockInfo(String weiboUserId, String bUserId) {
		List<BlockBean> blockBeans = null;
		db.open();
		// Matches on both the owning account id and the blacklisted user id as bound parameters.
		// Like getBlock, it returns null when nothing matches.
		Cursor cursor = db.querys("select distinct * from " + BlockTable.TABLE_NAME
				+ " where " + BlockTable.WEIBO_USERID + "=? and "
				+ BlockTable.B_USERID + "=?", new String[] { weiboUserId, bUserId });
		if (cursor.getCount() > 0) {
			blockBeans = new ArrayList<BlockBean>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BlockBean blockBean = new BlockBean();
				blockBean.setWeibo_userid(cursor.getString(cursor
						.getColumnIndex(BlockTable.WEIBO_USERID)));
				blockBean.setWeibo_typeid(cursor.getString(cursor
						.getColumnIndex(BlockTable.WEIBO_TYPEID)));
				blockBean.setB_userid(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_USERID)));
				blockBean.setB_username(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_USERNAME)));
				blockBean.setB_heanimg(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_HEADIMG)));
				blockBean.setB_isverified(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_ISVERIFIED)));
				blockBean.setB_location(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_LOCATION)));
				blockBean.setB_description(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_DESCRIPTION)));
				blockBean.setB_friendscount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FRIENDSCOUNT)));
				blockBean.setB_statusedcount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_STATUSEDCOUNT)));
				blockBean.setB_followerscount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FOLLOWERSCOUNT)));
				blockBean.setB_favouritescount(cursor.getString(cursor
						.getColumnIndex(BlockTable.B_FAVOURITESCOUNT)));
				blockBeans.add(blockBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return blockBeans;
	}

	/**
	 * 获取黑名单项数
	 */
	public String getBlockInfoCount() {
		String count = "0";
		db.open();
		// Counts every row of the table across all accounts. The result is read as text from the
		// NUM alias and stays "0" if the cursor has no row.
		String sql = "select count(*) as NUM from " + BlockTable.TABLE_NAME;
		Cursor cursor = db.querys(sql, null);
		if (cursor.moveToNext()) {
			count = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 删除指定的黑名单用户
	 */
	public boolean delete(String buserId) {
		db.open();
		// sqlEscapeString quotes the id for the where clause. Rows are removed for this user id
		// under every account, and the result is true if at least one was deleted.
		boolean deleteResult = db.delete(BlockTable.TABLE_NAME, BlockTable.B_USERID + "="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(buserId)));
		db.close();
		return deleteResult;
	}

}
