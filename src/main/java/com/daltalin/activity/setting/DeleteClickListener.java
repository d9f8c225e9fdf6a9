/*
 * Deletes one account by userId when its row button is clicked. It broadcasts the outcome, "1" for
 * success and "0" for failure, under the action AccnumManagerActivity listens for.
 */
package com.daltalin.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltalin.lingjuli.db.dao.UserDao;

class DeleteClickListener implements View.OnClickListener{
	
	private Context context = null;
	private String userId = null;
	private UserDao userDao = null;
	
	public DeleteClickListener(String userId,Context context){
		this.userId = userId;
		this.context = context;
		userDao = new UserDao(context);
	}

	@Override
	public void onClick(View v) {
		// The delete runs on the main thread, inside the click callback.
		boolean deleteResult = userDao.deleteUserInfo(userId);
		
		Intent intent = new Intent("com.daltalin.activity.setting.AccnumManagerActivityAdapter");
		if(deleteResult){
			intent.putExtra("deleteResult", "1");
		}else{
			intent.putExtra("deleteResult", "0");
		}
		context.sendBroadcast(intent);
	}
	
}
