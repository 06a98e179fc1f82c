/*
 * Shows the violation list for the car passed in under "BEAN" by querying again with its city
 * code, plate, frame and engine numbers. onCreate first shows the empty-state text, then starts
 * the worker thread. The thread parses the result lists into wzList and posts 1, 2 or -1 to
 * resHandler. On 1, the handler chooses between the list and the empty text and attaches a new
 * WeiZhangAdapter.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.adapter.WeiZhangAdapter;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.WZResBean;
import com.dalritia.cloud.jiequandao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违章查询结果页面
 */
public class WeiZhangListActivity extends BaseActivity{
	
	/**
	 * Filled only by the worker thread and read by resHandler after message 1. It is never
	 * cleared, since only one query runs per onCreate.
	 */
	public List<WZResBean> wzList = new ArrayList<WZResBean>();
	private WeiZhangAdapter mAdapter;
	private ListView mListView;
	private CarInfoBean bean;
	private TextView noWZ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.weizhanglist_activity);
		mListView = (ListView)findViewById(R.id.listView1);
		bean = (CarInfoBean)getIntent().getSerializableExtra("BEAN");
		noWZ = (TextView)findViewById(R.id.textView1);
		// wzList is always empty at this point, so this always shows the empty text until the
		// query returns.
		if(wzList==null || wzList.size()==0){
			noWZ.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else{
			noWZ.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		searchWZ(bean.carNo, bean.framNo, bean.motorNo);
	}
	
	String url = "";
	private void searchWZ(String cpNo,String cj,String fdj){
		url = "http://v.juhe.cn/wz/query?city="+encodeParam(bean.cityCode)+"&hphm="+encodeParam(cpNo)+"&key=YOUR_JUHE_APP_KEY";
		// Frame and engine numbers are always sent, as empty values when the CarInfoBean holds
		// null.
		url += "&classno="+encodeParam(cj);
		url += "&engineno="+encodeParam(fdj);
		showDialog("正在获取数据",true);
		new Thread(){
			public void run(){
				boolean iff = true;
				if(iff){
					try{
						String result = HTTPRequestUtil.httGet(url);
						JSONObject jsObj = new JSONObject(result);
						Gson gSon = new Gson();
						if(jsObj.has("resultcode") && jsObj.getInt("resultcode") == 200){  //成功
							JSONObject tourl = jsObj.getJSONObject("result");
							JSONArray jsArray = tourl.getJSONArray("lists");
							for(int i=0;i<jsArray.length();i++){
								String jsStr = jsArray.getString(i);
								// This local bean is a WZResBean and shadows the CarInfoBean field
								// of the same name.
								WZResBean bean = gSon.fromJson(jsStr, WZResBean.class);
								wzList.add(bean);
							}			
							// Posted after all items are added, so the handler sees the full list.
							resHandler.sendEmptyMessage(1);
						}
						else{
							resHandler.sendEmptyMessage(2);
						}					
					}
					catch(Exception e){
						System.out.println(e);
						resHandler.sendEmptyMessage(-1);
					}
				}
			}
		}.start();
	}
	private static String encodeParam(String value){
		if(value == null){
			return "";
		}
		try{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e){
			throw new IllegalStateException(e);
		}
	}
	public Handler resHandler = new Handler(){
		public void handleMessage(Message msg){
			cancelDialog();
			if(msg.what==1){
				// A successful but empty result shows the no-violation text. INVISIBLE keeps the
				// list's layout space.
				if(wzList.size()==0){
					noWZ.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}	
				else{
					mListView.setVisibility(View.VISIBLE);
					noWZ.setVisibility(View.INVISIBLE);
				}	
				mAdapter = new WeiZhangAdapter(WeiZhangListActivity.this, wzList);
				mListView.setAdapter(mAdapter);
			}
			else if(msg.what==2){
				// A missing or non-200 resultcode gives 2, and any exception gives -1.
				Toast.makeText(WeiZhangListActivity.this, "车辆信息输入错误", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(WeiZhangListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	public void onClick(View view){
		if(view.getId() == R.id.back){
			finish();
		}
	}
}
