/*
 * Shows the logged-in user's cart as a list and lets a row be paid for or deleted. Each onResume
 * calls queryAct, which checks the login, then posts to findOrderList on a worker thread. The
 * request carries the user id, a random offset and an 8-character slice of the stored token. The
 * worker parses the content array into SPBean objects and sends 1 to myHandler, which binds a
 * fresh adapter or shows the empty image on the main thread. Row actions arrive on payHandler and
 * deleteHandler, where msg.what is the row index in mList; a successful delete sends 2, which
 * reloads the cart.
 */
package com.cyletia.jqdcleancar.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.shop.adapter.SCShopCarListApdater;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCarListActivity extends BaseActivity {
	private ListView mListView;
	private ImageView noDataImgView;
	/**
	 * Rows currently bound to the list; queryAct's worker replaces the whole reference rather than
	 * adding to it, and payHandler and deleteHandler look rows up in it by index.
	 */
	private List<SPBean> mList=new ArrayList<SPBean>();
	private SCShopCarListApdater mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcarlist_activity);
		mListView=(ListView)findViewById(R.id.listView1);
		noDataImgView=(ImageView)findViewById(R.id.imageView1);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Loading here rather than in onCreate refreshes the cart every time the screen returns to
		// the front, for example after ShopOrderActivity closes.
		queryAct();
	}
	public void onClick(View v)
	{
		if(v.getId()==R.id.back)
		{
			finish();
		}
	}
	/**
	 * Runs on the main thread and always dismisses the progress dialog first. what 1 means the
	 * load finished: the list is shown when mList has rows and the empty image otherwise, and a
	 * new adapter is bound to mList. what 2 means a delete succeeded and reloads the cart. Other
	 * codes, such as -1 after a network or parse error or -2 after a refused delete, do nothing
	 * more.
	 */
	public Handler myHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	    	cancelDialog();
	    	if( msg.what==1)
	    	{
	    		if(mList.size()>0)
	    		{
	    			mListView.setVisibility(View.VISIBLE);
	    			noDataImgView.setVisibility(View.GONE);
	    		}
	    		else
	    		{
	    			mListView.setVisibility(View.GONE);
	    			noDataImgView.setVisibility(View.VISIBLE);
	    		}
	    		mAdapter=new SCShopCarListApdater(ShopCarListActivity.this,mList);
	    		mListView.setAdapter(mAdapter);
	    	}
	    	else if(msg.what==2)
	    	{
	    		queryAct();
	    	}
	     }
	};
	/**
	 * When no userId is stored, null and empty alike, opens FirstLoginActivity and finishes this
	 * activity. It does not return early to its caller, which is why queryAct checks isFinishing
	 * afterwards.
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
	private void queryAct()
	{
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		// a new list, so the adapter on screen keeps its rows until the handler replaces it
		final List<SPBean> list = new ArrayList<SPBean>();
		String token = (String)PreferencesUtils.getPfValue(ShopCarListActivity.this, "token", "String");
		final String userId = (String)PreferencesUtils.getPfValue(ShopCarListActivity.this, "userId", "String");
		Random random=new Random();
		// start is 0 to 34, and identity is the 8 token characters from that offset; both go to
		// the server, so start 5 sends token characters 5 to 12. The token must hold at least 42
		// characters so that every offset up to 34, plus 8, stays in range.
		final int start=random.nextInt(35);
		final String identity=token.substring(start, start+8);
		// The dialog stays up until myHandler receives a message, and both the success path and
		// the failure path of the worker send one.
		showDialog("正在获取数据",true);
		new Thread()
		{
			public void run()
			{
				try
				{
					boolean b=true;
					if(b)
					{
						HttpPost httpRequest = new HttpPost(URLConfig.HTTP_URL + "findOrderList.dalritia");
						httpRequest.setHeader("Accept", "application/json; charset=utf-8");
						httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject jsonObject = new JSONObject();//创建JSON的一个json串
						jsonObject.put("userId", userId);
						jsonObject.put("random", start);
						jsonObject.put("identity", identity);
						// Asks for the first page of up to 100 cart entries with status 0.
						jsonObject.put("page", 0);
						jsonObject.put("size", 100);
						jsonObject.put("status", "0");
						StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
						entity.setContentEncoding("UTF-8"); 
						httpRequest.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient.execute(httpRequest);
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						// A response without a content array, or with rows Gson cannot map to
						// SPBean, throws into the catch and leaves mList as it was.
						JSONArray jsArray =json.getJSONArray("content");
						Gson gSon=new Gson();
						for(int i = 0; i < jsArray.length(); i++){
							String data = jsArray.getString(i);
							SPBean bean = gSon.fromJson(data, SPBean.class);
							list.add(bean);
						}
						// The swap happens before the message is sent, so the handler always binds
						// the list that was just parsed.
						mList = list;
						myHandler.sendEmptyMessage(1);
					}
				}
				catch(Exception e)
				{
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	/**
	 * msg.what carries the row index into mList; the chosen SPBean is passed to ShopOrderActivity
	 * as the BEAN extra.
	 */
	public Handler payHandler= new Handler()
	{
	     @SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
	     {
	    	SPBean bean= mList.get(msg.what);
	    	Intent intent=new Intent(ShopCarListActivity.this,ShopOrderActivity.class);
	    	intent.putExtra("BEAN", bean);
	    	startActivity(intent);
	     }
	};
	/**
	 * msg.what is the row index. Only the row's id goes to the server, and the list on screen
	 * changes only when the reload from a successful delete arrives.
	 */
	public Handler deleteHandler= new Handler()
	{
	     @SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
	     {
	    	SPBean bean= mList.get(msg.what);
	    	delete(bean.id);
	     }
	};
	public Handler addHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	     }
	};
	public Handler minHandler= new Handler()
	{
	     public void handleMessage(Message msg)
	     {
	     }
	};
	/**
	 * Sends the same userId, random offset and token slice as queryAct, with the cart row's id
	 * under ids.
	 */
	private void delete(final String id)
	{
		isLogin();
		String token = (String)PreferencesUtils.getPfValue(ShopCarListActivity.this, "token", "String");
		final String userId = (String)PreferencesUtils.getPfValue(ShopCarListActivity.this, "userId", "String");
		Random random=new Random();
		final int start=random.nextInt(35);
		final String identity=token.substring(start, start+8);
		showDialog("正在删除",true);
		new Thread()
		{
			public void run()
			{
				boolean b=true;
				if(b)
				{
					try
					{
						HttpPost httpRequest = new HttpPost(
								URLConfig.HTTP_URL + "deleteGoodsFromCart.dalritia");
						httpRequest.setHeader("Accept",
								"application/json; charset=utf-8");
						httpRequest.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject jsonObject = new JSONObject();//创建JSON的一个json串
						jsonObject.put("userId", userId);
						jsonObject.put("random", start);
						jsonObject.put("identity", identity);
						jsonObject.put("ids", id);
						StringEntity entity = new StringEntity(jsonObject
								.toString(), "UTF-8");
						entity.setContentEncoding("UTF-8");
						httpRequest.setEntity(entity);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						String status = json.getString("status");
						// A status of success sends 2 so the cart reloads. Any other status sends
						// -2, and an exception sends -1; both only dismiss the dialog.
						if ("success".equals(status)) {
							 myHandler.sendEmptyMessage(2);
						 } else {
							 myHandler.sendEmptyMessage(-2);
						 }
					} catch (Exception e) {
						myHandler.sendEmptyMessage(-1);
					}
				}
			}
		}.start();
	}
}
