package com.daltalin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 微博模块九宫格，每项为 "icon"(图片资源ID) 和 "iconName"(名称)
 */
public class MyWeiboMainActivityAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Holder holder = null;

	public MyWeiboMainActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.myweibomain_activityadapter, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.index_list_image);
			holder.iconName = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		}
		holder.icon.setImageResource((Integer) list.get(position).get("icon"));
		holder.iconName.setText(list.get(position).get("iconName").toString());
		return convertView;
	}

	static class Holder {
		private ImageView icon = null;
		private TextView iconName = null;
	}
}
