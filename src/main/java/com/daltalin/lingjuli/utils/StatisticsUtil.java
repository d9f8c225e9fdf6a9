/*
 * Writes the given activity's fully qualified class name at info level under the StatisticsUtil
 * tag.
 */
package com.daltalin.lingjuli.utils;

import android.app.Activity;
import android.util.Log;

/**
 * 统计:只在本地日志中记录打开的界面
 */
public class StatisticsUtil {

	public static void getStatistics(Activity activity) {
		Log.i("StatisticsUtil", activity.getClass().getName());
	}
}
