/*
 * Composes a comment on one say2 post; the post id comes from the intent extras and the user id
 * from the application. A text watcher shows how many of 140 characters remain on the clear
 * button. Send posts the comment on a worker thread, optionally to the user's bound weibo accounts
 * too. On success, handler message 1 broadcasts status "1" on the action that Say2InfoActivity
 * listens for and then closes this screen; a toast reports the result either way.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.HashMap;
import java.util.Map;

public class SendSay2CommentInfoActivity extends Activity implements View.OnClickListener {

	private ImageButton reback = null;
	private Button send = null;
	private EditText content = null;
	private Button delete = null;
	private CheckBox isSendWeibo = null;

	private String say2Id = null;
	private String userId = null;
	private WeiboDataDao weiboDataDao = null;

	private Handler handler = null;
	
	private ProgressDialogTools progressDialogTools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sendsay2commentinfo_activity);
		
		initUI();
		editContent();
		
		say2Id = getIntent().getExtras().getString("say2Id");
		MyApplication app = (MyApplication) getApplicationContext();
		userId = app.getUserBean().get(0).getUserId();
		weiboDataDao = new WeiboDataDao(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					System.out.println("----------------------------->>>>" + msg);
					// Action and "status" extra must match the receiver filter and check in
					// Say2InfoActivity, which then refreshes that post's counts.
					Intent intent = new Intent("com.daltalin.activity.say2.SendSay2CommentInfoActivity");
					intent.putExtra("status", "1");
					sendBroadcast(intent);

					finish();
				}
			}
		};
		progressDialogTools = new ProgressDialogTools(this);
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		reback = (ImageButton) findViewById(R.id.index_send_comment_back);
		reback.setOnClickListener(this);
		send = (Button) findViewById(R.id.index_send_comment_send);
		send.setOnClickListener(this);
		content = (EditText) findViewById(R.id.weibo_information);
		delete = (Button) findViewById(R.id.index_send_comment_delete);
		delete.setOnClickListener(this);
		isSendWeibo = (CheckBox) findViewById(R.id.isSendWeibo);
	}

	/**
	 * 监听输入框文字输入
	 */
	public void editContent() {
		TextWatcher add_watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// 剩余可输入字数，上限140
				Integer size = 140 - content.length();
				delete.setText(size.toString());
				if( size == 0 )
					Toast.makeText(SendSay2CommentInfoActivity.this, "输入的信息内容过多！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		content.addTextChangedListener(add_watcher);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {
			finish();
		} else if (v.equals(send)) {
			send();
		} else if (v.equals(delete)) {
			// Clearing the text fires the watcher, so the counter on this same button resets to
			// 140.
			content.setText("");
		}
	}

	private void send() {
		if (content.length() == 0)
			Toast.makeText(SendSay2CommentInfoActivity.this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		else {
			progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_sendsay2);

			new Thread() {
				@Override
				public void run() {
					// Gives this worker thread a Looper. It never loops, so toasts go through the
					// handler.
					Looper.prepare();// 创建消息队列
					String content = null;
					Map<String, String> params = new HashMap<String, String>();

					// When the checkbox is ticked the request uses type "1" plus the bound weibo
					// ids. With no bound accounts, the thread toasts, closes the dialog and
					// returns without sending.
					if (isSendWeibo.isChecked()) {
						params.put("type", "1");
						StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);
						if (weiboUserIDs == null) {
							showToast("没有任何微博绑定信息 不能同时发送微博！", null);
							progressDialogTools.closeProgressDialog();
							return;
						} else
							params.put("weiboUserIds", weiboUserIDs.toString());
					} else
						params.put("type", "0");

					params.put("say2Id", say2Id);
					// Qualified with the activity, because the local String named content shadows
					// the EditText field.
					params.put("content", SendSay2CommentInfoActivity.this.content.getText().toString());
					params.put("userId", userId);

					String type = null;
					boolean res = HttpTools.sendMsgToServer("http://www.say2server.example/SendSay2Comment", params);
					if (res == true) {
						content = "发送成功！";
						type = "1";

						Message msg = new Message();
						msg.what = 1;
						// Called directly rather than sent through the queue, so the broadcast and
						// finish happen before the dialog closes and the toast is posted.
						handler.handleMessage(msg);
					} else {
						content = "发送失败！";
						type = "0";
					}

					progressDialogTools.closeProgressDialog();
					
					showToast(content, type);
				}
			}.start();
		}
	}
	
	public void showToast(final String content, final String type){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(SendSay2CommentInfoActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				
				if( type != null && type.equals("1") );
				
			}
		});
	}
	
	// 重写回退方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
