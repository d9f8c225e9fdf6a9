/*
 * Draws one list row per bound account from the activity's map list: avatar, name, verified badge,
 * delete toggle, three count labels and a sync button. The status string fixed in the constructor
 * decides whether the delete button is hidden (type_0). Avatars come from AsyncImgLoader: a cached
 * image is drawn at once, and otherwise the callback later looks up the row through the ImageView
 * tag in the ListView. Rows are reused through the Holder stored as each view's tag.
 */
package com.daltalin.activity;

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

import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;

import java.util.HashMap;
import java.util.List;

public class WeiboBindingMainActivityAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private String status = null;
	private ListView listView = null;
	// 异步图片加载
	private AsyncImgLoader asyncImgLoader = null;

	/**
	 * Holder of the row being bound; each getView call overwrites it, so it is only valid inside
	 * that call.
	 */
	private Holder holder = null;

	public WeiboBindingMainActivityAdapter(Context context, List<HashMap<String, Object>> list, String status,
			ListView listView)
	{
		inflater = LayoutInflater.from(context);
		// Each adapter has its own loader, and the activity creates a new adapter every time it
		// rebuilds the list.
		this.asyncImgLoader = new AsyncImgLoader(2, 10, 50L);
		this.context = context;
		this.list = list;
		this.status = status;
		this.listView = listView;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0; the activity works from positions only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already carries its Holder as tag; a new row is inflated and its child
		// views are looked up once.
		if (convertView != null)
		{
			this.holder = (Holder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.weibobindingmain_activityadapter, null);
			this.holder = new Holder();
			this.holder.userheadimg = (ImageView) convertView.findViewById(R.id.index_list_userphoto);
			this.holder.userName = (TextView) convertView.findViewById(R.id.index_list_userName);
			this.holder.isverified = (ImageView) convertView.findViewById(R.id.index_list_isverified);
			this.holder.delete = (Button) convertView.findViewById(R.id.delete);
			this.holder.fans = (TextView) convertView.findViewById(R.id.binding_fans);
			this.holder.blog = (TextView) convertView.findViewById(R.id.binding_blog);
			this.holder.follow = (TextView) convertView.findViewById(R.id.binding_guanzhu);
			this.holder.synbutton = (Button) convertView.findViewById(R.id.synbutton);
			convertView.setTag(holder);
		}

		// 设置用户头像
		String userheadimg_val = this.list.get(position).get("headimgurl").toString();
		// Drops the last path segment and appends '.png'; for example 'x/y/z' becomes 'x/y.png'
		// with file name 'y.png'. The url must contain '/', otherwise substring throws.
		String userheadimg_p = userheadimg_val.substring(0, userheadimg_val.lastIndexOf("/"));

		String userheadimg_http = userheadimg_p + ".png";
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/") + 1,
				userheadimg_http.length());

		// The file name tag is what the load callback searches for, so a recycled row re-tagged
		// for another account no longer matches the earlier image.
		this.holder.userheadimg.setTag(userheadimg_name);
		// A reused row drops the previous account's avatar until this one is loaded.
		this.holder.userheadimg.setImageDrawable(null);
		Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sinalogo_small);
		// Returns a drawable at once when it is already cached; otherwise imageLoaded runs later
		// with the image name to look up.
		Drawable cachedImage = this.asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/",
				"/sdcard/lingjuliTemp/headimg/", userheadimg_name, userheadimg_http, new AsyncImgCallback()
				{
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageName)
					{
						// The row now showing this image is found by its tag; rows are reused.
						ImageView imageView = (ImageView) listView.findViewWithTag(imageName);
						// A null view means no row in the ListView carries this tag any more, so
						// the image is dropped.
						if (imageDrawable != null && imageView != null)
						{
							Bitmap iconBitmap = BitMapTools.drawableToBitmap(imageDrawable);
							iconBitmap = BitMapTools.createSizeImage(iconBitmap, 70, 70);
							iconBitmap = BitMapTools.toRoundCorner(iconBitmap, 5);
							// The avatar, after the resize and corner steps, is combined with the
							// default logo; the cached path below does the same.
							Bitmap contactIcon = BitMapTools.createBitmapBy2(iconBitmap, defaultBitmap);
							imageView.setImageBitmap(contactIcon);
						}
					}
				});
		if (cachedImage != null)
		{
			Bitmap iconBitmap = BitMapTools.drawableToBitmap(cachedImage);
			iconBitmap = BitMapTools.createSizeImage(iconBitmap, 70, 70);
			iconBitmap = BitMapTools.toRoundCorner(iconBitmap, 5);
			Bitmap contactIcon = BitMapTools.createBitmapBy2(iconBitmap, defaultBitmap);
			this.holder.userheadimg.setImageBitmap(contactIcon);
		}

		this.holder.userName.setText(this.list.get(position).get("screenname").toString());
		// 判断用户是否加v
		if (this.list.get(position).get("isverified").toString().equals(this.context.getString(R.string.type_0)))
		{
			this.holder.isverified.setVisibility(View.GONE);
		}
		else
		{
			this.holder.isverified.setVisibility(View.VISIBLE);
		}

		String weibouserid = this.list.get(position).get("weibouserid").toString();
		final String delstatus = this.list.get(position).get("delstatus").toString();

		// 判断是否显示删除按钮
		if (this.status.equals(this.context.getString(R.string.type_0)))
		{
			this.holder.delete.setVisibility(View.GONE);
		}
		// 判断是否显示选中或者未选中的按钮图片
		if (delstatus.equals(this.context.getString(R.string.type_0)))
		{
			// delstatus type_0 gets the del_check image and any other value del_checked;
			// DeleteClick receives the same status together with the button, context and account
			// id.
			this.holder.delete.setBackgroundResource(R.drawable.del_check);
		}
		else
		{
			this.holder.delete.setBackgroundResource(R.drawable.del_checked);
		}

		// A new listener is attached on every bind, so a reused button never keeps an earlier
		// row's account id.
		this.holder.delete.setOnClickListener(new DeleteClick(holder.delete, delstatus, this.context, weibouserid));

		this.holder.fans.setText(this.context.getString(R.string.textviex_val_fans) + (String) this.list.get(position).get("follow"));
		this.holder.blog.setText(this.context.getString(R.string.textviex_val_weibo) + (String) this.list.get(position).get("profile"));
		this.holder.follow.setText(this.context.getString(R.string.textviex_val_follow) + (String) this.list.get(position).get("fans"));

		// 判断是否显示同步按钮
		String synstatus = this.list.get(position).get("synstatus").toString();
		// synstatus type_0 gets the bn_no_bg background and any other value bn_yes_bg; SynClick
		// receives that status with the button and account id.
		if (synstatus.equals(this.context.getString(R.string.type_0)))
		{
			this.holder.synbutton.setBackgroundResource(R.drawable.bn_no_bg);
		}
		else
		{
			this.holder.synbutton.setBackgroundResource(R.drawable.bn_yes_bg);
		}
		this.holder.synbutton.setOnClickListener(new SynClick(synstatus, this.holder.synbutton, weibouserid, this.context));

		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	static class Holder
	{
		private ImageView userheadimg = null;
		private TextView userName = null;
		private ImageView isverified = null;
		private Button delete = null;
		private TextView fans = null;
		private TextView blog = null;
		private TextView follow = null;
		private Button synbutton = null;
	}
}
