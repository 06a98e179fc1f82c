/*
 * Pays an amount received from the previous screen through one of four channels. onCreate reads
 * the integer MONEY extra, which is 0 when it is absent. Tapping a row or radio button sets
 * payType. The confirm button warns when no channel is chosen, redeems a top-up card when payType
 * is "card" and money is non-zero, and requests a charge otherwise. Both requests run on a worker
 * thread behind a progress dialog and report to a main-thread Handler with a result code. A charge
 * opens PaymentActivity, and its result for request 101 arrives in onActivityResult, which
 * finishes the screen on success.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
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

/**
 * 充值界面
 */
public class ChongZhiActivity extends BaseActivity {
	
	/**
	 * Four payment-option buttons; onClick always leaves the tapped one checked and the other
	 * three unchecked.
	 */
	private RadioButton btn1,btn2,btn3,btn4;
	private TextView titleTV;
	/**
	 * Empty until a non-first option is chosen; the values are "alipay", "upacp" or "card".
	 */
	private String payType = "";
	private String charge = "";
	/**
	 * Integer amount from the MONEY extra; CZOtherActivity builds it as typed amount × 100 ×
	 * NewChongZhiActivity.dis. It is sent unchanged as amount, price and topupcard.
	 */
	private int money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, because window features cannot be added once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi_activity);
		// Defaults to 0 when the extra is missing; the card branch refuses 0.
		money = getIntent().getIntExtra("MONEY", 0);
		
		initView();
	}

	private void initView(){
		btn1 = (RadioButton) findViewById(R.id.radioButton1);
		btn2 = (RadioButton) findViewById(R.id.radioButton2);
		btn3 = (RadioButton) findViewById(R.id.radioButton3);
		btn4 = (RadioButton) findViewById(R.id.radioButton4);
		titleTV = (TextView) findViewById(R.id.textView8);
	}
	
	/**
	 * Dispatches back, row, radio-button and confirm clicks; ids it does not know are ignored.
	 */
	public void onClick(View v){
		if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.rl1){	
			btn1.setChecked(true);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="";
		}else if(v.getId() == R.id.rl2){
			btn1.setChecked(false);
			btn2.setChecked(true);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="alipay";
		}else if(v.getId() == R.id.rl3){
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(true);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="upacp";
		}else if(v.getId() == R.id.rl4){
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(true);
			titleTV.setText("");
			payType ="card";
		}else if(v.getId() == R.id.radioButton1){
			// These branches mirror the row branches, so the row and its button give the same
			// state.
			btn1.setChecked(true);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="";
		}else if(v.getId() == R.id.radioButton2){
			btn1.setChecked(false);
			btn2.setChecked(true);
			btn3.setChecked(false);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="alipay";
		}else if(v.getId() == R.id.radioButton3){
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(true);
			btn4.setChecked(false);
			titleTV.setText("");
			payType ="upacp";
		}else if(v.getId() == R.id.radioButton4){
			btn1.setChecked(false);
			btn2.setChecked(false);
			btn3.setChecked(false);
			btn4.setChecked(true);
			titleTV.setText("");
			payType ="card";
		}else if(v.getId() == R.id.button1){
			// The channel is checked before anything is sent. An empty payType only toasts, and
			// "card" also needs a non-zero money. "alipay" and "upacp" go to getCharge.
			if("".equals(payType)){
				Toast.makeText(ChongZhiActivity.this, "请选择充值方式",Toast.LENGTH_SHORT).show();
			}else if("card".equals(payType)){
				if(money == 0){
					Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
				}else{
					rechargeByTopupCard();
				}	
			}else{
				getCharge();
			}
		}
	}
	
	//是否登录，否则跳转登陆页面
	private void isLogin(){
		// A null or empty userId sends the user to FirstLoginActivity; finish() only schedules the
		// close, so rechargeByTopupCard checks isFinishing() afterwards.
		String uId = (String) PreferencesUtils.getPfValue(this, "userId", "String");//获取登录用户ID
		if(uId == null || "".equals(uId)){
			//跳转登录
			Intent intent = new Intent(this, FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
		
	/**
	 * userId is read on the main thread and captured as final; the progress dialog stays up until
	 * myHandler handles the worker's code.
	 */
	public void getCharge(){	
		final String userId = (String)PreferencesUtils.getPfValue(this, "userId", "String");
		
		showDialog("正在获取数据",true);
		
		new Thread(){
			public void run() {
				boolean bool = true;
				if(bool){
					try {
						HttpPost httpPost = new HttpPost(URLConfig.HTTP_URL + "payForVirtual.do");
						httpPost.setHeader("Accept", "application/json; charset=utf-8");
						httpPost.setHeader("Content-type", "application/json; charset=utf-8");	    	
						JSONObject obj = new JSONObject();
						// amount and price both send the integer money, and channel sends payType.
						obj.put("amount", money);    	//提交订单
						obj.put("channel", payType);
						obj.put("price", money);
						obj.put("userId", userId);
						obj.put("message", "nothing");
						StringEntity se = new StringEntity(obj.toString(), "UTF-8");
						se.setContentEncoding("UTF-8");
						httpPost.setEntity(se);
						DefaultHttpClient  client=new DefaultHttpClient ();
						// A new client serves each call; any exception sends -1, which myHandler
						// answers by only closing the dialog.
						HttpResponse httpResp = client.execute(httpPost);
						String jsonResult = EntityUtils.toString(httpResp.getEntity());
						// Assigned before the message is sent, so the main-thread handler reads
						// the complete response.
						charge = jsonResult;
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
	 * Constructed on the main thread, so it handles messages there. It always closes the dialog;
	 * code 1 starts PaymentActivity with the charge under request code 101.
	 */
	public Handler myHandler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if(msg.what == 1){
				Intent intent = new Intent(ChongZhiActivity.this,PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				startActivityForResult(intent,101);
			}else if(msg.what == 2){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Redeems a top-up card for the received amount; the login check must come first, because the
	 * token and userId read below come from the same stored preferences.
	 */
	private void rechargeByTopupCard(){
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		showDialog("正在获取数据",true);
		String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		
		// The offset is 0 to 34 and identity is the 8 token characters from it; e.g. offset 20
		// sends characters 20 to 27. Any offset works only when the token has at least 42
		// characters; a null token throws NullPointerException on this thread.
		int start = new Random().nextInt(35);		
		final String identity = token.substring(start, start+8);	
		final int random = start;
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
				
		new Thread(){
			public void run() {
				boolean bool = true;
				if(bool){
					try {
						HttpPost httpPost = new HttpPost(URLConfig.HTTP_URL + "rechargeByTopupCard.do");
						httpPost.setHeader("Accept", "application/json; charset=utf-8");
				    		httpPost.setHeader("Content-type", "application/json; charset=utf-8");	    	
				    		JSONObject obj = new JSONObject();
				    		obj.put("userId", userId);
						obj.put("random", random);
						obj.put("identity", identity);
						// topupcard carries the integer money, not a card string.
						obj.put("topupcard", money);
						StringEntity se = new StringEntity(obj.toString(), "UTF-8");
				    		se.setContentEncoding("UTF-8");
						httpPost.setEntity(se);
						HttpResponse resp = null;
						DefaultHttpClient  client=new DefaultHttpClient ();
						resp = client.execute(httpPost);
						String jsonResult = EntityUtils.toString(resp.getEntity());
						// Status to code: success 1, overdue 2, failure 3, invalid 4, usedByOthers
						// 5, NotExist 6.
						String status = new JSONObject(jsonResult).getString("status");
						if("NotExist".equals(status)){
							cardHandler.sendEmptyMessage(6);
						}else if("usedByOthers".equals(status)){
							cardHandler.sendEmptyMessage(5);
						}else if("invalid".equals(status)){
							cardHandler.sendEmptyMessage(4);
						}else if("failure".equals(status)){
							cardHandler.sendEmptyMessage(3);
						}else if("overdue".equals(status)){
							cardHandler.sendEmptyMessage(2);
						}else if("success".equals(status)){
							cardHandler.sendEmptyMessage(1);
						}else{
							// Any other status sends -1, so cardHandler only closes the dialog.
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
	
	/**
	 * Closes the dialog, then toasts for codes 1 to 6; only code 1 finishes the screen.
	 */
	public Handler cardHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if(msg.what == 1){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
				finish();
			}else if(msg.what == 2){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 3){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 5){
				Toast.makeText(ChongZhiActivity.this, "此卡已经被使用",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 6){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		
		// Only request 101 with RESULT_OK is handled. A "success" pay_result toasts and finishes,
		// and all three extras are printed whether or not the payment succeeded.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");//支付返回结果
			if("success".equals(result)){
				Toast.makeText(ChongZhiActivity.this, "",Toast.LENGTH_SHORT).show();
				finish();
			}
			String errorMsg = data.getExtras().getString("error_msg"); 
			String extraMsg = data.getExtras().getString("extra_msg");
			System.out.println("result==="+result);
			System.out.println("errorMsg==="+errorMsg);
			System.out.println("extraMsg==="+extraMsg);
		}
	}

}
