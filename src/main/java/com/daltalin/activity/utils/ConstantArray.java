/*
 * Parallel arrays: index i of weiboName, weiboId and weiboIcon describe the same service, and
 * index i of weiboOrderName pairs with weiboOrderVal. Keep the lengths equal within each group,
 * because readers walk one array by another's length.
 */
package com.daltalin.activity.utils;

import com.daltalin.activity.R;

public class ConstantArray {
	// 微博名称
	public static final String[] weiboName = { "新浪微博", "腾讯微博", "搜狐微博", "网易微博" };
	// 微博id
	public static final String[] weiboId = { "1", "2", "3", "4" };
	// 微博logo
	public static final int[] weiboIcon = { R.drawable.set_bangding_sinalogo,
			R.drawable.set_bangding_qqlogo, R.drawable.set_bangding_sohulogo,
			R.drawable.set_bangding_163logo };

	/**
	 * 首页微博排序 选项
	 */
	public static final String[] weiboOrderName = { "全部选项", "时间近远",
			"时间远近", "图片微博", "定位微博", "转发微博", "加V微博", "评论高低", "评论低高", "转发高低",
			"转发低高" };

	/**
	 * 排序选项 值
	 */
	public static final String[] weiboOrderVal = { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10" };

	/**
	 * seach 搜索、取消
	 */
	public static final String[] search_val = { "搜索", "取消搜索" };

}
