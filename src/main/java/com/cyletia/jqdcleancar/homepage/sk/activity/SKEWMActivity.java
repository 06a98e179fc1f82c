/*
 * Registers a fresh UUID with the server for the stored vendor and, once the server accepts it,
 * shows a QR code for the amount. onCreate reads the "MONEY" extra and calls updateUUID(), which
 * keeps the UUID in a field and posts it from a background thread. actHandler then either draws
 * the code with CreateEWM() or shows a failure text. The encoded string uses the "&&"-joined
 * layout that FKActivity splits.
 */
package com.cyletia.jqdcleancar.homepage.sk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.dalritia.cloud.jiequandao.R;
import com.zxing.encoding.EncodingHandler;

import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SKEWMActivity extends BaseActivity{
	private ImageView ewmImgView;
	private TextView ewmTextView;
	 
	private String money;
	/**
	 * Set by updateUUID() before the request starts and read later by CreateEWM(), so the code
	 * carries the same UUID the server accepted.
	 */
	private String uuid;

	/**
	 * Closes the progress dialog for any outcome. Only code 2 draws the QR code. Codes -2 (status
	 * not "success") and -1 (request or parsing failed) hide the image and show the failure text.
	 */
	public Handler actHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			ewmTextView.setVisibility(View.VISIBLE);
			if (msg.what == 2) {
				CreateEWM();
				ewmImgView.setVisibility(View.VISIBLE);
			} else {
				ewmImgView.setVisibility(View.GONE);
				ewmTextView.setText("获取二维码失败");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 禁止标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skewm_activity);
		
		ewmImgView = (ImageView) findViewById(R.id.imageView1);
		ewmTextView = (TextView) findViewById(R.id.textView1);
		
		money = getIntent().getStringExtra("MONEY");
		
		updateUUID(); 
	}
	
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}
	
	private void updateUUID() {
		
		final String token = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "token", "String");
		final String userId = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "userId", "String");
		// an 8-character slice of the token at a random offset, sent with the offset
		Random r = new Random();
		final int start = r.nextInt(35);
		// The token must have at least 42 characters, because start reaches 34 and the slice takes
		// 8 more; otherwise substring throws before any request is sent.
		final String identity = token.substring(start, start + 8);
		final String venderId = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "venderId", "String");
		final String name = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "name", "String");
		final UUID uuid = UUID.randomUUID();
		SKEWMActivity.this.uuid = uuid.toString();
		
		// Opened on the main thread before the worker starts, and closed by actHandler.
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				boolean network = true;
				if (network) {
					try {
						HttpPost httpRequest = new HttpPost(URLConfig.HTTP_URL + "updateXichehangCode.dalritia");
						httpRequest.setHeader("Accept", "application/json; charset=utf-8");
						httpRequest.setHeader("Content-type", "application/json; charset=utf-8");
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("userId", userId);
						jsonObj.put("random", start);
						jsonObj.put("identity", identity);
						jsonObj.put("venderId", venderId);
						jsonObj.put("shoukuanName", name);
						jsonObj.put("UUID", uuid); 
						StringEntity strEntity = new StringEntity(jsonObj.toString(), "UTF-8");
						strEntity.setContentEncoding("UTF-8");
						httpRequest.setEntity(strEntity);

						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(httpRequest);
						String strResult = EntityUtils.toString(response.getEntity());
						JSONObject jsonObjRes = new JSONObject(strResult);
						// A reply without "status" throws here and is reported as -1, like a
						// network error.
						String code = jsonObjRes.getString("status");
						if ("success".equals(code)) {
							actHandler.sendEmptyMessage(2);
						} else {
							actHandler.sendEmptyMessage(-2);
						}
					} catch (Exception e) {
						System.out.println(e);
						actHandler.sendEmptyMessage(-1);
					}
				}
			};
		}.start();
	}
	
	private void CreateEWM() { 
		Bitmap ewmBitmap = null;	
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		String name = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "name", "String");
		String venderId = (String) PreferencesUtils.getPfValue(SKEWMActivity.this, "venderId", "String");
		// Reads name, venderId and userId from preferences again and joins them with "&&" in the
		// order FKActivity indexes them. money is the raw text typed in SKActivity.
		String s = venderId+"&&"+name+"&&"+uuid+"&&"+money+"&&"+userId;
		try {
			// 600 is the size requested from EncodingHandler for the code image.
			ewmBitmap = EncodingHandler.createQRCode(s, 600);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_s);
		
		// draw the logo over the centre of the QR code
		Bitmap newBitmap = Bitmap.createBitmap(ewmBitmap.getWidth(), ewmBitmap.getHeight(), ewmBitmap.getConfig());
		// Draws onto a new bitmap of the same size and format, placing the plain code first so the
		// logo lands on top.
		Canvas canvas = new Canvas(newBitmap);   
		canvas.drawBitmap(ewmBitmap, 0, 0, null);	
		// Each offset is half the code size minus half the logo size. For example, a 600-pixel
		// code with a 72-pixel logo puts the logo's corner at 300 - 36 = 264 on both axes.
		canvas.drawBitmap(logo, ewmBitmap.getWidth()/2-logo.getWidth()/2, ewmBitmap.getHeight()/2-logo.getHeight()/2, null);
		ewmImgView.setImageBitmap(newBitmap);
	}
}
