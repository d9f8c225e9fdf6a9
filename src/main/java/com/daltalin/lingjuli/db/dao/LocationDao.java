/*
 * Keeps two location tables: tb_location with four fields and tb_location_my with ten. Each table
 * is read and updated only at the row whose _id is 1. Add methods insert a full row from a
 * caller-built array in the matching LocationTable order, update methods rewrite a subset of
 * columns on that row, and count methods report how many rows each table holds. On an empty table
 * SQLite gives the first inserted row _id 1, which is the row the other calls address. Every
 * method opens the shared DdTools helper and closes it before returning.
 */
package com.daltalin.lingjuli.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.daltalin.lingjuli.db.DdTools;
import com.daltalin.lingjuli.sax.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

public class LocationDao {
	private DdTools db = null;
	
	public LocationDao(Context context){
		if(db == null)
			db = new DdTools(context);
	}
	
	/**
	 * 看有几条定位记录
	 * @return
	 */
	public String getLocationInfoCount(){
		String locationCount = "0";
		db.open();
		// A result of "0" means getLocation and updateLocation will find no row to work on.
		String sql = "select count(*) as NUM from "+LocationTable.TABLE_NAME;
		Cursor cursor = db.querys(sql,null);
		if(cursor.moveToNext()){
			locationCount = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return locationCount;
	}
	
	/**
	 * 看有几条我的定位记录
	 * @return
	 */
	public String getLocation_myInfoCount(){
    	String locationCount = "0";
    	db.open();
    	String sql = "select count(*) as NUM from "+LocationTable.TABLE_NAME_MY;
		Cursor cursor = db.querys(sql,null);
		if(cursor.moveToNext()){
			locationCount = cursor.getString(cursor.getColumnIndex("NUM"));
		}
		cursor.close();
		db.close();
		return locationCount;
	}
	
	/**
	 * 添加一条定位
	 * @return
	 */
	public boolean addLocation(String [] val){
		boolean flag = false;
		db.open();
		// val must hold four values in LocationTable.TB_LOCATION order. Only a result above zero
		// counts as success.
		if(db.insert(LocationTable.TB_LOCATION, val, LocationTable.TABLE_NAME) > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
	
	/**
	 * 添加一条我的定位
	 * @return
	 */
	public boolean addLocation_my(String [] val){
		boolean flag = false;
		db.open();
		// val must hold all ten values in TB_LOCATION_MY order, including the selected-area pair.
		if(db.insert(LocationTable.TB_LOCATION_MY, val, LocationTable.TABLE_NAME_MY) > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
	
	/**
	 * 根据ID更新定位
	 * @param val
	 * @return
	 */
	public boolean updateLocation(String [] val){
		db.open();
		// Only the row with _id 1 is changed, with val given in TB_LOCATION order.
		boolean flag = db.update(LocationTable.TB_LOCATION,val, LocationTable.TABLE_NAME,LocationTable.KEY_ID+"=1");
		db.close();
		return flag;
	}
	
	/**
	 * 根据ID更新我的定位
	 * @param val
	 * @return
	 */
	public boolean updateLocation_my(String [] val){
		db.open();
		// Only the four coordinate and area fields change, and val must follow this order.
		// Country, city, street, street number and the selected area keep their stored values.
		String []location = {LocationTable.LATITUDE,LocationTable.LONGITUDE,LocationTable.LOCATIONAREAID,LocationTable.LOCATIONAREANAME};
		boolean flag = db.update(location,val, LocationTable.TABLE_NAME_MY,LocationTable.KEY_ID+"=1");
		db.close();
		return flag;
	}
	
	/**
	 * 读取定位
	 * @return
	 */
	public List<LocationBean> getLocation(){
		List<LocationBean> locations = null;
		db.open();
		// _id is the primary key, so the list holds at most one bean. It stays null when row 1 is
		// missing.
		Cursor cursor = db.query(LocationTable.TABLE_NAME,LocationTable.KEY_ID+"=1");
		if(cursor.getCount() > 0){
			locations = new ArrayList<LocationBean>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				LocationBean locationBean = new LocationBean();
				locationBean.setLatitude(cursor.getString(cursor.getColumnIndex(LocationTable.LATITUDE)));
				locationBean.setLongitude(cursor.getString(cursor.getColumnIndex(LocationTable.LONGITUDE)));
				locationBean.setLocationAreaId(cursor.getString(cursor.getColumnIndex(LocationTable.LOCATIONAREAID)));
				locationBean.setLocationAreaName(cursor.getString(cursor.getColumnIndex(LocationTable.LOCATIONAREANAME)));
		        locations.add(locationBean);
		        cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return locations;
	}
	
	/**
	 * 读取我的定位
	 * @return
	 */
	public List<LocationBean> getLocation_my(){
		List<LocationBean> locations = null;
		db.open();
		Cursor cursor = db.query(LocationTable.TABLE_NAME_MY,LocationTable.KEY_ID+"=1");
		if(cursor.getCount() > 0){
			locations = new ArrayList<LocationBean>();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				LocationBean locationBean = new LocationBean();
				// Unlike getLocation, this also fills the address and selected-area fields, which
				// only tb_location_my has.
				locationBean.setLatitude(cursor.getString(cursor.getColumnIndex(LocationTable.LATITUDE)));
				locationBean.setLongitude(cursor.getString(cursor.getColumnIndex(LocationTable.LONGITUDE)));
				locationBean.setCountry(cursor.getString(cursor.getColumnIndex(LocationTable.COUNTRY)));
				locationBean.setCity(cursor.getString(cursor.getColumnIndex(LocationTable.CITY)));
				locationBean.setStreet(cursor.getString(cursor.getColumnIndex(LocationTable.STREET)));
				locationBean.setStreet_number(cursor.getString(cursor.getColumnIndex(LocationTable.STREET_NUMBER)));
				locationBean.setLocationAreaId(cursor.getString(cursor.getColumnIndex(LocationTable.LOCATIONAREAID)));
				locationBean.setLocationAreaName(cursor.getString(cursor.getColumnIndex(LocationTable.LOCATIONAREANAME)));
				locationBean.setSelectAreaId(cursor.getString(cursor.getColumnIndex(LocationTable.SELECTAREAID)));
				locationBean.setSelectAreaName(cursor.getString(cursor.getColumnIndex(LocationTable.SELECTAREANAME)));
		        locations.add(locationBean);
		        cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return locations;
	}

	public boolean updateSelectAreaIdAndName(String [] val) {
		db.open();
		// val[0] is the selected area id and val[1] its name. Both are written to row 1 of
		// tb_location_my only.
		String []column = {LocationTable.SELECTAREAID,LocationTable.SELECTAREANAME};
		boolean flag = db.update(column,val, LocationTable.TABLE_NAME_MY,LocationTable.KEY_ID+"=1");
		System.out.println("updateSelectAreaIdAndName:"+flag);
		db.close();
		return flag;
	}
}
