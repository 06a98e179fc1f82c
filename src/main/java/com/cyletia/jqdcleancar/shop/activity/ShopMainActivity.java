/*
 * Runs the shop front page: a grid of goods, a slide show of promotions and an add-to-cart action.
 * onCreate starts two worker threads at once. queryGoods posts to findGoods and queryAct posts to
 * findPromotionalActivities; each appends parsed rows to its own list. Each then messages
 * myHandler or actHandler, so the main thread binds the grid or hands the promotions to the slide
 * show. A grid tap arrives on addHandler with the row index, which computes the amount and calls
 * addShopCar; the result comes back to myHandler as 2 or -2 and is shown as a toast.
 */
package com.cyletia.jqdcleancar.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.common.view.ShopSlideShowView;
import com.cyletia.jqdcleancar.homepage.bean.ActBean;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.shop.adapter.SPListAdapter;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopMainActivity extends BaseActivity {
	private GridView mGridView;
	/**
	 * Filled by queryGoods's worker and read by index in addHandler. Rows are only ever appended,
	 * so calling queryGoods again would add to the grid rather than replace it.
	 */
	private List<SPBean> mList=new ArrayList<SPBean>();
	/**
	 * Promotion rows appended by queryAct's worker and passed as a whole to the slide show.
	 */
	private List<ActBean> actList=new ArrayList<ActBean>();
	private SPListAdapter mAdapter;
	private ShopSlideShowView scorllImgView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.shopmain_activity);
		mGridView=(GridView)findViewById(R.id.gridView1);
		scorllImgView=(ShopSlideShowView)findViewById(R.id.scorllImgView);
		// Both requests run in parallel. Only queryGoods shows a dialog, but both handlers dismiss
		// it, so whichever answer arrives first closes it.
		queryGoods("0","100","");
		queryAct("0","100","2","0");
	}
	/**
	 * Every message dismisses the progress dialog first. Code 1 binds a new SPListAdapter over
	 * mList after the goods load, 2 and -2 show a toast with the outcome of an add, and -1 from a
	 * failed goods load does nothing more.
	 */
	public Handler myHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	    	cancelDialog();
	    	if( msg.what==1)
	    	{
	    		mAdapter=new SPListAdapter(ShopMainActivity.this,mList);
	    		mGridView.setAdapter(mAdapter);
	    	}
	    	else if( msg.what==2)
	    	{
	    		Toast.makeText(ShopMainActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
	    	}
	    	else if( msg.what==-2)
	    	{
	    		Toast.makeText(ShopMainActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
	    	}
	     }
	};
	/**
	 * Same rule as on the cart screen: when no userId is stored, null or empty, opens
	 * FirstLoginActivity and finishes this activity.
	 */
	private void isLogin()
	{
		String userId=(String)PreferencesUtils.getPfValue(this, "userId", "String");
		if(userId==null || "".equals(userId))
		{
			Intent intent=new Intent(this,FirstLoginActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	public Handler addHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	    	 // msg.what is the index of the tapped goods row in mList.
	    	 SPBean bean= mList.get(msg.what);
	    	 String userId=(String)PreferencesUtils.getPfValue(ShopMainActivity.this, "userId", "String");
	    	 showDialog("正在添加",true);
	    	 try
	    	 {
	    		 // Amount is price times discount in hundredths, truncated toward zero by the int
	    		 // cast; price 20 with discount 0.5 gives 1000. The same value is sent as both
	    		 // amount and price, with a quantity of 1.
	    		 int amount=(int)(bean.price*bean.discount*100);
				 addShopCar(userId,bean.id,bean.name,bean.type,bean.picture,amount,1,amount,"-100");
	    	 }
	    	 catch(Exception e)
	    	 {
	    		 
	    	 }
	     }
	};
	/**
	 * Runs on the main thread. what 1 passes the filled actList to the slide show, and every
	 * message, including -1 after an error, dismisses the progress dialog.
	 */
	public Handler actHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	    	 cancelDialog();
	    	 if(msg.what==1) {
				scorllImgView.setImages(actList);
			}
	     }
	};
	/**
	 * The arguments are not used in the request; the body always asks for page 0, size 100 and
	 * keyword 0.
	 */
	public void queryGoods(final String page,final String size,final String keyword) {
		showDialog("正在获取数据",true);
		new Thread() {
			public void run() {
				try {
					boolean b = true;
					if (b) {
						HttpPost httpRequest = new HttpPost(
								URLConfig.HTTP_URL + "findGoods.dalritia");
						httpRequest.setHeader("Accept",
								"application/json; charset=utf-8");
						httpRequest.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject jsonObject = new JSONObject();// 创建JSON的一个json串
						jsonObject.put("page", "0");
						jsonObject.put("size", "100");
						jsonObject.put("keyword", "0");
						StringEntity entity = new StringEntity(jsonObject
								.toString(), "UTF-8");
						entity.setContentEncoding("UTF-8"); 
						httpRequest.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						JSONArray jsArray =json.getJSONArray("content");
						Gson gSon=new Gson();
						for(int i = 0; i < jsArray.length(); i++){
							String data = jsArray.getString(i);
							SPBean bean = gSon.fromJson(data, SPBean.class);
							// Rows go straight into mList from the worker thread; the grid sees
							// them only once message 1 binds a new adapter.
							mList.add(bean);
						}
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	/**
	 * Posts one cart line to addGoodsToCart on a worker thread. The server's status field decides
	 * between message 2 and -2, and any exception also sends -2, so every attempt ends in a toast.
	 */
	public void addShopCar(final String userId,final String goodsId,final String goodsName,
			final String goodsType,final String picture,final int amount,final int quantity,
			final int price,final String activityId) {
		isLogin();
		new Thread() {
			public void run() {
				boolean b = true;
				if (b) {
					try {
						HttpPost httpRequest = new HttpPost(
								URLConfig.HTTP_URL + "addGoodsToCart.dalritia");
						httpRequest.setHeader("Accept",
								"application/json; charset=utf-8");
						httpRequest.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject jsonObject = new JSONObject();// 创建JSON的一个json串
						jsonObject.put("userId", userId);
						jsonObject.put("goodsId", goodsId);
						jsonObject.put("goodsName", goodsName);
						jsonObject.put("goodsType", goodsType);
						jsonObject.put("picture", picture);
						jsonObject.put("amount", amount);
						jsonObject.put("quantity", quantity);
						jsonObject.put("price", price);
						jsonObject.put("activityId", activityId);
						StringEntity entity = new StringEntity(jsonObject
								.toString(), "UTF-8");
						entity.setContentEncoding("UTF-8"); 
						httpRequest.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json=new JSONObject(strResult);
						 String status = json.getString("status");
						 if ("success".equals(status)) {
							 myHandler.sendEmptyMessage(2);
						 } else {
							 myHandler.sendEmptyMessage(-2);
						 }
					} catch (Exception e) {
						myHandler.sendEmptyMessage(-2);
					}
				}
			}
		}.start();
	}
	public void onClick(View v) {
		// The cart button opens ShopCarListActivity, which reloads the cart in its onResume.
		if(v.getId()==R.id.shopBtn) {
			Intent intent=new Intent(this,ShopCarListActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Only type is taken from the arguments; page, size and keyword in the body are fixed at 0,
	 * 100 and 0.
	 */
	public void queryAct(final String page,final String size,final String type,final String keyword)
	{
		new Thread() {
			public void run() {
				try {
					boolean b = true;
					if (b) {
						HttpPost httpRequest = new HttpPost(
								URLConfig.HTTP_URL + "findPromotionalActivities.dalritia");
						httpRequest.setHeader("Accept",
								"application/json; charset=utf-8");
						httpRequest.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject jsonObject = new JSONObject();// 创建JSON的一个json串
						jsonObject.put("page", "0");
						jsonObject.put("size", "100");
						jsonObject.put("type", type);
						jsonObject.put("keyword", "0");
						StringEntity entity = new StringEntity(jsonObject
								.toString(), "UTF-8");
						entity.setContentEncoding("UTF-8"); 
						httpRequest.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						JSONArray jsArray =json.getJSONArray("content");
						Gson gSon=new Gson();
						for(int i = 0; i < jsArray.length(); i++){
							String data = jsArray.getString(i);
							ActBean bean = gSon.fromJson(data, ActBean.class);
							actList.add(bean);
						}
						actHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// The exception is printed and -1 is sent, which only dismisses the dialog and
					// leaves the slide show as it was.
					System.out.println(e);
					actHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
}
