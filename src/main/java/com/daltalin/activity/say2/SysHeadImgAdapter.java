/*
 * Binds a list of maps to a grid of images, one inflated cell per item. With a single view per
 * cell it stores the ImageView itself as the tag instead of a holder, and it sets each cell's view
 * id from the item so a click handler can tell which image was picked.
 */
package com.daltalin.activity.say2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 系统头像九宫格，每项为 "img"(图片资源ID) 和 "id"(头像序号)
 */
public class SysHeadImgAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;

	public SysHeadImgAdapter(Context context, List<HashMap<String, Object>> list) {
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
		ImageView img = null;
		if (convertView != null) {
			img = (ImageView) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.sysheadimg_adapter, null);
			img = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(img);
		}
		// The "img" value must be an Integer resource id, or the cast throws.
		img.setImageResource((Integer) list.get(position).get("img"));
		// MyDocumentActivity.onItemClick reads the picked head image by the view id
		convertView.setId((Integer) list.get(position).get("id"));
		return convertView;
	}
}
