/*
 * Shows the signed-in user's stored block list one page at a time from BlockDao, optionally
 * filtered by a weibo class id and a search string, and can pull fresh block data from a server.
 * Each time the activity starts, and after each filter change, paging resets to page 0 and
 * loadData runs; getData appends one page to the shared list, then getListView rebinds a new
 * adapter over it. Scrolling to the bottom and stopping loads and appends the next page. A server
 * fetch runs on a worker thread, rewrites the fetched rows in BlockDao and reports through
 * showToast, which reloads the list when it gets the type_1 string. A receiver registered in
 * onStart and unregistered in onStop drops an unblocked user from the store and reloads.
 */
package com.daltalin.activity.myweibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.BlockDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.BlockBean;
import com.daltalin.lingjuli.sax.bean.WeiboDataBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, row-click and scroll listener, so onClick tells the buttons apart by
 * comparing the view it receives against the stored fields.
 */
public class MyBlacklistActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener{
	
	private ImageButton reback = null;
	private TextView title = null;
	private Button refresh = null;
	private Button syn = null;
	private ListView listView = null ;
	
    private Button wClass = null;
    private Button search = null;
    private String userId = null;
    private BlockDao blockDao = null;
    private WeiboDataDao weiboDataDao = null;
    private Handler handler = null;
    private ProgressDialogTools progressDialogTools = null;
    private String queryWeiboClassId = null;
    private String queryString = null;
    /**
     * Page index, not a row offset: initListView sets it to 0, nextPage raises it by one, and
     * getListView multiplies it by pageCount to find the last row of the earlier pages.
     */
    private int pageStart = 0;
    /**
     * Kept as a string because it goes straight to BlockDao.getBlock; getListView parses it back
     * to an int.
     */
    private String pageCount = "10";
    /**
     * Written by onScroll on every scroll event and read by onScrollStateChanged once scrolling
     * settles.
     */
    private boolean isFoot = false;
    /**
     * Collects rows across pages; initListView swaps in a new empty list instead of clearing this
     * one, and the next getListView binds its adapter to that new list.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds only the last page read, which nextPage checks to decide whether paging can go on.
     */
    private List<BlockBean> blockBeans = null;
    private CancelBlockReceiver cancelBlockReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myblacklist_activity);
		initUI();
		weiboDataDao = new WeiboDataDao(this);
		blockDao = new BlockDao(this);
        MyApplication app =  (MyApplication)getApplicationContext();
        // Takes the first user bean, so the application must already hold a signed-in user when
        // this screen opens.
        userId = app.getUserBean().get(0).getUserId();
        // Created on the main thread, so Runnables that showToast posts from the worker thread run
        // on the UI thread.
        handler = new Handler();
        progressDialogTools = new ProgressDialogTools(this);
	}

	
	/**
	 * List滚动类
	 */
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen; for example, first row 5 with 5 rows visible out of
        // 10 gives 5 + 5 == 10.
        if(firstVisibleItem+visibleItemCount==totalItemCount){
   	    	isFoot =true;
        }else {
    	    isFoot = false;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Waiting for the idle state loads one page per stop at the bottom, not one per scroll
        // frame.
        if(scrollState==SCROLL_STATE_IDLE && isFoot ) {
        	nextPage();
	    }
	}
	
	/**
	 * 下一页
	 */
	private void nextPage(){
		// If the last page read came back empty, pageStart stays where it is, so scrolling past
		// the end does not keep advancing the index.
		if(blockBeans==null ||(blockBeans !=null && blockBeans.size()==0)){
			
		}else {
	    	pageStart++;
	    	loadData();
		}
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// This runs on every onStart and starts again from page 0, so returning to the activity
    	// shows the stored rows once, without a user removed meanwhile.
    	initListView();
    	loadData();
    	cancelBlockReceiver = new CancelBlockReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daltalin.activity.myweibo.MyBlacklistActivityAdapter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cancelBlockReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelBlockReceiver, intentFilter);
        }
    }
    
    private void loadData(){
    	title.setText( getString(R.string.blacklist_title1));
    	// getData must append the page before getListView builds the adapter, or the new rows
    	// would not be shown.
    	getData();
    	getListView();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// The receiver is created in onStart, so the check covers only a stop with no matching
    	// start.
    	if(cancelBlockReceiver!=null){
    	    unregisterReceiver(cancelBlockReceiver);
    	}
    }
    
	private void initUI(){
		reback = (ImageButton)findViewById(R.id.index_first_button);
		reback.setBackgroundResource(R.drawable.index_info_back_changecolor);
		reback.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.index_title_name);
		
		refresh = (Button)findViewById(R.id.index_second_button);
		refresh.setBackgroundResource(R.drawable.index_refresh_changecolor);
		refresh.setOnClickListener(this);
		
		syn = (Button)findViewById(R.id.index_syn);
		syn.setOnClickListener(this);
		
		wClass = (Button)findViewById(R.id.index_sort);
		wClass.setOnClickListener(this);
		
		search = (Button)findViewById(R.id.index_search);
		search.setOnClickListener(this);
		search.setText(ConstantArray.search_val[0]);
		
		listView = (ListView)findViewById(R.id.index_list);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(reback)){
			finish();
		}else if(v.equals(refresh)){//刷新
			refresh();
		}else if(v.equals(syn)){//同步
			showSync();
		}else if(v.equals(wClass)){//分类
        	// Builds two parallel arrays with one extra slot: index 0 is the "all" label with
        	// value "0". With two classes, both arrays have length 3. When there are no classes,
        	// no dialog opens.
        	List<WeiboDataBean> weiboDataBeans = weiboDataDao.getWeiboDataByWeiboClassId(userId);
        	if( weiboDataBeans!=null &&  weiboDataBeans.size()>0){
	        	String[] text = new String[weiboDataBeans.size()+1];
	        	text[0] = getString(R.string.select_name1);
	            String[] val  = new String[weiboDataBeans.size()+1];
	            val[0]= "0";
	        	for(int i=0; i<weiboDataBeans.size(); i++){
	        		text[i+1] = weiboDataBeans.get(i).getWeibo_classname();
	        		val[i+1] = weiboDataBeans.get(i).getWeibo_classid();
	        	}
	            getWclass(getString(R.string.select_name1), text, val);
        	}
		}else if(v.equals(search)){//检索
			// The search button toggles: the search_val[0] label means no query is active and
			// opens the dialog; any other label clears the query and reloads.
			if( search.getText().equals(ConstantArray.search_val[0])){
				getSearch();
			}else {
				search.setText(ConstantArray.search_val[0]);
				queryString = null;
				initListView();
				loadData();
			}
		}
	}
	
	//手动刷新
	private void refresh(){	
		// The manual refresh sends type_0 as getType, while the sync dialog sends type_1.
		getWeiboDataByWeb(getString( R.string.type_0));
	}
	
	//自动同步通过网络获取数据
	private void showSync(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle( getString(R.string.alertdialog_title2)).setMessage(getString(R.string.alertdialog_msg5))
		        .setPositiveButton(getString(R.string.button_val_ok), new DialogInterface.OnClickListener() {  //点确定时获取数据
                        public void onClick(DialogInterface dialog, int which){  
                        	getWeiboDataByWeb(getString(R.string.type_1));
                        }
		        })  
		        .setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {  
		                        public void onClick(DialogInterface dialog, int which){  
		                        }
		        })
		  .show();
	}
	
	//分类
	private void getWclass(String name,final String[] text,final String[] val){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(name);
		builder.setAdapter(new SelectAdapter(this, text),  new DialogInterface.OnClickListener() {
			 
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			    	 // Picking a class also clears any search and resets the search label, then
			    	 // reloads from page 0 with only the class filter.
			    	 wClass.setText(text[which]);
			    	 queryWeiboClassId = val[which];
			    	 search.setText(ConstantArray.search_val[0]);
			    	 queryString = null;
			    	 initListView();
			    	 loadData();
			     }
		   });
		builder.setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which){  
            }
		});
		builder.show();
	}
	
	//检索
	private void getSearch(){
		final EditText et = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.alertdialog_title3)).setMessage(getString(R.string.alertdialog_msg4))
		        .setView(et)
		        .setPositiveButton(getString(R.string.button_val_ok), new DialogInterface.OnClickListener() {  //点确定时获取数据
		                        public void onClick(DialogInterface dialog, int which){  
		    		        	   // An empty entry only shows a toast and leaves the current
		    		        	   // query and list unchanged.
		    		        	   if(et.getText().length()==0 || et.getText().equals("")){
		    		        		showToast(getString(R.string.alertdialog_msg3), null);  
		    		        	   }else {
		    		        	       search.setText(ConstantArray.search_val[1]);
		    		        	       queryString = et.getText().toString();
		    		        	       initListView();
		    		        	       loadData();
		    		        	   }
		        	     }
		        })  
		        .setNegativeButton(getString(R.string.button_val_cancel), new DialogInterface.OnClickListener() {  
		                        public void onClick(DialogInterface dialog, int which){  
		                        }
		        })
		  .show();
	}
	
	private void getWeiboDataByWeb(final String getType){
		progressDialogTools.createProgressDialog(R.string.progressdialog_title, R.string.progressdialog_msg_getting);
		// The network call and the DAO writes run off the UI thread; the screen is touched only
		// through showToast, which posts to the handler.
		new Thread(){
			public void run(){
				String msg = null;
				String type = null;
				HashMap<String,String> params = new HashMap<String,String>();
		        params.put("getType",getType );
		        // Sends the user-id collection in its toString form as a single parameter.
		        params.put("weiboUserIds", weiboDataDao.getWeiboUserIDs(userId).toString());
		        try{
		        	List<BlockBean> blockBeans = XmlFactory.getBlockInfo(HttpTools.getMsgByServer("http://www.server.example/GetBlock", params));
		            if(blockBeans!=null && blockBeans.size()>0){
		            	// Rows stored under each returned b_userid are deleted before the batch
		            	// insert, so a re-fetched user is stored from the new data alone.
		            	for(int i=0; i<blockBeans.size(); i++ ){
		            		blockDao.delete(blockBeans.get(i).getB_userid());
		            	}
		            	blockDao.addBlockBatch(blockBeans);
		            	// A non-empty result returns type_1, which makes showToast reload the
		            	// list; an empty result or an exception returns type_0 and leaves the list
		            	// as it is.
		            	msg = getString(R.string.button_val_update)+blockBeans.size()+getString(R.string.a)+getString(R.string.message);
		            	type = getString(R.string.type_1);
		            }else {
		            	msg = getString(R.string.update_text);
		            	type =  getString(R.string.type_0);
		            }
		        }catch (Exception e) {
					e.printStackTrace();
					msg = getString(R.string.blacklist_result_fail);
					type =  getString(R.string.type_0);
		        }
		        // Runs after the try/catch, so the progress dialog closes on success and on
		        // failure alike.
		        progressDialogTools.closeProgressDialog();
		        showToast(msg, type);
			}
		}.start();
	}
	
    private void initListView(){
    	pageStart = 0;
    	list = new ArrayList<HashMap<String, Object>>();
    }
    
    private void getListView(){
    	// Builds a new adapter on every load; for pageStart 2 with pageCount "10", the selection
    	// moves to row 19, the last row of the first two pages.
    	if(list!=null && list.size()>=0){
    		MyBlacklistActivityAdapter adapter = new MyBlacklistActivityAdapter(this, list, listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
            if(pageStart>0){
            	listView.setSelection(pageStart*Integer.parseInt(pageCount)-1);
            }
            adapter.notifyDataSetChanged();
    	}
    }
    
    private void getData(){
    	// Either filter may be null: queryWeiboClassId until a class is picked, queryString while
    	// no search is active.
    	blockBeans = blockDao.getBlock(queryWeiboClassId, queryString, String.valueOf(pageStart), pageCount);
    	if(blockBeans!=null && blockBeans.size()>0){
    		for(int i=0; i<blockBeans.size(); i++ ){
    			HashMap<String, Object> item = new HashMap<String, Object>();
    			item.put("weibouserid", blockBeans.get(i).getWeibo_userid());
    			item.put("buserid", blockBeans.get(i).getB_userid());
    			item.put("bheadimg", blockBeans.get(i).getB_heanimg());
    			item.put("bname", blockBeans.get(i).getB_username());
    			item.put("bisverified", blockBeans.get(i).getB_isverified());
      		    list.add(item);
    		}
    	}else {
    		// Also appears when paging reaches a page with no rows, because nextPage advances
    		// whenever the previous page had rows.
    		showToast("请点击刷新获取信息", null);
    	}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the shared list directly; the two ids from that row are passed as
		// extras to BlacklistUserInfoActivity.
		if(list!=null && list.size()>0){
		    String buserid = list.get(position).get("buserid").toString();
		    String weibouserid = list.get(position).get("weibouserid").toString();
			 Bundle b = new Bundle();
			 b.putString("buserid", buserid);
		     b.putString("weibouserid", weibouserid);
			 SkipActivityTools.toSkip(this, BlacklistUserInfoActivity.class, false, b);
		}
	}
	
	/**
	 * Safe to call from any thread because all work is posted to the handler; a type equal to the
	 * type_1 string also resets paging and reloads after the toast.
	 */
	public void showToast(final String content,final String type){
		handler.post(new Runnable() {
			@Override
			public void run() {
			    Toast toast = Toast.makeText(MyBlacklistActivity.this, content, Toast.LENGTH_SHORT); 
			    toast.show(); 
			    if(type!=null && type.equals(getString( R.string.type_1))){
			       initListView();
			       loadData();
			    }
			}
		});
	}
	
    /**
     * Back finishes the activity and consumes the key; other keys go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        switch (keyCode) { 
        case KeyEvent.KEYCODE_BACK: 
        	finish();
            break; 
        } 
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); 
    } 
	
    /**
     * Listens for the action named after the adapter class, registered as not exported on API 33
     * and later; status "1" deletes the user from the store and reloads from page 0, and any other
     * status only shows a failure toast.
     */
    public class CancelBlockReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			String buserid = intent.getStringExtra("buserid");
			if(status.equals("1")){
				blockDao.delete(buserid);
				initListView();
				loadData();
				showToast("解除成功！", null);
			}else {
				showToast("解除失败！", null);
			}
		}
    	
    }
	
}
