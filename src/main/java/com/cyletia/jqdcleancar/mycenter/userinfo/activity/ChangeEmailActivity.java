/*
 * Edits the user's email address. onCreate puts the "VALUE" extra into the text field. A valid tap
 * on button1 calls changeUserInfo, which checks login and derives an identity slice from the
 * stored token. It then posts a JSON request to modifyUserInfo.do on a background thread and
 * reports the outcome to myHandler. On what 1, the handler stores the submitted value under the
 * "email" preference and closes the screen. The request sends the property name "address".
 */
package com.cyletia.jqdcleancar.mycenter.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.InputVertifyUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChangeEmailActivity extends BaseActivity {

	/**
	 * Holds the "VALUE" extra, used only as the field's starting text.
	 */
	private String nickname;
	private EditText nameET;
	/**
	 * Keeps the submitted text so that the handler, which runs later on the main thread, can save
	 * it after success.
	 */
	private String value;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.changeemail_activity);
		nickname = getIntent().getStringExtra("VALUE");
		initViews();
	}
	
	
	private void initViews () {
		nameET = (EditText) findViewById(R.id.editText1);
		nameET.setText(nickname);
	}
	
	/**
	 * A missing or empty userId sends the user to FirstLoginActivity and finishes this screen.
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		if (userId == null || "".equals(userId)) {
			Intent intent = new Intent(this,FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void changeUserInfo(final String property,final String value) {
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		this.value = value;
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		final String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		Random ran = new Random();
		// start is 0 to 34, so substring(start, start + 8) needs a token of at least 42
		// characters; with start 5 the identity is characters 5 to 12. A shorter or null token
		// throws here on the main thread, before any request is made.
		final int start = ran.nextInt(35);
		final String identity = token.substring(start, start + 8);
		// The dialog opens before the thread starts, and myHandler closes it for every result
		// code.
		showDialog("正在提交", true);
		// The network call runs off the main thread, and results come back only as message codes.
		new Thread(){
			public void run() {
				try {
					String httpUrl = URLConfig.HTTP_URL + "modifyUserInfo.do";
					HttpPost request = new HttpPost(httpUrl);
					// 设置请求的报文头部的编码
					request.setHeader(new BasicHeader("Accept", "application/json; charset=utf-8"));
					// 设置请求的报文头部的编码
					request.setHeader(new BasicHeader("Content-type", "application/json; charset=utf-8"));
					JSONObject json = new JSONObject();
					json.put("userId", userId);
					json.put("random",start);
					json.put("identity",identity);
					json.put("property",property);
					json.put("value",value);
					StringEntity entity = new StringEntity(json.toString(),"UTF-8");
					entity.setContentEncoding("UTF-8");
					// 发送Json格式的数据请求
					request.setEntity(entity);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					String result = EntityUtils.toString(response.getEntity());
					JSONObject jsObj = new JSONObject(result);
					String status = jsObj.getString("status");
					// 1 means success and 2 means any other status. The handler acts only on 1, so
					// after a 2 only the dialog closes and the screen stays open.
					if ("success".equals(status)) {
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(2);
					}
					System.out.println(jsObj);
					cancelDialog();
				} catch (Exception e) {
					// Network errors, bad JSON and a missing status field all end up here as code
					// -1, which only closes the dialog.
					myHandler.sendEmptyMessage(-1);
					System.out.println(e);
				}
			}
		}.start();
	}

	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			cancelDialog();
			// Code 0 does nothing beyond closing the dialog.
			if (msg.what == 0) {
			} else if (msg.what == 1) {
				PreferencesUtils.setPfValue(ChangeEmailActivity.this, "email", value, "String");
				Toast.makeText(ChangeEmailActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	};
	
	public void onClick (View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.button1) {
			// The address must be both non-empty and accepted by InputVertifyUtil.isEmail;
			// otherwise only a toast is shown and no request is sent.
			if (!"".equals(nameET.getText().toString()) && InputVertifyUtil.isEmail(nameET.getText().toString()))  {
				changeUserInfo("address", nameET.getText().toString());
			} else {
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
