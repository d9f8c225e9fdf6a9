/*
 * Under Robolectric, opens ShowActivity with a MAIN intent and checks that the first service it
 * started is LocationService. It then waits for the splash to start another activity and opens
 * that one as the system would. The test passes only if that screen is LoginActivity.
 */
package com.daltalin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** The start: the launcher's activity as a user opens it; prints the screen reached and its texts. */
public class AppStartTest extends AppTest {

	@Test
	public void launcherReachesLogin() throws Exception {
		Activity splash = open(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals("com.daltalin.lingjuli.service.LocationService",
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// waitFor advances the main looper and sleeps until a started activity is queued. peek
		// leaves the intent in the queue so follow can take it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity screen = follow(splash);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
		assertEquals(LoginActivity.class, screen.getClass());
	}
}
