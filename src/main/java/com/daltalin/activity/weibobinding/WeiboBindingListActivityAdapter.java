/*
 * Renders each service map as an icon plus a name, inflating a new item layout on every call.
 * Clicking an icon with id "1" packs the id and name into a "weiboInfo" bundle and opens
 * WeiboBindingAddActivity, which reads both keys. Any other id shows a toast saying the module is
 * still in development.
 */
package com.daltalin.activity.weibobinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.HashMap;
import java.util.List;

public class WeiboBindingListActivityAdapter extends BaseAdapter {
	// 布局解析器
	private LayoutInflater inflater = null;
	// 数据
	private List<HashMap<String, Object>> list = null;
	// 上下文Activity
	private Context context = null;
	// 微博图标
	private ImageView weiboIcon = null;

	public WeiboBindingListActivityAdapter(Context context,
			List<HashMap<String, Object>> list) {
		// The context is used for inflation here and later by click listeners to start activities
		// and show toasts.
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// 条目数
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// 当前item数据
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is not reused: each call inflates a new view, and the weiboIcon field only
	 * points at the most recent icon.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 解析布局文件
		View view = inflater.inflate(
				R.layout.weibobindinglist_activityadapter, null);
		// 获取组件
		// 微博图标
		weiboIcon = (ImageView) view.findViewById(R.id.weiboIcon);
		// 图标
		weiboIcon.setBackgroundResource((Integer) list.get(position).get(
				"weiboIcon"));
		((TextView) view.findViewById(R.id.weiboName)).setText(list.get(position).get("weiboName").toString());
		// 设置监听
		weiboIcon.setOnClickListener(new weiboIconClick(list.get(position)
				.get("weiboId").toString(), list.get(position).get("weiboName")
				.toString()));
		// 返回视图
		return view;
	}

	// 微博图标点击监听
	class weiboIconClick implements View.OnClickListener {
		// 微博id
		private String weiboId = null;
		// 微博名称
		private String weiboName = null;

		/**
		 * Keeps the row's id and name as strings, so the click no longer depends on the list or
		 * the position.
		 */
		public weiboIconClick(String weiboId, String weiboName) {
			this.weiboId = weiboId;
			this.weiboName = weiboName;
		}

		@Override
		public void onClick(View v) {
			// Only id "1", the first service in ConstantArray, opens the binding page; ids "2" to
			// "4" fall through to the toast.
			if (this.weiboId.equals("1")) {
				// 包装bundle
				Bundle weiboInfo = new Bundle();
				// 微博id
				weiboInfo.putString("weiboId", weiboId);
				// 微博名称
				weiboInfo.putString("weiboName", weiboName);
				// 获取微博Page 登录界面
				// 跳转
				SkipActivityTools.toSkip(context,
						WeiboBindingAddActivity.class, true, "weiboInfo",
						weiboInfo);
			} else {
				Toast.makeText(context, "该模块正在开发中", Toast.LENGTH_LONG).show();
			}
		}
	}
}
