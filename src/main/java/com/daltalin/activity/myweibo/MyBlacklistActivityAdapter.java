/*
 * Binds each row of the activity's list to a layout with a head image, name, verified badge and a
 * cancel-block button, reusing row views through a Holder kept as the view's tag. A head image is
 * drawn right away when AsyncImgLoader returns it from cache, otherwise later through a callback
 * that finds the row's ImageView by tag. Both paths scale the image to 70x70, round its corners
 * and combine it with a small logo bitmap. Each cancel button gets a CancelClickListener carrying
 * that row's ids.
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

public class MyBlacklistActivityAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private ListView listView = null;
	private AsyncImgLoader asyncImgLoader = null;
	/**
	 * The holder is held in a field rather than a local, so it is the row bound last. The image
	 * callback therefore finds its row through the ListView by tag, not through this field.
	 */
	private Holder holder = null;
	
	static class Holder{
		private ImageView userheadimg = null;
		private TextView bUserName = null;
		private ImageView verified = null;
		private Button cancelBlock = null;
	}
	
	public MyBlacklistActivityAdapter(Context context, List<HashMap<String, Object>> list, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// Keeps a reference to the activity's list, not a copy, so rows the activity appends
		// before notifyDataSetChanged are counted here.
		this.list = list;
		this.asyncImgLoader = new AsyncImgLoader(40, 100, 10L);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return  list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, since the rows carry no numeric key.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as a tag, so only new rows are inflated and
		// looked up.
		if(convertView!=null){
        	holder = (Holder) convertView.getTag();
        }else {
           convertView = inflater.inflate(R.layout.myblacklist_activityadapter, null);
           holder = new Holder();
           holder.userheadimg = (ImageView)convertView.findViewById(R.id.blacklist_icon);
           holder.bUserName = (TextView)convertView.findViewById(R.id.blacklist_name);
           holder.verified = (ImageView)convertView.findViewById(R.id.blacklist_from);
           holder.cancelBlock = (Button)convertView.findViewById(R.id.blacklist_removebutton);
           convertView.setTag(holder);
        }
		
		// Head image URL: drop the last path segment and append ".png"
		String userheadimg_val = list.get(position).get("bheadimg").toString();
		String userheadimg_http = userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/"))+".png";
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/") + 1,  userheadimg_http.length());
		// Tagging the view with the file name lets the callback find it later; once a recycled
		// view is tagged for another row, an older load no longer matches it.
		holder.userheadimg.setTag(userheadimg_name);
		// Clears the recycled row's old picture so it does not show while the new one loads.
		holder.userheadimg.setImageBitmap(null);
		// Decoded on every bind and used by both the cached and the async path when the image is
		// combined.
		final Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sinalogo_small);
		Drawable cachedImage = asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/headimg/", userheadimg_name, userheadimg_http, new AsyncImgCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageName) {
				// Returns null once the row has scrolled away or been retagged, and the image is
				// then dropped.
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageName);
				if (imageViewByTag != null && imageDrawable != null) {
					Bitmap contactIcon = BitMapTools.drawableToBitmap(imageDrawable);
					contactIcon = BitMapTools.createSizeImage(contactIcon, 70, 70);
					contactIcon = BitMapTools.toRoundCorner(contactIcon, 5);
					contactIcon = BitMapTools.createBitmapBy2(contactIcon, bm);
					imageViewByTag.setImageBitmap(contactIcon);
				}
			}
		});
	    // A non-null result came from the cache and is drawn right away; otherwise the callback
	    // draws it later.
	    if(cachedImage!=null){
	    	Bitmap contactIcon = BitMapTools.drawableToBitmap(cachedImage);
	    	contactIcon = BitMapTools.createSizeImage(contactIcon, 70, 70);
	    	contactIcon = BitMapTools.toRoundCorner(contactIcon, 5);
			contactIcon = BitMapTools.createBitmapBy2(contactIcon, bm);
			holder.userheadimg.setImageBitmap(contactIcon);
	    }
	      
	     
	    holder.bUserName.setText(list.get(position).get("bname").toString());
	    String bisverified = list.get(position).get("bisverified").toString();
	    // The type_0 string marks an unverified user and hides the badge; any other value shows
	    // it.
	    if(bisverified.equals(context.getString(R.string.type_0))){
		   holder.verified.setVisibility(View.GONE);
	    }else {
		   holder.verified.setVisibility(View.VISIBLE);
		   holder.verified.setBackgroundResource(R.drawable.sina_v);
	    }
	    
	    final String buserid = list.get(position).get("buserid").toString();
	    final String weibouserid = list.get(position).get("weibouserid").toString();
	    // A new listener is set on every bind so a recycled button acts on the row it now shows.
	    holder.cancelBlock.setOnClickListener( new CancelClickListener(buserid, weibouserid, context));
		
	    return convertView;
	}

}
