/*
 * Feeds a String array to a dialog list, one inflated text row per element. Row position equals
 * array index, so a dialog's which argument can index parallel arrays, as BankActivity does with
 * its name and value arrays.
 */
package com.daltalin.activity.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.activity.R;

/**
 * 选择对话框的选项列表，一行一个文字，点击序号即数组下标
 */
public class SelectAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private String[] items = null;

	public SelectAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, with only their text replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_adapter, null);
		}
		((TextView) convertView.findViewById(R.id.myText)).setText(items[position]);
		return convertView;
	}
}
