/*
 * Lists car models for the brand named in the NAME extra, fetched from a remote JSON service on a
 * worker thread and parsed with Gson into CarBrandBean items. A pick arrives through chooseHandler
 * as a list index; that sets bean and starts a second request for the model's picture. myHandler
 * runs on the main thread and fills the list on what 1. On what 2 or -2 it writes the chosen type,
 * car name and picture into AddCarInfoActivity's static fields and finishes.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.mycenter.carinfo.adapter.CarBrandAdapter;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarBrandBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarBrandActivity extends BaseActivity{
	private ListView mListView;
	private List<CarBrandBean> mList = new ArrayList<CarBrandBean>();
	private CarBrandAdapter mAdapter;
	private String mName;
	/**
	 * The model picked last; chooseHandler sets it before queryBrand runs, and myHandler reads it
	 * when the picture request ends.
	 */
	CarBrandBean bean;
	private String img;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.car_activity);
        mListView = (ListView) findViewById(R.id.listView1);
        mName = getIntent().getStringExtra("NAME");
        queryCarType();
    }
	
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				mAdapter = new CarBrandAdapter(CarBrandActivity.this, mList);
				mListView.setAdapter(mAdapter);
			} else if (msg.what == 2) {
				AddCarInfoActivity.carType = bean.type;
				AddCarInfoActivity.bigType = bean.car;
				AddCarInfoActivity.img = img;
				finish();
			} else if (msg.what == -2) {
				AddCarInfoActivity.carType = bean.type;
				AddCarInfoActivity.bigType = bean.car;
				finish();
			}
		}
	};
	
	public Handler chooseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what is an index into mList; for example, what 3 picks the fourth model.
			bean = mList.get(msg.what);
			queryBrand(bean.type);
		}
	};
	
	public void queryCarType() {
		final String url = "http://op.juhe.cn/onebox/car/brand?key=YOUR_JUHE_API_KEY&brand="+mName;
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				try {
					boolean isValid = true;
					if (isValid) {
						String result = HTTPRequestUtil.httGet(url);
						JSONObject jsObj = new JSONObject(result);
						Gson gSon = new Gson();
						JSONArray jsArray = jsObj.getJSONArray("result");
						// Each array item is turned back into a string and mapped to a
						// CarBrandBean. Any parse or network error skips to posting -1, which only
						// dismisses the dialog.
						for (int i = 0;i<jsArray.length();i++) {
							String jsStr = jsArray.getString(i);
							CarBrandBean bean = gSon.fromJson(jsStr, CarBrandBean.class);
							mList.add(bean);
						}
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}
	
	public void queryBrand(final String car) {
		final String url = "http://op.juhe.cn/onebox/car/query?key=YOUR_JUHE_API_KEY&car="+car;
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				boolean isValid = true;
				if (isValid) {
					try {
						String result = HTTPRequestUtil.httGet(url);
						JSONObject jsObj = new JSONObject(result);
						JSONObject obj = jsObj.getJSONObject("result");
						img = obj.getString("img");
						myHandler.sendEmptyMessage(2);
					} catch (Exception e) {
						System.out.println(e);
						myHandler.sendEmptyMessage(-2);
					}
				}
			};
		}.start();
	}
	
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}
}
