/*
 * Shows one blacklisted user's profile from the local BlockDao store and lets the owner refresh it
 * from the server or remove the block. onCreate builds the views, reads the buserid and
 * weibouserid extras, and creates the DAO, Handler and progress dialog. onStart then fills the
 * views through initData, so the store must already hold a row for this pair. refresh and delBlock
 * each run their request on a new thread and pass results back to the main thread through the
 * Handler; a successful removal ends with a broadcast and finish.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.db.dao.BlockDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.BlockBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单个人信息
 */
public class BlacklistUserInfoActivity extends Activity implements View.OnClickListener{

	// 返回按钮
	private ImageButton reback = null;
	// 刷新按钮
	private Button refresh = null;
	
	// 用户头像
	private ImageView headImg = null;
	// 用户昵称
	private TextView userName = null;
	// 用户性别
	private ImageView userSex = null;
	// “删除黑名单”
	private Button delBlock = null;
	// 是否认证
	private TextView verifiedVal = null;
	// 位置
	private TextView location = null;
	// 介绍
	private TextView description = null;
	// 关注
	private Button followcount = null;
	// 微博
	private Button statuscount = null;
	// 粉丝数
	private Button friendscount = null;
	// 收藏数
	private Button favcount = null;
	
	// 黑名单用户id
	private String buserid = null;
	// 微博用户Id
	private String weibouserid = null;
	
	// BlockDao对象
	private BlockDao blockDao = null;
	
	private ProgressDialogTools progressDialogTools = null;
	
