/*
 * Lists the top-up card labels in a grid. Every row opens the same card recharge screen, whatever
 * its text.
 */
package com.cyletia.jqdcleancar.homepage.chongzhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.chongzhi.activity.ChongZhiKActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.List;

/**
 * The top-up card entries of the recharge screens; a tap opens the card recharge.
 */
public class CZKAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;

	public CZKAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.list = mList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the label string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.czk_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(list.get(position));
		// A new listener is set each time a view is bound, so a reused view ends up with the
		// latest one. Since every row opens the same screen, reuse cannot send a tap to the wrong
		// place.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ChongZhiKActivity.class));
			}
		});
		return convertView;
	}
}
