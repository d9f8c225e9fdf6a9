/*
 * Binds each row map built by MyFollowActivity into a recycled row view showing the head image,
 * name, verified badge, status text and a cancel button. The row's views are cached in a Holder
 * stored as the row's tag. The head image view is tagged with its file name. asyncImgLoader either
 * returns a cached drawable at once or calls back later, and the callback looks up the view by
 * that tag in listView, so the image lands only on a row still showing it. Both paths size the
 * image to 70 by 70, round its corners and combine it with a logo bitmap.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;

import java.util.HashMap;
import java.util.List;

public class MyFollowActivityAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	/**
	 * Shared with the activity, which appends pages to it and rebinds; getCount reads its live
	 * size.
	 */
	private List<HashMap<String, Object>> list = null;

	private Context context = null;

	private ListView listView = null;

	private AsyncImgLoader asyncImgLoader = null;

	/**
	 * Reassigned in every getView; it carries only the current row's views within that call.
	 */
	private Holder holder = null;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param list
	 * @param listView
	 */
	public MyFollowActivityAdapter(Context context,
			List<HashMap<String, Object>> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.asyncImgLoader = new AsyncImgLoader(40, 100, 1L);
		this.listView = listView;
	}

	/**
	 * 获取数据集个数
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * 获取数据集条目
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	/**
	 * 获取数据集条目ID
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 生成视图
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view already carries its Holder as tag; only new views are inflated and
		// looked up.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.myfollow_activityadapter,
					null);
			holder = new Holder();
			holder.userheadimg = (ImageView) convertView
					.findViewById(R.id.index_list_userphoto);
			holder.userName = (TextView) convertView
					.findViewById(R.id.index_list_userName);
			holder.userName.getPaint().setFakeBoldText(true);
			holder.verified = (ImageView) convertView
					.findViewById(R.id.sina_v);

			holder.content = (TextView) convertView
					.findViewById(R.id.index_list_content);

			holder.cancel = (Button) convertView
					.findViewById(R.id.index_list_sendTime);

			convertView.setTag(holder);
		}

		// Derives the image URL and the cache file name from headImg: for "p/q/r", the part after
		// the last slash is dropped and ".png" is added, giving "p/q.png" and the name "q.png".
		String userheadimg_val = list.get(position).get("headImg")
				.toString();
		String userheadimg_http = userheadimg_val.substring(0,
				userheadimg_val.lastIndexOf("/"))
				+ ".png";
		final String userheadimg_name = userheadimg_http.substring(
				userheadimg_http.lastIndexOf("/") + 1,
				userheadimg_http.length());
		// The tag lets the callback find this view later; clearing the image keeps a recycled row
		// from showing the previous row's head.
		holder.userheadimg.setTag(userheadimg_name);
		holder.userheadimg.setImageBitmap(null);

		// 加载背景位图
		final Bitmap bm = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sinalogo_small);

		// A non-null result means the image is already cached and is drawn right away. Otherwise
		// only the callback sets it, and the recycled view, cleared above, stays empty until then.
		Drawable cachedImage = asyncImgLoader.loadDrawable(
				"/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/headimg/", userheadimg_name,
				userheadimg_http, new AsyncImgCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageName) {

						// The lookup matches a view only while it still carries this file name as
						// tag; a view recycled to another row has a new tag and is skipped.
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageName);

						if (imageViewByTag != null
								&& imageDrawable != null) {
							Bitmap contactIcon = BitMapTools
									.drawableToBitmap(imageDrawable);
							int bitmapW = 70;
							int bitmapH = 70;

							contactIcon = BitMapTools.createSizeImage(
									contactIcon, bitmapW, bitmapH);

							// 设置圆角
							contactIcon = BitMapTools.toRoundCorner(
									contactIcon, 5);

							contactIcon = BitMapTools.createBitmapBy2(
									contactIcon, bm);

							imageViewByTag.setImageBitmap(contactIcon);
						}
					}
				});

		if (cachedImage != null) {
			Bitmap contactIcon = BitMapTools.drawableToBitmap(cachedImage);
			int bitmapW = 70;
			int bitmapH = 70;

			contactIcon = BitMapTools.createSizeImage(contactIcon, bitmapW,
					bitmapH);

			// 设置圆角
			contactIcon = BitMapTools.toRoundCorner(contactIcon, 5);

			contactIcon = BitMapTools.createBitmapBy2(contactIcon, bm);
			holder.userheadimg.setImageBitmap(contactIcon);
		}

		holder.userName.setText(list.get(position).get("userName")
				.toString());

		// isverified "0" hides the badge; any other value shows it.
		if (list.get(position).get("isverified").toString()
				.equals("0")) {
			holder.verified.setVisibility(View.GONE);
		} else {
			holder.verified.setVisibility(View.VISIBLE);
			holder.verified.setBackgroundResource(R.drawable.sina_v);
		}

		holder.content.setText(list.get(position).get("content")
				.toString());

		// A new listener is created on each bind with this row's three ids, so a recycled button
		// acts on the row it now shows.
		holder.cancel
				.setOnClickListener(new CancelFollowClickListener(
						list.get(position).get("weiboUserId").toString(), list
								.get(position).get("weiboUserIdF").toString(),
						list.get(position).get("weiboClassId").toString(),
						context));

		return convertView;
	}

	/**
	 * 创建视图容器
	 * 
	 */
	static class Holder {

		private ImageView userheadimg = null;
		private TextView userName = null;
		private ImageView verified = null;
		private TextView content = null;
		private Button cancel = null;

	}
}
