/*
 * Lists recharge amounts and turns a tap into the launch of a recharge screen. getView fills each
 * row from the bean at that position, except row 6, which is a fixed entry for a custom amount. It
 * then calls onClick, which binds a listener that picks the next activity by the same position
 * test.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.chongzhi.activity.CZOtherActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.activity.ChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.chongzhi.bean.CZMoneyBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class MoneyCZAdapter extends BaseAdapter {
	public List<CZMoneyBean> list = new ArrayList<CZMoneyBean>();
	private Context mContext;

	public MoneyCZAdapter(Context mContext, List<CZMoneyBean> mList) {
		this.mContext = mContext;
		this.list = mList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is fetched for every row, so row 6 only appears when the list holds at least
		// seven entries, and its values are then ignored.
		CZMoneyBean bean = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chongzhi_money_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.textView1);
		TextView tv1 = (TextView) convertView.findViewById(R.id.textView2);
		if (position != 6) {
			tv.setText(bean.money);
			tv1.setText(bean.sjMoney);
		} else {
			tv.setText("其他金额");
			tv1.setText("");
		}
		// Recycled views keep the previous row's listener, so it is rebound here with this
		// position every time.
		onClick(convertView, position);
		return convertView;
	}

	public void onClick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position != 6) {
					CZMoneyBean bean = list.get(position);
					Intent intent = new Intent(mContext, ChongZhiActivity.class);
					// Converts payMoney to hundredths, rounding to absorb floating error: 49.99 *
					// 100 is 4998.999..., which rounds to 4999.
					int money = (int) Math.round(bean.payMoney * 100);
					intent.putExtra("MONEY", money);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, CZOtherActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
	}

}
