/*
 * Click handler that asks the server to lift the block on buserid for weibouserid, then broadcasts
 * the outcome with action com.daltalin.activity.myweibo.MyBlacklistActivityAdapter.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltalin.lingjuli.utils.HttpTools;

import java.util.HashMap;
import java.util.Map;

class CancelClickListener implements View.OnClickListener {

	// 黑名单用户Id
	private String buserid = null;	
	// 微博用户Id
	private String weibouserid = null;	
	
	private Context context = null;
	
	public CancelClickListener(String buserid,String weibouserid,Context context) {
		
		this.buserid = buserid;
		this.weibouserid = weibouserid;
		
		this.context = context;
	}
	
	public void onClick(View v) {
		
		// 访问服务器
		Map<String,String> datas = new HashMap<String, String>();
		datas.put("B_USERID", buserid);
		datas.put("WEIBO_USERID", weibouserid);
		
		boolean result = HttpTools.sendMsgToServer("http://www.nearby-service.example/DelBlock", datas);
		
		// A success broadcast carries status "1" and buserid to name the unblocked user; a failure
		// carries status "0" alone.
		Intent intent = new Intent("com.daltalin.activity.myweibo.MyBlacklistActivityAdapter");
		if(result==true) {
			intent.putExtra("status", "1");	
			intent.putExtra("buserid", buserid);
		} else {
			intent.putExtra("status", "0");
		}
		
		context.sendBroadcast(intent);
	}

}
