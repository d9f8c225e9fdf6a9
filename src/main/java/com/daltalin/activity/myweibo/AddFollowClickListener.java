/*
 * Click handler that asks the server to make weibouserid follow fuserid. It reports the outcome as
 * a broadcast with action com.daltalin.activity.myweibo.MyFansActivityAdapter, sent only after the
 * request returns on the thread that delivered the click.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltalin.lingjuli.utils.HttpTools;

import java.util.HashMap;
import java.util.Map;

class AddFollowClickListener implements View.OnClickListener {

	// 微博用户Id
	private String weibouserid = null;	
	// 加关注用户的userId
	private String fuserid = null;
	
	// 当前选择的一级列表项
	private String weiboClassId = null;
	
	private Context context = null;
	
	public AddFollowClickListener(String weibouserid,String fuserid,String weiboClassId,
			Context context) {
		
		this.weibouserid = weibouserid;
		this.fuserid = fuserid;
		this.weiboClassId = weiboClassId;
		
		this.context = context;
	}
	
	public void onClick(View v) {
		
		// 访问服务器
		Map<String,String> datas = new HashMap<String, String>();
		datas.put("weiboUserId", weibouserid);
		datas.put("weiboUserIdF", fuserid);
		
		boolean result = HttpTools.sendMsgToServer("http://www.nearby-service.example/AddFollow", datas);
		
		// A success broadcast carries status "1" plus both user ids and weiboClassId; a failure
		// carries status "0" alone, so the ids are present only when status is "1".
		Intent intent = new Intent("com.daltalin.activity.myweibo.MyFansActivityAdapter");
		if(result==true) {
			intent.putExtra("status", "1");	
			intent.putExtra("weiboUserId", weibouserid);
			intent.putExtra("weiboUserIdF", fuserid);
			intent.putExtra("weiboClassId", weiboClassId);
		} else {
			intent.putExtra("status", "0");
		}
		
		context.sendBroadcast(intent);
	
	}

}
