/*
 * Lists one brand's series as rows of "type car" text and reports a tapped row to the owning
 * CarBrandActivity through its chooseHandler, sending the row position rather than the bean.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.carinfo.activity.CarBrandActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarBrandBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.List;

/**
 * The series of one brand; a tap sends the position to the screen's chooseHandler.
 */
public class CarBrandAdapter extends BaseAdapter {
	CarBrandActivity mContext;
	List<CarBrandBean> mList;

	public CarBrandAdapter(CarBrandActivity context, List<CarBrandBean> list) {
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		CarBrandBean bean = mList.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.car_brand_item, null);
		}
		((TextView) contentView.findViewById(R.id.textView1)).setText(bean.type + " " + bean.car);
		// The listener is replaced on every bind, so a recycled row reports the position it now
		// shows, not the one it was first built for.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position travels as the message's what value, so the handler has to index
				// the same list to find the chosen series.
				mContext.chooseHandler.sendEmptyMessage(position);
			}
		});
		return contentView;
	}
}
