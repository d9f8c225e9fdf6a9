/*
 * Shows one microblog user's profile, fetched from a server. onCreate binds the views through
 * initUI and reads the uid, type and weiboUserId extras. onStart and the refresh button both call
 * getData; only when type matches R.string.type_1 does it open a progress dialog and start a
 * worker thread that posts the two ids, parses the reply into weiboDataBeans and closes the
 * dialog. The worker passes its outcome to showToast, which posts to the main-thread handler;
 * there a toast is shown and, on success, initData copies the first bean into the views.
 * weiboDataBeans is the state shared between the worker thread and that main-thread callback.
 */
package com.daltalin.activity.weibosquare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiboUserInfoActivity extends Activity implements View.OnClickListener 
{
    private  ImageButton reback = null ;
    private  TextView title = null ;
    private  Button refresh = null ;
    private  RelativeLayout updateUserHeadImg = null ;
    
    private ImageView headImg = null ;
    private  ImageView isverified = null ;
    private  TextView isverified_txt= null ;
    private  TextView edit_nickName = null ;
    private  TextView sex = null ;
    private  TextView location= null ;
    private  TextView edit_description = null ;
    
    private String uid = null ;//人员ID
    private String type = null ;//加载类型
    private String weiboUserId = null ;//微博ID
    
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread;
     * showToast relies on this to touch views from the worker.
     */
    private Handler handler  = null; 
    private  ProgressDialogTools progressDialogTools = null ;
    
    /**
     * Written by the worker thread in getData and read by initData on the main thread; only the
     * element at index 0 is displayed.
     */
    private List<WeiboDataBean> weiboDataBeans = null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibouserinfo_activity);
        initUI();
        // The intent must carry extras; "type" in particular is dereferenced in getData without a
        // null check.
        uid = this.getIntent().getExtras().getString("uid");
        type = this.getIntent().getExtras().getString("type");
        weiboUserId = this.getIntent().getExtras().getString("weiboUserId");
        
        handler = new Handler();
        progressDialogTools = new ProgressDialogTools(this);
    }
    @Override
    protected void onStart() 
    {
        super.onStart();
        // Runs each time the activity becomes visible again, so the profile is fetched anew on
        // every start, not only the first; handler and progressDialogTools already exist because
        // onCreate ran first.
        getData();
    }
    private void getData()
    {
        // Only the type equal to R.string.type_1 loads anything; for any other value no dialog
        // opens and the views keep their layout defaults.
        if(type.equals(this.getString(R.string.type_1)))
        {
            progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_weibouserinfo);
            //请求服务器
            new Thread()
            {
                public void run()
                {
                    // Gives this worker thread a Looper so that code called from it which needs
                    // one (for example to create a Handler) does not throw; Looper.loop is not
                    // called, so nothing is dispatched on this thread.
                    Looper.prepare();
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("weiboUserId", weiboUserId);
                    params.put("uid", uid);
                    
                    String resultStr = null ;
                    // This local shadows the field type and carries the outcome to showToast:
                    // type_1 on success, type_0 on an empty result or an exception.
                    String type = null ;
                    try
                    {
                        String result = HttpTools.getMsgByServer("http://www.app-server.example/GetWeiboUserInfo", params);
                        weiboDataBeans = XmlFactory.getWeiboData(result, WeiboUserInfoActivity.this.getString(R.string.type_1));
                        
                        // A null or empty list is treated like an exception, so initData only runs
                        // when at least one bean is present.
                        if(weiboDataBeans != null && weiboDataBeans.size()>0)
                        {
                            resultStr = WeiboUserInfoActivity.this.getString(R.string.getweibouserinfo_suc);
                            type = WeiboUserInfoActivity.this.getString(R.string.type_1);
                        }
                        else
                        {
                            resultStr = WeiboUserInfoActivity.this.getString(R.string.getweibouserinfo_fail);
                            type = WeiboUserInfoActivity.this.getString(R.string.type_0);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        resultStr = WeiboUserInfoActivity.this.getString(R.string.getweibouserinfo_fail);
                        type = WeiboUserInfoActivity.this.getString(R.string.type_0);
                    }
                    // Reached on both the success and the failure path, so the dialog is always
                    // dismissed before the result is handed to the main thread.
                    progressDialogTools.closeProgressDialog();
                    showToast(resultStr,type);
                };
            }.start();
            
        }
    }
    /**
     * Called only from showToast on the main thread after a non-empty result, so get(0) has an
     * element.
     */
    private void initData()
    {
        title.setText(weiboDataBeans.get(0).getWeibo_screenname()+WeiboUserInfoActivity.this.getString(R.string.myweibo_title2));//标题，=人员姓名+后缀
        //头像
        String userheadimg_val = weiboDataBeans.get(0).getUser_headimgurl();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.sinalogo_small);
        // The avatar is fetched from its URL, its corners are rounded with radius 5, and the
        // result is passed together with the small logo bitmap to createBitmapBy2.
        Bitmap contactIcon = BitMapTools.createBitmapBy2(BitMapTools.toRoundCorner(BitMapTools.getBitMap(userheadimg_val),5),bm);
        this.headImg.setImageBitmap(contactIcon);
        
        //认证
        if(weiboDataBeans.get(0).getUser_isverified().equals(WeiboUserInfoActivity.this.getString(R.string.type_0)))
        {
            isverified.setVisibility(View.GONE);
            isverified_txt.setText(getString(R.string.sverified));
        }
        else
        {
            isverified.setVisibility(View.VISIBLE);
            isverified_txt.setText(getString(R.string.verified));
        }
        
        edit_nickName.setText(weiboDataBeans.get(0).getWeibo_screenname());
        
        //性别
        if(weiboDataBeans.get(0).getUser_headimgurl().charAt(weiboDataBeans.get(0).getUser_headimgurl().length()-1) == '0')
        {
            sex.setText(WeiboUserInfoActivity.this.getString(R.string.girl));
        }
        else
        {
            sex.setText(WeiboUserInfoActivity.this.getString(R.string.boy));
        }
        location.setText(weiboDataBeans.get(0).getUser_location());
        // A description equal to type_0 is shown as an empty field rather than as that text.
        if(weiboDataBeans.get(0).getUser_description().equals(WeiboUserInfoActivity.this.getString(R.string.type_0)))
        {
            edit_description.setText("");
        }
        else
        {
            edit_description.setText(weiboDataBeans.get(0).getUser_description());
        }
    }
    /**
     * Must run after setContentView, because findViewById searches the inflated layout; it also
     * registers this activity as the click listener for the back, refresh and photo_set views.
     */
    private void initUI()
    {
        reback = (ImageButton) findViewById(R.id.index_info_back);
        reback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.weibo_send_title_name) ;
        refresh = (Button) findViewById(R.id.weibo_send_title_buttonbj01);
        refresh.setOnClickListener(this);
        updateUserHeadImg = (RelativeLayout) findViewById(R.id.photo_set);
        updateUserHeadImg.setOnClickListener(this);
        
        headImg = (ImageView) findViewById(R.id.mydocument_headportrait);
        isverified = (ImageView) findViewById(R.id.sina_v);
        isverified_txt= (TextView) findViewById(R.id.isverifiedtext);
        edit_nickName = (TextView) findViewById(R.id.edit_nickName);
        sex = (TextView) findViewById(R.id.user_sex);
        location= (TextView) findViewById(R.id.location);
        edit_description = (TextView) findViewById(R.id.description);
    }
    @Override
    public void onClick(View v)
    {
        // Matches the clicked view against the stored buttons; back closes the screen and refresh
        // reloads.
        if(v.equals(reback))
        {
            WeiboUserInfoActivity.this.finish();
        }
        else if(v.equals(refresh))
        {
            refresh();
        }
    }
    /**
     * Goes through getData again, so it also does nothing unless type matches type_1.
     */
    private void refresh()//刷新
    {
        getData();
    }
    //通用显示消息提示框
    public void showToast(final String content,final String type)
    {
        // Posting to the handler makes the toast and initData run on the main thread even though
        // the worker calls this; a null or non-type_1 type shows the toast only.
        this.handler.post(new Runnable()//在handle中调用
        {
            @Override
            public void run()
            {
                Toast toast = Toast.makeText(WeiboUserInfoActivity.this, content, Toast.LENGTH_SHORT);
                toast.show();
                
                if(type != null && type.equals(WeiboUserInfoActivity.this.getString(R.string.type_1)))
                {
                    initData();
                }
            }
        });
    }
}
