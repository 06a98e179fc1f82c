/*
 * Lets the user top up a balance, either by redeeming a top-up card or by paying through an online
 * channel. Clicks on the rows or radio buttons set payType and keep exactly one of the four
 * buttons checked. The submit button then routes to rechargeByTopupCard for "card", or to
 * getCharge for any other channel. Each path posts JSON from a background thread and reports back
 * through its own Handler, which dismisses the progress dialog and updates the UI on the main
 * thread. Online payments continue in the Ping++ PaymentActivity, whose outcome arrives in
 * onActivityResult.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.pingplusplus.android.PaymentActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChongZhiKActivity extends BaseActivity {

	private EditText moneyET;
	private RadioButton btn1, btn2, btn3, btn4;
	private TextView titleTV;

	/**
	 * Holds the channel code sent to the server: "" means nothing is chosen, "card" selects the
	 * top-up card path, and any other value ("alipay", "upacp") is sent as the channel for online
	 * payment.
	 */
	private String payType = "";
	/**
	 * Raw text of the amount field, read at submit time and sent unparsed; on the card path the
	 * same text goes out as the topupcard value.
	 */
	private String money;
	/**
	 * Response body from payForVirtual.do, which the worker thread writes before posting message 1
	 * so that myHandler can pass it to PaymentActivity.
	 */
	private String charge ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android rejects the
		// call, so this comes before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhik_activity);
		moneyET =(EditText)findViewById(R.id.editText3);
		initView();
		// The screen starts on the card path, so pressing submit without touching the options
		// tries to redeem a card.
		payType = "card";
	}
	private void initView() {
		btn1 = (RadioButton) findViewById(R.id.radioButton1);
		btn2 = (RadioButton) findViewById(R.id.radioButton2);
		btn3 = (RadioButton) findViewById(R.id.radioButton3);
		btn4 = (RadioButton) findViewById(R.id.radioButton4);
		titleTV = (TextView) findViewById(R.id.textView8);
	}
	public void onClick(View view){
		if (view.getId() == R.id.back) {// back
			finish();
		}
		 else if (view.getId() == R.id.rl1) {
			btn1.setChecked(true);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			// The first option maps to an empty channel, so submitting after choosing it only
			// shows the prompt to pick a recharge method.
			payType = "";
		} else if (view.getId() == R.id.rl2) {
			btn1.setChecked(false);
			btn2.setChecked(true);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType = "alipay";
		} else if (view.getId() == R.id.rl3) {
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(true);
			btn4.setChecked(false);
			titleTV.setText("");
			payType = "upacp";
		} else if (view.getId() == R.id.rl4) {
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(true);
			titleTV.setText("");
			payType = "card";
		} else if (view.getId() == R.id.radioButton1) {
			btn1.setChecked(true);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType = "";
		}  else if (view.getId() == R.id.radioButton2) {
			btn1.setChecked(false);
			btn2.setChecked(true);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType = "alipay";
		}  else if (view.getId() == R.id.radioButton3) {
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(true);
			btn4.setChecked(false);
			titleTV.setText("");
			payType = "upacp";
		}  else if (view.getId() == R.id.radioButton4) {
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(true);
			titleTV.setText("");
			payType = "card";
		} 	
		else if(view.getId() == R.id.button1){
			// Dispatches on the channel: an empty payType stops with a prompt, "card" needs
			// non-empty amount text before redeeming, and any other channel requests a charge with
			// the current text.
			if("".equals(payType)){
				Toast.makeText(this, "请选择充值方式", Toast.LENGTH_SHORT).show();
			}else if("card".equals(payType)){
				money = moneyET.getText().toString();
				if("".equals(money)){
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}else{
					rechargeByTopupCard();
				}
			}else {
				money = moneyET.getText().toString();
				getCharge();
			}
			
		}
	}
	/**
	 * Reads userId from preferences; when it is null or empty, this opens FirstLoginActivity and
	 * finishes this activity, and otherwise it does nothing.
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this,"userId", "String");
		if (userId == null || "".equals(userId)) {
			Intent intent = new Intent(this,FirstLoginActivity.class);
			this.startActivity(intent);
			this.finish();
		} 
	}

	/**
	 * Posts amount, channel, price, userId and a fixed message to payForVirtual.do on a new
	 * thread, with amount and price carrying the same unparsed text. Any response body goes to
	 * charge and sends message 1. Any exception, such as a network error, sends -1, which
	 * myHandler only uses to dismiss the dialog.
	 */
	public void getCharge(){
		final String userId = (String) PreferencesUtils.getPfValue(this,"userId", "String");
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				boolean flag = true;
				if (flag) {
					try {
						HttpPost mHttpPost = new HttpPost(URLConfig.HTTP_URL + "payForVirtual.do");
						mHttpPost.setHeader("Accept",
								"application/json; charset=utf-8");
						mHttpPost.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject mJsonObject = new JSONObject();
						// amount,channel,price,userId,message
						mJsonObject.put("amount", money);
						mJsonObject.put("channel", payType); 
						mJsonObject.put("price", money);
						mJsonObject.put("userId", userId);
						mJsonObject.put("message", "nothing");
						
						StringEntity mEntity = new StringEntity(
								mJsonObject.toString(), "UTF-8");
						mEntity.setContentEncoding("UTF-8");
						mHttpPost.setEntity(mEntity);

						DefaultHttpClient mHttpClient = new DefaultHttpClient();
						HttpResponse mHttpResponse = mHttpClient
								.execute(mHttpPost);
						String str = EntityUtils.toString(mHttpResponse
								.getEntity());
					
						// The field is set before the message is posted because the handler reads
						// it as soon as message 1 arrives.
						charge = str;
						myHandler.sendEmptyMessage(1);

					} catch (Exception e) {
						System.out.println(e);
						myHandler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}
	
	/**
	 * Redeems a card once login is confirmed. Builds identity from an 8-character slice of the
	 * stored token at a random offset, then sends that offset as "random" together with userId and
	 * the entered text as topupcard.
	 */
	private void rechargeByTopupCard(){
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		showDialog("正在获取数据", true);
		String token = (String) PreferencesUtils.getPfValue(this,"token", "String");
		Random mRandom = new Random();
		// nextInt(35) yields 0 to 34, so the slice ends at index 42 at most and the token needs at
		// least 42 characters; for example, start 10 gives token.substring(10, 18). This runs on
		// the main thread before the worker starts.
		int start = mRandom.nextInt(35);
		final String identity = token.substring(start, start + 8);
		final String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		new Thread() {
			public void run() {
				boolean flag = true;
				if (flag) {
					try {
						HttpPost mHttpPost = new HttpPost(URLConfig.HTTP_URL + "rechargeByTopupCard.do");
						mHttpPost.setHeader("Accept",
								"application/json; charset=utf-8");
						mHttpPost.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject mJsonObject = new JSONObject();
						
						mJsonObject.put("userId", userId);
						mJsonObject.put("random", start);
						mJsonObject.put("identity", identity);
						mJsonObject.put("topupcard", money);
						
						StringEntity mEntity = new StringEntity(
								mJsonObject.toString(), "UTF-8");
						mEntity.setContentEncoding("UTF-8");
						mHttpPost.setEntity(mEntity);

						DefaultHttpClient mHttpClient = new DefaultHttpClient();
						HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
						String str = EntityUtils.toString(mHttpResponse.getEntity());
						JSONObject obj = new JSONObject(str);
						// Each known status maps to its own message code for cardHandler; an
						// unknown status, or any exception including a missing "status" key, maps
						// to -1.
						String state = obj.getString("status");
						if("NotExist".equals(state)){
							cardHandler.sendEmptyMessage(6);
						}else if("usedByOthers".equals(state)){
							cardHandler.sendEmptyMessage(5);
						}else if("invalid".equals(state)){
							cardHandler.sendEmptyMessage(4);
						}else if("failure".equals(state)){
							cardHandler.sendEmptyMessage(3);
						}else if("overdue".equals(state)){
							cardHandler.sendEmptyMessage(2);
						}else if("success".equals(state)){
							cardHandler.sendEmptyMessage(1);
						}else{
							cardHandler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						System.out.println(e);
						cardHandler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// 101 is the request code myHandler uses to start PaymentActivity, and only a RESULT_OK
		// return is inspected.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			String resultStr = result.getExtras().getString("pay_result");
			// On "success" the activity finishes, but the lines after this block still run and log
			// the error and extra messages.
			if("success".equals(resultStr)){
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				finish();
			}
			String error_msg = result.getExtras().getString("error_msg");
			String extra_msg = result.getExtras().getString("extra_msg");
			
			System.out.println("result===" + resultStr);
			System.out.println("errorMsg===" + error_msg);
			System.out.println("extraMsg===" + extra_msg);
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there, and every
	 * message first dismisses the dialog. Code 1 launches PaymentActivity with the charge body
	 * under the extra key it reads; -1 shows nothing further.
	 */
	public Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();

			if (msg.what == 1) {
				Intent intent = new Intent(ChongZhiKActivity.this, PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				startActivityForResult(intent, 101);
				
			}else if (msg.what == 2) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * The codes mirror the status mapping: 1 success (the screen finishes), 2 overdue, 3 failure,
	 * 4 invalid, 5 usedByOthers, 6 NotExist; -1 only dismisses the dialog.
	 */
	public Handler cardHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();

			if (msg.what == 1) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
				finish();
			}else if (msg.what == 2) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 3) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 4) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 5) {
				// Code 5 is the only case with visible text, telling the user the card has already
				// been used.
				Toast.makeText(ChongZhiKActivity.this, "此卡已经被使用", Toast.LENGTH_SHORT).show();
			}else if (msg.what == 6) {
				Toast.makeText(ChongZhiKActivity.this, "", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
