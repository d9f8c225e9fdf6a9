/*
 * Holds one weather reply in seventy-three string fields, each with a setter and only some with
 * getters. Because every field is a String, which implements Serializable, default Java
 * serialization covers the whole object when it is put in a Bundle. It has no logic: values arrive
 * through setters and leave as the same text.
 */
package com.daltalin.lingjuli.sax.bean;

import java.io.Serializable;

/**
 * The six-day forecast and life indexes from the weather feed (WeatherParse). Serializable, as
 * WeatherActivity passes it to WeatherLifeActivity in a Bundle.
 */
public class WeatherInfo implements Serializable {
	/**
	 * city has both accessors; city_en and cityid can only be set.
	 */
	private String city;
	private String city_en;
	private String cityid;
	/**
	 * Plain text with no format check; whatever the setter receives the getter returns.
	 */
	private String data;
	private String data_y;
	/**
	 * week can be read back; fchh can only be set.
	 */
	private String week;
	private String fchh;
	/**
	 * temp1 to temp6 form a group of six, like tempF, weather, wind and fl; only temp1 to temp4
	 * have getters, so temp5 and temp6 cannot be read back.
	 */
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	private String temp5;
	private String temp6;
	/**
	 * tempF1 to tempF6 have setters only; reading any of them needs a new getter.
	 */
	private String tempF1;
	private String tempF2;
	private String tempF3;
	private String tempF4;
	private String tempF5;
	private String tempF6;
	/**
	 * Only weather1 has a getter; weather2 to weather6 are set-only.
	 */
	private String weather1;
	private String weather2;
	private String weather3;
	private String weather4;
	private String weather5;
	private String weather6;
	/**
	 * img1 to img12 number twelve, twice the six-field groups; getters exist only for img1, img3,
	 * img5 and img7.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;
	private String img7;
	private String img8;
	private String img9;
	private String img10;
	private String img11;
	private String img12;
	/**
	 * Twelve fields like the img group; only img_title1 has a getter.
	 */
	private String img_title1;
	private String img_title2;
	private String img_title3;
	private String img_title4;
	private String img_title5;
	private String img_title6;
	private String img_title7;
	private String img_title8;
	private String img_title9;
	private String img_title10;
	private String img_title11;
	private String img_title12;
	/**
	 * Only wind1 has a getter; wind2 to wind6 are set-only.
	 */
	private String wind1;
	private String wind2;
	private String wind3;
	private String wind4;
	private String wind5;
	private String wind6;
	/**
	 * fl1 to fl6 have setters only.
	 */
	private String fl1;
	private String fl2;
	private String fl3;
	private String fl4;
	private String fl5;
	private String fl6;
	/**
	 * Twelve index fields. Getters exist for index, index48_uv and the six from index_xc to
	 * index_ag; index_d, index48, index48_d and index_uv are set-only.
	 */
	private String index;
	private String index_d;
	private String index48;
	private String index48_d;
	private String index_uv;
	private String index48_uv;
	private String index_xc;
	private String index_tr;
	private String index_co;
	private String index_cl;
	private String index_ls;
	private String index_ag;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCity_en(String city_en) {
		this.city_en = city_en;
	}
	/**
	 * Stores the id as text, so a numeric id keeps any leading zeros.
	 */
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getData_y() {
		return data_y;
	}
	public void setData_y(String data_y) {
		this.data_y = data_y;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public void setFchh(String fchh) {
		this.fchh = fchh;
	}
	/**
	 * getTemp1 to getTemp4 return the stored text unchanged, null if the setter was never called.
	 */
	public String getTemp1() {
		return temp1;
	}
	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}
	public String getTemp2() {
		return temp2;
	}
	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}
	public String getTemp3() {
		return temp3;
	}
	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}
	public String getTemp4() {
		return temp4;
	}
	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}
	/**
	 * setTemp5 and setTemp6 store values that no method here returns.
	 */
	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}
	public void setTemp6(String temp6) {
		this.temp6 = temp6;
	}
	/**
	 * tempF setters store text next to the temp group; no link between the two groups is kept
	 * here.
	 */
	public void setTempF1(String tempF1) {
		this.tempF1 = tempF1;
	}
	public void setTempF2(String tempF2) {
		this.tempF2 = tempF2;
	}
	public void setTempF3(String tempF3) {
		this.tempF3 = tempF3;
	}
	public void setTempF4(String tempF4) {
		this.tempF4 = tempF4;
	}
	public void setTempF5(String tempF5) {
		this.tempF5 = tempF5;
	}
	public void setTempF6(String tempF6) {
		this.tempF6 = tempF6;
	}
	public String getWeather1() {
		return weather1;
	}
	public void setWeather1(String weather1) {
		this.weather1 = weather1;
	}
	public void setWeather2(String weather2) {
		this.weather2 = weather2;
	}
	public void setWeather3(String weather3) {
		this.weather3 = weather3;
	}
	public void setWeather4(String weather4) {
		this.weather4 = weather4;
	}
	public void setWeather5(String weather5) {
		this.weather5 = weather5;
	}
	public void setWeather6(String weather6) {
		this.weather6 = weather6;
	}
	/**
	 * getImg1 returns null until setImg1 runs; nothing gives it a default.
	 */
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	public void setImg2(String img2) {
		this.img2 = img2;
	}
	/**
	 * getImg3 follows getImg1 in the odd-only pattern; even-numbered images have no getter.
	 */
	public String getImg3() {
		return img3;
	}
	public void setImg3(String img3) {
		this.img3 = img3;
	}
	public void setImg4(String img4) {
		this.img4 = img4;
	}
	public String getImg5() {
		return img5;
	}
	public void setImg5(String img5) {
		this.img5 = img5;
	}
	public void setImg6(String img6) {
		this.img6 = img6;
	}
	public String getImg7() {
		return img7;
	}
	public void setImg7(String img7) {
		this.img7 = img7;
	}
	public void setImg8(String img8) {
		this.img8 = img8;
	}
	public void setImg9(String img9) {
		this.img9 = img9;
	}
	public void setImg10(String img10) {
		this.img10 = img10;
	}
	public void setImg11(String img11) {
		this.img11 = img11;
	}
	public void setImg12(String img12) {
		this.img12 = img12;
	}
	public String getImg_title1() {
		return img_title1;
	}
	public void setImg_title1(String img_title1) {
		this.img_title1 = img_title1;
	}
	public void setImg_title2(String img_title2) {
		this.img_title2 = img_title2;
	}
	public void setImg_title3(String img_title3) {
		this.img_title3 = img_title3;
	}
	public void setImg_title4(String img_title4) {
		this.img_title4 = img_title4;
	}
	public void setImg_title5(String img_title5) {
		this.img_title5 = img_title5;
	}
	public void setImg_title6(String img_title6) {
		this.img_title6 = img_title6;
	}
	public void setImg_title7(String img_title7) {
		this.img_title7 = img_title7;
	}
	public void setImg_title8(String img_title8) {
		this.img_title8 = img_title8;
	}
	public void setImg_title9(String img_title9) {
		this.img_title9 = img_title9;
	}
	public void setImg_title10(String img_title10) {
		this.img_title10 = img_title10;
	}
	public void setImg_title11(String img_title11) {
		this.img_title11 = img_title11;
	}
	public void setImg_title12(String img_title12) {
		this.img_title12 = img_title12;
	}
	/**
	 * getWind1 is the group's only reader; the other five winds are stored but never returned.
	 */
	public String getWind1() {
		return wind1;
	}
	public void setWind1(String wind1) {
		this.wind1 = wind1;
	}
	public void setWind2(String wind2) {
		this.wind2 = wind2;
	}
	public void setWind3(String wind3) {
		this.wind3 = wind3;
	}
	public void setWind4(String wind4) {
		this.wind4 = wind4;
	}
	public void setWind5(String wind5) {
		this.wind5 = wind5;
	}
	public void setWind6(String wind6) {
		this.wind6 = wind6;
	}
	public void setFl1(String fl1) {
		this.fl1 = fl1;
	}
	public void setFl2(String fl2) {
		this.fl2 = fl2;
	}
	public void setFl3(String fl3) {
		this.fl3 = fl3;
	}
	public void setFl4(String fl4) {
		this.fl4 = fl4;
	}
	public void setFl5(String fl5) {
		this.fl5 = fl5;
	}
	public void setFl6(String fl6) {
		this.fl6 = fl6;
	}
	/**
	 * Returns the raw index text; no parsing or defaulting happens here.
	 */
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public void setIndex_d(String index_d) {
		this.index_d = index_d;
	}
	public void setIndex48(String index48) {
		this.index48 = index48;
	}
	public void setIndex48_d(String index48_d) {
		this.index48_d = index48_d;
	}
	public void setIndex_uv(String index_uv) {
		this.index_uv = index_uv;
	}
	/**
	 * The only getter among index48, index48_d, index_uv and index48_uv.
	 */
	public String getIndex48_uv() {
		return index48_uv;
	}
	public void setIndex48_uv(String index48_uv) {
		this.index48_uv = index48_uv;
	}
	/**
	 * getIndex_xc through getIndex_ag form an unbroken run of six getter and setter pairs.
	 */
	public String getIndex_xc() {
		return index_xc;
	}
	public void setIndex_xc(String index_xc) {
		this.index_xc = index_xc;
	}
	public String getIndex_tr() {
		return index_tr;
	}
	public void setIndex_tr(String index_tr) {
		this.index_tr = index_tr;
	}
	public String getIndex_co() {
		return index_co;
	}
	public void setIndex_co(String index_co) {
		this.index_co = index_co;
	}
	public String getIndex_cl() {
		return index_cl;
	}
	public void setIndex_cl(String index_cl) {
		this.index_cl = index_cl;
	}
	public String getIndex_ls() {
		return index_ls;
	}
	public void setIndex_ls(String index_ls) {
		this.index_ls = index_ls;
	}
	/**
	 * Any field added after this one joins default serialization automatically unless it is marked
	 * transient.
	 */
	public String getIndex_ag() {
		return index_ag;
	}
	public void setIndex_ag(String index_ag) {
		this.index_ag = index_ag;
	}
}
