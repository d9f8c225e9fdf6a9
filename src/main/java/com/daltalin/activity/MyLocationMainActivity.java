/*
 * Shows a three-column grid of nearby-service entries (food, weather, bank) and opens the matching
 * activity when one is tapped. getData and getGridView both run in onStart, so the list and its
 * adapter are rebuilt each time the screen becomes visible.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daltalin.activity.malocation.bank.BankActivity;
import com.daltalin.activity.malocation.weather.WeatherActivity;
import com.daltalin.activity.mylocation.cate.CateMainActivity;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的周边模块
 * 
 *
 */
public class MyLocationMainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Indexed by grid position, so its order must match the order getData adds entries: 0 food, 1
	 * weather, 2 bank.
	 */
	private final Class<?>[] myLocationClass = new Class<?>[] {CateMainActivity.class, WeatherActivity.class, BankActivity.class};
	private GridView gridview = null;
	private List<HashMap<String, Object>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylocationmain_activity);
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getData();
		getGridView();
	}

	private void initUI() {
		this.gridview = (GridView) findViewById(R.id.mycircum_gridview);
	}

	private void getGridView() {
		// Nothing is attached when the list is null or empty.
		if (this.list != null && this.list.size() > 0) {
			MyLocationMainActivityAdapter adapter = new MyLocationMainActivityAdapter(this, this.list);
			this.gridview.setAdapter(adapter);
			this.gridview.setNumColumns(3);
			this.gridview.setOnItemClickListener(this);
			adapter.notifyDataSetChanged();
		}
	}

	private void getData() {
		this.list = new ArrayList<HashMap<String, Object>>();
		// Each entry maps "img" to a drawable id and "text" to its label.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.food_icon);
		map.put("text", "天天美食");
		this.list.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.weather_icon);
		map1.put("text", "天气预报");
		this.list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.bank_icon);
		map2.put("text", "银行");
		this.list.add(map2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes myLocationClass directly, which relies on the order shared with
		// getData.
		SkipActivityTools.toSkip(this, this.myLocationClass[position],false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
