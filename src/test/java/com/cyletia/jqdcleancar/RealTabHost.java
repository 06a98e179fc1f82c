/*
 * Empty shadow classes whose only effect is their @Implements binding. They override no methods,
 * so every call on TabHost, TabSpec and TabActivity reaches the framework code. RealTabActivity
 * extends ShadowActivityGroup, so it keeps that shadow's activity-group behaviour.
 */
package com.cyletia.jqdcleancar;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup: replaces Robolectric's own shadows of TabHost, its TabSpec and TabActivity, which keep
 * tabs in a list, hand out a detached TabHost and start no tab activity, so that the framework's
 * classes run the tabs (through LocalActivityManager) as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
