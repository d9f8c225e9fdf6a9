/*
 * Shows and edits the profile of one weibo account stored locally. onCreate reads the "id" extra,
 * calls initUI to bind the views, and then calls initData to fill them from WeiboDataDao; initUI
 * must run first because initData writes into those views. Tapping the head-image row opens a
 * camera or gallery picker, and onActivityResult keeps the returned bitmap in photo and shows it.
 * Save sends the nickname, description and photo file to the server on a worker thread, writes the
 * returned record back through the DAO, and shows the result as a toast on the UI thread.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料编辑
 */
public class MyDocumentActivity extends Activity implements View.OnClickListener{
	//拍照后获取照片
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Both request codes are only compared in onActivityResult, so any two distinct values work.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;						//相册选择照片
	private ImageButton reback = null;													//返回按键
	private TextView title = null;														//标题
	private ImageButton save = null;													//保存
	private RelativeLayout updateUserHeadImg = null;									//修改头像按钮
	private ImageView headImg = null;													//头像
	private ImageView isverified = null;														//V
	private TextView isverified_txt = null;													//是否经过认证文字
	private EditText edit_nickName = null;													//昵称
	private TextView sex = null;															//性别
	private TextView location = null;														//位置
	private EditText edit_description = null;												//介绍
	
	/**
	 * Key passed to getWeiboDataById; it comes from the launching intent's "id" extra.
	 */
	private String id = null;
	/**
	 * First record of the lookup; save reads the user id and weibo user id from it.
	 */
	private WeiboDataBean weiboDataBean = null;											//显示的微博账号
	
	/** DAO **/
	private WeiboDataDao weiboDataDao = null;												//微博详细信息
	
	/** UI */
	private Bitmap photo = null;													//照片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydocument_weibo_activity);
		
		/** DAO */
		this.weiboDataDao = new WeiboDataDao(this);
		
		// Requires the launching intent to carry extras containing "id"; without extras
		// getExtras() returns null and this line throws.
		this.id = this.getIntent().getExtras().getString("id");
		System.out.println("id--->>>"+this.id);
		
		/** UI */
		this.initUI();
		
