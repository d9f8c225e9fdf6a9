/*
 * Lists the comments on one say2 post in pages of pageCount entries, asking for the next page when
 * the list comes to rest at its bottom. initData requests page pageStart on a worker thread and
 * keeps the parsed page in say2CommentBeans; showToast posts the outcome to the main thread, where
 * a type_1 status runs loadData to append the page and rebind the adapter, and any other status
 * steps pageStart back. A broadcast with status type_1 resets paging and reloads from page 0.
 */
package com.daltalin.activity.say2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalin.activity.R;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.Say2CommentBean;
import com.daltalin.lingjuli.utils.HttpTools;
import com.daltalin.lingjuli.utils.ProgressDialogTools;
import com.daltalin.lingjuli.utils.SkipActivityTools;
import com.daltalin.lingjuli.utils.TimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Say2CommentListActivity extends Activity implements
        View.OnClickListener, AbsListView.OnScrollListener {

    // 已经显示到当前页面的底部
    private boolean isFoot = false;
    // 当前加载的页码
    private int pageStart = 0;
    // 每页加载的评论条数
    private String pageCount = "10";

    private ImageButton reback = null;
    private Button send = null;

    private ListView listView = null;
    private String say2Id = null;

    private ProgressDialogTools progressDialogTools = null;
    private List<Say2CommentBean> say2CommentBeans = null;
    /**
     * Accumulates rows across pages, each a map with 'name', 'time' and 'content' keys;
     * initListView replaces it to start over.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private Handler handler = null;

    // 广播接收器
    private RefreshReceiver refreshReceiver = null;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item, e.g. first 5 plus 6 visible equals 11
        // total; an empty list (0 + 0 == 0) also counts as the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isFoot = true;
        } else {
            isFoot = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Waiting for the idle state means a page is requested once per stop rather than on every
        // onScroll call.
        if (scrollState == SCROLL_STATE_IDLE && isFoot) {
            nextPage();
        }
    }

    // 下一页
    private void nextPage() {
        // The page number advances before the request; showToast steps it back after an empty or
        // failed page, so the next scroll asks for that page again.
        pageStart = pageStart + 1;
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say2commentlist_activity);
        initUI();
        // The extras must be present with say2Id, which initData below sends.
        say2Id = getIntent().getExtras().getString("say2Id");
        // Created on the main thread, so runnables posted by showToast from the worker run on the
        // UI thread.
        handler = new Handler();
        progressDialogTools = new ProgressDialogTools(this);
        initData();

        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daltalin.activity.say2.SendSay2CommentInfoActivity");
        registerReceiver(refreshReceiver, intentFilter);
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Registered in onCreate, so it stays while the compose screen covers this list and goes
    	// with the activity.
    	if(refreshReceiver != null){
            unregisterReceiver(refreshReceiver);
    	}
    };

    private void initUI() {
        reback = (ImageButton) findViewById(R.id.index_comment_back);
        reback.setOnClickListener(this);
        send = (Button) findViewById(R.id.index_send_comment);
        send.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.index_comment_list);
        listView.setOnScrollListener(this);
    }

    /**
     * Must run on the main thread: it appends the newest page to list, then rebinds the ListView.
     */
    private void loadData() {
        getData();
        getListView();
    }

    // 初始化listView
    private void initListView() {
        pageStart = 0;
        list = new ArrayList<HashMap<String, Object>>();
    }

    private void getListView() {
        if (list == null || list.size() < 0) {
        } else {
            Say2CommentListActivityAdapter adapter = new Say2CommentListActivityAdapter(
                    this, list);
            listView.setAdapter(adapter);
            if (pageStart > 0) {
                // With 10 per page, after page 2 loads the selection is 2 * 10 - 1 = 19, the last
                // row of the previous page.
                listView.setSelection(pageStart * Integer.parseInt(pageCount)
                        - 1);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        progressDialogTools.createProgressDialog(R.string.progressdialog_title,
                R.string.progressdialog_msg_say2comment);
        new Thread() {
            @Override
            public void run() {
                // Gives this worker its own Looper; UI work still goes through the main-thread
                // handler via showToast.
                Looper.prepare();
                Map<String, String> params = new HashMap<String, String>();
                params.put("say2Id", say2Id);
                // pageStart is read when the thread runs, after nextPage has incremented it.
                params.put("pageStart", String.valueOf(pageStart));
                params.put("pageCount", pageCount);
                String content = null;
                String type = null;
                try {
                    say2CommentBeans = XmlFactory.getSay2CommentInfo(HttpTools.getMsgByServer(
                            "http://www.service.example/GetSay2Comment", params));
                    // A non-empty page reports type_1 with a count message; a null or empty page
                    // reports type_0, so showToast steps pageStart back.
                    if (say2CommentBeans != null && say2CommentBeans.size() > 0) {
                        // 评论信息加载成功
                        content = getString(R.string.button_val_load)
                                + say2CommentBeans.size()
                                + getString(R.string.a)
                                + getString(R.string.comment_msg1);
                        type = getString(R.string.type_1);
                    } else {
                        // 评论信息加载失败
                        content = getString(R.string.comment_msg2);
                        type = getString(R.string.type_0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 加载失败
                    content = getString(R.string.load_fail);
                    type = getString(R.string.type_0);
                }
                progressDialogTools.closeProgressDialog();
                showToast(content, type);
            }
        }.start();
    }

    private void getData() {
        // Nothing is appended when the latest page is null or empty.
        if (say2CommentBeans != null && say2CommentBeans.size() > 0) {
            for (int i = 0; i < say2CommentBeans.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", say2CommentBeans.get(i).getSay2comment_nickname());
                map.put("time",
                        TimeTools.getWeiboTime(TimeTools.getDates(),
                                say2CommentBeans.get(i).getSay2comment_createtime()));
                map.put("content", say2CommentBeans.get(i).getSay2comment_content());
                list.add(map);
            }
        }
    }

    public void showToast(final String content, final String type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(Say2CommentListActivity.this,
                        content, Toast.LENGTH_SHORT);
                toast.show();
                if (type != null && type.equals(getString(R.string.type_1))) {
                    loadData();
                } else {
                    // When the first page (pageStart 0) fails, pageStart becomes -1, so the next
                    // scroll to the bottom asks for page 0 again.
                    pageStart = pageStart - 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(reback)) {
            finish();
        } else if (v.equals(send)) {
            SkipActivityTools.toSkip(Say2CommentListActivity.this,
                    SendSay2CommentInfoActivity.class, false, "say2Id", say2Id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Only Back is consumed; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Reacts only to a status extra equal to the type_1 string, dropping the accumulated rows and
     * reloading from page 0.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if (status.equals(getString(R.string.type_1))) {
                // Must run before initData so the reload starts with an empty list at page 0
                // instead of appending to the old rows.
                initListView();
                initData();
            }
        }
    }
}
