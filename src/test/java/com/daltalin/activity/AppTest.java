package com.daltalin.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalin.activity.weibobinding.WeiboBindingAddActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Host glue for running the app's screens under Robolectric, as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The build starts the server stand-in beside the tests: wait until it listens. */
	@BeforeClass
	public static void standIn() throws InterruptedException {
		// Polls for up to 30 s (300 tries, 100 ms apart). If the port never opens it returns
		// anyway, and tests then fail on their own calls.
		int port = Integer.parseInt(System.getProperty("http.proxyPort", "8964"));
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@Before
	public void hostGlue() throws Exception {
		// ActivityGroup/LocalActivityManager hit an SDK-sandbox flag lookup that the host lacks (BUILD.md).
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		// Every boolean flag method answers false and every other method returns null. Installing
		// this before each test keeps ActivityGroup screens from failing on the lookup.
		Object off = Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] { ff },
				(o, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS", off);
		stub("_stub/reset");
	}

	/** A test's own call to the stand-in (through the proxy over TLS, as the app's sign-in goes). */
	protected static String stub(String pathAndQuery) throws Exception {
		return new String(new URL("https://www.app.example/" + pathAndQuery).openStream().readAllBytes(), "UTF-8");
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Runs the step while every plain-http request of the app fails (no server reachable). */
	protected static void offline(Step step) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 1 has no listener, so proxied plain-http requests fail to connect. The finally
		// block restores the real port even when the step throws.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Logs in from the login screen as a user does; returns the main screen it opens. */
	protected static MainActivity login(String email, String pswd) throws Exception {
		Activity login = open(LoginActivity.class, new Intent());
		type(login, R.id.loginactivity_loginname, email);
		type(login, R.id.loginactivity_loginpswd, pswd);
		// Each getNextStartedActivity call removes one intent, so this loop empties the queue and
		// follow() below opens this login's result.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// an earlier step's started screen (e.g. a logout's login screen) is not this login's
		}
		login.findViewById(R.id.loginactivity_login).performClick();
		// peek leaves the intent queued so follow() can take it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return (MainActivity) follow(login);
	}

	protected static MainActivity login() throws Exception {
		return login("test@lingjuli.example", "123456");
	}

	/** Binds a weibo account for the logged-in user 1001 as the binding screen does: its sign-in page, then the page's call. */
	protected static void bind(String weiboClass, String account) throws Exception {
		stub("WeiBoShow.do?me=doBinding&userId=1001&weiboId=" + weiboClass + "&account=" + URLEncoder.encode(account, "UTF-8"));
		Bundle b = new Bundle();
		b.putString("weiboId", weiboClass);
		b.putString("weiboName", account);
		Activity add = open(WeiboBindingAddActivity.class, new Intent().putExtra("weiboInfo", b));
		Object js = shadowOf((WebView) add.findViewById(R.id.binding_webview)).getJavascriptInterface("binding");
		// Cleared so the wait below ends only on a toast from this binding, not an earlier one.
		ShadowToast.reset();
		// Called by reflection, as the page's JavaScript would call it.
		ReflectionHelpers.callInstanceMethod(js, "getBindingStatus");
		waitFor(() -> toast() != null);
	}

	/** Taps a bottom tab and returns the screen it shows. */
	protected static Activity tab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		// Runs the work posted by the tab switch before the current activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, as opening the screen would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		// The target class is loaded from the intent's component name. The same intent is passed
		// on, so its extras reach the new screen.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return open(cls, next);
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Runs at most 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s. On
		// timeout it returns silently, and the caller's next assertion reports the failure.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// One last idle runs work posted by the step that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** All texts shown in a view tree, in order. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// Hidden views, and everything under a hidden group, are skipped. An EditText is a
		// TextView, so typed text is included.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
