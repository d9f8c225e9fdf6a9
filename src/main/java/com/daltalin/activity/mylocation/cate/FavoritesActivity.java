/*
 * Shows the user's favorites page by page from the server. initData fetches one page on a worker
 * thread into hotelInfoBean, then showToast posts to the main thread. There loadData appends that
 * page to list and rebuilds the adapter. Stopping a scroll at the bottom asks for the next page.
 * The refresh button or a successful cancel broadcast first resets the page index and the list,
 * then fetches again. A row tap opens HotelMainActivity with the row's view id as the hotel id.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.HotelBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表
 */
public class FavoritesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    
    private ImageButton reback    = null;
    private Button      refresh   = null;
    
    private ListView    listView  = null;
    
    /**
     * Sent as USERID; taken from the first user bean of MyApplication.
     */
    private String      userId    = null;
    
    private ProgressDialogTools    progressDialogTools = null;
    private Handler                handler             = null;
    
    /**
     * Sent as PAGEEND and also used to compute the scroll position after paging.
     */
    private String      pageCount   = "20";                      // 数据加载条数
    // 开始位置
    private int         pageStart   = 0;                         // 滑动翻页
    
    /**
     * Holds only the most recent page, replaced by each fetch on the worker thread; null after a
     * failed request.
     */
    private List<HotelBean> hotelInfoBean = null;
    /**
     * Rows of every page loaded so far; initListView swaps in a new empty list.
     */
    private List<HashMap<String, Object>> list  = new ArrayList<HashMap<String, Object>>();
    
    private boolean     isFoot      = false;                     // 滑动翻页Boolean值
    
    /**
     * Created in onStart and registered until onStop, so broadcasts are handled only while the
     * screen is started.
     */
    private CancelFavoritesReceiver cancelFavoritesReceiver = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites_activity);
        
        initUI();
        
        MyApplication app = (MyApplication) getApplicationContext();
        userId = app.getUserBean().get(0).getUserId();
        
        progressDialogTools = new ProgressDialogTools(this);
        handler = new Handler();
        
        initData();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        cancelFavoritesReceiver = new CancelFavoritesReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for this action string.
        intentFilter.addAction("com.daltalin.activity.mylocation.cate.FavoritesActivityAdapter");
        registerReceiver(cancelFavoritesReceiver, intentFilter);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if(cancelFavoritesReceiver != null){
            unregisterReceiver(cancelFavoritesReceiver);
        }
    }
    
    /**
     * 接收取消收藏结果的广播
     */
    public class CancelFavoritesReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A status of "1" resets the paging and reloads from page 0; any other value only
            // reports failure.
            if(intent.getStringExtra("status").equals("1")){
                initListView();
                initData();
                showToast("取消成功！", null);
            }else{
                showToast("取消失败！", null);
            }
        }
    }

    /**
     * The new page must be appended before the adapter is rebuilt, because the adapter is built
     * from list.
     */
    private void loadData(){
        getData();
        getListView();
    }
    
    /**
     * 初始化界面
     */
    public void initUI(){
        reback = (ImageButton)findViewById(R.id.food_detail_store_back);
        reback.setOnClickListener(this);
        
        refresh = (Button)findViewById(R.id.food_detail_store_refresh);
        refresh.setOnClickListener(this);
        
        listView = (ListView)findViewById(R.id.storelist);
    }
    
    public void onClick(View v) {
        if(v.equals(reback)){
            finish();
        }else if (v.equals(refresh)){
            initListView();
            initData();
        }
    }
    
    /**
     * 重置分页位置和列表数据
     */
    private void initListView() {
        // The old adapter keeps its list until getListView installs a new adapter.
        pageStart = 0;
        list = new ArrayList<HashMap<String, Object>>();
    }
    
    public void getListView(){
        if (list != null && list.size() >= 0) {
        // A new adapter wraps the whole accumulated list each time a page arrives.
        FavoritesActivityAdapter adapter = new FavoritesActivityAdapter(this, list, userId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        if (pageStart > 0) {
            // Jumps to the last row of the earlier pages. Example: pageStart 1 with pageCount "20"
            // selects position 19, the last row of page 0.
            listView.setSelection((pageStart * Integer.parseInt(pageCount)) - 1);
        }
        adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 从服务器加载收藏列表
     */
    private void initData(){
        // Uses the pageStart in effect when the thread runs. Both an empty and a non-empty page
        // yield type "1", so the list is rebuilt either way; an empty page simply adds no rows.
        progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
        new Thread(){
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USERID", userId);
                params.put("PAGESTART", String.valueOf(pageStart));
                params.put("PAGEEND", pageCount);
                try {
                    hotelInfoBean = XmlFactory.getHotelFavoriteInfo(HttpTools
                            .getMsgByServer("http://www.service.example/GetHotelFavoriteList", params));
                } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    // A failed request leaves hotelInfoBean null, which reports no data and later
                    // stops nextPage from advancing.
                    hotelInfoBean = null;
                }
                String content, type = null;
                if (hotelInfoBean != null && hotelInfoBean.size() > 0) {
                    content = "加载了" + hotelInfoBean.size() + "条数据！";
                    type = "1";
                } else {
                    content = "没有数据可加载！";
                    type = "1";
                }
                progressDialogTools.closeProgressDialog();
                showToast(content, type);
            };
        }.start();
    }
    
    /**
     * 把加载到的收藏数据追加到列表数据中
     */
    private void getData() {
        // Appends one map per hotel in server order, carrying the hotel id along with its display
        // fields.
        if (hotelInfoBean != null && hotelInfoBean.size() > 0) {
            for (int i = 0; i < hotelInfoBean.size(); i++) {
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("etrayname", hotelInfoBean.get(i).getHotle_name());
                hm.put("stopcar", hotelInfoBean.get(i).getHotle_stopcar());
                hm.put("paycard", hotelInfoBean.get(i).getHotle_paycard());
                hm.put("outeat", hotelInfoBean.get(i).getHotle_outeat());
                hm.put("rebate", hotelInfoBean.get(i).getHotle_rebate());
                hm.put("address", hotelInfoBean.get(i).getHotle_address());
                hm.put("tel", hotelInfoBean.get(i).getHotle_tel());
                hm.put("commentscores", hotelInfoBean.get(i).getHotle_rat());
                hm.put("lon", hotelInfoBean.get(i).getHotle_lon());
                hm.put("lat", hotelInfoBean.get(i).getHotle_lat());
                hm.put("hotelId", hotelInfoBean.get(i).getHotel_id());
                list.add(hm);
            }
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SkipActivityTools.toSkip(FavoritesActivity.this, HotelMainActivity.class, false, "hotelId", String.valueOf(view.getId()));
    }
    
    /**
     * 吐司提示信息，type 为 type_1 时提示后刷新列表
     */
    public void showToast(String content, String type) {
        final String ty = type;
        final String msg = content;
        handler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(FavoritesActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
                // Compares against the type_1 string resource rather than a literal.
                if (ty != null && ty.equals(getString(R.string.type_1))) {
                    loadData();
                }
            }
        });
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 10, 10 rows visible, 20 in total gives 20 == 20, so the
        // bottom is reached.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            isFoot = true;
        } else {
            isFoot = false;
        }
    }
    
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging happens only when scrolling comes to rest while the last row is visible.
        if (scrollState == SCROLL_STATE_IDLE && isFoot) {
            nextPage();
        }
    }
    
    /**
     * 下一页
     */
    private void nextPage() {
        // Advances only when the last fetch returned rows. After an empty or failed page, further
        // scrolling does nothing until a refresh resets pageStart.
        if (hotelInfoBean != null && hotelInfoBean.size() > 0) {
            pageStart = pageStart + 1;
            initData();
        }
    }
    
    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
