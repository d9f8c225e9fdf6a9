/*
 * Binds a microblog account for the current user inside a WebView. onCreate reads the service id
 * and name from the "weiboInfo" bundle and the user id from the first UserBean in MyApplication.
 * onStart loads the binding page with userId, weiboId and the device IMEI as query parameters. The
 * page calls getBindingStatus on the JavaScript object named "binding"; that fetches the user's
 * microblog data on a worker thread, stores it through WeiboDataDao if it isn't there yet, and
 * posts a toast back through the Handler. Every exit clears cookies, cache and history before
 * finishing: the back button, the Back key, or the end of the toast step.
 */
package com.daltalin.activity.weibobinding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.DeviceTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.HashMap;
import java.util.List;

public class WeiboBindingAddActivity extends Activity implements
		View.OnClickListener {
	// 微博id
	private String weiboId = null;
	// 微博名称
	private String weiboName = null;
	// 用户userid
	private String userId = null;
	// 返回
	private Button reback = null;
	// 刷新
	private Button refresh = null;
	// 标题内容
	private TextView binding_title = null;
	// 绑定页面
	private WebView binding_webview = null;
	// 进度条
	private ProgressDialogTools progressDialogTools = null;
	// Handler信息填充
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibobindingadd_activity);
		// 获取参数
		Bundle weiboInfo = this.getIntent().getBundleExtra("weiboInfo");
		weiboId = weiboInfo.getString("weiboId");
		weiboName = weiboInfo.getString("weiboName");
		// 初始化控件样式
		initUI();
		// 取出当前用户信息 userId
		MyApplication app = ((MyApplication) this.getApplicationContext());
		// The UserBean list must hold at least one entry; the first one is taken as the current
		// user.
		UserBean userBean = app.getUserBean().get(0);
		userId = userBean.getUserId();
		// handler
		handler = new Handler();
		// 进度条实例化
		progressDialogTools = new ProgressDialogTools(this);
	}

	@Override
	protected void onStart() {
		// loadUrl runs on every onStart, so coming back to this screen reloads the binding page
		// from the start.
		super.onStart();
		// 加载网页
		loadUrl();
	}

	// 初始化控件样式
	public void initUI() {
		// 返回
		reback = (Button) this.findViewById(R.id.reback);
		reback.setOnClickListener(this);
		// 刷新
		refresh = (Button) this.findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		// 标题内容
		binding_title = (TextView) this.findViewById(R.id.binding_title);
		// Title is the service name followed by the weibobindingtitle string.
		binding_title.setText(weiboName
				+ getString(R.string.weibobindingtitle));
		// 绑定页面
		binding_webview = (WebView) this.findViewById(R.id.binding_webview);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {// 返回
			reback();
		} else if (v.equals(refresh)) {// 刷新
			refresh();
		}
	}

	// 返回事件
	private void reback() {
		// The WebView session is cleared before closing, so a later binding page starts without
		// this login's cookies.
		initWebView();
		finish();
	}

	// 清除cookie、缓存和历史记录
	private void initWebView() {
		// 初始化
		CookieManager cookieManager = CookieManager.getInstance();
		// CookieManager is shared by the whole process, so this clears cookies for every WebView
		// in the app, not just this one.
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();
		// 清除缓存
		binding_webview.clearCache(true);
		// 清除　重定向　返回的历史记录
		binding_webview.clearHistory();
	}

	// 刷新页面
	private void refresh() {
		// The session is cleared before reloading, so a refresh starts the binding flow over with
		// fresh cookies.
		initWebView();
		loadUrl();
	}

	// 加载网页
	private void loadUrl() {
		// 字符串
		StringBuffer url = new StringBuffer(
				"https://www.bindservice.example/WeiBoShow.do?me=addWeiboBinding");
		// 参数
		url.append("&userId=").append(userId).append("&weiboId=")
				.append(weiboId).append("&imei=")
				.append(DeviceTools.getIMEI(this));
		// 加载url
		binding_webview.loadUrl(url.toString());
		// 启用JavaScript
		binding_webview.getSettings().setJavaScriptEnabled(true);
		// Each call applies these settings again and replaces the WebViewClient, so refresh and
		// onStart leave one client in place.
		binding_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 页面跳转 逻辑
		binding_webview.setWebViewClient(new WebViewClient() {

			// Returning true stops the WebView from loading the URL itself. Any URL outside the
			// binding service's https prefix is refused this way, so only those pages can reach
			// the "binding" interface. A URL under the prefix falls through to the default, which
			// returns false and loads it in place.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在绑定服务的https页面内跳转，其他页面不能调用binding接口
				return !url.startsWith("https://www.bindservice.example/") || super.shouldOverrideUrlLoading(view, url);
			}

		});
		// 获取绑定信息
		binding_webview.addJavascriptInterface(new Object() {
			// js 调用
			public void getBindingStatus() {
				// Called from page JavaScript on a WebView background thread, not the UI thread;
				// getWeiboData then starts its own worker thread.
				getWeiboData();// 更新相应数据到数据表(webivew)
			}

		}, "binding");
	}

	/**
	 * 绑定微博后，更新信息到客户端 即将该用户的微博列表数据保存到数据表
	 */
	private void getWeiboData() {
		// 提示
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,
				R.string.progressdialog_msg_weibodata);
		// 开线程
		new Thread() {
			// Looper.prepare gives this worker thread a message queue, which Android requires
			// before a Handler can be made on it; loop() is never called.
			@Override
			public void run() {
				// 消息
				Looper.prepare();
				// 提示信息
				String content = null;
				// 信息值
				String type = null;
				// 参数
				HashMap<String, String> params = new HashMap<String, String>();
				// The request sends the userId and weiboId taken from the launching bundle.
				params.put("userId", userId);
				// 微博编号
				params.put("weiboId", weiboId);
				// Outcomes map to (content, type). Already stored gives weibobinding_suced with
				// type_0. Newly stored gives weibobinding_suc with type_1. A failed store, or any
				// exception (network, parsing, or an empty list at get(0)), gives
				// weibobinding_fail with type_0. Only type_1 triggers the broadcast in showToast.
				try {
					// 微博数据
					String msg = HttpTools.getMsgByServer(
							"http://www.bindservice.example/GetWeiboData", params);
					// 初始化微博列表数据DataList
					List<WeiboDataBean> weiboDataBeans = XmlFactory
							.getWeiboData(msg, "0");
					// 添加微博列表数据
					// 微博列表操作对象
					WeiboDataDao weiboDataDao = new WeiboDataDao(
							WeiboBindingAddActivity.this);
					// 是否存在 该数据
					boolean isHaveWeiboData = weiboDataDao.isHaveWeiboData(
							weiboDataBeans.get(0).getWeibo_userid(), userId);
					// Only the first parsed entry is checked and stored; the existing-row test
					// keys on its weibo user id together with this userId.
					if (isHaveWeiboData) {
						// 已经访问微博数据 成功
						content = getString(R.string.weibobinding_suced);
						type = getString(R.string.type_0);
					} else {
						// 没有访问微博数据
						// 信息
						String[] val = { weiboDataBeans.get(0)
								.getUser_id(), weiboDataBeans.get(0)
								.getWeibo_classid(), weiboDataBeans.get(0)
								.getWeibo_classname(), weiboDataBeans.get(0)
								.getWeibo_userid(), weiboDataBeans.get(0)
								.getWeibo_follow(), weiboDataBeans.get(0)
								.getWeibo_fans(), weiboDataBeans.get(0)
								.getWeibo_profile(), weiboDataBeans.get(0)
								.getWeibo_screenname(), weiboDataBeans.get(0)
								.getUser_headimgurl(), weiboDataBeans.get(0)
								.getUser_description(), weiboDataBeans.get(0)
								.getUser_isverified(), weiboDataBeans.get(0)
								.getUser_location(), weiboDataBeans.get(0)
								.getUser_synstatus(), "0" };
						// Fourteen values: thirteen fields of the first bean, then a trailing "0".
						// The order of this array fixes which value goes where.
						boolean addWeiboData = weiboDataDao.addWeiboData(val);
						// 是否添加成功
						if (addWeiboData) {
							// 绑定成功 数据成功
							content = getString(R.string.weibobinding_suc);
							type = getString(R.string.type_1);

						} else {
							// 绑定成功 数据失败
							content = getString(R.string.weibobinding_fail);
							type = getString(R.string.type_0);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// 绑定失败
					content = getString(R.string.weibobinding_fail);
					type = getString(R.string.type_0);
				}
				// 关闭进度条
				progressDialogTools.closeProgressDialog();
				// 提示信息
				showToast(content, type);
			}
		}.start();
	}

	// 发送数据显示
	public void showToast(final String content, final String type) {
		// Posting to the main-thread handler lets the worker thread show the toast, send the
		// broadcast and call reback, all of which touch the UI.
		handler.post(new Runnable() {

			@Override
			public void run() {

				Toast toast = Toast.makeText(
						WeiboBindingAddActivity.this, content,
						Toast.LENGTH_LONG);
				toast.show();
				// type is compared by string value with type_1. On success, a broadcast whose
				// action is this class's full name, carrying status type_1, tells listening
				// screens to update.
				if (null != type
						&& type.equals(getString(R.string.type_1))) {
					// 发送广播 更新界面
					Intent intent = new Intent(
							"com.daltalin.activity.weibobinding.WeiboBindingAddActivity");
					intent.putExtra("status", getString(R.string.type_1));
					WeiboBindingAddActivity.this.sendBroadcast(intent);
				}
				// The page closes on every outcome, success or failure, after its WebView session
				// is cleared.
				reback();
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// event.KEYCODE_BACK reads the same static constant as KeyEvent.KEYCODE_BACK.
		if (keyCode == event.KEYCODE_BACK) {// 返回事件
			reback();
		}
		// Back is reported as handled so the default handler doesn't act again; reback has already
		// finished the activity.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
