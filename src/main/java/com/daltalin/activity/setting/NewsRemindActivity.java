/*
 * Shows an on/off reminder row for each of five notification kinds and offers a cache clear.
 * getData pairs the first NewsRemindBean's five status values with the title and key arrays.
 * NewsRemindActivityAdapter binds these rows, and statusOnCheckedChangeListener writes changes
 * back by key. Clearing first asks for confirmation, then deletes cache files and resets reminder
 * data on a worker thread behind a progress dialog, and reports through a toast posted to the
 * main-thread handler.
 */
package com.daltalin.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.db.dao.NewsRemindDao;
import com.daltalin.lingjuli.sax.bean.NewsRemindBean;
import com.daltalin.lingjuli.utils.FileTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 新消息提醒
 * </p>
 */
public class NewsRemindActivity extends Activity implements View.OnClickListener{
	
	private ImageButton reback = null;
	private LinearLayout cleanCache = null;
	private ListView listView = null;
	private NewsRemindDao newRemindDao = null;		//新提醒数据库
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Created in onCreate on the main thread; the cache-clearing thread posts its toast through
	 * it.
	 */
	private Handler handler = null;
	
	/**
	 * title and key run parallel by index, and getData pairs them with status fields in that same
	 * order.
	 */
	private static final String[] title = new String[]{"微博","评论","私信","@我","粉丝"};
	/**
	 * Each key is handed to NewsRemindDao.updateNewsRemindInfo when its row's checkbox changes.
	 */
	private static final String[] key = new String[]{"weibo","comments","dm","mentions","followers"};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.newsremind_activity);
		
		//初始化
		initUI();
		
		//数据库
		newRemindDao = new NewsRemindDao(this);
		
		//等待框
		progressDialogTools = new ProgressDialogTools(this);
		
		//初始handler
		handler = new Handler();
		
		//设置列表
		setList();
	}
	
	/**
	 * <p>
	 * 初始化
	 * </p>
	 */
	public void initUI(){
		reback = (ImageButton)findViewById(R.id.back);
		reback.setOnClickListener(this);
		cleanCache = (LinearLayout)findViewById(R.id.clear_huancun);
		cleanCache.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.alertlist);
	}

	/**
	 * <p>
	 * 事件监听
	 * </p>
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(reback)){
			this.finish();
		}else if(v.equals(cleanCache)){
			cleanCacheShow();
		}
	}
	
	
	/**
	 * <p>
	 * 清除缓存时确认
	 * </p>
	 */
	private void cleanCacheShow(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("您需要清除缓存吗？");
		// Only the positive button starts the clear; the negative button just lets the dialog
		// close.
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//清除缓存
				cleanCache();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		b.show();
	}
	
	
	/**
	 * <p>
	 * 清除缓存
	 * </p>
	 */
	private void cleanCache(){
		// Both paths are read here on the main thread and captured as finals for the worker
		// thread.
		final Context context = getApplicationContext();
		//应用缓存目录
		final String cacheDir = context.getCacheDir().toString();
		System.out.println("-----------------------<<<<<"+cacheDir);
		//系統临时缓存
		System.out.println("-----------------------<<<<</sdcard/lingjuliTemp/");
		/*
		 * 显示等待框
		 */
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_clear);
		
		// File deletion and the DAO reset run off the main thread. The dialog is closed before the
		// toast, and the toast goes through showToast so it is shown on the main thread.
		new Thread(){
			public void run() {
				//清除缓存
				FileTools.delAllFile(cacheDir);
				FileTools.delAllFile("/sdcard/lingjuliTemp/");
				
				//初始化提醒数据
				newRemindDao.initDdNotHaveUserAndBinding();
				
				progressDialogTools.closeProgressDialog();
				// A null type skips the type check in showToast.
				showToast("清除成功！", null);
			};
		}.start();
	}
	
	/**
	 * <p>
	 * 设置列表
	 * </p>
	 */
	public void setList(){
		// Rebuilds the adapter from fresh DAO data on each call.
		NewsRemindActivityAdapter newsRemindActivityAdapter = new NewsRemindActivityAdapter(this,getData());
		listView.setAdapter(newsRemindActivityAdapter);
		newsRemindActivityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * <p>
	 * 获取数据源
	 * </p>
	 * @return
	 */
	public List<HashMap<String, Object>> getData(){
		List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		List<NewsRemindBean> newsRemindBean = newRemindDao.getNewsRemindInfo();
		// Expects at least one row from getNewsRemindInfo and reads only the first. The order must
		// match title and key: index 2, for example, pairs "私信", key "dm" and getDm().
		String[] status = {newsRemindBean.get(0).getWeibo(),newsRemindBean.get(0).getComments(),
				newsRemindBean.get(0).getDm(),newsRemindBean.get(0).getMentions(),
				newsRemindBean.get(0).getFollowers()};
		// Always five rows, one per title.
		for(int i=0;i<title.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", title[i]);
			map.put("status", status[i]);
			map.put("key", key[i]);
			list.add(map);
		}
		
		return list;
	}
	
	/**
	 * <p>
	 * 显示Toast
	 * </p>
	 * @param content
	 * @param type
	 */
	public void showToast(final String content,final String type){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(NewsRemindActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if(type!=null){
					if(type.equals(getString(R.string.type_1))){
					}
				}
			}
		});
	}
	
	/**
	 * <p>
	 * 后退键
	 * </p>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		// Only BACK is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
