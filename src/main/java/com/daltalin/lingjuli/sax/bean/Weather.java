/*
 * Pairs a current-conditions object with a general-info object. Both fields are package-private,
 * so code in this package can read them without the getters. Both are null until set.
 */
package com.daltalin.lingjuli.sax.bean;

public class Weather {
	WeatherCurrent weaCur;
	WeatherInfo weaInfo;
	
	public WeatherCurrent getWeaCur() {
		return weaCur;
	}
	public void setWeaCur(WeatherCurrent weaCur) {
		this.weaCur = weaCur;
	}
	public WeatherInfo getWeaInfo() {
		return weaInfo;
	}
	public void setWeaInfo(WeatherInfo weaInfo) {
		this.weaInfo = weaInfo;
	}
	
	
}
