/*
 * Binds a list of HashMap rows, one per post, into recycled list rows. Each key is read with
 * toString and used as text, as a visibility flag, or as an image to fetch. getView reuses a row's
 * Holder through the view tag and then fills every view again, so nothing from the row's previous
 * position survives except views it hides. All images go through one AsyncImgLoader. Each target
 * ImageView is tagged with the image file name, and the load callback looks that tag up in the
 * ListView, so a late image only lands on a row still showing that name. The protected constructor
 * only swaps the layout, which must contain the same view ids.
 */
package com.daltalin.activity.myweibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ShowImgClickListener;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.HashMap;
import java.util.List;

public class MyWeiboActivityAdapter extends BaseAdapter {  
	private LayoutInflater inflater = null;
	/**
	 * Rows are read by key on every getView call. Each key used below must be present and non-null
	 * in every row, or toString throws NullPointerException.
	 */
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private ListView listView = null;
	/**
	 * One loader for the adapter's lifetime, shared by every row and every image kind.
	 */
	private AsyncImgLoader asyncImgLoader = null;
	/**
	 * Holds the Holder of the row bound by the latest getView call and is overwritten on each
	 * call, which is why the load callbacks below look views up by tag instead.
	 */
	private Holder holder = null;
	/**
	 * Default row layout; the protected constructor replaces it after the public constructor has
	 * run.
	 */
	private int layout = R.layout.myweibo_activityadapter;
	
	public MyWeiboActivityAdapter(Context context, List<HashMap<String, Object>> list, ListView listView){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		asyncImgLoader = new AsyncImgLoader(10, 100, 200L);
		// Kept for the load callbacks, which search it for the view that carries a given tag.
		this.listView = listView;
	}

	/** The same rows in another layout with the same views (the square's list). */
	protected MyWeiboActivityAdapter(Context context, List<HashMap<String, Object>> list, ListView listView, int layout){
		this(context, list, listView);
		this.layout = layout;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the position rather than the post when
		// the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as its tag. A new row is inflated, its views
		// are looked up once, and the Holder is stored in the tag for later reuse.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(layout, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.myweiboadapter_img);
			holder.forward_img = (ImageView) convertView.findViewById(R.id.myweiboadapter_forward_img);
			holder.userheadimg = (ImageView) convertView.findViewById(R.id.myweiboadapter_userheadimg);
			holder.username = (TextView) convertView.findViewById(R.id.myweiboadapter_username);
			// Bold is set on the paint only at inflation; it stays on the view across reuse.
			TextPaint tp = holder.username.getPaint(); 
			tp.setFakeBoldText(true);
			holder.verified = (ImageView) convertView.findViewById(R.id.myweiboadapter_verified);
			holder.islocation = (ImageView) convertView.findViewById(R.id.myweiboadapter_islocation);
			holder.isimg = (ImageView) convertView.findViewById(R.id.myweiboadapter_isimg);
			holder.isvideo = (ImageView) convertView.findViewById(R.id.myweiboadapter_isvideo);
			holder.isaudio = (ImageView) convertView.findViewById(R.id.myweiboadapter_isaudio);
			holder.createtime = (TextView) convertView.findViewById(R.id.myweiboadapter_createtime);
			holder.content = (TextView) convertView.findViewById(R.id.myweiboadapter_content);
			holder.forward = (LinearLayout) convertView.findViewById(R.id.myweiboadapter_forward);
			holder.forward_content = (TextView) convertView.findViewById(R.id.myweiboadapter_forward_content);
			holder.src = (TextView) convertView.findViewById(R.id.myweiboadapter_src);
			holder.fnum = (TextView) convertView.findViewById(R.id.myweiboadapter_cnum);
			holder.cnum = (TextView) convertView.findViewById(R.id.myweiboadapter_fnum);
			convertView.setTag(holder);
		}
		
		holder.username.setText(list.get(position).get("username").toString());
		String verified_val = list.get(position).get("verified").toString();
		// Each flag is compared as a string to the type_0 resource; any other value shows the
		// icon.
		if(verified_val.equals(context.getString(R.string.type_0))){
			holder.verified.setVisibility(View.GONE);
		}else{
			holder.verified.setVisibility(View.VISIBLE);
		}
		String islocation_val = list.get(position).get("islocation").toString();
		if(islocation_val.equals(context.getString(R.string.type_0))){
			holder.islocation.setVisibility(View.GONE);
		}else{
			holder.islocation.setVisibility(View.VISIBLE);
		}
		String isimg_val = list.get(position).get("isimg").toString();
		if(isimg_val.equals(context.getString(R.string.type_0))){
			holder.isimg.setVisibility(View.GONE);
		}else{
			holder.isimg.setVisibility(View.VISIBLE);
		}
		String isvideo_val = list.get(position).get("isvideo").toString();
		if(isvideo_val.equals(context.getString(R.string.type_0))){
			holder.isvideo.setVisibility(View.GONE);
		}else{
			holder.isvideo.setVisibility(View.VISIBLE);
		}
		String isaudio_val = list.get(position).get("isaudio").toString();
		if(isaudio_val.equals(context.getString(R.string.type_0))){
			holder.isaudio.setVisibility(View.GONE);
		}else{
			holder.isaudio.setVisibility(View.VISIBLE);
		}
		String createtime_val = list.get(position).get("createtime").toString();
		// Turns the raw creation time into display text relative to the current date from
		// TimeTools.
		createtime_val = TimeTools.getWeiboTime(TimeTools.getDates(), createtime_val);
		holder.createtime.setText(createtime_val);
		holder.content.setText(list.get(position).get("content").toString());
		
