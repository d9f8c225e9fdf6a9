/*
 * Holds app-wide state: the cached logged-in user list and a reference to the settings main
 * activity, which other screens set and read.
 */
package com.daltalin.lingjuli.application;

import android.app.Activity;
import android.app.Application;

import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.sax.bean.UserBean;

import java.util.List;

/**
 * 全局数据:当前登录用户和设置主界面
 */
public class MyApplication extends Application {
	private List<UserBean> userBean = null;
	private Activity settingMainActivity = null;

	/**
	 * 进程重建后没有经过登录界面时,从本地数据库读取在线用户
	 */
	public List<UserBean> getUserBean() {
		// An empty list counts as unloaded, so an empty database result is queried again on each
		// call.
		if (userBean == null || userBean.size() == 0) {
			userBean = new UserDao(this).getUserInfo("1");
		}
		return userBean;
	}

	public void setUserBean(List<UserBean> userBean) {
		this.userBean = userBean;
	}

	public Activity getSettingMainActivity() {
		return settingMainActivity;
	}

	public void setSettingMainActivity(Activity settingMainActivity) {
		this.settingMainActivity = settingMainActivity;
	}
}
