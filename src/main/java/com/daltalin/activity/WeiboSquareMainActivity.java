/*
 * Shows a paged list of square posts read from the local database, and lets the user filter by
 * class, pick an ordering, search by text and pull new posts from a server. loadData reads the
 * stored count, then getData appends one page of rows to the shared list, then getListView
 * rebuilds the adapter over it. The query fields and pageStart drive every query. Each filter
 * change calls initListView before loadData so the list restarts at page 0, while scrolling to the
 * bottom and stopping appends the next page. Refresh downloads on a background thread and reports
 * through showToast, which reloads the list on the main thread when given the type_1 flag.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.utils.ConstantArray;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.activity.weibosquare.WeiboSquareInfoActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.db.dao.WeiboInfoDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 微吧主页面
 */
public class WeiboSquareMainActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AbsListView.OnScrollListener {

	private TextView title = null;

	private Button refresh = null;

	private Button wClass = null;

	private Button wOrder = null;

	private ListView listView = null;

	private Button search = null;

	private WeiboInfoDao weiboInfoDao = null;

	private WeiboDataDao weiboDataDao = null;

	private String userId = null;

	private ProgressDialogTools progressDialogTools = null;

	/**
	 * Class filter passed to getWeiboSquareInfo; null until a class is picked in the class dialog.
	 */
	private String queryWeiboClassId = null;

	/**
	 * Ordering value taken from ConstantArray.weiboOrderVal by the order dialog; null until
	 * chosen.
	 */
	private String querySelectOptionId = null;

	/**
	 * Search text; set to null whenever the search is cleared or another filter is chosen.
	 */
	private String queryString = null;

	/**
	 * Zero-based page index, sent as a string; pageCount is the page size and also sets the scroll
	 * position in getListView.
	 */
	private int pageStart = 0;
	private String pageCount = "10";
	/**
	 * Set by onScroll when the last item is visible, and read when scrolling stops.
	 */
	private boolean isFoot = false;

	/**
	 * Stored post count, refreshed by each loadData and used by the refresh thread to choose
	 * sinceId.
	 */
	private String weiboInfoCount = null;

	boolean isSearch = true;

