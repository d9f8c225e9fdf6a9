/*
 * Binds each restaurant map built by CateClassActivity to one row of the category list, reusing
 * inflated rows through a Holder kept in the view tag. Row images load through AsyncImgLoader: a
 * drawable returned at once is applied directly, and otherwise the callback sets it later on
 * whichever ImageView in the list still carries the image's file name as its tag. Icon visibility,
 * rating and text are set on every call, so recycled rows show the current restaurant's data. Each
 * row's view id becomes the restaurant id, which the activity's item click passes on.
 */
package com.daltalin.activity.mylocation.cate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.async.AsyncImgCallback;
import com.daltalin.lingjuli.async.AsyncImgLoader;

import java.util.HashMap;
import java.util.List;

public class CateClassActivityAdapter extends BaseAdapter{
	
	private Context context=null;
	/**
	 * The activity's own list reference; the activity builds a new adapter after each load.
	 */
	private List<HashMap<String,Object>> list=null;
	private LayoutInflater inflater=null;
	private ListView listView=null;
	
	public CateClassActivityAdapter(Context context,List<HashMap<String,Object>> list,ListView listView){
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.list=list;
		this.listView=listView;
		asyncImgLoader=new AsyncImgLoader(40,100,1L);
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
	
	/**
	 * Reassigned at the start of each getView, so it refers to the current row only during that
	 * call.
	 */
	private Holder holder=null;
	private AsyncImgLoader asyncImgLoader=null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView!=null){
			holder=(Holder) convertView.getTag();
		}else{
			convertView=inflater.inflate(R.layout.cateclass_activityadapter,null);
			holder=new Holder();
			holder.image=(ImageView)convertView.findViewById(R.id.jiachangcai_headimg);
			holder.hotelName=(TextView)convertView.findViewById(R.id.jiachangcai_etaryname);
			holder.stopcar=(ImageView)convertView.findViewById(R.id.stopcar);
			holder.paycard=(ImageView)convertView.findViewById(R.id.paycard);
			holder.outeat=(ImageView)convertView.findViewById(R.id.outeat);
			holder.rebate=(TextView)convertView.findViewById(R.id.rebate);
			holder.shophours=(TextView)convertView.findViewById(R.id.jiachangcai_shop_hours);
			holder.address=(TextView)convertView.findViewById(R.id.jiachangcai_address);
			holder.rb=(RatingBar)convertView.findViewById(R.id.rb);
			holder.distance=(TextView)convertView.findViewById(R.id.jiachangcai_distance);
			holder.pos=(TextView)convertView.findViewById(R.id.jiachangcai_position);
			
			convertView.setTag(holder);
		}

		//取得照片
		String hotelimg_val=list.get(position).get("hotelImg").toString();
		// Takes the text after the last slash as the image's file name, e.g. ".../img/a12.jpg"
		// gives "a12.jpg"; a value with no slash is used whole.
		String hotelimg_name=hotelimg_val.substring(hotelimg_val.lastIndexOf("/")+1, hotelimg_val.length());
		holder.image.setTag(hotelimg_name);
		// A recycled row drops the previous restaurant's image until this one arrives.
		holder.image.setBackgroundDrawable(null);
		// A non-null return is applied immediately below; otherwise the image is set by the
		// callback.
		Drawable cacheImage=asyncImgLoader.loadDrawable("/sdcard/lingjuliTemp/", "/sdcard/lingjuliTemp/cate/", hotelimg_name, hotelimg_val, new AsyncImgCallback(){
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageName) {
				// Looks the view up by tag instead of using holder, since the row may have been
				// recycled for another restaurant by the time the image arrives; then no view
				// matches and nothing is set.
				ImageView image=(ImageView)listView.findViewWithTag(imageName);
				if(imageDrawable!=null&&image!=null){
					image.setBackgroundDrawable(imageDrawable);
				}
			}			
		});
		if(cacheImage!=null){
			holder.image.setBackgroundDrawable(cacheImage);
		}
		
		//餐厅名称
		holder.hotelName.setText((CharSequence)list.get(position).get("etrayname"));
		
		/************************显示标签************************/
		//停车
		if(list.get(position).get("stopcar").equals("1")){
			holder.stopcar.setVisibility(View.VISIBLE);
		}else{
			holder.stopcar.setVisibility(View.GONE);
		}
		//刷卡
		if(list.get(position).get("paycard").equals("1")){
			holder.paycard.setVisibility(View.VISIBLE);
		}else{
			holder.paycard.setVisibility(View.GONE);
		}	
		//外卖
		if(list.get(position).get("outeat").equals("1")){
			holder.outeat.setVisibility(View.VISIBLE);
		}else{
			holder.outeat.setVisibility(View.GONE);
		}
		//折扣
		if(list.get(position).get("rebate")!=null){
			// A restaurant without a discount shows none, so a recycled row drops the old one.
			holder.rebate.setText(list.get(position).get("rebate").toString());
		}else{
			holder.rebate.setText("");
		}
		
		//营业时间
		holder.shophours.setText(list.get(position).get("shophour").toString());
		
		//详细地址
		holder.address.setText(list.get(position).get("address").toString());
		//餐厅等级
		int rat=Integer.parseInt(list.get(position).get("rat").toString());
		holder.rb.setNumStars(5);
		holder.rb.setRating(rat);
		
		//距离
		holder.distance.setText(list.get(position).get("distance").toString());
		
		//position:方便查找地图:方向
		holder.pos.setText(list.get(position).get("position").toString());
		
		// hotelId must parse as an int; the activity's onItemClick reads it back from the view id.
		convertView.setId(Integer.parseInt((String)list.get(position).get("hotelId")));
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class Holder{
		private TextView hotelName=null;
		private ImageView stopcar=null;
		private ImageView paycard=null;
		private ImageView outeat=null;
		private TextView rebate=null;
		private TextView shophours=null;
		private TextView address=null;
		private RatingBar rb=null;
		private TextView distance=null;
		private TextView pos=null;
		private ImageView image=null;
		
	}

}
