/*
 * Registers an account in two server round trips. button1 asks the server to send a code to the
 * typed mobile; button2 checks the inputs locally, then posts them. Both calls run on plain
 * threads and report back only through myHandler's message codes, which show a toast and, on
 * success, close the screen. A GPWCountDownTimer posts ticks to mHandler, so the code button shows
 * the remaining time and stays disabled until the timer finishes.
 */
package com.cyletia.jqdcleancar.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.GPWCountDownTimer;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.common.utils.InputVertifyUtil;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.ForgetPswActivity;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Registration: mobile, the code the server sends for it, password and an optional invite code.
 */
public class RegistActivity extends BaseActivity {
	private EditText mobileET, yzmET, pswET, inviteET;
	private Button getYZMBtn;
	private GPWCountDownTimer countDownTimer;
	/**
	 * Holds the code the server returned for the last request; button2 compares the typed code
	 * with it before any network call.
	 */
	private String mYZM;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GPWCountDownTimer.MSG_TICK) {
				// msg.obj carries the remaining time as a Long, which
				// ForgetPswActivity.changeTimerFormat turns into the button text.
				getYZMBtn.setText(ForgetPswActivity.changeTimerFormat((Long) msg.obj));
			} else if (msg.what == GPWCountDownTimer.MSG_FINISH) {
				getYZMBtn.setText("获取验证码");
				// Finishing re-enables the button that case 4 of myHandler disabled.
				getYZMBtn.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		mobileET = (EditText) findViewById(R.id.editText1);
		yzmET = (EditText) findViewById(R.id.editText2);
		pswET = (EditText) findViewById(R.id.editText3);
		inviteET = (EditText) findViewById(R.id.editText4);
		getYZMBtn = (Button) findViewById(R.id.button1);
		// Runs 60 seconds in total, with a tick every second.
		countDownTimer = new GPWCountDownTimer(60 * 1000, 1000, mHandler);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.button1) {
			String mobile = mobileET.getText().toString();
			if (!InputVertifyUtil.isMobileNO(mobile)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else {
				verifyCode(mobile);
			}
		} else if (v.getId() == R.id.button2) {
			String mobile = mobileET.getText().toString();
			String yzm = yzmET.getText().toString();
			String psw = pswET.getText().toString();
			if (!InputVertifyUtil.isMobileNO(mobile)) {
				Toast.makeText(this, "手机号输入不合法", Toast.LENGTH_SHORT).show();
			} else if ("".equals(yzm) || !yzm.equals(mYZM)) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else if ("".equals(psw)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// myHandler dismisses this dialog, since it calls cancelDialog for every result.
				showDialog("正在注册", true);
				register(mobile, psw, yzm, inviteET.getText().toString());
			}
		}
	}

	private void verifyCode(String mobile) {
		final String url = URLConfig.VERIFYCODE + mobile;
		new Thread() {
			@Override
			public void run() {
				try {
					// The status field doubles as the payload: "exist" means the mobile is already
					// taken, and any other value is kept as the sent code.
					String status = new JSONObject(HTTPRequestUtil.httGet(url)).getString("status");
					if ("exist".equals(status)) {
						myHandler.sendEmptyMessage(3);
					} else {
						// Written on this worker thread and read later on the UI thread in
						// onClick.
						mYZM = status;
						myHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					// Network, parse and missing-field failures all become message -1, the generic
					// connection toast.
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private void register(final String mobile, final String password, final String validateCode,
			final String inviteCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(URLConfig.REGIST);
					request.setHeader("Accept", "application/json; charset=utf-8");
					request.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject json = new JSONObject();
					json.put("user", mobile);
					json.put("password", password);
					json.put("validateCode", validateCode);
					json.put("inviteCode", inviteCode);
					// Encoding the body as UTF-8 matches the charset the headers declare.
					StringEntity entity = new StringEntity(json.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					request.setEntity(entity);
					HttpResponse response = new DefaultHttpClient().execute(request);
					String status = new JSONObject(EntityUtils.toString(response.getEntity()))
							.getString("status");
					// Maps the server status to myHandler codes: success is 1, invalid is 2 (shown
					// as a wrong code), exist is 3, and any other value is -1.
					if ("success".equals(status)) {
						myHandler.sendEmptyMessage(1);
					} else if ("invalid".equals(status)) {
						myHandler.sendEmptyMessage(2);
					} else if ("exist".equals(status)) {
						myHandler.sendEmptyMessage(3);
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every code, including the code-request results, where no dialog was
			// shown.
			cancelDialog();
			switch (msg.what) {
			case 1:
				Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(RegistActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(RegistActivity.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The running timer and the disabled button together block another code request
				// for 60 seconds.
				countDownTimer.start();
				getYZMBtn.setClickable(false);
				Toast.makeText(RegistActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(RegistActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
