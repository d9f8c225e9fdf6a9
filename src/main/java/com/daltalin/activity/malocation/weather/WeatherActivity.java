/*
 * Shows current weather and a three-day forecast taken from WeatherParse.getWeather(). onCreate
 * finds the views and opens a progress dialog. onStart and the refresh button run the fetch on a
 * background thread, which stores the result in the weather field and then posts a message. The
 * handler runs on the main thread, draws the data with setUIData and closes the dialog. Tapping
 * the current-time block opens WeatherLifeActivity with the last drawn WeatherInfo. Forecast
 * labels pair weekday names, rotated from today's, with dates from the device calendar.
 */
package com.daltalin.activity.malocation.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.sax.WeatherParse;
import com.daltalin.lingjuli.sax.bean.Weather;
import com.daltalin.lingjuli.sax.bean.WeatherCurrent;
import com.daltalin.lingjuli.sax.bean.WeatherInfo;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.WeatherConstant;

import java.util.Calendar;

public class WeatherActivity extends Activity implements View.OnClickListener
{
	LinearLayout wea_curtime_block = null;
	LinearLayout wea_time_block1 = null;
	LinearLayout wea_time_block2 = null;
	LinearLayout wea_time_block3 = null;
	ImageButton weather_back = null;
	Button weather_refresh = null;

	TextView weather_nowcur_time = null;
	TextView weather_now_week = null;
	TextView weather_now_yinyear = null;

	TextView weather_city = null;
	TextView weather_cur_tempreture = null;
	TextView weather_temp_scope = null;
	TextView weather_wea_scope = null;
	TextView weather_wind = null;
	TextView humidity = null;
	TextView weather_ultraviolet_rays = null;
	ImageView weather_img = null;
	TextView weather_condition = null;
	TextView weather_retime = null;

	TextView t_time1 = null;
	ImageView t_tem_img1 = null;
	TextView t_tem_scope1 = null;

	TextView t_time2 = null;
	ImageView t_tem_img2 = null;
	TextView t_tem_scope2 = null;

	TextView t_time3 = null;
	ImageView t_tem_img3 = null;
	TextView t_tem_scope3 = null;

