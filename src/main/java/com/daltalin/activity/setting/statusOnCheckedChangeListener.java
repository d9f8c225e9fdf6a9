/*
 * Saves a reminder checkbox change for one key and recolours that row's title to match.
 */
package com.daltalin.activity.setting;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.db.dao.NewsRemindDao;

class statusOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private NewsRemindDao newRemindDao = null;
	private Context context = null;
	private String key = null;
	private TextView title = null;

	public statusOnCheckedChangeListener(Context context, String key,TextView title){
		this.context = context;
		this.key = key;
		this.title = title;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each change creates a new NewsRemindDao from the stored context.
		newRemindDao = new NewsRemindDao(context);
		// Checked stores "1" with dimgrey text, matching how the adapter draws status "1";
		// unchecked stores "0" with gainsboro text.
		if(isChecked){
			newRemindDao.updateNewsRemindInfo(key, "1");
			title.setTextColor(context.getResources().getColor(R.drawable.dimgrey));
		}else{
			newRemindDao.updateNewsRemindInfo(key, "0");
			title.setTextColor(context.getResources().getColor(R.drawable.gainsboro));
		}
	}
}
