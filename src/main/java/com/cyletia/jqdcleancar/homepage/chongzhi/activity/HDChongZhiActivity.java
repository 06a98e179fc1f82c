/*
 * Shows the logged-in user's stored name and a grid of six recharge amounts from 30 to 500. Each
 * amount is scaled by the discount of the ActBean passed in as the "BEAN" extra. A second grid
 * holds a single empty entry. The caller must supply that extra, because its discount is read
 * without a check.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.gpw.gpwbase.BaseActivity;
import com.gpw.util.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.bean.ActBean;
import com.cyletia.jqdcleancar.homepage.chongzhi.adapter.CZKAdapter;
import com.cyletia.jqdcleancar.homepage.chongzhi.adapter.MoneyCZAdapter;
import com.cyletia.jqdcleancar.homepage.chongzhi.bean.CZMoneyBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HDChongZhiActivity extends BaseActivity{
	private TextView phoneTV;
	private List<CZMoneyBean> mList = new ArrayList<CZMoneyBean>();
	private GridView mGridView,mGridView2;
	
	private MoneyCZAdapter mAdapter;
	private CZKAdapter czAdapter;
	private ActBean mBean;
	public double dis;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdchongzhi_activity);
		mGridView =(GridView)findViewById(R.id.gridView1);
		mGridView2 =(GridView)findViewById(R.id.gridView2);
		phoneTV =(TextView)findViewById(R.id.textView1);
		String name = (String) PreferencesUtils.getPfValue(this, "name", "String");
		phoneTV.setText(name);
		
		mBean= (ActBean)getIntent().getSerializableExtra("BEAN");
		dis = mBean.discount;
		// A discount of 0.0 is treated as 1, so the amounts then appear at full price.
		if(dis==0.0) dis=1;
		Double dou1 = 30 * dis;
		Double dou2 = 50 * dis;
		Double dou3 = 100 * dis;
		Double dou4 = 200 * dis;
		Double dou5 = 300 * dis;
		Double dou6 = 500 * dis;
		
		// "###.00" always prints two decimals but no leading zero: with dis 0.8, 30*0.8 formats as
		// "24.00", while a product of 0.5 would print ".50".
		DecimalFormat df = new DecimalFormat("###.00");
		
		// Each bean receives the scaled amount twice, once as a double and once as formatted text.
		mList.add(new CZMoneyBean("", 30.0 *dis, ""+df.format(dou1)));
		mList.add(new CZMoneyBean("", 50.0 *dis, ""+df.format(dou2)));
		mList.add(new CZMoneyBean("", 100.0 *dis, ""+df.format(dou3)));
		mList.add(new CZMoneyBean("", 200.0 *dis, ""+df.format(dou4)));
		mList.add(new CZMoneyBean("", 300.0 *dis, ""+df.format(dou5)));
		mList.add(new CZMoneyBean("", 500.0 *dis, ""+df.format(dou6)));
		
		mAdapter = new MoneyCZAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		
		List<String> czList = new ArrayList<String>();
		czList.add("");
		czAdapter = new CZKAdapter(this, czList);
		mGridView2.setAdapter(czAdapter);
		
	}
	/**
	 * Only the back control is handled here, and it closes the screen.
	 */
	public void onClick(View view){
		if (view.getId() == R.id.back) {// back
			finish();
		}
	}
	
}
