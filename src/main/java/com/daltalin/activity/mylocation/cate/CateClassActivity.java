/*
 * Shows a paged list of restaurants for one food category near a given location, filtered by
 * distance, an option and an optional search term. Each query starts with initData, which fetches
 * one page on a worker thread into hotelInfoBean and then posts a toast through handler. The
 * toast's runnable calls loadData on the main thread, which appends that page to list and rebinds
 * the ListView. Changing a filter or the search state first resets paging and the list, while
 * scrolling to the bottom and stopping requests the next page. The filter values, page index and
 * search flag are shared fields that the worker thread reads when it builds the request.
 */
package com.daltalin.activity.mylocation.cate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.activity.utils.ConstantArray;
import com.daltalin.activity.utils.SelectAdapter;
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
 * 美食分类
 */
public class CateClassActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private ImageButton reback=null;
	private TextView title=null;
	private TextView hotelNum=null;
	private Button selectLocation=null;
	private Button selectCheck=null;
	private Button search=null;
	private ListView listView=null;
	
	//条件选择数据
	private static final String[] select_check_name=new String[]{"按消费高低","按消费低高","按折扣低高","可以停车","可以刷卡","可以外送","全部选项"},
	select_check_val=new String[]{"1","2","3","4","5","6","0"},
	select_location_name=new String[]{"附近500米","附近1000米","附近2000米","附近全部"},
	select_location_val=new String[]{"500","1000","2000","0"};
	/**
	 * Both start at "0", the values paired with the all-options and all-distances labels that
	 * initUI puts on the two buttons.
	 */
	private String select_check="0",select_location="0";
	
	private String cityId=null;
	private String classId=null;
	private String lon=null;
	private String lat=null;
	private String cateClassName=null;
	private ProgressDialogTools progressDialogTools=null;
	private EditText searchEdit=null;
	
	/**
	 * Page size, kept as a string because it is sent as PAGEEND directly and parsed as a number in
	 * getListView; pageStart below is a page index, not a row offset.
	 */
	private String pageCount="20";
	private int pageStart=0;
	private boolean searchStatus=false;
	/**
	 * Holds only the most recent page returned by the server, or null after a failed request,
	 * while list accumulates rows across pages.
	 */
	private List<HotelBean> hotelInfoBean=null;
	private List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	private Handler handler=null;
	
	/**
	 * Set by onScroll when the last row is visible and read by onScrollStateChanged to decide
	 * whether to fetch another page.
	 */
	private boolean isFoot=false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cateclass_activity);
		// Expects the launching intent to carry a bundle under "cateClass" holding the city,
		// class, coordinates and display name.
		Bundle bundle=this.getIntent().getExtras().getBundle("cateClass");
		cityId=bundle.getString("cityId");
		classId=bundle.getString("classId");
		lon=bundle.getString("lon");
		lat=bundle.getString("lat");
		cateClassName=bundle.getString("cateClassName");
		this.initUI();
		progressDialogTools=new ProgressDialogTools(this);
		
		
		// Created on the main thread in onCreate, so the title update and every showToast runnable
		// run on the UI thread; it must exist before initData starts the worker thread that uses
		// it.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==1){
					// Only sent when the page is non-empty, so get(0) has an element; the total
					// count is taken from the first bean.
					title.setText(cateClassName+"("+hotelInfoBean.get(0).getHotel_num()+")条");
				}
			}
		};
		
		this.initData();
	}
    
    
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	/*
	 * 加载方法
	 */
	private void loadData(){
		// Order matters: getData appends the newest page to list, then getListView rebuilds the
		// adapter over that grown list.
		this.getData();
		this.getListView();
	}
	
	/*
	 * 初始化UI
	 */
	private void initUI(){
		reback=(ImageButton)this.findViewById(R.id.food_list_back);
		reback.setOnClickListener(this);
		title=(TextView)this.findViewById(R.id.title_name);
		title.setText(cateClassName);
		hotelNum=(TextView)this.findViewById(R.id.weibo_send_title_buttonbj01);
		selectLocation=(Button)this.findViewById(R.id.food_list_so_img);
		// Index 3 here and index 6 below are the "all" entries, matching the default "0" filter
		// values.
		selectLocation.setText(select_location_name[3]);
		selectLocation.setOnClickListener(this);
		selectCheck=(Button)this.findViewById(R.id.food_list_so_edit);
		selectCheck.setText(select_check_name[6]);
		selectCheck.setOnClickListener(this);
		search=(Button)this.findViewById(R.id.index_search);
		search.setOnClickListener(this);
		search.setText(ConstantArray.search_val[0]);
		listView=(ListView)this.findViewById(R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	/*
	 * button事件
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(reback)){                   //返回
			this.finish();
		}else if(v.equals(selectLocation)){     //选择距离
			this.selectLocationShow();
			
		}else if(v.equals(selectCheck)){        //条件选择	
			this.selectCheckShow();
		}else if(v.equals(search)){             //搜索
			// The button label tells the mode: the default label opens the search dialog, and any
			// other label (set after a search) clears the search and filters, returns to page zero
			// and reloads.
			if(search.getText().equals(ConstantArray.search_val[0])){
				
				this.searchShow();
			}else{
				search.setText(ConstantArray.search_val[0]);
				this.initListView();
				this.initSearch();
				this.initData();
			}
		}
	}
	
	/*
	 * 选择距离展示
	 */
	private void selectLocationShow(){			
		// The chosen index selects from the two parallel arrays, e.g. which=1 shows "附近1000米" and
		// sends DISTANCE "1000"; the pick then clears any search, empties the list and reloads
		// from page 0.
		new AlertDialog					
		     .Builder(this).setTitle("选择距离")
		     .setAdapter(new SelectAdapter(this, select_location_name), new DialogInterface.OnClickListener(){             
                 public void onClick(DialogInterface dialog, int which){ 
                	 selectLocation.setText(select_location_name[which]);
                	 select_location=select_location_val[which];
                	 search.setText(ConstantArray.search_val[0]);
                	 CateClassActivity.this.initListView();                	 
                	 CateClassActivity.this.initSearch();
                	 CateClassActivity.this.initData();
                	
                	
                    }                 
                 }) 
			.setNeutralButton("取消", new DialogInterface.OnClickListener(){     
		        public void onClick(DialogInterface dialog, int which){                         
		          	                    
		        }                 
		     })
		     .show()
		     ;
	 }
	
/*
 * 选择条件展示
 */
	private void selectCheckShow(){			
		// Works like selectLocationShow over the option arrays, e.g. which=4 shows "可以刷卡" and
		// sends OPTION "5".
		new AlertDialog					
		     .Builder(this).setTitle("选择条件")
		     .setAdapter(new SelectAdapter(this, select_check_name), new DialogInterface.OnClickListener(){             
                 public void onClick(DialogInterface dialog, int which){               	
                	 selectCheck.setText(select_check_name[which]);
                	 select_check=select_check_val[which];
                	 search.setText(ConstantArray.search_val[0]);
                	 CateClassActivity.this.initListView();
                	 CateClassActivity.this.initSearch();
                	 CateClassActivity.this.initData();
                	
                	
                    }                 
                 }) 
			.setNeutralButton("取消", new DialogInterface.OnClickListener(){     
		        public void onClick(DialogInterface dialog, int which){                         
		          	                    
		        }                 
		     })
		     .show()
		     ;
	 }
	
	
	/*
	 * 搜索框展示
	 */
	public void searchShow(){
		// A new EditText per dialog; initData reads it from the worker thread while searchStatus
		// is true, so it must stay set until initSearch clears the flag.
		searchEdit=new EditText(this);
		new AlertDialog.Builder(this)  
        .setTitle ( "请输入搜索条件" )   
        .setView(searchEdit)  
        .setPositiveButton ( "确定", new DialogInterface.OnClickListener() {  
  
          public void onClick (DialogInterface dialog, int which) {  
        	  System.out.println("searche_val----->>>"+searchEdit.getText().toString());
        	  // An empty entry only shows a toast with a null type, which skips loadData.
        	  if(searchEdit.getText()!=null&&!searchEdit.getText().toString().equals("")){
        		  //执行数据查询
        		 searchStatus=true;
        		 CateClassActivity.this.initListView();
                 CateClassActivity.this.initData();
        	  }else{
        		  showToast("请输入搜索条件！",null);
        	  }
        	  // Runs after either branch, so the next press of the search button takes the reset
        	  // path in onClick.
        	  search.setText("取消搜索");
          } 
            
        } )  
         .setNegativeButton ( "取消" , new DialogInterface.OnClickListener() {  
           public void onClick (DialogInterface dialog, int which) {  
        	   
          } 
            
         } )  
        .show ();
	}
	
	/*
	 * 加载listview
	 */
	 public void getListView(){
		 if(list!=null&&list.size()>=0){
        // A new adapter is built over the current list after each load instead of updating the old
        // one, so a list replaced by initListView is picked up here.
        CateClassActivityAdapter adapter=new CateClassActivityAdapter(this,list,listView);
        	listView.setAdapter(adapter);  
        	listView.setOnItemClickListener(this); //添加监听
        	// Keeps the view near where paging happened: after the second page (pageStart=1) the
        	// selection is row 1*20-1=19, the last row of the first page.
        	if(pageStart>0){
        		listView.setSelection(pageStart*Integer.parseInt(pageCount)-1);
        	}
        	listView.setOnScrollListener(this);        	
        	adapter.notifyDataSetChanged();
		 }
	 }
	
	/*
	 * 初始化加载数据
	 */
	private void initData(){
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		new Thread(){
			@Override
			public void run() {
				// The network call runs off the main thread; its result is read later by getData
				// through the shared hotelInfoBean field.
				Map<String,String> params=new HashMap<String,String>();

				params.put("CITYID",cityId);//城市ID
				params.put("CLASSID",classId);  //类别id
				params.put("LONGITUDE",lon);   //经度
				params.put("LATITUDE",lat);   //纬度
				// Sent as a page index, 0 for the first request and raised by one on each nextPage
				// call.
				params.put("PAGESTART",String.valueOf(pageStart));    //分页开始
				params.put("PAGEEND",pageCount);    //分页数目
				if(searchStatus){
					params.put("searchStatus","1");    //搜索状态
					params.put("searchReq",searchEdit.getText().toString());    //搜索条件
				}else{
					params.put("searchStatus","0");    //搜索状态
					params.put("searchReq","");    //搜索条件
				}
				
				params.put("DISTANCE",select_location);    //搜索条件：距离
				params.put("OPTION",select_check);    //搜索条件：选项
				
				try {
					// Any exception while fetching or parsing leaves hotelInfoBean null, which
					// falls into the no-data branch below.
					hotelInfoBean=XmlFactory.getHotelListInfo(HttpTools.getMsgByServer("http://www.foodfinder.example/GetHotelList", params));
					System.out.println("hotelInfoBean::"+String.valueOf(hotelInfoBean));
				} catch (Exception e) {
					e.printStackTrace();
					hotelInfoBean=null;
				}
				String content;
				String type;
				// Both branches pass the same type, so the showToast step that calls loadData
				// behaves alike for full and empty pages; an empty page adds no rows.
				if(hotelInfoBean!=null&&hotelInfoBean.size()>0){
					content="加载了"+hotelInfoBean.size()+"条数据！";
					type="1";
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}else{
					content="没有数据可加载！";
					type="1";
				}
				progressDialogTools.closeProgressDialog();
				showToast(content,type);
			}
			
		}.start();
	}
	
	/*
	 * 获取数据
	 */
	public void getData(){
		//加载数据		 
		if(hotelInfoBean!=null&&hotelInfoBean.size()>0){
			// Each bean becomes one map keyed by the names CateClassActivityAdapter reads;
			// distance is wrapped as "约" + value + "米", e.g. 350 becomes "约350米".
			for(int i=0;i<hotelInfoBean.size();i++){
				HashMap<String,Object> hm=new HashMap<String,Object>();
				hm.put("hotelId", hotelInfoBean.get(i).getHotel_id());
				hm.put("etrayname", hotelInfoBean.get(i).getHotle_name());
				hm.put("shophour", hotelInfoBean.get(i).getHotle_dotime());
				hm.put("address", hotelInfoBean.get(i).getHotle_address());
				hm.put("distance", "约"+hotelInfoBean.get(i).getHotle_distance()+"米");
				hm.put("position", hotelInfoBean.get(i).getHotle_direction());
				hm.put("hotelImg", hotelInfoBean.get(i).getHotle_image());
				hm.put("stopcar", hotelInfoBean.get(i).getHotle_stopcar());			  		
				hm.put("paycard", hotelInfoBean.get(i).getHotle_paycard());
				hm.put("outeat", hotelInfoBean.get(i).getHotle_outeat());
				hm.put("rebate", hotelInfoBean.get(i).getHotle_rebate());
				hm.put("rat", hotelInfoBean.get(i).getHotle_rat());
				list.add(hm);
			}
		}

	}	
	
	/*
	 * 清空上次list数据
	 */
	private void initListView(){
		// Resets paging to the first page of 20 and starts a fresh list; callers then call
		// initData to fill it.
		pageStart=0;
		pageCount="20";
		list=new ArrayList<HashMap<String,Object>>();
	}
	
	/*
	 * 清空搜索条件
	 */
	private void initSearch(){
		// Clearing the term matters because initData reads searchEdit only while searchStatus is
		// true.
		searchEdit=null;
        searchStatus=false;
	}
	
	/*
	 * 显示toast,type为1时加载数据
	 */
    public void showToast(final String content,final String type){
    	// Posts to the main-thread handler because initData calls this from its worker thread.
    	handler.post(new Runnable(){
    		public void run(){
    			Toast toast=Toast.makeText(CateClassActivity.this,content, Toast.LENGTH_SHORT);
    			toast.show();
    			// Loading is tied to the toast: only a type matching the type_1 string resource
    			// triggers loadData, and null never does.
    			if((type!=null)&&(type.equals(getString(R.string.type_1)))){loadData();}
    		}
    	});
    }	
    	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter set each row's view id to the restaurant id, so that id is passed on as the
		// hotelId extra.
		SkipActivityTools.toSkip(this, HotelMainActivity.class, false, "hotelId",String.valueOf(view.getId()));
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// True when the last adapter row is on screen, e.g. first 15 plus 6 visible equals a total
		// of 21.
		if(firstVisibleItem+visibleItemCount==totalItemCount){
			isFoot=true;
		}else{
			isFoot=false;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Waiting for the idle state means one request per stop at the bottom rather than one per
		// scroll callback.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(isFoot){
				nextPage();
			}			
		}		
	}
	
	/*
	 * 下一页
	 */
	private void nextPage(){
		// A null or empty last page ends paging, so nothing more is requested after the server
		// returns no rows.
		if(hotelInfoBean!=null&&hotelInfoBean.size()>0){
			pageStart=pageStart+1;
			this.initData();
		}
	}
	
	/*
	 * 返回键关闭页面,其他按键交给系统处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed: it closes the screen; other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		// Back returns true as consumed; other keys return whatever the default handler returns.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	

}
