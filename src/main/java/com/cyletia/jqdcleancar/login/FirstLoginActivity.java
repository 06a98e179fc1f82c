/*
 * Login screen that checks the mobile and password fields and posts them as JSON on a background
 * thread. It then copies fields of the reply into preferences through PreferencesUtils. The worker
 * thread reports back through myHandler with a code: -1 on any exception, 0 for an empty or "null"
 * body, and 1 once the reply has been stored. The handler runs on the main thread and first closes
 * the progress dialog that appLogin opened. On code 1 it opens JQDTabActivity and finishes this
 * screen. Other clicks open registration, password recovery, or the tab screen without logging in.
 */
package com.cyletia.jqdcleancar.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.JQDTabActivity;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.bean.VenderBean;
import com.cyletia.jqdcleancar.register.RegistActivity;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FirstLoginActivity extends BaseActivity {
	private EditText mMobileET, mPasswordET;
	private String mMobile, mPassword;
	private TextView registTV;
	private TextView changeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView runs, so this stays ahead of
		// the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlogin_activity);
		initViews();
	}

	private void initViews() {
		mMobileET = (EditText) findViewById(R.id.editText1);
		mPasswordET = (EditText) findViewById(R.id.editText2);
		registTV = (TextView) findViewById(R.id.textView3);
		changeTV = (TextView) findViewById(R.id.textView2);
		// setFlags replaces every existing paint flag with the underline flag alone, so any flag
		// set before is dropped.
		registTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		changeTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches on the id of the tapped view. Only the login button (button1) triggers a network
	 * call.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.textView3) {
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.textView2) {
			Intent changeIntent = new Intent(this, ForgetPswActivity.class);
			startActivity(changeIntent);
		} else if (v.getId() == R.id.button1) {
			mMobile = mMobileET.getText().toString();
			mPassword = mPasswordET.getText().toString();
			// Only a completely empty string is rejected, so a value made only of spaces goes on
			// to appLogin.
			if ("".equals(mMobile)) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(mPassword)) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			} else {
				appLogin(mMobile, mPassword);
			}
		} else if (v.getId() == R.id.button2) {
			Intent intent = new Intent(this, JQDTabActivity.class);
			startActivity(intent);
		}
	}

	private void isLogin() {
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity, and the worker thread can post results back to it. The codes it handles are -1
	 * (exception), 0 (empty reply) and 1 (stored reply).
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so the dialog from appLogin closes whatever the outcome.
			cancelDialog();
			if (msg.what == -1) {
				Toast.makeText(FirstLoginActivity.this, "", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 0) {
				Toast.makeText(FirstLoginActivity.this, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Intent intent = new Intent(FirstLoginActivity.this,
						JQDTabActivity.class);
				FirstLoginActivity.this.startActivity(intent);
				// Finishing removes the login screen, so pressing back from the tab screen does
				// not return here.
				FirstLoginActivity.this.finish();
			}
		}
	};

	/**
	 * Shows a blocking dialog, then does the request on a new thread, because network I/O may not
	 * run on the main thread. Each call starts its own thread.
	 */
	public void appLogin(final String userName, final String password) {
		isLogin();
		showDialog("", true);
		new Thread() {
			@Override
			public void run() {
				try {
					boolean hasInternet = true;
					if (hasInternet) {
						HttpPost request = new HttpPost(
								URLConfig.HTTP_URL + "login.dalritia");
						request.setHeader("Accept",
								"application/json; charset=utf-8");
						request.setHeader("Content-type",
								"application/json; charset=utf-8");
						// Request body has the form {"userName": ..., "password": ...}.
						JSONObject json = new JSONObject();
						json.put("userName", userName);
						json.put("password", password);
						StringEntity entity = new StringEntity(json.toString(),
								"UTF-8");
						entity.setContentEncoding("UTF-8");
						request.setEntity(entity);
						// 创建请求
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(request);
						String result = EntityUtils
								.toString(response.getEntity());
						// The body has already been read into result, so the connections can be
						// released here.
						httpClient.getConnectionManager().shutdown();
						// The HTTP status is not examined. An empty or literal "null" body counts
						// as wrong credentials (code 0). Any other body is parsed as JSON, and a
						// non-JSON body throws and ends as code -1.
						if (result == null || "".equals(result)
								|| "null".equals(result)) {
							FirstLoginActivity.this.myHandler.sendEmptyMessage(0);
						} else {
							JSONObject jsObj = new JSONObject(result);
							// Stored first under "clientCode". If vender.venderCode is also
							// present it overwrites this key below, so the vendor code wins.
							if(jsObj.has("clientCode")){
								String clientCode= jsObj.getString("clientCode");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "clientCode",
										clientCode, "String");
							}
							// "type" falls back to "0" when there is no vender object or it lacks
							// a type, so the key is written on every successful parse.
							if(jsObj.has("vender")){
								JSONObject venderObj = jsObj.getJSONObject("vender");
								if(venderObj.has("type")){
									String type = venderObj.getString("type");
									PreferencesUtils.setPfValue(
											FirstLoginActivity.this, "type",
											type, "String");
								}else{
									String type ="0";
									PreferencesUtils.setPfValue(
											FirstLoginActivity.this, "type",
											type, "String");
								}
								if(venderObj.has("venderCode")){
									String clientCode= venderObj.getString("venderCode");
									PreferencesUtils.setPfValue(
											FirstLoginActivity.this, "clientCode",
											clientCode, "String");
								}
							}else{
								String type ="0";
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "type",
										type, "String");
							}
							// The top-level id is saved under the key "userId".
							if (jsObj.has("id")) {
								String id = jsObj.getString("id");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "userId", id,
										"String");
							}
							if(jsObj.has("clazzType")){
								String clazzType = jsObj.getString("clazzType");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "clazzType",
										clazzType, "String");
							}
							
							if(jsObj.has("photo")){
								String photo = jsObj.getString("photo");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "userLogo",
										photo, "String");
							}
							if(jsObj.has("name")){
								String name = jsObj.getString("name");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "name",
										name, "String");

							}
							// The vender object is parsed again into VenderBean. Its type ends up
							// stored under both "type" and "venderType".
							Gson gSon = new Gson();
							if(jsObj.has("vender")){
								String jsStr = jsObj.getString("vender");
								VenderBean vBean = gSon.fromJson(
										jsStr, VenderBean.class);
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "venderId",
										vBean.id, "String");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "sum",
										vBean.sum, "String");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "venderType",
										vBean.type, "String");
								PreferencesUtils.setPfValue(
										FirstLoginActivity.this, "venderName",
										vBean.name, "String");
							}
							// Sent only after all preference writes above have been issued. Any
							// exception thrown earlier skips it and goes to the -1 path.
							FirstLoginActivity.this.myHandler.sendEmptyMessage(1);
						} 
					}
				} catch (Exception e) {
					// Catches network, JSON and Gson failures alike, so the user sees a single
					// generic toast for all of them.
					System.out.println(e);
					FirstLoginActivity.this.myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

}
