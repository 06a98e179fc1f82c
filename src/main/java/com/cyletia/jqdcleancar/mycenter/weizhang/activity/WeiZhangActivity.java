/*
 * Collects the plate, frame and engine numbers, checks them against what the chosen city requires,
 * and runs a violation query on a worker thread. Picking a city goes through CXPositionActivity
 * with request code 101. onActivityResult then sets cityCode, the plate prefix, which numbers are
 * required and how many trailing characters each needs. The worker posts 1, 2 or -1 to resHandler.
 * On success, resHandler opens WeiZhangListActivity with a CarInfoBean built from the current
 * inputs.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.HTTPRequestUtil;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.WZResBean;
import com.dalritia.cloud.jiequandao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询违章的页面
 */
public class WeiZhangActivity extends BaseActivity{

	private TextView cityTV,attrTV;
	private RelativeLayout fdjNo,cjNo;
	private EditText cjNoET,fdjNoET,cpNoET;
	/**
	 * These defaults apply until a city is picked: SD_JINAN, with the frame number required and
	 * the engine number not.
	 */
	private String cityCode = "SD_JINAN";	
	private boolean needCJ = true,needFDJ = false;
	/**
	 * Required lengths come from the city. A value of 0 means the whole number is needed, and n
	 * means exactly the last n characters.
	 */
	private int cjCount,fdjCount;
	private List<WZResBean> wzList = new ArrayList<WZResBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.weizhang_activity);
		cityTV = (TextView)findViewById(R.id.textView4);
		attrTV = (TextView)findViewById(R.id.textView6);
		fdjNo = (RelativeLayout)findViewById(R.id.fdjNo);
		cjNo = (RelativeLayout)findViewById(R.id.cjNo);
		cjNoET = (EditText)findViewById(R.id.editText2);
		fdjNoET = (EditText)findViewById(R.id.editText3);
		cpNoET = (EditText)findViewById(R.id.editText1);
	}
		
	public void onClick(View view){
		if(view.getId()==R.id.back){
			finish();
		}
		else if(view.getId()==R.id.positionBtn){
			Intent intent = new Intent(this,CXPositionActivity.class);
			startActivityForResult(intent, 101);
		}
		else if(view.getId()==R.id.button1){
			String cj = cjNoET.getText().toString();
			String fdj = fdjNoET.getText().toString();
			// The plate part must be exactly 6 characters. The prefix shown in attrTV is joined to
			// it before the query.
			if("".equals(cpNoET.getText().toString()) || cpNoET.getText().toString().length() != 6){
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
			}
			else{
				if(needCJ==true){
					// Example: with cjCount 6, entering "12345" fails the length check and shows
					// the "last 6" message. With cjCount 0, any non-empty value passes.
					if(cjCount==0 && "".equals(cj)){
						Toast.makeText(this, "请输入完整车架号", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(cjCount!=0 && cj.length() != cjCount){
						Toast.makeText(this, "请输入车架号后"+cjCount+"位", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(needFDJ==true){
					if(fdjCount==0 && "".equals(fdj)){
						Toast.makeText(this, "请输入完整发动机号", Toast.LENGTH_SHORT).show();
						return;
					}
					else if(fdjCount!=0 && fdj.length() != fdjCount){
						Toast.makeText(this, "请输入发动机号后"+fdjCount+"位", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				//需要查询了
				searchWZ(attrTV.getText().toString()+cpNoET.getText().toString(), cj, fdj);
			}
		}
	}
	
	/**
	 * Shared with the worker thread, which reads it only after searchWZ has finished building it.
	 */
	String url = "";
	public void searchWZ(String cpNo,String cj,String fdj){
		// Frame and engine parameters are added only when the city needs them. All values are
		// URL-encoded as UTF-8.
		url = "http://v.juhe.cn/wz/query?city="+encodeParam(cityCode)+"&hphm="+encodeParam(cpNo)+"&key=YOUR_JUHE_QUERY_KEY";
		if(needCJ == true){
			url += "&classno="+encodeParam(cj);
		}
		if(needFDJ == true){
			url += "&engineno="+encodeParam(fdj);
		}
		showDialog("正在获取数据",true);
		new Thread(){
			public void run(){
				boolean iff = true;
				if(iff){
					try{
						String result = HTTPRequestUtil.httGet(url);
						JSONObject jsObj = new JSONObject(result);
						Gson gSon = new Gson();
						// A missing or non-200 resultcode counts as bad vehicle data (2). Any
						// exception, including a parse failure, is reported as a network error
						// (-1).
						if(jsObj.has("resultcode") && jsObj.getInt("resultcode") == 200){  //成功
							JSONObject tourl = jsObj.getJSONObject("result");
							JSONArray jsArray = tourl.getJSONArray("lists");
							// Cleared before refilling so that repeated queries do not pile up
							// results.
							wzList.clear();
							for(int i=0;i<jsArray.length();i++){
								String jsStr = jsArray.getString(i);
								WZResBean bean = gSon.fromJson(jsStr, WZResBean.class);
								wzList.add(bean);
							}			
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
		// A null value becomes an empty parameter rather than the text "null".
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
				Intent intent = new Intent(WeiZhangActivity.this, WeiZhangListActivity.class);
				// Only the query inputs are passed on, not wzList. WeiZhangListActivity runs the
				// query again itself.
				CarInfoBean car = new CarInfoBean();
				car.cityCode = cityCode;
				car.carNo = attrTV.getText().toString() + cpNoET.getText().toString();
				car.framNo = cjNoET.getText().toString();
				car.motorNo = fdjNoET.getText().toString();
				intent.putExtra("BEAN", car);
				startActivity(intent);
			}
			else if(msg.what==2){
				Toast.makeText(WeiZhangActivity.this, "车辆信息输入错误", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(WeiZhangActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 选择城市回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data, for example when the picker is left with back, the current city and field
		// rules stay unchanged.
		if(data==null)return;
		if(requestCode == 101){
			CityBean bean = (CityBean)data.getSerializableExtra("BEAN");
			//根据获取到的城市设置页面内容
			cityCode = bean.city_code;
			cityTV.setText(bean.city_name);
			
			attrTV.setText(bean.abbr);
			// Integer.parseInt throws on a non-numeric classno or engineno, so the city data must
			// carry numbers in both fields.
			cjCount = Integer.parseInt(bean.classno);
			fdjCount = Integer.parseInt(bean.engineno);
			// Example: engine "1" with engineno "6" sets needFDJ, shows the field and hints "last
			// 6". The fdjCount of 6 then makes onClick require exactly 6 characters.
			if("1".equals(bean.engine)){
				needFDJ = true;
				fdjNo.setVisibility(View.VISIBLE);
				if("0".equals(bean.engineno)){
					fdjNoET.setHint("请输入完整发动机号");
				}
				else{
					fdjNoET.setHint("请输入发动机号后"+bean.engineno+"位");
				}
			}
			else{
				needFDJ = false;
				// The engine row is hidden with INVISIBLE and keeps its space, while the frame row
				// below uses GONE and collapses.
				fdjNo.setVisibility(View.INVISIBLE);
			}
			if("1".equals(bean.classa)){
				needCJ = true;
				cjNo.setVisibility(View.VISIBLE);
				if("0".equals(bean.classno)){
					cjNoET.setHint("请输入完整车架号");
				}
				else{
					cjNoET.setHint("请输入车架号后"+bean.classno+"位");
				}
			}
			else{
				needCJ = false;
				cjNo.setVisibility(View.GONE);
			}
		}
	}
	
}
