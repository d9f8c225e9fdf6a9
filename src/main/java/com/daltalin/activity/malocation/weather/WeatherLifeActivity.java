/*
 * Lists lifestyle indices from the WeatherInfo passed under the extra "weaInfo" by
 * WeatherActivity. Each index becomes one row with an icon and labelled text, bound through a
 * SimpleAdapter. Any touch that reaches the activity, or the back key, closes it.
 */
package com.daltalin.activity.malocation.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.sax.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeatherLifeActivity extends Activity
{
	ListView weather_life_list = null;
	WeatherInfo info = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_dialog_activity);
		// The key must match the one the caller used. If the extra is absent, info stays null and
		// setData returns an empty list, so no rows appear.
		info = (WeatherInfo) getIntent().getSerializableExtra("weaInfo");
		weather_life_list = (ListView) this.findViewById(R.id.weather_life_list);
		// strData and dataInt are field initializers, which run during construction, so they are
		// already set here.
		SimpleAdapter adapter = new SimpleAdapter(this, setData(),
				R.layout.weather_dialog_adapter, strData, dataInt);
		weather_life_list.setAdapter(adapter);
	}

	/**
	 * The two arrays are paired by position: "img" goes to the icon view and "text" goes to the
	 * content view.
	 */
	String[] strData =
	{"img", "text"};
	int[] dataInt =
	{R.id.weather_life_icon, R.id.weather_life_content};

	public List<HashMap<String, Object>> setData()
	{
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (info != null)
		{
			HashMap<String, Object> map1 = new HashMap<String, Object>();
			// The drawable id is stored as an Integer, which SimpleAdapter binds to the ImageView
			// as an image resource.
			map1.put("img", R.drawable.weather_xiche);
			// Always seven rows in a fixed order: car washing, travel, comfort, morning exercise,
			// drying clothes, allergy and clothing.
			map1.put("text", "洗车：" + info.getIndex_xc());
			list.add(map1);
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("img", R.drawable.weather_lvyou);
			map2.put("text", "旅游：" + info.getIndex_tr());
			list.add(map2);
			HashMap<String, Object> map3 = new HashMap<String, Object>();
			map3.put("img", R.drawable.weather_shushi);
			map3.put("text", "人体舒适度：" + info.getIndex_co());
			list.add(map3);
			HashMap<String, Object> map4 = new HashMap<String, Object>();
			map4.put("img", R.drawable.weather_yundong);
			map4.put("text", "晨练：" + info.getIndex_cl());
			list.add(map4);

			HashMap<String, Object> map5 = new HashMap<String, Object>();
			map5.put("img", R.drawable.weather_liangyi);
			map5.put("text", "晾衣：" + info.getIndex_ls());
			list.add(map5);
			HashMap<String, Object> map6 = new HashMap<String, Object>();
			map6.put("img", R.drawable.weather_guomin);
			map6.put("text", "过敏：" + info.getIndex_ag());
			list.add(map6);

			HashMap<String, Object> map7 = new HashMap<String, Object>();
			map7.put("img", R.drawable.weather_chuanyi);
			map7.put("text", "穿衣指数：" + info.getIndex());
			list.add(map7);
		}
		return list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Finishes on every touch event the activity receives, including the first down event,
		// when the list does not consume it.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
