// Stand-in for the Umeng push SDK's message handler base (outside code): the app overrides it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	/**
	 * Empty here, so nothing is shown; Umeng's base method builds and shows the notification,
	 * which an override gets by calling super.
	 */
	public void dealWithNotificationMessage(Context context, UMessage msg) {
	}
}
