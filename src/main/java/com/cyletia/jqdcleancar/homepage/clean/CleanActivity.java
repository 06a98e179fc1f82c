/*
 * Starts a car-wash device for the user from the result extra and shows its progress. onCreate
 * first sends users with no stored userId to the login screen and registers one receiver for the
 * start and finish broadcasts. When the result extra parses to a device code, it calls queryAct.
 * queryAct posts the request on a background thread and reports the server status to myHandler as
 * a message code; the handler updates the text and shows a toast on the main thread. A success
 * also stores isClean as 0.
 */
package com.cyletia.jqdcleancar.homepage.clean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CleanActivity extends BaseActivity {
	/**
	 * Static, so the text it holds is shared by every instance and shown whenever no device code
	 * is available.
	 */
	public static String statusStr = "";
	private TextView resultTV;
	private String result = "";
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_activity);
		isLogin();
		IntentFilter intentFilter = new IntentFilter(
				"com.dalritia.cloud.jiequandao.start");
		IntentFilter intentFilter1 = new IntentFilter(
				"com.dalritia.cloud.jiequandao.finish");
		// The same receiver is registered under two filters; the single unregister in onDestroy
		// removes both.
		registerReceiver(myBroadcastReceiver, intentFilter);
		registerReceiver(myBroadcastReceiver, intentFilter1);
		result = getIntent().getStringExtra("result");

		resultTV = (TextView) findViewById(R.id.textView1);
		resultTV.setText(statusStr);

		// Expects exactly one colon, as in "abc:42", which yields code "42"; a missing extra or
		// any other split count leaves only statusStr on screen.
		if (result != null) {
			String[] resArray = result.split(":");
			if (resArray.length == 2) {
				code = resArray[1];
				queryAct();
			} else {
				resultTV.setText(statusStr);
			}
		} else {
			resultTV.setText(statusStr);
		}

	}

	/**
	 * 是否是登录状态
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");
		// An empty stored userId counts as logged out, the same as null.
		if (userId == null || "".equals(userId)) {
			Intent intent = new Intent(CleanActivity.this,
					FirstLoginActivity.class);
			startActivity(intent);
			CleanActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views, and every code
	 * first closes the dialog opened by queryAct. Codes: 1 success, 2 link failure, 3 busy, 4
	 * device fault, 5 balance too low. Any other code shows a link-failure toast without changing
	 * the text.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				PreferencesUtils.setPfValue(CleanActivity.this, "isClean", "0",
						"String");
				resultTV.setText("欢迎使用洁全道自助洗车系统，正在启动设备请稍后。");
				Toast.makeText(CleanActivity.this,
						"欢迎使用洁全道自助洗车系统，正在启动设备请稍后。", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				resultTV.setText("设备链接失败，请稍后再试。");
				Toast.makeText(CleanActivity.this, "设备链接失败，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				resultTV.setText("设备正在使用中，请稍等。");
				Toast.makeText(CleanActivity.this, "设备正在使用中，请稍等。",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {
				resultTV.setText("设备故障，请稍后再试。");
				Toast.makeText(CleanActivity.this, "设备故障，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 5) {
				resultTV.setText("余额不足");
				Toast.makeText(CleanActivity.this, "余额不足。",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CleanActivity.this, "设备链接失败，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts only change the text; they do not touch the isClean preference.
			if (intent.getAction().equals("com.dalritia.cloud.jiequandao.start")) {
				resultTV.setText("与设备链接完成，开始洗车");
			} else if (intent.getAction().equals(
					"com.dalritia.cloud.jiequandao.finish")) {
				resultTV.setText("洗车结束");
			}

		}
	};

	private void queryAct() {
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		String token = (String) PreferencesUtils.getPfValue(this, "token",
				"String");
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");

		Random random = new Random();
		// start lies in 0..34 and is sent with the 8 characters taken from that offset, so the
		// token must be at least 42 characters long; a shorter token makes substring throw on the
		// main thread.
		final int start = random.nextInt(35);
		final String identity = token.substring(start, start + 8);
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				boolean isValid = true;
				if (isValid) {
					try {
						String url = URLConfig.HTTP_URL + "washRequest.dalritia";
						HttpPost httppost = new HttpPost(url);
						httppost.setHeader("Accept",
								"application/json; charset=utf-8");
						httppost.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject param = new JSONObject();
						param.put("userId", userId);
						param.put("random", start);
						param.put("identity", identity);
						param.put("equipmentId", code);
						// 绑定到请求Entry
						StringEntity se = new StringEntity(param.toString(),
								"UTF-8");
						se.setContentEncoding("UTF-8");
						httppost.setEntity(se);
						DefaultHttpClient client = new DefaultHttpClient();
						// 获得响应消息
						HttpResponse response = client.execute(httppost);
						String msg = EntityUtils.toString(response.getEntity());
						JSONObject jsObj = new JSONObject(msg);
						// With a status field present, only the five known values send a message;
						// any other value sends none.
						if (jsObj.has("status")) {
							String status = jsObj.getString("status");
							if ("error".equals(status)) {
								myHandler.sendEmptyMessage(4);
							} else if ("busy".equals(status)) {
								myHandler.sendEmptyMessage(3);
							} else if ("failure".equals(status)) {
								myHandler.sendEmptyMessage(2);
							} else if ("success".equals(status)) {
								myHandler.sendEmptyMessage(1);
							} else if ("notEnough".equals(status)) {
								myHandler.sendEmptyMessage(5);
							}

						} else {
							// A reply without a status field, like any exception below, maps to
							// -1, which the handler shows as a link failure.
							myHandler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						myHandler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}
}
