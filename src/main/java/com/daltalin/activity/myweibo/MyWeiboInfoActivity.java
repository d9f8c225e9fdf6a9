/*
 * Shows one stored post in a detail screen, looked up by the weiboId intent extra, and opens its
 * video, audio, location, forward and comment screens. onCreate binds the views and builds a
 * Handler on the main thread. onStart calls initData, so the post is reread from WeiboInfoDao each
 * time the screen becomes visible. initData fills every view from the first bean; when the post
 * has a location, it fetches a map image on a background thread that posts back through the
 * Handler. refresh fetches the post from the server on a worker thread and replaces the stored
 * copy. showToast then reports the outcome on the main thread and calls initData again when the
 * type it gets matches the type_1 resource.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.PlayAudioerActivity;
import com.daltalin.activity.utils.ShowImgClickListener;
import com.daltalin.activity.weibosquare.CommentListActivity;
import com.daltalin.activity.weibosquare.SendCommentInfoActivity;
import com.daltalin.activity.weibosquare.SendForwardWeiboInfoActivity;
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

public class MyWeiboInfoActivity extends Activity implements View.OnClickListener{ 
	private String weiboId = null;
	private WeiboInfoDao weiboInfoDao = null;
	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there.
	 * Background threads reach the views only through it.
	 */
	private Handler handler = null;
	/**
	 * Written by the map thread, and read in handleMessage only after that thread sends message 1.
	 */
	private Bitmap staticMap = null;
	private ProgressDialogTools progressDialogTools = null;
	
	private ImageButton back = null;
	private Button refresh = null;
	private ImageView headImg = null;
	private TextView userName = null;
	private ImageView userSex = null;
	private ImageView verified = null;
	private TextView content = null;
	private ImageView img = null;
	private ImageButton video = null;
	private ImageButton audio = null;
	private ImageButton location = null;
	private LinearLayout forward = null;
	private TextView forwardUserNameAndContent = null;
	private ImageView forward_img = null;
	private TextView forward_fnum = null;
	private TextView forward_cnum = null;
	private Button fnum = null;
	private Button cnum = null;
	private TextView src = null;
	private TextView createTime = null;
	/**
	 * Result of the last initData call. Every method reads only element 0, so the DAO must return
	 * at least one bean for weiboId, or get(0) throws.
	 */
	private List<WeiboInfoBean> weiboInfoBeans = null; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myweiboinfo_activity);
        
        // The intent must carry extras holding weiboId; with no extras, getExtras returns null and
        // this throws.
        weiboId = getIntent().getExtras().getString("weiboId");
        weiboInfoDao = new WeiboInfoDao(this);
        
        // initUI must run before initData, since initData and the Handler write to the views it
        // binds.
        initUI();
        handler = new Handler(){
        	public void handleMessage(Message msg){
        		// Only message 1 is handled; the map thread sends it once the bitmap has loaded.
        		if(msg.what == 1){
        			location.setImageBitmap(staticMap);
        		}
        	}
        };
        progressDialogTools = new ProgressDialogTools(this);
    }
    
	protected void onStart(){
    	super.onStart();
        // Runs on every start, not only after creation, so returning from the forward or comment
        // screens rebinds from the DAO.
        initData();
	}
    
    private void initUI(){
		back = (ImageButton) findViewById(R.id.index_info_back);
		back.setOnClickListener(this);
		refresh = (Button) findViewById(R.id.index_info_toindex);
		refresh.setOnClickListener(this);
		headImg = (ImageView) findViewById(R.id.index_info_userphoto);
		userName = (TextView) findViewById(R.id.weibo_info_username);
		TextPaint tp = userName.getPaint(); 
		tp.setFakeBoldText(true);
		userSex = (ImageView) findViewById(R.id.weibo_info_usersax);
		verified = (ImageView) findViewById(R.id.sina_v);
		content = (TextView) findViewById(R.id.weibo_info_content);
		img = (ImageView) findViewById(R.id.index_pic);
		video = (ImageButton) findViewById(R.id.index_tv);
		video.setOnClickListener(this);
		audio = (ImageButton) findViewById(R.id.index_sound);
		audio.setOnClickListener(this);
		location = (ImageButton) findViewById(R.id.index_map);
		location.setOnClickListener(this);
		forward = (LinearLayout) findViewById(R.id.forward);
		forwardUserNameAndContent = (TextView) findViewById(R.id.index_list_Hname);
		forward_img = (ImageView) findViewById(R.id.index_list_img);
		forward_fnum = (TextView) findViewById(R.id.index_list_comment_num);
		forward_cnum = (TextView) findViewById(R.id.index_list_share_num);
		fnum = (Button) findViewById(R.id.index_info_comment_but);
		fnum.setOnClickListener(this);
		cnum = (Button) findViewById(R.id.index_info_share_but);
		cnum.setOnClickListener(this);
		src = (TextView) findViewById(R.id.index_come_from);
		createTime = (TextView) findViewById(R.id.index_time);
    }
    
    public void initData(){
        weiboInfoBeans = weiboInfoDao.getMyWeiboInfo(weiboId);
    	/**
    	 * 头像、用户性别
    	 */
    	String userheadimg_val = weiboInfoBeans.get(0).getWeibo_weibouserheadurlhttp();
    	String userheadimg_http = userheadimg_val.substring(0, userheadimg_val.lastIndexOf("/"))+".png";
    	String userheadimg_name = userheadimg_http.substring(userheadimg_http.lastIndexOf("/")+1, userheadimg_http.length());
    	Bitmap headImgIcon = BitmapFactory.decodeFile("/sdcard/lingjuliTemp/headimg/"+userheadimg_name);
    	Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.sinalogo_small);
    	Bitmap contactIcon = BitMapTools.createBitmapBy2(headImgIcon, bm);
    	headImg.setImageBitmap(contactIcon);
    	userName.setText(weiboInfoBeans.get(0).getWeibo_weibousername());
    	// The last character of the raw head URL picks the icon: '0', as in a value ending '/0',
    	// gives the female drawable, and anything else gives detail_man.
    	if(userheadimg_val.charAt(userheadimg_val.length()-1) == '0'){
    		userSex.setBackgroundResource(R.drawable.female);
    	}else{
    		userSex.setBackgroundResource(R.drawable.detail_man);
    	}
    	// Flags here are compared with the literal "0", not with a resource string.
    	if(weiboInfoBeans.get(0).getWeibo_weibouserverified().equals("0")){
    		verified.setVisibility(View.GONE);
    	}else{
    		verified.setVisibility(View.VISIBLE);
    	}
    	
    	content.setText(weiboInfoBeans.get(0).getWeibo_content());
    	
    	/**
    	 * 是否存在图片
    	 */
    	if(weiboInfoBeans.get(0).getWeibo_isimg().equals("0")){
    		img.setVisibility(View.GONE);
    	}else{
    		img.setVisibility(View.VISIBLE);
    		String img_val = weiboInfoBeans.get(0).getWeibo_imgurl_s();
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1, img_val.length()); 
			// The small image is shown only if it is already in the cache directory; nothing is
			// downloaded here.
			img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/"+img_name));
			img.setOnClickListener(new ShowImgClickListener(weiboInfoBeans.get(0).getWeibo_imgurl_m(), this));
    	}
    	
    	/**
    	 * 是否存在视频
    	 */
    	if(weiboInfoBeans.get(0).getWeibo_isvideo().equals("0")){
    		((View) video.getParent()).setVisibility(View.GONE);
    	}else{
    		((View) video.getParent()).setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 是否存在音频
    	 */
    	if(weiboInfoBeans.get(0).getWeibo_isaudio().equals("0")){
    		((View) audio.getParent()).setVisibility(View.GONE);
    	}else{
    		((View) audio.getParent()).setVisibility(View.VISIBLE);
    	}
    	
    	/**
    	 * 是否存在地理位置
    	 */
    	if(weiboInfoBeans.get(0).getWeibo_islocation().equals("0")){
    		((View) location.getParent()).setVisibility(View.GONE);
    	}else{
    		((View) location.getParent()).setVisibility(View.VISIBLE);
    		/**
    		 * 图片显示
    		 */
    		final Thread thread = new Thread(){
    			private Message msg = null;
    			public void run(){
    				Looper.prepare();
    				// The request centres the map on lat,lon at zoom 15, with a size of 300 by 100
    				// and one blue marker at the same point.
    				String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center="+weiboInfoBeans.get(0).getWeibo_lat()+","+weiboInfoBeans.get(0).getWeibo_lon()+"&zoom=15&size=300x100&sensor=false&markers=color:blue|"+weiboInfoBeans.get(0).getWeibo_lat()+","+weiboInfoBeans.get(0).getWeibo_lon();
    				System.out.println(staticMapUrl);
    				// getBitMap fetches over the network, which is why this runs off the main
    				// thread. On null, no message is sent and the button keeps its current image.
    				staticMap = BitMapTools.getBitMap(staticMapUrl);
    				if(staticMap != null){
    					msg = new Message();
    					msg.what = 1;
    					handler.sendMessage(msg);
    				}
    			}
    		};
    		// A new thread starts on every initData call for a post with a location, including
    		// each onStart.
    		thread.start();
    	}
    	
    	/**
    	 * 是否存在转发文章
    	 */
    	if(weiboInfoBeans.get(0).getWeibo_isforward().equals("0")){
    		forward.setVisibility(View.GONE);
    	}else{
    		forward.setVisibility(View.VISIBLE);
    		forwardUserNameAndContent.setText(Html.fromHtml("<font color=\"#11337a\">"+weiboInfoBeans.get(0).getWeibo_f_user()+"："+"</font>"+"<font color=\"#626262\">"+weiboInfoBeans.get(0).getWeibo_f_content()+"</font>"));
    		String img_val = weiboInfoBeans.get(0).getWeibo_f_imgurl_s();
			String img_name = img_val.substring(img_val.lastIndexOf("/")+1, img_val.length()); 
			// Like the main image, the forwarded image is read only from the cache file named
			// after the last path segment.
			forward_img.setImageBitmap(BitmapFactory.decodeFile("/sdcard/lingjuliTemp/weibosquareimg/"+img_name));
			forward_img.setOnClickListener(new ShowImgClickListener(weiboInfoBeans.get(0).getWeibo_f_imgurl_m(), this));
    		forward_fnum.setText(weiboInfoBeans.get(0).getWeibo_f_num());
    		forward_cnum.setText(weiboInfoBeans.get(0).getWeibo_f_commentnum());
    	}
    	// These Buttons' texts are what onClick later compares when choosing the comment screen.
    	fnum.setText(weiboInfoBeans.get(0).getWeibo_fnum());
    	cnum.setText(weiboInfoBeans.get(0).getWeibo_cnum());
    	
    	/**
    	 * 来源与时间
    	 */
    	src.setText(Html.fromHtml(weiboInfoBeans.get(0).getWeibo_src()));
    	createTime.setText(TimeTools.getWeiboTime(TimeTools.getDates(), weiboInfoBeans.get(0).getWeibo_createtime()));
    }

	public void onClick(View v) {
		// The bundle is built before the branch, so weiboInfoBeans must already be loaded even for
		// back and refresh.
		Bundle bundle = new Bundle();
		bundle.putString("weiboId", weiboId);
		bundle.putString("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
		if(v.equals(back)){
			finish();
		}else if(v.equals(refresh)){
			refresh();
		}else if(v.equals(video)){
			showVideo();
		}else if(v.equals(audio)){
			showAudio();
		}else if(v.equals(location)){
			showLocation();
		}else if(v.equals(fnum)){
			SkipActivityTools.toSkip(this, SendForwardWeiboInfoActivity.class, false, bundle);
		}else if(v.equals(cnum)){
			// When the comment count text equals the type_0 resource, the screen for writing a
			// comment opens; otherwise the comment list opens.
			if(cnum.getText().equals(getString(R.string.type_0))){
				SkipActivityTools.toSkip(this, SendCommentInfoActivity.class, false, bundle);
			}else{
				SkipActivityTools.toSkip(this, CommentListActivity.class, false, bundle);
			}
		}
	}
	
	private void refresh(){
		// The worker thread below closes this dialog on both the normal path and the catch path.
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		// a fresh thread per refresh, the same Thread cannot be started twice
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("weiboId", weiboId);
				params.put("weiboUserId", weiboInfoBeans.get(0).getWeibo_userid());
				params.put("getType", "1");
				try {
					String result = HttpTools.getMsgByServer("http://server.example/UpdateSquareWeiboInfo", params);
					// A null or empty parse result counts as failure and leaves the stored copy
					// untouched.
					List<WeiboInfoBean> refresh_WeiboInfoBeans = XmlFactory.getWeiboInfo(result, "0");
					String content;
					String type;
					if(refresh_WeiboInfoBeans != null && refresh_WeiboInfoBeans.size() > 0){
						// Delete then add replaces the stored post. This happens only after a
						// non-empty parse, so the old copy survives when the server returns
						// nothing usable.
						weiboInfoDao.deleteMyWeiboInfo(weiboId);
						weiboInfoDao.addMyWeiboInfo(refresh_WeiboInfoBeans);
						content = "\u66f4\u65b0\u6210\u529f\uff01";
						// The type passed to showToast decides whether the screen is rebound; "0"
						// is passed on every failure path.
						type = "1";
					}else{
						content = "\u66f4\u65b0\u5931\u8d25\uff01";
						type = "0";
					}
					progressDialogTools.closeProgressDialog();
					showToast(content, type);
				} catch (Exception e) {
					e.printStackTrace();
					progressDialogTools.closeProgressDialog();
					showToast("\u66f4\u65b0\u5931\u8d25\uff01", "0");
				}
			}
		}.start();
	}
	
	/**
	 * 提示信息
	 * @param content
	 */
	public void showToast(final String content, final String type){
		// Posting to the main-thread handler lets the worker thread from refresh show a toast and
		// touch the views.
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyWeiboInfoActivity.this, content, Toast.LENGTH_SHORT);
				toast.show();
				if(type != null && type.equals(getString(R.string.type_1))){
					// Rereads the DAO so the replaced post shows without restarting the screen.
					initData();
				}
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        // Only back is consumed; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	private void showVideo(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opened by whatever app handles the video/3gp type; if none does, startActivity throws
		// ActivityNotFoundException.
		intent.setDataAndType(Uri.parse(weiboInfoBeans.get(0).getWeibo_videourl()), "video/3gp");
		startActivity(intent);
	}
	
	private void showAudio(){
		// The audio URL is passed to the player screen under the key "path".
		SkipActivityTools.toSkip(this, PlayAudioerActivity.class, false, "path", weiboInfoBeans.get(0).getWeibo_audiourl());
	}
	
	private void showLocation(){
		// A geo URI whose query is lat,lon with the user name in parentheses as the label, plus
		// language and zoom parameters.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+weiboInfoBeans.get(0).getWeibo_lat()+","+weiboInfoBeans.get(0).getWeibo_lon()+"("+weiboInfoBeans.get(0).getWeibo_weibousername()+")&hl=zh&z=20"));
		intent.addFlags(0);
		// setClassName pins the intent to one activity of the maps app, so startActivity throws if
		// that app is not installed.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");  
		startActivity(intent);
	}
	
}
