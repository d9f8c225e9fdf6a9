/*
 * Shows one hotel's details and its comments, loading both from a server on a background thread.
 * onCreate reads the hotel id, binds the views with the action buttons and map hidden, creates a
 * main-thread Handler and starts initData. That thread fetches the hotel info, then the comment
 * list, and finally posts a toast whose runnable calls loadData on the main thread. loadData turns
 * the comments into rows, fills the detail views and sets the list adapter. A hotel-info result
 * sends arg1 1 to reveal the action buttons. A second thread started by initDate fetches a static
 * map bitmap, which comes back as arg1 3.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.GalleryImageAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.HotelBean;
import com.daltalin.lingjuli.sax.bean.HotelCommentBean;
import com.daltalin.lingjuli.utils.BitMapTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelInfoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private TextView hotelName = null;
    private ImageView isStopCar = null;
    private ImageView isPayCard = null;
    private ImageView isOutEat = null;
    private TextView zhekou = null;
    private RatingBar rb = null;
    private TextView conmuse = null;
    private TextView taste = null;
    private TextView setting = null;
    private TextView service = null;
    private TextView address = null;
    private TextView time = null;
    private TextView tel = null;
    private TextView className = null;
    private ImageButton locationing = null;
    private ImageButton phoning = null;
    private ImageButton msging = null;
    private ImageButton favorite = null;
    private LinearLayout linearLayout = null;
    private LinearLayout food_linearLayout = null;
    private TextView food_content = null;
    private LinearLayout food_linearLayout_line = null;
    private LinearLayout about_linearLayout = null;
    private TextView about_content = null;
    private LinearLayout about_linearLayout_line = null;
    private LinearLayout pic_linearLayout = null;
    private Gallery pic = null;
    private ImageView map = null;
    private ListView listView = null;
    
    private String hotelId = null;
    private String userId = null;
    private ProgressDialogTools progressDialogTools = null;
    /**
     * Written by the initData worker thread and read later on the main thread. Only element 0 is
     * used, and every action method assumes the list is non-empty, which is why the buttons stay
     * hidden until it loads.
     */
    private List<HotelBean> hotelInfoBean = null;
    /**
     * Comment beans from the server; getData copies each one into a row of list.
     */
    private List<HotelCommentBean> hotelCommentInfoBean = null;
    /**
     * Shared by the initData thread, which creates a fresh Message here before each send.
     */
    private Message message = null;
    /**
     * Row data for the comment adapter, one map per comment keyed by name, time, pingfen, content,
     * consume, taste, setting and service; getData appends to it.
     */
    private List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    private Handler handler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotelinfo_activity);
        // The starting intent must carry extras holding a hotelId string; with no extras at all
        // this throws NullPointerException.
        hotelId = getIntent().getExtras().getString("hotelId");
        initUI();
        MyApplication app = (MyApplication) getApplicationContext();
        // The application must already hold at least one user bean; the first one's id is sent
        // when adding a favorite.
        userId = app.getUserBean().get(0).getUserId();
        progressDialogTools = new ProgressDialogTools(this);
        
        // Built without a Looper argument while on the main thread, so handleMessage and posted
        // runnables run on the UI thread. It acts only on arg1 1 (hotel info loaded, show the
        // buttons) and arg1 3 (static map bitmap in obj). Other values, such as the 2 sent after
        // comments load, do nothing.
        handler = new Handler(){
            
            @Override
            public void handleMessage(Message msg) {
                if(msg.arg1 == 1)
                    initMenu();
                if(msg.arg1 == 3){
                    Bitmap staticMap = (Bitmap) msg.obj;
                    map.setImageBitmap(staticMap);
                    map.setVisibility(View.VISIBLE);
                }
            }};
            // Must follow the handler assignment, because the worker thread sends messages and
            // posts the toast through it.
            initData();
    }
    
    private void initUI(){
        hotelName = (TextView) this.findViewById(R.id.food_detail_etaryname);
        isStopCar = (ImageView) this.findViewById(R.id.stopCar);
        isPayCard  = (ImageView) this.findViewById(R.id.payCard);
        isOutEat = (ImageView) this.findViewById(R.id.outeat);
        zhekou = (TextView) this.findViewById(R.id.food_detail_zhekou_content);
        rb = (RatingBar) this.findViewById(R.id.rb);
        conmuse = (TextView) this.findViewById(R.id.conmuse);
        taste = (TextView) this.findViewById(R.id.food_detail_kouwei);
        setting = (TextView) this.findViewById(R.id.food_detail_huanjing);
        service = (TextView) this.findViewById(R.id.food_detail_fuwu);
        address = (TextView) this.findViewById(R.id.food_detail_address);
        time = (TextView) this.findViewById(R.id.food_detail_time);
        tel = (TextView) this.findViewById(R.id.tel);
        className = (TextView) this.findViewById(R.id.food_detail_sort);
        // Each action button's parent container is hidden until hotel info arrives, because their
        // handlers read element 0 of hotelInfoBean; initMenu shows them again.
        locationing = (ImageButton) this.findViewById(R.id.food_detail_setpositionbutton);
        locationing.setOnClickListener(this);
        ((View) locationing.getParent()).setVisibility(View.GONE);
        phoning = (ImageButton) this.findViewById(R.id.food_detail_phonebutton);
        phoning.setOnClickListener(this);
        ((View) phoning.getParent()).setVisibility(View.GONE);
        msging = (ImageButton) this.findViewById(R.id.food_detail_messagebutton);
        msging.setOnClickListener(this);
        ((View) msging.getParent()).setVisibility(View.GONE);
        favorite = (ImageButton) this.findViewById(R.id.food_detail_store);
        favorite.setOnClickListener(this);
        ((View) favorite.getParent()).setVisibility(View.GONE);
        linearLayout = (LinearLayout) this.findViewById(R.id.jiachangcai_shop_hours_all_lay);
        food_linearLayout = (LinearLayout) this.findViewById(R.id.jiachangcai_shop_hours_lay);
        food_content = (TextView) this.findViewById(R.id.jiachangcai_shop_hours);
        food_linearLayout_line = (LinearLayout) this.findViewById(R.id.jiachangcai_shop_hours_lay_line);
        about_linearLayout = (LinearLayout) this.findViewById(R.id.about_lay);
        about_content = (TextView) this.findViewById(R.id.about);
        about_linearLayout_line = (LinearLayout) this.findViewById(R.id.about_lay_line);
        pic_linearLayout = (LinearLayout) this.findViewById(R.id.gallery_lay);
        pic = (Gallery) this.findViewById(R.id.gallery);
        map = (ImageView) this.findViewById(R.id.jiachangcai_shop_locationmap);
        map.setOnClickListener(this);
        // Stays hidden until the static map bitmap arrives through the handler with arg1 3.
        map.setVisibility(View.GONE);
        listView = (ListView) this.findViewById(R.id.food_datail_comment2);
    }

    @Override
    public void onClick(View v) {
        // A tap on the static map image opens the same maps view as the location button.
        if(v.equals(locationing))
            locationing();
        else if(v == phoning)
            phoning();
        else if(v.equals(msging))
            msging();
        else if(v.equals(favorite))
            favorite();
        else if(v.equals(map))
            locationing();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Called from the handler on arg1 1, which is sent only once the hotel info list is non-empty.
     */
    private void initMenu(){
        ((View) locationing.getParent()).setVisibility(View.VISIBLE);
        ((View) phoning.getParent()).setVisibility(View.VISIBLE);
        ((View) msging.getParent()).setVisibility(View.VISIBLE);
        ((View) favorite.getParent()).setVisibility(View.VISIBLE);
    }
    
    /**
     * 加载页面信息及评论列表
     */
    private void loadData(){
        // Runs on the main thread from the toast runnable after both requests finish. Comment rows
        // are built first, then the detail views are filled only if hotel info loaded, then the
        // adapter is attached over the rows already in list.
        getData();
        if(hotelInfoBean != null && hotelInfoBean.size() > 0)
            initDate();
        getListView();
    }
    
    /**
     * 加载评论ListView
     */
    private void getListView(){
        // A new adapter is created over list on each call.
        HotelCommentActivityAdapter adapter = new HotelCommentActivityAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 初始加载详细信息
     */
    private void initData(){
        // Shown before the thread starts; the thread closes it after both requests, whether or not
        // they succeeded.
        progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_getting);
        new Thread(){
        
            @Override
            public void run() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("HOTELID", hotelId);
                // A failed request or parse is only printed. hotelInfoBean then stays null and no
                // arg1 1 message is sent, so the buttons stay hidden.
                try {
                    hotelInfoBean = XmlFactory.getHotelInfo(HttpTools.getMsgByServer("http://www.hotelguide.example/GetHotelInfo", params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(hotelInfoBean != null && hotelInfoBean.size() > 0){
                    message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
                Map<String,String> params1 = new HashMap<String,String>();
                params1.put("HOTELID", hotelId);
                // The comment request is sent with empty paging bounds.
                params1.put("PAGESTART", "");
                params1.put("PAGEEND", "");
                String content = null;
                try {
                    hotelCommentInfoBean = XmlFactory.getHotelCommentInfo(HttpTools.getMsgByServer("http://www.hotelguide.example/GetHotelCommentList", params1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast text only reports whether any comments came back; either way loadData
                // still runs afterwards.
                if(hotelCommentInfoBean != null && hotelCommentInfoBean.size() > 0){
                    message = new Message();
                    message.arg1 = 2;
                    handler.sendMessage(message);
                    content = "加载餐厅评价信息成功！";
                } else {
                    content = "没有评价信息！";
                }
                System.out.println("hotelInfoBean---------->>>" + String.valueOf(hotelInfoBean));
                System.out.println("hotelCommentInfoBean---------->>>" + String.valueOf(hotelCommentInfoBean));
                progressDialogTools.closeProgressDialog();
                // Type "1" makes the posted runnable call loadData, which is how the fetched data
                // reaches the views on the main thread.
                showToast(content,"1");
            }
        }.start();
    }
    
    /**
     * 评论列表数据
     */
    private void getData(){
        System.out.println("getDate---------->>>");
        HashMap<String,Object> map;
        // With no comments nothing is added, and list keeps whatever it held.
        if(hotelCommentInfoBean != null && hotelCommentInfoBean.size() > 0){
            for(int i = 0;i < hotelCommentInfoBean.size(); i++){
                map = new HashMap<String,Object>();
                map.put("name", hotelCommentInfoBean.get(i).getUser_name());
                map.put("time", hotelCommentInfoBean.get(i).getComment_reqtime());
                // The rating string is parsed to a float for the row; a non-numeric value throws
                // NumberFormatException on the main thread.
                map.put("pingfen", Float.parseFloat(hotelCommentInfoBean.get(i).getComment_rat()));
                map.put("content", hotelCommentInfoBean.get(i).getComment_content());
                map.put("consume", hotelCommentInfoBean.get(i).getComment_consume());
                map.put("taste", hotelCommentInfoBean.get(i).getComment_taste());
                map.put("setting", hotelCommentInfoBean.get(i).getComment_setting());
                map.put("service", hotelCommentInfoBean.get(i).getComment_service());
                list.add(map);
            }
            System.out.println("hotelCommentInfoBean---------->>>" + String.valueOf(list));
        }
    }
    
    /**
     * Fills the detail views from element 0, so callers must first check that the list is
     * non-empty, as loadData does.
     */
    public void initDate(){
        hotelName.setText(hotelInfoBean.get(0).getHotle_name());
        // The stop-car, pay-card and out-eat icons show only for the exact string "1"; any other
        // value hides them.
        if(hotelInfoBean.get(0).getHotle_stopcar().equals("1"))
            isStopCar.setVisibility(View.VISIBLE);
        else
            isStopCar.setVisibility(View.GONE);
        if(hotelInfoBean.get(0).getHotle_paycard().equals("1"))
            isPayCard.setVisibility(View.VISIBLE);
        else
            isPayCard.setVisibility(View.GONE);
        if(hotelInfoBean.get(0).getHotle_outeat().equals("1"))
            isOutEat.setVisibility(View.VISIBLE);
        else
            isOutEat.setVisibility(View.GONE);
        zhekou.setText(hotelInfoBean.get(0).getHotle_rebate());
        // The hotel rating must be an integer string. For example "4" gives 4 of 5 stars, while
        // "4.5" throws NumberFormatException.
        int rating = Integer.parseInt(hotelInfoBean.get(0).getHotle_rat());
        int numStars = 5;
        rb.setNumStars(numStars);
        rb.setRating(rating);
        conmuse.setText(hotelInfoBean.get(0).getHotle_consume());
        taste.setText(hotelInfoBean.get(0).getHotle_taste());
        setting.setText(hotelInfoBean.get(0).getHotle_setting());
        service.setText(hotelInfoBean.get(0).getHotle_service());
        address.setText(hotelInfoBean.get(0).getHotle_address());
        time.setText(hotelInfoBean.get(0).getHotle_dotime());
        tel.setText(hotelInfoBean.get(0).getHotle_tel());
        className.setText(hotelInfoBean.get(0).getHotle_classname());
        String recommendations = hotelInfoBean.get(0).getHotle_recommendations();
        // A null or empty recommendation hides both the section and its divider line; the about
        // text below follows the same rule.
        if(recommendations != null && !recommendations.equals("")){
            food_content.setText(recommendations);
        } else {
            food_linearLayout.setVisibility(View.GONE);
            food_linearLayout_line.setVisibility(View.GONE);
        }
        String abouttxt = hotelInfoBean.get(0).getHotle_content();
        if(abouttxt != null && !abouttxt.equals("")){
            about_content.setText(abouttxt);
        } else {
            about_linearLayout.setVisibility(View.GONE);
            about_linearLayout_line.setVisibility(View.GONE);
        }
        String imgPaths = hotelInfoBean.get(0).getHotle_image();
        // The gallery is hidden when the last path segment is no_pic.png; for example
        // "a/b/no_pic.png" yields no_pic.png.
        if(!imgPaths.substring(imgPaths.lastIndexOf("/")+1, imgPaths.length()).equals("no_pic.png")){
            String[] imgPath;
            // Several images are joined by '#'. For example "a.jpg#b.jpg#c.jpg" becomes three
            // paths and the gallery opens on index 1, while a single path opens on index 0.
            if(imgPaths.indexOf("#") != -1)
                imgPath = imgPaths.split("#");
            else
                imgPath = new String[]{imgPaths};
            GalleryImageAdapter adapter = new GalleryImageAdapter(this, imgPath);
            pic.setAdapter(adapter);
            pic.setSelection(imgPath.length > 1 ? 1 : 0);
        } else {
            pic_linearLayout.setVisibility(View.GONE);
        }
        // The map is fetched off the main thread, and the bitmap returns through the handler so
        // the ImageView is only touched on the UI thread. A null bitmap sends nothing and leaves
        // the map hidden.
        new Thread(){
            Message msg = null;
            @Override
            public void run() {
                Looper.prepare();
                // Requests a Google static map centered on the hotel's latitude and longitude at
                // zoom 15 and 300x100 pixels, with a blue marker at the same point.
                String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" + hotelInfoBean.get(0).getHotle_lat() + "," + hotelInfoBean.get(0).getHotle_lon() + "&zoom=15&size=300x100&sensor=false&markers=color:blue|" + hotelInfoBean.get(0).getHotle_lat() + "," + hotelInfoBean.get(0).getHotle_lon();
                System.out.println(staticMapUrl);
                Bitmap staticMap = BitMapTools.getBitMap(staticMapUrl);
                if(staticMap != null){
                    msg = new Message();
                    msg.arg1 = 3;
                    msg.obj = staticMap;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    
    /**
     * 收藏
     */
    public void favorite(){
        // Sends the hotel id, user id and current time on a worker thread. The boolean result
        // picks a success or failure toast, and the null type keeps showToast from reloading the
        // page.
        progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_getting);
        new Thread(){
        
            @Override
            public void run() {
                Map<String,String> params = new HashMap<String,String>();
                params.put("HOTELID", hotelId);
                params.put("USERID", userId);
                params.put("TIME", TimeTools.getDates());
                String content = null;
                if(HttpTools.sendMsgToServer("http://www.hotelguide.example/GetClientHotelFavorite", params)){
                    content = "收藏成功！";
                } else {
                    content = "收藏失败！";
                }
                progressDialogTools.closeProgressDialog();
                showToast(content, null);
            }
        }.start();
    }
    
    /**
     * 取消收藏
     */
    public void cancelStore(){
        // Unlike favorite, this sends its request on the calling thread and ignores the boolean
        // result.
        Map<String,String> params = new HashMap<String,String>();
        params.put("HOTELID", hotelId);
        params.put("USERID", userId);
        HttpTools.sendMsgToServer("http://www.hotelguide.example/CancelHotelFavorite", params);
    }
    
    /**
     * 定位
     */
    private void locationing(){
        // Map point based on latitude/longitude
        // 纬度,经度,标签,语言,缩放大小
        Uri uri = Uri.parse("geo:0,0?q=" + hotelInfoBean.get(0).getHotle_lat() + "," + hotelInfoBean.get(0).getHotle_lon() + "(" + hotelInfoBean.get(0).getHotle_name() + ")&hl=zh&z=20");
        // The geo URI queries the hotel's coordinates with its name as the label; for example lat
        // 30.5, lon 114.3 gives q=30.5,114.3(name) at zoom 20. setClassName targets the Maps app
        // component, so startActivity throws ActivityNotFoundException if that component is
        // absent.
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        it.addFlags(0);
        it.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(it);
    }
    
    /**
     * 拨打电话
     */
    private void phoning(){
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + hotelInfoBean.get(0).getHotle_tel()));
        startActivity(it);
    }
    
    /**
     * 发送短信
     */
    private void msging(){
        // smsto: with no number leaves the recipient for the user to pick, and the prefilled body
        // names the hotel and its address.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "我们到"+ hotelInfoBean.get(0).getHotle_name() + "吃饭，地点：" + hotelInfoBean.get(0).getHotle_address() + "。");
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }
    
    /**
     * Called from worker threads; posting to the handler runs the toast and any reload on the main
     * thread. Only initData passes "1", so loadData runs once per page load.
     */
    public void showToast(final String content,final String type){
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast toast = Toast.makeText(HotelInfoActivity.this, content, Toast.LENGTH_SHORT);
                toast.show();
                System.out.println("showToast---------->>>");
                if(type != null && type.equals("1"))
                    loadData();
            }
        });
    }
}
