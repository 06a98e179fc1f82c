/*
 * Shows the logged-in user's cars in a list and opens AddCarInfoActivity to add one. Every
 * onResume calls queryDate, which checks the login and fetches the cars on a background thread.
 * Gson parses each element of the JSON array into a CarInfoBean. The thread swaps the parsed list
 * into mList and signals myHandler, which builds a fresh adapter from mList on the main thread.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.adapter.MyCarListAdapter;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean;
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

public class MyCarListActivity extends BaseActivity {
	private ListView mListView;
	private MyCarListAdapter mAdapter;
	/**
	 * Replaced as a whole by the fetch thread rather than edited in place, and read by myHandler
	 * to build the adapter.
	 */
	private List<CarInfoBean> mList = new ArrayList<CarInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.carlist_activity);
		mListView = (ListView) findViewById(R.id.listView1);
	}

	protected void onResume() {
		super.onResume();
		// Fetching on every resume means the list is reloaded from the server each time the screen
		// returns to the front.
		queryDate();
	}

	/**
	 * Sends the user to FirstLoginActivity and finishes this screen when no userId is stored.
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");
		if (userId == null || "".equals(userId)) {

			Intent i = new Intent(this, FirstLoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	private void queryDate() {
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		final String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		String token = (String) PreferencesUtils.getPfValue(this, "token",
				"String");
		Random random = new Random();
		// The request carries an 8-character slice of the stored token, starting at a random
		// offset from 0 to 34, together with that offset. For example, start 10 sends characters
		// 10 to 17 as identity and 10 as random.
		final int start = random.nextInt(35);
		final String identity = token.substring(start, start + 8);
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(URLConfig.HTTP_URL + "getCars.dalritia");
					httpRequest.setHeader("Accept",
							"application/json; charset=utf-8");
					httpRequest.setHeader("Content-type",
							"application/json; charset=utf-8");
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("userId", userId);
					mJsonObject.put("random", start);
					mJsonObject.put("identity", identity);

					StringEntity entity = new StringEntity(
							mJsonObject.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					httpRequest.setEntity(entity);

					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					String msgString = EntityUtils.toString(httpResponse
							.getEntity());
					// The response must be a JSON array; any other body throws and is reported as
					// -1.
					JSONArray jsArray = new JSONArray(msgString);
					Gson gSon = new Gson();
					// a new list, so the adapter on screen keeps its rows until the handler replaces it
					List<CarInfoBean> list = new ArrayList<CarInfoBean>();
					for (int i = 0; i < jsArray.length(); i++) {
						String string = jsArray.getString(i);
						CarInfoBean bean = gSon.fromJson(string,
								CarInfoBean.class);
						list.add(bean);
					}
					mList = list;
					myHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);

				}
			}

		}.start();
	}

	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is ignored, so on failure the adapter is rebuilt from whatever mList
			// already held, which on the first load is the empty list.
			cancelDialog();
			mAdapter = new MyCarListAdapter(MyCarListActivity.this, mList);
			mListView.setAdapter(mAdapter);
		};

	};

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.button1) {
			Intent i = new Intent(this, AddCarInfoActivity.class);
			startActivity(i);
		}
	}

}
