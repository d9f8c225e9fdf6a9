/*
 * Rounds a double to two decimal places.
 */
package com.daltalin.lingjuli.utils;

/**
 * 数字工具
 */
public class NumTools {

	/**
	 * 四舍五入保留两位小数
	 */
	public static double getDoubleByInt(double d) {
		// The value is scaled by 100, rounded to a long and divided back; 1.237 becomes 124 and
		// then 1.24.
		return Math.round(d * 100) / 100.0;
	}
}
