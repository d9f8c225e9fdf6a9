/*
 * Names the two location tables and their columns, holds their create statements, and lists each
 * table's insertable columns in the order LocationDao's add methods expect.
 */
package com.daltalin.lingjuli.db.dao;

public class LocationTable {
	public static final String TABLE_NAME = "tb_location";
	public static final String TABLE_NAME_MY = "tb_location_my";
	public static final String KEY_ID = "_id";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String STREET = "street";
	public static final String STREET_NUMBER = "street_number";
	public static final String LOCATIONAREAID = "locationAreaId";
	public static final String LOCATIONAREANAME = "locationAreaName";
	public static final String SELECTAREAID = "selectAreaId";
	public static final String SELECTAREANAME = "selectAreaName";
	
	/**
	 * tb_location has only coordinates plus area id and name. Every column other than _id is text
	 * and not null.
	 */
	public static final String TB_LOCATION_CREATE = "create table "+TABLE_NAME+" ("+KEY_ID+" integer primary key, "+LATITUDE+" varchar not null, "
                                     +LONGITUDE+" varchar not null, "+LOCATIONAREAID+" varchar not null, "
	                                 +LOCATIONAREANAME+" varchar not null); ";
	
	/**
	 * tb_location_my adds country, city, street, street number and a selected area to the same
	 * fields. All of them are text and not null, so an insert needs every value.
	 */
	public static final String TB_LOCATION_MY_CREATE = "create table "+TABLE_NAME_MY+" ("+KEY_ID+" integer primary key, "+LATITUDE+" varchar not null, "
            +LONGITUDE+" varchar not null, "+COUNTRY+" varchar not null, "+CITY+" varchar not null, "
            +STREET+" varchar not null, "+STREET_NUMBER+" varchar not null, "+LOCATIONAREAID+" varchar not null, "
            +LOCATIONAREANAME+" varchar not null, "+SELECTAREAID+" varchar not null, "+SELECTAREANAME+" varchar not null); ";

	
	/**
	 * Four columns, matching the array length that addLocation and updateLocation need.
	 */
	public static final String[] TB_LOCATION = {LATITUDE,LONGITUDE,LOCATIONAREAID,
		LOCATIONAREANAME};
	
	/**
	 * Ten columns. _id is omitted so that SQLite assigns it.
	 */
	public static final String[] TB_LOCATION_MY = {LATITUDE,LONGITUDE,COUNTRY,CITY,STREET,STREET_NUMBER,LOCATIONAREAID,
		LOCATIONAREANAME,SELECTAREAID,SELECTAREANAME};
}
