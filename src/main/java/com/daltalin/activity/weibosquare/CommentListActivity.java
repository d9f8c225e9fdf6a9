/*
 * Shows the comments of one square post, a page at a time, and lets the user reply, open a
 * commenter's card or write a new comment. initData fetches one page on a worker thread into
 * weiboCommentBeans. It then hands off to showToast, which runs on the UI thread through handler.
 * When the fetch returned rows, showToast calls loadData: getData appends those beans to list as
 * maps, and getListView rebinds the ListView. Stopping a scroll at the bottom calls nextPage,
 * which raises pageStart and fetches again. The post id and owner id come from intent extras and
 * are passed on to SendCommentInfoActivity and WeiboUserInfoActivity.
 */
package com.daltalin.activity.weibosquare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboCommentBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户评论微博Activity
 * 
 */
public class CommentListActivity extends Activity implements
		android.view.View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	
	private boolean isFoot=false;//标记，是否滚动到了列表底部
	/**
	 * 当前页码
	 */
	private int pageStart = 0;
	/**
	 * 每页条数
	 */
	private String pageCount="20";
	
	/** 留言Activity返回按钮 */
	private ImageButton reback = null;
	
	/**发送按钮*/
	private Button send=null;
	
	/**listview对象*/
	private ListView listView=null;
	
	/**微博ID*/
	private String weiboId = null;
	
	/**用户ID*/
	private String weiboUserId = null;
	
	/**进度条*/
	private ProgressDialogTools progressDialogTools=null;
	
	private ProgressDialog sendMsg_pdialog=null;
	/*微博评论*/
	List<WeiboCommentBean> weiboCommentBeans=null;
	/*数据*/
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	/**UI事件传递机制*/
	private Handler handler=null;
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True whenever the last visible row is the last row, e.g. first 10 + visible 10 == total
		// 20; an empty list (0 + 0 == 0) also counts.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isFoot = true;
		} else {
			isFoot = false;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isFoot) { // 1.当前页面停止了,2.是底部,3.没读完,4.更改读取页数,5.重新读取
			nextPage();
		}
	}
	
	/**
	 * 下一页
	 */
	private void nextPage() {
		// Paging continues only while the previous fetch returned rows; an empty or failed fetch
		// leaves pageStart unchanged and stops further requests.
		if (weiboCommentBeans!=null && weiboCommentBeans.size()>0) {
			pageStart++;// 页面+1
			initData();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist_activity);
		// 初始化UI
		initUI();
		// The launching intent must carry extras with weiboId and weiboUserId, since getExtras()
		// is dereferenced directly.
		weiboId=this.getIntent().getExtras().getString("weiboId");
		weiboUserId=this.getIntent().getExtras().getString("weiboUserId");
		handler = new Handler();
		
		progressDialogTools= new ProgressDialogTools(this);
		
		// 从服务器读取评论数据
		initData();
		//进行数据绑定
		loadData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		reback = (ImageButton) findViewById(R.id.index_comment_back);
		reback.setOnClickListener(this);
		
		send = (Button) findViewById(R.id.index_send_comment);
		send.setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.index_comment_list);
		listView.setOnScrollListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 得到数据
		getData();
		// 加载ListView
		getListView();
	}

	/**
	 * 加载Listview
	 */
	private void getListView() {
		// With no rows, no adapter or item listener is set, so taps do nothing until the first
		// non-empty load.
		if (list!=null && list.size()>0) {
			CommentListActivityAdapter adapter=new CommentListActivityAdapter(this, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			if (pageStart>0) {
				// Keeps the user near the rows they had scrolled to, e.g. pageStart 2 with
				// pageCount "20" selects position 2*20-1 = 39.
				listView.setSelection(pageStart*Integer.parseInt(pageCount)-1);
			}
			// 更新数据
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//显示滚动条
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_comment);
		
		new Thread() {
			public void run() {
				String msg = null;
				String type = null;
				// Gives this new worker thread a message queue; each initData call starts a fresh
				// thread, so prepare runs once per thread.
				Looper.prepare();
				Map<String, String> param = new HashMap<String, String>();
				param.put("weiboId", weiboId);
				// pageStart is read when the thread runs, so it reflects the increment made by
				// nextPage just before.
				param.put("pageStart", String.valueOf(pageStart));
				param.put("weiboUserId", weiboUserId);
				try {
					// Writes the shared field from the background thread. nextPage and getData
					// read it later on the UI thread.
					weiboCommentBeans=XmlFactory.getWeiboCommentInfo(HttpTools.getMsgByServer("http://www.app-server.example/GetSquareCommentByWeibo", param));
					if (weiboCommentBeans!=null && weiboCommentBeans.size()>0) {
						// The toast text embeds the row count, and type_1 tells showToast to
						// rebind the list.
						msg =getString(R.string.button_val_load)+weiboCommentBeans.size()+getString(R.string.a)+getString(R.string.comment_msg1);
						type = getString(R.string.type_1);
					} else {
						msg = getString(R.string.comment_msg2);
						type = getString(R.string.type_0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the beans on failure makes both nextPage and getData treat the page
					// as empty.
					weiboCommentBeans=null;
					msg =getString(R.string.load_fail);
					type = getString(R.string.type_0);
				}
				
				// The dialog opened in initData is closed on every path before the result is
				// posted.
				progressDialogTools.closeProgressDialog();//关闭滚动条
				showToast(msg, type);
			};
		}.start();
	}

	/**
	 * 加载数据
	 */
	private void getData() {
		if (weiboCommentBeans!=null && weiboCommentBeans.size()>0) {
			
			for (int i = 0; i < weiboCommentBeans.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", weiboCommentBeans.get(i).getSquarecomment_uname());//用户名称
				// Each row stores the creation time already formatted against the current date, so
				// the text is fixed at load time.
				map.put("time", TimeTools.getWeiboTime(TimeTools.getDates(), weiboCommentBeans.get(i).getSquarecomment_createtime()));//发布时间
				map.put("content", weiboCommentBeans.get(i).getSquarecomment_content());//发布内容
				
				// cid and uid are kept in the row map for the item-click dialog rather than for
				// display.
				map.put("cid", weiboCommentBeans.get(i).getSquarecomment_cid());
				map.put("uid", weiboCommentBeans.get(i).getSquarecomment_uid());
				list.add(map);
			}
		}
	}


	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		
		
		
		// cid and uid are captured as finals so the dialog listener can use them after this method
		// returns.
		final String cid=list.get(view.getId()).get("cid").toString();
		final String uid=list.get(view.getId()).get("uid").toString();
		
		// 设置选择选项
		final String[] options = new String[] { getString(R.string.rebackComment),
				getString(R.string.usercard)};

		// 提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.progressdialog_title));// 设置标题
		builder.setAdapter(new SelectAdapter(CommentListActivity.this, options),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						
						// Index 0 is the first option (reply); any other index opens the user
						// card.
						if(which==0){
							returnComment(cid);
						}
						else{
							showWeiboUserInfo(uid);
						}
					}
				});

		// 取消
		builder.setNegativeButton(getString(R.string.button_val_cancel),
				new DialogInterface.OnClickListener() {
					// Cancel only dismisses the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
		
	}
	
	/**
	 * 回复评论
	 * @param cid 评论ID
	 */
	private void returnComment(String cid){
		//将参数传递到回复Activity
		Bundle bundle=new Bundle();
		bundle.putString("weiboId", weiboId);
		bundle.putString("weiboUserId", weiboUserId);
		// A cid in the bundle makes the send screen post a reply to that comment.
		bundle.putString("cid", cid);
		SkipActivityTools.toSkip(CommentListActivity.this, SendCommentInfoActivity.class, false,bundle);
	}
	
	
	/**
	 * 显示评论用户信息
	 * @param uid 用户ID
	 */
	private void showWeiboUserInfo(String uid){
		//将参数传递到用户信息Activity
		Bundle bundle=new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("type", getString(R.string.type_1));//记录上一层Activity来源为评论校正
		bundle.putString("weiboUserId", weiboUserId);
		SkipActivityTools.toSkip(CommentListActivity.this, WeiboUserInfoActivity.class, false,bundle);
	}
	
	/**
	 * 显示提示框
	 * 
	 * @param content
	 *            显示信息
	 * @param type
	 *            区别标记
	 */
	public void showToast(final String content, final String type) {
		// handler is created on the UI thread in onCreate, so this runnable runs there even when
		// called from the fetch thread; showToast must not run before onCreate sets handler.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(CommentListActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				
				//1强制刷新
				if (type!=null && type.equals(getString(R.string.type_1))) {
					// Only a fetch that returned rows (type_1) rebinds; empty or failed fetches
					// just show the message.
					loadData();
				}
			}
		});
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {
			finish();
		}
		else if(v.equals(send)){
			
			//将参数传递到评论Activity
			Bundle bundle=new Bundle();
			bundle.putString("weiboId", weiboId);
			bundle.putString("weiboUserId", weiboUserId);
			// No cid is put here, so SendCommentInfoActivity reads it as null and posts a plain
			// comment.
			SkipActivityTools.toSkip(CommentListActivity.this, SendCommentInfoActivity.class, false,bundle);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Only Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
