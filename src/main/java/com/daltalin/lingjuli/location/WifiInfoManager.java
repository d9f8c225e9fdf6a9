/*
 * Returns the WifiManager's latest scan results unchanged; LocationUtil.getGJSON accepts this list
 * and turns a null into an empty wifi_towers array.
 */
package com.daltalin.lingjuli.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 附近的WiFi热点
 */
public class WifiInfoManager {

	/**
	 * 最近一次扫描到的热点(BSSID和信号强度),可能为null
	 */
	public static List<ScanResult> getWifiInfos(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getScanResults();
	}
}
