/*
 * Shows a paged feed of say2 posts for one area, read from the local Say2Dao store. The user can
 * switch between the located area and a chosen area, filter by message type, and pull new posts
 * from the server. Area and filter changes follow one path: initListView resets paging,
 * queryAreaId or querySelectOptionId is set, then loadData appends the next page from the database
 * to list and rebinds the ListView. refresh fetches posts on a worker thread, replaces stored
 * copies, and returns through showToast, which posts to a main-thread Handler and reloads the list
 * when new rows arrived. A broadcast from the send screen triggers the same refresh silently, and
 * scrolling to the bottom loads the next page.
 */
package com.daltalin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.say2.MyDocumentActivity;
import com.daltalin.activity.say2.Say2InfoActivity;
import com.daltalin.activity.say2.SendSay2InfoActivity;
import com.daltalin.activity.utils.SelectAdapter;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.AreaDao;
import com.daltalin.lingjuli.db.dao.LocationDao;
import com.daltalin.lingjuli.db.dao.Say2Dao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.AreaBean;
import com.daltalin.lingjuli.sax.bean.LocationBean;
import com.daltalin.lingjuli.sax.bean.Say2Bean;
import com.daltalin.lingjuli.utils.ExitDialogTools;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, item-click and scroll listener, so onClick tells the buttons apart by
 * comparing the clicked view with the stored fields.
 */
public class Say2MainActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener, AbsListView.OnScrollListener {
	
	private ImageButton send = null;
	private Button setting = null;
	private Button locationArea = null; //定位后得到的区域
	private Button showSelectLocationArea = null; //显示选择的区域
	private Button selectLocationArea = null; //选择的区域
	private Button select = null; //消息类型选择按钮
	private Button refresh = null; //刷新
    private ListView listView = null;
    private AreaDao areaDao = null;
    private LocationDao locationDao = null;
    private Say2Dao say2Dao = null;
	private String userId = null;
    private ProgressDialogTools progressDialogTools = null;
    
    
    /**
     * True while the last row is on screen; onScrollStateChanged reads it to decide whether to
     * fetch the next page.
     */
    private boolean isFoot = false;
    /**
     * Area id used by every database query and server refresh; it holds either locationAreaId or
     * selectAreaId, depending on isLocationAreaIdOrSelectAreaId.
     */
    private String queryAreaId = null;
    private String querySelectOptionId = null;
    private int pageStart = 0;//当前页
    /**
     * Kept as a String because Say2Dao takes it as text; getListView parses it back to an int for
     * the scroll position.
     */
    private String pageCount = "10";//每页的记录数
    
    private String locationAreaId = null;//当前位置区域id
    private String locationAreaName = null;//当前位置区域name
    private String selectAreaId = null;//选择的位置区域id
    private String selectAreaName = null;//选择的位置区域name
    private List<AreaBean> areaBeans = null;
    /**
     * text and val are parallel arrays for the area dialog, so the same index gives an area's name
     * and its id.
     */
    private String[] text = null;//弹出框内存的区域名称
    private String[] val = null;//弹出框内存的区域id
	private boolean checkLocationAreaBJ = false;
	private boolean checkShowSelectLocationAreaBJ = false;

	/**
	 * True means the located area drives queryAreaId; false means the area picked in the dialog
	 * does. It is also passed on to the send screen.
	 */
	private boolean isLocationAreaIdOrSelectAreaId = true;
    