	ProgressBar probar = null;
	ProgressDialog prodia = null;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. It ignores the message contents and simply redraws from the weather field.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			setUIData();
			// prodia points to the dialog most recently created by showProgressBar.
			prodia.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		initUI();
		// The dialog goes up before onStart starts the first fetch.
		showProgressBar();
	}

	public void initUI()
	{
		wea_curtime_block = (LinearLayout) this.findViewById(R.id.wea_curtime_block);
		wea_curtime_block.setOnClickListener(this);
		wea_time_block1 = (LinearLayout) this.findViewById(R.id.wea_time_block1);
		wea_time_block1.setOnClickListener(this);
		wea_time_block2 = (LinearLayout) this.findViewById(R.id.wea_time_block2);
		wea_time_block2.setOnClickListener(this);
		wea_time_block3 = (LinearLayout) this.findViewById(R.id.wea_time_block3);
		wea_time_block3.setOnClickListener(this);
		weather_back = (ImageButton) this.findViewById(R.id.weather_back);
		weather_back.setOnClickListener(this);
		weather_refresh = (Button) this.findViewById(R.id.weather_refresh);
		weather_refresh.setOnClickListener(this);

		weather_nowcur_time = (TextView) this.findViewById(R.id.weather_nowcur_time);
		weather_now_week = (TextView) this.findViewById(R.id.weather_now_week);
		weather_now_yinyear = (TextView) this.findViewById(R.id.weather_now_yinyear);

		weather_city = (TextView) this.findViewById(R.id.weather_city);
		weather_cur_tempreture = (TextView) this.findViewById(R.id.weather_cur_tempreture);
		weather_temp_scope = (TextView) this.findViewById(R.id.weather_temp_scope);
		weather_wea_scope = (TextView) this.findViewById(R.id.weather_wea_scope);
		weather_wind = (TextView) this.findViewById(R.id.weather_wind);
		humidity = (TextView) this.findViewById(R.id.humidity);
		weather_ultraviolet_rays = (TextView) this.findViewById(R.id.weather_ultraviolet_rays);
		weather_img = (ImageView) findViewById(R.id.weather_img);
		weather_condition = (TextView) this.findViewById(R.id.weather_condition);
		weather_retime = (TextView) this.findViewById(R.id.weather_retime);

		t_time1 = (TextView) this.findViewById(R.id.t_time1);
		t_tem_img1 = (ImageView) this.findViewById(R.id.t_tem_img1);
		t_tem_scope1 = (TextView) this.findViewById(R.id.t_tem_scope1);

		t_time2 = (TextView) this.findViewById(R.id.t_time2);
		t_tem_img2 = (ImageView) this.findViewById(R.id.t_tem_img2);
		t_tem_scope2 = (TextView) this.findViewById(R.id.t_tem_scope2);

		t_time3 = (TextView) this.findViewById(R.id.t_time3);
		t_tem_img3 = (ImageView) this.findViewById(R.id.t_tem_img3);
		t_tem_scope3 = (TextView) this.findViewById(R.id.t_tem_scope3);

		probar = (ProgressBar) this.findViewById(R.id.weather_refresh_bar);
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by comparing the clicked view with each stored widget in turn.
		if (v.equals(weather_back))
		{
			finish();
		}
		else if (v.equals(weather_refresh))
		{
			showProgressBar();
			// The fetch runs off the UI thread, as in onStart, and completes before the message
			// is posted, so the handler always sees the new result.
			new Thread()
			{
				public void run()
				{
					getMes();
					Message msg = new Message();
					msg.arg1 = 1;
					// The message is posted even when the fetch returned null. In that case
					// setUIData leaves the views unchanged and only the dialog is closed.
					handler.sendMessage(msg);
				};
			}.start();
		}
		else if (v.equals(wea_curtime_block))
		{
			// weaInfo is assigned only in setUIData, so this passes the info from the last drawn
			// result, not from a fetch that has not been drawn yet.
			if (weather != null)
			{
				Bundle b = new Bundle();
				b.putSerializable("weaInfo", weaInfo);
				SkipActivityTools.toSkip(WeatherActivity.this, WeatherLifeActivity.class, false, b);
			}
			else
			{
				// The message tells the user that no data was obtained and asks them to check the
				// network and tap refresh.
				Toast.makeText(this, "不好意思，您没有获得数据，请查看您的网络连接并点击刷新。", Toast.LENGTH_LONG).show();
			}
		}
		else if (v.equals(wea_time_block1))
		{

		}
		else if (v.equals(wea_time_block2))
		{

		}
		else if (v.equals(wea_time_block3))
		{

		}
	}

	public void showProgressBar()
	{
		prodia = new ProgressDialog(this);
		prodia.setMessage("正在读取数据请稍后.....");
		// Cancelable, so the user can close the dialog with back while the fetch keeps running.
		prodia.setCancelable(true);
		prodia.show();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// onStart runs on every start, including a return from WeatherLifeActivity, so a fetch
		// runs each time. Here the redraw is posted only when data came back.
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				getMes();
				if (weather != null)
				{
					Message msg = new Message();
					msg.arg1 = 1;
					handler.sendMessage(msg);
					prodia.dismiss();
				}
			};
		}.start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * weather is written by the background threads in getMes and read on the main thread. weaCur
	 * and weaInfo are derived from it in setUIData.
	 */
	Weather weather = null;
	WeatherCurrent weaCur = null;
	WeatherInfo weaInfo = null;

	public void setUIData()
	{
		if (weather != null)
		{
			weaCur = weather.getWeaCur();
			weaInfo = weather.getWeaInfo();

			// 当前时间
			weather_nowcur_time.setText(weaInfo.getData_y());
			weather_now_week.setText(weaInfo.getWeek());
			weather_now_yinyear.setText(weaInfo.getData());

			weather_city.setText(weaInfo.getCity());
			weather_cur_tempreture.setText(weaCur.getTemp() + "℃");
			weather_temp_scope.setText(weaInfo.getTemp1());
			weather_wea_scope.setText(weaInfo.getWeather1());
			weather_wind.setText(weaInfo.getWind1());
			humidity.setText("湿度  " + weaCur.getSD());
			weather_ultraviolet_rays.setText("紫外线  " + weaInfo.getIndex48_uv());
			weather_condition.setText(weaInfo.getImg_title1());
			// The icon code is parsed as an index into WeatherConstant.weatherIcon. Non-numeric
			// text throws NumberFormatException and an index outside the array throws
			// ArrayIndexOutOfBoundsException.
			weather_img.setBackgroundResource(WeatherConstant.weatherIcon[Integer.parseInt(weaInfo.getImg1())]);
			weather_retime.setText("更新 " + weaInfo.getData_y() + " " + weaCur.getTime());

			// 第二步向后推3天3天的时间
			int start = weaInfo.getData_y().indexOf("年");
			int end = weaInfo.getData_y().indexOf("日");
			// Logs the text after the first "年". If that character is missing, indexOf returns -1
			// and substring(0) logs the whole string.
			Log.e("-----riqi-----", weaInfo.getData_y().substring(start + 1));
			// The forecast dates come from the device clock, not from the feed.
			String[] dataMonAndDay = getDataMonth();

			t_time1.setText(getWeekIndex(weaInfo.getWeek())[0] + "\n" + dataMonAndDay[0]);
			// Forecast slots 1 to 3 use icons img3, img5 and img7 with temperatures temp2, temp3
			// and temp4.
			t_tem_img1.setBackgroundResource(WeatherConstant.weatherIcon[Integer.parseInt(weaInfo.getImg3())]);
			// Splits a range across two lines, so "20~25" becomes "20\n 25".
			t_tem_scope1.setText(weaInfo.getTemp2().replace("~", "\n "));

			t_time2.setText(getWeekIndex(weaInfo.getWeek())[1] + "\n" + dataMonAndDay[1]);
			t_tem_img2.setBackgroundResource(WeatherConstant.weatherIcon[Integer.parseInt(weaInfo.getImg5())]);
			t_tem_scope2.setText(weaInfo.getTemp3().replace("~", "\n "));

			t_time3.setText(getWeekIndex(weaInfo.getWeek())[2] + "\n" + dataMonAndDay[2]);
			t_tem_img3.setBackgroundResource(WeatherConstant.weatherIcon[Integer.parseInt(weaInfo.getImg7())]);
			t_tem_scope3.setText(weaInfo.getTemp4().replace("~", "\n "));
		}
	}

	/**
	 * Finds the WeatherConstant.week entry that nowWeek ends with and returns the next three
	 * entries, wrapping modulo 7. For example, a match at i=5 gives indices 6, 0 and 1. With no
	 * match all three slots stay null. With several matches the last one wins.
	 */
	public String[] getWeekIndex(String nowWeek)
	{
		String[] weeks = new String[3];
		for (int i = 0; i < WeatherConstant.week.length; i++)
		{
			if (nowWeek.endsWith(WeatherConstant.week[i]))
			{
				weeks[0] = WeatherConstant.week[(i + 1) % 7];
				weeks[1] = WeatherConstant.week[(i + 2) % 7];
				weeks[2] = WeatherConstant.week[(i + 3) % 7];
			}
		}
		return weeks;
	}

	/**
	 * Returns month-day strings for tomorrow and the following two days.
	 */
	public String[] getDataMonth()
	{
		Calendar now = Calendar.getInstance();
		String[] dataMonAndDay = new String[3];

		for (int i = 0; i < 3; i++)
		{
			// The offset builds up on the same Calendar, one day per pass, and Calendar rolls
			// month and year ends over by itself.
			now.add(Calendar.DATE, 1);
			// Calendar.MONTH is zero-based, so 1 is added. Month and day are joined by "-" with no
			// zero padding.
			int month = now.get(Calendar.MONTH) + 1;
			int day = now.get(Calendar.DATE);
			dataMonAndDay[i] = month + "-" + day;
			Log.e("----time----", dataMonAndDay[i]);
		}
		return dataMonAndDay;
	}

	public void getMes()
	{
		// Called only from the background threads in onStart and onClick. A null result makes
		// setUIData leave the views as they are.
		weather = WeatherParse.getWeather();
	}

	public void setDialog()
	{

	}
}
