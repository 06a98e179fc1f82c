/*
 * Shows the car-wash state stored in the isClean preference and holds the same wash-request flow
 * as CleanActivity. onCreate maps isClean 0, 1 and 2 to starting, washing and finished text; any
 * other value leaves the layout's default text. queryAct sends the request on a background thread.
 * myHandler then turns the server status into text and a toast on the main thread, storing isClean
 * as 1 on success.
 */
package com.cyletia.jqdcleancar.homepage.clean;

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
import com.dalritia.cloud.jiequandao.R;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ISCleanActivity extends BaseActivity {
	private TextView resultTV;
	/**
	 * Sent as equipmentId; nothing in this class assigns it, so it stays the empty string.
	 */
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_activity);
		
		resultTV = (TextView) findViewById(R.id.textView1);
		// Read only once here, so the text does not follow later changes to the preference while
		// the screen is open.
		String isClean = (String) PreferencesUtils.getPfValue(this, "isClean",
				"String");
		if ("0".equals(isClean)) {
			resultTV.setText("欢迎使用洁全道自助洗车系统，正在启动设备请稍后。");
		} else if ("1".equals(isClean)) {
			resultTV.setText("正在洗车");
		} else if ("2".equals(isClean)) {
			resultTV.setText("洗车已经结束");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * Created on the main thread so it may update views. Codes 1 to 4 mean success, link failure,
	 * busy and device fault, and any other code shows a link-failure toast with the text
	 * unchanged.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				// Success marks the wash as running, which onCreate later shows as the washing
				// text.
				PreferencesUtils.setPfValue(ISCleanActivity.this, "isClean",
						"1", "String");
				resultTV.setText("欢迎使用洁全道自助洗车系统，正在启动设备请稍后。");
				Toast.makeText(ISCleanActivity.this,
						"欢迎使用洁全道自助洗车系统，正在启动设备请稍后。", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 2) {
				resultTV.setText("设备链接失败，请稍后再试。");
				Toast.makeText(ISCleanActivity.this, "设备链接失败，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3) {
				resultTV.setText("设备正在使用中，请稍等。");
				Toast.makeText(ISCleanActivity.this, "设备正在使用中，请稍等。",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4) {
				resultTV.setText("设备故障，请稍后再试。");
				Toast.makeText(ISCleanActivity.this, "设备故障，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ISCleanActivity.this, "设备链接失败，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void queryAct() {
		String token = (String) PreferencesUtils.getPfValue(this, "token",
				"String");
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");

		Random random = new Random();
		// An offset of 0..34 plus 8 characters means the token must hold at least 42 characters,
		// or substring throws before the thread starts.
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
						// Only four status values are mapped here; any other value, including the
						// notEnough handled by CleanActivity, sends no message.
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
							}
						} else {
							// A missing status field and every exception both become -1.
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
