/*
 * Shows the bindable microblog services in a two-column grid. Each onStart rebuilds the list from
 * the parallel arrays in ConstantArray and, when the list is non-empty, sets a new
 * WeiboBindingListActivityAdapter on the grid. The back button and the Back key finish the
 * activity.
 */
package com.daltalin.activity.weibobinding;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ConstantArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeiboBindingListActivity extends Activity implements
		View.OnClickListener {
	// 返回
	private Button reback = null;
	// gridview
	private GridView gridView = null;
	// 数据
	private List<HashMap<String, Object>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibobindinglist_activity);
		// 初始化控件
		initUI();
	}

	@Override
	protected void onStart() {
		// getWeiboData has to run before initData, which sets no adapter while list is null or
		// empty.
		super.onStart();
		// 显示数据
		getWeiboData();
		// initData
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		// 返回
		reback = (Button) this.findViewById(R.id.reback);
		reback.setOnClickListener(this);
		// 微博列表
		gridView = (GridView) this.findViewById(R.id.binding_gridview);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {// 返回
			finish();
		}
	}

	/**
	 * 微博列表 显示 Adapter
	 */
	private void initData() {
		// An empty list leaves the grid's adapter as it was. With the four entries in
		// ConstantArray, getWeiboData always fills the list, so this branch always runs.
		if (null != list && list.size() > 0) {
			// 初始化Adapter
			WeiboBindingListActivityAdapter adapter = new WeiboBindingListActivityAdapter(
					this, list);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(2);
			// 更新Adapter
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取微博数据
	 */
	private void getWeiboData() {
		list = new ArrayList<HashMap<String, Object>>();
		// The loop length comes from weiboIcon, and weiboId and weiboName are read at the same
		// index, so they must be at least as long. For example, i = 1 gives the
		// set_bangding_qqlogo icon with id "2".
		for (int i = 0; i < ConstantArray.weiboIcon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// 微博图标
			map.put("weiboIcon", ConstantArray.weiboIcon[i]);
			// 微博id
			map.put("weiboId", ConstantArray.weiboId[i]);
			// 微博名称
			map.put("weiboName", ConstantArray.weiboName[i]);
			// The keys "weiboIcon", "weiboId" and "weiboName" are the ones the adapter reads back.
			list.add(map);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {// 返回事件
			finish();
		}
		// Back is reported as handled after finish, so the default handler doesn't act on it
		// again.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
