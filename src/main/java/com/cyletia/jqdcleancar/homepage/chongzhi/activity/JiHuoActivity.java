/*
 * Sends one top-up card number to the recharge service and reports the result on screen. The card
 * number comes from the CARDNO extra of the starting intent. activate() builds the request, a
 * worker thread sends it, and cardHandler maps the reply's status to a message, closing the screen
 * only on success.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.activity;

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
import com.cyletia.jqdcleancar.homepage.youhuiquan.activity.YHQActivity;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Random;

/**
 * Activates one card of the wallet: its sum is credited to the balance.
 */
public class JiHuoActivity extends BaseActivity {
	private String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, so it is placed ahead of the rest of the setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.jihuo_activity);
		cardNo = getIntent().getStringExtra("CARDNO");
		((TextView) findViewById(R.id.textView1)).setText(cardNo);
	}

	/**
	 * Wired as the click handler for the back button and button1; any other view does nothing.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.button1) {
			activate();
		}
	}

	private void activate() {
		String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		// start is between 0 and 34, and the identity is the 8 characters of the token that begin
		// there. For example, start 3 takes the characters at indexes 3 to 10. The stored token
		// therefore needs at least 42 characters.
		final int start = new Random().nextInt(35);
		final String identity = token.substring(start, start + 8);
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		showDialog("正在激活", true);
		new Thread() {
			public void run() {
				try {
					HttpPost mHttpPost = new HttpPost(URLConfig.rechargeByTopupCard);
					mHttpPost.setHeader("Accept", "application/json; charset=utf-8");
					mHttpPost.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("userId", userId);
					// The offset goes with the identity, so that the server receives both the
					// position and the slice.
					mJsonObject.put("random", start);
					mJsonObject.put("identity", identity);
					mJsonObject.put("topupcard", cardNo);
					StringEntity mEntity = new StringEntity(mJsonObject.toString(), "UTF-8");
					mEntity.setContentEncoding("UTF-8");
					mHttpPost.setEntity(mEntity);
					HttpResponse mHttpResponse = new DefaultHttpClient().execute(mHttpPost);
					JSONObject obj = new JSONObject(EntityUtils.toString(mHttpResponse.getEntity()));
					// The status string becomes msg.obj; a reply without "status" throws here and
					// is reported as -1.
					Message msg = cardHandler.obtainMessage(1, obj.getString("status"));
					cardHandler.sendMessage(msg);
				} catch (Exception e) {
					System.out.println(e);
					cardHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	public Handler cardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the status is checked, whatever message arrives.
			cancelDialog();
			// For a -1 message obj is null, so none of the named statuses matches and the general
			// failure toast is shown.
			String state = (String) msg.obj;
			if ("success".equals(state)) {
				Toast.makeText(JiHuoActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
				// Sets YHQActivity's static flag before this screen closes; nothing here clears it
				// again.
				YHQActivity.flag = true;
				finish();
			} else if ("usedByOthers".equals(state)) {
				Toast.makeText(JiHuoActivity.this, "此卡已经被使用", Toast.LENGTH_SHORT).show();
			} else if ("overdue".equals(state)) {
				Toast.makeText(JiHuoActivity.this, "此卡已过期", Toast.LENGTH_SHORT).show();
			} else if ("NotExist".equals(state)) {
				Toast.makeText(JiHuoActivity.this, "此卡不存在", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(JiHuoActivity.this, "激活失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
