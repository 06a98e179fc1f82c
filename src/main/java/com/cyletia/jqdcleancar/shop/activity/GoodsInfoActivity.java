/*
 * Shows one shop item passed in as a serialized SPBean and lets the user add it to the cart or go
 * on to OrderActivity to buy it. onCreate fills the screen from the bean, including a discounted
 * price worked out as discount times price. The cart button posts the item as JSON to the server
 * on a worker thread. myHandler then closes the progress dialog and shows the outcome on the main
 * thread. The progress dialog is opened before the thread starts and is closed only by myHandler.
 */
package com.cyletia.jqdcleancar.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GoodsInfoActivity extends BaseActivity{
	private SPBean mBean;
	private ImageView titleImgView;
	private TextView nameTV;
	private TextView priceTV;
	private TextView descTV;
	private TextView kcTV;
	private TextView zkTV;
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.goodsinfo_activity);
		// Everything below reads this bean, so the starting intent must carry it under "BEAN".
		mBean = (SPBean) getIntent().getSerializableExtra("BEAN");
		titleImgView = (ImageView) this.findViewById(R.id.titleImgView);
		nameTV = (TextView) this.findViewById(R.id.textView2);
		priceTV = (TextView) this.findViewById(R.id.priceTV);
		descTV  = (TextView) this.findViewById(R.id.textView5);
		kcTV  = (TextView) this.findViewById(R.id.textView10);
		zkTV = (TextView) this.findViewById(R.id.textView1);
		nameTV.setText(mBean.name);
		priceTV.setText("原价：¥"+mBean.price);
		kcTV.setText("库存："+mBean.num);
		descTV.setText(mBean.description);
		// For example, a price of 10.0 with a discount of 0.85 shows as 8.50, and a price of 10.0
		// with a discount of 1 shows as 10.00.
		DecimalFormat df = new DecimalFormat("#0.00"); 
		zkTV.setText("折扣价：¥"+df.format(mBean.discount*mBean.price));
		mImageUtil.loadImage(URLConfig.HTTP_URL + "resources/"+mBean.picture,
				titleImgView);
	}
	
	public void onClick(View v) {
		// The user id is read on every click, even for the back button, but only the cart branch
		// uses it.
		String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.button1) {
			Double dPrice = mBean.price;
			// This scales the discounted price by 100 and drops any remaining fraction. For
			// example, 10.0 with a discount of 0.85 gives 850.
			int price =(int) (dPrice*mBean.discount*100);
			// The quantity is fixed at 1, so amount and price get the same value. The activity id
			// "-100" is the same constant OrderActivity sends.
			addShopCar(userId, mBean.id, mBean.name, mBean.type, mBean.picture,price, 1, price, "-100");
		} else if (v.getId() == R.id.button2) {
			Intent intent = new Intent(GoodsInfoActivity.this,OrderActivity.class);
			intent.putExtra("BEAN", mBean);
			startActivity(intent);
		}
	}
	/**
	 * When no user id is stored (null or empty), this opens the login screen and finishes this
	 * activity.
	 */
	private void isLogin(){
		String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		if(userId==null||"".equals(userId)){
			Intent intent = new Intent(this,FirstLoginActivity.class);
			this.startActivity(intent);
			finish();
		}
	}
    //添加购物车
    public void addShopCar(final String userId,final String goodsId,final String goodsName,final String goodsType,final String picture,final  int amount,final  int quantity,final  int price,final String activityId){
    	// isLogin may open the login screen, but nothing here checks that, and the request below
    	// is sent either way.
    	isLogin();
    	// The dialog is opened before the worker starts, because every result path ends in
    	// myHandler, which closes it.
    	showDialog("正在添加",true);
		// The blocking HTTP call runs off the main thread. Results come back only as message codes
		// for myHandler.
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
			            // Only the exact status "success" counts as success. Any other status, a
			            // missing status, a non-JSON body or a network error all end as -2.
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
	/**
	 * The handler is created on the main thread when the activity is built, so it can update the
	 * UI. It always closes the dialog, then shows a toast for 2 or -2.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 2) {
				Toast.makeText(GoodsInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}else if (msg.what == -2) {
				Toast.makeText(GoodsInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
