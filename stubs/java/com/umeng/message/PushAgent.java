// Stand-in for the Umeng push SDK's PushAgent (outside code that can't be had here): one agent per
// application, keeps the handlers the app sets so that the host can deliver a push through them, and
// gives this install a device token made once and kept in the app's files.
package com.umeng.message;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/**
	 * Empty here; Umeng's onAppStart records the app's launch for its statistics.
	 */
	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}

	/** This install's 44-character device token. */
	public synchronized String getRegistrationId() {
		// Never empty here; Umeng's getRegistrationId gives an empty string until the device has
		// registered with its servers.
		File file = new File(context.getFilesDir(), "umeng_device_token");
		try {
			if (file.length() == 44) {
				byte[] data = new byte[44];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(data);
				} finally {
					in.close();
				}
				return new String(data, "US-ASCII");
			}
			String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			SecureRandom random = new SecureRandom();
			StringBuilder token = new StringBuilder();
			while (token.length() < 44) {
				token.append(alphabet.charAt(random.nextInt(alphabet.length())));
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(token.toString().getBytes("US-ASCII"));
			} finally {
				out.close();
			}
			return token.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
