/*
 * Renders WLBean entries as a vertical timeline, one wuliu_item row per entry, showing the entry's
 * name and time. The first entry is drawn highlighted: its line is hidden, it uses the dot_1
 * marker, and both texts are in tabbar_color_s. Every later entry uses dot_2, gray text and a
 * visible line.
 */
package com.cyletia.jqdcleancar.mycenter.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.order.bean.WLBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class WuLiuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor always replaces this empty list with the caller's list, so a null list fails
	 * in getCount.
	 */
	private List<WLBean> mList = new ArrayList<WLBean>();
	
	public WuLiuAdapter(Context context,List<WLBean> list) {
		mList = list;
		mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		WLBean bean = mList.get(position);
		// A new row is inflated on every call and convertView is ignored, so each scroll builds
		// fresh views and the view state is always fully set below.
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.wuliu_item, null);
		TextView nameTV = (TextView) contentView.findViewById(R.id.textView1);
		TextView valueTV = (TextView) contentView.findViewById(R.id.textView2);
		RelativeLayout line1 = (RelativeLayout) contentView.findViewById(R.id.relativeLayout2);
		ImageView imgView  = (ImageView) contentView.findViewById(R.id.imageView1);
		// Both branches set visibility, marker and colors, so no row depends on another row's
		// state.
		if (position == 0) {
			// INVISIBLE, unlike GONE, keeps the line's space, so the first row's layout lines up
			// with the rows below it.
			line1.setVisibility(View.INVISIBLE);
			imgView.setBackgroundResource(R.drawable.dot_1);
			nameTV.setTextColor(mContext.getResources().getColor(R.color.tabbar_color_s));
			valueTV.setTextColor(mContext.getResources().getColor(R.color.tabbar_color_s));
		} else {
			line1.setVisibility(View.VISIBLE);
			imgView.setBackgroundResource(R.drawable.dot_2);
			nameTV.setTextColor(mContext.getResources().getColor(R.color.gray));
			valueTV.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		nameTV.setText(bean.name);
		valueTV.setText(bean.time);
		RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.session);
		return contentView;
	}
	
	
	public void onClick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

}
