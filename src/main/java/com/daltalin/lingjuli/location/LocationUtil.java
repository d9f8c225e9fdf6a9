/*
 * Builds a JSON location request from cell and WiFi data and posts it to the service at GEAR_URL,
 * turning the reply into longitude and latitude strings. getGJSON's output is meant as callGear's
 * input; callGear catches every Exception and falls back to "-1" values.
 */
package com.daltalin.lingjuli.location;

import android.net.wifi.ScanResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/**
 * 通过WiFi热点和基站信息定位(Google Gears 网络定位服务)
 */
public class LocationUtil {
	private static final String GEAR_URL = "http://www.google.com/loc/json";

	/**
	 * 生成定位请求的JSON
	 */
	public static String getGJSON(List<ScanResult> wifiInfos, List<CellIDInfoManager.CellIDInfo> cellIDInfos) {
		JSONObject json = new JSONObject();
		try {
			json.put("version", "1.1.0");
			json.put("host", "maps.google.com");
			json.put("request_address", true);
			JSONArray cellTowers = new JSONArray();
			// cellIDInfos must be non-null; radio_type is written only when at least one cell
			// exists, and each further cell rewrites the same value.
			for (CellIDInfoManager.CellIDInfo info : cellIDInfos) {
				json.put("radio_type", "gsm");
				JSONObject cell = new JSONObject();
				cell.put("cell_id", info.cellId);
				cell.put("location_area_code", info.locationAreaCode);
				cell.put("mobile_country_code", info.mobileCountryCode);
				cell.put("mobile_network_code", info.mobileNetworkCode);
				cellTowers.put(cell);
			}
			json.put("cell_towers", cellTowers);
			JSONArray wifiTowers = new JSONArray();
			// A null WiFi list still yields an empty wifi_towers array.
			if (wifiInfos != null) {
				for (ScanResult result : wifiInfos) {
					JSONObject wifi = new JSONObject();
					wifi.put("mac_address", result.BSSID);
					wifi.put("signal_strength", result.level);
					wifiTowers.put(wifi);
				}
			}
			json.put("wifi_towers", wifiTowers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 提交定位请求,返回"longitude"和"latitude";定位失败时都为"-1"(未定位)
	 */
	public static HashMap<String, String> callGear(String json) {
		HashMap<String, String> location = new HashMap<String, String>();
		// Set first, so a failure at any step up to reading the longitude leaves both at "-1".
		location.put("longitude", "-1");
		location.put("latitude", "-1");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(GEAR_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes the whole body one token; an empty body makes next() throw,
			// which ends in the defaults.
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject result = new JSONObject(scanner.next()).getJSONObject("location");
			scanner.close();
			// A reply longitude of 116.4 is stored as the string "116.4".
			location.put("longitude", String.valueOf(result.getDouble("longitude")));
			location.put("latitude", String.valueOf(result.getDouble("latitude")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}
}
