/*
 * A form screen for registering a machine. onClick checks the four fields. registDevice then
 * builds a JSON body that includes the user id and a token slice, posts it on a worker thread, and
 * reports the outcome to myHandler, which shows the result and closes the screen on success.
 */
package com.cyletia.jqdcleancar.mycenter.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.Random;

/**
 * A vendor registers a wash machine: its name, address and position.
 */
public class RegistDeviceActivity extends BaseActivity {
	/**
	 * The latitude and longitude boxes are read as free text and parsed to double.
	 */
	private EditText nameET, addressET, latET, lngET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.registdevice_activity);
		nameET = (EditText) findViewById(R.id.editText1);
		addressET = (EditText) findViewById(R.id.editText2);
		latET = (EditText) findViewById(R.id.editText3);
		lngET = (EditText) findViewById(R.id.editText4);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.button1) {
			String name = nameET.getText().toString();
			String address = addressET.getText().toString();
			double latitude, longitude;
			// The coordinates are checked before the name and address, so bad numbers get their
			// own message first. For example, "31.2" parses, while an empty box or "abc" throws
			// and ends the click here.
			try {
				latitude = Double.parseDouble(latET.getText().toString());
				longitude = Double.parseDouble(lngET.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的经纬度", Toast.LENGTH_SHORT).show();
				return;
			}
			// Empty text is rejected, but text made only of spaces is sent.
			if ("".equals(name) || "".equals(address)) {
				Toast.makeText(this, "请输入设备名称和地址", Toast.LENGTH_SHORT).show();
			} else {
				registDevice(name, address, latitude, longitude);
			}
		}
	}

	private void registDevice(final String name, final String address, final double latitude,
			final double longitude) {
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		String token = (String) PreferencesUtils.getPfValue(this, "token", "String");
		// Same scheme as in JiHuoActivity: the start offset is between 0 and 34 and the identity
		// is 8 characters of the token, so the token must have at least 42 characters.
		final int start = new Random().nextInt(35);
		final String identity = token.substring(start, start + 8);
		showDialog("正在添加", true);
		new Thread() {
			public void run() {
				try {
					HttpPost httppost = new HttpPost(URLConfig.newEquipment);
					httppost.setHeader("Accept", "application/json; charset=utf-8");
					httppost.setHeader("Content-type", "application/json; charset=utf-8");
					JSONObject json = new JSONObject();
					json.put("userId", userId);
					json.put("random", start);
					json.put("identity", identity);
					json.put("name", name);
					json.put("addressDetail", address);
					json.put("latitude", latitude);
					json.put("longitude", longitude);
					StringEntity entity = new StringEntity(json.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					httppost.setEntity(entity);
					HttpResponse response = new DefaultHttpClient().execute(httppost);
					String status = new JSONObject(EntityUtils.toString(response.getEntity()))
							.getString("status");
					// Only the status "success" counts as done; any other status maps to 2, and a
					// thrown error maps to -1.
					myHandler.sendEmptyMessage("success".equals(status) ? 1 : 2);
				} catch (Exception e) {
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	public Handler myHandler = new Handler() {
		// Any message other than 1 shows the same failure toast, so a refused status and a network
		// error look the same to the user. The screen stays open so the user can try again.
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				Toast.makeText(RegistDeviceActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(RegistDeviceActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
