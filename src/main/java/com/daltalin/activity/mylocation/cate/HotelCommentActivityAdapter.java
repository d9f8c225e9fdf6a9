/*
 * Renders each comment map as a row showing an underlined user name, the time, one line combining
 * the taste, setting, service and spending values, a rating bar and the comment text. Child views
 * are found once per inflated row and kept in a Holder in the view's tag. The keys match the maps
 * built by HotelCommentActivity.getData, and "pingfen" must hold a Float.
 */
package com.daltalin.activity.mylocation.cate;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

public class HotelCommentActivityAdapter extends BaseAdapter {
	
	private Context context= null;
	private LayoutInflater mInflater  = null;
	private List<HashMap<String, Object>>  list  = null;
	private Holder holder = null;
	
	
	public HotelCommentActivityAdapter(Context context,List<HashMap<String, Object>> list){
		this.mInflater  = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is read from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView != null){
            this.holder = (Holder) convertView.getTag();
		}else {
			convertView = mInflater.inflate(R.layout.hotelcomment_activityadapter, null);
			this.holder  = new Holder();
			this.holder.name = (TextView) convertView.findViewById(R.id.food_detail_comment_list_name);
			this.holder.time = (TextView) convertView.findViewById(R.id.food_detail_comment_list_time);
			this.holder.tss = (TextView) convertView.findViewById(R.id.taste_setting_service);
			this.holder.pingfen = (RatingBar) convertView.findViewById(R.id.food_detail_comment_list_rb);
			this.holder.content = (TextView) convertView.findViewById(R.id.food_detail_comment_list_content);
			convertView.setTag(this.holder);
		}
		// The underline comes from parsing the text as HTML; a null name shows as the text "null".
		this.holder.name.setText(Html.fromHtml("<u>"+list.get(position).get("name")+"</u>"));	//添加下划线
		this.holder.time.setText((CharSequence)list.get(position).get("time"));
		// For taste 4, setting 3, service 5 and consume 50, this shows "口味：4  环境：3  服务：5
		// 人均消费：50元".
		this.holder.tss.setText("口味："+list.get(position).get("taste")+
					"  环境："+list.get(position).get("setting")+
					"  服务："+list.get(position).get("service")+
					"  人均消费："+list.get(position).get("consume")+"元");
		// Any change to the rating bar, including a user's touch, is set straight back to the
		// stored score, so the bar acts as display only. The listener is replaced before the
		// score is set, so a recycled row's old listener cannot restore its previous score.
		this.holder.pingfen.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating((Float)list.get(position).get("pingfen"));
			}
		});
		// The value must be a Float, or the cast throws ClassCastException.
		this.holder.pingfen.setRating((Float)list.get(position).get("pingfen"));
		this.holder.content.setText((CharSequence)list.get(position).get("content"));
		return convertView;
	}
	
    static class Holder {
    	private TextView name = null;
    	private TextView time = null;
    	private TextView tss = null;
    	private RatingBar pingfen = null;
    	private TextView content = null;
    }
}