	// handler对象，用于完成线程间的通信
	private Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklistuserinfo_activity);
		
		// 初始化界面
		this.initUI();
			
		// 初始化变量
		buserid = this.getIntent().getExtras().getString("buserid");
		weibouserid = this.getIntent().getExtras().getString("weibouserid");
		blockDao = new BlockDao(this);
		
		// 初始化handler对象
		handler = new Handler() {
			
			// Any message that reaches this handler sends the broadcast
			// com.daltalin.activity.myweibo.BlacklistUserInfoActivity and closes the screen;
			// delBlock invokes it after a successful removal.
			public void handleMessage(Message msg) {
				System.out.println("--------------------------------------handleMessage-------------------------------");
				
				Intent intent = new Intent("com.daltalin.activity.myweibo.BlacklistUserInfoActivity");
				BlacklistUserInfoActivity.this.sendBroadcast(intent);
				BlacklistUserInfoActivity.this.finish();
			}
		};
		
		progressDialogTools = new ProgressDialogTools(this);
	}
	
	@Override
	protected void onStart() {
		// initData runs on every start, so coming back to this screen redraws it from the local
		// store.
		super.onStart();
		
		// 初始化数据
		this.initData();
	}
	
	/**
	 * 初始化界面
	 */
	private void initUI() {
		
		reback = (ImageButton) this.findViewById(R.id.index_info_back);
		reback.setOnClickListener(this);
		
		refresh = (Button) this.findViewById(R.id.index_store_refresh);
		refresh.setOnClickListener(this);
		
		headImg=(ImageView)this.findViewById(R.id.index_info_userphoto);
		
		userName=(TextView)this.findViewById(R.id.weibo_info_username);
		userName.getPaint().setFakeBoldText(true);
		
		userSex=(ImageView)this.findViewById(R.id.weibo_info_usersax);
			
		delBlock = (Button)this.findViewById(R.id.index_info_todoc);
		delBlock.setOnClickListener(this);
		
		verifiedVal=(TextView)this.findViewById(R.id.isverified);
		
		location=(TextView)this.findViewById(R.id.location);
		description=(TextView)this.findViewById(R.id.description);
		
		followcount=(Button)this.findViewById(R.id.followcount);
		statuscount=(Button)this.findViewById(R.id.statuscount);
		friendscount=(Button)this.findViewById(R.id.friendscount);
		favcount=(Button)this.findViewById(R.id.favcount);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
				
		// Only the first matching row is shown. An empty result makes get(0) throw, so a row for
		// weibouserid and buserid must exist.
		List<BlockBean> blockBeans = blockDao.getBlockInfo(weibouserid,buserid);
		
		BlockBean blockBean = blockBeans.get(0);
		
		// 处理头像
		String userheadimg_val = blockBean.getB_heanimg();
		// Builds the cached image file name in three steps: drop the last "/" segment, add ".png",
		// then keep the part after the previous "/". For example, "a/b/123/1" becomes
		// "a/b/123.png" and the name "123.png". A value with no "/" makes substring throw.
		String userheadimg_http = userheadimg_val.substring(0, userheadimg_val.lastIndexOf("/"));
		userheadimg_http = userheadimg_http+".png";
		
		String userheadimg_name = userheadimg_http.substring(
				userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
		
		// Reads the avatar from the local image cache only; nothing is downloaded here.
		Bitmap headImgIcon = BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/"+userheadimg_name);
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sinalogo_small);
		
		// The avatar is scaled to 70 by 70, given corners of radius 5, then combined with the
		// sinalogo_small drawable into the image shown.
		Bitmap cutBitmap = BitMapTools.createSizeImage(headImgIcon, 70, 70);
		Bitmap roundBitmap = BitMapTools.toRoundCorner(cutBitmap, 5);
		
		Bitmap contactIcon = BitMapTools.createBitmapBy2(roundBitmap, bm);
		
		headImg.setImageBitmap(contactIcon);
		
		// 处理昵称
		userName.setText(blockBean.getB_username());
		
		// 处理性别：头像地址最后一位为'0'表示女性
		if(userheadimg_val.charAt(userheadimg_val.length()-1)=='0') {
			userSex.setBackgroundResource(R.drawable.female);
		} else {
			userSex.setBackgroundResource(R.drawable.detail_man);
		}
		
		// 处理认证
		if(blockBean.getB_isverified().equals("1")) {
			verifiedVal.setText(getString(R.string.verified));
		} else {
			verifiedVal.setText(getString(R.string.sverified));
		}
		
		// 处理位置		
		location.setText(blockBean.getB_location());
		
		// 处理介绍
		description.setText(blockBean.getB_description());
		
		// 关注
		followcount.setText(blockBean.getB_friendscount());
		
		// 微博
		statuscount.setText(blockBean.getB_statusedcount());
		
		// 粉丝数
		friendscount.setText(blockBean.getB_followerscount());
		
		// 收藏数
		favcount.setText(blockBean.getB_favouritescount());
	}
	
	public void onClick(View v) {

		if(v.equals(reback)) {
			this.finish();
		} else if(v.equals(refresh)) {
			this.refresh();
		} else if(v.equals(delBlock)) {
			this.delBlock();
		}
	}
	
	/**
	 * 刷新数据
	 */
	private void refresh() {
		
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_refresh);
		
		new Thread() {
			
			public void run() {
				
				// 从服务器获取该微博账号的黑名单，更新该用户的信息
				HashMap<String,String> params = new HashMap<String, String>();
				// Asks for the whole blacklist of weibouserid and keeps only the entries whose
				// user id equals buserid.
				params.put("getType", getString(R.string.type_0));
				params.put("weiboUserIds", weibouserid);
				
				String resultval = getString(R.string.refresh_fail);
				List<BlockBean> blockBeans = new ArrayList<BlockBean>();
				try {
					for(BlockBean blockBean : XmlFactory.getBlockInfo(HttpTools.getMsgByServer("http://www.server.example/GetBlock", params))) {
						if(blockBean.getB_userid().equals(buserid)) {
							blockBeans.add(blockBean);
						}
					}
					// Local rows are replaced only when the server returned this user: they are
					// deleted first and then inserted, so old rows do not sit beside the new ones.
					// If there is no match or any exception occurs, the store is left as it was
					// and the fail text is shown.
					if(blockBeans.size() > 0) {
						blockDao.delete(buserid);
						blockDao.addBlockBatch(blockBeans);
						resultval = getString(R.string.refresh_suc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 关闭进度条
				progressDialogTools.closeProgressDialog();
				
				showToast(resultval, null);
				
				// 重新显示该用户的信息
				handler.post(new Runnable() {
					public void run() {
						initData();
					}
				});
			}
		}.start();
	}
	
	/**
	 * 删除黑名单
	 */
	private void delBlock() {
		
		progressDialogTools.createProgressDialog(
				R.string.progressdialog_title,
				R.string.progressdialog_msg_black);
		
		new Thread() {
			
			public void run() {
				
				// 访问服务器
				Map<String,String> datas = new HashMap<String, String>();
				datas.put("B_USERID", buserid);
				datas.put("WEIBO_USERID", weibouserid);
				
				boolean result = HttpTools.sendMsgToServer("http://www.nearby-service.example/DelBlock", datas);
				
				String resultval = null;
				String type = null;
				// On success the local rows for buserid are deleted first, then handleMessage
				// sends the broadcast and finishes the activity.
				if(result) {
					// 删除数据库里的黑名单信息
					blockDao.delete(buserid);
					
					resultval = getString(R.string.black_cancel_suc);
					type = getString(R.string.type_1);
					
					Message mes = new Message();
					handler.handleMessage(mes);
				} else {
					resultval = getString(R.string.black_cancel_fail);
					type = getString(R.string.type_0);
				}
				
				// 关闭进度条
				progressDialogTools.closeProgressDialog();

				// This showToast only shows the text and ignores type; closing the screen is left
				// to the handler above.
				showToast(resultval,type);
			}
		}.start();
		
	}
	
	public void showToast(final String content,final String type) {
		
		handler.post(new Runnable() {
			
			public void run() {
				
				Toast toast = Toast.makeText(BlacklistUserInfoActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				
			}
		});		
	}
	
}
