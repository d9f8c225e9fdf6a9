/*
 * Toggles one bound weibo account's delete flag when its button is clicked: it swaps the button
 * background, writes the opposite flag through WeiboDataDao, and broadcasts the new value so a
 * registered receiver can react.
 */
package com.daltalin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.daltalin.lingjuli.db.dao.WeiboDataDao;

class DeleteClick implements View.OnClickListener {

	private Button delete = null;
	private String delstatus;
	private Context context = null;
	private String weibouserid;
	private WeiboDataDao weiboDataDao = null;

	public DeleteClick(Button delete, String delstatus, Context context,
			String weibouserid) {
		this.delete = delete;
		this.delstatus = delstatus;
		this.context = context;
		this.weibouserid = weibouserid;
		this.weiboDataDao = new WeiboDataDao(context);
	}

	@Override
	public void onClick(View v) {
		// A new DAO is built on each click, replacing the one made in the constructor.
		this.weiboDataDao = new WeiboDataDao(context);
		// delstatus选中0,复中1
		if (delstatus.equals(context.getString(R.string.type_0))) {
			delete.setBackgroundResource(R.drawable.del_check);
			this.weiboDataDao.updateDelStatus(context.getString(R.string.type_1), weibouserid);
		} else {
			delete.setBackgroundResource(R.drawable.del_checked);
			this.weiboDataDao.updateDelStatus(context.getString(R.string.type_0), weibouserid);
		}
		// A receiver must register for this exact action string to get the update, and status
		// "del" marks it as a delete toggle.
		Intent intent = new Intent("com.daltalin.activity.WeiboBindingMainActivityAdapter");
		intent.putExtra("status", "del");
		// delval repeats the value just written: type_1 when delstatus was type_0, otherwise
		// type_0.
		intent.putExtra("delval", delstatus.equals(context.getString(R.string.type_0)) ? context.getString(R.string.type_1) : context.getString(R.string.type_0));
		context.sendBroadcast(intent);
	}

}
