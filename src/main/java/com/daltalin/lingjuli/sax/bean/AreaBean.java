/*
 * Plain holder: five string fields and a double, each with a getter and setter and no logic.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * One area, from AreaHandler or tb_area. distance is filled by LocationService from the current
 * fix, and MyComparator sorts by it.
 */
public class AreaBean {
	private String area_id;
	private String area_name;
	/**
	 * Coordinates are kept as text; they must be parsed to double before they can go into
	 * DistanceTools.getDistance.
	 */
	private String area_lon;
	private String area_lat;
	private String area_cityid;
	/**
	 * The only numeric field; it stays 0.0 until setDistance, so sorting by it before it is filled
	 * ranks every area equal.
	 */
	private double distance;
	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_lon() {
		return area_lon;
	}
	public void setArea_lon(String area_lon) {
		this.area_lon = area_lon;
	}
	public String getArea_lat() {
		return area_lat;
	}
	public void setArea_lat(String area_lat) {
		this.area_lat = area_lat;
	}
	public String getArea_cityid() {
		return area_cityid;
	}
	public void setArea_cityid(String area_cityid) {
		this.area_cityid = area_cityid;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
}
