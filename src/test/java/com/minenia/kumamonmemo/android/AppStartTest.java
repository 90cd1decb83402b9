/*
 * Checks a first launch with no account. The main screen starts the splash screen, the splash
 * screen starts the shared start page with mode 6, and that page shows create and login but hides
 * the start button. Each screen is built from the intent the one before it started, so the test
 * follows the real hand-off between screens.
 */
package com.minenia.kumamonmemo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.minenia.lib.StartActivity;
import com.minenia.lib.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherWithoutAccountOpensTheStartPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent splashIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

		// Built from splashIntent so the splash screen sees exactly the extras the main screen
		// sent.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		Intent startIntent = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), startIntent.getComponent().getClassName());
		assertEquals(6, startIntent.getIntExtra("KEY_MODE", 0));

		StartActivity start = Robolectric.buildActivity(StartActivity.class, startIntent).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(ViewIds.btnCreate).getVisibility());
		assertEquals(View.GONE, start.findViewById(ViewIds.btnStart).getVisibility());
		assertNotNull(start.findViewById(ViewIds.btnLogin));
		((KumamonMemoApp) RuntimeEnvironment.getApplication()).requestQueue.stop();
	}
}
