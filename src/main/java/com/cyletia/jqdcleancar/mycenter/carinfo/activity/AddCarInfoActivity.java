/*
 * Collects a new car's cp, cj and fdj values and its city, then posts them as JSON to the server's
 * addCar endpoint. Car type, name and picture arrive through the static carType, bigType and img
 * fields, which CarBrandActivity fills before finishing and onResume then shows. The city comes
 * back from CXPositionActivity as a CityBean in onActivityResult, which also decides whether cj
 * and fdj are required and how many characters each must have. onClick validates the input, addCar
 * checks login and starts a worker thread, and myHandler reports the outcome on the main thread.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.login.FirstLoginActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.CXPositionActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AddCarInfoActivity extends BaseActivity {
	private LoadImageUtil mLoad = new LoadImageUtil();
	private TextView carTypeTV,cityTV,attrTV;
	private ImageView carImgView;
	/**
	 * Static so another activity can set them before this one resumes; they outlive this instance
	 * and keep the last selection while the process lives.
	 */
	public static String carType = "";
	public static String bigType = "";
	public static String img = "";
	private String cityCode = "SD_JINAN";
	private EditText cpET,cjET,fdjET;
	private RelativeLayout cjRl,fdjRl;
	/**
	 * Required lengths parsed from the chosen city's classno and engineno; 0 means any non-empty
	 * length is accepted.
	 */
	private int cjCount,fdjCount;
	private boolean needCJ = true;//车架号
	private boolean needFDJ = false;//发动机号
	CityBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.carinfo_activity);
		carTypeTV = (TextView) findViewById(R.id.textView2);
		carImgView = (ImageView) findViewById(R.id.imageView1);
		attrTV = (TextView) findViewById(R.id.textView5);
		cpET = (EditText) findViewById(R.id.cpEt);
		cjET = (EditText) findViewById(R.id.cjEt);
		fdjET = (EditText) findViewById(R.id.fdjET);
		cjRl = (RelativeLayout) findViewById(R.id.cjRl);
		fdjRl = (RelativeLayout) findViewById(R.id.fdjRl);
		
		initViews();
	}
	
	private void initViews() {
		cityTV = (TextView) findViewById(R.id.textView4);
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		} else if (view.getId() == R.id.typeBtn) {
			Intent intent = new Intent(this, CarListActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.button1) {
			String cj = cjET.getText().toString();
			String cp = cpET.getText().toString();
			String fdj = fdjET.getText().toString();
			if (needCJ && "".equals(cj)) {
				Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
			} else {
				
				if (needCJ) {
					if (cjCount == 0 && "".equals(cj)) {
						Toast.makeText(this, "请输入完整车架号", Toast.LENGTH_SHORT).show();
						return;
					}
					// Example: with cjCount 6, "12345" gives a toast asking for the last 6
					// characters and "123456" passes; with cjCount 0 any non-empty value passes.
					if (cjCount == 0 || cj.length() == cjCount) {
						
					} else {
						Toast.makeText(this, "请输入车架号后" + cjCount + "位", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// When the city needs no cj, "-1" is sent in its place; fdj is handled the
					// same way below.
					cj = "-1";
				}
				if (needFDJ) {
					if (fdjCount == 0 && "".equals(fdj)) {
						Toast.makeText(this, "请输入完整发动机号", Toast.LENGTH_SHORT).show();
						return;
					}
					if (fdjCount == 0 || fdj.length() == fdjCount) {
						
					} else {
						Toast.makeText(this, "请输入发动机号后" + fdjCount + "位", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					fdj = "-1";
				}
				// bean stays null until a city is picked, and addCar reads its abbr and city_code,
				// so submission waits for a city.
				if (bean == null) {
					Toast.makeText(this, "请选择车辆所属城市", Toast.LENGTH_SHORT).show();
				} else {
					addCar(cp,cj,fdj);
				}
			}
		} else if (view.getId() == R.id.positionBtn) {
			Intent intent = new Intent(this, CXPositionActivity.class);
			startActivityForResult(intent, 101);
		}
	}
	
	/**
	 * Redirects to FirstLoginActivity when the stored userId is null or empty.
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		if (userId == null || "".equals(userId)) {
			Intent intent = new Intent(this, FirstLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void addCar(final String cp,final String cj, final String fdj) {
		this.isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		final String userId = (String) PreferencesUtils.getPfValue(this, "userId", "String");
		showDialog("正在添加", true);
		new Thread() {
			public void run() {
				try {
					HttpPost request = new HttpPost(
							URLConfig.HTTP_URL + "addCar.dalritia");
					request.setHeader("Accept",
							"application/json; charset=utf-8"); // 设置请求头消息
					request.setHeader("Content-type",
							"application/json; charset=utf-8");
					JSONObject json = new JSONObject();
					// carNo is bean.abbr with cp appended, so the city prefix need not be typed.
					json.put("carNo", bean.abbr + cp);
					json.put("cityCode", bean.city_code);
					json.put("id", "0");
					json.put("motorNo", fdj);
					json.put("name", bigType);
					json.put("type", carType);
					json.put("picture", img);
					json.put("userId", userId);
					json.put("framNo", cj);
					StringEntity entity = new StringEntity(json.toString(),
							"UTF-8");
					entity.setContentEncoding("UTF-8");
					request.setEntity(entity);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// The reply must be JSON with a status field: "success" posts 1 and any other
					// status posts 2. A network error, a parse error or a missing field posts -1.
					HttpResponse response = httpClient.execute(request); // 发送请求
					String result = EntityUtils
							.toString(response.getEntity());
					JSONObject jsObj = new JSONObject(result);
					String status = jsObj.getString("status");
					if ("success".equals(status)) {
						myHandler.sendEmptyMessage(1);
					} else {
						myHandler.sendEmptyMessage(2);
					}
					
					System.out.println(jsObj);
					cancelDialog();
				} catch (Exception e) {
					myHandler.sendEmptyMessage(-1);
					System.out.println(e);
				}
			}

		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The type and picture are shown only once CarBrandActivity has set carType; with the
		// empty default the views stay as they are.
		if (!"".equals(carType)) {
			carTypeTV.setText(carType);
			mLoad.loadImage(img, carImgView);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// data is null when the picker closes without setting a result, and then the previous city
		// and rules stay in place.
		if (data != null) {
			if (requestCode == 101) {
				bean = (CityBean) data.getSerializableExtra("BEAN");
				cityCode = bean.city_code;
				cityTV.setText(bean.city_name);
				attrTV.setText(bean.abbr);
				// classno and engineno must be numeric strings, or parseInt throws here.
				cjCount = Integer.parseInt(bean.classno);
				fdjCount = Integer.parseInt(bean.engineno);
				
				// engine "1" makes fdj required and shows its row. The hint names the needed
				// length: engineno "6" asks for the last 6 characters, while "0" asks for the full
				// number.
				if ("1".equals(bean.engine)) {
					needFDJ = true;
					fdjRl.setVisibility(View.VISIBLE);
					if ("0".equals(bean.engineno)) {
						fdjET.setHint("请输入完整发动机号");
					} else {
						fdjET.setHint("请输入发动机号后" + bean.engineno + "位");
					}
				} else {
					needFDJ = false;
					fdjRl.setVisibility(View.GONE);
				}
				
				// classa plays the same role for cj, driving needCJ, the hint and the visibility
				// of cjRl.
				if ("1".equals(bean.classa)) {
					needCJ = true;
					if ("0".equals(bean.classno)) {
						cjET.setHint("请输入完整车架号");	
					} else {
						cjET.setHint("请输入车架号后" + bean.classno + "位");	
					}
					cjRl.setVisibility(View.VISIBLE);
				} else {
					needCJ = false;
					cjRl.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Created on the main thread, so its messages are handled there. what 1 shows a success toast
	 * and closes the screen; every other value shows a failure toast.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				Toast.makeText(AddCarInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(AddCarInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