		String forward_val = list.get(position).get("forward").toString();
		// When the row is not a forward, the whole block is hidden, and its text and image keep
		// whatever the recycled row last set.
		if(forward_val.equals(context.getString(R.string.type_0))){
			holder.forward.setVisibility(View.GONE);
		}else{
			holder.forward.setVisibility(View.VISIBLE);
			// Name and text are joined into one HTML string, name first, each in its own font
			// colour.
			holder.forward_content.setText(Html.fromHtml("<font color=\"#11337a\">"+list.get(position).get("forward_uname").toString()+"</font>"+"<font color=\"#626262\">"+list.get(position).get("forward_content").toString()+"</font>"));
			String forward_isimg_val = list.get(position).get("forward_isimg").toString();
			System.out.println("forward_isimg_val:--->>>"+forward_isimg_val);
			if(forward_isimg_val.equals(context.getString(R.string.type_0))){
				holder.forward_img.setVisibility(View.GONE);
			}else{
				holder.forward_img.setVisibility(View.VISIBLE);
				String forward_img_val = list.get(position).get("forward_img").toString();
				String img_name = forward_img_val.substring(forward_img_val.lastIndexOf("/")+1, forward_img_val.length()); 
				holder.forward_img.setTag(img_name);
				// The callback finds the row by its tag, as the holder field may by then hold another row.
				Drawable imgDrawable = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/weibosquareimg/", img_name, forward_img_val, new AsyncImgCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageName) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
						if(imageViewByTag != null && imageDrawable != null){
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				// A non-null return means the image was available immediately; null clears the
				// recycled row's image until the callback sets this one.
				holder.forward_img.setBackgroundDrawable(imgDrawable);
				// Tapping opens the URL under forward_img_m, a key separate from the one shown in
				// the row.
				holder.forward_img.setOnClickListener(new ShowImgClickListener(list.get(position).get("forward_img_m").toString(), context));
			}
		}
		
		// Reuses isimg_val read above, so one flag controls both the small icon and the main
		// image.
		if(isimg_val.equals(context.getString(R.string.type_0))){
			holder.img.setVisibility(View.GONE);
		}else{
			holder.img.setVisibility(View.VISIBLE);
			String img_val = list.get(position).get("img").toString();
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1, img_val.length()); 
			// Both images use the same cache directories and tag scheme. If a forwarded image and
			// a main image share a file name, they share one cached file, and findViewWithTag
			// returns only the first view it finds.
			holder.img.setTag(img_name);
			Drawable imgDrawable = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/weibosquareimg/", img_name, img_val, new AsyncImgCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageName) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
					if(imageViewByTag != null && imageDrawable != null){
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			holder.img.setBackgroundDrawable(imgDrawable);
			holder.img.setOnClickListener(new ShowImgClickListener(list.get(position).get("img_m").toString(), context));
		}
		// The src value is appended to the label resource, and the result is parsed as HTML.
		holder.src.setText(Html.fromHtml(context.getString(R.string.textviex_val_src)+list.get(position).get("src").toString()));
		holder.fnum.setText(list.get(position).get("fnum").toString());
		holder.cnum.setText(list.get(position).get("cnum").toString());
		
		String userheadimg_val = list.get(position).get("userheadimg").toString();
    	final String userheadimg_http = userheadimg_val.substring(0, userheadimg_val.lastIndexOf("/"))+".png";
    	String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
    	holder.userheadimg.setTag(userheadimg_name);
    	Resources res = context.getResources();
    	// Decoded on every getView call and captured by the callback, so a head image that loads
    	// later is combined with it the same way as a cached one.
    	final Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.sinalogo_small);
    	Drawable cachedImage = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/headimg/", userheadimg_name, userheadimg_http, new AsyncImgCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageName) {
            	ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
            	if(imageViewByTag != null && imageDrawable != null){
	            	// The drawable becomes a bitmap, is scaled to 55 by 55, and gets corners of 5
	            	// via toRoundCorner. It is then passed with bm to createBitmapBy2. The cached
	            	// branch below repeats the same chain.
	            	Bitmap contactIcon = BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(BitMapTools.createSizeImage(BitMapTools.drawableToBitmap(imageDrawable), 55, 55), 5), bm);
	            	imageViewByTag.setImageBitmap(contactIcon);
            	}
            }
        });
        if (cachedImage != null){
        	Bitmap contactIcon = BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(BitMapTools.createSizeImage(BitMapTools.drawableToBitmap(cachedImage), 55, 55), 5), bm);
    		holder.userheadimg.setImageBitmap(contactIcon);
        } else {
        	// Clears the recycled row's head image so the previous user's picture does not show
        	// while the callback is pending.
        	holder.userheadimg.setImageBitmap(null);
        }

		return convertView;
	}

	/**
	 * Caches one inflated row's view lookups; each instance lives in that row's tag.
	 */
	static class Holder {
		private ImageView img = null;
		private ImageView userheadimg = null;
		private ImageView forward_img = null;
		private TextView username = null;
		private ImageView verified = null;
		private ImageView islocation = null;
		private ImageView isimg = null;
		private ImageView isvideo = null;
		private ImageView isaudio = null;
		private TextView createtime = null;
		private TextView content = null;
		private LinearLayout forward = null;
		private TextView forward_content = null;
		private TextView src = null;
		private TextView fnum = null;
		private TextView cnum = null;
	}
	
}
