/*
 * Logs a user in with mobile number and password. The login button checks that both fields are
 * filled, then appLogin posts them as JSON on a background thread and copies fields of the JSON
 * reply into preferences. It reports the outcome to myHandler as message 1, 0 or -1, and myHandler
 * then closes the dialog and either shows a toast or opens JQDTabActivity. Other screens read the
 * stored keys, such as userId, name, userLogo and type, to decide whether someone is logged in.
 */
package com.cyletia.jqdcleancar.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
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

public class SecondLoginActivity extends BaseActivity {

	
	private EditText mMobileET;
	private EditText mPasswordET;
	private TextView registTV;
	private TextView changeTV;
	private String mMobile;
	private String mPassword;

	
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because window features must be
		// set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlogin_activity);
		initViews();

	}

	private void initViews() {
		mMobileET = (EditText) findViewById(R.id.editText1);
		mPasswordET = (EditText) findViewById(R.id.editText2);
		registTV = (TextView) findViewById(R.id.textView3);
		changeTV = (TextView) findViewById(R.id.textView2);
		// setFlags replaces all of the paint's flags with the underline flag alone, rather than
		// adding it to the flags already set.
		registTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		changeTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}

	public void onClick(View view) {
		if(view.getId()== R.id.back){
			// Clearing userId marks the user as logged out for screens that check it, before every
			// activity tracked by ExitApplication is closed.
			PreferencesUtils.setPfValue(this, "userId", "", "String");
			
			ExitApplication.getInstance().exit();
		}else if(view.getId() == R.id.textView3){
			Intent intent = new Intent(this,RegistActivity.class);
			startActivity(intent);
		}else if(view.getId()== R.id.textView2){
			Intent changeIntent = new Intent(this, ForgetPswActivity.class);
			startActivity(changeIntent);
		}else if (view.getId() == R.id.button1){
			mMobile = mMobileET.getText().toString();
			mPassword = mPasswordET.getText().toString();
			// Only the empty string is rejected here, so input made only of spaces passes and is
			// sent to the server unchanged.
			if ("".equals(mMobile)){
				Toast.makeText(SecondLoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT)
				.show();
				
			}else if ("".equals(mPassword)){
				Toast.makeText(SecondLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT)
				.show();
				
			}else{
				appLogin(mMobile,mPassword);
				
			}
			
		}else if (view.getId() == R.id.button2) {
		
			Intent tabIntent = new Intent(this, JQDTabActivity.class);
			startActivity(tabIntent);
		}
		
	}

	private void isLogin(){
		
		
	}

	public void appLogin(final String userName, final String password) {
		boolean test = true;
		isLogin();
		// The dialog stays up until myHandler handles a message, and every run of the thread sends
		// exactly one: 0, 1 or -1.
		showDialog("正在获取数据", true);
		// 创建一个线程
		Thread loginThread = new Thread() {
			public void run() {
				try {
					if(test){
						// 创建httppost
						HttpPost httppost = new HttpPost(URLConfig.HTTP_URL + "login.dalritia");
						httppost.setHeader("Accept", "application/json; charset=utf-8");
						httppost.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject json = new JSONObject();
						json.put("userName", userName);
						json.put("password", password);
						StringEntity entity = new StringEntity(json.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						httppost.setEntity(entity);
						// 创建默认的httpClient实例
						DefaultHttpClient httpclient = new DefaultHttpClient();
						// 创建http post请求
						HttpResponse response;
						response = httpclient.execute(httppost);

						String result = EntityUtils.toString(response.getEntity());
						// An empty body or the literal text null is treated as a failed login, and
						// myHandler shows it as a wrong user name or password.
						if(result == null || "".equals(result)||"null".equals(result)){
							myHandler.sendEmptyMessage(0);
						}else{
							JSONObject jsObj	=new JSONObject(result);
							String clientCode ;
							// Each key is written only when the reply has it, so a key missing
							// from the reply keeps the value an earlier login saved.
							if(jsObj.has("clientCode")){
								clientCode = jsObj.getString("clientCode");
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"clientCode",clientCode, "String");
							}
							
							// type is always written, either from the vender or as 0, and a vender
							// venderCode replaces the clientCode stored above. Example:
							// {"clientCode":"A","vender":{"venderCode":"B"}} leaves clientCode B
							// and type 0.
							if(jsObj.has("vender")){
								JSONObject venderObj = jsObj.getJSONObject("vender");
								String type ;
								if(venderObj.has("type")){
									type = venderObj.getString("type");
									PreferencesUtils.setPfValue(SecondLoginActivity.this,"type",type,"String");
								}else{
									type = "0";
									PreferencesUtils.setPfValue(SecondLoginActivity.this,"type",type,"String");
								}
								if(venderObj.has("venderCode")){
									clientCode = venderObj.getString("venderCode");
									PreferencesUtils.setPfValue(SecondLoginActivity.this,"clientCode",clientCode,"String");
								}
								
								
							}else{
								String  type = "0";
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"type",type,"String");
							}
							String id ;
							if(jsObj.has("id")){
								id = jsObj.getString("id");
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"userId",id, "String");
							}
							
							String clazzType ;
							if(jsObj.has("clazzType")){
								clazzType = jsObj.getString("clazzType");
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"clazzType",clazzType, "String");
							}
							
							String photo ;
							if(jsObj.has("photo")){
								photo = jsObj.getString("photo");
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"userLogo",photo, "String");
							}
							
							String name ;
							if(jsObj.has("name")){
								name = jsObj.getString("name");
								PreferencesUtils.setPfValue(SecondLoginActivity.this,"name",name, "String");
							}
							Gson gSon = new Gson();
							if(jsObj.has("vender")){
							String jsStr =	jsObj.getString("vender");
							// Gson parses the vender object a second time, and any field missing
							// from the JSON stays null in VenderBean and is stored as null.
							VenderBean vBean = gSon.fromJson(jsStr, VenderBean.class);
							PreferencesUtils.setPfValue(SecondLoginActivity.this,"venderId",vBean.id,"String");
							PreferencesUtils.setPfValue(SecondLoginActivity.this,"sum",vBean.sum,"String");
							PreferencesUtils.setPfValue(SecondLoginActivity.this,"venderType",vBean.type,"String");
							PreferencesUtils.setPfValue(SecondLoginActivity.this,"venderName",vBean.name,"String");
							}
							// This is sent last, so message 1 means every field that was present
							// was parsed and stored without an exception.
							myHandler.sendEmptyMessage(1);
							
							


						}
					}

				} catch (Exception e) {
					// Any failure lands here and is shown as a network error, including a
					// malformed reply or a vender value that is not an object.
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);

				}
			}
		};
		loginThread.start();

	}
	/**
	 * The handler is created on the main thread, so handleMessage runs there and may dismiss the
	 * dialog and start activities.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == -1) {
				Toast.makeText(SecondLoginActivity.this, "网络连接错误",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				Toast.makeText(SecondLoginActivity.this, "用户名或密码错误",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Intent intent = new Intent(SecondLoginActivity.this,
						JQDTabActivity.class);
				startActivity(intent);
				finish();


			}
		};
	};

	protected void onResume() {
		super.onResume();
		

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back consumes the key event and exits the whole application, clearing userId first just
		// as the back view does.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			PreferencesUtils.setPfValue(this, "userId", "", "String");
			ExitApplication.getInstance().exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
