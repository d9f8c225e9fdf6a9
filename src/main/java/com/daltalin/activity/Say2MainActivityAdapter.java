/*
 * Binds each map in the list to one feed row and fills in the name, text, send time, counts, a
 * comment preview and a source label. Small icons are hidden or shown from per-row flags. The
 * avatar and attached picture come from one shared image loader. A drawable the loader returns at
 * once is applied straight away; otherwise its callback finds the target ImageView by a file-name
 * tag set just before the request. This way a recycled row that now shows another item does not
 * get a late image meant for the old one.
 */
package com.daltalin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.utils.ShowImgClickListener;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;

import java.util.HashMap;
import java.util.List;

public class Say2MainActivityAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	/**
	 * Each entry is one row keyed by field name; getView calls toString on every key it reads, so
	 * each row must hold all of them with non-null values.
	 */
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	/**
	 * One loader serves every row, for both avatars and attached pictures.
	 */
	private AsyncImgLoader asyncImgLoader = null;
	/**
	 * Kept so the load callbacks can search the list's current children by tag instead of holding
	 * a reference to a row that may have been recycled.
	 */
	private ListView listView = null;
	/**
	 * Reassigned on every getView call, so it is only meaningful for the row being bound at that
	 * moment; the callbacks never use it.
	 */
	private Holder holder = null;
	
	public Say2MainActivityAdapter(Context context , List<HashMap<String, Object>> list, ListView listView){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.asyncImgLoader = new AsyncImgLoader(20, 100, 5L);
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
		// The row position doubles as the id; the item's own "id" goes into the view id instead.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder in its tag; only a freshly inflated row pays
		// for the findViewById lookups.
		if ( convertView != null ) {
			holder = (Holder)convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.say2main_activityadapter, null);
			holder = new Holder();
			holder.userheadimg = (ImageView)convertView.findViewById(R.id.index_list_userphoto);
			holder.img = (ImageView)convertView.findViewById(R.id.index_list_image);
			holder.userName = (TextView)convertView.findViewById(R.id.index_list_userName);
			holder.userSex = (ImageView)convertView.findViewById(R.id.userSex);
			holder.isLocation = (ImageView)convertView.findViewById(R.id.indix_list_islocation);
			holder.isImg = (ImageView)convertView.findViewById(R.id.indix_list_isImage);
			holder.isVideo = (ImageView)convertView.findViewById(R.id.index_list_isVideo);
			holder.isAudio = (ImageView)convertView.findViewById(R.id.index_list_isAudio);
			holder.sendTime = (TextView)convertView.findViewById(R.id.index_list_sendTime);
			holder.content = (TextView)convertView.findViewById(R.id.index_list_content);
			holder.iscomment = (LinearLayout)convertView.findViewById(R.id.iscomment);
			holder.comments = (TextView)convertView.findViewById(R.id.index_list_Hcontent);
			holder.commentNum = (TextView)convertView.findViewById(R.id.index_list_comment_num);
			holder.shareNum = (TextView)convertView.findViewById(R.id.index_list_share_num);
			holder.say2Class = (TextView)convertView.findViewById(R.id.index_from);
			convertView.setTag(holder);
		}
		
		// The view id comes from the item's "id" value; a value that is not a plain integer throws
		// NumberFormatException here.
		convertView.setId(Integer.parseInt(list.get(position).get("id").toString()));
		
		String userheadimg_http = list.get(position).get("userheadimg").toString();
		// Keeps the text after the last slash, e.g. "a/b/face.png" gives "face.png"; with no slash
		// lastIndexOf is -1, so the whole string is kept.
		String userheadimg_name = userheadimg_http.substring(
				userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
		// The tag records which file this ImageView wants now; the callback looks views up by that
		// name, so a row reused for another user no longer matches.
		holder.userheadimg.setTag(userheadimg_name);
		// Cleared first so a recycled row does not show the previous user's avatar while the new
		// one loads.
		holder.userheadimg.setImageDrawable(null);
		// The two paths are a base directory and a headimg subdirectory, followed by the cache
		// file name and the source URL.
		Drawable cachedImage = asyncImgLoader.loadDrawable(
			"/sdcard/lingjuliTemp/", 
			"/sdcard/lingjuliTemp/headimg/", 
			userheadimg_name,
			userheadimg_http,
			new AsyncImgCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageName) {
					// Returns null once the row has scrolled away or been retagged, and in that
					// case the loaded image is dropped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
					if ( imageViewByTag != null && imageDrawable != null ) {
						// Converts to a bitmap, scales it to 55 by 55 and rounds the corners with
						// radius 5, the same steps as the immediate path below, so both paths look
						// alike.
						Bitmap bm = BitMapTools.toRoundCorner(
								BitMapTools.createSizeImage(
								BitMapTools.drawableToBitmap(
										imageDrawable), 55, 55), 5);

						imageViewByTag.setImageBitmap(bm);
					}
				}
			});
		if (cachedImage != null ) {
			Bitmap bm = BitMapTools.toRoundCorner(
					BitMapTools.createSizeImage(
							BitMapTools.drawableToBitmap(cachedImage), 55, 55), 5);
			holder.userheadimg.setImageBitmap(bm);
		}
		
		holder.userName.setText(list.get(position).get("userName").toString());
		
		// Three sex values are recognised: type_0 hides the icon, while type_1 and type_2 show it
		// with the female or male drawable.
		if(list.get(position).get("userSex").toString().equals(context.getString(R.string.type_0))){
			holder.userSex.setVisibility(View.GONE);
		}else if(list.get(position).get("userSex").toString().equals(context.getString(R.string.type_1))){
			holder.userSex.setVisibility(View.VISIBLE);
			holder.userSex.setBackgroundResource(R.drawable.female);
		}else if(list.get(position).get("userSex").toString().equals(context.getString(R.string.type_2))){
			holder.userSex.setVisibility(View.VISIBLE);
			holder.userSex.setBackgroundResource(R.drawable.detail_man);
		}
		
		if(list.get(position).get("isLocation").toString().equals(
				context.getString(R.string.type_0))){
			holder.isLocation.setVisibility(View.GONE);
		}else{
			holder.isLocation.setVisibility(View.VISIBLE);
		}
		
		// Hides or shows both the picture flag icon and the picture itself; a picture is only
		// requested when the flag is not type_0.
		if(list.get(position).get("isImg").toString().equals(
				context.getString(R.string.type_0))){
			holder.isImg.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
		}else{
			holder.isImg.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
			String img_val = list.get(position).get("img").toString();
			String img_name = img_val.substring(
					img_val.lastIndexOf("/")+1, img_val.length());
			holder.img.setTag(img_name);
			// The picture is drawn as the view background, not as its image, so the background is
			// what gets cleared and set.
			holder.img.setBackgroundDrawable(null);
			Drawable imgDrawable = asyncImgLoader.loadDrawable(
					"/sdcard/lingjuliTemp/",
					"/sdcard/lingjuliTemp/weibosquareimg/", 
					img_name,
					img_val,
					new AsyncImgCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageName) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
							if ( imageViewByTag != null && imageDrawable != null  ) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if ( imgDrawable != null ) {
				holder.img.setBackgroundDrawable(imgDrawable);
			}
			// The click handler receives the full "img" value, not the cache file name derived
			// from it.
			holder.img.setOnClickListener(new ShowImgClickListener(
					list.get(position).get("img").toString(), context));
		}
		
		if(list.get(position).get("isVideo").toString().equals(context.getString(R.string.type_0))){
			holder.isVideo.setVisibility(View.GONE);
		}else{
			holder.isVideo.setVisibility(View.VISIBLE);
		}
		
		if(list.get(position).get("isAudio").toString().equals(context.getString(R.string.type_0))){
			holder.isAudio.setVisibility(View.GONE);
		}else{
			holder.isAudio.setVisibility(View.VISIBLE);
		}
		
		holder.sendTime.setText(list.get(position).get("sendTime").toString());
		holder.content.setText(list.get(position).get("content").toString());
		
		if(list.get(position).get("isComments").toString().equals(context.getString(R.string.type_0))){
			holder.iscomment.setVisibility(View.GONE);
		}else{
			holder.iscomment.setVisibility(View.VISIBLE);
			// The commenter's name and the comment text are joined as HTML, each wrapped in its
			// own font colour.
			holder.comments.setText(Html.fromHtml(
					"<font color=\"#11337a\">"+list.get(position).get("fCommentName").toString()+
					"</font>"+"<font color=\"#626262\">"+list.get(position).get("fContent").toString()+
					"</font>"));
		}
		
		holder.commentNum.setText(list.get(position).get("shareNum").toString());
		holder.shareNum.setText(list.get(position).get("commentNum").toString());
		
		// A class of type_1 labels the row with the say2 source string; any other value gets the
		// weibo string.
		if(list.get(position).get("class").toString().equals(context.getString(R.string.type_1))){
			holder.say2Class.setText(context.getString(R.string.textviex_val_src)+
					context.getString(R.string.say2));
		}else{
			holder.say2Class.setText(context.getString(R.string.textviex_val_src)+
					context.getString(R.string.weibo));
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views so that recycled rows skip the lookups; it is stored in the
	 * row's tag.
	 */
	static class Holder{
		private ImageView img = null;
		private ImageView userheadimg = null;
		private TextView userName = null;
		private ImageView userSex = null;
		private ImageView isLocation = null;
		private ImageView isImg = null;
		private ImageView isVideo = null;
		private ImageView isAudio = null;
		private TextView sendTime = null;
		private TextView content = null;
		private LinearLayout iscomment = null;
		private TextView comments = null;
		private TextView commentNum = null;
		private TextView shareNum = null;
		private TextView say2Class = null;
	}
}
