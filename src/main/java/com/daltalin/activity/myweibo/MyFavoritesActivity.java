/*
 * Lists the user's favorite weibo posts from the local database ten at a time, filtered by class,
 * ordered by a chosen option and optionally matched against a search string. loadData reads one
 * page through getData, appends it to list and rebuilds the adapter in getListView. Stopping a
 * scroll at the bottom loads the next page. Refresh and sync post to the server on a worker thread
 * and replace the stored favorites. showToast then runs on the main handler and, when something
 * was updated, restarts from page 0. A broadcast receiver also restarts from page 0.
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
import android.os.Looper;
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
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.db.dao.WeiboInfoDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFavoritesActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	private ImageButton back = null;
	private TextView title = null;
	private Button refresh = null;
	private Button synchronization = null;
	private Button wClass = null;
	private Button wOrder = null;
	private ListView listView = null;
	private Button search = null;
	private WeiboInfoDao weiboInfoDao = null;// 获取用户微博信息
	private WeiboDataDao weiboDataDao = null;// 获取用户微博分类
	private String userId = null;
	private ProgressDialogTools progressDialogTools = null;
	// 查询条件
	private String queryWeiboClassId = null;
	/**
	 * Order option, class and search text are passed unchanged to the DAO on each page query; each
	 * dialog sets one of them and then restarts paging.
	 */
	private String querySelectOptionId = null;
	private String queryString = null;
	/**
	 * Page index, incremented by one per page, not a row offset.
	 */
	private int pageStart = 0;
	/**
	 * Kept as a string because the DAO takes strings; getListView parses it to compute the scroll
	 * position.
	 */
	private String pageCount = "10";
	/**
	 * Set by onScroll when the last row is visible; read when scrolling stops.
	 */
	private boolean isFoot = false;
	// 当前用户下的收藏夹微博总数
	private String weiboInfoCount = null;
	// ListView显示
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * The page most recently read; nextPage stops once it comes back empty.
	 */
	List<WeiboInfoBean> weiboInfoBeans = null;// 待获取的微博信息
	private Handler handler = null;// 接收信息回调
	private DestroyFavoritesReceiver destroyFavoritesReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorites_activity);
		initUI();// 加载UI
		weiboInfoDao = new WeiboInfoDao(MyFavoritesActivity.this);
		weiboDataDao = new WeiboDataDao(MyFavoritesActivity.this);
		// 系統初始化信息，全局变量保存在MyApplication中
		MyApplication app = (MyApplication) getApplicationContext();
		userId = app.getUserBean().get(0).getUserId();
		// Created on the main thread here, so runnables posted by showToast from the worker thread
		// run on the UI thread.
		handler = new Handler();
		loadData();// 加载数据
		progressDialogTools = new ProgressDialogTools(MyFavoritesActivity.this);
		destroyFavoritesReceiver = new DestroyFavoritesReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Delivered when a broadcast with this action string is sent; the receiver then reloads
		// the list.
		intentFilter.addAction("com.daltalin.activity.myweibo.MyFavoritesWeiboInfoActivity");
		registerReceiver(destroyFavoritesReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate stays while the detail screen is on top, which is
		// when its removal is broadcast, and is released here.
		if (destroyFavoritesReceiver != null) {
			unregisterReceiver(destroyFavoritesReceiver);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first 5, visible 5, total 10 gives 10 == 10, the bottom; an empty list also matches
		// since 0 + 0 == 0.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until the scroll comes to rest at the bottom, so one fling loads at most
		// one page.
		if (scrollState == SCROLL_STATE_IDLE && isFoot) {
			nextPage();
		}
	}

	private void nextPage() {
		// After a short last page one more query is made, which returns nothing, shows the toast
		// from getData and ends paging.
		if (weiboInfoBeans != null && weiboInfoBeans.size() != 0) {
			pageStart++;
			loadData();
		}
	}

	private void initUI() {
		back = (ImageButton) findViewById(R.id.index_first_button);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.index_title_name);
		refresh = (Button) findViewById(R.id.index_second_button);
		refresh.setOnClickListener(this);
		synchronization = (Button) findViewById(R.id.index_tongbu);
		synchronization.setOnClickListener(this);
		wClass = (Button) findViewById(R.id.index_sort);
		wClass.setOnClickListener(this);
		wOrder = (Button) findViewById(R.id.index_totaloptions);
		wOrder.setOnClickListener(this);
		search = (Button) findViewById(R.id.index_search);
		search.setOnClickListener(this);
		// The label search_val[0] marks "no active search"; onClick compares against it to choose
		// between opening the search dialog and clearing the search.
		search.setText(ConstantArray.search_val[0]);
		listView = (ListView) findViewById(R.id.index_list);

	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			this.finish();
		} else if (v.equals(refresh)) {
			refresh();
		} else if (v.equals(synchronization)) {
			showSync();
		} else if (v.equals(wClass)) {
			// 获取用户微博分类
			List<WeiboDataBean> weiboDataBeans = weiboDataDao
					.getWeiboDataByWeiboClassId(userId);
			if (weiboDataBeans != null && weiboDataBeans.size() > 0) {
				// Index 0 holds an extra entry with value type_0, and DAO class i goes to index i
				// + 1, e.g. two classes give arrays of length 3.
				String[] text = new String[weiboDataBeans.size() + 1];
				text[0] = getString(R.string.select_name1);
				String[] val = new String[weiboDataBeans.size() + 1];
				val[0] = getString(R.string.type_0);
				for (int i = 0; i < weiboDataBeans.size(); i++) {
					text[i + 1] = weiboDataBeans.get(i).getWeibo_classname();
					val[i + 1] = weiboDataBeans.get(i).getWeibo_classid();
				}
				getWclass(getString(R.string.select_name1), text, val);
			}
		} else if (v.equals(wOrder)) {
			getWorder(getString(R.string.select_name2),
					ConstantArray.weiboOrderName, ConstantArray.weiboOrderVal);
		} else if (v.equals(search)) {
			if (search.getText().equals(ConstantArray.search_val[0])) {
				getSearch();
			} else {
				// Clearing the search keeps class and order and reloads from the first page.
				search.setText(ConstantArray.search_val[0]);
				queryString = null;
				initListView();
				loadData();
			}
		}
	}

	private void refresh() {
		// Refresh asks the server with getType type_0, while the confirmed sync dialog uses
		// type_1.
		getWeiboDataByWeb(getString(R.string.type_0));
	}

	private void showSync() {
		AlertDialog.Builder b = new AlertDialog.Builder(MyFavoritesActivity.this);
		b.setTitle(getString(R.string.alertdialog_title2));
		b.setMessage(getString(R.string.alertdialog_msg1));
		b.setPositiveButton(getString(R.string.button_val_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getWeiboDataByWeb(getString(R.string.type_1));
					}
				});
		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		b.show();
	}

	// 获取排序方式
	private void getWorder(String name, final String[] text,
			final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(MyFavoritesActivity.this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(MyFavoritesActivity.this, text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an order also drops any search and restarts paging with an empty
						// list.
						wOrder.setText(text[which]);
						querySelectOptionId = val[which];
						search.setText(ConstantArray.search_val[0]);
						queryString = null;
						initListView();
						loadData();
					}
				});
		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		b.show();
	}

	// 获取用户微博分类
	private void getWclass(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(MyFavoritesActivity.this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(MyFavoritesActivity.this, text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a class also drops any search and restarts paging with an empty
						// list.
						wClass.setText(text[which]);
						queryWeiboClassId = val[which];
						search.setText(ConstantArray.search_val[0]);
						queryString = null;
						initListView();
						loadData();
					}
				});
		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		b.show();
	}

	// 搜索
	private void getSearch() {
		final EditText et = new EditText(MyFavoritesActivity.this);
		AlertDialog.Builder b = new AlertDialog.Builder(MyFavoritesActivity.this);
		b.setTitle(getString(R.string.alertdialog_title3));
		b.setMessage(getString(R.string.alertdialog_msg2));
		b.setView(et);
		b.setPositiveButton(getString(R.string.button_val_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input only shows a toast; otherwise the button label switches to
						// search_val[1], so its next press clears the search.
						if (et.getText().length() == 0
								|| et.getText().equals("")) {
							showToast(getString(R.string.alertdialog_msg3), null);
						} else {
							search.setText(ConstantArray.search_val[1]);
							queryString = et.getText().toString();
							initListView();
							loadData();
						}
					}
				});
		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		b.show();
	}

	// 从服务器同步收藏夹微博
	private void getWeiboDataByWeb(final String getType) {
		// This local DAO shadows the field and is used only to read the bound account ids.
		WeiboDataDao weiboDataDao = new WeiboDataDao(MyFavoritesActivity.this);
		final StringBuffer weiboUserIDs = weiboDataDao
				.getWeiboUserIDs(userId);
		// A null id list stops before any request and shows the binding alert.
		if (weiboUserIDs == null) {
			showToast(getString(R.string.weibobinding_alert1), null);
		} else {
			progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_getting);
			// Network and database work run off the UI thread; all UI updates from here go through
			// showToast, which posts to the main handler.
			new Thread() {
				private String content = null;
				private String type = null;

				@Override
				public void run() {
					Looper.prepare();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("getType", getType);
					params.put("weiboUserIds", weiboUserIDs.toString());
					try {
						String backMessage = HttpTools
								.getMsgByServer(
										"http://server.example/GetFavorites",
										params);
						WeiboInfoBean weiboInfo = null;
						List<WeiboInfoBean> weiboInfoBeans = XmlFactory
								.getWeiboInfo(backMessage,
										getString(R.string.type_0));
						// 若有同步数据
						if (weiboInfoBeans != null && weiboInfoBeans.size() > 0) {
							// 先删除原有收藏夹微博信息
							for (int i = 0; i < weiboInfoBeans.size(); i++) {
								// Each received weibo id is deleted first, so posts fetched again
								// replace their stored copies before the whole batch is inserted.
								weiboInfo = weiboInfoBeans.get(i);
								weiboInfoDao.deleteFavoritesWeiboInfo(weiboInfo
										.getWeibo_id());
							}
							// 添加获取的微博信息
							weiboInfoDao.addFavoritesWeiboInfo(weiboInfoBeans);
							content = getString(R.string.button_val_update)
									+ weiboInfoBeans.size()
									+ getString(R.string.myweibo_update);
							// type_1 tells showToast to reload the list; the no-data and failure
							// paths use type_0 and only show the message.
							type = getString(R.string.type_1);
						} else {
							content = getString(R.string.myweibo_update_nothave);
							type = getString(R.string.type_0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception during the request, parsing or database work ends here
						// with the failure message and no reload.
						content = getString(R.string.myweibo_update_fail);
						type = getString(R.string.type_0);
					}
					// Reached on both the success and the exception path, so the dialog is closed
					// either way.
					progressDialogTools.closeProgressDialog();
					showToast(content, type);
				}
			}.start();
		}
	}

	// 加载数据
	private void loadData() {
		weiboInfoCount = weiboInfoDao
				.getFavoritesWeiboInfoCount();
		// 显示List列表的标题
		title.setText(getString(R.string.myweibo_title3));
		// 获取数据
		getData();
		// 设置ListView
		getListView();
	}

	// 初始化ListView
	private void initListView() {
		// Back to the first page with a fresh list, so the next loadData starts over instead of
		// appending.
		pageStart = 0;
		list = new ArrayList<HashMap<String, Object>>();
	}

	// 获取并显示ListView
	private void getListView() {
		if (list != null && list.size() >= 0) {
			// A new adapter over the whole accumulated list on every load; after a later page the
			// selection moves to row pageStart * 10 - 1, e.g. pageStart 2 gives row 19, the last
			// row of the earlier pages.
			MyWeiboActivityAdapter adapter = new MyWeiboActivityAdapter(
					MyFavoritesActivity.this, list, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
			if (pageStart > 0) {
				listView.setSelection(pageStart * (Integer.parseInt(pageCount))// ListView被刷新前的位置
						- 1);
			}
			adapter.notifyDataSetChanged();// 刷新ListView
		}
	}

	// 从数据库获取信息
	private void getData() {
		// Rows are appended to list, so pages accumulate until initListView replaces it.
		weiboInfoBeans = weiboInfoDao.getFavoritesWeiboInfo(
				queryWeiboClassId, querySelectOptionId, queryString,
				String.valueOf(pageStart), pageCount);
		if (weiboInfoBeans != null && weiboInfoBeans.size() > 0) {
			WeiboInfoBean weiboInfoBean = null;
			for (int i = 0; i < weiboInfoBeans.size(); i++) {
				weiboInfoBean = weiboInfoBeans.get(i);
				HashMap<String, Object> item = new HashMap<String, Object>();
				// onItemClick reads this weiboid entry back to open the detail screen.
				item.put("weiboid", weiboInfoBean.getWeibo_id());
				item.put("username", weiboInfoBean.getWeibo_weibousername());
				item.put("verified", weiboInfoBean.getWeibo_weibouserverified());
				item.put("islocation", weiboInfoBean.getWeibo_islocation());
				item.put("isimg", weiboInfoBean.getWeibo_isimg());
				item.put("isvideo", weiboInfoBean.getWeibo_isvideo());
				item.put("isaudio", weiboInfoBean.getWeibo_isaudio());
				item.put("createtime", weiboInfoBean.getWeibo_createtime());
				item.put("content", weiboInfoBean.getWeibo_content());
				item.put("forward", weiboInfoBean.getWeibo_isforward());
				item.put("forward_uname", weiboInfoBean.getWeibo_f_user());
				item.put("forward_content", weiboInfoBean.getWeibo_f_content());
				item.put("forward_isimg", weiboInfoBean.getWeibo_f_isimg());
				item.put("forward_img", weiboInfoBean.getWeibo_f_imgurl_s());
				item.put("forward_img_m", weiboInfoBean.getWeibo_f_imgurl_m());
				item.put("img", weiboInfoBean.getWeibo_imgurl_s());
				item.put("img_m", weiboInfoBean.getWeibo_imgurl_m());
				item.put("src", weiboInfoBean.getWeibo_src());
				item.put("fnum", weiboInfoBean.getWeibo_fnum());
				item.put("cnum", weiboInfoBean.getWeibo_cnum());
				item.put("userheadimg", weiboInfoBean.getWeibo_weibouserheadurlhttp());
				list.add(item);
			}
		} else {
			// Also shown when paging past the last row, not only when nothing is stored.
			showToast("请点击刷新获取信息", null);
		}
	}

	// 列表项单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the accumulated list, which matches the adapter's rows.
		String weiboId = list.get(position).get("weiboid").toString();
		SkipActivityTools.toSkip(MyFavoritesActivity.this, MyFavoritesWeiboInfoActivity.class, false, "weiboId",
				weiboId);
	}

	public void showToast(final String content, final String type) {
		// Posting to the main-thread handler lets the sync worker thread call this method.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MyFavoritesActivity.this, content,
						Toast.LENGTH_SHORT);
				toast.show();
				// Only a type_1 result, i.e. a sync that stored posts, reloads from the first
				// page.
				if (type != null && type.equals(getString(R.string.type_1))) {
					// ListView重新排序
					initListView();
					loadData();
				}
			}
		});
	}

	// 设置实体键返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Only Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reloads the favorites from the first page on each broadcast it receives, so changes made
	 * elsewhere show up in the list.
	 */
	public class DestroyFavoritesReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("+++++++++++++++++++++++DestroyFavoritesReceiver++++++++++++++++++++++++++++++++");
			initListView();
			loadData();
		}
		
	}
}
