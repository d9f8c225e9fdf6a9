/*
 * Hosts a hotel's detail and comment screens as embedded child activities inside one container,
 * switched by two tab buttons. onCreate reads the hotel id and opens the detail tab. Each tab
 * method restyles both buttons, empties the container, starts the matching activity under the same
 * id and adds that activity's decor view. The hotel id is passed on to each child and to the
 * comment-sending screen.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.utils.SkipActivityTools;

public class HotelMainActivity extends ActivityGroup implements View.OnClickListener{

    /**
     * Public and static, so it is reachable without an instance; it is reassigned on every
     * onCreate.
     */
    public static LinearLayout container = null;
    private ImageButton reback = null;
    private Button sendcomment = null;
    private Button info = null;
    private Button comment = null;
    private String hotelId = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotelmain_activity);
        // Requires a hotelId extra, which is forwarded to both tabs and to the comment screen.
        hotelId = this.getIntent().getExtras().getString("hotelId");
        initUI();
        getCantinginfo();
    }

    /**
     * 初始化UI，绑定控件事件监听
     */
    private void initUI(){
        reback = (ImageButton) this.findViewById(R.id.food_detail_back);
        reback.setOnClickListener(this);
        sendcomment = (Button) this.findViewById(R.id.food_detail_sendcomment);
        sendcomment.setOnClickListener(this);
        container=(LinearLayout)findViewById(R.id.linearLayout1);
        info = (Button) this.findViewById(R.id.food_detail_canting_info);
        info.setOnClickListener(this);
        comment = (Button) this.findViewById(R.id.food_detail_commentinfo);
        comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.equals(reback))
            finish();
        else if(v.equals(sendcomment))
            sendComment();
        else if(v.equals(info))
            getCantinginfo();
        else if(v.equals(comment))
            getCommentInfo();
    }
    
    /**
     * 评价
     */
    private void sendComment(){
        SkipActivityTools.toSkip(this, SendCommentActivity.class, false, "hotelId", hotelId);
    }
    
    private void getCantinginfo(){
        info.setBackgroundResource(R.drawable.food_info_foodinfo);
        comment.setBackgroundResource(R.drawable.food_info_foodpingjia);
        // Both tabs use the id Module1 with FLAG_ACTIVITY_CLEAR_TOP, so the local activity manager
        // replaces whichever child is hosted with a new instance. The old decor view is removed
        // first so that only one child view is shown.
        container.removeAllViews();
        Intent intent=new Intent(this,HotelInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hotelId", hotelId);
        container.addView(getLocalActivityManager()
            .startActivity("Module1",intent).getDecorView());
    }
    
    private void getCommentInfo(){
        info.setBackgroundResource(R.drawable.food_pingjia_button2);
        comment.setBackgroundResource(R.drawable.food_pingjia_button1);
        container.removeAllViews();
        Intent intent=new Intent(this,HotelCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hotelId", hotelId);
        container.addView(getLocalActivityManager()
            .startActivity("Module1",intent).getDecorView());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Back finishes the group and is consumed; every other key falls through to the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
