/*
 * Lets a user pay for a cart item. onCreate reads the SPBean passed under "BEAN", shows its count,
 * and queryAct fetches the account balance on a worker thread. The user picks a delivery address
 * through SHAddressActivity (request 101) and adjusts the count. One of three payment rows then
 * calls getCharge, which posts the order and hands the server's reply to the Ping++
 * PaymentActivity (request 102). Each network call runs on its own thread, stores its result in a
 * field and signals a Handler built on the main thread, which closes the progress dialog and
 * updates the UI; addShopCar follows the same pattern with myHandler.
 */
package com.cyletia.jqdcleancar.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.useraccount.bean.YEBean;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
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
 * 商品购买
 * 将商品加入购物车
 */
public class ShopOrderActivity extends BaseActivity {

	private RelativeLayout addressRl;
	private TextView countTV;
	private TextView tv1,tv2,tv3,yeTV;
	
	/**
	 * Cart item received from the caller; its price, count and ids feed the payment request.
	 */
	private SPBean mBean;
	
	/**
	 * Stays null until an address comes back under request 101, and every payment row refuses to
	 * proceed while it is null.
	 */
	private FLAddressBean addBean;
	
	/**
	 * Written by the balance thread before it sends message 1, so sHandler only reads it after a
	 * successful fetch.
	 */
	private YEBean yeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.carorder_activity);
		addressRl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		countTV = (TextView) findViewById(R.id.countTV);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.addressTV);
		tv3 = (TextView) findViewById(R.id.textView2);
		yeTV = (TextView) findViewById(R.id.textView4);
		mBean = (SPBean) getIntent().getSerializableExtra("BEAN");
		// The count starts at the cart's count; the TextView then holds the chosen quantity that
		// getCharge reads back.
		countTV.setText(mBean.count+"");
		queryAct();
	}
	
	
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}else if (v.getId() == R.id.button1) {
			
		}else if (v.getId() == R.id.imageButton3) {
			// The displayed text is the only store of the count, so each tap parses it, changes it
			// and writes it back.
			String countStr = countTV.getText().toString();
			int count = Integer.parseInt(countStr);
			count++;
			countTV.setText(count+"");
		}else if (v.getId() == R.id.imageButton1) {
			String countStr = countTV.getText().toString();
			int count = Integer.parseInt(countStr);
			// The count floors at zero; a zero count is rejected later by the payment rows rather
			// than here.
			if (count > 0) {
				count--;
			}
			countTV.setText(count+"");
		}else if (v.getId() == R.id.relativeLayout1) {
			Intent intent = new Intent(this, SHAddressActivity.class);
			intent.putExtra("FLAG", "1");
			// The picked address returns through onActivityResult under request code 101.
			startActivityForResult(intent, 101);
		}else if(v.getId() == R.id.rl1){
			// All three payment rows apply the same two checks, an address and a nonzero count,
			// and differ only in the channel string sent to getCharge.
			if (addBean == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else{
				int count = Integer.parseInt(countTV.getText().toString());
				if (count == 0) {
					Toast.makeText(this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("wx");
				}
			}
		}else if(v.getId() == R.id.rl2){
			if (addBean == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else{
				int count = Integer.parseInt(countTV.getText().toString());
				if (count == 0) {
					Toast.makeText(this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("alipay");
				}
			}
		}else if(v.getId() == R.id.rl3){
			if (addBean == null) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			}else{
				int count = Integer.parseInt(countTV.getText().toString());
				if (count == 0) {
					Toast.makeText(this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("upacp");
				}
			}
		}
	}
	
	
	//查询账户
		private void queryAct(){
			// If no user is stored, isLogin starts the login screen and finishes this activity.
			isLogin();
			// isLogin() finishes the activity when no user is logged in
			if (isFinishing()) {
				return;
			}
			String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
			final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
			// start lies in 0..34, so the token must hold at least 42 characters for the
			// 8-character slice; the offset is sent alongside the slice as "random".
			final int start = new Random().nextInt(35);
			final String identity = token.substring(start, start+8);
			showDialog("正在获取数据", true);
			new Thread(){
				public void run() {
					boolean connectFlag = true;
					if (connectFlag) {
						try {
							HttpPost post = new HttpPost(URLConfig.HTTP_URL + "findAccountByUserId.action");
							post.setHeader("Accept", "application/json; charset=utf-8");
							post.setHeader("Content-type", "application/json; charset=utf-8");
							JSONObject jsObj = new JSONObject();
							jsObj.put("userId", userId);
							jsObj.put("random", start);
							jsObj.put("identity", identity);
							StringEntity se = new StringEntity(jsObj.toString(),"UTF-8");
							se.setContentEncoding("UTF-8");
							post.setEntity(se);
							DefaultHttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(post);
							
							String result = EntityUtils.toString(response.getEntity());
							// 校验返回内容是否为合法的JSON
							new JSONObject(result);
							Gson gSon = new Gson();
							// Gson runs only after the reply has parsed as JSON, so a non-JSON
							// body goes to the failure branch.
							yeBean = gSon.fromJson(result, YEBean.class);
							
							sHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							// Any failure, network or parsing, sends -1, which only closes the
							// dialog and leaves the balance text unchanged.
							sHandler.sendEmptyMessage(-1);
						}
					}
				};
			}.start();
		}

		/**
		 * The no-argument Handler binds to the Looper of the thread that builds it, which is the
		 * main thread for activity fields, so handleMessage may touch views.
		 */
		public Handler sHandler = new Handler(){
			public void handleMessage(Message msg) {
				cancelDialog();
				if (msg.what == 1) {
					yeTV.setText("账户可用余额："+yeBean.ordinary);
				}
			}
		};

		//查询登陆状态
		private void isLogin(){
			String userId = (String) PreferencesUtils.getPfValue(ShopOrderActivity.this, "userId", "String");
			// A null or empty userId counts as logged out.
			if (userId == null || "".equals(userId)) {
				Intent intent = new Intent(this, FirstLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		
		
		/**
		 * Holds the raw reply from getCharge; it is set on the worker thread before payHandler is
		 * signalled and read on the main thread.
		 */
		private String charge = "";
		public void getCharge(final String channel){
			final String userId = (String) PreferencesUtils.getPfValue(ShopOrderActivity.this, "userId", "String");
			// price is the total for the cart's count; the order screen's +/- pick the count paid for
			final int count = Integer.parseInt(countTV.getText().toString());
			// Example: price 30 for a cart count of 3 with 5 chosen gives 30 / 3 * 5 = 50.
			final double amount = mBean.price / mBean.count * count;
			showDialog("正在获取数据", true);
			new Thread(){
				public void run() {
					boolean connectFlag = true;
					if (connectFlag) {
						try {
							HttpPost post = new HttpPost(URLConfig.HTTP_URL + "payForCart.action");
							post.setHeader("Accept", "application/json; charset=utf-8");
							post.setHeader("Content-type", "application/json; charset=utf-8");
							JSONObject jsObj = new JSONObject();
							jsObj.put("userId", userId);
							jsObj.put("goodsId", mBean.goodsId);
							jsObj.put("goodsName", mBean.goodsName);
							jsObj.put("goodsType", mBean.goodsType);
							jsObj.put("id", mBean.id);
							jsObj.put("picture", mBean.picture);
							jsObj.put("orderNo", mBean.orderNo);	
							jsObj.put("amount", amount);
							jsObj.put("quantity", count);
							// The same computed total goes out as amount, price and sum.
							jsObj.put("price", amount);
							jsObj.put("message", channel);
							// addBean is non-null here because each payment row checks it before
							// calling getCharge.
							jsObj.put("userAddress", addBean.id);
							jsObj.put("activityId", "-100");
							jsObj.put("venderId", mBean.venderId);
							jsObj.put("sum", amount);
							jsObj.put("status", mBean.status);
							jsObj.put("versionNumber", mBean.versionNumber);
							StringEntity se = new StringEntity(jsObj.toString(),"UTF-8");
							se.setContentEncoding("UTF-8");
							post.setEntity(se);
							DefaultHttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(post);
							
							String result = EntityUtils.toString(response.getEntity());
							charge = result;
							JSONObject resJson = new JSONObject(result);
							// A negative "amount" in the reply is treated as already paid (message
							// 2, no payment screen); a non-negative or missing amount launches
							// PaymentActivity with the reply as the charge.
							if (resJson.has("amount")) {
								double amount = resJson.getInt("amount");
								if (amount < 0) {
									payHandler.sendEmptyMessage(2);
								}else{
									payHandler.sendEmptyMessage(1);
								}
							}else{
								payHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							System.out.println(e);
							// -1 matches neither branch of payHandler, so failure only closes the
							// dialog.
							payHandler.sendEmptyMessage(-1);
						}
					}
				};
			}.start();
		}
		
		/**
		 * Message 1 opens the payment screen with the stored charge; message 2 reports success and
		 * finishes.
		 */
		public Handler payHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				cancelDialog();
				if (msg.what == 1) {
					Intent intent = new Intent(ShopOrderActivity.this, PaymentActivity.class);
					// The charge is passed under the extra key that PaymentActivity reads, and its
					// outcome returns under request code 102.
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
					startActivityForResult(intent, 102);
				}else if (msg.what == 2) {
					Toast.makeText(ShopOrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			};
		};
		
		
		
		//添加购物车
		public void addShopCar(final String userId, final String goodsId, final String goodsName, final String goodsType,
				final String picture, final int amount, final int quantity, final int price, final String activityId){
			// Posts the item to addGoodsToCart on a worker thread and reports through myHandler.
			isLogin();
			showDialog("正在添加", true);
			new Thread(){
				public void run() {
					boolean connectFlag = true;
					if (connectFlag) {
						try {
							HttpPost post = new HttpPost(URLConfig.HTTP_URL + "addGoodsToCart.action");
							post.setHeader("Accept", "application/json; charset=utf-8");
							post.setHeader("Content-type", "application/json; charset=utf-8");
							
							JSONObject jsObj = new JSONObject();
							jsObj.put("userId", userId);
							jsObj.put("goodsId", goodsId);
							jsObj.put("goodsName", goodsName);
							jsObj.put("goodsType", goodsType);
							jsObj.put("picture", picture);
							jsObj.put("amount", amount);
							jsObj.put("quantity", quantity);
							jsObj.put("price", price);
							jsObj.put("activityId", activityId);
							
							StringEntity se = new StringEntity(jsObj.toString(),"UTF-8");
							se.setContentEncoding("UTF-8");
							post.setEntity(se);
							DefaultHttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(post);
							
							String result = EntityUtils.toString(response.getEntity());
							JSONObject resJson = new JSONObject(result);
							// A reply without "status" throws and takes the same -2 path as any
							// status other than "success".
							String status = resJson.getString("status");
							if ("success".equals(status)) {
								myHandler.sendEmptyMessage(2);
							} else {
								myHandler.sendEmptyMessage(-2);
							}
						} catch (Exception e) {
							myHandler.sendEmptyMessage(-2);
						}
					}
				};
			}.start();
		}

		public Handler myHandler = new Handler(){
			public void handleMessage(Message msg) {
				cancelDialog();
				if (msg.what == 2) {
					Toast.makeText(ShopOrderActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what == -2) {
					Toast.makeText(ShopOrderActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A null result intent skips both the address and the payment branches.
			if (data != null) {
				if(requestCode == 101){
					// The address screen returns its choice as a serialized FLAddressBean under
					// "BEAN", shown in the three address fields.
					addBean = (FLAddressBean) data.getSerializableExtra("BEAN");
					tv1.setText(addBean.userName);
					tv2.setText(addBean.detailAddress);
					tv3.setText(addBean.phone);
				}
				// 处理支付返回参数
				if (requestCode == 102) {
					if (resultCode == Activity.RESULT_OK) {
						String result = data.getExtras().getString("pay_result");
						// finish() does not return from this method, so the logging below still
						// runs after a successful payment.
						if ("success".equals(result)) {
							Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
							finish();
						}
						
						// These extras are only logged; a non-success result leaves the activity
						// open for another attempt.
						String errorMsg = data.getExtras().getString("error_msg");
						String extraMsg = data.getExtras().getString("extra_msg");
						System.out.println("result==="+result);
						System.out.println("errorMsg==="+errorMsg);
						System.out.println("extraMsg==="+extraMsg);
					}
				}
			}
		}
}
