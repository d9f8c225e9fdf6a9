/*
 * Shows the user's comment records in a paged list read from the local comments table, and lets
 * the user fetch new ones from the server, filter them by class, search by author, and open a
 * reply or user-card screen from a row. loadData is the central step: it re-reads the stored
 * comment count, appends one page from the dao to the shared list, and rebuilds the adapter. When
 * the query changes, initListView must run first so the page index and the list start over. Server
 * fetches run on a background thread, write their results through the dao, and report through
 * showToast. showToast posts to the main-thread handler and reloads the list when the type it gets
 * matches the type_1 string resource. Scrolling to the end and then stopping advances pageStart
 * and loads the next page.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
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
import com.daltalin.activity.weibosquare.SendCommentInfoActivity;
import com.daltalin.activity.weibosquare.WeiboUserInfoActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.CommentsToUserDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.GetCommentsToUserBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	// 返回按钮
	private ImageButton reback = null;
	// 标题文字
	private TextView title = null;
	// 获取按钮
	private Button refresh = null;
	private Button synchronization = null;
	private Button wClass = null;
	private Button wOrder = null;
	// 列表
	private ListView listView = null;

	// 搜索
	private Button search = null;
	/**
	 * Id of the first user bean held by the application. Class lookups and the server's weibo user
	 * id list are both keyed by it.
	 */
	private String userId = null;
	/**
	 * Optional "nid" intent extra. Only the value 1 makes onStart cancel the notification and
	 * fetch, but any non-null value sends Back to MainActivity.
	 */
	private Integer nid = null;
	private CommentsToUserDao commentsToUserDao = null;
	private WeiboDataDao weiboDataDao = null;
	// 更新控件数据
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Re-read on every loadData. While it is "0", a server fetch sends sinceId "0" instead of
	 * asking the dao for one.
	 */
	private String myCommentsCount = null;
	private EditText et = null;
	/**
	 * Stays null until a class is picked from the dialog. The first dialog entry sets it to "0".
	 */
	private String queryWeiboClassId = null;
	/**
	 * Author search text. It is null whenever no search is active.
	 */
	private String queryString = null;
	/**
	 * Page index passed to the dao as a string. initListView resets it to 0 and nextPage
	 * increments it.
	 */
	private int pageStart = 0;
	private String pageCount = "10";
	/**
	 * Written only by the fetch thread, and holds the rows parsed from the last server reply.
	 */
	private List<GetCommentsToUserBean> getCommentsToUserBeans = null;
	/**
	 * Rows the adapter shows. getData only appends to it, so pages pile up until initListView
	 * replaces it with a new empty list.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * The last page read from the dao. When it is null or empty, nextPage stops paging.
	 */
	private List<GetCommentsToUserBean> commentsToUserBeans = null;
	/**
	 * Set by onScroll whenever the last row is on screen. onScrollStateChanged reads it.
	 */
	private boolean isFoot = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.mycomment_activity);
		initUI();
		MyApplication app = (MyApplication) this.getApplicationContext();
		userId = app.getUserBean().get(0).getUserId();

		commentsToUserDao = new CommentsToUserDao(this);

		if (getIntent().getExtras() != null) {
			nid = (Integer) getIntent().getExtras().get("nid");
		}
		weiboDataDao = new WeiboDataDao(this);
		handler = new Handler();

		// loadData needs the views from initUI and the dao created above, so it must stay after
		// both.
		loadData();

		// Created here, after onCreate's own loadData. onStart runs later, so refresh finds the
		// dialog tool ready.
		progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Only nid 1 triggers this. The notification cancelled is the one whose id equals nid.
		if (nid != null && nid == 1) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(nid);
			refresh();

			// Tells the server to clear its reminder for these weibo user ids. Failures are only
			// printed, and the screen is not updated.
			new Thread() {
				@Override
				public void run() {
					// Its own dao: the refresh thread opens and closes the field's at the same time.
					StringBuffer weiboUserIDs = new WeiboDataDao(MyCommentActivity.this)
							.getWeiboUserIDs(userId);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("weiboUserIds", weiboUserIDs.toString());
					params.put("nid", nid.toString());
					try {
						String str = HttpTools.getMsgByServer(
								"http://api.example/CancelNewsRemind",
								params);
						XmlFactory.getNewsRemindInfo(str, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void initUI() {
		// The back button is bound to index_refresh and the refresh button to index_set. Keep
		// these pairings if the layout ids change.
		reback = (ImageButton) findViewById(R.id.index_refresh);
		reback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.index_title_name);
		refresh = (Button) findViewById(R.id.index_set);
		refresh.setOnClickListener(this);

		synchronization = (Button) findViewById(R.id.index_syn);
		synchronization.setOnClickListener(this);
		wClass = (Button) findViewById(R.id.index_sort);
		wClass.setOnClickListener(this);

		search = (Button) findViewById(R.id.index_search);
		search.setOnClickListener(this);
		// The button's text doubles as the search mode flag. search_val[0] means no search is
		// active, and onClick compares against it.
		search.setText(ConstantArray.search_val[0]);

		listView = (ListView) findViewById(R.id.index_list);
	}

	private void loadData() {
		// The count is read again before every load so that the next server fetch picks its
		// sinceId from the current table.
		myCommentsCount = commentsToUserDao.getMyCommentsCount();
		title.setText("我的评论箱");
		getData();
		// Builds a new adapter over the current list on every call, rather than updating the old
		// one.
		getListView();

	}

	public void onClick(View v) {

		if (v.equals(reback)) {
			this.finish();
		} else if (v.equals(refresh)) {
			refresh();
		} else if (v.equals(synchronization)) {
			showSync();
		}
		// 微博分类
		else if (v.equals(wClass)) {
			// The class dialog opens only if at least one class exists. For example, 2 classes
			// give arrays of length 3, with entry 0 being select_name1 and value "0".
			List<WeiboDataBean> weiboDataBeans = weiboDataDao
					.getWeiboDataByWeiboClassId(userId);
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

		}
		// 搜索
		else if (v.equals(search)) {
			// Pressed while idle, the button opens the search dialog. Pressed while a search is
			// active, it clears the search and reloads from page 0.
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

	private void refresh() {
		// A refresh sends getType "0", while the sync dialog sends "1".
		getWeiboDataByWeb("0");
	}

	// 显示同步对话框
	private void showSync() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("同步");
		b.setMessage("是否要"
				+ "同步全部评论信息"
				+ "？");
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

	private void getWclass(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a class also drops any author search, so the two filters are
						// never applied from a stale state.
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
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		b.show();
	}

	private void getSearch() {
		et = new EditText(this);
		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(
				this);
		b.setTitle("搜索");
		b.setMessage("针对微博作者进行查找");
		b.setView(et);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty input only shows a toast and leaves the current query and list as they
				// are.
				if (et.getText().length() == 0 || et.getText().equals("")) {
					showToast(getString(R.string.alertdialog_msg3), null);

				} else {
					// Switching the button to search_val[1] makes its next press clear the search.
					search.setText(ConstantArray.search_val[1]);
					queryString = et.getText().toString();
					initListView();
					loadData();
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

	private void initListView() {
		// Must run before loadData whenever the filter or query changes. Otherwise the new results
		// would be appended to the old rows at the old page.
		pageStart = 0;
		list = new ArrayList<HashMap<String, Object>>();
	}

	private void getListView() {
		MyCommentActivityAdapter adapter = new MyCommentActivityAdapter(this,
				list, listView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// After a later page loads, the list scrolls back to the last row of the page before it.
		// For example, pageStart 2 with pageCount 10 selects row 19.
		if (pageStart > 0) {
			listView.setSelection(pageStart
					* Integer.parseInt(pageCount) - 1);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从服务器获取评论数据
	 */
	private void getWeiboDataByWeb(final String getType) {
		// The dialog is shown on the calling thread before the worker starts. It is closed on
		// every path before the toast.
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_getting);
		new Thread() {
			public void run() {
				StringBuffer weiboUserIDs = weiboDataDao
						.getWeiboUserIDs(userId);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("getType", getType);
				params.put("weiboUserIds", weiboUserIDs.toString());
				// When no comments are stored yet, sinceId is "0". Otherwise the dao supplies it.
				if (myCommentsCount.equals("0")) {
					params.put("sinceId", "0");
				} else {
					params.put("sinceId",
							commentsToUserDao.getMyCommentsInfoSinceId());
				}
				System.out.println(params);
				String msg = null;
				String type = null;
				try {
					String str = HttpTools.getMsgByServer(
							"http://api.example/GetCommentsToUser",
							params);
					getCommentsToUserBeans = XmlFactory
							.getCommentsToUserInfo(str);

					// Each fetched comment id is deleted first, so comments fetched again replace
					// their stored rows instead of being added twice.
					for (int i = 0; i < getCommentsToUserBeans.size(); i++) {
						commentsToUserDao
								.delete(getCommentsToUserBeans.get(i).getWc_id());
					}

					commentsToUserDao.add(getCommentsToUserBeans);

					// Type "1" is passed only when rows arrived, and showToast then decides from
					// the type whether to reload the list.
					if (getCommentsToUserBeans != null
							&& getCommentsToUserBeans.size() > 0) {
						msg = "成功获取" + getCommentsToUserBeans.size() + "条信息";
						type = "1";
					} else {
						msg = "没有获取到信息！";
						type = "0";
					}
				} catch (Exception e) {
					msg = "获取失败！";
					type = "0";
					e.printStackTrace();
				}
				progressDialogTools.closeProgressDialog();

				showToast(msg, type);

			};
		}.start();
	}

	private void getData() {
		// The class id, the author query, the page index and the page size all go to the dao as
		// strings. Each of the nulls means that filter is unused.
		commentsToUserBeans = commentsToUserDao.getGetCommentsToUserInfo(
				queryWeiboClassId, queryString, String.valueOf(pageStart),
				pageCount);
		// An empty page leaves the list unchanged and only shows a toast asking for a refresh.
		if (commentsToUserBeans != null && commentsToUserBeans.size() > 0) {

			for (int i = 0; i < commentsToUserBeans.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("userheadimg", commentsToUserBeans.get(i)
						.getWc_u_headimg());
				item.put("username", commentsToUserBeans.get(i).getWc_u_name());
				item.put(
						"createtime",
						TimeTools.getWeiboTime(
								TimeTools.getDates(),
								commentsToUserBeans.get(i).getWc_createtime()));
				item.put("content", commentsToUserBeans.get(i).getWc_content());
				item.put("isverified", commentsToUserBeans.get(i)
						.getWc_u_isverified());
				item.put("weibouserid", commentsToUserBeans.get(i)
						.getWeibo_userid());
				item.put("weiboid", commentsToUserBeans.get(i).getWeibo_id());
				// The cid, uid, weibouserid and weiboid are kept in the row only for the reply and
				// user-card actions in onItemClick.
				item.put("cid", commentsToUserBeans.get(i).getWc_id());
				item.put("uid", commentsToUserBeans.get(i).getWc_u_id());

				list.add(item);
			}
		} else {
			showToast("请点击刷新获取信息", null);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible. For example, first 5 plus visible 5 equals a total of
		// 10. With no rows this also holds, because 0 + 0 = 0.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A new page is loaded only once scrolling stops at the foot, not on every scroll event.
		if (scrollState == SCROLL_STATE_IDLE && isFoot) {
			nextPage();
		}
	}

	private void nextPage() {
		// A short final page still allows one more attempt. That attempt reads nothing, shows the
		// refresh toast, and then blocks further paging.
		if (commentsToUserBeans == null || commentsToUserBeans.size() == 0) {
		} else {
			pageStart++;
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes list directly, since the list has no header rows.
		final String weiboUserId = list.get(position).get("weibouserid")
				.toString();
		final String weiboId = list.get(position).get("weiboid").toString();
		final String cid = list.get(position).get("cid").toString();
		final String uid = list.get(position).get("uid").toString();

		final String[] text = { getString(R.string.rebackComment),
				getString(R.string.usercard) };

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.progressdialog_title));
		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choice 0 opens the reply screen with this comment. Any other choice
						// opens the author's user card.
						if (which == 0) {
							returnComment(cid, weiboId, weiboUserId);
						} else {
							showWeiboUserInfo(uid, weiboUserId);
						}
					}
				});
		b.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		b.show();
	}

	/**
	 * 微博回复评论 cid 评论ID weiboId 微薄ID weiboUserId 作者ID
	 */
	private void returnComment(String cid, String weiboId, String weiboUserId) {
		Bundle bundle = new Bundle();
		bundle.putString("weiboId", weiboId);
		bundle.putString("weiboUserId", weiboUserId);
		bundle.putString("cid", cid);
		SkipActivityTools.toSkip(this, SendCommentInfoActivity.class, false,
				bundle);
	}

	private void showWeiboUserInfo(String uid, String weiboUserId) {
		System.out.println("uid--->>>" + uid);
		System.out.println("weiboUserId--->>>" + weiboUserId);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("type", getString(R.string.type_1));
		bundle.putString("weiboUserId", weiboUserId);

		SkipActivityTools.toSkip(this, WeiboUserInfoActivity.class, false,
				bundle);
	}

	/**
	 * 数据库操作完毕后的后续处理
	 * 
	 */
	public void showToast(final String content, final String type) {
		// Fetch threads call this method, so the toast and any reload are posted to run on the
		// main thread.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyCommentActivity.this, content,
						Toast.LENGTH_SHORT);
				toast.show();
				// The list is reloaded from page 0 only when the type equals the type_1 string
				// resource. A null type just shows the message.
				if (type != null && type.equals(getString(R.string.type_1))) {
					initListView();
					loadData();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Back key. When opened with a nid it returns to MainActivity instead of
		// just finishing. Only Back is consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nid != null) {
				SkipActivityTools.toSkip(this, MainActivity.class, true,
						"SkipActivityIndex", "1");
			} else {
				this.finish();
			}

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
