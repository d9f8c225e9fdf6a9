/*
 * Binds each account map to a row showing a status dot, the nickname and a delete button. Each
 * row's button gets its own DeleteClickListener for that row's userId.
 */
package com.daltalin.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

public class AccnumManagerActivityAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	/**
	 * These hold the views of the row most recently built by getView and mean something only
	 * inside that call.
	 */
	private ImageView showStatus = null;
	private TextView nickName = null;
	private Button delete = null;
	
	public AccnumManagerActivityAdapter(Context context,List<HashMap<String, Object>> list){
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
		// A fresh row is inflated on every call, so no state from a recycled view carries over.
		convertView = inflater.inflate(R.layout.accnummanager_activityadapter, null);

		showStatus = (ImageView)convertView.findViewById(R.id.accnum_list_icon);
		delete = (Button)convertView.findViewById(R.id.accnum_list_more);
		// Status "0" (offline) shows a gray point and the delete button. Any other value shows a
		// green point and hides it, so a logged-in account cannot be deleted from here.
		if(list.get(position).get("showStatus").toString().equals("0")){
			showStatus.setBackgroundResource(R.drawable.gray_point);
			delete.setVisibility(View.VISIBLE);
		}else{
			showStatus.setBackgroundResource(R.drawable.green_point);
			delete.setVisibility(View.GONE);
		}
		
		String userId = list.get(position).get("userId").toString();
		delete.setOnClickListener(new DeleteClickListener(userId, context));
		
		nickName = (TextView)convertView.findViewById(R.id.accnum_list_name);
		nickName.setText(list.get(position).get("nickName").toString());
		return convertView;
	}
}
