/*
 * Shows the current user's friends as a paged list read from the local FFDao store, filtered by
 * friend category and by a search string. Each load reads one page into the shared list of row
 * maps and then rebuilds the adapter over that list. Filter changes call initListView before
 * loadData, so the list and page start again from zero. Refresh and sync fetch friend records from
 * the server on a worker thread, replace matching local rows, and post a toast through the
 * main-thread Handler; that toast reloads the list when the fetch returned rows. A broadcast
 * carrying the adapter's action name reports an unfollow result, and the activity then updates the
 * store and reloads.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ConstantArray;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.FFDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.FFBean;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的好友导航
 */
public class MyFriendsActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	
	private ImageButton reback = null;

	// title
	private TextView title = null;	// 标题
	private Button refresh = null;	// 刷新
	private Button syn = null;		// 同步,获取所有信息
	private ListView listView = null;
	private Button wClass = null;	// 好友分类
	private Button search = null;	// 搜索/清空
	
	/**
	 * Id of the first UserBean held by the application; used to look up the category list and the
	 * weibo user ids sent to the server.
	 */
	private String userId = null;
	private FFDao ffDao = null;
	private WeiboDataDao weiboDataDao = null;
	private ProgressDialogTools progressDialogTools = null;
	
	private EditText et = null;
	private String myFriendsCount = null;
	private String queryWeiboClassId = null;	// 好友分类的id
	private String queryString = null;
	/**
	 * Zero-based page index passed to the DAO with each query, and used by getListView to keep the
	 * scroll position after a page is appended.
	 */
	private int pageStart = 0;
	/**
	 * Kept as a string because the DAO takes string arguments; getListView parses it to compute
	 * the scroll position.
	 */
	private String pageCount = "10";
	/**
	 * Rows gathered across all loaded pages; each map holds the keys that MyFriendsActivityAdapter
	 * reads (headImg, userName, isverified, content, id, weiboUserId, weiboUserIdF).
	 */
	private List<HashMap<String,Object>> list = 
			new ArrayList<HashMap<String,Object>>();
	/**
	 * Beans from the most recent page only; nextPage advances only while this page was non-empty.
	 */
	private List<FFBean> ffBeans = null;
	/**
	 * Set by onScroll when the last row is on screen, and read by onScrollStateChanged.
	 */
	private boolean isFoot = false;
	
	/**
	 * Registered in onStart and unregistered in onStop, so unfollow results are received only
	 * while the activity is visible.
	 */
	private DelFollowReceiver delFollowReceiver = null;
	// 主线程Handler
	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myfriends_activity);
		
		MyApplication app = (MyApplication)getApplicationContext();
		List<UserBean> userBeans = app.getUserBean();
		// Requires the application to hold at least one UserBean; the first one is treated as the
		// current user.
		userId = userBeans.get(0).getUserId();
		
		initUI();
		handler = new Handler();	// 在主线程里创建Handler
		ffDao = new FFDao(MyFriendsActivity.this);
		weiboDataDao = new WeiboDataDao(MyFriendsActivity.this);
		
		loadData();
		
		// Created after the first load; it is needed only by getWeiboDataByWeb, which runs only
		// after a button press.
		progressDialogTools = new ProgressDialogTools(MyFriendsActivity.this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 实例化自定义广播类
				delFollowReceiver = new DelFollowReceiver();
				// 实例化IntentFilter对象
				IntentFilter filter = new IntentFilter();
				// This action must match the one used by whoever broadcasts the unfollow result.
				filter.addAction("com.daltalin.activity.myweibo.MyFriendsActivityAdapter");
				// 注册广播接收
				registerReceiver(delFollowReceiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(delFollowReceiver!=null){
			// 取消注册
			unregisterReceiver(delFollowReceiver);
		}
	}
	
	// 初始化UI
	private void initUI(){
		reback = (ImageButton) findViewById(R.id.index_refresh);
		reback.setBackgroundResource(R.drawable.index_info_back_changecolor);
		reback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.index_title_name);
		refresh = (Button) findViewById(R.id.index_set);
		refresh.setBackgroundResource(R.drawable.index_refresh_changecolor);
		refresh.setOnClickListener(this);
		syn = (Button) findViewById(R.id.index_syn);
		syn.setOnClickListener(this);
		wClass = (Button) findViewById(R.id.index_sort);
		wClass.setOnClickListener(this);
		search = (Button) findViewById(R.id.index_search);
		search.setOnClickListener(this);
		search.setText(ConstantArray.search_val[0]);
		listView = (ListView) findViewById(R.id.index_list);
		
	} 
	 
	@Override
	public void onClick(View v) {
		if(v.equals(reback)){
			finish();
		}else if(v.equals(refresh)){
			refresh();
		}else if(v.equals(syn)){
			showSync();
		}else if(v.equals(wClass)){
			// With categories [A, B], the dialog gets text [select_name1, A, B] and val ["0", idA,
			// idB]; the extra first entry selects the value "0". No dialog opens when there are no
			// categories.
			List<WeiboDataBean> weiboDataBeans = weiboDataDao.getWeiboDataByWeiboClassId(userId);
			if(weiboDataBeans!=null && weiboDataBeans.size()>0){
				String[] text = new String[weiboDataBeans.size()+1];
				text[0] = getString(R.string.select_name1);
				String[] val = new String[weiboDataBeans.size()+1];
				val[0] = "0";
				for (int i = 0; i < weiboDataBeans.size(); i++) {
					text[i+1] = weiboDataBeans.get(i).getWeibo_classname();
					val[i+1] = weiboDataBeans.get(i).getWeibo_classid();
				}
				getWclass(getString(R.string.select_name1), text, val);
			}
		}else if(v.equals(search)){
			// The button toggles: its first label opens the search dialog, and any other label
			// clears the query and reloads from page 0.
			if(search.getText().equals(ConstantArray.search_val[0])){
				getSearch();
			}else{
				search.setText(ConstantArray.search_val[0]);
				this.queryString = null;
				initListView();
				loadData();
			}
		}
		
	}
	
	/**
	 * 刷新
	 */
	private void refresh(){
		// Sends getType "0"; the sync dialog sends "1" for the same request.
		getWeiboDataByWeb("0");
	}
	
	/**
	 * 同步
	 */
	private void showSync(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("同步");
		b.setMessage("是否要同步全部好友信息？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getWeiboDataByWeb("1");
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
	 * 好友分类
	 * @param name
	 * @param text
	 * @param val
	 */
	private void getWclass(String name,final String[] text,final String[] val){
		AlertDialog.Builder b = new AlertDialog.Builder(MyFriendsActivity.this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(MyFriendsActivity.this, text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				wClass.setText(text[which]);
				// Picking a category also clears any active search, so category and search are
				// never both reset out of step.
				queryWeiboClassId = val[which];
				search.setText(ConstantArray.search_val[0]);
				queryString = null;
				initListView();
				loadData();
			}
		});
		b.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		b.show();
	}
	
	/**
	 * 搜索
	 */
	private void getSearch(){
		et = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("搜索");
		b.setMessage("针对微博作者进行查找");
		b.setView(et);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only non-empty input starts a search; empty input shows a warning toast and
				// keeps the current list.
				if(et.getText().length()!=0 && !et.getText().equals("")){
					search.setText(ConstantArray.search_val[1]);
					queryString = et.getText().toString();
					initListView();
					loadData();
				}else{
					showToast(getString(R.string.alertdialog_msg3), null);
				}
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
	 * 加载数据
	 */
	private void loadData(){
		myFriendsCount = ffDao.getMyFansOrFriendCount("1");
		title.setText("我的好友");
		getData();
		// Data must be appended before getListView builds the adapter over the list.
		getListView();
	}
	
	/**
	 * 初始化数据参数
	 */
	private void initListView(){
		pageStart = 0;
		// A new list is created so that the next getData starts with no rows from earlier pages or
		// filters.
		list = new ArrayList<HashMap<String,Object>>();
	}
	
	/**
	 * 获取listView
	 */
	private void getListView(){
		if(list!=null && list.size()>=0){
			// A new adapter is built on each load over the same accumulated list.
			MyFriendsActivityAdapter adapter = new MyFriendsActivityAdapter(MyFriendsActivity.this, list, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(MyFriendsActivity.this);
			listView.setOnScrollListener(MyFriendsActivity.this);
			if(pageStart>0){
				// Scrolls back to the last row of the earlier pages. For example, pageStart 2 with
				// pageCount "10" selects position 19, the last of the first 20 rows.
				listView.setSelection(pageStart*Integer.parseInt(pageCount)-1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * 网络获取好友信息
	 * @param getType
	 */
	private void getWeiboDataByWeb(final String getType){
		
		// Shown on the calling thread before the worker starts; the worker closes it after the
		// request on both the success path and the failure path.
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_getting);
		
		// Read before the thread starts, so the worker gets a fixed set of ids.
		final StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);
		
		new Thread(){
			@Override
			public void run() {
				String getUrl = "http://www.app-server.example/GetFF";
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("getType", getType);
				hashMap.put("weiboUserIds", weiboUserIDs.toString());
				hashMap.put("ttType", "1");
				String flag = "0";
				String msg = "";
				try {
					String xmlStr = HttpTools.getMsgByServer(getUrl, hashMap);
					List<FFBean> u_ffBeans = XmlFactory.getFFInfo(xmlStr);
					// Deletes each fetched record's local row by weibo user id, weibo id and
					// friend id before the batch insert, so fetching again replaces rows instead
					// of duplicating them.
					for (int i = 0; i < u_ffBeans.size(); i++) {
						ffDao.delete(u_ffBeans.get(i).getWeibo_userid(), 
								u_ffBeans.get(i).getWeibo_id(),
								u_ffBeans.get(i).getWf_u_id());
					}
					ffDao.addFFBatch(u_ffBeans);
					// Flag "1" is set only when rows arrived; showToast then resets and reloads
					// the list.
					if(u_ffBeans!=null && u_ffBeans.size()>0){
						msg = "成功获取"+u_ffBeans.size()+"条信息";
						flag = "1";
					}else{
						msg = "没有获取到信息！";
						flag = "0";
					}
					
				} catch (Exception e) {
					// On failure the flag stays "0", so the list is not reloaded.
					msg = "获取失败！";
				}

				progressDialogTools.closeProgressDialog();
				showToast(msg, flag);
				
			}
		}.start();
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		// Uses the same type "1" as the count in loadData; a null category or query is passed
		// through unchanged. Rows are appended to list, not replacing it.
		ffBeans = ffDao.getFFInfo("1", queryWeiboClassId, queryString, String.valueOf(pageStart), pageCount);
		if(ffBeans!=null && ffBeans.size()>0){
			for (int i = 0; i < ffBeans.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("headImg", ffBeans.get(i).getWf_u_headimg());						// 头像
				map.put("userName", ffBeans.get(i).getWf_u_name());							// 作者姓名
				map.put("isverified", ffBeans.get(i).getWf_u_isverified());					// 是否认证
				map.put("content", ffBeans.get(i).getWf_u_status());							// 内容
				map.put("id", ffBeans.get(i).get_id());										// 主键
				map.put("weiboUserId", ffBeans.get(i).getWeibo_userid());					// 用户id
				map.put("weiboUserIdF", ffBeans.get(i).getWf_u_id());						// 被关注用户id
				list.add(map);
			}
		}else{
			// Also shown when scrolling reaches a page past the end, because that page comes back
			// empty.
			showToast("请点击刷新获取信息", null);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible position reaches the end; for example, first 5 plus 6 visible
		// equals 11 total.
		if(firstVisibleItem+visibleItemCount==totalItemCount){
			isFoot = true;
		}else{
			isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages load only once scrolling stops with the bottom row showing, not on every scroll
		// event.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFoot){
			nextPage();
		}
	}
	
	/**
	 * 下一页
	 */
	private void nextPage(){
		// Stops paging once a page came back empty, so pageStart does not keep growing past the
		// data.
		if(ffBeans!=null && ffBeans.size()>0){
			++pageStart;
			loadData();
		}
	}
	
	/**
	 * 主线程实用的Toast，多线程操作
	 * @param content
	 * @param type
	 */
	public void showToast(final String content, final String type) {
		// Posting to the Handler created in onCreate runs the toast and any reload on the main
		// thread, even when the caller is the network worker.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyFriendsActivity.this, content, Toast.LENGTH_LONG);
				toast.show();
				if(type!=null && type.equals("1")){
					initListView();
					loadData();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		// Returns true for the back key after finishing; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 自定义广播接收器
	 */
	public class DelFollowReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			System.out.println("status----->>" + status);
			String id = intent.getStringExtra("id");
			// Status "1" sets the friend's flag to "0" by row id, then reloads from page 0 so the
			// row disappears from the list.
			if (status.equals("1")) {
				ffDao.updateIsFriend("0", id);
				initListView();
				loadData();
				showToast("取消关注成功！", null);
			}else{
				showToast("取消关注失败！", null);
			}
			
		}

	}
	
}
