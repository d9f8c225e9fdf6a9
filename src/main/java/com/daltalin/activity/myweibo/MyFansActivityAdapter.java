/*
 * Fills each row of a fans list from one map of strings: avatar, bold user name, verified badge,
 * text and a button. getView reuses row views through a Holder stored as the view tag. The avatar
 * is requested from AsyncImgLoader, which either returns a drawable at once or later calls back
 * with a drawable and an image name. The callback finds the ImageView in the ListView whose tag
 * equals that name. The button gets an AddFollowClickListener built from three ids in the row's
 * map.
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

public class MyFansActivityAdapter extends BaseAdapter{
	private LayoutInflater inflater=null; 
	private List<HashMap<String, Object>> list=null;
	private Context context=null;
	private ListView listView=null;
	private AsyncImgLoader asyncImgLoader=null;
	/**
	 * Reassigned on every getView call, so it only points at the views of the row being bound
	 * during that call.
	 */
	private Holder holder=null;
	public MyFansActivityAdapter(Context context,List<HashMap<String, Object>> list,ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.list=list;
		asyncImgLoader=new AsyncImgLoader(40,100,1L);
		this.listView=listView;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as tag; only a new row is inflated and looked
		// up.
		if(convertView!=null){
			holder=(Holder)convertView.getTag();
		}else{
			convertView=inflater.inflate(R.layout.myfans_activityadapter, null);
			holder=new Holder();
			holder.userheadimg=(ImageView)convertView.findViewById(R.id.index_list_userphoto);
			holder.userName=(TextView)convertView.findViewById(R.id.index_list_userName);
			holder.userName.getPaint().setFakeBoldText(true);
			holder.verified=(ImageView)convertView.findViewById(R.id.sina_v);
			holder.content=(TextView)convertView.findViewById(R.id.index_list_content);
			holder.cancel=(Button)convertView.findViewById(R.id.index_list_sendTime);
			convertView.setTag(holder);
		}
		// Cuts the headImg value at its last '/' and appends ".png"; the file name is the last
		// path segment of that result, e.g. "a/b/123/50" gives "a/b/123.png" and name "123.png".
		String userheadimg_val=(list.get(position).get("headImg")).toString();
		String userheadimg_http=userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/"))+".png";
		String userheadimg_name= userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
		// The callback finds the view by this tag, so a recycled row now tagged with another name
		// is not overwritten by a late load for its previous user.
		holder.userheadimg.setTag(userheadimg_name);
		// Clears the avatar left by the row's previous use until the new one arrives.
		holder.userheadimg.setImageBitmap(null);
		// 微博平台logo
		Bitmap bm=BitmapFactory.decodeResource(context.getResources(), R.drawable.sinalogo_small);
		// 读取用户头像(这里使用了异步加载技术)
		Drawable cachedImage = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/",
				"/sdcard/lingjuliTemp/headimg/", userheadimg_name, userheadimg_http,
				new AsyncImgCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageName) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageName);
						if (imageViewByTag != null && imageDrawable != null) {
							// Scaled to 70x70, rounded with radius 5, then combined with the small
							// platform logo; the cached branch below does the same.
							Bitmap contactIcon = BitMapTools.createBitmapBy2(
									BitMapTools.toRoundCorner(BitMapTools
											.createSizeImage(BitMapTools
													.drawableToBitmap(imageDrawable), 70, 70),
											5), bm);
							imageViewByTag.setImageBitmap(contactIcon);
						}
					}
				});
		if (cachedImage != null) {
			Bitmap contactIcon = BitMapTools.createBitmapBy2(BitMapTools
					.toRoundCorner(BitMapTools.createSizeImage(BitMapTools
							.drawableToBitmap(cachedImage), 70, 70), 5), bm);
			holder.userheadimg.setImageBitmap(contactIcon);
		}
		holder.userName.setText(list.get(position).get("userName").toString());
		// Only the exact string "0" hides the badge; any other value shows it.
		if(list.get(position).get("isverified").toString().equals("0")){
			holder.verified.setVisibility(View.GONE);
		}else{
			holder.verified.setVisibility(View.VISIBLE);
			holder.verified.setBackgroundResource(R.drawable.sina_v);
		}
		holder.content.setText((String) list.get(position).get("content"));
		// A new listener per bind, so a recycled button carries the ids of the row it now shows.
		holder.cancel.setOnClickListener(new AddFollowClickListener(list.get(position).get("weiboUserId").toString(),list.get(position).get("weiboUserIdF").toString(),list.get(position).get("weiboClassId").toString(),context));
		return convertView;
	}
	static class Holder{
		private ImageView userheadimg=null;
		private TextView userName=null;
		private ImageView verified=null;
		private TextView content=null;
		private Button cancel=null;
	}
}
