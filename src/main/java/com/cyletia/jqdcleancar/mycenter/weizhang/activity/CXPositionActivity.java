/*
 * Lets the user pick a city for the violation query and returns it to the caller. A worker thread
 * downloads the provinces into mList and then posts to myHandler, which builds the province list
 * and the first province's city list on the UI thread. pHandler and cHandler take a list index in
 * msg.what, either to switch the shown province or to finish with the chosen CityBean.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.activity;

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
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.mycenter.weizhang.adapter.CXCityAdapter;
import com.cyletia.jqdcleancar.mycenter.weizhang.adapter.CXPositionAdapter;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.ProvinceBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CXPositionActivity extends BaseActivity{
	/*省份列表*/
	private ListView mListView,cListView;
	private CXPositionAdapter mAdapter;
	private CXCityAdapter cAdapter;
	private List<ProvinceBean> mList = new ArrayList<ProvinceBean>();
	/**
	 * Cities of the province now shown. cHandler indexes into this, so it must always match what
	 * cListView displays.
	 */
	private List<CityBean> citys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.cxposition_activity);
		mListView = (ListView)findViewById(R.id.listView1);
		cListView = (ListView)findViewById(R.id.listView2);
		queryDate();
	}

	public void queryDate(){
		showDialog("正在获取数据",true);
		new Thread(){
			public void run(){
				try{
					boolean iff = true;
					if(iff){
						String url = "http://v.juhe.cn/wz/citys?province=&dtype=jsonp&format=&callback=&key=YOUR_JUHE_APP_KEY";
						String result = HTTPRequestUtil.httGet(url);
						// The response is JSONP-wrapped. Every parenthesis is stripped, including
						// any inside values, so the rest parses as a plain JSON object.
						result = result.replace("(", "");
						result = result.replace(")", "");
						JSONObject jsObj = new JSONObject(result);
						Gson gSon = new Gson();
						if(jsObj.getInt("resultcode")==200){  //成功
							// Each key of result is one province whose value is a ProvinceBean
							// JSON object. The first one added is marked selected, matching the
							// city list that myHandler shows first.
							JSONObject provinces = jsObj.getJSONObject("result");
							Iterator it = provinces.keys();
							while(it.hasNext()){
							    String key = (String)it.next();
							    String value = provinces.getString(key);
							    ProvinceBean bean = gSon.fromJson(value, ProvinceBean.class);
							    if(mList.size()==0){
							    	bean.selected = true;
							    }
							    mList.add(bean);
							}	
							// Sent only after mList is filled, so the handler sees the complete
							// list.
							myHandler.sendEmptyMessage(1);
						}
						else{
							// In myHandler, -1 only closes the dialog, and both lists stay empty.
							myHandler.sendEmptyMessage(-1);
						}
						cancelDialog();
					}
				}
				catch(Exception e){
					System.out.println(e);
					myHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}
	public Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			cancelDialog();
			if(msg.what == 1){
				mAdapter = new CXPositionAdapter(CXPositionActivity.this, mList);
				mListView.setAdapter(mAdapter);
				// The city list starts from the first province, the one marked selected above.
				citys = mList.get(0).citys;
				cAdapter = new CXCityAdapter(CXPositionActivity.this, citys);
				cListView.setAdapter(cAdapter);
			}
		}
	};
	
	public Handler pHandler = new Handler(){
		public void handleMessage(Message msg){
			// msg.what is the province's index in mList.
			citys = mList.get(msg.what).citys;
			cAdapter = new CXCityAdapter(CXPositionActivity.this, citys);
			cListView.setAdapter(cAdapter);
		}
	};
	
	public Handler cHandler = new Handler(){
		public void handleMessage(Message msg){
			CityBean bean = citys.get(msg.what);
			Intent intent = new Intent();
			intent.putExtra("BEAN", bean);
			// Returns the city under "BEAN" with result code 101, then closes.
			setResult(101, intent);
			finish();
		}
	};
	
	
	public void onClick(View view){
		if(view.getId() == R.id.back){
			finish();
		}
	}
}
