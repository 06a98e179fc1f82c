/*
 * Drives the launch flow under Robolectric. The splash runs and finishes; then either the one-time
 * start screen or the tab host follows, depending on the "fistStart" preference. Each screen
 * reached has its class and texts printed.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;

import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.login.JQDFlashActivity;
import com.cyletia.jqdcleancar.login.StartActivity;
import com.dalritia.cloud.jiequandao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start command: the launcher's splash, then the screens it leads to, each printed with the
 * texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
	}

	private static void show(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		System.out.println("texts:  " + TestHost.texts(activity));
	}

	private static JQDFlashActivity splash() {
		JQDFlashActivity flash = Robolectric.buildActivity(JQDFlashActivity.class).setup().get();
		show(flash);
		// Advances the main looper two seconds so the splash's delayed step runs and the splash
		// finishes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(flash.isFinishing());
		return flash;
	}

	@Test
	public void firstStartShowsStartScreenThenTabs() throws Exception {
		StartActivity start = TestHost.follow(splash(), StartActivity.class);
		show(start);
		start.findViewById(R.id.button1).performClick();
		// The start button records "1" under "fistStart"; later launches then skip the start
		// screen.
		assertEquals("1", PreferencesUtils.getPfValue(start, "fistStart", "String"));
		assertTrue(start.isFinishing());
		final JQDTabActivity tabs = TestHost.follow(start, JQDTabActivity.class);
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
		// The promotion text arrives asynchronously, so the looper is idled until it appears.
		TestHost.idleUntil(() -> TestHost.texts(tabs).contains("充值九折"));
		show(tabs);
	}

	@Test
	public void laterStartGoesStraightToTabs() throws Exception {
		// With the preference already set, the splash goes straight to the tabs.
		TestHost.pref("fistStart", "1");
		JQDTabActivity tabs = TestHost.follow(splash(), JQDTabActivity.class);
		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
	}
}
