/*
 * Click handler for one account's sync button. It flips the stored sync status for weibouserid,
 * swaps the button background to match, and broadcasts a "syn" status event.
 */
package com.daltalin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.daltalin.lingjuli.db.dao.WeiboDataDao;

/**
 *  <p>方法描述：同步方法 </p>        开启账户 同步到灵聚力
 */
class SynClick implements View.OnClickListener{
	
	/**
	 * Status as it was when the listener was built; onClick compares it with the type_0 resource
	 * string.
	 */
	private String synstatus;
	private Button synbutton;
	private String weibouserid;
	private Context context;
	
	private WeiboDataDao weiboDataDao = null;
	
	public SynClick(String synstatus,Button synbutton,String weibouserid,Context context){
		this.synstatus = synstatus;
		this.synbutton = synbutton;
		this.weibouserid = weibouserid;
		this.context = context;
		weiboDataDao = new WeiboDataDao(context);
	}
	
	@Override
	public void onClick(View v) {
		// A type_0 status becomes type_1 with the yes background, and any other status becomes
		// type_0 with the no background.
		if(synstatus.equals(context.getString(R.string.type_0))){
			synbutton.setBackgroundResource(R.drawable.bn_yes_bg);
			weiboDataDao.updateSynStatus(context.getString(R.string.type_1), weibouserid);
		}else{
			synbutton.setBackgroundResource(R.drawable.bn_no_bg);
			weiboDataDao.updateSynStatus(context.getString(R.string.type_0), weibouserid);
		}
		// Sent after the database update, so a receiver of this action sees the new status when it
		// reloads.
		Intent intent = new Intent("com.daltalin.activity.WeiboBindingMainActivityAdapter");
		intent.putExtra("status", "syn");
		context.sendBroadcast(intent);
	}
}
