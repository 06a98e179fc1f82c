/*
 * Builds the four-tab host with a fixed device position and no logged-in user, then checks each
 * tab's icon and label colour and the content each tab loads from the stub server. The tab pages
 * are part of the host's view tree, so texts(tabs) sees the page of the current tab.
 */
package com.cyletia.jqdcleancar;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalritia.cloud.jiequandao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs: switching them, and what each shows from the server. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	private JQDTabActivity tabs;

	@Before
	public void setUp() throws Exception {
		TestHost.setUp();
		// Set before the activity is built, because the position is installed as each activity is
		// created; the clean tab measures its distances from it.
		TestHost.setLocation(36.6650, 117.0300);
		tabs = Robolectric.buildActivity(JQDTabActivity.class).setup().get();
	}

	/**
	 * Returns the drawable resource the tab's icon was created from; the selected tab uses the _s
	 * variant.
	 */
	private int iconOf(int tab) {
		ImageView icon = (ImageView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.tabbar_img);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private int colourOf(int tab) {
		TextView text = (TextView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.tabbar_txt);
		return text.getCurrentTextColor();
	}

	@Test
	public void switchingTabsSwapsIconsAndColours() {
		// Tab 0 starts selected. Switching tabs gives the new tab the _s icon and tabbar_color_s,
		// and gives the old tab back its normal icon and colour.
		int normal = tabs.getResources().getColor(R.color.tabbar_color);
		int selected = tabs.getResources().getColor(R.color.tabbar_color_s);
		assertEquals(R.drawable.tabbar_home_s, iconOf(0));
		assertEquals(selected, colourOf(0));
		tabs.getTabHost().setCurrentTab(2);
		assertEquals(R.drawable.tabbar_home, iconOf(0));
		assertEquals(R.drawable.tabbar_mall_s, iconOf(2));
		assertEquals(normal, colourOf(0));
		assertEquals(selected, colourOf(2));
		tabs.getTabHost().setCurrentTab(3);
		assertEquals(R.drawable.tabbar_mall, iconOf(2));
		assertEquals(R.drawable.tabbar_mycenter_s, iconOf(3));
		assertEquals(selected, colourOf(3));
	}

	@Test
	public void eachTabShowsItsContent() throws Exception {
		TestHost.idleUntil(() -> TestHost.texts(tabs).contains("充值九折"));
		List<String> home = TestHost.texts(tabs);
		assertTrue(home.contains("违章查询"));
		assertFalse(home.contains("洗车五折"));

		tabs.getTabHost().setCurrentTab(1);
		// Machine names carry their status in parentheses; a distance under a kilometre is shown
		// in metres with two decimals, and a larger one in kilometres.
		TestHost.idleUntil(() -> TestHost.texts(tabs).contains("泉城路自助洗车机(状态：空闲)"));
		List<String> clean = TestHost.texts(tabs);
		assertTrue(clean.toString(), clean.contains("经十路自助洗车机(状态：故障)"));
		assertTrue(clean.toString(), clean.contains("891.94米"));
		assertTrue(clean.toString(), clean.contains("8.18千米"));

		tabs.getTabHost().setCurrentTab(2);
		TestHost.idleUntil(() -> TestHost.texts(tabs).contains("镀膜剂"));
		assertTrue(TestHost.texts(tabs).contains("洗车液"));

		tabs.getTabHost().setCurrentTab(3);
		// setUp logs no one in, so the personal tab shows the not-logged-in label.
		assertTrue(TestHost.texts(tabs).contains("尚未登录"));
	}
}
