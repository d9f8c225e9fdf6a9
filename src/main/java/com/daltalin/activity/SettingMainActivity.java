/*
 * Settings screen whose four rows open message reminders, account management or about, or start an
 * update check. The check runs on a worker thread and stores the parsed versions in versionBeans,
 * then posts a toast through the handler. A found version opens a dialog built from the first
 * entry, and choosing download fetches the APK on another thread. That thread sends message 1 with
 * the Boolean result, and on success the handler opens the package installer on the saved file.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltalin.activity.setting.AboutActivity;
import com.daltalin.activity.setting.AccnumManagerActivity;
import com.daltalin.activity.setting.NewsRemindActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.VersionBean;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SettingMainActivity extends Activity implements View.OnClickListener{
	
	// UI
	private RelativeLayout message = null;
	private RelativeLayout accnum = null;
	private RelativeLayout version = null;
	private RelativeLayout about = null;
	private ProgressDialogTools progressDialogTools = null;
	// Data
	private List<VersionBean> versionBeans = null;
	// Thread
	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingmain_activity);
		initUI();
		// Created in onCreate on the main thread, so its messages and posted runnables run there;
		// downApk and showToast both depend on it.
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if ( msg.what == 1 ) {
					boolean downResult = (Boolean)msg.obj;
					if ( downResult ) {
						showToast("下载成功 正在安装！", null);
						// Same directory and version_sn + ".apk" name that downApk saved the file
						// under.
						installApk("/sdcard/lingjuliTemp/" + versionBeans.get(0).getVersion_sn() + ".apk");
					} else {
						showToast("下载失败!", null);
					}
				}
			}
		};
		progressDialogTools = new ProgressDialogTools(SettingMainActivity.this);
	}
	/**
	 * 初始化UI的方法
	 */
	private void initUI(){
		message = (RelativeLayout)findViewById(R.id.accnum_alert);
		message.setOnClickListener(this);
		accnum = (RelativeLayout)findViewById(R.id.accnum_manage);
		accnum.setOnClickListener(this);
		version = (RelativeLayout)findViewById(R.id.search_new);
		version.setOnClickListener(this);
		about = (RelativeLayout)findViewById(R.id.alert_about);
		about.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if ( v.equals(message) ) {
			SkipActivityTools.toSkip(SettingMainActivity.this, NewsRemindActivity.class, false);
		} else if ( v.equals(accnum) ) {
			MyApplication app = ((MyApplication)getApplicationContext());
			// Registers this activity with the application object before opening account
			// management.
			app.setSettingMainActivity(this);
			SkipActivityTools.toSkip(SettingMainActivity.this, AccnumManagerActivity.class, false);
		} else if ( v.equals(version) ) {
			validateVersion();
		} else if ( v.equals(about) ) {
			SkipActivityTools.toSkip(SettingMainActivity.this, AboutActivity.class, false);
		}
	}
	/**
	 * 检测版本方法
	 */
	private void validateVersion(){
		// The progress dialog appears before the worker starts and is closed by the worker
		// whatever the outcome.
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_getting);
		new Thread(){
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("v_num", "1");
				String str = "";
				String type = "";
				try {
					versionBeans = XmlFactory.getVersionInfo(
							HttpTools.getMsgByServer("https://www.update-server.example/UpdateVersion", params));
					// A null or empty result counts as no new version; only a non-empty list sends
					// type "1", which showToast checks against the type_1 resource before opening
					// the dialog.
					if ( versionBeans != null && versionBeans.size() > 0 ) {
						str = "检测到新版本！";
						type = "1";
					} else {
						str = "未检测到新版本！";
						type = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					str = "检测新版本失败！";
					type = "0";
				}
				progressDialogTools.closeProgressDialog();
				showToast(str, type);
			}
		}.start();
	}
	/**
	 * 版本提醒对话框
	 */
	private void versionAlertDialog(){
		// A forceupdate of "0" gets the plain title and anything else the important one;
		// cancelling finishes the screen only for exactly "1".
		final String forceUpdate = versionBeans.get(0).getVersion_forceupdate();
		String title;
		if (forceUpdate.equals("0")) {
			title = "新版本通知";
		} else {
			title = "重要新版本通知";
		}
			
		StringBuffer message = new StringBuffer();
		// The message lists the notice, the new version number and the size in MB.
		message.append(versionBeans.get(0).getVersion_apknotice() + "\n").
				append("新版本:" + versionBeans.get(0).getVersion_sn() + "\n").
				append("大小:" + versionBeans.get(0).getVersion_apksize() + "MB");
		
		new AlertDialog.Builder(this).setTitle(title).setMessage(message.toString())
		.setPositiveButton("下载", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downApk();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ( forceUpdate.equals("1") ) {
					finish();
				}
			}
		}).show();
	}
	/**
	 * 下载APK
	 */
	private void downApk(){
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_downapk);
		new Thread(){
			Message msg = null;
			@Override
			public void run() {
				// Runs off the main thread; the boolean result travels to the handler as message
				// 1.
				boolean result = HttpTools.downFile(
						versionBeans.get(0).getVersion_apkurl(), 
						"/sdcard/lingjuliTemp/", versionBeans.get(0).getVersion_sn() + ".apk");
				msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				progressDialogTools.closeProgressDialog();
			}
		}.start();
	}
	/**
	 * 安装app
	 * @param filePath
	 */
	private void installApk(String filePath){
		// An ACTION_VIEW intent with the APK MIME type hands the file to the system package
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(
				new File(filePath)), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * toast弹窗
	 * @param content
	 */
	public void showToast(final String content,final String type){
		// Posting to the handler lets worker threads call this method; the dialog opens after the
		// toast when type matches type_1.
		handler.post( new Runnable(){
			@Override
			public void run() {
				Toast toast = Toast.makeText(SettingMainActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if ( type != null && type.equals(getString(R.string.type_1)) ) {
					versionAlertDialog();
				}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		// The back key is always consumed after showing the exit dialog, and every other key goes
		// to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
