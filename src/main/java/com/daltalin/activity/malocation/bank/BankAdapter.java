/*
 * Binds a list of bank row maps to a list widget, one freshly inflated bank_adapter view per row,
 * showing name, address, direction with distance, and phone. Each row's button opens a map at that
 * row's coordinates. getView copies the row's latitude and longitude into a new ButtonListener, so
 * every button keeps its own pair. The shared fields are overwritten on each call.
 */
package com.daltalin.activity.malocation.bank;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltalin.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter over bank rows; each row is a map read by string keys, and every value is a String.
 */
public class BankAdapter extends BaseAdapter
{
	LayoutInflater inflater = null;
	Context context = null;
	List <HashMap<String, Object>> list = null;
	TextView bank_name = null;
	TextView bank_addr = null;
	TextView bank_item_distance = null;
	TextView bank_tel = null;
	Button bank_checkmap = null;

	/**
	 * Hold the coordinates of whichever row was bound last, so they change on every getView call
	 * and must not be read at click time.
	 */
	String bankLat = null;
	String bankLon = null;

	public BankAdapter(Context context, List<HashMap<String, Object>> list)
	{
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.bank_adapter, null);
		
		bankLat = (String) list.get(position).get("bankLat");
		bankLon = (String) list.get(position).get("bankLon");
		
		bank_name = (TextView) view.findViewById(R.id.bank_name);
		// Shows the class and name as "class(name)": a class "A" and name "B" display as "A(B)". A
		// missing key appears as the text "null" through string concatenation.
		bank_name.setText(list.get(position).get("bankClassName") + "(" + list.get(position).get("bankName") + ")");
		bank_addr = (TextView) view.findViewById(R.id.bank_addr);
		bank_addr.setText((String) list.get(position).get("bankAddr"));
		
		bank_item_distance = (TextView) view.findViewById(R.id.bank_item_distance);
		// Direction and distance are joined by a single space, with no units added here.
		bank_item_distance.setText(list.get(position).get("bankDirection") + " " + list.get(position).get("bankDistance"));
		
		bank_tel = (TextView) view.findViewById(R.id.bank_tel);
		bank_tel.setText((String) list.get(position).get("bankTel"));
		
		bank_checkmap = (Button) view.findViewById(R.id.bank_checkmap);
		// The current coordinates are passed by value, so this button keeps its own row's pair
		// after the shared fields move on to later rows.
		bank_checkmap.setOnClickListener(new ButtonListener(bankLat, bankLon));

		return view;
	}
	
	/**
	 * Click handler that remembers one row's coordinates and opens them in the maps activity.
	 */
	class ButtonListener implements View.OnClickListener
	{
		// coordinates of the row this listener belongs to
		private final String lat;
		private final String lon;

		ButtonListener(String lat, String lon)
		{
			this.lat = lat;
			this.lon = lon;
		}

		@Override
		public void onClick(View v)
		{
			locationing();
		}
		
		private void locationing()
		{
			// Builds a geo URI whose query is "lat,lon", followed by the hl and z parameters as
			// written; lat "31.2" and lon "121.4" give geo:0,0?q=31.2,121.4&hl=zh&z=20.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + lat + "," + lon + "&hl=zh" + "&z=20"));
			intent.addFlags(0);
			// An explicit class name sends the intent straight to that maps component instead of
			// resolving a handler; startActivity throws ActivityNotFoundException if that
			// component is not installed.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			context.startActivity(intent);
		}
	}
}
