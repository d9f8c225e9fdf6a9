/*
 * Lists the current user's fans from the local FFDao, ten rows per page, filtered by an optional
 * weibo class and search text. Refresh and sync fetch relations from the server on a worker
 * thread, replace the matching local rows, and then call showToast with type "1", which resets
 * paging and reloads from the DAO. Stopping a scroll at the bottom appends the next page to the
 * shared list and rebuilds the adapter. A broadcast receiver, registered in onStart and
 * unregistered in onStop, marks a fan as a friend after an add attempt. When opened with nid 4,
 * the activity clears that notification and the server-side reminder.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.MainActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.utils.ConstantArray;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.FFDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.FFBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的粉丝
 */
public class MyFansActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener{	
	private ImageButton reback = null;												//返回按键
	private TextView title = null;													//标题
	/**
	 * Refresh starts an incremental server fetch; sync asks first and then fetches everything.
	 */
	private Button refresh = null;													//刷新按键
	private Button syn = null;														//同步按键
	private ListView listView = null;												//ListView
	private Button wClass = null;													//微博查询按键
	private Button search = null;													//查询按键
	
	/**
	 * Taken from the first user bean held by the application object.
	 */
	private String userId = null;													//用户ID
	
	/** DAO */
	private FFDao ffDao = null;														//粉丝好有DAO
	/**
	 * Null when the activity is started without extras; onStart and onKeyDown branch on it.
	 */
	private Integer nid = null;														//NID
	private WeiboDataDao weiboDataDao = null;										//微博数据
	
	/** UI相关 */
	private ProgressDialogTools progressDialogTools = null;							//显示对话框
	private String myFansCount = null;												//粉丝数量
	private EditText et = null;														//查询输入框
	
	/** 查询相关 */
	//查询所需
	private String queryWeiboClassId = null;										//微博ID类别
	private String queryString = null;												//查询条件
	/**
	 * Page index, not row offset; it is passed to getFFInfo and multiplied by pageCount in
	 * getListView.
	 */
	private int pageStart = 0;														//开始页面
	private String pageCount = "10";												//每页显示总数
	/**
	 * Holds rows from every page loaded so far; initListView replaces it for a new query.
	 */
	private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();	//LISTVIEW所用
	/**
	 * Result of the last page query; nextPage stops once it is empty.
	 */
	private List<FFBean> ffBeans = null;											//粉丝好友Bean
	/**
	 * Set by onScroll whenever the last row is visible.
	 */
	private boolean isFoot = false;													//判断是否到底
	
	/**控制器相关*/
	private AddFollowReceiver addFollowReceiver = null;								//更新信息
	private Handler handler = null;													//UI线程消息处理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans_activity);
		
		MyApplication app = (MyApplication)getApplicationContext();
		// Assumes the application holds at least one user bean.
		userId = app.getUserBean().get(0).getUserId();
		
		/** 界面初始化 */
		this.initUI();
		
		// Created on the UI thread before loadData, because getData may call showToast, which
		// posts to this handler.
		this.handler = new Handler();
		
		/** 初始化查询相关 */
		this.ffDao = new FFDao(this);
		// Extras may be absent, in which case nid stays null.
		if(this.getIntent().getExtras() !=null){
			this.nid = (Integer)this.getIntent().getExtras().get("nid");
		}
		
		/** 微博数据 */
		this.weiboDataDao = new WeiboDataDao(this);
		
		/** 加载数据 */
		this.loadData();
		
