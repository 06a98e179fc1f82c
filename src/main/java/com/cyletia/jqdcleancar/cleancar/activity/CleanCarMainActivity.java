/*
 * Reads the device's last known position, posts it with the stored userId to the nearby-machine
 * service on a worker thread, and fills mList from the reply's "content" array. When the list is
 * ready, the worker sends a message to myHandler, which closes the loading dialog and binds the
 * list. changeHandler turns a row index into the scan-style text "jqd:<id>" that CleanActivity
 * also receives from the QR scanner, so tapping a machine starts the same wash flow as scanning
 * it. lat and lag are shared between onCreate and the worker, so they must be set before
 * queryDevices starts the thread.
 */
package com.cyletia.jqdcleancar.cleancar.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.cleancar.adapter.DeviceListAdapter;
import com.cyletia.jqdcleancar.cleancar.bean.DeviceBean;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.homepage.clean.CleanActivity;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The clean tab: the wash machines near the device's last known location; a tap starts a wash.
 */
public class CleanCarMainActivity extends BaseActivity {
	/**
	 * Stays 0 when no location is known, and 0 is then sent to the server as the latitude.
	 */
	public double lat;
	/**
	 * Longitude, paired with lat; it also stays 0 when no location is known.
	 */
	public double lag;
	private ListView mListView;
	private List<DeviceBean> mList = new ArrayList<DeviceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.flsjmap_activity);
		mListView = (ListView) findViewById(R.id.listView1);
		// Runs before queryDevices, because the worker thread reads lat and lag once, when it
		// builds the request.
		Location location = lastLocation();
		if (location != null) {
			lat = location.getLatitude();
			lag = location.getLongitude();
		}
		queryDevices();
	}

	/**
	 * GPS is tried first and the network provider only when GPS has no cached fix, so a fresh
	 * network fix can lose to an older GPS one. A missing location permission raises
	 * SecurityException, which is turned into null, and the position is then left at 0, 0.
	 */
	private Location lastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Every message closes the loading dialog, whether it signals success or failure. Only what ==
	 * 1 binds the list; on -1 the list view is left as it was.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				mListView.setAdapter(new DeviceListAdapter(CleanCarMainActivity.this, mList));
			}
		}
	};

	/**
	 * msg.what is used as the position in mList. For example, what = 2 with that device's id 15
	 * opens CleanActivity with result "jqd:15".
	 */
	public Handler changeHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(CleanCarMainActivity.this, CleanActivity.class);
			intent.putExtra("result", "jqd:" + mList.get(msg.what).id);
			startActivity(intent);
		}
	};

	private void queryDevices() {
		// Read on the main thread and captured as final, so the worker only sees this one value.
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(URLConfig.findNearByMachine);
					httpRequest.setHeader("Accept", "application/json; charset=utf-8");
					httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userId", userId);
					jsonObject.put("latitude", lat);
					jsonObject.put("longitude", lag);
					StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					httpRequest.setEntity(entity);
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					// The reply must be a JSON object with a "content" array. If that key is
					// missing, parsing throws, the error goes to the catch below, and the screen
					// shows no list.
					JSONObject json = new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
					JSONArray jsArray = json.getJSONArray("content");
					Gson gSon = new Gson();
					for (int i = 0; i < jsArray.length(); i++) {
						// Each array element is read back as text and then mapped onto DeviceBean
						// by field name.
						mList.add(gSon.fromJson(jsArray.getString(i), DeviceBean.class));
					}
					// Posted from the worker thread, so the adapter is only touched on the main
					// thread inside myHandler.
					myHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
}
