/*
 * Feeds a list of CityBean rows into an Android list view, reusing row views through a tagged
 * ViewHolder and reporting taps back to the owning CXPositionActivity. The adapter keeps the
 * caller's list by reference rather than a copy, so changes the activity makes to it appear on the
 * next redraw. A tap on a row sends that row's position as the what value of an empty message on
 * the activity's cHandler.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.weizhang.activity.CXPositionActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.CityBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class CXCityAdapter extends BaseAdapter{
	CXPositionActivity mContext;
		/**
		 * The constructor always replaces this empty list with the caller's list, which is the one
		 * sized and read.
		 */
		List<CityBean> mList = new ArrayList<CityBean>();
		public CXCityAdapter(CXPositionActivity context,List<CityBean> list) {
			super();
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
			CityBean bean = mList.get(position);
			ViewHolder holder;
			// A null contentView means no recycled row is available, so the layout is inflated and
			// its two views are looked up once and kept in the tag. Recycled rows reuse that
			// holder instead.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.city_list_item, null);
				holder.titleImg = (ImageView) contentView.findViewById(R.id.imageView1);
				holder.nameTV = (TextView) contentView.findViewById(R.id.textView1);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			holder.nameTV.setText(bean.city_name);
			// INVISIBLE hides the icon but keeps its space, so the text stays in the same place.
			holder.titleImg.setVisibility(View.INVISIBLE);
			// The listener is set again on every call because a recycled view still has the
			// listener for its earlier row. A view first drawn for position 0 and then recycled
			// for position 7 must report 7.
			onClick(contentView,position);
			return contentView;
		}

		public void onClick(View view, final int position) {
			view.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					mContext.cHandler.sendEmptyMessage(position);

				}
			});
		}

		public class ViewHolder {
			public TextView nameTV;
			public ImageView titleImg;
		}
	}