		/** DATA */
		this.initData();
	}
	
	/**
	 * 页面初始化
	 */
	private void initData(){
		List<WeiboDataBean> weiboDataBeans = this.weiboDataDao.getWeiboDataById(this.id);
		System.out.println("weiboDataBeans--->>>"+weiboDataBeans);
		// Assumes the lookup returns at least one record; an empty list makes get(0) throw.
		this.weiboDataBean = weiboDataBeans.get(0);
		this.title.setText(weiboDataBeans.get(0).getWeibo_screenname() + "的资料");
		
		//头像获取
		String userheadimg_val = weiboDataBeans.get(0).getUser_headimgurl();
		// Drops the last path segment and appends ".png", e.g. "a/b/50" becomes "a/b.png"; the
		// next line keeps only "b.png" as the cached file name.
		String userheadimg_http = userheadimg_val.substring(0,userheadimg_val.lastIndexOf("/")) + ".png";
		String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
		
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.sinalogo_small); //新浪小图标
		// Loads that cached file from the local headimg folder, rounds its corners with radius 5
		// and combines it with the small logo bitmap.
		Bitmap contactIcon = BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/" +	userheadimg_name), 5),bm);
		this.headImg.setImageBitmap(contactIcon);
		
		//认证情况
		if(weiboDataBeans.get(0).getUser_isverified().equals("0")){
			this.isverified.setVisibility(View.GONE); //隐藏
			this.isverified_txt.setText("未认证");
		}else{
			this.isverified.setVisibility(View.VISIBLE);
			this.isverified_txt.setText("新浪官方认证微博");
		}
		//昵称
		edit_nickName.setText(weiboDataBeans.get(0).getWeibo_screenname());
		//性别
		if(weiboDataBeans.get(0).getUser_headimgurl().charAt(weiboDataBeans.get(0).getUser_headimgurl().length()-1) == '0' ){
			this.sex.setText("女");
		}else{
			this.sex.setText("男");
		}
		//位置
		this.location.setText(weiboDataBeans.get(0).getUser_location());
		//介绍
		if(weiboDataBeans.get(0).getUser_description().equals("0")){
			edit_description.setText("");
		}else{
			edit_description.setText(weiboDataBeans.get(0).getUser_description());
		}
	}
	
	/**
	 * 界面初始化
	 */
	private void initUI(){
		this.reback = (ImageButton)this.findViewById(R.id.index_info_back);
		this.reback.setOnClickListener(this);
		this.title = (TextView)this.findViewById(R.id.weibo_send_title_name);
		this.save = (ImageButton)this.findViewById(R.id.weibo_send_title_buttonbj01);
		this.save.setOnClickListener(this);
		this.updateUserHeadImg = (RelativeLayout)this.findViewById(R.id.photo_set);
		this.updateUserHeadImg.setOnClickListener(this);
		this.headImg = (ImageView)this.findViewById(R.id.mydocument_headportrait);
		this.isverified = (ImageView)this.findViewById(R.id.sina_v);
		this.isverified_txt = (TextView)this.findViewById(R.id.isverifiedtext);
		this.edit_nickName = (EditText)this.findViewById(R.id.edit_nickName);
		this.sex = (TextView)this.findViewById(R.id.user_sex);
		this.location = (TextView)this.findViewById(R.id.location);
		this.edit_description = (EditText)this.findViewById(R.id.description);
	}

	@Override
	public void onClick(View v) {
		// Compares against the stored view references to tell which button was clicked.
		if(v.equals(this.reback)){
			this.finish();
		}else if(v.equals(this.save)){
			this.save();
		}else if(v.equals(this.updateUserHeadImg)){
			this.updateUserHeadImg();
		}
	}
	
	/**
	 * 保存
	 */
	private void save(){
		// The dialog is opened on the UI thread before the worker starts, and the worker closes it
		// when it finishes.
		final ProgressDialogTools progressDialogTools = new ProgressDialogTools(this);
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_sendweibo);
		new Thread(){
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", weiboDataBean.getUser_id());
				params.put("weiboUserId", weiboDataBean.getWeibo_userid());
				params.put("weibo_screenname", edit_nickName.getText().toString());
				params.put("user_description", edit_description.getText().toString());
				// 新头像先存为文件再上传
				String imgName = TimeTools.getDateStr();
				Map<String, File> files = new HashMap<String, File>();
				// The file entry is the written JPEG, named from TimeTools.getDateStr, when
				// getImgByBitmap reports success; otherwise the entry is null.
				files.put("IMAGEPATH", BitMapTools.getImgByBitmap("/sdcard/lingjuliTemp/headimg/", imgName, photo, ".jpg")
						? new File("/sdcard/lingjuliTemp/headimg/" + imgName + ".jpg") : null);
				// Stays the failure text unless the response parses to at least one record and the
				// local update returns true.
				String content = "修改资料失败！";
				try {
					List<WeiboDataBean> weiboDataBeans = XmlFactory.getWeiboData(HttpTools.requestServer(
							"http://www.server.example/UpdateWeiboUserInfo", params, files), getString(R.string.type_0));
					if (weiboDataBeans != null && weiboDataBeans.size() > 0) {
						WeiboDataBean bean = weiboDataBeans.get(0);
						// Twelve values in positional order for updateWeiboData, so the order of
						// this array is part of that call.
						String[] val = { bean.getUser_id(), bean.getWeibo_classid(), bean.getWeibo_classname(),
								bean.getWeibo_userid(), bean.getWeibo_follow(), bean.getWeibo_fans(), bean.getWeibo_profile(),
								bean.getWeibo_screenname(), bean.getUser_headimgurl(), bean.getUser_description(),
								bean.getUser_isverified(), bean.getUser_location() };
						// The updated row is keyed by the weibo user id from the server's
						// response.
						if (weiboDataDao.updateWeiboData(val, bean.getWeibo_userid())) {
							content = "修改资料成功！";
						}
					}
				} catch (Exception e) {
					// Any request or parse error is only logged, and the failure text is shown.
					e.printStackTrace();
				}
				progressDialogTools.closeProgressDialog();
				final String toast = content;
				// Toasts must be shown on the UI thread, so the message is posted back from the
				// worker.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MyDocumentActivity.this, toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	
	/**
	 * 更换头像
	 */
	private void updateUserHeadImg(){
		// Item index 0 starts the camera and index 1 the gallery, matching which in the listener.
		final String[] name = {"相机拍摄","手机相册"};
		new AlertDialog.Builder(this).setTitle("请选择头像")
				.setItems(name, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							take();
						} else if (which == 1) {
							photos();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}
	
	// 拍照获取照片
	protected void take() {
		try {
			// Without an output URI, the capture app returns only a small bitmap in the "data"
			// extra, which onActivityResult reads.
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(captureIntent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {

		}
	}

	// 手机相册选择照片
	protected void photos() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 65);
			intent.putExtra("outputY", 65);
			intent.putExtra("return-data", true);
			// The extras ask the picker for a square crop, scaled to 65 by 65 and returned inline
			// in the result.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so photo keeps its previous value.
		if(resultCode != RESULT_OK){
			return;
		}else switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
				// Both cases read the "data" bitmap and show it scaled to 55 by 55 with corner
				// radius 5.
				photo = data.getExtras().get("data") == null ? null: (Bitmap) data.getExtras().get("data");	//手机Gallery返回图片可能为空
				this.headImg.setImageBitmap(BitMapTools.toRoundCorner(BitMapTools.createSizeImage(photo, 55, 55), 5));
				break;
			}
			case CAMERA_WITH_DATA: {// 照相机程序返回的
				photo = data.getExtras().get("data") == null ? null: (Bitmap) data.getExtras().get("data");	//拍照返回图片可能为空
				this.headImg.setImageBitmap(BitMapTools.toRoundCorner(BitMapTools.createSizeImage(photo, 55, 55), 5));
				break;
			}
		}
	}
}
