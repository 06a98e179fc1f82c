/*
 * Binds each violation result to a row of five texts: date, area, act, a points-and-fine line, and
 * a handled flag. Rows only display data; no click handling is set.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangListActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.WZResBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.List;

/**
 * One row per violation: time, place, act, points and fine, and whether it is handled.
 */
public class WeiZhangAdapter extends BaseAdapter {
	WeiZhangListActivity mContext;
	List<WZResBean> mList;

	public WeiZhangAdapter(WeiZhangListActivity context, List<WZResBean> list) {
		this.mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Example: fen "3" and money "200" give "扣3分  罚款200元". A handled value of "1" shows the
		// handled text; any other value, null included, shows the unhandled one.
		WZResBean bean = mList.get(position);
		if (contentView == null) {
			// With no parent passed, the row root's layout parameters are ignored and the ListView
			// supplies defaults.
			contentView = LayoutInflater.from(mContext).inflate(R.layout.weizhang_list_item, null);
		}
		((TextView) contentView.findViewById(R.id.textView1)).setText(bean.date);
		((TextView) contentView.findViewById(R.id.textView2)).setText(bean.area);
		((TextView) contentView.findViewById(R.id.textView3)).setText(bean.act);
		((TextView) contentView.findViewById(R.id.textView4)).setText("扣" + bean.fen + "分  罚款"
				+ bean.money + "元");
		((TextView) contentView.findViewById(R.id.textView5)).setText("1".equals(bean.handled) ? "已处理"
				: "未处理");
		return contentView;
	}
}
