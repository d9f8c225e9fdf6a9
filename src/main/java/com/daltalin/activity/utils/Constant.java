/*
 * Holds string constants for a weather feed: the request URL, the names of the three data groups
 * (forecast information, current conditions, forecast conditions) and the names of the fields read
 * inside them, plus a list of known condition codes. Nothing here computes anything; callers read
 * these names so the same spelling is used everywhere.
 */
package com.daltalin.activity.utils;

public class Constant {

	// 要获取天气信息的URL
	public static final String STRURL = "http://www.google.com/ig/api?hl=zh-cn&weather=,,,";

	// 数据中forecast_information
	public static final String FORECAST_INFORMATION = "forecast_information";

	// 数据中current_conditions
	public static final String CURRENT_CONDITIONS = "current_conditions";

	// 数据中forecast_conditions
	public static final String FORECAST_CONDITIONS = "forecast_conditions";

	// 天气数据data
	public static final String CONSTANT_DATA = "data";

	/**
	 * Field holding the textual weather description, read alongside the icon and temperature
	 * fields.
	 */
	public static final String CONDITION = "condition";

	// 当前温度
	public static final String TEMP_C = "temp_c";

	// 风向描述
	public static final String WIND_CONDITION = "wind_condition";

	// 湿度
	public static final String HUMIDITY = "humidity";

	// 多云、微风等描述图片
	public static final String ICON = "icon";

	// 星期
	public static final String DAY_OF_WEEK = "day_of_week";

	// 最低温度
	public static final String LOW = "low";

	// 最高温度
	public static final String HIGH = "high";

	// 预报日期
	public static final String FORECAST_DATE = "forecast_date";

	/**
	 * Twenty-one condition codes in alphabetical order.
	 */
	public static final String[] weatherConditions = { "chance_of_rain",
			"chance_of_snow", "chance_of_storm", "chance_of_tstorm", "cloudy",
			"dust", "flurries", "fog", "haze", "icy", "mist", "mostly_cloudy",
			"mostly_sunny", "partly_cloudy", "rain", "sleet", "smoke", "snow",
			"storm", "sunny", "thunderstorm" };

}
