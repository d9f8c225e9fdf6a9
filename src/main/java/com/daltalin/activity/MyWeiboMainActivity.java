/*
 * Presents the personal weibo menu: a three-column grid built from parallel arrays of icons,
 * labels and target activities, plus a send button. Before a grid cell or the send button opens
 * its activity, WeiboBindingValidate checks that the current user has a bound weibo account. If it
 * fails, the weibobinding_alert1 toast is shown. The user id comes from the first UserBean stored
 * in the application, so that list must be non-empty before this screen is created.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.daltalin.activity.myweibo.MyBlacklistActivity;
import com.daltalin.activity.myweibo.MyCommentActivity;
import com.daltalin.activity.myweibo.MyFansActivity;
import com.daltalin.activity.myweibo.MyFavoritesActivity;
import com.daltalin.activity.myweibo.MyFollowActivity;
import com.daltalin.activity.myweibo.MyFriendsActivity;
import com.daltalin.activity.myweibo.MyWeiboActivity;
import com.daltalin.activity.myweibo.SendWeiboInfoActivity;
import com.daltalin.activity.utils.WeiboBindingValidate;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博模块
 * 
 *
 */
public class MyWeiboMainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Button send = null;
	private GridView gridview = null;

	/**
	 * icon, iconName and myWeibos are parallel arrays: index i gives the drawable, label and
	 * activity of grid cell i, so all three must keep the same length and order.
	 */
	private final int[] icon = new int[] {
			R.drawable.button_blog,
			R.drawable.button_pinglun, 
			R.drawable.home_button1_attention, 
			R.drawable.button_friend, 
			R.drawable.button_fensi,
			R.drawable.button_fav, 
			R.drawable.button_heimingdan };
	private final String[] iconName = new String[] { "我的微博",
			"我的评论箱", "我的关注", "我的好友 ", "我的粉丝", "我的收藏", "我的黑名单" };
	private final Class<?>[] myWeibos = new Class<?>[] {
			MyWeiboActivity.class, MyCommentActivity.class,
			MyFollowActivity.class, MyFriendsActivity.class,
			MyFansActivity.class, MyFavoritesActivity.class,
			MyBlacklistActivity.class };
	private WeiboDataDao weiboDataDao = null;
	private String userId = null;
	private Handler handler = null;
	private List<HashMap<String, Object>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweibomain_activity);
		initUI();
		this.weiboDataDao = new WeiboDataDao(this);
		MyApplication app = (MyApplication) this.getApplicationContext();
		// A null or empty user list in the application makes this line throw; LoginActivity stores
		// the list before opening MainActivity.
		this.userId = app.getUserBean().get(0).getUserId();
		// Created in onCreate on the UI thread, so showToast's runnables run there.
		this.handler = new Handler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt on every onStart, so each return to the screen gets a new list and adapter.
		getData();
		getGridView();
	}

	private void initUI() {
		this.send = (Button) findViewById(R.id.send);
		this.send.setOnClickListener(this);
		this.gridview = (GridView) findViewById(R.id.mymicroblog_gridview);
	}

	private void getGridView() {
		if (this.list != null && this.list.size() > 0) {
			MyWeiboMainActivityAdapter adapter = new MyWeiboMainActivityAdapter(this, this.list);
			gridview.setAdapter(adapter);
			gridview.setNumColumns(3);
			// setVerticalSpacing takes pixels, so the gap is 50 px whatever the screen density.
			gridview.setVerticalSpacing(50);
			gridview.setOnItemClickListener(this);
		}
	}

	private void getData() {
		this.list = new ArrayList<HashMap<String, Object>>();
		// The loop runs over icon.length, so a shorter iconName array would throw here.
		for (int i = 0; i < this.icon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", this.icon[i]);
			map.put("iconName", this.iconName[i]);
			this.list.add(map);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The binding check runs on every tap with a new validator, not once at creation.
		if (new WeiboBindingValidate(this.weiboDataDao).validateWeiboBinding(this.userId)) {
			// position maps straight into myWeibos; tapping cell 2, for example, opens
			// MyFollowActivity.
			SkipActivityTools.toSkip(this, this.myWeibos[position], false);
		}else{
			showToast(getString(R.string.weibobinding_alert1), null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.send)) {
			// Same binding rule as the grid: without a bound account the compose screen does not
			// open.
			if (new WeiboBindingValidate(this.weiboDataDao).validateWeiboBinding(this.userId)) {
				SkipActivityTools.toSkip(this, SendWeiboInfoActivity.class, false);
			} else {
				showToast(getString(R.string.weibobinding_alert1), null);
			}
		}
	}
	
	/**
	 * Posts to the handler so callers on any thread can show the toast.
	 */
	public void showToast(final String content,final String type) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(MyWeiboMainActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog and is consumed; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
