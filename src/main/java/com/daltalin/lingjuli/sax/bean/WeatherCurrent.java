/*
 * Plain holder of nine strings. Only temp, SD and time have getters; city, cityid, WD, WSE,
 * isRadar and radar can be set but not read back through this class.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * Current conditions from the weather feed (WeatherParse). All strings.
 */
public class WeatherCurrent {
	private String city;
	private String cityid;
	/**
	 * Kept as the feed's text; no conversion happens here.
	 */
	private String temp;
	private String WD;
	private String SD;
	private String WSE;
	private String time;
	private String isRadar;
	private String radar;
	public void setCity(String city) {
		this.city = city;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public void setWD(String WD) {
		this.WD = WD;
	}
	public String getSD() {
		return SD;
	}
	public void setSD(String SD) {
		this.SD = SD;
	}
	public void setWSE(String WSE) {
		this.WSE = WSE;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setIsRadar(String isRadar) {
		this.isRadar = isRadar;
	}
	public void setRadar(String radar) {
		this.radar = radar;
	}
}
