/*
 * Shows one say2 post read from the local database by the id in the launching intent: author,
 * text, media buttons, share and comment counts, source and time. The view is rebuilt by initData
 * on every onStart, and by showToast after a successful server call. initData also starts a thread
 * that downloads a static map image and hands it to the main-thread handler with message 1.
 * forwardAndRefresh either forwards the post or refreshes its counts on a worker thread, then
 * writes the returned counts back into the database. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, starts the same refresh when the comment screen reports a
 * successful send.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.PlayAudioerActivity;
import com.daltalin.activity.utils.ShowImgActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.Say2Dao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.Say2Bean;
import com.daltalin.lingjuli.sax.bean.ShareCommentCountBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Say2InfoActivity extends Activity implements View.OnClickListener {

	private ImageButton reback = null;
	private Button refresh = null;

	private ImageView headImg = null;
	private TextView nickName = null;
	private ImageView sex = null;
	private ImageButton userInfo = null;

	private TextView content = null;
	private ImageView pic = null;
	private ImageButton video = null;
	private ImageButton audio = null;
	private ImageButton location = null;

	private Button forward = null;
	private Button comment = null;

	private TextView src = null;
	private TextView createTime = null;

	/**
	 * Key of the post shown; taken from the "say2Id" intent extra and reused for database reads
	 * and server requests.
	 */
	private String say2Id = null;
	private Say2Dao say2Dao = null;
	private Handler handler = null;
	private WeiboDataDao weiboDataDao = null;
	private String userId = null;

	private ProgressDialogTools progressDialogTools = null;

	/**
	 * Rows returned for say2Id; every read uses element 0, so at least one row must exist or
	 * get(0) throws IndexOutOfBoundsException.
	 */
	private List<Say2Bean> say2Beans = null;
	/**
	 * Written by the map thread before it sends message 1, and read by the handler on the main
	 * thread when that message arrives.
	 */
	private Bitmap staticMap = null;

	private RefreshReceiver refreshReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.say2info_activity);

		// 初始化
		initUI();
		// Precondition: the launching intent must carry extras, since getExtras() returns null
		// when there are none.
		say2Id = getIntent().getExtras().getString("say2Id");
		say2Dao = new Say2Dao(this);
		weiboDataDao = new WeiboDataDao(this);
		MyApplication app = (MyApplication) getApplicationContext();
		// Needs the application's user list to hold the current user at index 0; the id selects
		// which bound weibo accounts a forward uses.
		userId = app.getUserBean().get(0).getUserId();
		// Created on the main thread without a Looper argument, so it binds to the main looper;
		// both the map message and showToast's runnables run on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1)
					location.setImageBitmap(staticMap);
			}
		};
		progressDialogTools = new ProgressDialogTools(this);

		// 注册广播
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Must equal the action string that SendSay2CommentInfoActivity broadcasts after a
		// successful send, or refreshes will never arrive.
		intentFilter.addAction("com.daltalin.activity.say2.SendSay2CommentInfoActivity");
		registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 加载数据
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 退出时销毁广播
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		reback = (ImageButton) this.findViewById(R.id.index_info_back);
		reback.setOnClickListener(this);
		refresh = (Button) this.findViewById(R.id.index_info_toindex);
		refresh.setOnClickListener(this);

		headImg = (ImageView) this.findViewById(R.id.index_info_userphoto);
		nickName = (TextView) this.findViewById(R.id.weibo_info_username);
		sex = (ImageView) this.findViewById(R.id.weibo_info_usersax);
		userInfo = (ImageButton) this.findViewById(R.id.index_info_todoc);
		userInfo.setOnClickListener(this);

		content = (TextView) this.findViewById(R.id.weibo_info_content);
		pic = (ImageView) this.findViewById(R.id.index_pic);
		pic.setOnClickListener(this);
		video = (ImageButton) this.findViewById(R.id.index_tv);
		video.setOnClickListener(this);
		audio = (ImageButton) this.findViewById(R.id.index_sound);
		audio.setOnClickListener(this);
		location = (ImageButton) this.findViewById(R.id.index_map);
		location.setOnClickListener(this);

		forward = (Button) this.findViewById(R.id.index_info_comment_but);
		forward.setOnClickListener(this);
		comment = (Button) this.findViewById(R.id.index_info_share_but);
		comment.setOnClickListener(this);

		src = (TextView) this.findViewById(R.id.index_come_from);
		createTime = (TextView) this.findViewById(R.id.index_time);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		say2Beans = say2Dao.getWeiboSay2Info(say2Id);

		// 头像图片的http请求，取最后一段作为本地文件名
		String userheadimg_http = say2Beans.get(0).getSay2_userheadimg();
		// The local file name is the URL's last path segment, e.g. ".../head/abc.jpg" gives
		// "abc.jpg". With no slash, lastIndexOf returns -1, so the whole string is used.
		// decodeFile returns null for a missing file, which clears the image.
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/") + 1,
				userheadimg_http.length());
		// 需要判断图片是否存在
		headImg.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/" + userheadimg_name));
		nickName.setText(say2Beans.get(0).getSay2_username());
		// The icon is chosen by matching the type_1 and type_2 resource strings; any other value
		// leaves the background as the layout set it.
		if (say2Beans.get(0).getSay2_usersex().equals(getString(R.string.type_1)))
			sex.setBackgroundResource(R.drawable.female);
		else if (say2Beans.get(0).getSay2_usersex().equals(getString(R.string.type_2)))
			sex.setBackgroundResource(R.drawable.detail_man);

		content.setText(say2Beans.get(0).getSay2_content());

		// type_0 means the post has no image. Otherwise the picture is loaded from the
		// square-image cache, with its name derived the same way as the head image.
		if (say2Beans.get(0).getSay2_isimg().equals(getString(R.string.type_0)))
			pic.setVisibility(View.GONE);
		else {
			pic.setVisibility(View.VISIBLE);

			String img_val = say2Beans.get(0).getSay2_img();
			String img_name = img_val.substring(img_val.lastIndexOf("/") + 1, img_val.length());
			pic.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/" + img_name));
		}
		if (say2Beans.get(0).getSay2_isvideo().equals(getString(R.string.type_0)))
			((View) video.getParent()).setVisibility(View.GONE);
		else
			((View) video.getParent()).setVisibility(View.VISIBLE);
		if (say2Beans.get(0).getSay2_isaudio().equals(getString(R.string.type_0)))
			((View) audio.getParent()).setVisibility(View.GONE);
		else
			((View) audio.getParent()).setVisibility(View.VISIBLE);
		if (say2Beans.get(0).getSay2_islocation().equals(getString(R.string.type_0)))
			((View) location.getParent()).setVisibility(View.GONE);
		else {
			((View) location.getParent()).setVisibility(View.VISIBLE);
			// 后台加载静态地图图片
			new Thread() {
				Message msg = null;

				@Override
				public void run() {
					Looper.prepare();// 创建消息队列
					// Builds the static-map request: centred on the post's latitude and longitude,
					// zoom 15, 300x100 pixels, with one blue marker at the same point.
					String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center="
							+ say2Beans.get(0).getSay2_lat() + "," + say2Beans.get(0).getSay2_lon() + "&zoom=15&size="
							+ 300
							+ "x"
							+ 100
							+ "&sensor=false&markers=color:blue|"
							+ say2Beans.get(0).getSay2_lat() + "," + say2Beans.get(0).getSay2_lon();
					System.out.println(staticMapUrl);
					staticMap = BitMapTools.getBitMap(staticMapUrl);
					if (staticMap != null) {
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}

		// Share count goes on the forward button and comment count on the comment button. onClick
		// later compares the comment button's text with type_0 to pick the next screen.
		forward.setText(say2Beans.get(0).getSay2_sharecount());
		comment.setText(say2Beans.get(0).getSay2_commentcount());

		// The source label is set only for class type_1 or type_2; other values leave the text
		// unchanged.
		if (say2Beans.get(0).getSay2_class().equals(getString(R.string.type_1)))
			src.setText(getString(R.string.say2));
		else if (say2Beans.get(0).getSay2_class().equals(getString(R.string.type_2)))
			src.setText(getString(R.string.weibo));
		createTime.setText(TimeTools.getWeiboTime(TimeTools.getDates(), say2Beans.get(0).getSay2_createtime()));
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. Refresh passes type_1 and forward passes type_0 to the
		// same request method.
		if (v.equals(reback)) {
			finish();
		} else if (v.equals(refresh)) {
			forwardAndRefresh(getString(R.string.type_1));
		} else if (v.equals(userInfo)) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", say2Beans.get(0).getSay2_userid());
			SkipActivityTools.toSkip(Say2InfoActivity.this, OtherDocumentActivity.class, false, bundle);
		} else if (v.equals(video)) {
			playVideo();
		} else if (v.equals(audio)) {
			playAudio();
		} else if (v.equals(location)) {
			showLocation();
		} else if (v.equals(forward)) {
			forwardAndRefresh(getString(R.string.type_0));
		} else if (v.equals(comment)) {
			Bundle bundle = new Bundle();
			bundle.putString("say2Id", say2Id);
			// A shown comment count equal to type_0 opens the composer directly; any other count
			// opens the comment list.
			if (comment.getText().equals(getString(R.string.type_0)))
				SkipActivityTools.toSkip(Say2InfoActivity.this, SendSay2CommentInfoActivity.class, false, bundle);
			else
				SkipActivityTools.toSkip(Say2InfoActivity.this, Say2CommentListActivity.class, false, bundle);
		} else if (v.equals(pic)) {
			// Passes the image's stored remote path, not the cached local file.
			SkipActivityTools.toSkip(Say2InfoActivity.this, ShowImgActivity.class, false, "path",
					say2Beans.get(0).getSay2_img());
		}
	}

	private void playVideo() {
		// Hands the video URL to whichever installed app handles video/3gp through ACTION_VIEW.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = "video/3gp";
		Uri name = Uri.parse(say2Beans.get(0).getSay2_video());
		intent.setDataAndType(name, type);
		startActivity(intent);
	}

	private void playAudio() {
		SkipActivityTools.toSkip(Say2InfoActivity.this, PlayAudioerActivity.class, false, "path", say2Beans.get(0)
				.getSay2_audio());
	}

	private void showLocation() {
		// Geo URI querying the post's latitude and longitude, labelled with the author's name, at
		// zoom 20. setClassName then targets the maps app package directly instead of letting the
		// system choose.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + say2Beans.get(0).getSay2_lat() + ","
				+ say2Beans.get(0).getSay2_lon() + "(" + say2Beans.get(0).getSay2_username() + ")&hl=zh&z=20"));
		intent.addFlags(0);
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		startActivity(intent);
	}

	/**
	 * fr_type type_0 forwards and type_1 refreshes. A forward needs bound weibo account ids:
	 * without them it only shows a toast and sends nothing. A refresh goes ahead even when the ids
	 * are null.
	 */
	private void forwardAndRefresh(String fr_type) {
		final StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId);
		// 只处理未绑定微博的转发，如果要刷新就刷新
		if (weiboUserIDs == null && fr_type.equals(getString(R.string.type_0)))
			showToast(getString(R.string.say2_forward_notbinding), null);
		else {
			// Opened on the main thread and closed from the worker thread before the result toast
			// is posted.
			progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_do);
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();// 创建消息队列
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", fr_type);
					params.put("say2Id", say2Id);
					// weiboUserIDs is non-null here for a forward, because a null forward returned
					// before the thread started.
					if (fr_type.equals(getString(R.string.type_0)))
						params.put("weiboUserIds", weiboUserIDs.toString());

					String content = null;
					String type = null;
					try {
						List<ShareCommentCountBean> shareCommentCountBeans = XmlFactory
								.getShareCommentCountInfo(HttpTools.getMsgByServer(
										"http://www.say2server.example/GetSay2ShareAndSCCount", params));
						// A non-empty parsed list counts as success; an empty or null list counts
						// as failure.
						if (shareCommentCountBeans != null && shareCommentCountBeans.size() > 0) {
							if (fr_type.equals(getString(R.string.type_0))) {
								// A forward stores only the returned share count under type_0. A
								// refresh stores share and comment counts, in that order, under
								// type_1.
								say2Dao.updateWeiboSay2Info(getString(R.string.type_0),
										new String[] { shareCommentCountBeans.get(0).getShareCount() }, say2Id);

								content = getString(R.string.say2_forward_suc);
							} else {
								say2Dao.updateWeiboSay2Info(
										getString(R.string.type_1),
										new String[] { shareCommentCountBeans.get(0).getShareCount(),
												shareCommentCountBeans.get(0).getCommentCount() }, say2Id);

								content = getString(R.string.say2_update_suc);
							}

							// type_1 tells showToast to reload the view from the updated row;
							// type_0 shows the message only.
							type = getString(R.string.type_1);
						} else {
							if (fr_type.equals(getString(R.string.type_0)))
								content = getString(R.string.say2_forward_fail);
							else
								content = getString(R.string.say2_update_fail);

							type = getString(R.string.type_0);
						}
					} catch (Exception e) {
						e.printStackTrace();

						if (fr_type.equals(getString(R.string.type_0)))
							content = getString(R.string.say2_forward_fail);
						else
							content = getString(R.string.say2_update_fail);

						type = getString(R.string.type_0);
					}

					progressDialogTools.closeProgressDialog();

					showToast(content, type);
				}
			}.start();
		}
	}

	/**
	 * Can be called from any thread because it posts to the main-thread handler. initData reruns
	 * only when type equals type_1; a null type, as for an unbound forward, just shows the toast.
	 */
	public void showToast(final String content, final String type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Say2InfoActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();

				// 成功后重新加载数据
				if (type != null && type.equals(getString(R.string.type_1)))
					initData();
			}
		});
	}

	// 重写回退方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed: it closes the screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 广播更新
	 * 
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A status equal to type_1 starts the same refresh as the refresh button, so the new
			// comment count is fetched and saved.
			final String status = intent.getStringExtra("status");
			if (status.equals(getString(R.string.type_1)))
				// 发评论成功 去刷新
				forwardAndRefresh(getString(R.string.type_1));
		}
	}

}
