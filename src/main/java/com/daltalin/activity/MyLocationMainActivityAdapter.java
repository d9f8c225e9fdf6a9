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
 * 我的周边九宫格，每项为 "img"(图片资源ID) 和 "text"(名称)
 */
public class MyLocationMainActivityAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Holder holder = null;

	public MyLocationMainActivityAdapter(Context context, List<HashMap<String, Object>> list) {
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
			convertView = inflater.inflate(R.layout.mylocationmain_activityadapter, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.mycircum_ItemImage);
			holder.text = (TextView) convertView.findViewById(R.id.mycircum_ItemText);
			convertView.setTag(holder);
		}
		holder.img.setImageResource((Integer) list.get(position).get("img"));
		holder.text.setText(list.get(position).get("text").toString());
		return convertView;
	}

	static class Holder {
		private ImageView img = null;
		private TextView text = null;
	}
}
