/*
 * Mutable holder for one hotel or restaurant listing. Every attribute is a String with a plain
 * getter and setter, including the ratings, coordinates, distance and counts. No value is parsed,
 * checked or converted here. Each field starts as null and stays null until its setter runs, so
 * callers that display or parse a value must handle null and any text format themselves. Only the
 * default constructor exists, and with no equals or hashCode, two instances compare by identity.
 */
package com.daltalin.lingjuli.sax.bean;

public class HotelBean {
	/**
	 * Accessor names follow each field's own spelling, for example getHotel_id and getHotel_num
	 * but getHotle_name, so callers must match that spelling exactly.
	 */
	private String hotel_id;
	private String hotle_name;
	private String hotle_content;
	private String hotle_tel;
	private String hotle_address;
	private String hotle_consume;
	private String hotle_direction;
	private String hotle_image;	
	private String hotle_stopcar;
	private String hotle_paycard;
	private String hotle_rebate;
	private String hotle_outeat;
	/**
	 * The four rating fields below are kept as text. Any numeric use, such as averaging them,
	 * needs a parse that fails on null, empty or non-numeric input.
	 */
	private String hotle_rat;//餐厅评分
	private String hotle_taste;//菜品口味
	private String hotle_setting;//环境设施
	private String hotle_service;//服务水平
	/**
	 * Distance is stored exactly as passed to the setter. Nothing in this class derives it from
	 * hotle_lon and hotle_lat.
	 */
	private String hotle_distance;
	/**
	 * Coordinates are strings, so any comparison or distance calculation must parse them first,
	 * for example with Double.parseDouble. A null here comes back unchanged through the getter.
	 */
	private String hotle_lon;
	private String hotle_lat;
	private String hotle_recommendations;
	private String hotel_num;
	private String hotle_classname;
	/**
	 * The comment count is text, so incrementing it means parsing, adding and storing the result
	 * back as a string.
	 */
	private String hotle_commentnum;
	public String getHotel_num() {
		return hotel_num;
	}
	public void setHotel_num(String hotel_num) {
		this.hotel_num = hotel_num;
	}
	public String getHotle_consume() {
		return hotle_consume;
	}
	public void setHotle_consume(String hotle_consume) {
		this.hotle_consume = hotle_consume;
	}
	public String getHotle_tel() {
		return hotle_tel;
	}
	public void setHotle_tel(String hotle_tel) {
		this.hotle_tel = hotle_tel;
	}
	public String getHotle_classname() {
		return hotle_classname;
	}
	public void setHotle_classname(String hotle_classname) {
		this.hotle_classname = hotle_classname;
	}
	public String getHotle_commentnum() {
		return hotle_commentnum;
	}
	public void setHotle_commentnum(String hotle_commentnum) {
		this.hotle_commentnum = hotle_commentnum;
	}
	public String getHotle_content() {
		return hotle_content;
	}
	public void setHotle_content(String hotle_content) {
		this.hotle_content = hotle_content;
	}
	public String getHotle_recommendations() {
		return hotle_recommendations;
	}
	public void setHotle_recommendations(String hotle_recommendations) {
		this.hotle_recommendations = hotle_recommendations;
	}
	public String getHotel_id() {
		return hotel_id;
	}
	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}
	public String getHotle_name() {
		return hotle_name;
	}
	public void setHotle_name(String hotle_name) {
		this.hotle_name = hotle_name;
	}
	/**
	 * This getter reads a field declared at the bottom of the class. Java lets methods use fields
	 * declared later, so this works.
	 */
	public String getHotle_dotime() {
		return hotle_dotime;
	}
	public void setHotle_dotime(String hotle_dotime) {
		this.hotle_dotime = hotle_dotime;
	}
	public String getHotle_address() {
		return hotle_address;
	}
	public void setHotle_address(String hotle_address) {
		this.hotle_address = hotle_address;
	}
	public String getHotle_distance() {
		return hotle_distance;
	}
	public void setHotle_distance(String hotle_distance) {
		this.hotle_distance = hotle_distance;
	}
	public String getHotle_direction() {
		return hotle_direction;
	}
	public void setHotle_direction(String hotle_direction) {
		this.hotle_direction = hotle_direction;
	}
	public String getHotle_image() {
		return hotle_image;
	}
	public void setHotle_image(String hotle_image) {
		this.hotle_image = hotle_image;
	}
	public String getHotle_stopcar() {
		return hotle_stopcar;
	}
	public void setHotle_stopcar(String hotle_stopcar) {
		this.hotle_stopcar = hotle_stopcar;
	}
	public String getHotle_paycard() {
		return hotle_paycard;
	}
	public void setHotle_paycard(String hotle_paycard) {
		this.hotle_paycard = hotle_paycard;
	}
	public String getHotle_outeat() {
		return hotle_outeat;
	}
	public void setHotle_outeat(String hotle_outeat) {
		this.hotle_outeat = hotle_outeat;
	}
	public String getHotle_rebate() {
		return hotle_rebate;
	}
	public void setHotle_rebate(String hotle_rebate) {
		this.hotle_rebate = hotle_rebate;
	}
	public String getHotle_rat() {
		return hotle_rat;
	}
	public void setHotle_rat(String hotle_rat) {
		this.hotle_rat = hotle_rat;
	}
	public String getHotle_taste() {
		return hotle_taste;
	}
	public void setHotle_taste(String hotle_taste) {
		this.hotle_taste = hotle_taste;
	}
	public String getHotle_setting() {
		return hotle_setting;
	}
	public void setHotle_setting(String hotle_setting) {
		this.hotle_setting = hotle_setting;
	}
	public String getHotle_service() {
		return hotle_service;
	}
	public void setHotle_service(String hotle_service) {
		this.hotle_service = hotle_service;
	}
	public String getHotle_lon() {
		return hotle_lon;
	}
	public void setHotle_lon(String hotle_lon) {
		this.hotle_lon = hotle_lon;
	}
	public String getHotle_lat() {
		return hotle_lat;
	}
	public void setHotle_lat(String hotle_lat) {
		this.hotle_lat = hotle_lat;
	}
	/**
	 * Declared after the accessors that use it, which has no effect on access. Like every other
	 * field, it starts as null.
	 */
	private String hotle_dotime;

}