    private String[] text_select = null;
    private String[] val_select = null;
    /**
     * Rows accumulated across pages; initListView replaces it with an empty list so that a new
     * query starts fresh.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();

    private SendReceiver sendReceiver = null;
    /**
     * Created on the main thread, so runnables posted to it from the refresh thread touch views
     * safely.
     */
    private Handler handler = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.say2main_activity);
		//初始化控件
		initUI();
		areaDao = new AreaDao(this);
		locationDao = new LocationDao(this);
		say2Dao = new Say2Dao(this);
		handler = new Handler();
    	 // The application must already hold a logged-in user, because element 0 of getUserBean()
    	 // is read here.
    	 MyApplication app = (MyApplication) getApplicationContext();
    	 userId = app.getUserBean().get(0).getUserId();
    	 //查询当前位置与选择地区
    	 initLocationAndArea();
    	 loadData();
		 // Created after the first loadData but before any refresh can run, since refresh is
		 // reached only through a click or a broadcast.
		 progressDialogTools = new ProgressDialogTools(this);
		 
	    // Refreshes the feed when the send screen reports a result under its class-name action;
	    // onDestroy unregisters it.
	    sendReceiver = new SendReceiver();
	    IntentFilter filter_send = new IntentFilter();
	    filter_send.addAction("com.daltalin.activity.say2.SendSay2InfoActivity");
	    registerReceiver(sendReceiver, filter_send);
		 
	    
	}

	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        // Example: first=3, visible=7, total=10 gives 3+7=10, so the last row is showing. When
        // every row fits on screen this holds at once.
        if(firstVisibleItem+visibleItemCount==totalItemCount){
            isFoot = true;
        }else{
            isFoot = false;
        }
    }
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging happens only when scrolling stops with the last row visible, not on every scroll
        // event.
        if(scrollState ==  AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFoot){
            nextPage();
        }
    }
    private void nextPage() {
    	// Moves to the next page; loadData appends that page to list instead of replacing it.
    	pageStart++;
    	loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Pairs with the registerReceiver call in onCreate.
	    if(sendReceiver != null){
	    	unregisterReceiver(sendReceiver);
	    }
	}
	private void loadData() {
    	// getData fills list first; getListView then binds the adapter to the filled list.
    	getData();
    	getListView();
	}
	private void initUI() {
		send = (ImageButton) findViewById(R.id.weibo_fabu_button);
		send.setOnClickListener(this);
	   	setting = (Button) findViewById(R.id.index_second_button);
	   	setting.setOnClickListener(this);
	    locationArea = (Button) findViewById(R.id.index_sort);
	    locationArea.setOnClickListener(this);
	    showSelectLocationArea = (Button) findViewById(R.id.index_totaloptions1);
	    showSelectLocationArea.setOnClickListener(this);
	    selectLocationArea = (Button) findViewById(R.id.index_totaloptions);
	    selectLocationArea.setOnClickListener(this);
	    select = (Button) findViewById(R.id.index_search);
	    select.setOnClickListener(this);
	    refresh = (Button) findViewById(R.id.refresh);
	    refresh.setOnClickListener(this);
	    listView = (ListView) findViewById(R.id.index_list);
	    listView.setOnScrollListener(this);
	}
	/**
	 * Syncs the latest location fix into the stored my-location row, then reads the selected area
	 * back from that row. This refreshes the location and selected-area fields and caches all
	 * areas for the area dialog.
	 */
	private void initLocationAndArea(){
		//查询当前位置与选择地区
	    List<LocationBean> locationBeans = locationDao.getLocation();
	    //如果有定位结果，保存到我的位置并读取选择的地区
		if(locationBeans != null && locationBeans.size()>0){
			// When the my-location count equals type_0, a new ten-value row is inserted with empty
			// slots. Otherwise only coordinates and located area are updated, leaving the stored
			// selected area in place.
			if(locationDao.getLocation_myInfoCount().equals(getString(R.string.type_0))){
				String[] val = new String[]{locationBeans.get(0).getLatitude(),
						locationBeans.get(0).getLongitude(),
						"","","","",
						locationBeans.get(0).getLocationAreaId(),
						locationBeans.get(0).getLocationAreaName(),
						"",""
						};
				locationDao.addLocation_my(val);
			}else{
				String[] val = new String[]{locationBeans.get(0).getLatitude(),
						locationBeans.get(0).getLongitude(),
						locationBeans.get(0).getLocationAreaId(),
						locationBeans.get(0).getLocationAreaName()
						};
				locationDao.updateLocation_my(val);
			}

	    	locationAreaId = locationBeans.get(0).getLocationAreaId();
	    	// The feed query follows the located area while that one is active.
	    	if(isLocationAreaIdOrSelectAreaId) queryAreaId = locationAreaId;
	    	locationAreaName = locationBeans.get(0).getLocationAreaName();
	    	locationArea.setText(locationAreaName);
	    	
	    	locationBeans = locationDao.getLocation_my();
	    	// Empty or null stored values leave the fields as they were, so a selection made
	    	// earlier in this session survives.
	    	if(locationBeans.get(0).getSelectAreaId() != null && !locationBeans.get(0).getSelectAreaId().equals("")){
	    		selectAreaId = locationBeans.get(0).getSelectAreaId();
	    	}
	    	if(locationBeans.get(0).getSelectAreaName() != null && !locationBeans.get(0).getSelectAreaName().equals("")){
	    		selectAreaName = locationBeans.get(0).getSelectAreaName();
	    		showSelectLocationArea.setText(selectAreaName);
	    	}
	    }
		// Loaded even when there is no location fix, since the area dialog needs it in either
		// case.
		areaBeans = areaDao.getAllAreaInfo();
	}
	/**
	 * Builds a pick list of areas that leaves out the located area and the currently selected one.
	 * Choosing an entry makes it the active query area.
	 */
	private void selectLocationArea() {
		initLocationAndArea();//重新读取位置与地区
		// Array length is the area count minus one for each name to be excluded. This assumes each
		// present name matches exactly one area.
		if(locationAreaName == null || locationAreaName.equals("")){//如果当前位置为空
    		if(selectAreaName == null){//如果选择的位置也为空
				text = new String[areaBeans.size()];
				val = new String[areaBeans.size()];
			}else{
				text = new String[areaBeans.size()-1];
				val = new String[areaBeans.size()-1];
			}	
		}else{
			if(selectAreaName != null && !selectAreaName.equals("")){//如果选择的位置不为空
				text = new String[areaBeans.size()-2];
				val = new String[areaBeans.size()-2];
			}else{
				text = new String[areaBeans.size()-1];
				val = new String[areaBeans.size()-1];
			}
		}
		// Example: areas A,B,C,D,E with located A and selected B. Both arrays get length 3, A is
		// skipped by continue, B by index-- then index++, and C,D,E fill slots 0 to 2.
		int index = 0;
		for(int i=0;i<areaBeans.size();i++){
			if(locationAreaName != null && locationAreaName.equals(areaBeans.get(i).getArea_name())){
				continue;
			}
			System.out.println(areaBeans.get(i).getArea_name());
			if(selectAreaName == null){
				text[index] = areaBeans.get(i).getArea_name();
				val[index] = areaBeans.get(i).getArea_id();
			}else if(!selectAreaName.equals(areaBeans.get(i).getArea_name())){
				text[index] = areaBeans.get(i).getArea_name();
				val[index] = areaBeans.get(i).getArea_id();
			}else{
				index--;
			}
			index++;	
		}
    	AlertDialog.Builder b = new AlertDialog.Builder(Say2MainActivity.this);
    	b.setTitle(getString(R.string.select_name5));
    	b.setAdapter(new SelectAdapter(Say2MainActivity.this, text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Paging and the type filter are reset before the new area id is set, so the first
				// load for that area starts at page 0.
				initListView();
				initSelect();
				selectAreaId = val[which];
				queryAreaId = selectAreaId;
				System.out.println("selectAreaId:"+selectAreaId);
				selectAreaName = text[which];
				System.out.println("selectAreaName:"+selectAreaName);
				// Saved to the my-location row so that initLocationAndArea restores the selection
				// later.
				locationDao.updateSelectAreaIdAndName(new String[]{selectAreaId,selectAreaName});
				showSelectLocationArea.setText(selectAreaName);
				isLocationAreaIdOrSelectAreaId = false;
				// Both flags are set true when the chosen area is active and false when the
				// located area is; the two methods below apply matching backgrounds.
				checkLocationAreaBJ = true;
				checkLocationAreaBJ();
				checkShowSelectLocationAreaBJ = true;
				checkShowSelectLocationAreaBJ();
				loadData();
			}
    	});
    	b.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	b.show();
	}   
	private void checkLocationAreaBJ(){
		if(checkLocationAreaBJ){
			locationArea.setBackgroundResource(R.drawable.say_buttonbj_location68);
		}else{
			locationArea.setBackgroundResource(R.drawable.say_buttonbj_location);
		}
	}
	private void checkShowSelectLocationAreaBJ(){
		if(checkShowSelectLocationAreaBJ){
			showSelectLocationArea.setBackgroundResource(R.drawable.food_home_title2_button468);
			selectLocationArea.setBackgroundResource(R.drawable.food_home_title2_button568);
		}else{
			showSelectLocationArea.setBackgroundResource(R.drawable.say_buttonbj_menu1);
			selectLocationArea.setBackgroundResource(R.drawable.say_buttonbj_menu2);
		}
	}
	public void onClick(View v) {
		if(v.equals(send)){
			// Tells the send screen which area is active.
			SkipActivityTools.toSkip(Say2MainActivity.this,SendSay2InfoActivity.class,false,"isLocationAreaIdOrSelectAreaId",isLocationAreaIdOrSelectAreaId);
		}else if(v.equals(setting)){
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			SkipActivityTools.toSkip(Say2MainActivity.this,MyDocumentActivity.class,false,bundle);
		}else if(v.equals(locationArea)){
			initListView();
			initSelect();
			// Switches back to the located area with paging and type filter reset.
			queryAreaId = locationAreaId;
			isLocationAreaIdOrSelectAreaId = true;
			checkLocationAreaBJ = false;
			checkLocationAreaBJ();
			checkShowSelectLocationAreaBJ = false;
			checkShowSelectLocationAreaBJ();
			loadData();
		}else if(v.equals(showSelectLocationArea)){
			// Only possible once an area has been chosen in the dialog; otherwise a hint toast is
			// shown.
			if(selectAreaId != null){
				initListView();
				initSelect();
				queryAreaId = selectAreaId;
				isLocationAreaIdOrSelectAreaId = false;
				checkLocationAreaBJ = true;
				checkLocationAreaBJ();
				checkShowSelectLocationAreaBJ = true;
				checkShowSelectLocationAreaBJ();
				loadData();
			}else{
				showToast(getString(R.string.select_name4), null, null);
			}
		}else if(v.equals(selectLocationArea)){
			selectLocationArea();
		}else if(v.equals(select)){
			select();
		}else if(v.equals(refresh)){
			// type_1 as refreshType makes showToast display the outcome message; the broadcast
			// path passes type_0 to stay silent.
			refresh(getString(R.string.type_1));
		}
	}
	/**
	 * Fetches posts newer than the newest stored one for queryAreaId on a new thread, stores them,
	 * and then hands a message and a result type to showToast.
	 */
	private void refresh(final String refreshType) {
		System.out.println("---------------------refresh-----------------------------");
		progressDialogTools.createProgressDialog(R.string.progressdialog_title,R.string.progressdialog_msg_getting);
		new Thread(){
    		public void run(){
    	    	// Gives this worker thread its own message queue; the loop is never started, so
    	    	// results go back through the main-thread handler in showToast.
    	    	Looper.prepare();
    	    	Map<String, String> params = new HashMap<String, String>();
    	    	// Asks only for posts after the newest stored id, so each refresh fetches just the
    	    	// new items for this area.
    	    	String sinceSay2Id = say2Dao.getSay2InfoSinceId(queryAreaId);
    			String content = null;
    			String type = null;
    			params.put("areaId", queryAreaId);
    			params.put("sinceSay2Id", sinceSay2Id);
    			System.out.println("areaId:"+queryAreaId);
    			System.out.println("sinceSay2Id:"+sinceSay2Id);
    	    	try {
    				List<Say2Bean> say2Beans = XmlFactory.getSay2Info(HttpTools.getMsgByServer("http://www.say2-server.example/GetSay2", params));
    				System.out.println("say2Beans:"+say2Beans);
    				System.out.println("say2Beans.size:"+say2Beans.size());
    				if(say2Beans != null && say2Beans.size()>0){
    					for (int i = 0; i < say2Beans.size(); i++) {
    						// Any fetched post already stored is deleted first, so the bulk add
    						// below replaces it instead of duplicating it.
    						List<Say2Bean> say2Beans_temp = say2Dao.getWeiboSay2Info(say2Beans.get(i).getSay2_id());
    						if( say2Beans_temp !=null&&say2Beans_temp.size()>0){
    							say2Dao.deleteWeiboSay2Info(say2Beans.get(i).getSay2_id());
    							System.out.println("1111111111111111111111111111111111");
    						}else{
    							System.out.println("222222222222222222222222222222222222");
    						}
						}
						say2Dao.addWeiboSay2Info(say2Beans);
    					content = getString(R.string.button_val_update)+say2Beans.size()+getString(R.string.a)+getString(R.string.say2_title1);
    					// type_1 tells showToast that new rows exist, so it resets and reloads the
    					// list; type_0 leaves the list as it is.
    					type = getString(R.string.type_1);
    				}else {
    					content = getString(R.string.update_text);
    					type = getString(R.string.type_0);
    				}
				} catch (Exception e) {
					// Any failure in the request, parsing or storage ends here with a failure
					// message and no reload.
					content = getString(R.string.update_fail);
					type = getString(R.string.type_0);
				} 
    	    	// Runs on both the success path and the failure path, so the dialog opened at the
    	    	// start is closed either way.
    	    	progressDialogTools.closeProgressDialog();
    	    	showToast(content, type, refreshType);
    		}
    	}.start();
	}
	/**
	 * Resets the type filter to option 0, whose code is type_0.
	 */
	public void initSelect() {
    	initTextValArray();
    	select.setText(text_select[0]);
    	querySelectOptionId = val_select[0];
	}
	/**
	 * Rebuilt each time from string resources; index i of text_select is shown and index i of
	 * val_select is the type code sent to Say2Dao.
	 */
	private void initTextValArray(){
    	text_select = new String[3];
    	text_select[0] = getString(R.string.select_name2);
    	text_select[1] = getString(R.string.say2)+getString(R.string.message);
    	text_select[2] = getString(R.string.weibo)+getString(R.string.message);
    	val_select = new String[3];
    	val_select[0] = getString(R.string.type_0);
    	val_select[1] = getString(R.string.type_1);
    	val_select[2] = getString(R.string.type_2);
	}
    private void select() {
    	initTextValArray();
    	AlertDialog.Builder b = new AlertDialog.Builder(Say2MainActivity.this);
    	b.setTitle(getString(R.string.select_name2));
    	b.setAdapter(new SelectAdapter(this, text_select), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				select.setText(text_select[which]);
				querySelectOptionId = val_select[which];
				// Only paging is reset here; the area filter stays as it is.
				initListView();
				loadData();
			}
    	});
    	b.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	b.show();
	}
    
    private void initListView() {
    	pageStart = 0;//当前页
    	list = new ArrayList<HashMap<String,Object>>();
    }

    
    /**
     * Rebinds a fresh adapter over the whole accumulated list. After a later page it scrolls to
     * the last row of the previous page so the user stays in place.
     */
    private void getListView() {
		System.out.println("---------------------getListView-----------------------------");
		if (list != null && list.size() >= 0) {
			Say2MainActivityAdapter adapter = new Say2MainActivityAdapter(this,list, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// Example: pageStart=1 with pageCount "10" selects row 1*10-1=9, the last row of the
			// first page.
			if (pageStart > 0) {
				System.out.println(pageStart * Integer.parseInt(pageCount) - 1);
				listView.setSelection(pageStart * Integer.parseInt(pageCount) - 1);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void getData() {
		System.out.println("---------------------getData-----------------------------");
		// Reads one page for the current area and type filter; the page number goes in as text.
		List<Say2Bean> say2Beans = say2Dao.getWeiboSay2(queryAreaId,querySelectOptionId,String.valueOf(pageStart), pageCount);
		if (say2Beans != null && say2Beans.size() > 0) {
			System.out.println("say2Beans" + say2Beans.size());
			HashMap<String, Object> item;//定义一个Map保存数据
			for (int i = 0; i < say2Beans.size(); i++) {
				item = new HashMap<String, Object>();
				item.put("userheadimg", say2Beans.get(i).getSay2_userheadimg());// 头像
				item.put("userName", say2Beans.get(i).getSay2_username());// 用户名
				item.put("userSex", say2Beans.get(i).getSay2_usersex());// 性别
				item.put("isLocation", say2Beans.get(i).getSay2_islocation());// 位置
				item.put("isImg", say2Beans.get(i).getSay2_isimg());// 图片
				item.put("isVideo", say2Beans.get(i).getSay2_isvideo());// 视频
				item.put("isAudio", say2Beans.get(i).getSay2_isaudio());// 音频
				// Stored as a time relative to now, computed when the row is built, not when it is
				// displayed.
				item.put("sendTime",TimeTools.getWeiboTime(TimeTools.getDates(),say2Beans.get(i).getSay2_createtime()));// 发送时间
				item.put("content", say2Beans.get(i).getSay2_content()); // 内容
				item.put("isComments",say2Beans.get(i).getSay2_iscomment());// 评论
				item.put("fCommentName",say2Beans.get(i).getSay2_firstcommentname());// 第一个评论者姓名
				item.put("fContent",say2Beans.get(i).getSay2_firstcommentcontent());// 第一个评论者内容
				item.put("commentNum", say2Beans.get(i).getSay2_commentcount());// 评论数
				item.put("shareNum", say2Beans.get(i).getSay2_sharecount());// 转发数
				item.put("img",say2Beans.get(i).getSay2_img());// 图片地址 
				item.put("class",say2Beans.get(i).getSay2_class());// 类别
				item.put("id", say2Beans.get(i).getSay2_id());// id
				list.add(item);
			}
		} else {
			showToast(getString(R.string.myweibo_msg1), null, null);
		}
	}
	
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The id of the clicked row's view is sent as the say2Id extra to the detail screen.
		String say2Id = String.valueOf(arg1.getId());
		SkipActivityTools.toSkip(Say2MainActivity.this,Say2InfoActivity.class,false,"say2Id",say2Id);
	}
    
    /**
     * Runs on the main thread via handler. content is shown only when refreshType is type_1, and
     * the list is reset and reloaded only when type is type_1. Either flag may be null.
     */
    public void showToast(final String content , final String type,final String refreshType){
    	handler.post(new Runnable() {
			public void run() {
				if(refreshType != null && refreshType.equals(getString(R.string.type_1))){
					Toast toast = Toast.makeText(Say2MainActivity.this,content,Toast.LENGTH_SHORT);
					toast.show();
				}
				if(type != null && type.equals(getString(R.string.type_1))){
					initListView();
					loadData();
				}
			}
		});
    }

	  public class SendReceiver extends BroadcastReceiver {
    		@Override
	       	public void onReceive(Context context, Intent intent) {
	    		String status = intent.getStringExtra("status");
	    		// A status of type_1 from the send screen starts a refresh with no result toast.
	    		if(status.equals(getString(R.string.type_1))){
	    			refresh(getString(R.string.type_0));//不显示返回信息
	    		}
	       	}
       }    
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back opens the exit dialog instead of closing the activity; returning true consumes
			// the key, while other keys go to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {  
				ExitDialogTools exitDialog = new ExitDialogTools(this);
		    	exitDialog.getExitDialog().show();
		    }     
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);     
	  }

  
}
