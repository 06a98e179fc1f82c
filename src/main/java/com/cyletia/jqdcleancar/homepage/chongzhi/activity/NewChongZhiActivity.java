/*
 * Shows the user's name and a grid of fixed recharge amounts, each priced at the amount times dis.
 * Below it is a single top-up card entry, which CZKAdapter opens. All prices are worked out once
 * in onCreate, so changing dis later only affects screens created afterwards.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.ExitApplication;
import com.cyletia.jqdcleancar.common.base.BaseActivity;
import com.cyletia.jqdcleancar.common.utils.PreferencesUtils;
import com.cyletia.jqdcleancar.homepage.chongzhi.adapter.CZKAdapter;
import com.cyletia.jqdcleancar.homepage.chongzhi.adapter.MoneyCZAdapter;
import com.cyletia.jqdcleancar.homepage.chongzhi.bean.CZMoneyBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Recharge at the plain price: the amounts, the other amount, and the top-up card.
 */
public class NewChongZhiActivity extends BaseActivity {
	/** The price factor of a plain recharge; CZOtherActivity applies it to a typed amount. */
	public static double dis = 1;
	/**
	 * The grid shows these amounts in this order.
	 */
	private static final int[] AMOUNTS = { 30, 50, 100, 200, 300, 500 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.newchongzhi_activity);
		String name = (String) PreferencesUtils.getPfValue(this, "name", "String");
		((TextView) findViewById(R.id.textView1)).setText(name);
		// Prices always show two decimals. For example, with dis 0.9, 100 becomes 售价90.00元 and 30
		// becomes 售价27.00元. A value below 1 would print with no leading zero, so 0.5 would appear
		// as .50.
		DecimalFormat df = new DecimalFormat("###.00");
		List<CZMoneyBean> mList = new ArrayList<CZMoneyBean>();
		for (int amount : AMOUNTS) {
			mList.add(new CZMoneyBean(amount + "元", amount * dis, "售价" + df.format(amount * dis) + "元"));
		}
		// A seventh entry with empty labels and a price of 0 follows the six amounts.
		mList.add(new CZMoneyBean("", 0, ""));
		((GridView) findViewById(R.id.gridView1)).setAdapter(new MoneyCZAdapter(this, mList));
		List<String> czList = new ArrayList<String>();
		czList.add("充值卡充值");
		((GridView) findViewById(R.id.gridView2)).setAdapter(new CZKAdapter(this, czList));
	}

	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			finish();
		}
	}
}