		/** 进度框 */
		this.progressDialogTools = new ProgressDialogTools(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		/** 判断是否从通知返回的 */
		if(this.nid != null && this.nid == 4){
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(this.nid);
			//去除提醒数字
			this.refresh();
			
			new Thread(){
				public void run() {
					StringBuffer weiboUserIDs = MyFansActivity.this.weiboDataDao.getWeiboUserIDs(MyFansActivity.this.userId);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("weiboUserIds", weiboUserIDs.toString());
					params.put("nid", MyFansActivity.this.nid.toString());
					try {
						XmlFactory.getNewsRemindInfo(HttpTools.getMsgByServer("http://www.appserver.example/CancelNewsRemind", params),"1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
		
		// A fresh receiver is registered on every start and removed in onStop, so registrations
		// stay paired.
		this.addFollowReceiver    = new AddFollowReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.daltalin.activity.myweibo.MyFansActivityAdapter");
		// From API 33 a dynamic receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			this.registerReceiver(this.addFollowReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
		}else{
			this.registerReceiver(this.addFollowReceiver,intentFilter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		/** 取消消息接收 */
		if(this.addFollowReceiver != null){
			this.unregisterReceiver(this.addFollowReceiver);
		}
	}
	
	/**
	 *  粉丝信息加载
	 */
	private void loadData(){
		// Uses the same "0" selector as the getFFInfo query in getData.
		this.myFansCount = this.ffDao.getMyFansOrFriendCount("0");
		this.title.setText("我的粉丝");
		
		/** 根据条件获取数据 */
		this.getData();
		
		/** 初始化ListView */
		this.getListView();
	}

	/**
	 * 界面初始化
	 */
	private void initUI(){
		this.reback = (ImageButton)this.findViewById(R.id.index_refresh);
		// The layout's refresh-position button is reused here as the back button.
		this.reback.setBackgroundResource(R.drawable.index_info_back_changecolor);
		this.reback.setOnClickListener(this);
		this.title = (TextView)this.findViewById(R.id.myblog_attention_name);
		this.refresh = (Button)this.findViewById(R.id.index_set);
		this.refresh.setBackgroundResource(R.drawable.index_refresh_changecolor);
		this.refresh.setOnClickListener(this);
		this.syn = (Button)this.findViewById(R.id.index_syn);
		this.syn.setOnClickListener(this);
		this.wClass = (Button)this.findViewById(R.id.index_sort);
		this.wClass.setOnClickListener(this);
		this.search = (Button)this.findViewById(R.id.index_search);
		this.search.setOnClickListener(this);
		this.search.setText(ConstantArray.search_val[0]);
		this.listView = (ListView)this.findViewById(R.id.index_list);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(this.reback)){
			this.finish();
		}else if(v.equals(this.refresh)){
			//刷新
			this.refresh();
		}else if(v.equals(this.syn)){
			//同步
			this.showSync();
		}else if(v.equals(this.wClass)){
			//微博分类
			List<WeiboDataBean> weiboDataBeans = this.weiboDataDao.getWeiboDataByWeiboClassId(this.userId);
			// Without any weibo class, no dialog is shown.
			if(weiboDataBeans == null || weiboDataBeans.size() <= 0){
				return;
			}
			// Parallel arrays with an extra entry at index 0 meaning all classes, value "0"; for
			// example, two classes give three entries.
			String[] text = new String[weiboDataBeans.size() + 1];
			text[0] = getString(R.string.select_name1);
			String[] val = new String[weiboDataBeans.size() + 1];
			val[0] = "0";
			for(int i=0;i<weiboDataBeans.size();i++){
				text[i + 1] = weiboDataBeans.get(i).getWeibo_classname();
				val[i + 1] = weiboDataBeans.get(i).getWeibo_classid();
			}
			this.getWclass(this.getString(R.string.select_name1),text,val);
		}else if(v.equals(this.search)){
			// The search button toggles: with the search label it opens the dialog, otherwise it
			// clears the query and reloads from page 0.
			if(this.search.getText().equals(ConstantArray.search_val[0])){
				//查询
				this.getSearch();
			}else{
				this.search.setText(ConstantArray.search_val[0]);
				this.queryString = null;
				/** ListView初始化 */
				this.initListView();
				/** 加载数据 */
				this.loadData();
			}
		}
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		// "0" asks the server for an incremental fetch.
		this.getWeiboDataByWeb("0");
	}

	/**
	 * 同步操作
	 */
	private void showSync(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
	    b.setTitle("同步"); 
	    b.setMessage("是否要同步全部粉丝信息？");  
	    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {  
	    		// "1" asks the server for all fan relations.
	    		MyFansActivity.this.getWeiboDataByWeb("1");
	    	}		
	    });  
	    b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {}		
	    });
	    b.show();  
	}
	
	/**
	 * 获取微博分类查询
	 */
	private void getWclass(String name,final String[] text,final String[] val){
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
	    b.setTitle(name); 
       	b.setAdapter(new SelectAdapter(this, text), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		MyFansActivity.this.wClass.setText(text[which]);
	    		// Choosing a class also clears the search text, then reloads from page 0 with the
	    		// new filter.
	    		MyFansActivity.this.queryWeiboClassId = val[which];
	    		MyFansActivity.this.search.setText(ConstantArray.search_val[0]);
	    		MyFansActivity.this.queryString = null;
	    		/** ListView初始化 */
	    		MyFansActivity.this.initListView();
				/** 加载数据 */
				MyFansActivity.this.loadData();
	    	}  
       	})
       	.setNegativeButton(this.getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {	
	    	public void onClick(DialogInterface dialog, int which) {}
	    }).show();  
	}
	
	/**
	 * 查询获取 
	 */
	private void getSearch(){
		this.et = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);  
	    b.setTitle("搜索"); 
	    b.setMessage("针对微博作者进行查找");    
	    b.setView(this.et);
	    b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		// Empty input shows a hint and leaves the current query unchanged.
	    		if(MyFansActivity.this.et.getText().length() == 0 || MyFansActivity.this.et.getText().equals("")){
					MyFansActivity.this.showToast(MyFansActivity.this.getString(R.string.alertdialog_msg3),null);
					return;
				}
	    		MyFansActivity.this.search.setText(ConstantArray.search_val[1]);
	    		MyFansActivity.this.queryString = MyFansActivity.this.et.getText().toString();
	    		/** ListView初始化 */
	    		MyFansActivity.this.initListView();
				/** 加载数据 */
				MyFansActivity.this.loadData();
	    	}
       	}).setNegativeButton("取消", new DialogInterface.OnClickListener() {	
	    	public void onClick(DialogInterface dialog, int which) {}
        }).show();
	}
	
	/**
	 * ListView 初始化
	 */
	private void initListView(){
		// Must run before loadData for a new query, or the new rows would be appended to the old
		// ones.
		this.pageStart = 0;
		this.list      = new ArrayList<HashMap<String,Object>>();
	}
	
	/**
	 * 获取listview
	 */
	private void getListView(){
		if(this.list == null || this.list.size() < 0){
			return;
		}
		// A new adapter is built over the whole accumulated list each time a page is loaded.
		MyFansActivityAdapter  adapter = new MyFansActivityAdapter(this,this.list,this.listView);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);
		if(pageStart>0){
			// Scrolls back to the last row of the earlier pages, e.g. pageStart 2 with pageCount
			// 10 selects position 19.
			this.listView.setSelection(this.pageStart*Integer.parseInt(this.pageCount) - 1);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取新浪微博信息
	 * getType:0 表示增量获取,1表示全部获取
	 */
	private void getWeiboDataByWeb(final String getType){
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_getting);
		
		// The ids are read on the UI thread before the worker starts and are captured as a final
		// value.
		final StringBuffer weiboUserIDs = this.weiboDataDao.getWeiboUserIDs(this.userId);
		
		new Thread(){
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<String,String>();
				params.put("getType", getType);
				params.put("weiboUserIds", weiboUserIDs.toString());
				params.put("ttType", "0");
				
				String content = null;
				String type    = "0";
				try{
					List<FFBean> ffBeans = XmlFactory.getFFInfo(HttpTools.getMsgByServer("http://www.appserver.example/GetFF", params));
					if(ffBeans != null && ffBeans.size() >0){
						/** 删除数据重置关系 */
						for(int i=0;i<ffBeans.size();i++){
							MyFansActivity.this.ffDao.delete(ffBeans.get(i).getWeibo_userid(),ffBeans.get(i).getWeibo_id(),ffBeans.get(i).getWf_u_id());
						}
					}
					MyFansActivity.this.ffDao.addFFBatch(ffBeans);
					// Type "1" makes showToast reset the list and reload from the DAO.
					if(ffBeans != null && ffBeans.size() >0){
						content = "成功获取好友和粉丝"+ffBeans.size()+"条信息";
						type    = "1";
					}else{
						content = "没有获取到信息！";
						type    = "0";
					}
				}catch (Exception e) {
					// On an exception, type stays "0", so no reload happens.
					content = "没有获取到信息！";
				}
				
				MyFansActivity.this.progressDialogTools.closeProgressDialog();
				// showToast posts to the UI handler, so it can be called from this worker thread.
				MyFansActivity.this.showToast(content,type);	
	       }
		}.start();
	}
	
	/**
	 * 加载数据
	 */
	private void getData(){
		// Queries with the current class filter, search text, page index and page size, all passed
		// as strings.
		this.ffBeans = this.ffDao.getFFInfo("0",this.queryWeiboClassId,this.queryString,String.valueOf(this.pageStart),this.pageCount);
		if(this.ffBeans != null && this.ffBeans.size()>0){
			for(int i=0;i<this.ffBeans.size();i++){
				HashMap<String,Object> item = new HashMap<String, Object>();
				item.put("headImg", this.ffBeans.get(i).getWf_u_headimg());					//头像
				item.put("userName", this.ffBeans.get(i).getWf_u_name());		    		 	//用户名称
				item.put("isverified", this.ffBeans.get(i).getWf_u_isverified());		    	//是否认证
				item.put("content", this.ffBeans.get(i).getWf_u_status());  				//内容
				item.put("weiboUserId", this.ffBeans.get(i).getWeibo_userid());	    		//用户ID
				item.put("weiboUserIdF",this.ffBeans.get(i).getWf_u_id());					//关注用户微博ID
				item.put("weiboClassId",this.ffBeans.get(i).getWeibo_id());					//关注用户微博分类ID
				this.list.add(item);	
			}
		}else{
			// An empty page shows this hint; because ffBeans is empty, nextPage will not load
			// further pages.
			this.showToast("请点击刷新获取信息", null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// True when the last row is on screen, e.g. first 5 plus 6 visible equals a total of 11.
		if((firstVisibleItem+visibleItemCount) == totalItemCount){
			this.isFoot = true;
		}else{
			this.isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only once scrolling has stopped at the bottom, not on every scroll
		// event.
		if(scrollState == SCROLL_STATE_IDLE && this.isFoot){
			this.nextPage();
		}	
	}
	
	/**
	 * 翻页
	 * 翻页后listview自动定位到指定数据
	 */
	private void nextPage(){
		if(this.ffBeans == null || this.ffBeans.size() <= 0){
			return;
		}
		// The page index is advanced before loadData, which appends that page to the existing
		// list.
		this.pageStart = this.pageStart + 1;
		this.loadData();
	}
	
	/**
	 * 信息显示
	 * @param content
	 */
	public void showToast(final String content,final String type){
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MyFansActivity.this, content, Toast.LENGTH_LONG);
				toast.show();
				// Type "1" means a server fetch stored new rows, so the list is rebuilt from page
				// 0.
				if(type != null && type.equals("1")){
					/** ListView初始化 */
		    		MyFansActivity.this.initListView();
					/** 加载数据 */ 
					MyFansActivity.this.loadData();
				}
			}
		});	
	}
	
	/**
	 * When nid is set, back goes to the main activity with the "SkipActivityIndex" extra set to
	 * "1"; otherwise the activity finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.nid != null){
				/** 跳转首页 */
				SkipActivityTools.toSkip(MyFansActivity.this, MainActivity.class,true,"SkipActivityIndex","1");   
			}else{
				this.finish();
			}
		} 
		// Only back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 写入粉丝信息,消息处理广播接收类
	 */
	public class AddFollowReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry "status"; without it, the equals call below throws.
			String status = intent.getStringExtra("status");
			System.out.println("status----->>"+status);
			String weiboUserId  = intent.getStringExtra("weiboUserId");
			String weiboUserIdF = intent.getStringExtra("weiboUserIdF");
			String weiboClassId = intent.getStringExtra("weiboClassId");
			
			// On "1", the fan is marked as a friend, the list is reloaded from page 0, and a
			// success toast is shown; any other status only shows a failure toast.
			if(status.equals("1")){
				//更新
				MyFansActivity.this.ffDao.updateIsFriend("1",weiboUserId,weiboClassId,weiboUserIdF);
				/** ListView初始化 */
	    		MyFansActivity.this.initListView();
				/** 加载数据 */
				MyFansActivity.this.loadData();
				MyFansActivity.this.showToast("添加成功！",null);
			}else{
				MyFansActivity.this.showToast("添加失败！",null);
			}
		}
		
	}

}