	/**
	 * Rows built by getData across all loaded pages; onItemClick indexes it by list position.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Only the most recent page fetched, so nextPage can tell whether the last page returned
	 * anything.
	 */
	private List<WeiboInfoBean> weiboInfoBeans = null;

	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibosquaremain_activity);

		initUI();

		weiboInfoDao = new WeiboInfoDao(this);

		weiboDataDao = new WeiboDataDao(this);

		MyApplication app = (MyApplication) getApplicationContext();

		// Requires the application to hold at least one user bean, because get(0) throws on an
		// empty list.
		userId = app.getUserBean().get(0).getUserId();

		// Created before loadData because getData may call showToast, which posts to this handler.
		handler = new Handler();

		loadData();


		progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 plus 6 visible equals 11 total, so the bottom is reached.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Waiting for the idle state loads at most one page each time scrolling stops at the
		// bottom.
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
				&& isFoot) {
			nextPage();
		}
	}

	private void nextPage() {
		// An empty previous page stops paging, so pageStart is not increased past the end of the
		// data.
		if (weiboInfoBeans == null || weiboInfoBeans.size() == 0) {
			return;
		}
		// Rows are not cleared here, so getData appends the new page after the earlier ones.
		pageStart += 1; // 下一页
		loadData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		title = (TextView) findViewById(R.id.index_title_name);

		refresh = (Button) findViewById(R.id.index_second_button);
		refresh.setOnClickListener(this);

		wClass = (Button) findViewById(R.id.index_sort);
		wClass.setOnClickListener(this);

		wOrder = (Button) findViewById(R.id.index_totaloptions);
		wOrder.setOnClickListener(this);

		search = (Button) findViewById(R.id.index_search);
		search.setOnClickListener(this);

		// The label doubles as search state: search_val[0] means no active search, and onClick
		// compares against it.
		search.setText(ConstantArray.search_val[0]);

		listView = (ListView) findViewById(R.id.index_list);
	}

	private void loadData() {
		weiboInfoCount = weiboInfoDao.getWeiboSquareInfoCount();
		title.setText(getString(R.string.square)); // 设置标题

		getData();

		getListView();
	}

	/**
	 * 验证是否有微博用户绑定
	 */
	private boolean validateWeiboBinding() {
		StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);
		// A null ID buffer is the only case treated as unbound; the toast has no flag, so the list
		// is not reloaded.
		if (weiboUserIDs == null) {
			// 没有绑定微博用户
			showToast(getString(R.string.weibobinding_alert1), null);
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(refresh)) {
			// 刷新
			getWeiboDataByWeb();
		} else if (v.equals(wClass)) {
			// 筛选
			if (validateWeiboBinding()) {
				List<WeiboDataBean> weiboDataBeans = weiboDataDao
						.getWeiboDataByWeiboClassId(userId);
				// Without any stored classes the filter dialog is not shown at all.
				if (weiboDataBeans == null || weiboDataBeans.size() <= 0) {
					return;
				}

				// Slot 0 holds the select-all entry with the type_0 value, so each class sits one
				// slot later; three classes give arrays of four.
				String[] text = new String[weiboDataBeans.size() + 1];
				text[0] = getString(R.string.select_name1);

				String[] val = new String[weiboDataBeans.size() + 1];
				val[0] = getString(R.string.type_0);

				for (int i = 0; i < weiboDataBeans.size(); i++) {
					text[i + 1] = weiboDataBeans.get(i).getWeibo_classname();

					val[i + 1] = weiboDataBeans.get(i).getWeibo_classid();
				}

				getWclass(getString(R.string.select_name3), text, val);
			}
		} else if (v.equals(wOrder)) {
			// 综合排序
			if (validateWeiboBinding()) {
				getWorder(getString(R.string.select_name2),
						ConstantArray.weiboOrderName,
						ConstantArray.weiboOrderVal);
			}
		} else if (v.equals(search)) {
			// 搜索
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

	// 输入搜索
	private void getSearch() {
		final EditText et = new EditText(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.alertdialog_title3));
		b.setMessage(getString(R.string.alertdialog_msg6));
		b.setView(et);

		b.setPositiveButton(getString(R.string.button_val_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input shows a warning and leaves the current list and button label
						// unchanged.
						if (et.getText().length() == 0 || et.getText().equals("")) {
							showToast(getString(R.string.validateloginpswd5),
									null);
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

	/**
	 * 综合排序
	 */
	private void getWorder(String name, final String[] text, final String[] val) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);

		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						wOrder.setText(text[which]);

						querySelectOptionId = val[which];

						// Picking an order also drops any active search but keeps the class
						// filter.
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
	 * 微吧类型
	 */
	private void getWclass(String name, final String[] text, final String[] val) {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(name);

		b.setAdapter(new SelectAdapter(this, text),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						wClass.setText(text[which]);

						// Picking a class also drops any active search but keeps the chosen
						// ordering.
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
	 * 获得微博的最新消息
	 */
	private void getWeiboDataByWeb() {
		// Read on the calling thread and captured by the worker; the binding check below reads the
		// IDs again.
		final StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);
		if (validateWeiboBinding()) {
			// 进度条
			progressDialogTools.createProgressDialog(
					R.string.progressdialog_title,
					R.string.progressdialog_msg_getting);

			// The network and database work run off the main thread; results come back only
			// through showToast.
			new Thread() {

				@Override
				public void run() {
					String msg;
					String flag;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("weiboUserIds", weiboUserIDs.toString());

					// When the stored count equals the type_0 string, type_0 is sent as sinceId;
					// otherwise the stored since ID from the database is sent.
					if (weiboInfoCount.equals(getString(R.string.type_0))) {
						params.put("sinceId", getString(R.string.type_0));
					} else {
						params.put("sinceId",
								weiboInfoDao.getWeiboSquareInfoSinceId());
					}

					try {
						List<WeiboInfoBean> weiboInfoBeans = XmlFactory
								.getWeiboInfo(
										HttpTools
												.getMsgByServer(
														"http://square.example/GetSquareWeiboInfo",
														params),
										getString(R.string.type_0));

						if (weiboInfoBeans != null
								&& weiboInfoBeans.size() > 0) {
							// Stored rows with the same post ID are deleted first, so
							// re-downloaded posts replace their old copies instead of being stored
							// twice.
							for (int i = 0; i < weiboInfoBeans.size(); i++) {
								weiboInfoDao.deleteWeiboSquareInfo(weiboInfoBeans.get(i).getWeibo_id());
							}
							
							weiboInfoDao.addWeiboSquareInfo(weiboInfoBeans);
							msg = getString(R.string.button_val_update)
									+ weiboInfoBeans.size()
									+ getString(R.string.myweibo_update);
							flag = getString(R.string.type_1);
						} else {
							msg = getString(R.string.myweibo_update_nothave);
							flag = getString(R.string.type_0);
						}
					} catch (Exception e) {
						msg = getString(R.string.myweibo_update_fail);
						flag = getString(R.string.type_0);
					}

					// Reached on every path out of the try, so the progress dialog is closed after
					// success, an empty result or an error.
					progressDialogTools.closeProgressDialog();
					showToast(msg, flag);
				}
			}.start();
		}
	}

	/**
	 * 初始化 listView 数据
	 */
	private void initListView() {
		// Replaces the list object rather than clearing it; getListView then builds its next
		// adapter over the new list.
		pageStart = 0;
		list = new ArrayList<HashMap<String, Object>>();
	}

	private void getListView() {
		System.out.println("list:----------------->>>>" + list.size());
		if (list == null || list.size() < 0) {
			return;
		}

		// A new adapter is built on every load over the whole accumulated list, not only the new
		// page.
		WeiboSquareMainActivityAdapter adapter = new WeiboSquareMainActivityAdapter(
				this, list, listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);//监听器及监听事件
		listView.setOnScrollListener(this);

		// After a later page loads, the view jumps to the last row of the earlier pages; pageStart
		// 2 with pageCount "10" selects position 19.
		if (pageStart > 0) {
			System.out.println(pageStart * Integer.parseInt(pageCount) - 1);
			listView.setSelection(pageStart * Integer.parseInt(pageCount) - 1);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 处理数据
	 */
	private void getData() {
		// All three filters are passed even when null, together with the page index and page size
		// as strings.
		weiboInfoBeans = weiboInfoDao.getWeiboSquareInfo(
				queryWeiboClassId, querySelectOptionId, queryString,
				String.valueOf(pageStart), pageCount);
		System.out.println("weiboInfoBeans:----------------->>>>"
				+ weiboInfoBeans);
		if (weiboInfoBeans == null || weiboInfoBeans.size() <= 0) {
			// An empty page shows this hint, including the empty page that follows the last full
			// one while scrolling.
			showToast("请点击刷新获取信息", null);
		} else {
			System.out.println("weiboInfoBeans.size" + weiboInfoBeans.size());
			for (int i = 0; i < weiboInfoBeans.size(); i++) {
				// One map per post; onItemClick later reads the weiboid key from it.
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

				item.put("createtime",
						weiboInfoBeans.get(i).getWeibo_createtime());

				item.put("content", weiboInfoBeans.get(i).getWeibo_content());
				
				//转发内容
				item.put("forward", weiboInfoBeans.get(i).getWeibo_isforward());

				item.put("forward_uname", weiboInfoBeans.get(i).getWeibo_f_user());

				item.put("forward_content", weiboInfoBeans.get(i).getWeibo_f_content());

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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {//监听事件
		// The position maps straight into list because the adapter is built over that same list.
		String weiboId = list.get(position).get("weiboid").toString();

		SkipActivityTools.toSkip(this, WeiboSquareInfoActivity.class, false, "weiboId", weiboId);
	}

	public void showToast(final String content, final String type) { //弹出提示
		// Posting to the handler from onCreate lets the refresh thread call this method; the Toast
		// and any reload run on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(WeiboSquareMainActivity.this,
						content, Toast.LENGTH_SHORT);
				toast.show();

				// Only the type_1 flag, sent after new posts are stored, resets paging and
				// reloads; null or type_0 only shows the message.
				if (type != null && type.equals(getString(R.string.type_1))) {
					initListView();
					loadData();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		// Only Back is consumed: it opens the exit dialog instead of finishing the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
