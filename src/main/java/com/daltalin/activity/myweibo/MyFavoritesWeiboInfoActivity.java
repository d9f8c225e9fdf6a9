/*
 * Shows one favorited post that is stored in the local database, and lets the user refresh it,
 * open its media, comment on it, forward it or remove it from favorites. onCreate reads the post
 * id from the intent and builds the main-thread handler, and onStart calls initData, which reads
 * the stored row and fills every widget. refresh fetches the post from the server, replaces the
 * stored copy and, on success, has showToast call initData again. The unfavorite path goes through
 * showFavoriteWindow, then favorite, then the handler's what == 2 branch, which broadcasts and
 * closes the screen. All members read element 0 of weiboInfoBeans, so initData must have loaded it
 * before any click is handled.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.PlayAudioerActivity;
import com.daltalin.activity.utils.ShowImgActivity;
import com.daltalin.activity.weibosquare.CommentListActivity;
import com.daltalin.activity.weibosquare.SendCommentInfoActivity;
import com.daltalin.activity.weibosquare.SendForwardWeiboInfoActivity;
import com.daltalin.activity.weibosquare.WeiboUserInfoActivity;
import com.daltalin.lingjuli.db.dao.WeiboInfoDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboInfoBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click listener: each view registered in initUI is matched by identity in
 * the single onClick.
 */
public class MyFavoritesWeiboInfoActivity extends Activity implements android.view.View.OnClickListener {

	private ImageButton back = null; //返回上一级
	private Button refresh = null; //刷新
	private ImageView headImg = null; //头像
	private TextView userName = null; //用户名
	private ImageView userSex = null; //用户性别
	private ImageView verified = null; //认证标志
	
	private ImageButton userInfo = null; //查看用户信息
	private TextView content = null; //内容
	
	private ImageView img = null; //图片
	private ImageButton video = null; //视频
	private ImageButton audio = null; //音频
	private ImageButton location = null; //地理位置
	
	private LinearLayout forward = null; //是否是转发信息
	private TextView forwardUserNameAndContent = null; //转发的用户名+内容
	private ImageView forward_img = null; //转发的图片
	private TextView forward_fnum = null; //转发数
	private TextView forward_cnum = null; //评论数
	
	private Button fnum = null; //转发
	private Button cnum = null; //评论
	
	private TextView src = null; //来源
	private TextView createTime = null; //发送时间
	
	private LinearLayout menu = null; //底部菜单
	private Button menu_refresh = null; //刷新
	private Button menu_comment = null; //评论
	private Button menu_forwardsend = null; //转发
	private Button menu_favorite = null; //收藏
	
	/**
	 * Taken from the intent extras; used as the key for the DAO lookup and sent as a parameter in
	 * every server request and child screen bundle.
	 */
	private String weiboId = null;
	private WeiboInfoDao weiboInfoDao = null;
	private Handler handler = null;
	/**
	 * Written by the map thread started in initData and read by the handler's what == 1 branch on
	 * the main thread.
	 */
	private Bitmap staticMap = null;
	private ProgressDialogTools progressDialogTools = null;
	
