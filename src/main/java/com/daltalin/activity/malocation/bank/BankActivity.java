/*
 * Screen that lets the user pick a search radius and a bank type from dialogs, then asks the
 * server for banks around the stored location and lists them. onCreate wires the buttons and reads
 * longitude and latitude once; onClick either records a choice or starts initData. initData
 * fetches on a worker thread and posts the result through the handler to the UI thread, where
 * getListView turns each BankBean into a row map for BankAdapter.
 */
package com.daltalin.activity.malocation.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.BankBean;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边银行：选择距离和银行，按当前定位搜索
 */
public class BankActivity extends Activity implements View.OnClickListener {

	private ImageButton reback = null;
	private Button selectDistance = null;
	private Button selectBank = null;
	private Button search = null;
	private ListView listView = null;

	//条件选择数据
	private static final String[] select_distance_name = new String[]{"附近500米","附近1000米","附近2000米","附近全部"},
	select_distance_val = new String[]{"500","1000","2000","0"},
	select_bank_name = new String[]{"中国银行","工商银行","建设银行","农业银行","交通银行","招商银行","全部银行"},
	select_bank_val = new String[]{"1","2","3","4","5","6","0"};
	/**
	 * Both start at "0", the value paired with the last entry of each name array, so a search
	 * before any choice sends those last entries' values.
	 */
	private String select_distance = "0", select_bank = "0";

	private String lon = null;
	private String lat = null;
	private ProgressDialogTools progressDialogTools = null;
	private List<BankBean> bankBeans = null;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_activity);
		reback = (ImageButton) findViewById(R.id.index_info_back);
		reback.setOnClickListener(this);
		selectDistance = (Button) findViewById(R.id.bank_distance);
		selectDistance.setOnClickListener(this);
		selectBank = (Button) findViewById(R.id.bank_select_bank);
		selectBank.setOnClickListener(this);
		search = (Button) findViewById(R.id.bank_search);
		search.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.bank_list);
		// 与 CateMainActivity 相同，取存储的定位
		List<LocationBean> locationBean = new LocationDao(this).getLocation();
		lon = locationBean.get(0).getLongitude();
		lat = locationBean.get(0).getLatitude();
		progressDialogTools = new ProgressDialogTools(this);
		// Created on the UI thread in onCreate, so Runnables posted from the worker thread run
		// there.
		handler = new Handler();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {                  //返回
			finish();
		} else if (v.equals(selectDistance)) {   //选择距离
			new AlertDialog.Builder(this).setTitle("选择距离")
				.setAdapter(new SelectAdapter(this, select_distance_name), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index from SelectAdapter, so the name and value arrays
						// must keep the same length and order: picking row 1 sets select_distance
						// to "1000".
						selectDistance.setText(select_distance_name[which]);
						select_distance = select_distance_val[which];
					}
				}).setNeutralButton("取消", null).show();
		} else if (v.equals(selectBank)) {       //选择银行
			new AlertDialog.Builder(this).setTitle("选择银行")
				.setAdapter(new SelectAdapter(this, select_bank_name), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectBank.setText(select_bank_name[which]);
						select_bank = select_bank_val[which];
					}
				}).setNeutralButton("取消", null).show();
		} else if (v.equals(search)) {           //搜索
			initData();
		}
	}

	/*
	 * 从服务器读取周边银行
	 */
	private void initData() {
		// Shown before the worker starts; the worker closes it once the request ends, whether it
		// succeeded or not.
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		new Thread() {
			@Override
			public void run() {
				// The values are the strings chosen in the dialogs or read in onCreate, sent
				// unchanged.
				Map<String, String> params = new HashMap<String, String>();
				params.put("LONGITUDE", lon);            //经度
				params.put("LATITUDE", lat);             //纬度
				params.put("DISTANCE", select_distance); //搜索条件：距离
				params.put("BANKTYPE", select_bank);     //搜索条件：银行
				List<BankBean> result = null;
				try {
					result = XmlFactory.getBankInfo(HttpTools.getMsgByServer("http://www.foodfinder.example/GetBankList", params));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy so the Runnable below can capture it.
				final List<BankBean> beans = result;
				progressDialogTools.closeProgressDialog();
				handler.post(new Runnable() {
					public void run() {
						// Assigned inside the posted Runnable, so bankBeans is only written on the
						// UI thread.
						bankBeans = beans;
						getListView();
					}
				});
			}
		}.start();
	}

	/*
	 * 加载listview
	 */
	private void getListView() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Null and empty both fall to the no-data toast, and the list is still given an adapter
		// over an empty list, clearing earlier results.
		if (bankBeans != null && bankBeans.size() > 0) {
			for (int i = 0; i < bankBeans.size(); i++) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("bankClassName", bankBeans.get(i).getBankClassName());
				hm.put("bankName", bankBeans.get(i).getBankName());
				hm.put("bankAddr", bankBeans.get(i).getBankAddr());
				hm.put("bankTel", bankBeans.get(i).getBankTel());
				hm.put("bankDirection", bankBeans.get(i).getBankDirection());
				// Distance is wrapped for display: a bean value of "350" becomes 约350米.
				hm.put("bankDistance", "约" + bankBeans.get(i).getBankDistance() + "米");
				hm.put("bankLat", bankBeans.get(i).getBankLat());
				hm.put("bankLon", bankBeans.get(i).getBankLon());
				list.add(hm);
			}
			Toast.makeText(this, "加载了" + bankBeans.size() + "条数据！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "没有数据可加载！", Toast.LENGTH_SHORT).show();
		}
		listView.setAdapter(new BankAdapter(this, list));
	}
}
