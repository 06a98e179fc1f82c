/*
 * Runs the purchase screen for one SPBean: the user picks a quantity and a delivery address, then
 * pays through one of three channels. On start, queryAct checks login and fetches the account
 * balance on a worker thread, and sHandler shows it. Choosing an address goes through
 * SHAddressActivity with request code 101, and the result fills addBean. A payment button calls
 * getCharge, which posts the order and keeps the server's reply in charge. payHandler either hands
 * that reply to the Ping++ PaymentActivity with request code 102 or ends at once. The final
 * payment result comes back in onActivityResult.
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

public class OrderActivity extends BaseActivity{
	private SPBean mBean;
	private TextView countTV;
	private RelativeLayout addressRl;
	/**
	 * tv1, tv2 and tv3 show the chosen address's name, detail and phone, and yeTV shows the
	 * balance.
	 */
	private TextView tv1,tv2,tv3,yeTV;
	/**
	 * yeBean is written by the queryAct worker just before it sends message 1, so sHandler reads
	 * the fresh value.
	 */
	private YEBean yeBean;
	/**
	 * addBean stays null until an address comes back from request 101. The three payment buttons
	 * refuse to proceed while it is null.
	 */
	private FLAddressBean addBean;
	/**
	 * For message 1 this shows the ordinary balance. For -1 it only closes the dialog.
	 */
	public Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				yeTV.setText("账户可用余额："+yeBean.ordinary);
			}
		}
	};
	/**
	 * This holds the raw body of the getCharge response. It is set before message 1 is sent, so
	 * payHandler passes the current body on to PaymentActivity.
	 */
	private String charge = "";
	public Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			// Message 1 hands the whole response string to PaymentActivity under the library's
			// charge extra key. Message 2 ends without payment. Message -1 only closes the dialog.
			if (msg.what == 1) {
				Intent intent = new Intent(OrderActivity.this,PaymentActivity.class);  
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                startActivityForResult(intent, 102);
			}else if (msg.what == 2) {
				Toast.makeText(OrderActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sporder_activity);
		addressRl = (RelativeLayout)findViewById(R.id.relativeLayout1);
		countTV = (TextView)findViewById(R.id.countTV);
		tv1= (TextView)findViewById(R.id.textView1);
		tv2= (TextView)findViewById(R.id.addressTV);
		tv3= (TextView)findViewById(R.id.textView2);
		yeTV= (TextView)findViewById(R.id.textView7);
		mBean = (SPBean) getIntent().getSerializableExtra("BEAN");
		// queryAct runs after the views are found, because its handler writes to yeTV.
		queryAct();
	}
	public void onClick(View v){
		if(v.getId()==R.id.back){
			this.finish();
		}else if(v.getId()==R.id.button1){
			// button1 has no action
		}else if(v.getId()==R.id.imageButton3){
			String countStr = countTV.getText().toString();
			// countTV must hold integer text, such as the layout's starting value. Otherwise
			// parseInt throws here.
			int count = Integer.parseInt(countStr);
			count= count+1;
			countTV.setText(count+"");
		}else if(v.getId()==R.id.imageButton1){
			String countStr = countTV.getText().toString();
			int count = Integer.parseInt(countStr);
			// The count never goes below zero: at 0 the minus button leaves it at 0.
			if(count>0){
				count= count-1;
				
			}
			countTV.setText(count+"");
		}else if(v.getId() == R.id.relativeLayout1){
			Intent intent = new Intent(OrderActivity.this, SHAddressActivity.class);
			// Request code 101 is matched in onActivityResult, which reads the chosen address from
			// the "BEAN" extra.
			intent.putExtra("FLAG", "1");
			startActivityForResult(intent, 101);
		}else if(v.getId()==R.id.rl1){
			// The rl1, rl2 and rl3 branches run the same two checks and differ only in the channel
			// string: "wx", "alipay" or "upacp".
			if(addBean==null){
				Toast.makeText(OrderActivity.this, "请选择收货地址",Toast.LENGTH_SHORT).show();
			}else{
				if(Integer.parseInt(countTV.getText().toString())==0){
					Toast.makeText(OrderActivity.this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("wx");
				}
			}
		}else if(v.getId()==R.id.rl2){
			if(addBean==null){
				Toast.makeText(OrderActivity.this, "请选择收货地址",Toast.LENGTH_SHORT).show();
			}else{
				if(Integer.parseInt(countTV.getText().toString())==0){
					Toast.makeText(OrderActivity.this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("alipay");
				}
			}
		}else if(v.getId()==R.id.rl3){
			if(addBean==null){
				Toast.makeText(OrderActivity.this, "请选择收货地址",Toast.LENGTH_SHORT).show();
			}else{
				if(Integer.parseInt(countTV.getText().toString())==0){
					Toast.makeText(OrderActivity.this, "购买数量不能为0", Toast.LENGTH_SHORT).show();
				}else{
					getCharge("upacp");
				}
			}
		}
	}
	private void isLogin(){
		String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		if(userId==null||"".equals(userId)){
			Intent intent = new Intent(this,FirstLoginActivity.class);
			this.startActivity(intent);
			finish();
		}
	}
	/**
	 * Checks login, then fetches the account for the stored user and reports through sHandler.
	 */
	private void queryAct(){
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		final String token = (String) PreferencesUtils.getPfValue(this,
				"token", "String");
		final String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		Random r = new Random();
		// start is between 0 and 34, and identity is the 8 characters of the token from that
		// offset. For example, start 5 takes characters 5 to 12. The token must therefore be at
		// least start plus 8 characters long, or substring throws. The request sends both the
		// offset and the slice.
		final int start = r.nextInt(35);
		final String see = token.substring(start, start + 8);
		showDialog("正在获取数据",true);
		new Thread(){
			public void run() {
				boolean isValid=true;
	    		if(isValid){
					try {
						HttpPost request = new HttpPost(URLConfig.HTTP_URL + "findAccountByUserId.dalritia");
						request.setHeader("Accept", "application/json; charset=utf-8");
						request.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject json = new JSONObject();
						json.put("userId", userId);
						json.put("random",start);
						json.put("identity", see);
						StringEntity entity = new StringEntity(json.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						request.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();  
			            HttpResponse     response= httpClient.execute(request);//发送请求并等待响应
			            String myhttpTest=EntityUtils.toString(response.getEntity());
			            JSONObject jsObj = new JSONObject(myhttpTest);
			            Gson gSon = new Gson();
			            // Gson maps the whole body into YEBean. A network error or a body Gson
			            // cannot map sends -1 instead.
			            yeBean = gSon.fromJson(myhttpTest, YEBean.class);
			            sHandler.sendEmptyMessage(1); 
					} catch (Exception e) {
						sHandler.sendEmptyMessage(-1); 
					} 
      			}
    		};
		}.start();
	};
	public void getCharge(final String channel){
		final String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		// The total is discounted price times 100 times quantity, truncated. For example, 10.0
		// with a discount of 0.85 and a count of 3 gives 2550.
		final int amount = (int)(mBean.price*mBean.discount*100*Integer.parseInt(countTV.getText().toString()));
		showDialog("正在获取数据",true);
		new Thread(){
			public void run() {
				boolean isValid=true;
	    		if(isValid){
					try {
						HttpPost request = new HttpPost(URLConfig.HTTP_URL + "dalritia_pay.dalritia");
						request.setHeader("Accept", "application/json; charset=utf-8");
						request.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject json = new JSONObject();
						json.put("userId", userId);
						json.put("goodsId", mBean.id);
						json.put("goodsName",mBean.name);
						json.put("goodsType",mBean.type);
						json.put("picture", mBean.picture);
						json.put("amount", amount);
						// The quantity is read again from countTV when the worker runs. Both
						// amount and price carry the total, not a per-item price.
						json.put("quantity",Integer.parseInt(countTV.getText().toString()));
						json.put("price", amount);
						json.put("message", "nothing");
						// addBean is non-null here only because every caller checks it first.
						json.put("userAddress", addBean.id);
						json.put("activityId", "-100");
						json.put("channel", channel);
						StringEntity entity = new StringEntity(json.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						request.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();  
			            HttpResponse     response= httpClient.execute(request);//发送请求并等待响应
			            String myhttpTest=EntityUtils.toString(response.getEntity());
			            charge = myhttpTest;
			            JSONObject jsObj = new JSONObject(myhttpTest);
			            // A negative amount sends 2, which shows success and closes the screen
			            // with no payment step. Any other amount, or no amount field, sends 1,
			            // which opens PaymentActivity.
			            if(jsObj.has("amount")){
			            	double obj = jsObj.getInt("amount");
			            	if(obj<0){
			            		payHandler.sendEmptyMessage(2); 
			            	}else{
			            		payHandler.sendEmptyMessage(1); 
			            	}
			            }else{
			            	payHandler.sendEmptyMessage(1); 
			            }
					} catch (Exception e) {
						System.out.println(e);
						payHandler.sendEmptyMessage(-1); 
					} 
      			}
    		};
		}.start();
	};
    //添加购物车
    public void addShopCar(final String userId,final String goodsId,final String goodsName,final String goodsType,final String picture,final  int amount,final  int quantity,final  int price,final String activityId){
    	// This is the same cart request as in GoodsInfoActivity, and its results go to this
    	// class's myHandler.
    	isLogin();
    	showDialog("正在添加",true);
		new Thread(){
			public void run() {
				boolean isValid=true;
	    		if(isValid){
					try {
						HttpPost request = new HttpPost(URLConfig.HTTP_URL + "addGoodsToCart.dalritia");
						request.setHeader("Accept", "application/json; charset=utf-8");
						request.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject json = new JSONObject();
						json.put("userId",userId);
						json.put("goodsId", goodsId);
						json.put("goodsName",goodsName);
						json.put("goodsType",goodsType);
						json.put("picture", picture);
						json.put("amount", amount);
						json.put("quantity",quantity);
						json.put("price", price);
						json.put("activityId",activityId);
						StringEntity entity = new StringEntity(json.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						request.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();  
			            HttpResponse     response= httpClient.execute(request);//发送请求并等待响应
			            String myhttpTest=EntityUtils.toString(response.getEntity());
			            JSONObject jsObj = new JSONObject(myhttpTest);
			            String status = jsObj.getString("status");
			            if("success".equals(status)){
			            	myHandler.sendEmptyMessage(2); 
			            }else{
			            	myHandler.sendEmptyMessage(-2); 
			            }
	                    
					} catch (Exception e) {
						myHandler.sendEmptyMessage(-2);
					} 
      			}
    		};
		}.start();
    }
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			// It handles only the cart results: 2 means added, and -2 means failure of any kind.
			// It closes the dialog first either way.
			if (msg.what == 2) {
				Toast.makeText(OrderActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}else if (msg.what == -2) {
				Toast.makeText(OrderActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // An empty result intent is ignored for both request codes.
	    if(data!=null){
	    	if(requestCode==101){
	    		// This stores the chosen address and shows it. From now on the payment buttons can
	    		// proceed.
	    		addBean = (FLAddressBean) data.getSerializableExtra("BEAN");
				tv1.setText(addBean.userName);
				tv2.setText(addBean.detailAddress);
				tv3.setText(addBean.phone);
	    	}if(requestCode == 102&&resultCode==Activity.RESULT_OK){
	    		String result = data.getExtras().getString("pay_result");
				// Only "success" shows the toast and closes the screen. The result, error and
				// extra messages are printed in every case.
				if("success".equals(result)){
					Toast.makeText(this, "支付成功",Toast.LENGTH_SHORT).show();
					finish();
				}
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
				System.out.println("result===" + result);
				System.out.println("errorMsg===" + errorMsg);
				System.out.println("extraMsg===" + extraMsg);
			}
	    }
	}
}
