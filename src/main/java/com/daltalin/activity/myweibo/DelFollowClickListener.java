/*
 * Click handler that sends the same end-follow request as CancelFollowClickListener for
 * weibouserid and fuserid. It broadcasts the outcome with action
 * com.daltalin.activity.myweibo.MyFriendsActivityAdapter.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltalin.lingjuli.utils.HttpTools;

import java.util.HashMap;
import java.util.Map;

class DelFollowClickListener implements View.OnClickListener {

	// 微博用户Id
	private String weibouserid = null;	
	// 要取消关注用户的userId
	private String fuserid = null;	
	// 要删除的列表项Id
	private String id = null;	
	
	private Context context = null;
	
	public DelFollowClickListener(String weibouserid,String fuserid,String id,
			Context context) {
		
		this.weibouserid = weibouserid;
		this.fuserid = fuserid;
		// id is never sent to the server; it only travels in the success broadcast.
		this.id = id;
		
		this.context = context;
	}
	
	public void onClick(View v) {
		
		// 访问服务器
		Map<String,String> datas = new HashMap<String, String>();
		datas.put("weiboUserId", weibouserid);
		datas.put("weiboUserIdF", fuserid);
		
		boolean result = HttpTools.sendMsgToServer("http://www.nearby-service.example/DelFollow", datas);
		
		// Success adds status "1" and id; failure sends status "0" alone.
		Intent intent = new Intent("com.daltalin.activity.myweibo.MyFriendsActivityAdapter");
		if(result==true) {
			System.out.println("cancelResult-------->>>"+result);
			intent.putExtra("status", "1");	
			intent.putExtra("id", id);
		} else {
			intent.putExtra("status", "0");
		}
		
		context.sendBroadcast(intent);
	}

}
