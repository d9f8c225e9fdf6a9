/*
 * Shows a grid of food categories fetched from the server and a label for where the user is, and
 * lets the user switch that location between an automatic lookup and a manually typed address.
 * onCreate builds the views and reads the saved location from LocationDao to seed lon/lat. It then
 * creates a handler bound to the main thread and starts two worker threads: one loads the
 * categories and one looks up an address from the coordinates. The workers hand their results back
 * through that handler, either as message codes 0–3 or as Runnables posted by showToast. Tapping a
 * category opens CateClassActivity with the city, the category and the current coordinates.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.CateClassBean;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美食首页
 */
public class CateMainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private ImageButton reback               = null;
    private Button      favorites            = null;
    private TextView    locationAddr         = null;
    private Button      location             = null;
    
    private GridView    cates                = null;
    
    private LocationDao locationDao          = null;
    /**
     * Saved locations from LocationDao; only element 0 is read, for the starting coordinates and
     * for the fallback area name, so the list must not be empty.
     */
    private List<LocationBean> locationBean   = null;
    
    private Handler     handler              = null;
    
    private ProgressDialogTools progressDialogTools = null;

    /**
     * Current coordinates: seeded from the saved location, replaced by a successful manual lookup
     * (code 3), reset to the saved values when the user switches back to auto, and passed on to
     * the category screen.
     */
    private String      lon                  = null;
    private String      lat                  = null;
    
    /**
     * Label text from the last successful automatic lookup, kept so it can be shown again when
     * leaving manual mode.
     */
    private String      areaAndStreet        = null;
    /**
     * Text typed in the manual dialog, sent as the ADDDR parameter of the manual lookup.
     */
    private String      areaAndStreet_temp   = null;
    
    /**
     * The location button's text doubles as the mode flag: it reads handLocation_val while auto
     * mode is active and autoLocation_val while manual mode is active.
     */
    private static final String autoLocation_val = "自动定位";
    private static final String handLocation_val = "手动定位";
    
    private String      cityId               = null;
    
    /**
     * Written by the category worker thread; read on the main thread only after showToast posts a
     * type "1" result, by getAdapterData and onItemClick.
     */
    private List<CateClassBean> cateClassBeans = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catemain_activity);
        
        initUI();
        
        locationDao = new LocationDao(this);
        locationBean = locationDao.getLocation();
        
        initLonAndLat();
        
        progressDialogTools = new ProgressDialogTools(this);
        
        // Created on the main thread, so messages are handled there. Code 0 is a failed auto
        // lookup and shows the saved area name. Code 1 is a successful auto lookup: for area "A"
        // and street "B" the label becomes "A-B附近". Code 2 is a failed manual lookup. Code 3 is a
        // successful manual lookup and swaps in its coordinates without changing the label.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                System.out.println("msg.what----------->>>" + msg.what);
                if(msg.what == 0){
                    locationAddr.setText(locationBean.get(0).getLocationAreaName() + "附近");
                }else if(msg.what == 1){
                    List<LocationBean> locationBeans = (List<LocationBean>)msg.obj;
                    locationAddr.setText(locationBeans.get(0).getAreaname() + "-" 
                        + locationBeans.get(0).getStreetname() + "附近");
                    // Remembered so onClick can restore this label after manual mode.
                    areaAndStreet = locationBeans.get(0).getAreaname() + "-" 
                        + locationBeans.get(0).getStreetname() + "附近";
                }else if(msg.what == 2){
                    showToast("手动定位失败！", null);
                }else if(msg.what == 3){
                    showToast("手动定位成功！", null);
                    List<LocationBean> locationBeans = (List<LocationBean>)msg.obj;
                    lon = locationBeans.get(0).getLongitude();
                    lat = locationBeans.get(0).getLatitude();
                }
            }
        };
        
        // The application object must be MyApplication and must hold at least one user bean; its
        // city id is sent with every category click.
        MyApplication app = (MyApplication) getApplicationContext();
        cityId = app.getUserBean().get(0).getCityID();
        
        // The worker threads post to the handler, so they start once it exists.
        getCateClassWebData();
        
        // The request uses the lon/lat that initLonAndLat set above.
        autoLocation();
    }
    
    /**
     * 初始化经纬度
     */
    private void initLonAndLat(){
        // Reads element 0 of the saved list; an empty list would throw here during onCreate.
        lon = locationBean.get(0).getLongitude();
        lat = locationBean.get(0).getLatitude();
    }
    
    /**
     * 自动定位
     */
    public void autoLocation(){
        new Thread(){
            public void run() {
                // Prepares a Looper for this thread without running it; the result still travels
                // to the main-thread handler.
                Looper.prepare();
                Map<String, String> params = new HashMap<String, String>();
                params.put("WA_LONGITUDE", lon);
                params.put("WA_LATITUDE", lat);
                List<LocationBean> locationBeans = null;
                Message msg = new Message();
                try{
                    locationBeans = XmlFactory.getLocationInfo(
                            HttpTools.getMsgByServer("http://www.service.example/AutoLocationing", params), "0");
                    System.out.println("autoLocation.locationBeans---->>>" + locationBeans);
                }catch (Exception e) {
                    e.printStackTrace();
                    // locationBeans stays null in this branch, so the check below sends code 0 in
                    // any case.
                    msg.what = 0;
                }
                // A non-empty result becomes code 1 and carries the list. A null or empty result
                // becomes code 0, which falls back to the saved area name.
                if(locationBeans != null && locationBeans.size() >0){
                    msg.what = 1;
                    msg.obj = locationBeans;
                }else{
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * 手动定位
     */
    public void handLocation(){
        new Thread(){
            public void run() {
                Looper.prepare();
                Map<String, String> params = new HashMap<String, String>();
                params.put("ADDDR", areaAndStreet_temp);
                List<LocationBean> locationBeans = null;
                Message msg = new Message();
                try{
                    locationBeans = XmlFactory.getLocationInfo(
                            HttpTools.getMsgByServer("http://www.service.example/HandLocationing", params), "1");
                    System.out.println("handLocation.locationBeans---->>>" + locationBeans);
                }catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                }
                // Code 3 is set only when the first result reports success "1"; a failure "0", an
                // empty or null list, or an exception, gives code 2.
                if(locationBeans != null && locationBeans.size() >0
                        && locationBeans.get(0).getIssuccess().equals("1")){
                        msg.what = 3;
                        msg.obj = locationBeans;
                }else{
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
    
    /**
     * 初始化界面
     */
    private void initUI(){
        reback = (ImageButton)findViewById(R.id.index_info_back);
        reback.setOnClickListener(this);
        
        favorites = (Button)findViewById(R.id.weibo_info_favorite);
        favorites.setOnClickListener(this);
        
        locationAddr = (TextView)findViewById(R.id.locationAddr);
        
        location = (Button)findViewById(R.id.setlocation);
        location.setOnClickListener(this);
        // The screen starts in auto mode, so the button offers the switch to manual.
        location.setText(handLocation_val);
        
        cates = (GridView)findViewById(R.id.foodimg);
    }
    
    /**
     * 按钮点击：返回、收藏、切换手动/自动定位
     */
    public void onClick(View v) {
        if(v.equals(reback)){
            finish();
        }else if (v.equals(favorites)){
            SkipActivityTools.toSkip(this, FavoritesActivity.class, false);
        }else if (v.equals(location)){
            // From auto mode, the dialog opens and the button flips at once, even if the dialog is
            // then cancelled. From manual mode, the auto label is restored if one was ever found,
            // and lon/lat go back to the saved location. No new lookup is made, so a manual result
            // such as new coordinates is discarded.
            if(location.getText().equals(handLocation_val)){
                handLocationShow();
                location.setText(autoLocation_val);
            }else{
                if(areaAndStreet != null){
                    locationAddr.setText(areaAndStreet);
                }
                initLonAndLat();
                location.setText(handLocation_val);
            }
        }
    }
    
    /**
     * 显示手动定位输入对话框
     */
    private void handLocationShow(){
        // A non-empty entry is shown as the label right away, before the server answers, and then
        // starts handLocation. An empty entry only shows a toast. Cancel changes nothing.
        final EditText et = new EditText(this);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("手动定位");
        b.setMessage("请输入周边详细信息");
        b.setView(et);
        b.setPositiveButton(getString(R.string.button_val_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (et.getText().length() > 0) {
                    locationAddr.setText(et.getText());
                    areaAndStreet_temp = et.getText().toString();
                    handLocation();
                } else {
                    showToast("您没有输入周边详细信息", null);
                }
            }
        });
        b.setNegativeButton(getString(R.string.button_val_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        b.show();
    }
    
    /**
     * 获取美食分类信息
     */
    private void getCateClassWebData(){
        // The progress dialog opens before the worker starts and is closed by the worker before
        // the toast. Only a non-empty category list yields type "1", which makes showToast build
        // the grid. An empty list or an exception yields type "0", so the grid stays as it was.
        progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_forget);
        new Thread(){
            public void run() {
                String content = null;
                String type = null;
                try {
                    cateClassBeans = XmlFactory.getCateClassInfo(HttpTools
                            .getMsgByServer("http://www.service.example/GetCateClass"));  
                    if (cateClassBeans != null && cateClassBeans.size() > 0) {
                        content = "更新" + cateClassBeans.size() + "条美食分类信息！";
                        type = "1";
                    } else {
                        content = "无更新内容！";
                        type = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    content = "更新失败！";
                    type = "0";
                }
                progressDialogTools.closeProgressDialog();
                showToast(content, type);
            };
        }.start();
    }
    
    /**
     * Returns null when there are no categories. Otherwise it returns one map per category, in
     * list order, keyed img/text/count/classId for CateMainActivityAdapter.
     */
    private List<HashMap<String, Object>> getAdapterData() {
        List<HashMap<String, Object>> list = null;
        if (cateClassBeans != null && cateClassBeans.size() > 0) {
            list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < cateClassBeans.size(); i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("img", cateClassBeans.get(i).getCateclass_image());
                item.put("text", cateClassBeans.get(i).getCateclass_name());
                item.put("count", cateClassBeans.get(i).getCateclass_news());
                item.put("classId", cateClassBeans.get(i).getCateclass_id());
                list.add(item);
            }
        }
        return list;
    }
    
    /**
     * Runs on the main thread from showToast after a non-empty fetch. It builds a new adapter each
     * time and lays the grid out in three columns.
     */
    private void getCateClass() {
        
        CateMainActivityAdapter adapter = new CateMainActivityAdapter(this, getAdapterData(), cates);
        cates.setAdapter(adapter);
        cates.setNumColumns(3);
        cates.setVerticalSpacing(10);
        cates.setColumnWidth(30);
        cates.setOnItemClickListener(this);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        // The adapter sets each cell's view id to its class id, so the id is read from the clicked
        // view rather than from position.
        bundle.putString("classId", String.valueOf(view.getId()));
        // 列表项的 id 即分类 id，分类 id 从 1 开始
        bundle.putString("cateClassName", cateClassBeans.get(view.getId()-1).getCateclass_name());
        // These are the coordinates in effect now, so a successful manual lookup carries its
        // coordinates into the next screen.
        bundle.putString("lon", lon);
        bundle.putString("lat", lat);
        SkipActivityTools.toSkip(this, CateClassActivity.class, false, "cateClass", bundle);
    }
    
    /**
     * 吐司提示信息
     * 
     * @param content
     *            信息内容
     * @param type
     *            类型：为"1"时提示后刷新美食分类数据
     */
    public void showToast(String content, String type) {
        // Copies the arguments into final locals for the Runnable. The toast and any grid rebuild
        // run on the handler's main thread, so worker threads can call this method.
        final String ty = type;
        final String msg = content;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(CateMainActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
                if (ty != null && ty.equals("1")) {
                    getCateClass();
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        // Back closes the screen; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    
}
