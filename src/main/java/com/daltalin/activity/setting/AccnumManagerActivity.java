/*
 * Lists every stored account and lets the user register a new one, log out, or delete an offline
 * account. getData turns UserDao.getAllUserInfo into maps, and AccnumManagerActivityAdapter binds
 * them as rows. Each row's delete button runs DeleteClickListener, which broadcasts the outcome
 * back to DeleteUserReceiver. The receiver is registered only between onStart and onStop, so a
 * result broadcast while the screen is stopped is not received.
 */
package com.daltalin.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.LoginActivity;
import com.daltalin.activity.R;
import com.daltalin.activity.RegisterActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 账号管理
 * </p>
 */
public class AccnumManagerActivity extends Activity implements View.OnClickListener{

	private ImageButton back = null;			//返回
	private ListView listView = null;			//列表
	private LinearLayout register = null;		//注册
	private LinearLayout logout = null;			//注销	
	private UserDao userDao = null;				//用户信息表操作
	/**
	 * Created in onCreate on the main thread, so runnables posted by showToast run on the UI
	 * thread.
	 */
	private Handler handler = null;
	/**
	 * Recreated on every onStart; it listens for the action string that DeleteClickListener
	 * broadcasts.
	 */
	private DeleteUserReceiver deleteUserReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.accnummanager_activity);
		
		//初始化UI
		initUI();
		
		//用户信息数据库
		userDao = new UserDao(this);
		
		//初始化handler
		handler = new Handler();
		
		//加载适配器
		getList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		//注册广播
		deleteUserReceiver = new DeleteUserReceiver();
		// The action must match the string DeleteClickListener puts in its Intent exactly, or
		// delete results never arrive here.
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.daltalin.activity.setting.AccnumManagerActivityAdapter");
	    registerReceiver(deleteUserReceiver, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
				
		// 注销广播
		if (deleteUserReceiver != null) {
			// Paired with the registration in onStart; the field is kept, and the next onStart
			// replaces it with a fresh receiver.
			unregisterReceiver(deleteUserReceiver);
	    } 
	}
	
	/**
	 * <p>
	 * 事件监听
	 * </p>
	 */
	@Override
	public void onClick(View v) {
		// Logging out stores "0" as login status, which the adapter later draws as a gray point
		// with a delete button. It then closes the settings main screen before opening login.
		if(v.equals(back)){
			//返回
			this.finish();
		}else if(v.equals(register)){
			//注册
			SkipActivityTools.toSkip(this, RegisterActivity.class, true);
		}else if(v.equals(logout)){
			// 更新到离线状态
			userDao.updateLoginStatus("0");
			
			//关闭设置主界面
			MyApplication application = (MyApplication) getApplicationContext();
			// This assumes the application still holds a live settings main activity; a null
			// value would fail here.
			application.getSettingMainActivity().finish();

			//跳转到登录界面
			SkipActivityTools.toSkip(this, LoginActivity.class, true);
		}
	}
	
	
	/**
	 * <p>
	 * 初始化UI
	 * </p>
	 */
	private void initUI(){
		// The back button is found under the index_refresh id in this layout.
		back = (ImageButton)findViewById(R.id.index_refresh);
		back.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.accnum_list);
		register = (LinearLayout)findViewById(R.id.acc_register);
		register.setOnClickListener(this);
		logout = (LinearLayout)findViewById(R.id.acc_remove);
		logout.setOnClickListener(this);
	}
	
	/**
	 * <p>
	 * 加载适配器
	 * </p>
	 */
	private void getList(){
		// Each call builds a new adapter, so a reload after a delete replaces the whole list.
		AccnumManagerActivityAdapter accnumManagerActivityAdapter = new AccnumManagerActivityAdapter(this,getData());
		listView.setAdapter(accnumManagerActivityAdapter);
		accnumManagerActivityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * <p>
	 * 获取数据源
	 * </p>
	 * @return list
	 */
	private List<HashMap<String, Object>> getData(){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		List<UserBean> userBean = userDao.getAllUserInfo();
		// A null or empty result gives an empty list, which shows as no rows.
		if(userBean!=null&&userBean.size()>0){
			for(int i=0;i<userBean.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("showStatus", userBean.get(i).getLoginStatus());
				map.put("nickName", userBean.get(i).getNickName());
				map.put("userId", userBean.get(i).getUserId());
				list.add(map);
			}
			return list;
		}else{
			return list;
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		// Only BACK is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * <p>
	 * 显示Toast
	 * </p>
	 * @param content
	 * @param type
	 */
	public void showToast(final String content,final String type){
		// Posting lets the receiver call this from any thread, while the toast and the getList
		// rebuild still run on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(AccnumManagerActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if(type!=null&&type.equals(getString(R.string.type_1))){
					getList();
				}
			}
		});
	}
	
	/**
	 * <p>
	 * 删除账号后广播
	 * </p>
	 */
	public class DeleteUserReceiver extends BroadcastReceiver{
		public void onReceive(Context context, Intent intent) {
			String deleteResult = intent.getStringExtra("deleteResult");
			System.out.println("deleteResult:---->>>"+deleteResult);
			// The broadcast carries "0" for failure and "1" for success; any other value is
			// treated as success.
			if(deleteResult.equals("0")){
				showToast("删除失败！", "0");
			}else{
				showToast("删除成功！", "1");
			}
		}
	}
}
