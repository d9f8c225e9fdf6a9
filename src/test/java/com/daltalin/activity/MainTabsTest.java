package com.daltalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

/** Each of the main screen's six tabs opens its screen for a logged-in user. */
public class MainTabsTest extends AppTest {

	@Test
	public void sixTabsOpen() throws Exception {
		MainActivity main = login();
		// Right after login the main screen shows the first tab's screen by default.
		assertEquals(WeiboBindingMainActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		int[] tabs = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6 };
		Class<?>[] screens = { WeiboBindingMainActivity.class, MyWeiboMainActivity.class, WeiboSquareMainActivity.class,
				Say2MainActivity.class, SettingMainActivity.class, MyLocationMainActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			Activity screen = tab(main, tabs[i]);
			assertEquals(screens[i], screen.getClass());
			// The tab whose screen is shown has its button disabled.
			assertFalse(main.findViewById(tabs[i]).isEnabled());
		}
	}

	/** Back is the screens' own key; volume and the other keys go on to the system, on the login, main and tab screens. */
	@Test
	public void otherKeysReachTheSystem() throws Exception {
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Checked before login(): once a user is stored and logged in, the login screen finishes
		// at once and opens the main screen.
		assertFalse(open(LoginActivity.class, new Intent()).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		MainActivity main = login();
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		for (int tab : new int[] { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5, R.id.tab6 }) {
			assertFalse(tab(main, tab).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		}
	}
}
