/*
 * Binds the friend rows built by MyFriendsActivity to list items: avatar, bold name, verified
 * badge, status text and an unfollow button. Views are reused through a Holder stored in each
 * row's tag. Avatars come from AsyncImgLoader: a cached drawable is drawn at once; otherwise the
 * callback finds the ImageView by its tag in the ListView, so a recycled row now showing another
 * user is skipped. Both paths scale the image to 70x70, round its corners and combine it with the
 * small logo bitmap.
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

public class MyFriendsActivityAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private ListView listView = null;
	private AsyncImgLoader asyncImgLoader = null;
	/**
	 * Overwritten on every getView call, so it refers only to the row being bound at that moment.
	 */
	private Holder holder = null;
	
	public MyFriendsActivityAdapter(Context context,List<HashMap<String, Object>> list, ListView listView) { 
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		String path = "/sdcard/lingjuliTemp/";
		String head_img_path = path+"headimg/";
		
		if(convertView!=null){
            holder = (Holder)convertView.getTag();
        }else{
            convertView = inflater.inflate(R.layout.myfriends_activityadapter, null);
			holder = new Holder();
			holder.userheadimg = (ImageView) convertView.findViewById(R.id.index_list_userphoto);
			holder.userName = (TextView) convertView.findViewById(R.id.index_list_userName);
			holder.userName.getPaint().setFakeBoldText(true); 
			holder.verified = (ImageView) convertView.findViewById(R.id.sina_v);
			holder.content = (TextView) convertView.findViewById(R.id.index_list_content);
			holder.cancel = (Button) convertView.findViewById(R.id.index_list_remove_atten);
			convertView.setTag(holder);
		}
		String userheadimg_val = list.get(position).get("headImg").toString(); 
        // Drops the last path segment of the head image URL and adds ".png"; for example "x/y/50"
        // becomes "x/y.png", and the next line takes "y.png" as the file name.
        String userheadimg_http = userheadimg_val.substring(0, userheadimg_val.lastIndexOf("/"))+".png";
        String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
		// The tag is set before loading so the async callback can find this view by image name.
		holder.userheadimg.setTag(userheadimg_name);
		// Clears the avatar a recycled row showed before, until the new image arrives.
		holder.userheadimg.setImageBitmap(null);
		final Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sinalogo_small);
		Drawable cacheImage = asyncImgLoader.loadDrawable(path, head_img_path,userheadimg_name, userheadimg_http,
				new AsyncImgCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable,String imageName) {
				ImageView imageView = (ImageView)listView.findViewWithTag(imageName);
				if(imageView!=null&&imageDrawable!=null){
					Bitmap headImg = BitMapTools.drawableToBitmap(imageDrawable);
					headImg = BitMapTools.createSizeImage(headImg, 70, 70);
					headImg = BitMapTools.toRoundCorner(headImg, 5);
					headImg = BitMapTools.createBitmapBy2(headImg, bm);
					imageView.setImageBitmap(headImg);
			}    
	
			}
		});
		
		if(cacheImage!=null){ 
			Bitmap headImg = BitMapTools.drawableToBitmap(cacheImage);
			headImg = BitMapTools.createSizeImage(headImg, 70, 70);
			headImg = BitMapTools.toRoundCorner(headImg, 5);
			headImg = BitMapTools.createBitmapBy2(headImg, bm);
			holder.userheadimg.setImageBitmap(headImg);
		} 

		holder.userName.setText(list.get(position).get("userName").toString());
		// "0" hides the badge; any other value shows it.
		if(list.get(position).get("isverified").toString().equals("0")){
			holder.verified.setVisibility(View.GONE);
		}else{
			holder.verified.setVisibility(View.VISIBLE);
			holder.verified.setBackgroundResource(R.drawable.sina_v);
		}
		holder.content.setText((String)list.get(position).get("content"));
		// Each bind attaches a new listener with this row's ids, so a recycled button acts on the
		// row it now shows.
		holder.cancel.setOnClickListener(new DelFollowClickListener(list.get(position).get("weiboUserId").toString(),
				list.get(position).get("weiboUserIdF").toString(), list.get(position).get("id").toString(), context));
		return convertView;
	}
	
	static class Holder{
		private ImageView userheadimg = null;
		private TextView userName = null;
		private ImageView verified = null;
		private TextView content = null;
		private Button cancel = null;
	}
}
