/*
 * Downloads two JSON documents over HTTP and copies their fields into beans. getWeather calls the
 * current-conditions parser, then the forecast parser; each fetches its text with getJsonString,
 * takes the "weatherinfo" object and copies named string values into a WeatherCurrent or
 * WeatherInfo. All reads are synchronous on the calling thread, and JSON and I/O errors are
 * printed rather than thrown. The city id is fixed in both request paths, so every call fetches
 * the same place.
 */
package com.daltalin.lingjuli.sax;

import android.util.Log;

import com.daltalin.lingjuli.sax.bean.Weather;
import com.daltalin.lingjuli.sax.bean.WeatherCurrent;
import com.daltalin.lingjuli.sax.bean.WeatherInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherParse {
	/**
	 * A failed current-conditions read still leaves an empty WeatherCurrent attached, so only the
	 * forecast result decides whether null comes back.
	 */
	public static Weather getWeather() {
		Weather weather = new Weather();
		weather.setWeaCur(WeatherParse.getJSONDataWeatherCurrent());
		weather.setWeaInfo(WeatherParse.getJSONDataWeather());
		// No forecast read (no data): null, as WeatherActivity tests for.
		return weather.getWeaInfo() == null ? null : weather;
	}
	/**
	 * Reads the whole response body, joining lines with single spaces, so line breaks are lost and
	 * the text ends in a space; bytes are decoded with the platform default charset.
	 */
	public static String getJsonString(String path) {
		StringBuffer document = new StringBuffer();
		try {
			URL url = new URL(path);
	// 使用URL获得一个URLConnection
			URLConnection urlConn = url.openConnection();
	// 使用URLConnection获得一个BufferedReader
			BufferedReader bufReader = new BufferedReader(
							new InputStreamReader(urlConn.getInputStream()));
			String line = null;
			while ((line = bufReader.readLine()) != null)
	document.append(line + " ");
			bufReader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on success and failure alike: after a bad URL or a read error the text gathered
		// so far, possibly empty, is logged and returned, and the callers' JSON parsing then fails
		// with a JSONException.
		System.out.println(document.toString());
		Log.e("----asdfasdf--------", document.toString());
		return document.toString();
	}
	/**
	 * Always returns a bean, never null: every value is read before any setter runs, so a missing
	 * key throws before the first set. For example, without "Radar" the eight earlier reads
	 * succeed, the ninth throws, and a WeatherCurrent on which no setter has run is returned.
	 */
	public static WeatherCurrent getJSONDataWeatherCurrent() {
		WeatherCurrent weacur = new WeatherCurrent();
		try {
			JSONObject json_weather = new JSONObject(getJsonString("http://www.weather.com.cn/data/sk/101010100.html"));
			// getJSONObject throws JSONException when the key is missing, so that case ends in the
			// catch below.
			JSONObject json_inside = json_weather.getJSONObject("weatherinfo");
			if(null != json_inside){
				String city = json_inside.getString("city");//得到json数据中的city的数据
				String cityid = json_inside.getString("cityid");//得到json数据中的cityid的数据
				// getString converts a numeric value to text, so a temperature sent as a number is
				// still read.
				String temp = json_inside.getString("temp");
				String WD = json_inside.getString("WD");
				String SD = json_inside.getString("SD");
				String WSE = json_inside.getString("WSE");
				String time = json_inside.getString("time");
				String isRadar = json_inside.getString("isRadar");
				String radar = json_inside.getString("Radar");
				weacur.setCity(city);
				weacur.setCityid(cityid);
				weacur.setTemp(temp);
				weacur.setWD(WD);
				weacur.setSD(SD);
				weacur.setWSE(WSE);
				weacur.setTime(time);
				weacur.setIsRadar(isRadar);
				weacur.setRadar(radar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weacur;
	}
	/**
	 * The bean is created only after the body parses and holds "weatherinfo"; after that, every
	 * value is read before any setter runs.
	 */
	public static WeatherInfo getJSONDataWeather() {
		// Stays null if parsing fails before the bean is created; getWeather then returns null.
		WeatherInfo weainfo = null;
		try {
			// Same flow as the current conditions, against a second fixed path with the same city
			// id.
			JSONObject json_weather = new JSONObject(getJsonString("http://m.weather.com.cn/data/101010100.html"));
			JSONObject json_inside = json_weather.getJSONObject("weatherinfo");
			weainfo = new WeatherInfo();
			if(null != json_inside){
				// get with a String cast, unlike getString, does not convert: a number here raises
				// ClassCastException, which the JSONException handler does not catch, so it
				// propagates out of getWeather.
				String city = (String) json_inside.get("city");
				String city_en = (String) json_inside.get("city_en");
				String data_y = (String) json_inside.get("date_y");
				String data = (String) json_inside.get("date");
				String week = (String) json_inside.get("week");
				String fchh = (String) json_inside.get("fchh");
				String cityid = (String) json_inside.get("cityid");
				// Numbered series: temp, tempF, weather, wind and fl keys run 1 to 6, while img
				// and img_title run 1 to 12.
				String temp1 = (String) json_inside.get("temp1");
				String temp2 = (String) json_inside.get("temp2");
				String temp3 = (String) json_inside.get("temp3");
				String temp4 = (String) json_inside.get("temp4");
				String temp5 = (String) json_inside.get("temp5");
				String temp6 = (String) json_inside.get("temp6");
				String tempF1 = (String) json_inside.get("tempF1");
				String tempF2 = (String) json_inside.get("tempF2");
				String tempF3 = (String) json_inside.get("tempF3");
				String tempF4 = (String) json_inside.get("tempF4");
				String tempF5 = (String) json_inside.get("tempF5");
				String tempF6 = (String) json_inside.get("tempF6");
				String weather1 = (String) json_inside.get("weather1");
				String weather2 = (String) json_inside.get("weather2");
				String weather3 = (String) json_inside.get("weather3");
				String weather4 = (String) json_inside.get("weather4");
				String weather5 = (String) json_inside.get("weather5");
				String weather6 = (String) json_inside.get("weather6");
				String img1 = (String) json_inside.get("img1");
				String img2 = (String) json_inside.get("img2");
				String img3 = (String) json_inside.get("img3");
				String img4 = (String) json_inside.get("img4");
				String img5 = (String) json_inside.get("img5");
				String img6 = (String) json_inside.get("img6");
				String img7 = (String) json_inside.get("img7");
				String img8 = (String) json_inside.get("img8");
				String img9 = (String) json_inside.get("img9");
				String img10 = (String) json_inside.get("img10");
				String img11 = (String) json_inside.get("img11");
				String img12 = (String) json_inside.get("img12");
				String img_title1 = (String) json_inside.get("img_title1");
				String img_title2 = (String) json_inside.get("img_title2");
				String img_title3 = (String) json_inside.get("img_title3");
				String img_title4 = (String) json_inside.get("img_title4");
				String img_title5 = (String) json_inside.get("img_title5");
				String img_title6 = (String) json_inside.get("img_title6");
				String img_title7 = (String) json_inside.get("img_title7");
				String img_title8 = (String) json_inside.get("img_title8");
				String img_title9 = (String) json_inside.get("img_title9");
				String img_title10 = (String) json_inside.get("img_title10");
				String img_title11 = (String) json_inside.get("img_title11");
				String img_title12 = (String) json_inside.get("img_title12");
				String wind1 = (String) json_inside.get("wind1");
				String wind2 = (String) json_inside.get("wind2");
				String wind3 = (String) json_inside.get("wind3");
				String wind4 = (String) json_inside.get("wind4");
				String wind5 = (String) json_inside.get("wind5");
				String wind6 = (String) json_inside.get("wind6");
				String fl1 = (String) json_inside.get("fl1");
				String fl2 = (String) json_inside.get("fl2");
				String fl3 = (String) json_inside.get("fl3");
				String fl4 = (String) json_inside.get("fl4");
				String fl5 = (String) json_inside.get("fl5");
				String fl6 = (String) json_inside.get("fl6");
				// The index keys follow the same rule as the fields above: each must exist and
				// hold a string.
				String index = (String) json_inside.get("index");
				String index_d = (String) json_inside.get("index_d");
				String index48 = (String) json_inside.get("index48");
				String index48_d = (String) json_inside.get("index48_d");
				String index_uv = (String) json_inside.get("index_uv");
				String index48_uv = (String) json_inside.get("index48_uv");
				String index_xc = (String) json_inside.get("index_xc");
				String index_tr = (String) json_inside.get("index_tr");
				String index_co = (String) json_inside.get("index_co");
				String index_cl = (String) json_inside.get("index_cl");
				String index_ls = (String) json_inside.get("index_ls");
				String index_ag = (String) json_inside.get("index_ag");
				// JSON keys date_y and date go to setData_y and setData; each other key goes to
				// the setter of its own name.
				weainfo.setCity(city);
				weainfo.setCity_en(city_en);
				weainfo.setData_y(data_y);
				weainfo.setData(data);
				weainfo.setWeek(week);
				weainfo.setFchh(fchh);
				weainfo.setCityid(cityid);
				weainfo.setTemp1(temp1);
				weainfo.setTemp2(temp2);
				weainfo.setTemp3(temp3);
				weainfo.setTemp4(temp4);
				weainfo.setTemp5(temp5);
				weainfo.setTemp6(temp6);
				weainfo.setTempF1(tempF1);
				weainfo.setTempF2(tempF2);
				weainfo.setTempF3(tempF3);
				weainfo.setTempF4(tempF4);
				weainfo.setTempF5(tempF5);
				weainfo.setTempF6(tempF6);
				weainfo.setWeather1(weather1);
				weainfo.setWeather2(weather2);
				weainfo.setWeather3(weather3);
				weainfo.setWeather4(weather4);
				weainfo.setWeather5(weather5);
				weainfo.setWeather6(weather6);
				weainfo.setImg1(img1);
				weainfo.setImg2(img2);
				weainfo.setImg3(img3);
				weainfo.setImg4(img4);
				weainfo.setImg5(img5);
				weainfo.setImg6(img6);
				weainfo.setImg7(img7);
				weainfo.setImg8(img8);
				weainfo.setImg9(img9);
				weainfo.setImg10(img10);
				weainfo.setImg11(img11);
				weainfo.setImg12(img12);
				weainfo.setImg_title1(img_title1);
				weainfo.setImg_title2(img_title2);
				weainfo.setImg_title3(img_title3);
				weainfo.setImg_title4(img_title4);
				weainfo.setImg_title5(img_title5);
				weainfo.setImg_title6(img_title6);
				weainfo.setImg_title7(img_title7);
				weainfo.setImg_title8(img_title8);
				weainfo.setImg_title9(img_title9);
				weainfo.setImg_title10(img_title10);
				weainfo.setImg_title11(img_title11);
				weainfo.setImg_title12(img_title12);
				weainfo.setWind1(wind1);
				weainfo.setWind2(wind2);
				weainfo.setWind3(wind3);
				weainfo.setWind4(wind4);
				weainfo.setWind5(wind5);
				weainfo.setWind6(wind6);
				weainfo.setFl1(fl1);
				weainfo.setFl2(fl2);
				weainfo.setFl3(fl3);
				weainfo.setFl4(fl4);
				weainfo.setFl5(fl5);
				weainfo.setFl6(fl6);
				weainfo.setIndex(index);
				weainfo.setIndex_d(index_d);
				weainfo.setIndex48(index48);
				weainfo.setIndex48_d(index48_d);
				weainfo.setIndex_uv(index_uv);
				weainfo.setIndex48_uv(index48_uv);
				weainfo.setIndex_xc(index_xc);
				weainfo.setIndex_tr(index_tr);
				weainfo.setIndex_co(index_co);
				weainfo.setIndex_cl(index_cl);
				weainfo.setIndex_ls(index_ls);
				weainfo.setIndex_ag(index_ag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Three outcomes: null when parsing failed before the bean was made, a bean with no setter
		// applied when a key was missing, or a fully filled bean.
		return weainfo;
	}
}
