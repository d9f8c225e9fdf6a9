/*
 * Shows the signed-in user's stored posts as a paged, filterable list and pulls new ones from a
 * web service into the local database. getData appends one page of rows from WeiboInfoDao to list
 * as maps, and getListView binds a fresh adapter to that list; loadData runs the two in that
 * order. The filter and search dialogs reset paging with initListView before they call loadData,
 * while scrolling to the bottom moves pageStart on and appends the next page. Refresh and sync run
 * the request on a worker thread, and showToast posts the result back through handler, reloading
 * the list when new posts were stored.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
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

import com.daltalin.activity.MainActivity;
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

public class MyWeiboActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {
	private ImageButton back = null;
	private TextView title = null;
	private Button refresh = null;
	private Button synchronization = null;
	private Button wClass = null;
	private Button wOrder = null;
	private ListView listView = null;
	private Button search = null;

	private WeiboInfoDao weiboInfoDao = null;
	private WeiboDataDao weiboDataDao = null;
	/**
	 * Taken from the application's first user bean in onCreate; it keys the class lookup and the
	 * bound-account lookup.
	 */
	private String userId = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Read from the launching intent's "nid" extra: 101 makes onStart cancel that notification and
	 * refresh, and any non-null value makes Back open MainActivity.
	 */
	private Integer nid = null;

	/**
	 * Current filters passed to getMyWeiboInfo. Class and order persist across reloads, while
	 * queryString is cleared whenever a class or order is picked or the search is cancelled.
	 */
	private String queryWeiboClassId = null;
	private String querySelectOptionId = null;
	private String queryString = null;
	/**
	 * Page index handed to the DAO as a string along with pageCount; initListView sets it back to
	 * 0 and nextPage adds one.
	 */
	private int pageStart = 0;
	private String pageCount = "10";
	private boolean isFoot = false;
	/**
	 * Local post count cached by loadData; the worker thread compares it with type_0 to choose the
	 * sinceId it sends.
	 */
	private String weiboInfoCount = null;
	/**
	 * Row maps for every page loaded since the last initListView; the adapter and onItemClick both
	 * index into it.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Beans from the most recent page query only; nextPage stops advancing once this comes back
	 * null or empty.
	 */
	List<WeiboInfoBean> weiboInfoBeans = null;

	/**
	 * Created on the main thread in onCreate, so showToast can be called from the worker thread
	 * and still run its toast and reload on the main thread.
	 */
	private Handler handler = null;

	/**
	 * 页面初始化
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweibo_activity);

		// 定义数据
		initUI();
		weiboInfoDao = new WeiboInfoDao(this);
		weiboDataDao = new WeiboDataDao(this);
		MyApplication app = (MyApplication) getApplicationContext();
		userId = app.getUserBean().get(0).getUserId();
		handler = new Handler();

		// 加载首页信息
		loadData();

		// 定义进度条
		progressDialogTools = new ProgressDialogTools(this);

		// 获取传值
		if (getIntent().getExtras() != null) {
			nid = (Integer) getIntent().getExtras().get("nid");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after onCreate, so nid has already been read; 101 dismisses that notification and
		// fetches a refresh.
		if (nid != null && nid == 101) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(nid);
			refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 5 with 5 rows visible out of 10 gives 5 + 5 == 10, so the
		// list is at its foot.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging waits until the scroll settles, so a fling to the bottom loads one page rather
		// than one per scroll event.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFoot) {
			nextPage();
		}
	}

	/**
	 * 分页处理
	 * */
	private void nextPage() {
		// A null or empty last page means there is nothing more to load, so pageStart stays where
		// it is.
		if (weiboInfoBeans != null && weiboInfoBeans.size() != 0) {
			pageStart += 1;
			// list is not reset here, so the next page is appended below the rows already shown.
			loadData();
		} else {
			return;
		}
	}

	/**
	 * 初始化变量
	 * */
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
		// onClick compares the button text with search_val[0] to tell the idle state from the
		// active-search state.
		search.setText(ConstantArray.search_val[0]);
		listView = (ListView) findViewById(R.id.index_list);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			finish();
		} else if (v.equals(refresh)) {
			refresh();
		} else if (v.equals(synchronization)) {
			showSync();
		} else if (v.equals(wClass)) {
			// The class picker is built from the user's stored classes; when there are none, the
			// click does nothing.
			List<WeiboDataBean> weiboDataBeans = weiboDataDao
					.getWeiboDataByWeiboClassId(userId);

			if (weiboDataBeans != null) {
				if (weiboDataBeans.size() > 0) {
					// Index 0 is an extra leading entry labelled select_name1 with value type_0.
					// With two stored classes both arrays have length 3, and class i sits at i +
					// 1.
					String[] text = new String[weiboDataBeans.size() + 1];
					text[0] = getString(R.string.select_name1);
					String[] val = new String[weiboDataBeans.size() + 1];
					val[0] = getString(R.string.type_0);
					for (int i = 0; i < weiboDataBeans.size(); i++) {
						text[i + 1] = weiboDataBeans.get(i).getWeibo_classname();
						val[i + 1] = weiboDataBeans.get(i).getWeibo_classid();
					}
					getWclass(getString(R.string.select_name1), text, val);
				} else {
					return;
				}
			} else {
				return;
			}
		} else if (v.equals(wOrder)) {
			getWorder(getString(R.string.select_name2),
					ConstantArray.weiboOrderName, ConstantArray.weiboOrderVal);
		} else if (v.equals(search)) {
			// Any other text means a search is active, so the click clears queryString and reloads
			// from page 0 instead of opening the dialog.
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

	/**
	 * 点击刷新按钮
	 */
	private void refresh() {
		// type_0 asks for the refresh mode of the web fetch; sync passes type_1, and only after
		// the user confirms.
		getWeiboDataByWeb(getString(R.string.type_0));
	}

	/**
	 * 点击同步按钮
	 * */
	private void showSync() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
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

	/**
	 * 查询排序
	 * */
	private void getWorder(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						wOrder.setText(text[which]);
						// text and val are parallel arrays, so `which` picks the matching label
						// and value; picking also drops any active search and reloads from page 0.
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

	/**
	 * 查询分类
	 * */
	private void getWclass(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);
		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						wClass.setText(text[which]);
						// Choosing the leading entry sets queryWeiboClassId to type_0.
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

	/**
	 * 查询内容显示
	 * */
	private void getSearch() {
		final EditText et = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.alertdialog_title3));
		b.setMessage(getString(R.string.alertdialog_msg2));
		b.setView(et);
		b.setPositiveButton(getString(R.string.button_val_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Empty input shows a warning toast and leaves the list and the search
						// state unchanged.
						if (et.getText().length() != 0
								&& !et.getText().equals("")) {
							// search_val[1] puts the button into its cancel-search state for the
							// next click.
							search.setText(ConstantArray.search_val[1]);
							queryString = et.getText().toString();
							initListView();
							loadData();
						} else {
							showToast(getString(R.string.alertdialog_msg3), null);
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

	/**
	 * 获取数据
	 * 
	 * @param getType
	 *            0为刷新 检查更新 1为同步
	 */
	private void getWeiboDataByWeb(final String getType) {
		WeiboDataDao weiboDataDao = new WeiboDataDao(MyWeiboActivity.this);
		// 获取用户微博ID
		final StringBuffer weiboUserIDs = weiboDataDao
				.getWeiboUserIDs(userId);
		// A null result means no bound accounts, so the user is asked to bind one and no request
		// is made.
		if (weiboUserIDs == null) {
			showToast(getString(R.string.weibobinding_alert1), null);
		} else {
			progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_getting);

			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("getType", getType);
					params.put("weiboUserIds", weiboUserIDs.toString());
					// A local count equal to type_0 sends type_0 as sinceId; otherwise the DAO
					// supplies the since ID of the stored posts.
					if (weiboInfoCount.equals(getString(R.string.type_0))) {
						params.put("sinceId", getString(R.string.type_0));// 最后同步条数id
					} else {
						params.put("sinceId",
								weiboInfoDao.getWeiboInfoSinceId());// 最后同步条数id
					}
					String content = "";
					String type = "";
					try {
						// 请求服务器
						String backMessage = HttpTools
								.getMsgByServer(
										"http://www.service.example/GetMyWeiboInfo",
										params);
						// 获取信息
						List<WeiboInfoBean> weiboInfoBeans = XmlFactory
								.getWeiboInfo(backMessage,
										getString(R.string.type_0));// 获取数据并解析
						if (weiboInfoBeans != null && weiboInfoBeans.size() > 0) {
							for (int i = 0; i < weiboInfoBeans.size(); i++) {
								// Each fetched post's ID is deleted first, so a post that is
								// fetched again replaces its stored copy instead of being stored
								// twice.
								weiboInfoDao
										.deleteMyWeiboInfo(weiboInfoBeans.get(i)
												.getWeibo_id());
							}
							weiboInfoDao.addMyWeiboInfo(weiboInfoBeans);// 添加数据
							// For example, 3 new posts give button_val_update + "3" +
							// myweibo_update. type_1 then tells showToast to reset paging and
							// reload.
							content = getString(R.string.button_val_update)
									+ weiboInfoBeans.size()
									+ getString(R.string.myweibo_update);
							type = getString(R.string.type_1);
						} else {
							content = getString(R.string.myweibo_update_nothave);
							type = getString(R.string.type_0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						content = getString(R.string.myweibo_update_fail);
						type = getString(R.string.type_0);
					}
					// Reached on every path, so the progress dialog closes whether the fetch
					// succeeded or failed.
					progressDialogTools.closeProgressDialog();
					showToast(content, type);
				}
			}.start();
		}
	}

	/**
	 * 加载首页信息
	 * */
	private void loadData() {
		// The count is reread on each load, so the next web fetch sees the current local total.
		weiboInfoCount = weiboInfoDao.getWeiboInfoCount();
		title.setText(getString(R.string.myweibo_title1));

		// getData must run first, because getListView binds whatever list holds after the new page
		// is appended.
		getData();
		getListView();
	}

	/**
	 * 初始化列表
	 * */
	private void initListView() {
		// Call this before loadData whenever the filters change; otherwise the new results would
		// be appended to the old rows at the old page.
		pageStart = 0;
		list = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * 显示列表
	 * */
	private void getListView() {
		if (list != null && list.size() >= 0) {
			// A fresh adapter is bound on every load, which resets the scroll position.
			MyWeiboActivityAdapter adapter = new MyWeiboActivityAdapter(this,
					list, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
			if (pageStart > 0) {
				// Restores the position after rebinding: pageStart 2 with pageCount "10" selects
				// index 19, the last of the first twenty rows if each page holds ten.
				listView.setSelection((pageStart
						* Integer.parseInt(pageCount) - 1));
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据
	 * */
	private void getData() {
		// The filters may be null; pageStart and pageCount reach the DAO as strings.
		weiboInfoBeans = weiboInfoDao.getMyWeiboInfo(queryWeiboClassId,
				querySelectOptionId, queryString, String.valueOf(pageStart),
				pageCount);

		if (weiboInfoBeans != null && weiboInfoBeans.size() > 0) {
			for (int i = 0; i < weiboInfoBeans.size(); i++) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("weiboid", weiboInfoBeans.get(i).getWeibo_id());
				item.put("username", weiboInfoBeans.get(i)
						.getWeibo_weibousername());
				item.put("verified", weiboInfoBeans.get(i)
						.getWeibo_weibouserverified());
				item.put("islocation", weiboInfoBeans.get(i).getWeibo_islocation());
				item.put("isimg", weiboInfoBeans.get(i).getWeibo_isimg());
				item.put("isvideo", weiboInfoBeans.get(i).getWeibo_isvideo());
				item.put("isaudio", weiboInfoBeans.get(i).getWeibo_isaudio());
				item.put("createtime", weiboInfoBeans.get(i)
						.getWeibo_createtime());
				item.put("content", weiboInfoBeans.get(i).getWeibo_content());
				item.put("forward", weiboInfoBeans.get(i).getWeibo_isforward());
				item.put("forward_uname", weiboInfoBeans.get(i).getWeibo_f_user());
				item.put("forward_content",
						weiboInfoBeans.get(i).getWeibo_f_content());
				item.put("forward_isimg", weiboInfoBeans.get(i).getWeibo_f_isimg());
				item.put("forward_img", weiboInfoBeans.get(i).getWeibo_f_imgurl_s());
				item.put("forward_img_m", weiboInfoBeans.get(i).getWeibo_f_imgurl_m());
				item.put("img", weiboInfoBeans.get(i).getWeibo_imgurl_s());
				item.put("img_m", weiboInfoBeans.get(i).getWeibo_imgurl_m());
				item.put("src", weiboInfoBeans.get(i).getWeibo_src());
				item.put("fnum", weiboInfoBeans.get(i).getWeibo_fnum());
				item.put("cnum", weiboInfoBeans.get(i).getWeibo_cnum());
				item.put("userheadimg", weiboInfoBeans.get(i)
						.getWeibo_weibouserheadurlhttp());
				list.add(item);
			}
		} else {
			// This toast also appears when a later page comes back empty during paging.
			showToast("请点击刷新获取信息", null);
		}
	}

	/**
	 * 打开单个信息
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes into list, which holds the same items the adapter shows.
		String weiboId = list.get(position).get("weiboid").toString();
		// Opens the detail screen, passing the post ID under the extra key "weiboId".
		SkipActivityTools.toSkip(this, MyWeiboInfoActivity.class, false, "weiboId", weiboId);
	}

	/**
	 * 文字消息提示
	 * */
	public void showToast(final String content, final String type) {
		handler.post(new Runnable() {
			public void run() {
				final Toast toast = Toast.makeText(MyWeiboActivity.this,
						content, Toast.LENGTH_SHORT);
				toast.show();
				// Only type_1, passed after new posts were stored, resets paging and reloads; null
				// or type_0 just shows the text.
				if (type != null && type.equals(getString(R.string.type_1))) {
					initListView();
					loadData();
				}
			}
		});
	}

	/**
	 * 返回按钮
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-null nid makes Back open MainActivity with "SkipActivityIndex" set to "1"
			// instead of simply finishing.
			if (nid != null) {
				SkipActivityTools.toSkip(this, MainActivity.class, true,
						"SkipActivityIndex", "1");
			} else {
				finish();
			}
		}
		// Only Back is consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
