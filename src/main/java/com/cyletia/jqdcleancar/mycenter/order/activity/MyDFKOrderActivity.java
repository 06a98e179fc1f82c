/*
 * Shows the current user's orders fetched with status "2" and lets one order be confirmed as
 * received. A confirmed order is removed from the list when the server replies success. queryData
 * runs from onCreate, sends the request on a worker thread and reports to myHandler, which shows
 * either the list or the empty image. A message to shHandler carrying a list index starts
 * goodReceipts for that order. Its result returns through shResHandler, which relies on the
 * position field that shHandler sets, and all three handlers share mList.
 */
package com.cyletia.jqdcleancar.mycenter.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.mycenter.order.adapter.DSHListApdater;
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

public class MyDFKOrderActivity extends BaseActivity {

	private ListView mListView;
	private ImageView noDataImgView;
	/**
	 * Filled by the worker thread in queryData and read by the adapters and handlers; the index
	 * carried by shHandler messages and stored in position refers to this list.
	 */
	private List<SPBean> mList = new ArrayList<SPBean>();
	private DSHListApdater mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydsh_activity);
		ExitApplication.getInstance().addActivity(this);

		mListView = (ListView) findViewById(R.id.listView1);
		noDataImgView = (ImageView) findViewById(R.id.imageView1);
		queryData();
	}
	
	/**
	 * Runs on the thread that created the activity. what == 1 means the list was loaded; any other
	 * value, such as the -1 sent after an exception, only closes the progress dialog and leaves
	 * the list and view visibility unchanged.
	 */
	public Handler myHandler = new Handler() {
		
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			cancelDialog();
			if(msg.what == 1) {
				if(mList.size()>0) {
					mListView.setVisibility(View.VISIBLE);
					noDataImgView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					noDataImgView.setVisibility(View.VISIBLE);
				}
				// A new adapter is built on every successful load, so the list always shows mList
				// as it is at this moment.
				mAdapter = new DSHListApdater(MyDFKOrderActivity.this,mList);
				mListView.setAdapter(mAdapter);
				// The broadcast goes out after every successful load, even one with no orders.
				Intent intent=new Intent("com.dalritia.cloud.querensh");//自定义接收数据的action名称
				MyDFKOrderActivity.this.sendBroadcast(intent);
			} 
		}
	};
	
	private void queryData() {
		mList.clear();
		String device_token = (String)PreferencesUtils.getPfValue(MyDFKOrderActivity.this, "token", "String");
		String userId = (String)PreferencesUtils.getPfValue(MyDFKOrderActivity.this, "userId", "String");
		
		Random random = new Random();
		// The token must be at least 42 characters long: start ranges from 0 to 34, so the slice
		// can end as far as index 42, and a shorter token makes substring throw here, on the
		// calling thread, before any request is sent.
		final int start = random.nextInt(35);
		
		// Example: start = 12 gives identity = token.substring(12, 20), and both 12 and that slice
		// go into the request body.
		final String identity = device_token.substring(start, start+8);
		
		showDialog("正在获取数据", true);
		
		new Thread(){
			public void run() {
				try{
					
					if(true) {
						HttpPost mypost = new HttpPost(URLConfig.HTTP_URL + "findOrderList.dalritia");
						mypost.setHeader("Accept", "application/json; charset=utf-8");
						mypost.setHeader("Content-type", "application/json; charset=utf-8");
						
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("userId",userId);
						jsonParams.put("random",start);
						
						jsonParams.put("identity",identity);
						// Asks for page 0 with size 100, filtered by status "2".
						jsonParams.put("page",0);
						jsonParams.put("size",100);
						jsonParams.put("status","2");
						StringEntity entity = new StringEntity(jsonParams.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						mypost.setEntity(entity);
						
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse  response = httpClient.execute(mypost);   
						String result = EntityUtils.toString(response.getEntity());
						
						JSONObject jsonOrder = new JSONObject(result);
						// A reply that is not JSON or has no content array throws and lands in the
						// catch, which reports -1.
						JSONArray jsArray = jsonOrder.getJSONArray("content");
						
						Gson gSon = new Gson();
				        for (int i = 0; i < jsArray.length(); i++) {   
				            String str = jsArray.getString(i);
				            SPBean bean = gSon.fromJson(str, SPBean.class);
				            mList.add(bean);
				        }
				        // Sent only after every element has been parsed and added, so the handler
				        // sees the complete list.
				        myHandler.sendEmptyMessage(1);	
				        	
				        return;
					}
					
				}catch(Exception e){
					myHandler.sendEmptyMessage(-1);
				}
			}
			
		}.start();
		
	}
	
	public Handler shHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			
			// msg.what is used directly as an index into mList, so it must be a valid position in
			// the current list.
			SPBean bean = mList.get(msg.what);
			
			goodReceipts(bean.orderNo);
			
			// Assigned after the request thread starts, yet still before shResHandler can act on
			// it, because that handler runs on this same thread and its message is handled only
			// after this method returns.
			position = msg.what;
			
		}
	};
	/**
	 * Index of the order being confirmed; it stays -1 until the first shHandler message.
	 */
	int position = -1;
	
	private void goodReceipts(final String orderNo) {
		
		// The token has the same minimum-length requirement as in queryData.
		String device_token = (String)PreferencesUtils.getPfValue(MyDFKOrderActivity.this, "token", "String");
		String userId = (String)PreferencesUtils.getPfValue(MyDFKOrderActivity.this, "userId", "String");
		
		Random random = new Random();
		final int start = random.nextInt(35);
		
		final String identity = device_token.substring(start, start+8);
		
		showDialog("正在确认", true);
		
		new Thread(){
			public void run() {
				if(true) {
					try{
						
						HttpPost mypost = new HttpPost(URLConfig.HTTP_URL + "goodReceipts.dalritia");
						mypost.setHeader("Accept", "application/json; charset=utf-8");
						mypost.setHeader("Content-type", "application/json; charset=utf-8");
						
						JSONObject jsonParams = new JSONObject();
						jsonParams.put("userId",userId);
						jsonParams.put("random",start);
						jsonParams.put("identity",identity);
						
						jsonParams.put("orderNo",orderNo);
						
						StringEntity entity = new StringEntity(jsonParams.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						mypost.setEntity(entity);
						
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse  response = httpClient.execute(mypost);   
						String result = EntityUtils.toString(response.getEntity());
						
						JSONObject jsonOrder = new JSONObject(result);
				        
				        String status = jsonOrder.getString("status");
				        
				        // Any other status reports 2, and so does a reply without a status key,
				        // which throws into the catch.
				        if("success".equals(status)) {
				        	shResHandler.sendEmptyMessage(1);	
				        } else {
				        	shResHandler.sendEmptyMessage(2);
				        }
					}catch(Exception e){
						// 确认失败时不移除订单
						shResHandler.sendEmptyMessage(2);
					}
				}
				
			}
			
		}.start();
	}
	
	public Handler shResHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			cancelDialog();
			
			// Only what == 1 removes the order at position and rebuilds the adapter; what == 2
			// just closes the dialog.
			if(msg.what == 1) {
				mList.remove(position);
				if(mList.size()>0) {
					mListView.setVisibility(View.VISIBLE);
					noDataImgView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					noDataImgView.setVisibility(View.VISIBLE);
				}
				mAdapter = new DSHListApdater(MyDFKOrderActivity.this,mList);
				mListView.setAdapter(mAdapter);
			}
		}
	};
}
