/*
 * Shows the logged-in user's bound microblog accounts in a list, and lets the user add accounts,
 * pull fresh figures from the server, or enter a selection mode and delete the marked accounts.
 * getListData reads accounts from WeiboDataDao into the list field of row maps, and getListView
 * wraps that list in a new adapter, so the two must run in that order. Two broadcast receivers are
 * registered in onStart and removed in onStop; they reload the list when other screens report
 * sync, delete or binding changes. Worker threads hand their toasts and list reloads back to the
 * main thread through the handler created in onCreate.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.myweibo.MyDocumentActivity;
import com.daltalin.activity.weibobinding.WeiboBindingListActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//微博管理类
public class WeiboBindingMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button add = null;
	private Button update = null;
	private Button edit = null;
	private ListView listView = null;
	private WeiboDataDao weiboDataDao = null;
	private Handler handler = null;
	private String userId = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Last accounts read from the database; edit() checks it to decide whether any account exists,
	 * and the update button reloads it before deciding.
	 */
	private List<WeiboDataBean> weiboDataBeans = null;
	/**
	 * One map per account, in the same order as weiboDataBeans, so a list position is also the
	 * adapter row position that onItemClick receives.
	 */
	private List<HashMap<String, Object>> list = null;
	private SynstatusReceiver synstatusReceiver = null;
	private BindingReceiver bindingReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibobindingmain_activity);
		initUI();
		MyApplication app = (MyApplication) getApplicationContext();
		// Takes the first entry of the application's user list, so a user bean must already be
		// present when this screen opens.
		this.userId = app.getUserBean().get(0).getUserId();
		this.weiboDataDao = new WeiboDataDao(this);
		// The Handler is created on the main thread, so runnables that showToast posts from worker
		// threads run there.
		this.handler = new Handler();
		this.progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Rebuilds the list on every start so changes made in screens opened from here show on
		// return; type_0 is the status refresh() uses, and type_1 the status edit mode uses.
		this.getListData();
		this.getListView(getString(R.string.type_0));
		// 启动广播接收器
		this.synstatusReceiver = new SynstatusReceiver();
		IntentFilter filter_syn = new IntentFilter();
		filter_syn.addAction("com.daltalin.activity.WeiboBindingMainActivityAdapter");
		// Receivers are paired with the unregister calls in onStop; each start creates a new
		// SynstatusReceiver, so its alert counter starts again at 0.
		this.registerReceiver(this.synstatusReceiver, filter_syn);

		this.bindingReceiver = new BindingReceiver();
		IntentFilter filter_binding = new IntentFilter();
		filter_binding.addAction("com.daltalin.activity.weibobinding.WeiboBindingAddActivity");
		this.registerReceiver(this.bindingReceiver, filter_binding);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (this.synstatusReceiver != null)
		{
			this.unregisterReceiver(this.synstatusReceiver);
		}
		if (this.bindingReceiver != null)
		{
			this.unregisterReceiver(this.bindingReceiver);
		}
		// Calls updateDelStatusByAll with type_0 and restores the Edit label, so the next visit
		// starts outside selection mode.
		this.weiboDataDao.updateDelStatusByAll(getString(R.string.type_0));
		this.edit.setText(getString(R.string.button_val_edit));
	}

	private void initUI()
	{
		this.add = (Button) this.findViewById(R.id.weibobindingmainactivity_add);
		this.add.setOnClickListener(this);

		this.edit = (Button) this.findViewById(R.id.weibobindingmainactivity_edit);
		this.edit.setOnClickListener(this);

		this.listView = (ListView) this.findViewById(R.id.weibobindingmainactivity_listview);

		this.update = (Button) this.findViewById(R.id.weibobindingmainactivity_update);
		this.update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(add))
		{
			this.add();
		}
		else if (v.equals(edit))
		{
			this.edit();
		}
		else if (v.equals(update))
		{
			// Reloads accounts before deciding, so with no bound account a toast is shown and no
			// server update starts.
			this.weiboDataBeans = this.weiboDataDao.getWeiboData(this.userId);
			if (this.weiboDataBeans != null && this.weiboDataBeans.size() > 0)
			{
				this.update();
			}
			else
			{
				this.showToast(getString(R.string.weibobinding_alert1), null);
			}
		}
	}

	private void add()
	{
		SkipActivityTools.toSkip(this, WeiboBindingListActivity.class, false);
	}

	private void edit()
	{
		// With no accounts the button only refreshes, which also shows the no-account toast from
		// getListData.
		if (this.weiboDataBeans != null && this.weiboDataBeans.size() > 0)
		{
			// The button label doubles as the mode flag: Edit rebuilds the rows in type_1 status,
			// and Save applies the deletion and returns to type_0.
			if (this.edit.getText().equals(getString(R.string.button_val_edit)))
			{
				this.editWeiboRefresh();
				this.edit.setText(getString(R.string.button_val_save));
			}
			else
			{
				// 显示提示框，做确认操作
				StringBuffer weiboIds = this.weiboDataDao.getWeiboUserIDs();
				if (weiboIds != null)
				{
					// The dialog does not block: deleteWeiboData and refresh run at once, and the
					// dialog's answer only decides whether clearWeiboData runs later for the same
					// ids.
					this.cleanCacheShow(weiboIds);
					this.weiboDataDao.deleteWeiboData();
				}
				this.refresh();
				this.edit.setText(getString(R.string.button_val_edit));
			}
		}
		else
		{
			this.refresh();
		}
	}

	// 清除文档缓存
	private void cleanCacheShow(final StringBuffer weiboIds)
	{
		// 显示提示框，做确认操作
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否需要不在显示已删除微博账号下的信息？");
		// Only the positive button calls clearWeiboData; the negative one just closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				clearWeiboData(weiboIds);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.show();
	}

	private void clearWeiboData(final StringBuffer weiboIds)
	{
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title,
				R.string.progressdialog_msg_clear);
		new Thread()
		{
			public void run()
			{
				// 获取微博IDS
				String[] weiboUserIds = weiboIds.toString().split("#");
				// 从本地数据库中删除文档
				for (int i = 0; i < weiboUserIds.length; i++)
				{
					weiboDataDao.delAllWeiboData(weiboUserIds[i]);
				}
				// The progress dialog is closed from this worker thread; the toast is posted
				// through the handler, and its null type means no list reload follows.
				progressDialogTools.closeProgressDialog();
				showToast("删除成功！", null);
			}
		}.start();
	}

	/**
	 * Used by edit mode and by SynstatusReceiver after a delete broadcast, so the rows stay in
	 * type_1 status while accounts are being marked.
	 */
	private void editWeiboRefresh()
	{
		this.getListData();
		this.getListView(getString(R.string.type_1));
	}

	private void refresh()
	{
		this.getListData();
		this.getListView(getString(R.string.type_0));
	}

	private void update()
	{
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title,
				R.string.progressdialog_msg_weibobinding);
		new Thread()
		{
			public void run()
			{
				// Gives this new worker thread a Looper, which Android needs for any Handler
				// created on it; a thread can call prepare only once.
				Looper.prepare();
				HashMap<String, String> params = new HashMap<String, String>();
				// 获取微博数据
				params.put("weiboIds", weiboDataDao.getWeiboUserIDs(userId).toString());
				List<WeiboDataBean> weiboDataBeans = null;
				String msg = null;
				String type = null;
				try
				{
					// Any exception, including a network or parse failure, goes to the catch and
					// is reported as update_fail with type_0.
					weiboDataBeans = XmlFactory.getWeiboData(HttpTools.getMsgByServer(
							"http://www.server.example/UpdateWeiboData", params), getString(R.string.type_0));
					if (weiboDataBeans != null && weiboDataBeans.size() > 0)
					{
						for (int i = 0; i < weiboDataBeans.size(); i++)
						{
							// Column values in the order updateWeiboData takes them; the row to
							// change is picked by the account's weibo user id.
							String[] val =
							{ weiboDataBeans.get(i).getUser_id(), weiboDataBeans.get(i).getWeibo_classid(),
									weiboDataBeans.get(i).getWeibo_classname(), weiboDataBeans.get(i).getWeibo_userid(),
									weiboDataBeans.get(i).getWeibo_follow(), weiboDataBeans.get(i).getWeibo_fans(),
									weiboDataBeans.get(i).getWeibo_profile(), weiboDataBeans.get(i).getWeibo_screenname(),
									weiboDataBeans.get(i).getUser_headimgurl(),
									weiboDataBeans.get(i).getUser_description(),
									weiboDataBeans.get(i).getUser_isverified(), weiboDataBeans.get(i).getUser_location() };

							weiboDataDao.updateWeiboData(val, weiboDataBeans.get(i).getWeibo_userid());
						}
						msg = getString(R.string.update_suc);
						// type_1 makes showToast reload the list after the toast; the failure
						// paths use type_0 so the list is left as it is.
						type = getString(R.string.type_1);
					}
					else
					{
						msg = getString(R.string.update_fail);
						type = getString(R.string.type_0);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					msg = getString(R.string.update_fail);
					type = getString(R.string.type_0);
				}

				progressDialogTools.closeProgressDialog();
				showToast(msg, type);
			}
		}.start();

	}

	/**
	 * Builds a new adapter on each call around the current list and the given status, and sets
	 * this activity as the item click listener.
	 */
	private void getListView(String status)
	{
		if (this.list != null && this.list.size() >= 0)
		{
			// 创建适配器
			WeiboBindingMainActivityAdapter bindingSetAdapter = new WeiboBindingMainActivityAdapter(this, this.list,
					status, this.listView);
			this.listView.setAdapter(bindingSetAdapter);
			this.listView.setDivider(null);// 去掉分隔线
			this.listView.setOnItemClickListener(this);
			bindingSetAdapter.notifyDataSetChanged();
		}
	}

	private void getListData()
	{
		// A new DAO is created on each load and replaces the one built in onCreate.
		this.weiboDataDao = new WeiboDataDao(this);
		this.weiboDataBeans = this.weiboDataDao.getWeiboData(userId);
		this.list = new ArrayList<HashMap<String, Object>>();
		if (this.weiboDataBeans != null && this.weiboDataBeans.size() > 0)
		{
			for (int i = 0; i < weiboDataBeans.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", this.weiboDataBeans.get(i).getId());
				map.put("weibouserid", this.weiboDataBeans.get(i).getWeibo_userid());
				map.put("headimgurl", this.weiboDataBeans.get(i).getUser_headimgurl());
				map.put("weiboid", this.weiboDataBeans.get(i).getWeibo_classid());
				map.put("screenname", this.weiboDataBeans.get(i).getWeibo_screenname());
				map.put("fans", this.weiboDataBeans.get(i).getWeibo_fans());
				map.put("profile", this.weiboDataBeans.get(i).getWeibo_profile());// 博客
				map.put("follow", this.weiboDataBeans.get(i).getWeibo_follow());// 关注
				map.put("synstatus", this.weiboDataBeans.get(i).getUser_synstatus());
				map.put("delstatus", this.weiboDataBeans.get(i).getDelstatus());
				map.put("isverified", this.weiboDataBeans.get(i).getUser_isverified());
				this.list.add(map);
			}
		}
		else
		{
			// With no accounts the list is left empty and a toast reports it; getListView still
			// attaches an adapter over the empty list.
			this.showToast(getString(R.string.weibobinding_alert1), null);
		}
	}

	/**
	 * Can be called from worker threads because the toast is posted to the main-thread handler; a
	 * type equal to type_1 also reloads the list after the toast.
	 */
	public void showToast(final String content, final String type)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast toast = Toast.makeText(WeiboBindingMainActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if (type != null && type.equals(getString(R.string.type_1)))
				{
					refresh();
				}
			}
		});
	}

	// List点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Passes the row's database id, stored under 'id', to MyDocumentActivity.
		String dataId = this.list.get(position).get("id").toString();
		SkipActivityTools.toSkip(WeiboBindingMainActivity.this, MyDocumentActivity.class, false, "id", dataId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed and opens the exit dialog instead of closing this screen; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 退出对话框
			ExitDialogTools exitDialogTools = new ExitDialogTools(WeiboBindingMainActivity.this);
			exitDialogTools.getExitDialog().show();
		}
		// 返回键不再传递，其他按键（如音量键）交给系统处理
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// *******内部类********
	// 自定义一个广播接收器
	public class SynstatusReceiver extends BroadcastReceiver
	{
		/**
		 * Counts delete broadcasts whose delval is type_1; only the first one shows the alert2
		 * toast during this receiver's life.
		 */
		int alertIndex = 0;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A 'syn' status reloads the rows in type_0 status, and a 'del' status reloads them in
			// type_1 status so changed delete flags show.
			String status = intent.getStringExtra("status");
			if (status.equals("syn"))
			{
				refresh();
			}
			else if (status.equals("del"))
			{
				String delval = intent.getStringExtra("delval");
				if (delval.equals(getString(R.string.type_1)))
				{
					if (this.alertIndex == 0)
					{
						showToast(getString(R.string.weibobinding_alert2), null);
					}
					this.alertIndex++;
				}
				editWeiboRefresh();
			}
		}
	}

	// 自定义一个广播接收器
	public class BindingReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String status = intent.getStringExtra("status");
			// Reloads only when the binding screen reports status type_1; other values are
			// ignored.
			if (status.equals(getString(R.string.type_1)))
			{
				refresh();
			}
		}
	}
}
