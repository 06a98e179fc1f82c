// Stand-in for the Umeng push SDK's notification-tap handler base (outside code): the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	/**
	 * Empty here; Umeng's launchApp opens the app's launch activity.
	 */
	public void launchApp(Context context, UMessage msg) {
	}
}
