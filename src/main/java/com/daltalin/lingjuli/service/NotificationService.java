/*
 * Polls a server once a minute for the logged-in user's counts of new posts, comments and
 * followers. For each kind whose count is nonzero and whose reminder is switched on in the locally
 * stored settings, it shows a status-bar notification. onStart reads the user id and starts a
 * fresh Timer. Each tick reads the user ids to sync from the local table and, if there are any,
 * fetches and parses the counts on a new thread. Results go as a Message to a handler on the main
 * thread, which checks them against the settings and calls showNotification.
 */
package com.daltalin.lingjuli.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.daltalin.activity.R;
import com.daltalin.activity.myweibo.MyCommentActivity;
import com.daltalin.activity.myweibo.MyFansActivity;
import com.daltalin.activity.myweibo.MyWeiboActivity;
import com.daltalin.lingjuli.application.MyApplication;
import com.daltalin.lingjuli.db.dao.NewsRemindDao;
import com.daltalin.lingjuli.db.dao.WeiboDataDao;
import com.daltalin.lingjuli.sax.XmlFactory;
import com.daltalin.lingjuli.sax.bean.NewsRemindBean;
import com.daltalin.lingjuli.utils.HttpTools;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service{
	/**
	 * One id per kind of notice. showNotification posts under this id and passes it to the opened
	 * activity as the "nid" extra.
	 */
	public static final int WEIBO_NID = 101;
	public static final int COMMENTS_NID = 1;
	public static final int MENTIONS_NID = 2;
	public static final int DM_NID = 3;
	public static final int FOLLOWERS_NID =4;
	private String userId = null;	
	private WeiboDataDao weiboDataDao = null;
	private NewsRemindDao newRemindDao = null;
	private Handler handler = null;
	private Timer timer = null;
	private NotificationManager notificationManager = null;
	private Notification notification =null;
	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
		System.out.println("NotificationService is starting ....!!!");
		weiboDataDao = new WeiboDataDao(this);
		newRemindDao = new NewsRemindDao(this);
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// Only the first bean of each list is read: the server's holds the counts, and the
				// local one holds the switches, where "1" means on. A count of "0" shows nothing.
				if(msg.what==1){
					List<NewsRemindBean> newsRemindBeans_web = (List<NewsRemindBean>)msg.obj;
					List<NewsRemindBean> newsRemindBeans_loc = newRemindDao.getNewsRemindInfo(); 
					if(newsRemindBeans_loc.get(0).getWeibo().equals("1")){
						if(!newsRemindBeans_web.get(0).getWeibo().equals("0")){
							showNotification(R.drawable.icon_msg, newsRemindBeans_web.get(0).getWeibo()+"条新微博信息", "微博提醒", newsRemindBeans_web.get(0).getWeibo()+"条新微博信息  点击查阅", MyWeiboActivity.class, 1,WEIBO_NID);
						}		
					}
					if(newsRemindBeans_loc.get(0).getComments().equals("1")){
						if(!newsRemindBeans_web.get(0).getComments().equals("0")){
							showNotification(R.drawable.icon_msg, newsRemindBeans_web.get(0).getComments()+"条新评论信息", "评论提醒", newsRemindBeans_web.get(0).getComments()+"条新评论信息  点击查阅", MyCommentActivity.class, 1,COMMENTS_NID);
						}
					}
					if(newsRemindBeans_loc.get(0).getFollowers().equals("1")){
						if(!newsRemindBeans_web.get(0).getFollowers().equals("0")){
							showNotification(R.drawable.icon_msg, newsRemindBeans_web.get(0).getFollowers()+"条新粉丝信息", "粉丝提醒", newsRemindBeans_web.get(0).getFollowers()+"条新粉丝信息   点击查阅", MyFansActivity.class, 1,FOLLOWERS_NID);
						}
					}
				}
			};
		};
	}	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Every login starts the service again: poll for the user logged in now, on one timer.
		MyApplication app = (MyApplication)getApplicationContext();
		// Takes the id from the first user bean held by the application. The timer tasks read this
		// field, so a new start also changes the user for later ticks.
		userId = app.getUserBean().get(0).getUserId();
		System.out.println("userId------------->>>"+userId);
		if(timer!=null){
			timer.cancel();
		}
		timer = new Timer();

		timer.schedule(new TimerTask() {
			public void run() {
				System.out.println("timer is scheduleing ....!!!");
				// A null result means there is nothing to sync, so this tick makes no request.
				final StringBuffer weiboUserIDs = weiboDataDao.getWeiboUserIDs(userId,"1");
				if(weiboUserIDs!=null){
					// Timer runs its tasks one after another on a single thread. The request
					// therefore runs on a new thread each tick, so a slow reply does not delay the
					// next tick.
					new Thread(){
						Message msg =null;
						public void run() {
							System.out.println("Thread is runing ....!!!");
							HashMap<String,String> params = new HashMap<String,String>();
							params.put("weiboUserIds", weiboUserIDs.toString());
							List<NewsRemindBean> newsRemindBeans_web = null;
							try {
								String  newsRemindInfo = HttpTools.getMsgByServer("http://www.server.example/GetNewsRemind", params);
								newsRemindBeans_web = XmlFactory.getNewsRemindInfo(newsRemindInfo, "0");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If the request or the parse throws, the list stays null and no
							// message is sent; the next tick tries again.
							if(newsRemindBeans_web!=null){
								msg = new Message();
								msg.what = 1;
								msg.obj = newsRemindBeans_web;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}else{
					System.out.println("没有同步的微博信息");
				}
			}
		}, 5000, 60 * 1000);// 5秒后首次执行，此后每隔60秒执行一次
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A stopped service polls no more; the next start makes a new timer.
		if(timer!=null){
			timer.cancel();
		}
	}

	/**
	 * kind picks the default effects: 0 is all, 1 is sound, 2 is vibrate, and any other value adds
	 * none. Tapping the notice opens className with the nid extra.
	 */
	public void showNotification(int icon, String tickertext, String title,String content, Class className,int kind, int nid) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("------------showNotification------------------");
		Notification notification = new Notification(icon, tickertext,
				System.currentTimeMillis());
		if(kind==0){
			notification.defaults = Notification.DEFAULT_ALL;
		}else if(kind==1){
			notification.defaults = Notification.DEFAULT_SOUND;
		}else if(kind==2){
			notification.defaults = Notification.DEFAULT_VIBRATE;
		}		
		Intent intent = new Intent(this, className);
		intent.putExtra("nid", nid);
		PendingIntent pt = PendingIntent.getActivity(this, 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(this, title, content, pt);
		// Posts under nid, so a second notice of the same kind replaces the first.
		notificationManager.notify(nid, notification);
	}
	
}
