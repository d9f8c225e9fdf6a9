package com.daltalin.lingjuli.utils;

import com.daltalin.activity.R;

/**
 * 天气常量
 */
public class WeatherConstant {

	/**
	 * 天气图标,下标为天气预报的图片编号(0晴 … 31强沙尘暴);没有单独图标的编号用相近天气的图标
	 */
	public static final int[] weatherIcon = {
			R.drawable.w0, R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4,
			R.drawable.w5, R.drawable.w6, R.drawable.w7, R.drawable.w8, R.drawable.w9,
			R.drawable.w10,
			R.drawable.w10, // 11 大暴雨
			R.drawable.w10, // 12 特大暴雨
			R.drawable.w13, R.drawable.w14, R.drawable.w15, R.drawable.w16, R.drawable.w17,
			R.drawable.w18, R.drawable.w19, R.drawable.w20,
			R.drawable.w8, // 21 小到中雨
			R.drawable.w9, // 22 中到大雨
			R.drawable.w10, // 23 大到暴雨
			R.drawable.w10, // 24 暴雨到大暴雨
			R.drawable.w10, // 25 大暴雨到特大暴雨
			R.drawable.w15, // 26 小到中雪
			R.drawable.w16, // 27 中到大雪
			R.drawable.w17, // 28 大到暴雪
			R.drawable.w29, R.drawable.w30,
			R.drawable.w20 // 31 强沙尘暴
	};

	/**
	 * 星期,按顺序循环
	 */
	public static final String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
}
