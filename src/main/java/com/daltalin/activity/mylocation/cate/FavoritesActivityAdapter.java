/*
 * Shows a list of saved eating places, one row per map in the list, and wires each row's buttons
 * to actions. getView fills a newly inflated or recycled row through a Holder kept in the view's
 * tag. It reads each row's values by key from that row's map and creates fresh click listeners
 * that capture those values. The listeners open a map query, open the dialer, open an SMS
 * composer, or ask the server to drop the favorite and broadcast the result with a "status" extra
 * of "1" or "0". The list is kept by reference, so the caller owns it and must notify the adapter
 * after changing it.
 */
package com.daltalin.activity.mylocation.cate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.utils.HttpTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesActivityAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<HashMap<String, Object>> list = null;
	private Context context = null;
	private String userId = null;
	/**
	 * Points at whichever row getView bound last; it is overwritten on every call and only
	 * meaningful inside that call.
	 */
	private Holder holder = null;
	
	/**
	 * The userId given here is handed to every row's cancel listener.
	 */
	public FavoritesActivityAdapter(Context context,List<HashMap<String, Object>> list,String userId){
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.userId = userId;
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
		// The id is just the position; the hotelId is put on the row view's id instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On reuse, the tag set at first inflation already holds the child views, so no
		// findViewById runs while scrolling.
		if(convertView != null){
			this.holder = (Holder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.favorites_activityadapter, null);
			this.holder = new Holder();
			this.holder.hotelName = (TextView) convertView.findViewById(R.id.jiachangcai_store_etaryname);
			this.holder.stopcar = (ImageView) convertView.findViewById(R.id.stopcar);
			this.holder.paycard = (ImageView) convertView.findViewById(R.id.paycard);
			this.holder.outeat = (ImageView) convertView.findViewById(R.id.outeat);
			this.holder.rebate = (TextView) convertView.findViewById(R.id.food_detail_zhekou_content);
			this.holder.address = (TextView) convertView.findViewById(R.id.jiachangcai_store_address);
			this.holder.store_tel = (TextView) convertView.findViewById(R.id.store_tele);
			this.holder.rb = (RatingBar) convertView.findViewById(R.id.store_rb);
			this.holder.hotelLocation = (ImageButton) convertView.findViewById(R.id.food_detail_store_setpositionbutton);
			this.holder.tel = (ImageButton) convertView.findViewById(R.id.food_detail_store_phonebutton);
			this.holder.msg = (ImageButton) convertView.findViewById(R.id.food_detail_store_messagebutton);
			this.holder.cancel = (ImageView) convertView.findViewById(R.id.jiachangcai_headimg);
			convertView.setTag(holder);
		}
		// hotelId must be a decimal integer string within int range, or parseInt throws and the
		// row cannot be drawn.
		convertView.setId(Integer.parseInt(list.get(position).get("hotelId").toString()));
		this.holder.hotelName.setText(list.get(position).get("etrayname").toString());
		// Only the exact string "0" hides the icon; any other value, including a non-string, shows
		// it.
		if(list.get(position).get("stopcar").equals("0")){
			this.holder.stopcar.setVisibility(View.GONE);
		}else{
			this.holder.stopcar.setVisibility(View.VISIBLE);
		}
		if(list.get(position).get("paycard").equals("0")){
			this.holder.paycard.setVisibility(View.GONE);
		}else{
			this.holder.paycard.setVisibility(View.VISIBLE);
		}
		if(list.get(position).get("outeat").equals("0")){
			this.holder.outeat.setVisibility(View.GONE);
		}else{
			this.holder.outeat.setVisibility(View.VISIBLE);
		}
		this.holder.rebate.setText(list.get(position).get("rebate").toString());
		this.holder.address.setText(list.get(position).get("address").toString());
		this.holder.store_tel.setText(list.get(position).get("tel").toString());
		// The score is parsed as a whole number, so "4" shows four of five stars while "4.5"
		// throws NumberFormatException.
		int numStars = 5;
		int commentscores = Integer.parseInt(list.get(position).get("commentscores").toString());
		this.holder.rb.setNumStars(numStars);
		this.holder.rb.setRating(commentscores);
		// Listeners are replaced on every bind, so the buttons of a recycled row act on the
		// current position's data, not the previous one's.
		this.holder.hotelLocation.setOnClickListener(new HotelLocationListener(context, list.get(position).get("etrayname").toString(), list.get(position).get("lon").toString(), list.get(position).get("lat").toString()));
		this.holder.tel.setOnClickListener(new TelListener(list.get(position).get("tel").toString()));
		// The SMS body is a fixed Chinese sentence saying "we are going to <name> to eat,
		// location: <address>."
		this.holder.msg.setOnClickListener(new MsgListener("我们到"+list.get(position).get("etrayname").toString()+"吃饭，地点："+list.get(position).get("address").toString()+"。"));
		this.holder.cancel.setOnClickListener(new CancelListener(list.get(position).get("hotelId").toString(), userId));
		return convertView;
	}
	
	class HotelLocationListener implements View.OnClickListener{
		
		private Context context = null;
		private String hotelName = null;
		private String lon = null;
		private String lat = null;
		
		public HotelLocationListener(Context context,String hotelName,String lon,String lat){
			this.context = context;
			this.hotelName = hotelName;
			this.lon = lon;
			this.lat = lat;
		}
		
		@Override
		public void onClick(View v) {
			// Latitude comes first in the query even though the constructor takes lon before lat;
			// for example lat "39.9", lon "116.4" and name "A" give
			// geo:0,0?q=39.9,116.4(A)&hl=zh&z=20.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + this.lat + "," + this.lon + "("+this.hotelName+")&hl=zh&z=20"));
			intent.addFlags(0);
			// Naming an explicit class means no other map app is offered; if that package is
			// absent, startActivity throws ActivityNotFoundException.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(intent);
		}
		
	}
	
	class TelListener implements View.OnClickListener{

		private String tel = null;
		
		public TelListener(String tel){
			this.tel = tel;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+this.tel));
			// ACTION_DIAL only fills in the number in the dialer; the user still has to place the
			// call.
			context.startActivity(intent);
		}
		
	}
	
	class MsgListener implements View.OnClickListener{

		private String msg = null;
		
		public MsgListener(String msg){
			this.msg = msg;
		}
		
		@Override
		public void onClick(View v) {
			// "smsto:" with no number leaves the recipient to the user, while the body comes from
			// the "sms_body" extra.
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
			intent.putExtra("sms_body",this.msg);
			context.startActivity(intent);
		}
		
	}
	
	class CancelListener implements View.OnClickListener{

		private String hotelId = null;
		private String userId = null;
		
		public CancelListener(String hotelId,String userId){
			this.hotelId = hotelId;
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("HOTELID", this.hotelId);
			params.put("USERID", this.userId);
			// The request runs synchronously inside onClick, so the broadcast is sent only after
			// the server call returns.
			boolean sendResult = HttpTools.sendMsgToServer("http://www.appserver.example/CancelHotelFavorite", params);
			// The action is the adapter's fully qualified class name; a receiver must register
			// that exact action to learn the result.
			Intent intent = new Intent("com.daltalin.activity.mylocation.cate.FavoritesActivityAdapter");
			if(sendResult){
				intent.putExtra("status", "1");
			}else{
				intent.putExtra("status", "0");
			}
			context.sendBroadcast(intent);
		}
		
	}
	
    static class Holder {
    	private TextView hotelName = null;
    	private ImageView stopcar = null;
    	private ImageView paycard = null;
    	private ImageView outeat = null;
    	private TextView rebate = null;
    	private TextView address = null;
    	private TextView store_tel = null;
    	private RatingBar rb = null;
    	private ImageButton hotelLocation = null;
    	private ImageButton tel = null;
    	private ImageButton msg = null;
    	private ImageView cancel = null;
    }
}