	/**
	 * Filled by initData; every member uses only element 0, so an empty list from the DAO makes
	 * get(0) throw.
	 */
	private List<WeiboInfoBean> weiboInfoBeans = null;
	/**
	 * Captured when the confirm dialog opens and sent as the "type" parameter by favorite.
	 */
	private String isfavorited = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavoritesweiboinfo_activity);
		
		initUI();
		
		// getExtras() must be non-null, so the starting intent has to carry a bundle with
		// "weiboId".
		weiboId = getIntent().getExtras().getString("weiboId");
		System.out.println("weiboId---------->>>"+weiboId);
		weiboInfoDao = new WeiboInfoDao(this);
		
		// Built in onCreate, so it is bound to the main thread's looper; messages and posted
		// runnables therefore touch the views safely. what 1 means the map bitmap is ready; what 2
		// means the favorite was removed.
		handler = new Handler(){
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				if(msg.what == 1) {
					location.setImageBitmap(staticMap);
				}
				if(msg.what == 2) { //取消收藏
					// Notifies any receiver registered for this action string, before the activity
					// closes.
					Intent intent = new Intent("com.daltalin.activity.myweibo.MyFavoritesWeiboInfoActivity");
					sendBroadcast(intent);
					System.out.println("--------------------------------------------------");
					finish(); //关闭当前Activity
				}
			};
		};
		
		// Created here and used by refresh and favorite to show a dialog around their server
		// calls.
		progressDialogTools = new ProgressDialogTools(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading in onStart instead of onCreate reloads the row each time the screen becomes
		// visible again, for example after returning from the comment or forward screens.
		initData();
	}

	/**
	 * 功能：初始化UI
	 */
	private void initUI() {
		back = (ImageButton)findViewById(R.id.index_info_back);
		back.setOnClickListener(this);
		
		refresh = (Button)findViewById(R.id.index_info_toindex);
		refresh.setOnClickListener(this);
		
		headImg = (ImageView)findViewById(R.id.index_info_userphoto);
		userName = (TextView)findViewById(R.id.weibo_info_username);
		userSex = (ImageView)findViewById(R.id.weibo_info_usersax);
		verified = (ImageView)findViewById(R.id.sina_v);
		
		userInfo = (ImageButton)findViewById(R.id.index_info_todoc);
		userInfo.setOnClickListener(this);
		
		content = (TextView)findViewById(R.id.weibo_info_content);
		
		img = (ImageView)findViewById(R.id.index_pic);
		img.setOnClickListener(this);
		
		video = (ImageButton)findViewById(R.id.index_tv);
		video.setOnClickListener(this);
		
		audio = (ImageButton)findViewById(R.id.index_sound);
		audio.setOnClickListener(this);
		
		location = (ImageButton)findViewById(R.id.index_map);
		location.setOnClickListener(this);
		
		forward = (LinearLayout)findViewById(R.id.forward);
		forwardUserNameAndContent = (TextView)findViewById(R.id.index_list_Hname);
		forward_img = (ImageView)findViewById(R.id.index_list_img);
		forward_img.setOnClickListener(this);
		forward_fnum = (TextView)findViewById(R.id.index_list_comment_num);
		forward_cnum = (TextView)findViewById(R.id.index_list_share_num);
		
		fnum = (Button)findViewById(R.id.index_info_comment_but);
		fnum.setOnClickListener(this);
		cnum = (Button)findViewById(R.id.index_info_share_but);
		cnum.setOnClickListener(this);
		
		src = (TextView)findViewById(R.id.index_come_from);
		createTime = (TextView)findViewById(R.id.index_time);
		
		menu = (LinearLayout)findViewById(R.id.menu);
		menu_refresh = (Button)findViewById(R.id.index_info_refresh);
		menu_refresh.setOnClickListener(this);
		menu_comment = (Button)findViewById(R.id.index_info_pinglun);
		menu_comment.setOnClickListener(this);
		menu_forwardsend = (Button)findViewById(R.id.index_info_resend);
		menu_forwardsend.setOnClickListener(this);
		menu_favorite = (Button)findViewById(R.id.index_info_store);
		menu_favorite.setOnClickListener(this);
		
	}
	
	/**
	 * 功能：加载数据
	 */
	public void initData() {
		weiboInfoBeans = weiboInfoDao.getFavoritesWeiboInfo(weiboId);
		System.out.println("weiboInfoBeans-------------->>>"+weiboInfoBeans);
		//用户头像
		String userheadimg_val = weiboInfoBeans.get(0).getWeibo_weibouserheadurlhttp(); 
		// Drops the last path segment and appends ".png": a head URL ".../face/abc/0" becomes
		// ".../face/abc.png", and the next line keeps "abc.png" as the cached file name.
		String userheadimg_http = userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/")) + ".png";
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1,userheadimg_http.length());
		//合成用户头像和用户类型的图标
		Bitmap headImgIcon = BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/"+userheadimg_name);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sinalogo_small); 
		Bitmap contactIcon = BitMapTools.createBitmapBy2(headImgIcon, bm); 
		headImg.setImageBitmap(contactIcon);
		//用户名
		userName.setText(weiboInfoBeans.get(0).getWeibo_weibousername());
		//用户性别
		if(userheadimg_val.charAt(userheadimg_val.length()-1) == '0') { //女
			userSex.setBackgroundResource(R.drawable.female);
		}else { //男
			userSex.setBackgroundResource(R.drawable.detail_man);
		}
		//是否认证
		if(weiboInfoBeans.get(0).getWeibo_weibouserverified().equals(getString(R.string.type_0))){ //无
			verified.setVisibility(ImageView.GONE);
		}else { //有
			verified.setVisibility(ImageView.VISIBLE);
		}
		//内容
		content.setText(weiboInfoBeans.get(0).getWeibo_content());
		//是否有图片
		if(weiboInfoBeans.get(0).getWeibo_isimg().equals(getString(R.string.type_0))) {
			img.setVisibility(ImageView.GONE);
		}else {
			img.setVisibility(ImageView.VISIBLE);
			String img_val = weiboInfoBeans.get(0).getWeibo_imgurl_s();
			// Keeps the text after the last slash, so ".../pic/xyz.jpg" loads "xyz.jpg" from the
			// cached image directory.
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1,img_val.length());
			img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/"+img_name));
		}
		if(weiboInfoBeans.get(0).getWeibo_isvideo().equals(getString(R.string.type_0))) {
			((View) video.getParent()).setVisibility(ImageButton.GONE);
		}else {
			((View) video.getParent()).setVisibility(ImageButton.VISIBLE);
		}
		if(weiboInfoBeans.get(0).getWeibo_isaudio().equals(getString(R.string.type_0))) {
			((View) audio.getParent()).setVisibility(ImageButton.GONE);
		}else {
			((View) audio.getParent()).setVisibility(ImageButton.VISIBLE);
		}
		if(weiboInfoBeans.get(0).getWeibo_islocation().equals(getString(R.string.type_0))) {
			((View) location.getParent()).setVisibility(ImageButton.GONE);
		}else {
			((View) location.getParent()).setVisibility(ImageButton.VISIBLE);
			//显示位置（静态地图）
			new Thread() { //开启线程显示地图
				Message msg = null;
				public void run() {
					// Fetches the map off the UI thread. staticMap is written here and read in the
					// handler's what == 1 branch. A message is sent only when the download returns
					// non-null, so on failure the map button keeps its current image. Every
					// initData call starts a new thread.
					Looper.prepare();
					
					// Latitude and longitude appear twice, as the map centre and as the marker:
					// with lat 39.9 and lon 116.4 both parts read "39.9,116.4".
					String staticMapUrl = 
						"http://maps.google.com/maps/api/staticmap?center="
						+weiboInfoBeans.get(0).getWeibo_lat()
					   +","
					   +weiboInfoBeans.get(0).getWeibo_lon()
					   +"&zoom=15&size=300x100&sensor=false&markers=color:blue|"
					   +weiboInfoBeans.get(0).getWeibo_lat()
					   +","
					   +weiboInfoBeans.get(0).getWeibo_lon();
					System.out.println(staticMapUrl);
					staticMap = BitMapTools.getBitMap(staticMapUrl);
					if(staticMap != null) {
						msg = new Message();
						msg.what = 1; //获取到staticMap,刷新显示
						handler.sendMessage(msg);
					}
				};
			}.start(); //开启线程显示地图
		}
		//转发
		if(weiboInfoBeans.get(0).getWeibo_isforward().equals(getString(R.string.type_0))) {
			forward.setVisibility(LinearLayout.GONE);
		}else {
			forward.setVisibility(LinearLayout.VISIBLE);
			//用户名+内容
			forwardUserNameAndContent.setText(Html.fromHtml("<font color=\"#11337a\">"+weiboInfoBeans.get(0).getWeibo_f_user()+"：</font>"
						+"<font color=\"#626262\">"+weiboInfoBeans.get(0).getWeibo_f_content()+"</font>"));
			//图片
			String img_val = weiboInfoBeans.get(0).getWeibo_f_imgurl_s();
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1,img_val.length());
			forward_img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/"+img_name));
			//转发数
			forward_fnum.setText(weiboInfoBeans.get(0).getWeibo_f_num());
			//评论数
			forward_cnum.setText(weiboInfoBeans.get(0).getWeibo_f_commentnum());
		}
		//转发、评论
		fnum.setText(weiboInfoBeans.get(0).getWeibo_fnum());
		// onClick later compares this button's text with type_0 to choose between writing the
		// first comment and opening the comment list.
		cnum.setText(weiboInfoBeans.get(0).getWeibo_cnum());
		
		src.setText(Html.fromHtml(weiboInfoBeans.get(0).getWeibo_src()));
		// The creation time is shown relative to the current date.
		createTime.setText(TimeTools.getWeiboTime(TimeTools.getDates(),weiboInfoBeans.get(0).getWeibo_createtime()));
		
		// The star icon is chosen from the stored favorited flag.
		if(weiboInfoBeans.get(0).getWeibo_isfavorited().equals(getString(R.string.type_0))) {
			menu_favorite.setCompoundDrawablesWithIntrinsicBounds(
					0,R.drawable.index_info_store_changecolor, 0, 0); //收藏
		}else {
			menu_favorite.setCompoundDrawablesWithIntrinsicBounds(
					0,R.drawable.detail_fav_normal, 0, 0); //收藏
		}
		
	}
	
	@Override
	public void onClick(View v) {
		//转发的信息id
		Bundle bundle = new Bundle();
		// Built on every click but only read by the forward and comment branches; weiboUserId
		// comes from the loaded row.
		bundle.putString("weiboId", weiboId);
		bundle.putString("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		//动作
		if(v.equals(back)) { //返回
			finish();
		}else if(v.equals(refresh)) { //刷新微博信息
			refresh();
		}else if(v.equals(userInfo)) { //查看用户信息
			showUserInfo();
		}else if(v.equals(img)) { //查看原始图片
			// Opens the medium-size image URL, while the page itself shows the small cached copy.
			showImg(weiboInfoBeans.get(0).getWeibo_imgurl_m());
		}else if(v.equals(video)) { //查看视频
			showVideo();
		}else if(v.equals(audio)) { //播放音乐
			showAudio();
		}else if(v.equals(location)) { //查看位置
			showLocation();
		}else if(v.equals(forward_img)) { //查看原始图片
			showImg(weiboInfoBeans.get(0).getWeibo_f_imgurl_m());
		}else if(v.equals(fnum)) { //转发微博			
			SkipActivityTools.toSkip(this, SendForwardWeiboInfoActivity.class, false, bundle);
		}else if(v.equals(cnum)) { //查看评论，或者发表一条新的评论
			// When the count text equals type_0, the comment editor opens; otherwise the existing
			// comments are listed.
			if(cnum.getText().equals(getString(R.string.type_0))) { //还没有评论，发表第一条评论
				SkipActivityTools.toSkip(this, SendCommentInfoActivity.class, false, bundle);
			}else { //已经有评论，查看评论
				SkipActivityTools.toSkip(this, CommentListActivity.class, false, bundle);
			}
		}else if(v.equals(menu_refresh)) { //刷新微博（底部菜单）
			refresh();
		}else if(v.equals(menu_comment)) { //评论
			SkipActivityTools.toSkip(this, SendCommentInfoActivity.class, false, bundle);
		}else if(v.equals(menu_forwardsend)) { //转发微博
			SkipActivityTools.toSkip(this, SendForwardWeiboInfoActivity.class, false, bundle);
		}if(v.equals(menu_favorite)) { //收藏、取消收藏微博
			showFavoriteWindow();
		}
	}
	
	/**
	 * 功能：刷新该条微博信息
	 */
	private void refresh() {
		// Results are handed to showToast; type_1 marks success and triggers a reload from the
		// database.
		String content = null;
		String type = null;
		// The request below runs on the calling thread between opening and closing this dialog.
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_refresh);
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("weiboId", weiboId);
		params.put("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		// getType is sent as the type_0 string.
		params.put("getType", getString(R.string.type_0));
		
		try {
			String msg_val = HttpTools.getMsgByServer("http://www.weibo-server.example/UpdateSquareWeiboInfo", params);
			// This local list shadows the field, so the screen keeps its old data until
			// showToast's initData reads the new row back from the DAO.
			List<WeiboInfoBean> weiboInfoBeans = XmlFactory.getWeiboInfo(msg_val, getString(R.string.type_0));
			if(weiboInfoBeans!=null && weiboInfoBeans.size()>0) {
				// Deleting before inserting means the next lookup by weiboId reads the refreshed
				// copy.
				weiboInfoDao.deleteFavoritesWeiboInfo(weiboId);
				weiboInfoDao.addFavoritesWeiboInfo(weiboInfoBeans);
				content = getString(R.string.refresh_suc);
				type = getString(R.string.type_1);
			}else {
				content = getString(R.string.refresh_fail);
				type = getString(R.string.type_0);
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the request or the parsing ends as a failure toast with type_0,
			// so nothing is reloaded.
			content = getString(R.string.refresh_fail);
			type = getString(R.string.type_0);
		}
		
		progressDialogTools.closeProgressDialog();
		showToast(content,type);
		
	}

	/**
	 * 功能：查看微博用户信息
	 */
	private void showUserInfo() {
		Bundle bundle = new Bundle();
		// Two ids travel to the user screen: uid is the post author's user id, and weiboUserId is
		// the row's user id.
		String uid = weiboInfoBeans.get(0).getWeibo_weibouserid();
		String weiboUserId = weiboInfoBeans.get(0).getWeibo_userid();
		bundle.putString("uid", uid);
		bundle.putString("type", getString(R.string.type_1));
		bundle.putString("weiboUserId", weiboUserId);
		SkipActivityTools.toSkip(this, WeiboUserInfoActivity.class, false, bundle);
	}
	
	/**
	 * 功能：查看图片
	 */
	private void showImg(String imgUrl) {
		// The image screen receives the URL under the "path" key.
		SkipActivityTools.toSkip(this, ShowImgActivity.class, false, "path", imgUrl);
	}
	
	/**
	 * 功能：查看视频
	 */
	private void showVideo() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The video URL is opened by whichever installed app handles ACTION_VIEW for the video/3gp
		// type.
		intent.setDataAndType(Uri.parse(weiboInfoBeans.get(0).getWeibo_videourl()), "video/3gp");
		startActivity(intent);
	}
	
	/**
	 * 功能：播放音乐
	 */
	private void showAudio() {
		SkipActivityTools.toSkip(this, PlayAudioerActivity.class, false, "path", weiboInfoBeans.get(0).getWeibo_audiourl());
	}
	
	/**
	 * 功能：查看位置信息
	 */
	private void showLocation() {
		// geo URI 格式为 纬度,经度
		Uri uri = Uri.parse("geo:"+weiboInfoBeans.get(0).getWeibo_lat()+","+weiboInfoBeans.get(0).getWeibo_lon());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * 功能：显示是否收藏弹出窗口
	 */
	private void showFavoriteWindow() {
		// The flag is read when the dialog opens; favorite sends this value, not a fresh reading.
		isfavorited = weiboInfoBeans.get(0).getWeibo_isfavorited();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.progressdialog_title));
		builder.setMessage(getString(R.string.favorited_msg2));
		builder.setPositiveButton(getString(R.string.button_val_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button acts; the negative button's empty listener just lets
				// the dialog dismiss.
				favorite();
			}
		});
		builder.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                    
			}
		});
		
		builder.show();
	}

	/**
	 * 功能：取消收藏微博
	 */
	private void favorite() {
		String content = null; 
		String type = null; 
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title, R.string.progressdialog_msg_do);
		
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("weiboId", weiboId);
		params.put("type", isfavorited);
		params.put("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		
		boolean result = HttpTools.sendMsgToServer("http://www.weibo-server.example/UpdateWeiboFavorited", params);
		if(result) {
			// The local copy is deleted only after the server reports success, so a failed request
			// leaves the favorite stored.
			boolean deleteResult = weiboInfoDao.deleteFavoritesWeiboInfo(weiboId); //删除本地数据库中该条收藏的微博信息
			if(deleteResult) {
				content = getString(R.string.favorited_del__suc);
				// type_2 does not match type_1, so showToast will not call initData, which would
				// otherwise look up the row that was just deleted.
				type = getString(R.string.type_2);
				Message msg = new Message();
				msg.what = 2;
				// handleMessage is called directly, so the broadcast and finish() run right away
				// on this thread; the toast is posted afterwards.
				handler.handleMessage(msg);
			}else {
				content = getString(R.string.favorited_fail);
				type = getString(R.string.type_0);
			}
		}else {
			content = getString(R.string.favorited_fail);
			type = getString(R.string.type_0);
		}
		
		progressDialogTools.closeProgressDialog();
		showToast(content,type);
	}

	/**
	 * 功能：显示提示消息
	 */
	public void showToast(final String content,final String type) {
		// Posting to the main-thread handler makes the toast and any reload run on the UI thread,
		// whatever thread calls this.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyFavoritesWeiboInfoActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				// A null type simply shows the toast; only type_1 reloads the data.
				if(type!=null && type.equals(getString(R.string.type_1))) {
					initData(); //加载数据
				}
				
			}
		});
	}
	
}
