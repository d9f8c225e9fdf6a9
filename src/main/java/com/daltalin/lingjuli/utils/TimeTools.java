/*
 * Formats the current time and turns a post's creation time into a relative label. Each call
 * builds its own SimpleDateFormat.
 */
package com.daltalin.lingjuli.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeTools {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDates() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/**
	 * 当前时间 yyyyMMddHHmmss,用作文件名
	 */
	public static String getDateStr() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 微博时间:刚刚、N分钟前、N小时前,一天以上为 MM-dd HH:mm;无法解析时原样返回
	 */
	public static String getWeiboTime(String now, String createTime) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		Date create;
		long minutes;
		try {
			create = format.parse(createTime);
			// Both strings are parsed as yyyy-MM-dd HH:mm:ss; the millisecond difference divided
			// by 60000 gives whole minutes, truncated.
			minutes = (format.parse(now).getTime() - create.getTime()) / 60000;
		} catch (ParseException e) {
			return createTime;
		}
		// For example, 90 minutes gives "1小时前" because 90 / 60 = 1, and 1500 minutes falls through
		// to MM-dd HH:mm. A createTime later than now gives negative minutes and so "刚刚".
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(create);
	}
}
