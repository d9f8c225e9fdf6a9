/*
 * Shows a hotel's comments page by page and loads the next page when the user stops scrolling at
 * the end of the list. initData fetches one page on a background thread into hotelCommentInfoBean.
 * It then posts a toast to the UI thread through the handler, and when the type matches the type_1
 * string resource, loadData appends that page's rows to list and re-attaches the adapter. onScroll
 * marks whether the last row is visible, and an idle scroll state at that point calls nextPage.
 * nextPage advances pageStart only when the last fetch returned rows.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.HotelCommentBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelCommentActivity extends Activity implements AbsListView.OnScrollListener{
	
	private ListView listView = null;
	private String hotelId = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * The page size is stored as a string because it is sent as a request parameter; it is parsed
	 * when restoring the scroll position.
	 */
	private String pageCount = "20";
	/**
	 * A page index counted from 0, not a row offset.
	 */
	private int pageStart = 0;
	/**
	 * Written by the worker thread and later read on the UI thread by getData and nextPage.
	 */
	private List<HotelCommentBean> hotelCommentInfoBean = null;
	/**
	 * Rows from every loaded page accumulate here; the list is never cleared.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	private Handler handler = null;
	private boolean isFoot = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.hotelcomment_activity);
		this.initUI();
		// The launching intent must carry extras with "hotelId", or getExtras() returns null and
		// this line throws.
		this.hotelId = this.getIntent().getExtras().getString("hotelId");
		this.progressDialogTools = new ProgressDialogTools(this);
		// Created on the main thread, so runnables posted from the worker run on the UI looper; it
		// has to exist before initData starts the thread.
		this.handler = new Handler();
		this.initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	//加载数据方法
	private void loadData(){
		this.getData();
		this.getListView();
	}
	//初始化控件
	public void initUI(){
		this.listView = (ListView)findViewById(R.id.food_datail_comment1);
	}
	//加载listview公共方法
	public void getListView(){
		// A new adapter over the same list resets the scroll position, which is why the selection
		// is restored below.
		final HotelCommentActivityAdapter adapter = new HotelCommentActivityAdapter(this, this.list);
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(this);
		if(this.pageStart > 0){
			// With pageStart 1 and page size "20", the selection is row 19, the last row of the
			// previous page.
			this.listView.setSelection((this.pageStart*Integer.parseInt(this.pageCount))-1);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initData(){
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		new Thread(){
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("HOTELID", HotelCommentActivity.this.hotelId);
				params.put("PAGESTART", String.valueOf(HotelCommentActivity.this.pageStart));
				// PAGEEND is sent the page size, not an end position.
				params.put("PAGEEND", HotelCommentActivity.this.pageCount);
				try {
					hotelCommentInfoBean = XmlFactory.getHotelCommentInfo(HttpTools.getMsgByServer("http://www.appserver.example/GetHotelCommentList", params));
				} catch (Exception e) {
					e.printStackTrace();
					hotelCommentInfoBean = null;
				}
				String content = null;
				String type = null;
				if(hotelCommentInfoBean != null && hotelCommentInfoBean.size() > 0 ){
					content = "加载了"+hotelCommentInfoBean.size()+"条数据！";
					type = "1";
				}else{
					content = "没有数据可加载！";
					type = "0";
				}
				progressDialogTools.closeProgressDialog();
				showToast(content, type);
			}
		}.start();
	}
	
	private void getData() {
		if(this.hotelCommentInfoBean != null && this.hotelCommentInfoBean.size() > 0 ){
			for(int i =0;i<this.hotelCommentInfoBean.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name",this.hotelCommentInfoBean.get(i).getUser_name());
				map.put("time",this.hotelCommentInfoBean.get(i).getComment_reqtime());
				// The rating string becomes a Float because the adapter casts "pingfen" to Float;
				// a non-numeric value throws here.
				map.put("pingfen",Float.parseFloat(this.hotelCommentInfoBean.get(i).getComment_rat()));
				map.put("content",this.hotelCommentInfoBean.get(i).getComment_content());
				map.put("consume", this.hotelCommentInfoBean.get(i).getComment_consume());
				map.put("taste", this.hotelCommentInfoBean.get(i).getComment_taste());
				map.put("setting", this.hotelCommentInfoBean.get(i).getComment_setting());
				map.put("service", this.hotelCommentInfoBean.get(i).getComment_service());
				list.add(map);
			}
		}
	}
	
	public void showToast(final String content ,final String type) {
		this.handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(HotelCommentActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if(type != null && type.equals(HotelCommentActivity.this.getString(R.string.type_1))){
					loadData();
				}
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This also holds when every row fits on screen, and on an empty list, where 0 + 0 == 0.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			this.isFoot = true;
		}else{
			this.isFoot = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && this.isFoot == true){
			this.nextPage();
		}
	}
	
	private void nextPage(){
		// Once a fetch returns no rows, paging stops because this check fails from then on.
		if(this.hotelCommentInfoBean != null && this.hotelCommentInfoBean.size() > 0 ){
			this.pageStart++;
			this.initData();
		}
	}

}
