/*
 * Holds the tb_area column names, the create statement built from them, and TB_AREA, the insert
 * column order that AreaDao pairs with its value arrays by index.
 */
package com.daltalin.lingjuli.db.dao;

public class AreaTable {
	public static final String TABLE_NAME = "tb_area";
	public static final String KEY_ID = "_id";
	public static final String AREA_ID = "aid";
	public static final String AREA_NAME = "aname";
	public static final String AREA_LON = "alon";
	public static final String AREA_LAT = "alat";
	public static final String AREA_CITY = "actiyid";
	public static final String TB_AREA_CREATE = "create table " + TABLE_NAME + " ("
			+ KEY_ID + " integer primary key, " + AREA_ID + " varchar not null, "
			+ AREA_NAME + " varchar not null, " + AREA_LON + " varchar not null, "
			+ AREA_LAT + " varchar not null, " + AREA_CITY + " varchar not null); ";

	/**
	 * Leaves out _id, which SQLite fills as the integer primary key.
	 */
	public static final String[] TB_AREA = new String[] { AREA_ID, AREA_NAME,
			AREA_LON, AREA_LAT, AREA_CITY };
}
