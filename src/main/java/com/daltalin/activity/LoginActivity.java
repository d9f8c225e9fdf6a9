/*
 * Handles sign-in, and skips the form when getUserInfo("1") already returns a user ("1" is the
 * status login() writes with updateLoginStatus). Otherwise the login button validates the email
 * and password, and a worker thread checks the local user table first, then falls back to the
 * server and stores a successful server result locally. The result reaches the UI thread through
 * the handler, which stores the user list in the application object, makes sure a news-remind
 * record exists, starts the notification service and opens MainActivity. The forgot-password
 * button sends only the login name to the server.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.NewsRemindDao;
import com.daltalin.lingjuli.db.dao.UserDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.service.ServiceImpl;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.StrTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户登录模块
 * 
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText loginName = null;
	private EditText loginPswd = null;
	private Button login = null;
	private Button register = null;
	private Button forgetPswd = null;
	private UserDao userDao = null;
	private List<UserBean> userBeans = null;
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;
	private NewsRemindDao newRemindDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initUI();
		this.userDao = new UserDao(this);
		newRemindDao = new NewsRemindDao(this);
		this.userBeans = this.userDao.getUserInfo("1");
		if(this.userBeans!=null&&this.userBeans.size()>0){
			// This runs before the handler and progress dialog are assigned, so nothing on this
			// path may call showToast or use the dialog.
			setApplicationDataAndGotoMainActivity(userBeans);
		}
		// Message what 1 carries the List<UserBean> from login()'s worker thread, so the
		// application update and the activity switch run on the thread that created this handler.
		this.handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					List<UserBean> userBeans = (List<UserBean>) msg.obj;
					setApplicationDataAndGotoMainActivity(userBeans);
				}
			}
		};

		this.progressDialogTools = new ProgressDialogTools(this);
	}
	
	/**
	 * Shared by auto-login and successful login. When the remind count is the string "0", a remind
	 * record is added first and the notification service starts only if that insert succeeds; with
	 * any other count the service starts directly.
	 */
	private void setApplicationDataAndGotoMainActivity(List<UserBean> userBeans){
		MyApplication app = (MyApplication) this.getApplicationContext();
		app.setUserBean(userBeans);
		ServiceImpl serviceImpl = new ServiceImpl();
		if(newRemindDao.getNewsRemindInfoCount().equals("0")){
			boolean addResult = newRemindDao.addNewsRemindInfo();
			if(addResult){
				serviceImpl.getNotificationService(this);
			}
		}else{
			serviceImpl.getNotificationService(this);
		}
		SkipActivityTools.toSkip(this, MainActivity.class, true);
	}

	private void initUI() {
		this.loginName = (EditText) findViewById(R.id.loginactivity_loginname);
		this.loginPswd = (EditText) findViewById(R.id.loginactivity_loginpswd);
		this.login = (Button) findViewById(R.id.loginactivity_login);
		this.login.setOnClickListener(this);
		this.register = (Button) findViewById(R.id.loginactivity_register);
		this.register.setOnClickListener(this);
		this.forgetPswd = (Button) findViewById(R.id.loginactivity_forgetpswd);
		this.forgetPswd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(this.login)) {
			// && short-circuits, so an invalid name stops before the password is checked and only
			// one message is shown.
			if (validateLoginName() && validateLoginPswd()) {
				login();
			}
		} else if (v.equals(this.register)) {
			SkipActivityTools.toSkip(this, RegisterActivity.class, true);
		} else if (v.equals(this.forgetPswd)) {
			// Forgot-password needs only a valid login name; the password field is ignored.
			if (validateLoginName()) {
				forgetPswd();
			}
		}
	}

	/**
	 * Runs the lookup on a background thread so database and network calls stay off the UI thread;
	 * the outcome is left in the userBeans field, which the final size check reads.
	 */
	private void login() {
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_login);
		new Thread() {
			@Override
			public void run() {
				// Each click starts a new Thread, so prepare is called once per thread, as the
				// Looper API requires.
				Looper.prepare();
				// A stored user with this name and password logs in with no network call and gets
				// status "1".
				userBeans = userDao.getUserInfo(loginName.getText().toString(), loginPswd.getText().toString());
				String content = "";
				if (userBeans != null && userBeans.size() > 0) {
					userDao.updateLoginStatus("1", userBeans.get(0).getLoginName());
					content = getString(R.string.login_result_suc);
					System.out.println("----------------login1---------------");
				} else {
					System.out.println("----------------login2---------------");
					Map<String, String> params = new HashMap<String, String>();
					params.put("UI_LOGINNAME", loginName.getText().toString());
					params.put("UI_LOGINPSWD", loginPswd.getText().toString());
					try {
						// The parsed response replaces userBeans; a null or empty list counts as
						// failure, and so does any exception from the request or the parsing.
						userBeans = XmlFactory.userLogin(HttpTools.getMsgByServer("https://www.app.example/UserLogin", params));
						System.out.println("----------------userBeans---------------" + userBeans);
						if (userBeans != null && userBeans.size() > 0) {
							// val holds the first user's fields in a fixed order and ends with
							// "1", the same value updateLoginStatus writes on the local path.
							String[] val = { userBeans.get(0).getUserId(),
									userBeans.get(0).getLoginName(), userBeans.get(0).getLoginPswd(),
									userBeans.get(0).getNickName(), userBeans.get(0).getUserAge(),
									userBeans.get(0).getCityID(), userBeans.get(0).getUserHeadimg(),
									userBeans.get(0).getUserRemark(), userBeans.get(0).getUserSex(),
									userBeans.get(0).getUserConstellation(), "1" };
							// Order matters: statuses are reset to "0" before the row for val[0]
							// is deleted and added again with "1".
							userDao.updateLoginStatus("0");
							userDao.deleteUserInfo(val[0]);
							userDao.addUserInfo(val);
							content = getString(R.string.login_result_suc);
						} else {
							content = getString(R.string.login_result_fail);
						}
					} catch (Exception e) {
						e.printStackTrace();
						content = getString(R.string.login_result_fail);
					}
				}
				// The dialog is closed and a toast posted on every path, success or failure.
				progressDialogTools.closeProgressDialog();
				showToast(content);
				// A failed server call leaves userBeans null or empty, so only a success sends
				// message 1.
				if(userBeans!=null&&userBeans.size()>0){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = userBeans;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Only the login name is sent; a false result and any exception both give the failure toast.
	 */
	private void forgetPswd() {
		this.progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_forget);
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				String content = "";
				Map<String, String> params = new HashMap<String, String>();
				params.put("UI_LOGINNAME", loginName.getText().toString());
				try {
					boolean result = HttpTools.sendMsgToServer("http://www.app.example/UserForgetPswd", params);
					if (result) {
						content = getString(R.string.forget_result_suc);
					} else {
						content = getString(R.string.forget_result_fail);
					}
				} catch (Exception e) {
					content = getString(R.string.forget_result_fail);
				}
				progressDialogTools.closeProgressDialog();
				showToast(content);
			}
		}.start();
	}

	/**
	 * Posting through the handler lets worker threads show a toast, which needs onCreate to have
	 * assigned handler first.
	 */
	public void showToast(final String content) {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit confirmation dialog; other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialogTools(this).getExitDialog().show();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Rejects, in this order, an empty name, one over 50 characters, and one StrTools.emailFormat
	 * refuses; each failure shows its own toast and returns false.
	 */
	public boolean validateLoginName() {
		if (this.loginName.getText().toString().equals("")) {
			showToast(getString(R.string.validateloginname1));
			return false;
		}
		if (this.loginName.getText().toString().length() > 50) {
			showToast(getString(R.string.validateloginname2));
			return false;
		}
		if (!StrTools.emailFormat(this.loginName.getText().toString())) {
			showToast(getString(R.string.validateloginname3));
			return false;
		}
		return true;
	}

	/**
	 * Accepts 6 to 16 characters that also pass StrTools.checkPassword; a 5-character password
	 * fails the length check before checkPassword runs. Too long and failing checkPassword share
	 * one message.
	 */
	public boolean validateLoginPswd() {
		if (this.loginPswd.getText().toString().equals("")) {
			showToast(getString(R.string.validateloginpswd1));
			return false;
		}
		if (this.loginPswd.getText().toString().length() < 6) {
			showToast(getString(R.string.validateloginpswd2));
			return false;
		}
		if (this.loginPswd.getText().toString().length() > 16) {
			showToast(getString(R.string.validateloginpswd3));
			return false;
		}
		if (!StrTools.checkPassword(this.loginPswd.getText().toString())) {
			showToast(getString(R.string.validateloginpswd3));
			return false;
		}
		return true;
	}
}
