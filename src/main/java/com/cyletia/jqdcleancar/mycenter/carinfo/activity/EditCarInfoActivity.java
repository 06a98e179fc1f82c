/*
 * Edits a saved car's details and submits them to the server. The car arrives through the intent
 * as a CarInfoBean. The city chosen in CXPositionActivity arrives through onActivityResult and
 * decides which of the frame and engine number fields are shown and how many characters each
 * needs. onClick checks those fields against that city state, then calls addCar, which posts JSON
 * on a background thread and reports back through myHandler. The brand label and image are
 * refreshed in onResume.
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
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.CXPositionActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.dalritia.cloud.jiequandao.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EditCarInfoActivity extends BaseActivity {
	public static String carType = "";//品牌
	public static String bigType = "";//车型
	public static String img = "";
	private LoadImageUtil mLoad = new LoadImageUtil();
	private ImageView carImgView;
	private TextView carTypeTV, attrTV, cityTV;
	private String cityCode = "SD_JINAN";
	private CarInfoBean mBean;
	/**
	 * Which identifier fields the chosen city requires; until a city is picked the frame number is
	 * required and the engine number is not.
	 */
	private boolean needCJ = true, needFDJ = false;
	private RelativeLayout cjRl, fdjRl;
	/**
	 * Required character counts copied from the city bean; 0 means the whole number is asked for
	 * rather than its last characters.
	 */
	private int cjCount, fdjCount;
	private EditText cpET, cjET, fdjET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.editcarinfo_activity);
		carTypeTV = (TextView) findViewById(R.id.textView2);
		carImgView = (ImageView) findViewById(R.id.imageView1);
		attrTV = (TextView) findViewById(R.id.textView5);
		cpET = (EditText) findViewById(R.id.cpEt);
		cjET = (EditText) findViewById(R.id.cjEt);
		fdjET = (EditText) findViewById(R.id.fdjET);
		cjRl = (RelativeLayout) findViewById(R.id.cjRl);
		fdjRl = (RelativeLayout) findViewById(R.id.fdjRl);
		// The car being edited; its id is sent with the update so the server changes this record.
		mBean = (CarInfoBean) getIntent().getSerializableExtra("BEAN");
		initViews();
	}

	private void initViews() {
		cityTV = (TextView) findViewById(R.id.textView4);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.typeBtn) {
			Intent i = new Intent(this, CarListActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.button1) {
			String cj = cjET.getText().toString();
			String cp = cpET.getText().toString();
			String fdj = fdjET.getText().toString();
			// An empty frame number is rejected first when it is required, so the checks that
			// follow only see non-empty input.
			if (needCJ && "".equals(cj)) {
				Toast.makeText(this, "请输入车架号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (needCJ) {
				if (cjCount == 0 && "".equals(cj)) {
					Toast.makeText(this, "请输入完整车架号", Toast.LENGTH_SHORT).show();
					return;
				}
				// With a count set, the input must be exactly that long, e.g. cjCount 6 accepts
				// "123456" and rejects "12345" or "1234567".
				if (cjCount != 0 && cj.length() != cjCount) {
					Toast.makeText(this, "请输入车架号后" + cjCount + "位",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				// Fields the city does not require are sent as "-1" rather than left empty.
				cj = "-1";
			}
			if (needFDJ) {
				if (fdjCount == 0 && "".equals(fdj)) {
					Toast.makeText(this, "请输入完整发动机号", Toast.LENGTH_SHORT)
							.show();
					return;
				} else if (fdjCount != 0 && fdj.length() != fdjCount) {
					Toast.makeText(this, "请输入发动机号后" + fdjCount + "位",
							Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				fdj = "-1";
			}
			// The city bean is only set in onActivityResult, so a car cannot be submitted before a
			// city is chosen; addCar also reads the bean's abbreviation and code.
			if (bean == null) {
				Toast.makeText(this, "请选择车辆所属城市", Toast.LENGTH_SHORT).show();
				return;
			}
			addCar(cp, cj, fdj);

		} else if (v.getId() == R.id.positionBtn) {
			Intent i = new Intent(this, CXPositionActivity.class);
			// Request code 101 is the only one onActivityResult handles, and it loads the chosen
			// city.
			startActivityForResult(i, 101);
		}
	}

	/**
	 * Sends the user to FirstLoginActivity and finishes this screen when no userId is stored.
	 */
	private void isLogin() {
		String userId = (String) PreferencesUtils.getPfValue(this, "userId",
				"String");
		if (userId == null || "".equals(userId)) {

			Intent i1 = new Intent(this, FirstLoginActivity.class);
			startActivity(i1);
			finish();
		}
	}

	/**
	 * Runs on the main thread. A what of 1 means the server answered success, and the screen
	 * closes. 2 (any other status) and -1 (any exception) show the failure toast and keep the form
	 * open.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				Toast.makeText(EditCarInfoActivity.this, "添加成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(EditCarInfoActivity.this, "添加失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	CityBean bean;

	private void addCar(final String cp, final String cj, final String fdj) {
		isLogin();
		// isLogin() finishes the activity when no user is logged in
		if (isFinishing()) {
			return;
		}
		final String userId = (String) PreferencesUtils.getPfValue(this,
				"userId", "String");
		showDialog("正在添加", true);
		new Thread() {
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(URLConfig.HTTP_URL + "addCar.dalritia");
					httpRequest.setHeader("Accept",
							"application/json; charset=utf-8");
					httpRequest.setHeader("Content-type",
							"application/json; charset=utf-8");
					JSONObject mJsonObject = new JSONObject();
					mJsonObject.put("carNo",
							new StringBuilder(String.valueOf(bean.abbr)).append(cp).toString());
					mJsonObject.put("cityCode", bean.city_code);
					mJsonObject.put("id", mBean.id);
					mJsonObject.put("motorNo", fdj);
					// Name, type and picture are read from AddCarInfoActivity's static fields.
					mJsonObject.put("name", AddCarInfoActivity.bigType);
					mJsonObject.put("type", AddCarInfoActivity.carType);
					mJsonObject.put("picture", AddCarInfoActivity.img);
					mJsonObject.put("userId", userId);
					mJsonObject.put("framNo", cj);
					StringEntity entity = new StringEntity(
							mJsonObject.toString(), "UTF-8");
					entity.setContentEncoding("UTF-8");
					httpRequest.setEntity(entity);

					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					String msgString = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject jsObj = new JSONObject(msgString);
					String statusString = jsObj.getString("status");
					// Only a status of exactly "success" counts as added; a missing status makes
					// getString throw, which lands in the catch as -1.
					if ("success".equals(statusString)) {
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

	protected void onResume() {
		super.onResume();
		// The brand label and image are taken from AddCarInfoActivity's static fields each time
		// this screen returns to the front; while carType is empty the views keep their layout
		// defaults.
		if (!"".equals(AddCarInfoActivity.carType)) {
			carTypeTV.setText(AddCarInfoActivity.carType);
			mLoad.loadImage(AddCarInfoActivity.img, carImgView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns no data, leaving the previous city and field rules unchanged.
		if (data == null) {
			return;
		}
		if (requestCode == 101) {
			bean = (CityBean) data.getSerializableExtra("BEAN");
			cityCode = bean.city_code;
			cityTV.setText(bean.city_name);
			attrTV.setText(bean.abbr);
			// Counts are parsed from the bean's strings, e.g. classno "6" gives cjCount 6 and a
			// hint asking for the last 6 characters.
			cjCount = Integer.parseInt(bean.classno);
			fdjCount = Integer.parseInt(bean.engineno);
			// An engine flag of "1" makes the engine number required and visible; any other value
			// hides it and turns its check off.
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
			// The frame number follows the same rule through classa and classno.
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
