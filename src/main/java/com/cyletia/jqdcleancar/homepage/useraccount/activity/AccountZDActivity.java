/*
 * Shows the stored user's order records in a list. onCreate calls queryAct. queryAct sends the
 * user to the login screen when no userId is stored; otherwise it starts a background thread that
 * posts a request built from the stored token and userId. The thread parses the JSON reply into
 * SPBean items in mList and sends message 1 to myHandler, or -1 on any exception. The handler runs
 * on the main thread, closes the progress dialog, and binds mList to a new JYMXAdapter only on 1.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.activity;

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
import com.cyletia.jqdcleancar.homepage.useraccount.adapter.JYMXAdapter;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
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

public class AccountZDActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * The worker thread fills this list and it reaches an adapter only after message 1 is handled;
	 * queryAct clears it before each request.
	 */
	private List<SPBean> mList = new ArrayList<SPBean>();
	private JYMXAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountzd_activity);
		mListView = (ListView) this.findViewById(R.id.listView1);
		queryAct();
	}

	/**
	 * Treats a missing or empty stored userId as logged out: it opens FirstLoginActivity and
	 * finishes this screen, which queryAct checks next.
	 */
	private void isLogin() {
		String phone = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		if (phone == null || "".equals(phone)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			this.startActivity(intent);
			this.finish();
		}
	}
	
	private void queryAct() {
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		mList.clear();
		final String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		// start falls in 0 to 34, and the eight characters of the token from that offset are sent
		// as identity along with start, so the token needs at least 42 characters; for example
		// start 10 sends characters 10 through 17.
		final int start = new Random().nextInt(35);
		final String identity = token.substring(start, start+8);
		showDialog("正在获取数据", true);
		Thread thread = new Thread() {
			public void run() {
				try {
					boolean isValid = true;
					if (isValid) {
						HttpPost request = new HttpPost(URLConfig.HTTP_URL + "findOrderList.dalritia");
						request.setHeader("Accept",
								"application/json; charset=utf-8");
						request.setHeader("Content-type",
								"application/json; charset=utf-8");
						JSONObject json = new JSONObject();
						json.put("userId", userId);
						json.put("random", start);
						json.put("identity", identity);
						// Asks for page 0 with up to 100 entries and status "-100".
						json.put("page", 0);
						json.put("size", 100);
						json.put("status", "-100");
						StringEntity entity = new StringEntity(json.toString(),
								"UTF-8");
						entity.setContentEncoding("UTF-8");
						request.setEntity(entity);
						DefaultHttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(request);
						String result = EntityUtils.toString(response.getEntity());
						JSONObject jsOnObject = new JSONObject(result);
						JSONArray jsArray = jsOnObject.getJSONArray("content");
						Gson gSon = new Gson();
						for (int i = 0; i < jsArray.length(); i++) {
							String str = jsArray.getString(i);
							SPBean bean = gSon.fromJson(str, SPBean.class);
							// Entries whose status is exactly "0" are dropped; any other value,
							// null included, is kept.
							if (!"0".equals(bean.status)) {
								mList.add(bean);
							}
						}
						// A failure in the request, the parsing or the bean conversion lands in
						// the catch and sends -1, which only closes the dialog and leaves the list
						// view without an adapter.
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
				}
			};
		};
		thread.start();
	}
	
	// Handler
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for both codes, so the dialog opened in queryAct always closes once the thread
			// reports.
			cancelDialog();
			if (msg.what == 1) {
				mAdapter = new JYMXAdapter(AccountZDActivity.this, mList);
				mListView.setAdapter(mAdapter);
			}
		}
	};

	/**
	 * Only the back view is handled; it closes this screen.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

}
