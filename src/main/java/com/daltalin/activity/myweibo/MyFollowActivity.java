/*
 * Shows the signed-in user's followed accounts from the local follow table as a paged list that
 * can be filtered by weibo class and by author text. loadData appends one page to the shared list
 * through getData and then rebinds it through getListView. Filter changes call initListView first,
 * which resets the page and the list. Refresh and sync fetch follows from the server on a worker
 * thread and replace matching local rows; on success, showToast posts a reload to the UI thread. A
 * receiver registered from onStart to onStop deletes a follow row when a cancel broadcast reports
 * status "1".
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ConstantArray;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.FollowDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.FFBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {

	private ImageButton reback = null;
	private TextView title = null;
	private Button refresh = null;
	private Button syn = null;
	private ListView listView = null;

	private Button wClass = null;
	private Button search = null;

	private String userId = null;

	private FollowDao followDao = null;
	private WeiboDataDao weiboDataDao = null;

	private ProgressDialogTools progressDialogTools = null;

	private String myFollowCount = null;

	private EditText et = null;

	private String queryWeiboClassId = null; // 查询微博分类条件值
	private String queryString = null; // 查询微博关注的内容

	/**
	 * Zero-based page index; it is passed to followDao as a string and multiplied by pageCount in
	 * getListView to place the scroll position.
	 */
	private int pageStart = 0; // 起始页
	private String pageCount = "10"; // 每页显示记录条数

	/**
	 * Rows accumulate across pages: nextPage appends to this list, and only initListView replaces
	 * it.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Holds only the page most recently returned by getData; nextPage checks it to decide whether
	 * to fetch another.
	 */
	private List<FFBean> ffBeans = null; // 存放关注信息

	private boolean isFoot = false; // 判断关注列表是否滑到最后一条

	private DelFollowReceiver delFollowReceiver = null; // 删除关注广播接收器

	/**
	 * Created on the main thread in onCreate, so toasts and reloads posted through it run there
	 * even when showToast is called from the download thread.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfollow_activity);

		// initUI must run before loadData, which writes the title and binds listView.
		initUI();

		MyApplication app = (MyApplication) getApplicationContext();
		// Reads the first stored user; userId keys the class lookup and the ID list sent to the
		// server.
		userId = app.getUserBean().get(0).getUserId();

		// The handler must exist before loadData, because an empty first page makes getData call
		// showToast.
		handler = new Handler();

		followDao = new FollowDao(this);
		weiboDataDao = new WeiboDataDao(this);

		loadData();
		progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A fresh receiver is created on each start and paired with the unregister in onStop, so
		// broadcasts are handled only while the activity is started.
		delFollowReceiver = new DelFollowReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltalin.activity.myweibo.MyFollowActivityAdapter");
		// From API 33 a runtime receiver must declare its export state; not-exported limits it to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(delFollowReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(delFollowReceiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// 取消广播接收
		if (delFollowReceiver != null) {
			unregisterReceiver(delFollowReceiver);
		}
	}

	/**
	 * 页面UI初始化
	 */
	private void initUI() {

		reback = (ImageButton) findViewById(R.id.index_refresh);
		reback.setBackgroundResource(R.drawable.index_info_back_changecolor);
		reback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.myblog_attention_name);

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

	/**
	 * 页面数据加载
	 */
	private void loadData() {

		myFollowCount = followDao.getMyFollowCount();
		title.setText("我的关注");
		// getData appends the current page to list before getListView rebinds, so the order
		// matters.
		getData();
		getListView();
	}

	/**
	 * 事件点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.equals(reback)) { // 返回
			finish();
		} else if (v.equals(refresh)) { // 刷新
			refresh();
		} else if (v.equals(syn)) { // 同步
			showSync();
		} else if (v.equals(wClass)) { // 微博分类
			// The dialog gets one extra leading entry, labelled select_name1 with id "0", and each
			// class follows at index i+1; two stored classes give three entries.
			List<WeiboDataBean> weiboDataBeans = weiboDataDao
					.getWeiboDataByWeiboClassId(userId);
			// With no classes stored, the tap does nothing.
			if (weiboDataBeans != null && weiboDataBeans.size() > 0) {
				final String[] text = new String[weiboDataBeans.size() + 1];
				text[0] = getString(R.string.select_name1);
				final String[] val = new String[weiboDataBeans.size() + 1];
				val[0] = "0";
				for (int i = 0; i < weiboDataBeans.size(); i++) {
					text[i + 1] = weiboDataBeans.get(i).getWeibo_classname();
					val[i + 1] = weiboDataBeans.get(i).getWeibo_classid();
				}
				getWclass(getString(R.string.select_name1), text, val);
			}
		} else if (v.equals(search)) { // 搜索
			// The button text doubles as state: search_val[0] means no search is active, so a tap
			// opens the dialog; any other text clears the author query and reloads the first page.
			if (search.getText().equals(ConstantArray.search_val[0])) {
				getSearch();
			} else {
				search.setText(ConstantArray.search_val[0]);
				queryString = null;
				initListView();
				loadData();
			}
		}
	}

	/*
	 * 刷新我的关注
	 */
	private void refresh() {
		// Refresh asks the server with getType "0"; the sync dialog's confirm button uses "1".
		getWeiboDataByWeb("0");
	}

	/*
	 * 同步提示框，确认后从服务器获取全部关注信息
	 */
	private void showSync() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("同步");
		b.setMessage("是否要同步全部评论信息？");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

	/*
	 * 所有微博分类
	 */
	private void getWclass(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						// position indexes both arrays, so the label shown and the id used stay
						// aligned; choosing a class also drops any author search and restarts at
						// page 0.
						wClass.setText(text[position]);
						queryWeiboClassId = val[position];
						search.setText(ConstantArray.search_val[0]);
						queryString = null;
						initListView();
						loadData();
					}
				});

		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
		b.show();
	}

	/*
	 * 搜索
	 */
	private void getSearch() {
		et = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("搜索");
		b.setMessage("针对微博作者进行查找");
		b.setView(et);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty entry shows a toast and leaves the filter and the button unchanged.
				if (et.getText().length() == 0 || et.getText().equals("")) {
					showToast(getString(R.string.alertdialog_msg3), null);
					return;
				}
				// Switching the button to search_val[1] makes the next tap clear this search.
				search.setText(ConstantArray.search_val[1]);
				queryString = et.getText().toString();
				initListView();
				loadData();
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
	 * 初始化关注列表
	 */
	private void initListView() {

		// The list is replaced rather than cleared, so an adapter still holding the old list is
		// left untouched until the next getListView binds the new one.
		pageStart = 0;
		list = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * 加载关注列表
	 */
	private void getListView() {

		if (list != null && list.size() >= 0) {
			// A new adapter is bound on each load, which resets the scroll, so the selection below
			// restores it.
			MyFollowActivityAdapter adapter = new MyFollowActivityAdapter(
					MyFollowActivity.this, list, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
			if (pageStart > 0) {
				// Scrolls to the last row of the previous page: with pageStart 2 and pageCount
				// "10", this is row 2*10-1 = 19, the twentieth row.
				listView.setSelection(pageStart * Integer.parseInt(pageCount)
						- 1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 从服务器获取关注信息
	 */
	private void getWeiboDataByWeb(final String getType) {

		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_getting);

		// IDs are read from the database on the calling thread before the worker starts, then sent
		// as the weiboUserIds parameter.
		final StringBuffer weiboUserIDs = weiboDataDao
				.getWeiboUserIDs(userId);

		new Thread() {

			@Override
			public void run() {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("getType", getType);
				params.put("weiboUserIds", weiboUserIDs.toString());

				String type = "0";
				String content = null;

				try {

					List<FFBean> ffBeans = XmlFactory.getFFInfo(HttpTools.getMsgByServer(
							"http://www.server.example/GetFollow",
							params));
					
					// For each returned follow, any stored row with the same user id, class id and
					// followed id is removed before the batch insert below.
					for (int i = 0; i < ffBeans.size(); i++) {
						// 删除已有的关注信息
						followDao
								.delete(ffBeans.get(i).getWeibo_userid(),
										ffBeans.get(i).getWeibo_id(),
										ffBeans.get(i).getWf_u_id());
					}

					followDao.addFollowBatch(ffBeans);

					// type "1" marks a non-empty result; showToast reloads the list only if type
					// matches the R.string.type_1 resource.
					if (ffBeans != null && ffBeans.size() > 0) {
						content = "成功获取" + ffBeans.size() + "条信息";
						type = "1";
					} else {
						content = "没有获取到信息！";
						type = "0";
					}

				} catch (Exception e) {
					// Any failure in the request, the parsing or the database work leaves type at
					// "0", so no reload follows.
					content = "获取失败！";
				}
				// Both calls run on the worker thread; showToast defers its UI work to handler.
				progressDialogTools.closeProgressDialog();
				showToast(content, type);
			}
		}.start();
	}

	/**
	 * 加载关注数据
	 */
	private void getData() {

		// queryWeiboClassId and queryString are null when no filter is set; the page index and the
		// page size are passed as strings.
		ffBeans = followDao.getFFInfo(queryWeiboClassId, queryString,
				String.valueOf(pageStart), pageCount);

		// Each bean becomes a map keyed by the names the adapter reads back in getView.
		if (ffBeans != null && ffBeans.size() > 0) {
			for (int i = 0; i < ffBeans.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("headImg", ffBeans.get(i).getWf_u_headimg());
				item.put("userName", ffBeans.get(i).getWf_u_name());
				item.put("isverified", ffBeans.get(i).getWf_u_isverified());
				item.put("content", ffBeans.get(i).getWf_u_status()); // 关注信息发布
				item.put("weiboUserId", ffBeans.get(i).getWeibo_userid());
				item.put("weiboUserIdF", ffBeans.get(i).getWf_u_id());
				item.put("weiboClassId", ffBeans.get(i).getWeibo_id());

				list.add(item);
			}
		} else {
			// An empty page, including one past the last, shows the refresh hint instead.
			showToast("请点击刷新获取信息", null);
		}
	}

	/**
	 * 条目点击事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 关注列表滑动
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
	 *      int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True whenever the last row is on screen: first 5 plus 6 visible equals 11 total. An
		// empty list gives 0+0 == 0 and also counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	/**
	 * 关注列表滑动状态改变
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
	 *      int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loading waits until scrolling comes to rest at the bottom rather than firing on every
		// onScroll call.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFoot) {
			nextPage();
		}
	}

	/**
	 * 加载下一页
	 */
	private void nextPage() {

		// Stops paging once a fetched page came back empty; otherwise it advances the index and
		// appends the next page.
		if (ffBeans != null && ffBeans.size() > 0) {
			pageStart++;
			loadData();
		}
	}

	/**
	 * 提示内容
	 * 
	 * @param content
	 * @param type
	 */
	public void showToast(final String content, final String type) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(MyFollowActivity.this, content,
						Toast.LENGTH_LONG);
				toast.show();
				// A reload follows only when type matches the R.string.type_1 resource; a null
				// type just shows the text.
				if (type != null
						&& type.equals(getString(R.string.type_1))) {
					initListView();
					loadData();
				}
			}
		});
	}

	/**
	 * 返回键关闭当前页
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Only Back is consumed; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/*
	 * 删除关注广播接收器
	 */
	public class DelFollowReceiver extends BroadcastReceiver {

		/**
		 * 删除关注广播接收器
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
		 *      android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String status = intent.getStringExtra("status");
			System.out.println("status----->>" + status);
			String weiboUserId = intent.getStringExtra("weiboUserId");
			String weiboUserIdF = intent.getStringExtra("weiboUserIdF");
			String weiboClassId = intent.getStringExtra("weiboClassId");

			// On status "1" the row is removed locally and the list is rebuilt from page 0; any
			// other value only reports failure.
			if (status.equals("1")) {

				// 删除关注信息
				followDao.delete(weiboUserId, weiboClassId, weiboUserIdF);
				// 刷新页面
				initListView();
				loadData();
				// 提示成功取消关注
				showToast("取消关注成功！", null);
			} else {
				// 提示失败取消关注
				showToast("取消关注失败！", null);
			}
		}

	}
}
