/*
 * Start-up screen that records statistics, starts the location service and, one second later,
 * checks the server for a new version. No new version or a failed check sends message 2, which
 * moves on to the login screen. A found version shows a dialog, and download fetches the APK on a
 * worker thread and reports through message 1. After that the installer is started for result 101.
 * Cancelling the dialog or returning from the installer either closes the app, when the update is
 * forced, or continues to login.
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
import android.widget.Toast;

import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.VersionBean;
import com.daltalin.lingjuli.service.ServiceImpl;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.StatisticsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShowActivity extends Activity implements Runnable{
	
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Filled by the check thread and read later on the main thread; element 0 describes the
	 * offered version.
	 */
	private List<VersionBean> versionBeans = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity);
		StatisticsUtil.getStatistics(this);
		ServiceImpl serviceImpl = new ServiceImpl();
		serviceImpl.getLocationService(this);
		// Message 1 carries the Boolean download result and message 2 means go to login.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ( msg.what == 1 ) {
					boolean downResult = (Boolean) msg.obj;
					if (downResult) {
						showToast("下载成功 正在安装！", null);
						installApk("/sdcard/lingjuliTemp/" + versionBeans.get(0).getVersion_sn() + ".apk");
					} else {
						showToast("下载失败!", null);
					}
				} else if ( msg.what == 2 ) {
					SkipActivityTools.toSkip(ShowActivity.this, LoginActivity.class, true);
				}
			}
		};
		// Passing this as the runnable makes run() call validateVersion one second after creation,
		// on the main thread.
		handler.postDelayed(this, 1000);
		progressDialogTools = new ProgressDialogTools(ShowActivity.this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 *  <p> 方法描述：检测版本方法</p>
	 */
	private void validateVersion() {
		new Thread() {
			Message msg = null;
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("v_num", "1");
				try {
					// Sends v_num=1 and parses the reply into version entries; the call blocks, so
					// it stays on this worker thread.
					versionBeans = XmlFactory.getVersionInfo(HttpTools.getMsgByServer("https://www.update-server.example/UpdateVersion", params));
					// A null or empty list means there is nothing to update, so the flow goes
					// straight to login.
					if (versionBeans == null || versionBeans.size() <= 0) {
						msg = new Message();
						msg.what = 2;
						ShowActivity.this.handler.sendMessage(msg);
					} else {
						// Type "1" makes showToast open the update dialog once the toast is shown.
						showToast("检测到新版本！", "1");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("检测新版本失败！", null);
					// After a failed check the user is still sent on to login, right after the
					// failure toast.
					ShowActivity.this.handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	/**
	 *  <p> 方法描述：版本提醒对话框</p>
	 */
	private void versionAlertDialog(){
		final String forceUpdate = versionBeans.get(0).getVersion_forceupdate();
		String title;
		if (forceUpdate.equals("0")) {
			title = "新版本通知";
		} else {
			title = "重要新版本通知";
		}
			
		StringBuffer message = new StringBuffer();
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
				// Cancelling a forced update ("1") closes the screen, while any other value
				// continues to login.
				if ( forceUpdate.equals("1") ) {
					finish();
				} else {
					SkipActivityTools.toSkip(ShowActivity.this, LoginActivity.class, true);
				}
			}
		}).show();
	}
	/**
	 *  <p> 方法描述：下载APK</p>
	 */
	private void downApk(){
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_downapk);
		new Thread(){
			Message msg = null;
			@Override
			public void run() {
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
	 *  <p> 方法描述：安装app</p>
	 * @param filePath
	 */
	private void installApk(String filePath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(
				new File(filePath)), "application/vnd.android.package-archive");
		// Request code 101 makes the return from the installer land in onActivityResult below.
		startActivityForResult(intent, 101);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored; only the forceupdate flag of the first entry decides between
		// finishing and login.
		if ( requestCode == 101 ) {
			if (versionBeans.get(0).getVersion_forceupdate().equals("1")) {
				finish();
			} else {
				SkipActivityTools.toSkip(this, LoginActivity.class, true);
			}
		}
	}
	/**
	 *  <p> 方法描述：toast弹窗</p>
	 * @param content 显示的内容
	 * @param type 类型
	 */
	public void showToast(final String content,final String type){
		// Queued on the main thread, so both worker threads above can call it.
		handler.post( new Runnable(){
			@Override
			public void run() {
				Toast toast = Toast.makeText(ShowActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if ( type != null && type.equals(getString(R.string.type_1)) ) {
					versionAlertDialog();
				}
			}
		});
	}
	@Override
	public void run() {
		validateVersion();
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
