/*
 * Shows another user's profile: onCreate reads the userId extra, binds the views and calls
 * refresh, which fetches that user's record on a background thread. The worker stores the parsed
 * list in userBeans, closes the progress dialog and passes a message and status to showToast,
 * which posts to the main-thread handler. Only when that status equals the type_1 string resource
 * does initData run there, filling the title, avatar, names, sex, age, constellation and remark
 * from the first bean. The refresh button repeats the cycle.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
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
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.UserBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherDocumentActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Indexed by the server's numeric constellation code: codes 0 to 11 pick an entry here, while
	 * initData shows code 12 as unknown without indexing.
	 */
	private static String []CONSTELLATIONS={"白羊座","金牛座","双子座","巨蟹座","狮子座 ","处女座 ","天秤座","天蝎座",
		"射手座","魔羯座","水瓶座","双鱼座"};
	
	/**
	 * Built-in avatars, indexed by the number in a head-image file name that starts with 'u'; for
	 * example a path ending in '/u_photo_3.png' selects index 3.
	 */
	private static int[] HEADIMGRSID = new int[] { 
			
			R.drawable.u_photo_0,R.drawable.u_photo_1,R.drawable.u_photo_2,
			R.drawable.u_photo_3,R.drawable.u_photo_4,R.drawable.u_photo_5,
			R.drawable.u_photo_6,R.drawable.u_photo_7,R.drawable.u_photo_8,
			R.drawable.u_photo_9,R.drawable.u_photo_10,R.drawable.u_photo_11 };
	
	private ImageButton reback = null;
	private TextView title = null;
	private Button refresh = null;
	
	private ImageView headImg = null;
	private TextView userName = null;
	private TextView say2count = null;
	private TextView say2sharecount = null;
	private TextView say2commentcount = null;
	private TextView say2hotcount = null;
	private TextView nickName = null;
	private TextView userSex = null;
	private TextView age = null;
	private TextView constellation = null;
	private TextView remark = null;
	
	private String userId = null;
	private Handler handler = null;
	private ProgressDialogTools progressDialogTools = null;
	/**
	 * Written by the refresh worker thread and read by initData on the main thread; initData reads
	 * only element 0.
	 */
	private List<UserBean> userBeans = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherdocument_say2_activity);
		initUI();
		// The extras must carry a userId string, and it must be set before refresh below sends it
		// as UI_ID.
		userId = getIntent().getExtras().getString("userId");
		System.out.println("userId:---->>>"+userId);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				if(msg.what == 1){
					Bitmap headimg = (Bitmap)msg.obj;
					// Scales the received bitmap to 65 by 65 before passing it to toRoundCorner
					// with 5.
					headImg.setImageBitmap(BitMapTools.toRoundCorner(BitMapTools.createSizeImage(headimg, 65, 65), 5));
				}
			}
		};
		// Must exist before refresh, which opens the dialog at once.
		progressDialogTools = new ProgressDialogTools(this);
		refresh();
	}
	
	private void initUI(){
		reback = (ImageButton) findViewById(R.id.index_info_back);
		reback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.weibo_send_title_name);
		refresh = (Button) findViewById(R.id.weibo_send_title_buttonbj01);
		refresh.setOnClickListener(this);
		
		headImg = (ImageView) findViewById(R.id.mydocument_headportrait);
		userName = (TextView) findViewById(R.id.userName_text);
		say2count = (TextView) findViewById(R.id.say2count);
		say2sharecount = (TextView) findViewById(R.id.say2sharecount);
		say2commentcount = (TextView) findViewById(R.id.say2commentcount);
		say2hotcount = (TextView) findViewById(R.id.say2hotcount);
		nickName = (TextView) findViewById(R.id.mydoc_name);
		userSex = (TextView) findViewById(R.id.userSex);
		age = (TextView) findViewById(R.id.mydoc_age);
		constellation = (TextView) findViewById(R.id.star_name);
		remark = (TextView) findViewById(R.id.mydoc_remark);
	}
	
	private void initData(){
		title.setText(userBeans.get(0).getNickName()+"的资料");
		String userheadimg_http = userBeans.get(0).getUserHeadimg();
		System.out.println("userheadimg_http--->>>"+userheadimg_http);
		// The character after the last '/' picks the source: 'u' means a built-in drawable,
		// anything else is fetched through getBitMap.
		if(userheadimg_http.charAt(userheadimg_http.lastIndexOf("/")+1) == 'u'){
			// Takes the text between the last '_' and the last '.'; for example 'u_photo_11.png'
			// gives 11, the last index of HEADIMGRSID.
			int reid = Integer.parseInt(userheadimg_http.substring(userheadimg_http.lastIndexOf("_")+1, userheadimg_http.lastIndexOf(".")));
			headImg.setImageBitmap(BitMapTools.toRoundCorner(BitmapFactory.decodeResource(getResources(), HEADIMGRSID[reid]), 5));
		}else{
			headImg.setImageBitmap(BitMapTools.toRoundCorner(BitMapTools.getBitMap(userheadimg_http),5));
		}
		
		userName.setText(userBeans.get(0).getNickName());
		nickName.setText(userBeans.get(0).getNickName());
		// Sex codes: '0' unknown, '1' female, '2' male; any other code leaves the text unchanged.
		if(userBeans.get(0).getUserSex().equals("0")){
			userSex.setText("未知");
		}else if(userBeans.get(0).getUserSex().equals("1")){
			userSex.setText("女");
		}else if(userBeans.get(0).getUserSex().equals("2")){
			userSex.setText("男");
		}
		// An age of '0' shows unknown; other values are shown as sent.
		if(userBeans.get(0).getUserAge().equals("0")){
			age.setText("未知");
		}else{
			age.setText(userBeans.get(0).getUserAge());
		}
		// Any code but '12' is parsed as an index; for example '4' gives the fifth name.
		if(!userBeans.get(0).getUserConstellation().equals("12")){
			constellation.setText(CONSTELLATIONS[Integer.parseInt(userBeans.get(0).getUserConstellation())]);
		}else{
			constellation.setText("未知");
		}
		remark.setText(userBeans.get(0).getUserRemark());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(reback)) {
			finish();
		}
		if(v.equals(refresh)){
			refresh();
		}
	}
	
	/**
	 * The dialog opens on the calling main thread; the request runs on a new thread, which cannot
	 * touch views, so results go through showToast.
	 */
	private void refresh(){
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		new Thread(){
			@Override
			public void run() {
				Map<String,String> params = new HashMap<String,String>();
				params.put("UI_ID", userId);
				String content = null;
				String type = null;
				try {
					// Sends userId as UI_ID and parses the reply; an exception from either call
					// lands in the catch with the failure message.
					userBeans = XmlFactory.userLogin(HttpTools.getMsgByServer("http://www.service.example/GetUserInfo", params));
					System.out.println("userBeans:"+String.valueOf(userBeans));
					// A null or empty list is reported as failure with type '0'.
					if(userBeans!=null && userBeans.size() >0){
						//加载成功
						content = "更新成功！";
						type = "1";
					} else {
						//加载失败
						content = "更新失败！";
						type = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					//加载失败
					content = "更新失败！";
					type = "0";
				}
				progressDialogTools.closeProgressDialog();
				showToast(content,type);
			}
		}.start();
	}
	
	/**
	 * type is compared with the type_1 string resource, while refresh passes the literal '1' or
	 * '0'.
	 */
	public void showToast(final String content,final String type){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(OtherDocumentActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if(type != null && type.equals(getString(R.string.type_1))){//加载成功
					initData();
				}
			}
		});
	}

}
