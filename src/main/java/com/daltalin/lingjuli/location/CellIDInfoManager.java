/*
 * Reads the serving GSM cell from the telephony service into a list holding at most one
 * CellIDInfo; any other cell type yields an empty list.
 */
package com.daltalin.lingjuli.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前基站信息
 */
public class CellIDInfoManager {

	/**
	 * 当前所在的GSM基站;取不到时为空列表
	 */
	public static List<CellIDInfo> getCellIDInfo(Context context) {
		List<CellIDInfo> cellIDInfos = new ArrayList<CellIDInfo>();
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation location = manager.getCellLocation();
		String operator = manager.getNetworkOperator();
		// The operator string is split after three characters: "12345" gives country code 123 and
		// network code 45; the length check keeps the second part non-empty.
		if (location instanceof GsmCellLocation && operator != null && operator.length() > 3) {
			CellIDInfo info = new CellIDInfo();
			info.cellId = ((GsmCellLocation) location).getCid();
			info.locationAreaCode = ((GsmCellLocation) location).getLac();
			info.mobileCountryCode = Integer.parseInt(operator.substring(0, 3));
			info.mobileNetworkCode = Integer.parseInt(operator.substring(3));
			cellIDInfos.add(info);
		}
		return cellIDInfos;
	}

	public static class CellIDInfo {
		public int cellId;
		public int locationAreaCode;
		public int mobileCountryCode;
		public int mobileNetworkCode;
	}
}
