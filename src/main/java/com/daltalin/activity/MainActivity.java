/*
 * Hosts six tab buttons, each of which swaps one embedded child activity into the main_content
 * frame through the LocalActivityManager. The starting tab comes from a SkipActivityIndex extra
 * when the launch intent has extras, and otherwise from whether any weibo data is stored.
 * changeColor disables the chosen button to mark it as selected and enables the rest.
 */
package com.daltalin.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.StatisticsUtil;

/**
 * 主菜单模块
 * 
 *
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	private Button tab1 = null;
	private Button tab2 = null;
	private Button tab3 = null;
	private Button tab4 = null;
	private Button tab5 = null;
	private Button tab6 = null;
	private FrameLayout frameLayout = null;
	private WeiboDataDao weiboDataDao = null;
	private Button[] button = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		StatisticsUtil.getStatistics(this);
		this.weiboDataDao = new WeiboDataDao(this);
		MyApplication app = (MyApplication) this.getApplicationContext();
		app.getUserBean();
		initUI();
		// Any extras bundle must carry SkipActivityIndex as a numeric string from 0 to 5. For
		// example, "2" selects tab3. A missing or non-numeric value makes parseInt throw.
		if (getIntent().getExtras() != null) {
			System.out.println("-------SkipActivityIndex------------>>>>" + getIntent().getExtras().getString("SkipActivityIndex"));
			onClick(button[(Integer.parseInt(getIntent().getExtras().getString("SkipActivityIndex")))]);
		} else {
			// With a stored weibo count of "0" the user starts on the binding tab, and otherwise
			// on the square tab.
			if (this.weiboDataDao.getWeiboDataCount().equals("0")) {
			onClick(this.tab1);
			}else{
				onClick(this.tab3);
			}
		}
	}

	private void initUI() {
		// The array keeps the tabs in index order 0 to 5, and SkipActivityIndex refers to that
		// order.
		this.button = new Button[6];
		this.tab1 = (Button) findViewById(R.id.tab1);
		this.tab1.setOnClickListener(this);
		button[0]=this.tab1;
		this.tab2 = (Button) findViewById(R.id.tab2);
		this.tab2.setOnClickListener(this);
		button[1]=this.tab2;
		this.tab3 = (Button) findViewById(R.id.tab3);
		this.tab3.setOnClickListener(this);
		button[2]=this.tab3;
		this.tab4 = (Button) findViewById(R.id.tab4);
		this.tab4.setOnClickListener(this);
		button[3]=this.tab4;
		this.tab5 = (Button) findViewById(R.id.tab5);
		this.tab5.setOnClickListener(this);
		button[4]=this.tab5;
		this.tab6 = (Button) findViewById(R.id.tab6);
		this.tab6.setOnClickListener(this);
		button[5]=this.tab6;
		this.frameLayout = (FrameLayout) findViewById(R.id.main_content);
	}

	@Override
	public void onClick(View v) {
		// Emptying the frame first keeps exactly one child's decor view on screen.
		this.frameLayout.removeAllViews();
		Intent intent = null;
		changeColor(v);
		if (v.equals(this.tab1)) {
			intent = new Intent(this, WeiboBindingMainActivity.class);
		} else if (v.equals(this.tab2)) {
			intent = new Intent(this, MyWeiboMainActivity.class);
		} else if (v.equals(this.tab3)) {
			intent = new Intent(this, WeiboSquareMainActivity.class);
		} else if (v.equals(this.tab4)) {
			intent = new Intent(this, Say2MainActivity.class);
		} else if (v.equals(this.tab5)) {
			intent = new Intent(this, SettingMainActivity.class);
		} else if (v.equals(this.tab6)) {
			intent = new Intent(this, MyLocationMainActivity.class);
		}
		// intent stays null for any view that is not one of the six tabs, so only tab buttons may
		// be passed in.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Every child is started under the same id "Module1", together with the clear-top flag
		// above.
		this.frameLayout.addView(getLocalActivityManager().startActivity("Module1", intent).getDecorView());
	}
	/**
	 * 点击变色
	 * @param bt
	 */
	public void changeColor(View bt) {
		// Compares by reference and skips null slots.
		for (int i = 0; i < button.length; i++) {
			if (button[i] != null) {
				if (button[i]== bt) {
					button[i].setEnabled(false);
				} else {
					button[i].setEnabled(true);
				}
			}
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
