/*
 * Binds each reminder map to a row with a title and a checkbox, colouring the title by status, and
 * attaches a listener that saves toggles under the row's key.
 */
package com.daltalin.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

public class NewsRemindActivityAdapter extends BaseAdapter{
	
	private Context context = null;
	private List<HashMap<String, Object>> list = null;
	private LayoutInflater inflater = null;
	/**
	 * These hold the views of the row last built by getView.
	 */
	private TextView title = null;
	private CheckBox status = null;

	public NewsRemindActivityAdapter(Context context,List<HashMap<String, Object>> list){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the checkbox starts with no listener.
		convertView = inflater.inflate(R.layout.newsremind_activityadapter, null);
		//title
		title = (TextView)convertView.findViewById(R.id.alertname);
		title.setText(list.get(position).get("title").toString());
		status = (CheckBox)convertView.findViewById(R.id.alertcheck);
		// Status "1" checks the box and greys the title; anything else leaves it unchecked in the
		// layout's default colour. The state is set before the listener is attached, so this
		// initial setChecked writes nothing to the database.
		if(list.get(position).get("status").toString().equals("1")){
			status.setChecked(true);
			title.setTextColor(context.getResources().getColor(R.drawable.dimgrey));
		}else{
			status.setChecked(false);
		}
		status.setOnCheckedChangeListener(new statusOnCheckedChangeListener(context, list.get(position).get("key").toString(), title));
		return convertView;
	}

}
