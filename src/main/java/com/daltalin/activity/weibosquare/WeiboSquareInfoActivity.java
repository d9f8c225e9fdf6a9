/*
 * Shows one post from the post square, read from the local database under the "weiboId" intent
 * extra, and lets the user act on it. onCreate binds the views and creates the UI-thread handler,
 * and onStart calls initData. initData fills every view from the first bean that WeiboInfoDao
 * returns, and fetches the location map on a background thread that reports back through handler
 * message 1. Clicks go through onClick to other screens or to refresh and favorite. Those two call
 * the server, rewrite the database rows and end in showToast, which reruns initData on the handler
 * when the result type is type_1.
 */
package com.daltalin.activity.weibosquare;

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
 * Every clickable view is registered in initUI with this activity as its listener, so all taps
 * arrive in the single onClick method and are told apart by comparing the view.
 */
public class WeiboSquareInfoActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * 返回按钮
	 */
	private ImageButton back = null;
	
	/**
	 * 刷新按钮
	 */
	private Button refresh = null;
	
	
	/**
	 * 用户头像。
	 */
	private ImageView headImg = null;
	/**
	 * 用户名
	 */
	private TextView userName = null;
	/**
	 * 用户的性别
	 */
	private ImageView userSex = null;
	/**
	 * 是否V用户。“0”，不是。其他表示是
	 */
	private ImageView verified = null;
	/**
	 * Button that opens the poster's detail screen through showUserInfo.
	 */
	private ImageButton userInfo = null; 
	
	
	/**
	 * 内容。
	 */
	private TextView content = null;
	/**
	 * 图片。
	 */
	private ImageView img = null;
	/**
	 * 视频。
	 */
	private ImageButton video = null;
	/**
	 * 语音
	 */
	private ImageButton audio = null;
	/**
	 * 地理位置
	 */
	private ImageButton location = null;
	/**
	 * 是否转发，0表示否，其他表示是
	 */
	private LinearLayout forward = null;
	/**
	 * 被转发人昵称及内容。
	 */
	private TextView forwardUserNameAndContent = null;
	/**
	 * 被转发图片
	 */
	private ImageView forward_img = null;
	/**
	 * 被转发转发数
	 */
	private TextView forward_fnum = null;
	/**
	 * 被转发评论数
	 */
	private TextView forward_cnum = null;
	
	/**
	 * 转发数。
	 */
	private Button fnum = null;
	/**
	 * 评论数。
	 */
	private Button cnum = null;
	/**
	 * 来自，即来源
	 */
	private TextView src = null;
	/**
	 * 发布时间
	 */
	private TextView createTime = null;
	
	
	/**
	 * 菜单。
	 */
	private LinearLayout menu = null;
	/**
	 * 刷新按钮
	 */
	private Button menu_refresh = null;
	/**
	 * 评论按钮按钮
	 */
	private Button menu_comment = null;
	/**
	 * 转发按钮
	 */
	private Button menu_forwardsend = null;
	/**
	 * 收藏按钮
	 */
	private Button menu_favorite = null;
	
	
	
	
	/**
	 * 微博ID
	 */
	private String weiboId = null;
	/**
	 * DAO
	 */
	private WeiboInfoDao weiboInfoDao = null;
	/**
	 * 主线程
	 */
	private Handler handler = null;
	/**
	 * 静态地图图片
	 */
	private Bitmap staticMap = null;
	/**
	 * 等待框
	 */
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * 详细信息
	 */
	private List<WeiboInfoBean> weiboInfoBeans = null;
	/**
	 * 是否收藏过的标记
	 */
	private String isfavorited = null;

	
	/**
	 * setContentView must come before initUI, since findViewById only finds views once the layout
	 * is inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.weibosquareinfo_activity);
		
		// 初始化控件
		initUI();
		
		
		// The launching intent must carry extras with "weiboId", because getExtras() returns null
		// when an intent has no extras.
		weiboId = getIntent().getExtras().getString("weiboId");
		weiboInfoDao = new WeiboInfoDao(this);
		// This handler is created on the UI thread. Message what==1 means the static map bitmap in
		// staticMap is ready to display.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					location.setImageBitmap(staticMap);
				}
			}
		};
		// Shared by refresh and favorite, each of which opens the dialog before its server call
		// and closes it before showing the toast.
		progressDialogTools = new ProgressDialogTools(this);
	}
	
	
	/**
	 * Because the data is loaded here and not in onCreate, coming back from the comment, forward
	 * or detail screens reloads the post from the database.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 数据初始化
		initData();
	}


	/**
	 * Binds every field to its layout view and registers the clickable ones; it relies on the
	 * layout set in onCreate.
	 */
	private void initUI()
	{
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
	 * 初始化数据
	 * 
	 */
	public void initData()
	{
		// 从数据库中提取信息
		weiboInfoBeans = weiboInfoDao.getWeiboSquareInfo(weiboId);
		
		// 头像处理
		String userheadimg_val =weiboInfoBeans.get(0).getWeibo_weibouserheadurlhttp();
		String userheadimg_http = userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/")) + ".png";
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/") + 1,userheadimg_http.length());
		// BitmapFactory.decodeFile returns null when the file is missing from the head image cache
		// folder.
		Bitmap headImgIcon = BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/" + userheadimg_name);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sinalogo_small);
		// The head image is scaled to 55x55 and given a corner radius of 5, then passed with the
		// small logo bitmap to createBitmapBy2, whose result is shown as the avatar.
		headImgIcon = BitMapTools.createSizeImage(headImgIcon, 55, 55);
		headImgIcon = BitMapTools.toRoundCorner(headImgIcon, 5);
		Bitmap contactIcon = BitMapTools.createBitmapBy2(headImgIcon, bm);
		headImg.setImageBitmap(contactIcon);
		
		// 用户名
		userName.setText(weiboInfoBeans.get(0).getWeibo_weibousername());
		
		// 用户性别
		if (userheadimg_val.charAt(userheadimg_val.length() - 1) == '0')
		{
			// Chosen when the last character of the same stored head URL is '0'; any other last
			// character shows the male icon.
			userSex.setBackgroundResource(R.drawable.female);
		}
		else
		{
			userSex.setBackgroundResource(R.drawable.detail_man);
		}
		
		// 是否V认证用户
		if (weiboInfoBeans.get(0).getWeibo_weibouserverified().equals(getString(R.string.type_0)))
		{
			// Each flag in this method is a string compared with R.string.type_0, and a match
			// means the feature is absent, so its view is hidden.
			verified.setVisibility(View.GONE);
		}
		else
		{
			verified.setVisibility(View.VISIBLE);
		}
		
		// 内容
		content.setText(weiboInfoBeans.get(0).getWeibo_content());
		
		// 是否图片
		if (weiboInfoBeans.get(0).getWeibo_isimg().equals(getString(R.string.type_0)))
		{
			img.setVisibility(View.GONE);
		}
		else
		{
			img.setVisibility(View.VISIBLE);
			
			// The local file name is the last path segment of the small image URL, so
			// ".../thumb/abc.jpg" is read as "abc.jpg" from the square image cache folder.
			String img_val = weiboInfoBeans.get(0).getWeibo_imgurl_s();
			String img_name = img_val.substring(img_val.lastIndexOf("/") + 1,img_val.length());
			
			img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/" + img_name));
		}
		
		
		
		// 是否视频
		if (weiboInfoBeans.get(0).getWeibo_isvideo().equals(getString(R.string.type_0)))
		{
			((View) video.getParent()).setVisibility(View.GONE);
		}
		else
		{
			((View) video.getParent()).setVisibility(View.VISIBLE);
		}
		
		// 是否音频
		if (weiboInfoBeans.get(0).getWeibo_isaudio().equals(getString(R.string.type_0)))
		{
			((View) audio.getParent()).setVisibility(View.GONE);
		}
		else
		{
			((View) audio.getParent()).setVisibility(View.VISIBLE);
		}
		
		// 是否地理位置信息
		if (weiboInfoBeans.get(0).getWeibo_islocation().equals(getString(R.string.type_0)))
		{
			((View) location.getParent()).setVisibility(View.GONE);
		}
		else
		{
			((View) location.getParent()).setVisibility(View.VISIBLE);
			
			// The map download runs off the UI thread, and only the handler touches the location
			// button.
			new Thread()
			{
				Message msg = null;
				
				@Override
				public void run()
				{
					Looper.prepare();
					// Uses the post's latitude and longitude twice, once as the map center and
					// once for a blue marker, and asks for a 300x100 image at zoom 15.
					String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" 
						+ weiboInfoBeans.get(0).getWeibo_lat() + "," + weiboInfoBeans.get(0).getWeibo_lon() 
						+ "&zoom=15&size=300x100&sensor=false&" +
						"markers=color:blue|" + weiboInfoBeans.get(0).getWeibo_lat() + "," + weiboInfoBeans.get(0).getWeibo_lon();
					System.out.println(staticMapUrl);
					// staticMap is written on this thread and read in the handler only after
					// message 1 is sent. When the download returns null, no message is sent and
					// the button keeps its current image.
					staticMap = BitMapTools.getBitMap(staticMapUrl);
					if (staticMap != null)
					{
						msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}.start();
			

		}
		
		// 是否转发
		if (weiboInfoBeans.get(0).getWeibo_isforward().equals(getString(R.string.type_0)))
		{
			// The whole forwarded-post block is hidden when the forward flag equals type_0.
			forward.setVisibility(View.GONE);
		}
		else
		{
			forward.setVisibility(View.VISIBLE);
			
			// 转发内容
			forwardUserNameAndContent.setText(Html.fromHtml("<font color=\"#11337a\">" + weiboInfoBeans.get(0).getWeibo_f_user() 
					+ "：</font>" + "<font color=\"#626262\">" + weiboInfoBeans.get(0).getWeibo_f_content() + "</font>"));
			
			// Same naming rule as the post's own image: the last segment of the forwarded post's
			// small image URL is looked up in the same cache folder.
			String img_val = weiboInfoBeans.get(0).getWeibo_f_imgurl_s();
			String img_name = img_val.substring(img_val.lastIndexOf("/") + 1,img_val.length());
			
			forward_img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/" + img_name));
			
			forward_fnum.setText(weiboInfoBeans.get(0).getWeibo_f_num());
			forward_cnum.setText(weiboInfoBeans.get(0).getWeibo_f_commentnum());
			
		}
		
		// 转发数
		fnum.setText(weiboInfoBeans.get(0).getWeibo_fnum());
		// 评论数
		cnum.setText(weiboInfoBeans.get(0).getWeibo_cnum());
		
		// 来源
		src.setText(Html.fromHtml(weiboInfoBeans.get(0).getWeibo_src()));
		
		// 发表时间
		createTime.setText(TimeTools.getWeiboTime(TimeTools.getDates(), weiboInfoBeans.get(0).getWeibo_createtime()));
		
		// The favorite flag sets both the button's top icon and its label, so after favorite()
		// flips the flag and initData reruns, the button shows the opposite action.
		if (weiboInfoBeans.get(0).getWeibo_isfavorited().equals(getString(R.string.type_0)))
		{
			menu_favorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.index_info_store_changecolor, 0, 0);
			menu_favorite.setText("收藏");
		}
		else
		{
			menu_favorite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_fav_normal, 0, 0);
			menu_favorite.setText("取消收藏");
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		// Built on every click, even for buttons that don't use it, and carries the post id and
		// the user id from the first bean to whichever screen is opened.
		Bundle bundle = new Bundle();
		bundle.putString("weiboId",weiboId);
		bundle.putString("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		
		// 返回
		if (v.equals(back))
		{
			finish();
		}
		// 刷新
		else if (v.equals(refresh))
		{
			refresh();
		}
		// 用户详细
		else if (v.equals(userInfo))
		{
			showUserInfo();
		}
		// 图片
		else if (v.equals(img))
		{
			// Opens the medium image URL, while the inline view shows the small cached copy.
			showImg(weiboInfoBeans.get(0).getWeibo_imgurl_m());
		}
		// 视频
		else if (v.equals(video))
		{
			showVideo();
		}
		// 音频
		else if (v.equals(audio))
		{
			showAudio();
		}
		// 地理位置
		else if (v.equals(location))
		{
			showLocation();
		}
		// 查看大图
		else if (v.equals(forward_img))
		{
			showImg(weiboInfoBeans.get(0).getWeibo_f_imgurl_m());
		}
		// 转发
		else if (v.equals(fnum))
		{
			// The forward count button and the menu forward button open the same screen with the
			// same bundle.
			SkipActivityTools.toSkip(this,SendForwardWeiboInfoActivity.class,false,bundle);
		}
		else if (v.equals(cnum))
		{
			// When the comment count text equals the type_0 string, there are no comments to list,
			// so it opens the write-comment screen; any other count opens the comment list.
			if (cnum.getText().equals(getString(R.string.type_0)))
			{
				SkipActivityTools.toSkip(this,SendCommentInfoActivity.class,false,bundle);
			}
			else
			{
				SkipActivityTools.toSkip(this,CommentListActivity.class,false,bundle);
			}
		}
		// 刷新按钮
		else if (v.equals(menu_refresh))
		{
			refresh();
		}
		// 评论按钮
		else if (v.equals(menu_comment))
		{
			SkipActivityTools.toSkip(this,SendCommentInfoActivity.class,false,bundle);
		}
		// 转发按钮
		else if (v.equals(menu_forwardsend))
		{
			SkipActivityTools.toSkip(this,SendForwardWeiboInfoActivity.class,false,bundle);
		}

		// 收藏按钮
		if (v.equals(menu_favorite))
		{
			// This check is a separate if and not part of the else-if chain, but menu_favorite is
			// a different view from all the views above, so a tap still runs only one branch.
			showFavoriteWindow();
		}
	}

	
	/**
	 * 刷新
	 */
	private void refresh()
	{
		// Asks the server for the latest copy of this post, swaps it into the database and reports
		// the result through showToast.
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_refresh);
		
		String url = "http://www.server.example/UpdateSquareWeiboInfo";
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("weiboId", weiboId);
		params.put("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		// getType is sent as the type_0 string, and the same value is passed to
		// XmlFactory.getWeiboInfo when parsing the reply.
		params.put("getType", getString(R.string.type_0));
		
		// This local list shadows the field, so the field keeps the old data until showToast's
		// initData reloads it from the database.
		List<WeiboInfoBean> weiboInfoBeans = null;
		
		String content = null;
		String type = null;
		
		try
		{
			String xmlContent = HttpTools.getMsgByServer(url, params);
			
			weiboInfoBeans = XmlFactory.getWeiboInfo(xmlContent,getString(R.string.type_0));
			
			// A null or empty parse result counts as failure, and the database is left untouched.
			if (weiboInfoBeans == null || weiboInfoBeans.size() <= 0)
			{
				content = getString(R.string.refresh_fail);
				type = getString(R.string.type_0);
			}
			else
			{
				// The old rows for this id are deleted before the new ones are added, so
				// getWeiboSquareInfo then returns only the refreshed copy.
				weiboInfoDao.deleteWeiboSquareInfo(weiboId);
				weiboInfoDao.addWeiboSquareInfo(weiboInfoBeans);
				
				content = getString(R.string.refresh_suc);
				type = getString(R.string.type_1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			content = getString(R.string.refresh_fail);
			type = getString(R.string.type_0);
		}
		
		progressDialogTools.closeProgressDialog();
		// Type type_1 (success) makes showToast rerun initData, and type_0 leaves the screen as it
		// is.
		showToast(content,type);
		
	}
	
	/**
	 * 用户详细信息
	 */
	private void showUserInfo()
	{
		// Passes the poster's uid, a type of type_1 and the user id, all from the first bean.
		Bundle bundle = new Bundle();
		String uid = weiboInfoBeans.get(0).getWeibo_weibouserid();
		String weiboUserId = weiboInfoBeans.get(0).getWeibo_userid();
		bundle.putString("uid",uid);
		bundle.putString("type",getString(R.string.type_1));
		bundle.putString("weiboUserId",weiboUserId);
		SkipActivityTools.toSkip(this,WeiboUserInfoActivity.class,false,bundle);
	}
	
	private void showImg(String imgUrl)
	{
		// The target screen receives the image URL under the key "path".
		SkipActivityTools.toSkip(this,ShowImgActivity.class,false,"path",imgUrl);
	}
	
	private void showVideo()
	{
		// With ACTION_VIEW and the "video/3gp" type, the system picks an app to play the post's
		// video URL.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(weiboInfoBeans.get(0).getWeibo_videourl()), "video/3gp");
		startActivity(intent);
	}
	
	
	private void showAudio()
	{
		// Hands the post's audio URL to the in-app player under the key "path".
		SkipActivityTools.toSkip(this,PlayAudioerActivity.class,false,"path",weiboInfoBeans.get(0).getWeibo_audiourl());
	}
	
	private void showLocation()
	{
		Uri uri= Uri.parse("geo:"+ weiboInfoBeans.get(0).getWeibo_lat() + "," + weiboInfoBeans.get(0).getWeibo_lon());//corrds为坐标点 "geo:39.90865,116.39751" 
				  
		// A geo: URI with ACTION_VIEW lets any installed map app open the post's coordinates.
		Intent it = new Intent(Intent.ACTION_VIEW,uri); 
				  
		startActivity(it);  
	}
	
	/**
	 * 弹出是否收藏/取消收藏的窗口
	 */
	private void showFavoriteWindow()
	{
		// The current flag is saved in the field so that favorite() sends and tests the same value
		// the dialog message was based on.
		isfavorited = weiboInfoBeans.get(0).getWeibo_isfavorited();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.progressdialog_title));
		if (isfavorited.equals(getString(R.string.type_0)))
		{
			builder.setMessage(getString(R.string.favorited_msg1));
		}
		else
		{
			builder.setMessage(getString(R.string.favorited_msg2));
		}
		builder.setPositiveButton(getString(R.string.button_val_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Only the OK button runs favorite(); Cancel has an empty listener, and the dialog
				// simply closes.
				favorite();
			}
		});
		builder.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		});
		
		builder.show();
	}

	/**
	 * 收藏/取消收藏
	 */
	private void favorite()
	{
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_do);
		
		String url = "http://www.server.example/UpdateWeiboFavorited";
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("weiboId", weiboId);
		// The server gets the current favorite state, not the new one; type_0 (not favorited) asks
		// it to add the favorite.
		params.put("type", isfavorited);
		params.put("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		
		String content = null;
		String type = null;
		
		boolean result = HttpTools.sendMsgToServer(url, params);
		
		// On success the local flag is flipped, type_0 to type_1 or type_1 to type_0, and both
		// cases return toast type type_1 so the button is redrawn.
		if (result)
		{
			if (isfavorited.equals(getString(R.string.type_0)))
			{
				weiboInfoDao.updateIsFavorited(weiboId,getString(R.string.type_1));
				content = getString(R.string.favorited_add_suc);
				type = getString(R.string.type_1);

			}
			else
			{
				weiboInfoDao.updateIsFavorited(weiboId,getString(R.string.type_0));
				content = getString(R.string.favorited_del__suc);
				type = getString(R.string.type_1);
			}
		}
		else
		{
			// When the server call fails, the database flag stays as it was, and type_0 skips the
			// reload.
			content = getString(R.string.favorited_fail);
			type = getString(R.string.type_0);
		}
		
		progressDialogTools.closeProgressDialog();
		showToast(content,type);
	}
	
	/**
	 * Toast的显示
	 * 
	 * @param content 显示内容
	 * @param type 是否需要刷新UI（是：用1表示，否：用0表示）
	 */
	public void showToast(final String content,final String type)
	{
		// Posting to the handler runs the toast and any reload on the UI thread, whichever thread
		// calls this method.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast toast = Toast.makeText(WeiboSquareInfoActivity.this,content,Toast.LENGTH_SHORT);
				toast.show();
				
				// A null type or any value other than type_1 shows the toast only; type_1 also
				// reloads every view from the database through initData.
				if (type != null && type.equals(getString(R.string.type_1)))
				{
					initData();
				}
				
			}
		});
	}
	
}
