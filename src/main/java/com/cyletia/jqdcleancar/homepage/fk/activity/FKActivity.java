/*
 * Shows the amount from a scanned payment string and, when button1 is pressed, posts a payment
 * request on a background thread. onCreate splits the "result" extra into resArray and shows its
 * fourth field. pay() sends those fields with the stored userId and a token slice, then maps the
 * reply's status to a message code. actHandler turns that code into a dialog from confirm(), and
 * both of its buttons close the screen.
 */
package com.cyletia.jqdcleancar.homepage.fk.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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

public class FKActivity extends BaseActivity{
	private TextView moneyET;
	String result;
	/**
	 * Runs on the thread that created the activity, so the worker thread in pay() reports here
	 * instead of touching views. Code 2 means success and 3 means insufficient balance. Every
	 * other code, including -1 from a failed request and -2 from an unrecognised status, shows the
	 * expired-code text.
	 */
	public Handler actHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==2){
				confirm("支付成功");
			}else if(msg.what==3){
				confirm("支付失败，余额不足");
			}else{
				confirm("支付失败，二维码过期");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk_activity);

		// If no userId is stored, this starts the login screen and calls finish(). finish() does
		// not leave onCreate, so the lines below still run and still need a usable "result" extra.
		isLogin();

		// A missing extra leaves result null and the split below throws; a string with fewer than
		// four fields makes resArray[3] throw.
		result = getIntent().getStringExtra("result");

		// venderId&&name&&uuid&&price&&userId
		resArray = result.split("&&");
		
		moneyET = (TextView) findViewById(R.id.editText3);
		moneyET.setText(resArray[3]);
		
	}

	/**
	 * Filled once in onCreate, and pay() reads indices 0 to 3. Index 4 is never read, because the
	 * userId stored in preferences is sent instead.
	 */
	String [] resArray; 
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.button1) {
			pay();
		}
	}

	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");

		if (null == userId || "".equals(userId)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void pay(){
		String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		// an 8-character slice of the token at a random offset, sent with the offset
		Random r = new Random();
		final int start = r.nextInt(35);
		// Needs a stored token of at least 42 characters. start ranges from 0 to 34, so the
		// farthest slice ends at 34 + 8 = 42; a shorter or missing token makes this line throw.
		final String identity = token.substring(start, start + 8);
		final String venderId = resArray[0];
		final String name = resArray[1];
		final String uuid = resArray[2];
		final String price = resArray[3];
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		
		showDialog("正在支付", true);
		new Thread() {
			public void run() {
				boolean network = true;
				if (network) {
					try {
						HttpPost httpRequest = new HttpPost(URLConfig.HTTP_URL + "xichehangShouKuan.dalritia");
						httpRequest.setHeader("Accept", "application/json; charset=utf-8");
						httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("userId", userId);
						jsonObj.put("random", start);
						jsonObj.put("identity", identity);
						jsonObj.put("venderId", venderId);
						jsonObj.put("shoukuanName", name);
						jsonObj.put("UUID", uuid);
						jsonObj.put("price", price);
						jsonObj.put("sum", price);
						
						StringEntity strEntity = new StringEntity(jsonObj.toString(), "UTF-8");
						strEntity.setContentEncoding("UTF-8");
						httpRequest.setEntity(strEntity);

						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(httpRequest);
						String strResult = EntityUtils.toString(response.getEntity());
						JSONObject jsonObjRes = new JSONObject(strResult);
						// getString throws if the reply has no "status", which lands in the catch
						// and posts -1.
						String code = jsonObjRes.getString("status");
						if ("success".equals(code)) {
							actHandler.sendEmptyMessage(2);
						} else if ("notEnough".equals(code)) {
							actHandler.sendEmptyMessage(3);
						} else {
							actHandler.sendEmptyMessage(-2);
						}
					} catch (Exception e) {
						System.out.println(e);
						actHandler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
		
	}
	
	/**
	 * Shows the given text under a fixed title, and either button finishes the activity once a
	 * result has been seen.
	 */
	private void confirm(String result){
		Builder builder = new Builder(this);
    	builder.setMessage(result);
    	builder.setTitle("支付结果");
    	builder.setPositiveButton("确定", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
    	builder.setNegativeButton("取消", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
    	AlertDialog aDialog = builder.create();
    	aDialog.show();

	}
}
