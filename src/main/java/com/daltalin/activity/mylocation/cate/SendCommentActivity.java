/*
 * Collects a rating, a spending amount, three picked scores and a text comment for one hotel, and
 * posts them to the server as one form. onCreate builds the views and attaches the character
 * counter. It then creates the Handler and progress dialog and reads the sender's userId. send
 * checks the input on the UI thread, makes the request on a new thread, and hands the outcome back
 * through showToast, which posts to the Handler. Each picker dialog writes a visible label and a
 * separate score string that send reads later.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.TimeTools;
import com.daltalin.lingjuli.view.MyEditText;

import java.util.HashMap;
import java.util.Map;

/**********************************************************************************
 * 发送美食评论
 **********************************************************************************
 */
public class SendCommentActivity extends Activity implements View.OnClickListener{

	// 返回按钮
	private ImageButton reback = null;
	// 发送按钮
	private Button send = null;
	
	// 口味
	private LinearLayout kouwei = null;
	/**
	 * Shows only the label of the picked kouwei option; the score that is sent is kept in
	 * kouwei_select_val.
	 */
	private TextView kouwei_val = null;
	// 环境
	private LinearLayout huanjing = null;
	private TextView huanjing_val = null;
	// 服务
	private LinearLayout fuwu = null;
	private TextView fuwu_val = null;
	
	// 评论字数
	private TextView comment_num = null;
	// 评论内容
	private MyEditText comment = null;
	
	/**
	 * Taken from the launching intent's "hotelId" extra and sent as HOTELID.
	 */
	private String hotelId = null;
	
	/**
	 * Main-thread Handler; showToast posts through it so the worker thread started in send can
	 * touch the UI.
	 */
	private Handler handler = null;
	
	private ProgressDialogTools progressDialogTools = null;
	
