package com.daltalin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.daltalin.activity.myweibo.MyCommentActivity;
import com.daltalin.activity.myweibo.MyFansActivity;
import com.daltalin.activity.myweibo.MyWeiboActivity;
import com.daltalin.lingjuli.service.NotificationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/** Job 42: after login NotificationService polls GetNewsRemind for the synced accounts and posts notifications. */
public class RemindersTest extends AppTest {
	private ServiceController<NotificationService> service;

	/** The system runs the service for the start request the last login made. */
	private void start() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Later starts reuse the same controller, so the service is created once and then gets
		// only another start command, as a running service would on a device.
		service = service == null ? Robolectric.buildService(NotificationService.class, started).create()
				: service.withIntent(started);
		service.startCommand(0, 1);
	}

	/** Waits for the first poll (5 s after a start) to post something. */
	private static ShadowNotificationManager shown() throws InterruptedException {
		ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		// Returns as soon as anything is posted, so callers check the count afterwards.
		waitFor(() -> nm.size() > 0);
		return nm;
	}

	@After
	public void stopPolling() {
		// The service's timer would keep polling into the next test. It is read by reflection, so
		// renaming the field "timer" breaks this.
		if (service != null) {
			((Timer) ReflectionHelpers.getField(service.get(), "timer")).cancel();
		}
	}

	@Test
	public void remindersOpenScreens() throws Exception {
		MainActivity main = login();
		WeiboAccountsTest.bind(main, "小明微博");
		stub("SendSquareForward?weiboUserId=2002&weiboId=3002&content=x"); // a post by a followed account
		stub("SendSquareComment?weiboUserId=2002&weiboId=3003&content=x"); // a comment on its own post
		stub("AddFollow?weiboUserId=2003&weiboUserIdF=2001"); // a new fan
		start();
		ShadowNotificationManager nm = shown();
		assertEquals(3, nm.size());
		// Each row holds a notification id, its ticker text and the screen its tap opens.
		Object[][] want = { { 101, "1条新微博信息", MyWeiboActivity.class }, { 1, "1条新评论信息", MyCommentActivity.class },
				{ 4, "1条新粉丝信息", MyFansActivity.class } };
		for (Object[] w : want) {
			Notification n = nm.getNotification((Integer) w[0]);
			assertEquals(w[1], n.tickerText.toString());
			n.contentIntent.send();
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(((Class<?>) w[2]).getName(), opened.getComponent().getClassName());
			// The opened screen gets the notification's own id as extra "nid".
			assertEquals(w[0], opened.getIntExtra("nid", 0));
		}
	}

	/** A switch turned off, a count of "0" and an account not synced give no notification. */
	@Test
	public void switchesCountsAndSync() throws Exception {
		MainActivity main = login();
		// Row 1 of the reminder list is the comments switch, which is turned off here.
		tab(main, R.id.tab5).findViewById(R.id.accnum_alert).performClick();
		Activity remind = follow(main);
		((ListView) remind.findViewById(R.id.alertlist)).getChildAt(1).findViewById(R.id.alertcheck).performClick();
		WeiboAccountsTest.bind(main, "小明微博");
		ListView list = WeiboAccountsTest.bind(main, "海边的猫");
		list.getChildAt(0).findViewById(R.id.synbutton).performClick(); // 海边的猫 not synced
		stub("SendSquareComment?weiboUserId=2002&weiboId=3003&content=x");
		// A fan of 2001, the synced account, gives the only notification.
		stub("AddFollow?weiboUserId=2005&weiboUserIdF=2001");
		// 2003 is 海边的猫, which is not synced, so its new fan is ignored.
		stub("AddFollow?weiboUserId=2004&weiboUserIdF=2003");
		start();
		ShadowNotificationManager nm = shown();
		assertEquals(1, nm.size());
		assertEquals("1条新粉丝信息", nm.getNotification(4).tickerText.toString());
	}

	/** A stopped service polls no more. */
	@Test
	public void stoppedServicePollsNoMore() throws Exception {
		WeiboAccountsTest.bind(login(), "小明微博");
		stub("AddFollow?weiboUserId=2003&weiboUserIdF=2001"); // a new fan
		start();
		// Destroyed before the first poll, which comes 5 s after the start.
		service.destroy();
		// With nothing posted, shown() returns once its wait gives up, and the count must still be
		// 0.
		assertEquals(0, shown().size());
	}

	/** Every login starts the service again: it then polls the accounts of the user logged in now. */
	@Test
	public void laterLoginPollsItsOwnAccounts() throws Exception {
		MainActivity main = login();
		start();
		tab(main, R.id.tab5).findViewById(R.id.accnum_manage).performClick();
		// Removing the account logs the first user out.
		follow(main).findViewById(R.id.acc_remove).performClick();
		main = login("lili@lingjuli.example", "123456");
		WeiboAccountsTest.bind(main, "海边的猫");
		stub("AddFollow?weiboUserId=2004&weiboUserIdF=2003");
		// The second login's start request reaches the same service through withIntent.
		start();
		assertEquals("1条新粉丝信息", shown().getNotification(4).tickerText.toString());
	}
}
