/*
 * Static helpers shared by the tests: they start the stub server, fake a logged-in user and a
 * device position, and drive screens the way a user and the system would. Clicks run on the main
 * looper, but server answers arrive on other threads, so checks go through idleUntil, which
 * alternates idling the looper with short sleeps. Helpers that follow a started screen consume the
 * activity's next started intent, so calls must come in the order the screens were started.
 */
package com.cyletia.jqdcleancar;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The host setup the tests share: the stub server, the host flag, and waiting for screens. */
public final class TestHost {
	private TestHost() {
	}

	/** Call before any activity starts. */
	public static StubServer setUp() throws Exception {
		// A fake flag set with the sandbox activity flag turned off replaces Flags' static
		// FEATURE_FLAGS, so framework code that reads Flags afterwards sees this value; the stub
		// server starts after that.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		return StubServer.start();
	}

	/** Runs the main looper until the condition holds; fails after about ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds of idling, checking and sleeping 50 ms take about ten seconds. The check
		// follows each idle, so a condition already met passes in the first round; the sleep gives
		// other threads time to answer.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("condition not reached");
	}

	/** Every text the view tree shows. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A gone or invisible view hides its whole subtree. Texts come out in depth-first tree
		// order, which tests rely on when they compare positions.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Starts the screen that the activity asked for last, as the system would. */
	public static <T extends Activity> T follow(Context from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so each start can be followed only
		// once; an Application context is read through its own shadow.
		Intent next = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
				: shadowOf((Application) from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
		}
		// setup takes the screen through create, start and resume, so its views are built when it
		// is returned.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * The device's last known position, as every screen's own LocationManager reports it from its
	 * creation on.
	 */
	public static void setLocation(final double latitude, final double longitude) {
		// Each call registers one more callback. It runs before every later activity's onCreate,
		// so that activity's LocationManager already holds the position; activities created
		// earlier are not changed.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new LifecycleAdapter() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				Location here = new Location(LocationManager.GPS_PROVIDER);
				here.setLatitude(latitude);
				here.setLongitude(longitude);
				shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
						.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
			}
		});
	}

	/**
	 * No-op bodies for the callback methods, so subclasses override only what they need;
	 * onActivityPreCreated, overridden above, is a default method of the interface.
	 */
	private static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	/** Waits until the activity asks for another screen. */
	public static void waitForStart(final Activity from) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
	}

	/**
	 * Runs the screen that the activity started for a result and hands its answer back, as the
	 * system does; returns that screen.
	 */
	public static <T extends Activity> T answer(Activity from, Class<T> screen) throws Exception {
		waitForStart(from);
		// The request is peeked before follow, which consumes the started intent; receiveResult
		// needs that intent to route the result.
		ShadowActivity.IntentForResult request = shadowOf(from).peekNextStartedActivityForResult();
		T answering = follow(from, screen);
		shadowOf(from).receiveResult(request.intent, shadowOf(answering).getResultCode(),
				shadowOf(answering).getResultIntent());
		return answering;
	}

	/** Clicks row position of the list (or grid) as a user tapping it. */
	public static void tapRow(Activity activity, int listId, int position) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		// A new row is built with no convertView, so it carries only the listeners the adapter
		// sets. A row with its own click listener is clicked directly; otherwise the list's
		// item-click listener gets the position as both position and id.
		View row = list.getAdapter().getView(position, null, list);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, position);
		}
		// Idling runs the work the click posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a control inside row position of the list. */
	public static void tapRowChild(Activity activity, int listId, int position, int childId) {
		AbsListView list = (AbsListView) activity.findViewById(listId);
		list.getAdapter().getView(position, null, list).findViewById(childId).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the view; toasts shown before are forgotten. */
	public static void click(Activity activity, int id) {
		// Clears earlier toasts, so toast() afterwards reports only ones this click causes.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	public static void toastShown(final String text) throws Exception {
		idleUntil(() -> text.equals(toast()));
	}

	/** A user as the login screen leaves one: the prefs the screens read. */
	public static void loggedIn(String userId, String name) {
		// type is reset to "0" on every call, so a test that needs another type sets it afterwards
		// with pref.
		pref("userId", userId);
		pref("name", name);
		pref("type", "0");
	}

	/** Delivers a push with these extras (key, value, ...) as the push service does. */
	public static UMessage push(String... extra) {
		// Extras are read as key, value pairs in order. The message is handed to the push agent's
		// handler as a notification message, which is how the screens receive it.
		UMessage msg = new UMessage();
		msg.extra = new LinkedHashMap<String, String>();
		for (int i = 0; i < extra.length; i += 2) {
			msg.extra.put(extra[i], extra[i + 1]);
		}
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler()
				.dealWithNotificationMessage(RuntimeEnvironment.getApplication(), msg);
		return msg;
	}

	public static void pref(String key, String value) {
		PreferencesUtils.setPfValue(RuntimeEnvironment.getApplication(), key, value, "String");
	}
}
