/*
 * Sends a comment on a square post, or a reply to one comment when a cid extra is present, to the
 * server. onCreate reads weiboId, weiboUserId and cid from the intent, then attaches a watcher
 * that shows 140 minus the text length on the counter button. Tapping that button clears the text.
 * send builds the request map from the ids, the URL-encoded text and the isForward flag, then
 * calls HttpTools.sendMsgToServer. It reports the outcome through showToast, which posts to the UI
 * thread and finishes the screen only on success.
 */
package com.daltalin.activity.weibosquare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 发送广场微博评论
 * 
 * 
 */
public class SendCommentInfoActivity extends Activity implements
		android.view.View.OnClickListener {
	/** 留言Activity返回按钮 */
	private ImageButton reback = null;

	/** 发布按钮 */
	private Button send = null;

	/** 全文信息输入框 */
	private EditText info = null;

	/** 剩余字数 */
	private Button delete = null;

	/** 是否同时转发 */
	private CheckBox isForward = null;

	/** 微博ID */
	private String weiboId = null;

	/** 用户ID */
	private String weiboUserId = null;
	
	/** 评论ID */
	private String cid = null;

	/** UI事件传递机制 */
	private Handler handler = null;

	/** 进度条 */
	private ProgressDialogTools progressDialogTools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendcommentinfo_activity);
		//初始化UI
		initUI();
		
		weiboId=this.getIntent().getExtras().getString("weiboId");
		weiboUserId=this.getIntent().getExtras().getString("weiboUserId");
		// cid is null when the screen is opened from the comment list's send button rather than
		// from a reply.
		cid=this.getIntent().getExtras().getString("cid");
		//监听输入字数是否到达阀值
		validateEditTextVal();
		
		//UI事件传递机制
		handler = new Handler();
		
		//进度条
		progressDialogTools = new ProgressDialogTools(this);
	}
	
	/**
	 * 初始化UI
	 */
	private void initUI(){
		reback = (ImageButton) findViewById(R.id.index_send_comment_back);
		reback.setOnClickListener(this);

		send = (Button) findViewById(R.id.index_send_comment_send);
		send.setOnClickListener(this);

		info = (EditText) findViewById(R.id.weibo_information);

		delete = (Button) findViewById(R.id.index_send_comment_delete);
		delete.setOnClickListener(this);
		
		isForward=(CheckBox) findViewById(R.id.isComment);
	}
	
	/**
	 * 监听输入字数是否到达阀值
	 */
	private void validateEditTextVal(){
		TextWatcher watcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With 25 characters entered the button reads 115; the warning toast fires only
				// when the length is exactly 140.
				Integer size = 140 - info.length();//字数由140字递减
				delete.setText(size.toString());
				if (size == 0) {
					showToast(getString(R.string.validatetextlength), null);
				}
			}
		};
		info.addTextChangedListener(watcher);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {
			finish();
		} else if (v.equals(send)) {
			//发送评论信息到服务器
			send();
		} else if (v.equals(delete)) {
			// Clearing the text fires the watcher, which resets the counter to 140.
			info.setText("");
		}
		
	}

	
	/**
	 * 将用户评论发送到服务器
	 */
	private void send() {
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,
				R.string.progressdialog_msg_sendweibo);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("weiboId", weiboId);
		// The text is URL-encoded before it goes into the request map.
		param.put("content", URLEncoder.encode(info.getText().toString()));
		// The checkbox is sent as the type_1 or type_0 string, the same values showToast uses for
		// success and failure.
		if (isForward.isChecked()) {
			param.put("isForward", getString(R.string.type_1));
		} else {
			param.put("isForward", getString(R.string.type_0));
		}
		param.put("weiboUserId", weiboUserId);
		param.put("cid", cid);

		String msg = null;
		String type = null;
		// The request is made directly from the click handler, so the dialog stays open until it
		// returns.
		if (HttpTools.sendMsgToServer("http://www.app-server.example/SendSquareComment", param)) {
			msg = getString(R.string.send_suc);
			type = getString(R.string.type_1);
		} else {
			msg = getString(R.string.send_fail);
			type = getString(R.string.type_0);
		}

		progressDialogTools.closeProgressDialog();// 关闭滚动条
		showToast(msg, type);
	}

	/**
	 * 显示提示框
	 * 
	 * @param content
	 *            显示信息
	 * @param type
	 *            区别标记
	 */
	private void showToast(final String content, final String type) {
		// A null type, as passed by the length watcher, only shows the toast.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(SendCommentInfoActivity.this,
						content, Toast.LENGTH_SHORT);
				toast.show();
				// 1发送成功，关闭页面
				if (type != null && type.equals(getString(R.string.type_1))) {
					// Finishing on success returns the user to the previous screen.
					finish();
				}
			}
		});
	}

}
