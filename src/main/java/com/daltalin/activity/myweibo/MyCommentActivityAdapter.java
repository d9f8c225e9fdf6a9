/*
 * Binds each row map from the activity's list to a comment row view, reusing row views through a
 * Holder kept in each view's tag. Author head images go through AsyncImgLoader with an SD-card
 * cache. A cached image is drawn at once. Otherwise the callback later finds the row through the
 * image name set as the ImageView's tag. Each image drawn is scaled to 70x70, given rounded
 * corners and combined with the sinalogo_small bitmap.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;

import java.util.HashMap;
import java.util.List;

public class MyCommentActivityAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Holds the same list instance the activity passed in, not a copy. The counts and rows always
	 * reflect that instance.
	 */
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private AsyncImgLoader asyncImgLoader = null;
	/**
	 * Used only by the image callback to find a row's ImageView by its tag.
	 */
	private ListView listView = null;
	/**
	 * Holds the holder of the most recently bound row.
	 */
	private Holder holder = null;

	public MyCommentActivityAdapter(Context context,
			List<HashMap<String, Object>> list, ListView listView) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		asyncImgLoader = new AsyncImgLoader(40, 100, 1L);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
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
			// A reused view already carries its Holder, so the child lookups are skipped.
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mycomment_activityadapter,
					null);
			holder = new Holder();

			holder.userheadimg = (ImageView) convertView
					.findViewById(R.id.index_list_userphoto);
			holder.username = (TextView) convertView
					.findViewById(R.id.index_list_userName);
			// The bold text is set once, when the row is inflated, and is kept on reuse.
			holder.username.getPaint().setFakeBoldText(true);
			holder.verified = (ImageView) convertView
					.findViewById(R.id.sina_v);
			holder.createtime = (TextView) convertView
					.findViewById(R.id.index_list_sendTime);
			holder.content = (TextView) convertView
					.findViewById(R.id.index_list_content);
			convertView.setTag(holder);
		}

		String userheadimg_val = list.get(position).get("userheadimg")
				.toString();

		// Drops the last path segment and adds ".png". For example, "a/b/c" becomes "a/b.png" and
		// the file name becomes "b.png". The value must contain a '/' or substring throws.
		String userheadimg_http = userheadimg_val.substring(0,
				userheadimg_val.lastIndexOf("/"))
				+ ".png";
		final String userheadimg_name = userheadimg_http.substring(
				userheadimg_http.lastIndexOf("/") + 1,
				userheadimg_http.length());
		// Tagging the view with the file name is what lets the callback find it again.
		holder.userheadimg.setTag(userheadimg_name);
		// Clears the image so a reused view does not keep showing the previous row's image.
		holder.userheadimg.setImageBitmap(null);
		final Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.sinalogo_small);
		Drawable cachedImage = asyncImgLoader.loadDrawable(
				"/sdcard/lingjuliTemp/",
				"/sdcard/lingjuliTemp/headimg/", userheadimg_name,
				userheadimg_http, new AsyncImgCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageName) {
						// The row is found by its tag, as the holder field may by then hold
						// another row.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
						if (imageViewByTag != null && imageDrawable != null) {
							Bitmap contactIcon =
									BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(
											BitMapTools.
											createSizeImage(BitMapTools.
													drawableToBitmap(imageDrawable),70,70), 5),bm);
							imageViewByTag.setImageBitmap(contactIcon);
						}
					}
				});
		// If the image is already in the cache it is drawn right away. Otherwise the row, cleared
		// above, stays empty until the callback fires.
		if (cachedImage != null) {
			Bitmap contactIcon =
					BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(
							BitMapTools.
							createSizeImage(BitMapTools.
									drawableToBitmap(cachedImage),70,70), 5),bm);
			holder.userheadimg.setImageBitmap(contactIcon);
		}

		holder.username.setText(list.get(position).get("username").toString());

		// "0" hides the verified badge. Any other value shows it.
		if (list.get(position).get("isverified").toString().equals("0")) {
			holder.verified.setVisibility(View.GONE);
		} else {
			holder.verified.setVisibility(View.VISIBLE);
			holder.verified.setBackgroundResource(R.drawable.sina_v);
		}
		
		// createtime is already a formatted string built by the activity's getData.
		holder.createtime.setText((String) list.get(position).get(
				"createtime"));

		holder.content.setText(list.get(position).get("content").toString());
		return convertView;
	}

	/**
	 * Caches one row's child views so getView skips findViewById on reused rows.
	 */
	static class Holder {
		private ImageView userheadimg = null;
		private TextView username = null;
		private ImageView verified = null;
		private TextView createtime = null;
		private TextView content = null;
	}
}
