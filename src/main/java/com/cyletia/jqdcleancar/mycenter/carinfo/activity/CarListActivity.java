/*
 * Loads the list of car brands from a remote JSON endpoint on a worker thread and shows it through
 * CarTypeAdapter; AddCarInfoActivity opens this screen from its type button.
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
import com.cyletia.jqdcleancar.mycenter.carinfo.adapter.CarTypeAdapter;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarTypeBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListActivity extends BaseActivity{
	private ListView mListView;
	private List<CarTypeBean> mList = new ArrayList<CarTypeBean>();
	private CarTypeAdapter mAdapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.car_activity);
        mListView = (ListView) findViewById(R.id.listView1);
        queryCarType();
    }
	
	/**
	 * Runs on the main thread. Every message dismisses the loading dialog, but only what 1 binds
	 * the adapter, so after a failed load (-1) the list view has no adapter.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelDialog();
			if (msg.what == 1) {
				mAdapter = new CarTypeAdapter(CarListActivity.this, mList);
				mListView.setAdapter(mAdapter);
			}
		}
	};
	
	public void queryCarType() {
		showDialog("正在获取数据", true);
		new Thread() {
			public void run() {
				try {
					boolean isValid = true;
					if (isValid) {
						String result = HTTPRequestUtil.httGet("http://www.autohome.com.cn/ashx/AjaxIndexCarFind.ashx?type=1");
						JSONObject jsObj = new JSONObject(result);
						// The brands sit in the branditems array under result; each item is read
						// as a JSON string and mapped by Gson to a CarTypeBean.
						JSONObject obj = jsObj.getJSONObject("result");
						Gson gSon = new Gson();
						JSONArray jsArray = obj.getJSONArray("branditems");
						for (int i = 0;i<jsArray.length();i++) {
							String jsStr = jsArray.getString(i);
							CarTypeBean bean = gSon.fromJson(jsStr, CarTypeBean.class);
							mList.add(bean);
						}
						// Posted only after every item is added, so the adapter is built from the
						// complete list.
						myHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);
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
