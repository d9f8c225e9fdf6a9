/*
 * Forwards a square post to the server, with the user's text and an option to add it as a comment
 * too. onCreate reads weiboId and weiboUserId from the intent, then attaches a watcher that shows
 * 140 minus the text length on the counter button. Tapping that button clears the text. send
 * builds the request map from the ids, the URL-encoded text and the isComment flag, then calls
 * HttpTools.sendMsgToServer. It reports the result through showToast, which posts to the UI thread
 * and closes the screen only on success.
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
 * 
 * 用户发布转发微博信息Activity
 * 
 */
public class SendForwardWeiboInfoActivity extends Activity implements
		android.view.View.OnClickListener {

	/** 留言Activity返回按钮 */
	private ImageButton reback = null;

	/** 发布按钮 */
	private Button send = null;

	/** 全文信息输入框 */
	private EditText info = null;

	/** 剩余字数 */
	private Button delete = null;

	/** 是否加入评论 */
	private CheckBox isComment = null;

	/** 微博ID */
	private String weiboId = null;

	/** 用户ID */
	private String weiboUserId = null;

	/** UI事件传递机制 */
	private Handler handler = null;

	/** 进度条 */
	private ProgressDialogTools progressDialogTools = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendforwardweiboinfo_activity);
		// 初始化UI
		initUI();

		// The launching intent must carry extras with weiboId and weiboUserId, since getExtras()
		// is dereferenced directly.
		weiboId = this.getIntent().getExtras().getString("weiboId");
		weiboUserId = this.getIntent().getExtras().getString("weiboUserId");

		validateEditTextVal();
		// UI事件传递机制
		handler = new Handler();

		progressDialogTools = new ProgressDialogTools(this);

	}

	/**
	 * 初始化UI
	 */
	public void initUI() {
		reback = (ImageButton) findViewById(R.id.weibo_transmit_back);
		reback.setOnClickListener(this);

		send = (Button) findViewById(R.id.index_send_comment_send);
		send.setOnClickListener(this);

		send = (Button) findViewById(R.id.index_send_comment_send);

		info = (EditText) findViewById(R.id.weibo_information);

		delete = (Button) findViewById(R.id.index_send_comment_delete);
		delete.setOnClickListener(this);

		isComment = (CheckBox) findViewById(R.id.isComment);
	}

	/**
	 * 监听输入字数是否到达阀值
	 */
	private void validateEditTextVal() {
		TextWatcher watcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With 30 characters the counter reads 110; the warning toast appears only when
				// the length is exactly 140.
				Integer size = 140 - info.length();// 字数由140字递减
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
	public void onClick(View v) {
		if (v.equals(reback)) {
			finish();
		} else if (v.equals(send)) {
			send();
		} else if (v.equals(delete)) {
			// Clearing the text fires the watcher, which resets the counter to 140.
			info.setText("");
		}

	}

	/**
	 * 将转发信息发送到服务器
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
		if (isComment.isChecked()) {
			param.put("isComment", getString(R.string.type_1));
		} else {
			param.put("isComment",  getString(R.string.type_0));
		}
		param.put("weiboUserId", weiboUserId);

		String msg = null;
		String type = null;
		// The request is made directly from the click handler, so the dialog stays open until it
		// returns.
		if (HttpTools.sendMsgToServer("http://www.app-server.example/SendSquareForward", param)) {
			msg = getString(R.string.send_suc);
			type =  getString(R.string.type_1);
		} else {
			msg = getString(R.string.send_fail);
			type =  getString(R.string.type_0);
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
		// handler was created on the UI thread in onCreate, so the toast and finish run there; a
		// null type only shows the toast.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(SendForwardWeiboInfoActivity.this,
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
