/*
 * Shows car brands by name; tapping a row opens CarBrandActivity for that brand's series and
 * closes this list, so going back from the series screen does not return here.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.carinfo.activity.CarBrandActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.CarListActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarTypeBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.List;

/**
 * The brands; a tap opens the brand's series.
 */
public class CarTypeAdapter extends BaseAdapter {
	CarListActivity mContext;
	List<CarTypeBean> mList;

	public CarTypeAdapter(CarListActivity context, List<CarTypeBean> list) {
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
		// Final so the click listener created below captures this row's bean; because the listener
		// is set again on each bind, a recycled row opens the brand it now shows.
		final CarTypeBean bean = mList.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.car_type_item, null);
		}
		((TextView) contentView.findViewById(R.id.textView1)).setText(bean.name);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CarBrandActivity.class);
				// The brand reaches the series screen only as its name under "NAME"; this intent
				// carries nothing else.
				intent.putExtra("NAME", bean.name);
				mContext.startActivity(intent);
				mContext.finish();
			}
		});
		return contentView;
	}
}
