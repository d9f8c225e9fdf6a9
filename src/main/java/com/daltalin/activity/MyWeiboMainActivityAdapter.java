/*
 * Only supplies a layout, two view ids and two keys to the parent's protected constructor; all
 * binding and view recycling happen in MyLocationMainActivityAdapter.
 */
package com.daltalin.activity;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * 微博模块九宫格，每项为 "icon"(图片资源ID) 和 "iconName"(名称)
 */
public class MyWeiboMainActivityAdapter extends MyLocationMainActivityAdapter {

	public MyWeiboMainActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, R.layout.myweibomain_activityadapter, R.id.index_list_image, R.id.ItemText, "icon", "iconName");
	}
}
