/*
 * Lists the current user's orders with status "0", loading them once from onCreate. queryData
 * clears mList and builds the request body from the stored token and userId, then runs the HTTP
 * call on a worker thread. That thread fills mList and signals myHandler, which chooses between
 * the list and the empty image and attaches a fresh adapter. No progress dialog is shown while
 * loading.
 */
package com.cyletia.jqdcleancar.mycenter.order.activity;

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
import com.cyletia.jqdcleancar.mycenter.order.adapter.OrderListApdater;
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

public class MyDSHOrderActivity extends BaseActivity {

	private ListView mListView;
	private ImageView noDataImgView;
	/**
	 * Cleared on the calling thread in queryData, then filled by the worker thread before
	 * myHandler reads it.
	 */
	private List<SPBean> mList = new ArrayList<SPBean>();
	private OrderListApdater mAdapter;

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
	 * Only what == 1 is acted on. The -1 sent after an exception is ignored, so a failed load
	 * leaves both views as the layout defined them.
	 */
	public Handler myHandler = new Handler() {
		
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				if(mList.size()>0) {
					mListView.setVisibility(View.VISIBLE);
					noDataImgView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.GONE);
					noDataImgView.setVisibility(View.VISIBLE);
				}
				// A new adapter over mList is attached on each successful load instead of updating
				// an old one.
				mAdapter = new OrderListApdater(MyDSHOrderActivity.this,mList);
				mListView.setAdapter(mAdapter);
			} 
		}
	};
	
	private void queryData() {
		mList.clear();
		String device_token = (String)PreferencesUtils.getPfValue(MyDSHOrderActivity.this, "token", "String");
		String userId = (String)PreferencesUtils.getPfValue(MyDSHOrderActivity.this, "userId", "String");
		
		Random random = new Random();
		// start is 0 to 34, so the token must hold at least 42 characters or substring throws
		// before the thread starts.
		final int start = random.nextInt(35);
		
		// Example: start = 0 gives identity = the first 8 characters of the token, and random is
		// sent as 0.
		final String identity = device_token.substring(start, start+8);
		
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
						jsonParams.put("page",0);
						jsonParams.put("size",100);
						// The status filter is "0"; page 0 and size 100 are sent as in the other
						// order requests.
						jsonParams.put("status","0");
						StringEntity entity = new StringEntity(jsonParams.toString(),"UTF-8");
						entity.setContentEncoding("UTF-8");
						mypost.setEntity(entity);
						
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse  response = httpClient.execute(mypost);   
						String result = EntityUtils.toString(response.getEntity());
						
						JSONObject jsonOrder = new JSONObject(result);
						// A reply that is not JSON or lacks the content array throws and ends in
						// the catch, which sends -1.
						JSONArray jsArray = jsonOrder.getJSONArray("content");
						
						Gson gSon = new Gson();
				        for (int i = 0; i < jsArray.length(); i++) {   
				            String str = jsArray.getString(i);
				            SPBean bean = gSon.fromJson(str, SPBean.class);
				            mList.add(bean);
				        }
				        // Signals only after the loop has added every parsed SPBean to mList.
				        myHandler.sendEmptyMessage(1);	
				        	
				        return;
					}
					
				}catch(Exception e){
					myHandler.sendEmptyMessage(-1);
				}
			}
			
		}.start();
		
	}
	
}
