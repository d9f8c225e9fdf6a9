/*
 * Binds a list of maps to grid cells: each cell shows an image resource and a text read from its
 * map under two keys. The protected constructor lets subclasses reuse the binding with their own
 * layout, view ids and keys. Each cell keeps its two views in a Holder set as the view tag, so
 * recycled cells skip the lookups.
 */
package com.daltalin.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 我的周边九宫格，每项为 "img"(图片资源ID) 和 "text"(名称)
 */
public class MyLocationMainActivityAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	/**
	 * A scratch pointer reassigned on every getView call, so it carries nothing from one row to
	 * the next.
	 */
	private Holder holder = null;
	private final int layout, imageId, textId;
	private final String imageKey, textKey;

	public MyLocationMainActivityAdapter(Context context, List<HashMap<String, Object>> list) {
		this(context, list, R.layout.mylocationmain_activityadapter, R.id.mycircum_ItemImage, R.id.mycircum_ItemText, "img", "text");
	}

	/** The same grid in another layout, whose items carry their image and name under other keys. */
	protected MyLocationMainActivityAdapter(Context context, List<HashMap<String, Object>> list, int layout,
			int imageId, int textId, String imageKey, String textKey) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.imageId = imageId;
		this.textId = textId;
		this.imageKey = imageKey;
		this.textKey = textKey;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(layout, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(imageId);
			holder.text = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		}
		// The image value must be an Integer resource id and the text value non-null, or the cast
		// or toString throws.
		holder.img.setImageResource((Integer) list.get(position).get(imageKey));
		holder.text.setText(list.get(position).get(textKey).toString());
		return convertView;
	}

	static class Holder {
		private ImageView img = null;
		private TextView text = null;
	}
}
