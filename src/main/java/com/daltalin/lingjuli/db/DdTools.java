/*
 * Wraps one SQLite database, lingjuli_db, behind an SQLiteOpenHelper and runs inserts, deletes,
 * queries and updates on tables that callers name. The constructor only builds the helper. open()
 * must be called before any other method, because every operation goes through the db handle that
 * open() sets, and close() releases it. Table creation on first open uses the create statements
 * TableFactory supplies, and the two bulk-delete methods also take their table lists from
 * TableFactory.
 */
package com.daltalin.lingjuli.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltalin.lingjuli.db.dao.TableFactory;

import java.util.List;

public class DdTools {
	// 定义表的字段
	public static final String KEY_ROWID = "_id";

	// 数据库定义
	private static final String DATABASE_NAME = "lingjuli_db";
	/**
	 * Passed to the helper, where a higher value than the stored one makes SQLiteOpenHelper call
	 * onUpgrade on an existing database.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() runs, and every data method dereferences it.
	 */
	private SQLiteDatabase db;

	public DdTools(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * 清空除用户、地区、定位等保留表以外的所有表数据
	 */
	public void initDdNotHaveUserAndBinding() {
		List<String> tables = TableFactory.getAllTableName();
		for (int i = 0; i < tables.size(); i++) {
			if (!tables.get(i).equals("tb_user")
					&& !tables.get(i).equals("tb_weibodata")
					&& !tables.get(i).equals("tb_newsremind")
					&& !tables.get(i).equals("tb_area")
					&& !tables.get(i).equals("tb_location") && !tables.get(i).equals("tb_location_my")) {
				db.execSQL("delete from " + tables.get(i));
			}
		}
	}

	/**
	 * 删除指定微博账号的微博数据
	 */
	public void delAllWeiboData(String weiboUserId) {
		List<String> tables = TableFactory.getWeiboDataTable();
		List<String> table_weibouserid = TableFactory.getWeiboDataUserId();
		for (int i = 0; i < tables.size(); i++) {
			if (!tables.get(i).equals("tb_user")
					&& !tables.get(i).equals("tb_weibodata")
					&& !tables.get(i).equals("tb_newsremind")
					&& !tables.get(i).equals("tb_area")
					&& !tables.get(i).equals("tb_location")&& !tables.get(i).equals("tb_location_my")) {
				// The table list and the user-id column list are paired by index, so entry i of
				// each must describe the same table.
				db.execSQL("delete from " + tables.get(i) + " where " + table_weibouserid.get(i) + "=?",
						new Object[] { weiboUserId });
			}
		}
	}

	public DdTools open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public void insertBatch(String[] columns, List<String[]> val, String tb_name) {
		// All rows are inserted inside one transaction and committed together. Values are matched
		// to columns by index, so each array needs at least columns.length entries.
		db.beginTransaction();
		for (int i = 0; i < val.size(); i++) {
			ContentValues initialValues = new ContentValues();
			for (int j = 0; j < columns.length; j++) {
				initialValues.put(columns[j], val.get(i)[j]);
			}
			db.insert(tb_name, null, initialValues);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public long insert(String[] columns, String[] val, String tb_name) {
		ContentValues initialValues = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			initialValues.put(columns[i], val[i]);
		}

		return db.insert(tb_name, null, initialValues);
	}

	public boolean delete(int rowId, String tb_name) {
		// Returns true when at least one row with that _id was removed.
		return db.delete(tb_name, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public boolean delete(String tb_name, String whereClause) {
		return db.delete(tb_name, whereClause, null) > 0;
	}

	public Cursor querys(String tb_name, String order, String limit) {
		// The order column is always sorted descending, and limit is passed through as the LIMIT
		// clause text.
		return db
				.query(tb_name, null, null, null, null, null, order + " desc", limit);
	}
	
	public Cursor querys(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}
	
	public Cursor querys(String tb_name, String order, String limit, String selection) {
		return db.query(tb_name, null, selection, null, null, null, order + " desc", limit);
	}

	public Cursor query(String tb_name, int rowId) throws SQLException {

		// Distinct query on _id. The cursor is moved to its first row so callers can read it
		// directly; if no row matches, moveToFirst returns false and the cursor is empty.
		Cursor mCursor = db.query(true, tb_name, null, KEY_ROWID + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor query(String tb_name, String selectOptions) throws SQLException {
		Cursor mCursor = db.query(true, tb_name, null, selectOptions, null, null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean update(String columns, String val, String tb_name,
			String whereClause) {
		ContentValues args = new ContentValues();
		args.put(columns, val);
		// True when at least one row matched whereClause and was updated.
		return db.update(tb_name, args, whereClause, null) > 0;
	}

	public boolean update(String[] columns, String[] val, String tb_name,
			String whereClause) {
		ContentValues args = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			args.put(columns[i], val[i]);
		}
		return db.update(tb_name, args, whereClause, null) > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs when the database file does not yet exist and executes every create statement
			// from TableFactory in list order.
			List<String> tables = TableFactory.getAllTableCreateSql();
			for (int i = 0; i < tables.size(); i++) {
				db.execSQL(tables.get(i));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAME);
			onCreate(db);
		}
	}
}
