/*
 * Plain holder of thirteen string fields. Latitude, longitude, the area and street-name fields and
 * issuccess have getters and setters; country, city, street and street_number can only be set.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * A location: tb_location/tb_location_my rows (LocationDao) or a location_info reply
 * (LocationHandler). All strings.
 */
public class LocationBean {
	/**
	 * Stored as text: BankActivity passes getLongitude and getLatitude of the first stored row
	 * straight into its LONGITUDE and LATITUDE request parameters.
	 */
	private String latitude;
	private String longitude;
	/**
	 * These four have no getters, so values set here cannot be read back through this class.
	 */
	private String country;
	private String city;
	private String street;
	private String street_number;
	/**
	 * Each id has its name in a separate field; nothing here keeps a pair consistent, so callers
	 * set both.
	 */
	private String locationAreaId;
	private String locationAreaName;
	private String selectAreaId;
	private String selectAreaName;
	private String areaname;
	private String streetname;
	/**
	 * Held as a string, so any success test must compare text.
	 */
	private String issuccess;
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}
	public String getLocationAreaId() {
		return locationAreaId;
	}
	public void setLocationAreaId(String locationAreaId) {
		this.locationAreaId = locationAreaId;
	}
	public String getLocationAreaName() {
		return locationAreaName;
	}
	public void setLocationAreaName(String locationAreaName) {
		this.locationAreaName = locationAreaName;
	}
	public String getSelectAreaId() {
		return selectAreaId;
	}
	public void setSelectAreaId(String selectAreaId) {
		this.selectAreaId = selectAreaId;
	}
	public String getSelectAreaName() {
		return selectAreaName;
	}
	public void setSelectAreaName(String selectAreaName) {
		this.selectAreaName = selectAreaName;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getStreetname() {
		return streetname;
	}
	public void setStreetname(String streetname) {
		this.streetname = streetname;
	}
	public String getIssuccess() {
		return issuccess;
	}
	public void setIssuccess(String issuccess) {
		this.issuccess = issuccess;
	}
}
