/*
 * Binds a list of comment maps to rows showing the "name", "time" and "content" values in three
 * text views. Views are found once per inflated row and kept in a Holder set as the tag, so
 * recycled rows skip the lookups. The protected constructor swaps the layout for a subclass while
 * the view ids stay the same.
 */
package com.daltalin.activity.weibosquare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * 微博评论列表，每项为 "name"、"time"、"content"
 */
public class CommentListActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<HashMap<String, Object>> list = null;
	private Holder holder = null;
	/**
	 * Set by the initializer first; the protected constructor overwrites it after chaining, before
	 * any row is bound.
	 */
	private int layout = R.layout.commentlist_activityadapter;

	public CommentListActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** The same rows in another layout with the same views (the say2 comments). */
	protected CommentListActivityAdapter(Context context, List<HashMap<String, Object>> list, int layout) {
		this(context, list);
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			this.holder = (Holder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(layout, null);
			this.holder = new Holder();
			this.holder.name = (TextView) convertView.findViewById(R.id.index_com_list_name);
			this.holder.time = (TextView) convertView.findViewById(R.id.index_com_list_time);
			this.holder.content = (TextView) convertView.findViewById(R.id.index_com_list_content);
			convertView.setTag(this.holder);
		}
		// Each value must be a CharSequence such as a String, or the cast throws.
		this.holder.name.setText((CharSequence) list.get(position).get("name"));
		this.holder.time.setText((CharSequence) list.get(position).get("time"));
		this.holder.content.setText((CharSequence) list.get(position).get("content"));
		// CommentListActivity.onItemClick reads the row by the view id
		convertView.setId(position);
		return convertView;
	}

	static class Holder {
		private TextView name = null;
		private TextView time = null;
		private TextView content = null;
	}
}