	// 登录后的userId，发评论时，必须要有一个已登录的userId
	private String userId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendcomment_activity);
		
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with a "hotelId" extra.
		hotelId = getIntent().getExtras().getString("hotelId");
		
		// 初始化界面
		this.initUI();
		
		// 校验输入内容
		this.validateEditTextVal();
		
		handler = new Handler();
		
		// 初始化进度条
		progressDialogTools = new ProgressDialogTools(this);
		
		// 初始化变量
		MyApplication app = (MyApplication)this.getApplicationContext();
		// Reads the first entry of the application's user beans, so a user must already be stored
		// there before this screen opens.
		UserBean ub = app.getUserBean().get(0);
		userId = ub.getUserId();
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initUI() {
		
		reback = (ImageButton) this.findViewById(R.id.food_detail_comment_back);
		reback.setOnClickListener(this);
		
		send = (Button) this.findViewById(R.id.food_detail_comment_send);
		send.setOnClickListener(this);
		
		ratingBar=(RatingBar)this.findViewById(R.id.food_detail_sendcommnent_rb1);
		// Starts the bar at half a star; send forwards getRating() unchanged as RAT, so an
		// untouched bar sends "0.5".
		ratingBar.setRating(0.5F);
		
		price = (MyEditText)this.findViewById(R.id.food_detail_comment_price);
		
		kouwei = (LinearLayout)this.findViewById(R.id.kouwei);
		kouwei.setOnClickListener(this);
		kouwei_val = (TextView)this.findViewById(R.id.food_detail_kouweicomment);
		
		huanjing = (LinearLayout)this.findViewById(R.id.huanjing);
		huanjing.setOnClickListener(this);
		huanjing_val = (TextView)this.findViewById(R.id.food_detail_environmentcomment);
		
		fuwu = (LinearLayout)this.findViewById(R.id.fuwu);
		fuwu.setOnClickListener(this);
		fuwu_val = (TextView)this.findViewById(R.id.food_detail_servicecomment);
		
		comment_num = (TextView)this.findViewById(R.id.food_commentnum);
		
		comment = (MyEditText)this.findViewById(R.id.food_detail_comment_writecomment);
	}
	
	/**
	 * Dispatches by comparing the clicked view with the stored fields, so each view registered in
	 * initUI needs a branch here.
	 */
	public void onClick(View v) {

		if(v.equals(reback)) {
			this.finish();
		} else if(v.equals(send)) {
			this.send();
		} else if(v.equals(kouwei)) {
			this.showKouwei();
		} else if(v.equals(huanjing)) {
			this.showHuanjing();
		} else if(v.equals(fuwu)) {
			this.showFuwu();
		}
	}
	
	/**
	 * 校验输入内容
	 */
	public void validateEditTextVal() {
		
		TextWatcher watcher = new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Recomputes the remaining allowance on every edit: with 130 characters typed, val is
			// 10 and the label reads 评价（还可以输入10字）.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int val = 140-comment.length();
				comment_num.setText("评价（还可以输入"+String.valueOf(val)+"字）");
				
				// Warns only at exactly zero remaining; a negative val just shows in the label
				// with no toast.
				if(val==0) {
					showToast(getString(R.string.validatetextlength),null);
				}
			}
		};
		
		comment.addTextChangedListener(watcher);
	}
	
	/**
	 * Parallel arrays: the dialog lists selectName, and the chosen index picks the score from
	 * selectVal, so both must keep the same order and length.
	 */
	private static final String[] selectName = {"非常好(4)","很好(3)","好(2)","一般(1)","差(0)"};
	private static final String[] selectVal = {"4","3","2","1","0"};
	// 点击“口味”响应的事件
	private String kouwei_select_val = "1";
	/**
	 * Until the user picks an option, kouwei_select_val stays at its initial "1", whatever the
	 * label shows. Picking the third row (which = 2) sets the label to 好(2) and the score to "2".
	 */
	private void showKouwei() {
		
		new AlertDialog.Builder(this)
		.setTitle("口味").setAdapter(new SelectAdapter(this,selectName), 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						kouwei_val.setText(selectName[which]);
						kouwei_select_val = selectVal[which];
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			// Cancel only closes the dialog, so the earlier label and score stay as they were.
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
	// 点击“环境”响应的事件
	private String huanjing_select_val = "1";
	/**
	 * Same flow as showKouwei, writing huanjing_val and huanjing_select_val, which also starts at
	 * "1".
	 */
	private void showHuanjing() {
		
		new AlertDialog.Builder(this)
		.setTitle("环境").setAdapter(new SelectAdapter(this,selectName), 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						huanjing_val.setText(selectName[which]);
						huanjing_select_val = selectVal[which];
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}

	// 点击“服务”响应的事件
	private String fuwu_select_val = "1";
	/**
	 * Same flow as showKouwei for the service score; fuwu_select_val starts at "1".
	 */
	public void showFuwu() {
		
		new AlertDialog.Builder(this)
		.setTitle("服务").setAdapter(new SelectAdapter(this,selectName), 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						fuwu_val.setText(selectName[which]);
						fuwu_select_val = selectVal[which];
					}
				})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
	// 人均消费
	private MyEditText price = null;
	
	// 评分
	private RatingBar ratingBar = null;

	/**
	 * 发送评论
	 */
	public void send() {	
		
		// 1、人均消费
		if(price.getText().length()==0) {
			this.showToast("请输入人均消费！", null);
			return;
		}
		
		// Only the character count is checked here: "12345" passes and "123456" is rejected.
		if(price.getText().length()>5) {
			this.showToast("人均消费只能输入5位数字以内！", null);
			return;
		}
		
		// 2、评论内容
		if(comment.getText().length()==0) {
			this.showToast("请输入评价内容！", null);
			return;
		}
		
		// 访问服务器
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_sendweibo);
		
		// The request runs off the UI thread. The progress dialog opened above stays up until this
		// thread closes it, on success and on failure alike.
		new Thread() {
			
			public void run() {
				
				// 评论参数
				Map<String,String> datas = new HashMap<String, String>();
				datas.put("HOTELID", hotelId);		
				datas.put("COMMENTCONTENT", comment.getText().toString());
				datas.put("COMMENTTIME", TimeTools.getDates());
				datas.put("RAT", String.valueOf(ratingBar.getRating()));
				datas.put("USERID", userId);
				datas.put("CONSUME", price.getText().toString());
				datas.put("TASTE", kouwei_select_val);
				datas.put("SETTING", huanjing_select_val);
				datas.put("SERVICE", fuwu_select_val);
				
				// Only the boolean outcome is used; no reply body is read.
				boolean result = HttpTools.sendMsgToServer("http://www.nearby-service.example/GetClientHotelComment", datas);
				
				String resultmsg = null;
				String type = null;
				// type goes to showToast, which finishes the activity only when it equals the
				// R.string.type_1 text; on failure "0" is passed.
				if(result==true) {
					resultmsg = "发布评价成功！";
					type = "1";
				} else {
					resultmsg = "发布评价失败！";
					type = "0";
				}
				
				// 关闭进度条
				progressDialogTools.closeProgressDialog();
				showToast(resultmsg,type);
			}
		}.start();
	}
	
	/**
	 * Can be called from the worker thread because the toast and any finish run inside a Runnable
	 * posted to the main-thread Handler. A null type only shows the toast.
	 */
	private void showToast(final String content,final String type) {
		
		handler.post(new Runnable() {
			
			public void run() {
				
				Toast toast = Toast.makeText(SendCommentActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				
				if(type!=null && type.equals(getString(R.string.type_1))) {
					SendCommentActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * 按返回键关闭页面，其他按键交给系统处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Back is consumed here after finish so the system does not handle it a second time; other
		// keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
}
