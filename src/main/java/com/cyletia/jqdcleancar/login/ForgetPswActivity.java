/*
 * Password-recovery screen with two steps: request a code for the typed mobile, then submit a new
 * password with that code. verifyCode GETs forgotPassword.dalritia/<mobile> on a worker thread.
 * Unless the status is "invalid" or "nonexistent", it keeps the returned status as the expected
 * code in mYZM. onClick compares the typed code with mYZM before resetPassword POSTs user,
 * password and validateCode. Both workers report through myHandler codes (-1, 1 to 4). Code 4
 * starts a GPWCountDownTimer whose tick and finish messages reach mHandler, which shows the
 * remaining seconds on the request button and keeps it unclickable until the finish message.
 */
package com.cyletia.jqdcleancar.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.GPWCountDownTimer;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.common.utils.InputVertifyUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.dalritia.cloud.jiequandao.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity {
	private String mCurrentProviceName, mCurrentCityName,
			mCurrentDistrictName;
	private long mSetTotalTime = 60 * 1000; // 倒计时总时长

	private long mSetDownValue = 1 * 1000; // 倒计时间格变化值

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GPWCountDownTimer.MSG_TICK: // 倒计时
			{
				// msg.obj carries the remaining time in milliseconds as text, for example "45000"
				// becomes "45". A non-numeric value would throw NumberFormatException here.
				showTimer = changeTimerFormat(Long.parseLong(msg.obj.toString()));
				getYZMBtn.setText("" + showTimer);
				break;
			}

			case GPWCountDownTimer.MSG_FINISH: // 倒计时结束
			{
				// Undoes the setClickable(false) from myHandler case 4, so a new code can be
				// requested.
				getYZMBtn.setText("");
				getYZMBtn.setClickable(true);
				break;
			}

			default:
				break;
			}
		}

	};

	private GPWCountDownTimer countDownTimer;

	private String showTimer;

	// 毫秒转换为秒数
	public static String changeTimerFormat(long millis) {
		return String.valueOf(millis / 1000);
	}

	private EditText mobileET, yzmET, pswET;
	private TextView addressTV;

	private String mobile;
	private Button getYZMBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepsw_activity);
		getYZMBtn = (Button) findViewById(R.id.button1);
		// getYZM replaces this with the typed number before any request is sent.
		mobile = getIntent().getStringExtra("MOBILE");
		// Built once with a 60000 ms total and 1000 ms steps. myHandler case 4 starts it after
		// each successful code request.
		countDownTimer = new GPWCountDownTimer(mSetTotalTime, mSetDownValue,
				mHandler);
		addressTV = (TextView) findViewById(R.id.textView2);
		initViews();
		
	}

	private void initViews() {
		mobileET = (EditText) findViewById(R.id.editText1);
		yzmET = (EditText) findViewById(R.id.editText2);
		pswET = (EditText) findViewById(R.id.editText3);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.imageView1) {
			finish();
		} else if (v.getId() == R.id.button1) {
			getYZM();
		} else if (v.getId() == R.id.button2) {
			// This local shadows the field, so the reset uses whatever number is in the field now.
			// That can differ from the number the code was requested for.
			String mobile = mobileET.getText().toString();
			String yzm = yzmET.getText().toString();
			String psw = pswET.getText().toString();
			if (!InputVertifyUtil.isMobileNO(mobile)) {
				Toast.makeText(ForgetPswActivity.this, "手机号输入不合法",
						Toast.LENGTH_SHORT).show();
			} else if ("".equals(yzm)) {
				Toast.makeText(ForgetPswActivity.this, "", Toast.LENGTH_SHORT)
						.show();
			} else if (!yzm.equals(mYZM)) {
				Toast.makeText(ForgetPswActivity.this, "",
						Toast.LENGTH_SHORT).show();				
			} else if ("".equals(psw)) {
				Toast.makeText(ForgetPswActivity.this, "", Toast.LENGTH_SHORT)
                .show();
			} else {
				// The dialog opened here is closed by cancelDialog in myHandler for whichever
				// result code comes back.
				showDialog("", true);
				resetPassword(mobile, psw, yzm);
			}
		} 

	}
	
	private void getYZM() {
		mobile = mobileET.getText().toString();
		if (!InputVertifyUtil.isMobileNO(mobile)) {
			Toast.makeText(ForgetPswActivity.this, "请输入正确的手机号",
					Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			verifyCode(mobile);
		}

	}
	
	private String mYZM;
	
	public void verifyCode(final String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// The mobile has already passed isMobileNO in getYZM and is appended directly as the last
		// path segment.
		final String urlAdress = URLConfig.HTTP_URL + "forgotPassword.dalritia/" +mobile;
		new Thread() {
			@Override
			public void run() {
				try {
					String response = HTTPRequestUtil.httGet(urlAdress);
					// A null or non-JSON response, or one without "status", throws and is reported
					// as -1.
					JSONObject jsObj = new JSONObject(response);
					String status = jsObj.getString("status");
					
					if("invalid".equals(status)){
						ForgetPswActivity.this.myHandler.sendEmptyMessage(2);		
					}else if("nonexistent".equals(status)){
						ForgetPswActivity.this.myHandler.sendEmptyMessage(3);				
					}else{
						// Written on the worker thread and read later on the main thread when
						// onClick compares codes.
						mYZM = status;
						ForgetPswActivity.this.myHandler.sendEmptyMessage(4);							
					}
				} catch (Exception e) {
					ForgetPswActivity.this.myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	
	public void resetPassword(final String mobile, final String password, final String validateCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(
							URLConfig.HTTP_URL + "resetPassword.dalritia/");
					request.setHeader("Accept",
							"application/json; charset=utf-8");
					request.setHeader("Content-type",
							"application/json; charset=utf-8");
					// Body has the form {"user": ..., "password": ..., "validateCode": ...}, using
					// the same code that was checked against mYZM.
					JSONObject json = new JSONObject();
					json.put("user", mobile);
					json.put("password", password);
					json.put("validateCode", validateCode);
					StringEntity entity = new StringEntity(json.toString(),
							"UTF-8");
					entity.setContentEncoding("UTF-8");
					request.setEntity(entity);
					// 创建请求
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					String result = EntityUtils
							.toString(response.getEntity());
					JSONObject jsObj = new JSONObject(result);
					String status = jsObj.getString("status");
					// Status mapping: "nonexistent" gives 3, "invalid" gives 2, "success" gives 1,
					// and any other value gives -1.
					if("nonexistent".equals(status)){
						ForgetPswActivity.this.myHandler.sendEmptyMessage(3);		
					}else if("invalid".equals(status)){
						ForgetPswActivity.this.myHandler.sendEmptyMessage(2);				
					}else if("success".equals(status)){
						ForgetPswActivity.this.myHandler.sendEmptyMessage(1);							
					}else{
						ForgetPswActivity.this.myHandler.sendEmptyMessage(-1);
					}
					 
				} catch (Exception e) {
					ForgetPswActivity.this.myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	public Handler myHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Closes the dialog from the reset submit before the result code is handled.
			cancelDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(ForgetPswActivity.this, "", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(ForgetPswActivity.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				// Only a "success" reply closes the screen; every other code leaves the form in
				// place for another try.
				ForgetPswActivity.this.finish();
			
				break;
			case 2:
				Toast.makeText(ForgetPswActivity.this, "",
						Toast.LENGTH_SHORT).show();
			
				break;
			case 3:
				Toast.makeText(ForgetPswActivity.this, "",
						Toast.LENGTH_SHORT).show();	
				break;
			case 4:
				// Code 4 comes only from verifyCode. The button stays disabled for the countdown,
				// which blocks repeat requests until MSG_FINISH.
				countDownTimer.start();
				getYZMBtn.setClickable(false);
				Toast.makeText(ForgetPswActivity.this, "",
						Toast.LENGTH_SHORT).show();
				break;
				
				
				
			}
		}

		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 202 is handled. It shows the stored "newAddress" preference when that
		// value is neither null nor empty.
		if (requestCode == 202) {

			String cName = (String) PreferencesUtils.getPfValue(
					ForgetPswActivity.this, "newAddress", "String");
			if (cName != null && !"".equals(cName)) {
				addressTV.setText("" + cName);
			}
		}
	}
}
