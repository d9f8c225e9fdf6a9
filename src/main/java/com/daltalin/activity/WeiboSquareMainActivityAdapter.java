/*
 * Only passes the context, list, list view and its own row layout to the MyWeiboActivityAdapter
 * constructor; everything else, including the item keys, comes from that parent.
 */
package com.daltalin.activity;

import android.content.Context;
import android.widget.ListView;

import com.daltalin.activity.myweibo.MyWeiboActivityAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 微博广场列表，每项的键与 MyWeiboActivityAdapter 相同
 */
public class WeiboSquareMainActivityAdapter extends MyWeiboActivityAdapter {

	public WeiboSquareMainActivityAdapter(Context context, List<HashMap<String, Object>> list, ListView listView){
		super(context, list, listView, R.layout.weibosquaremain_activityadapter);
	}
}
