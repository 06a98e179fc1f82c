/*
 * Feeds a list of ProvinceBean rows into a list view with at most one highlighted row, reusing row
 * views through a tagged ViewHolder. Each bean's selected flag decides the text and background
 * colours. A tap clears every flag, reports the tapped position to the activity's pHandler as an
 * empty message's what value, flags the tapped bean and redraws. The list is shared by reference
 * with the caller, so the activity sees the same selected flags.
 */
package com.cyletia.jqdcleancar.mycenter.weizhang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.weizhang.activity.CXPositionActivity;
import com.cyletia.jqdcleancar.mycenter.weizhang.bean.ProvinceBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class CXPositionAdapter extends BaseAdapter{
	CXPositionActivity mContext;
		/**
		 * The constructor always replaces this with the caller's list.
		 */
		List<ProvinceBean> mList = new ArrayList<ProvinceBean>();
		public CXPositionAdapter(CXPositionActivity context,List<ProvinceBean> list) {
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
			ProvinceBean bean = mList.get(position);
			ViewHolder holder;
			// A null contentView means a new row must be inflated and its three views cached in
			// the tag. Otherwise the cached holder is reused.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = LayoutInflater.from(mContext).inflate(
						R.layout.city_list_item, null);
				holder.titleImg = (ImageView) contentView.findViewById(R.id.imageView1);
				holder.nameTV = (TextView) contentView.findViewById(R.id.textView1);
				holder.cellRl = (RelativeLayout) contentView.findViewById(R.id.cellRl);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Both branches set both colours because a recycled row may still show the highlight
			// from the province it drew before.
			if(bean.selected){
				holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.cellRl.setBackgroundColor(mContext.getResources().getColor(R.color.line_color));
			}else{
				holder.nameTV.setTextColor(mContext.getResources().getColor(R.color.center_normal));
				holder.cellRl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			holder.nameTV.setText(bean.province);
			holder.titleImg.setVisibility(View.INVISIBLE);
			onClick(contentView,position);
			return contentView;
		}

		public void onClick(View view, final int position) {
			view.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Clearing every flag before setting the tapped one keeps at most one province
					// selected. With rows 0 to 4 and row 2 tapped, only bean 2 ends up true.
					for(int i=0;i<mList.size();i++){
						mList.get(i).selected = false;
					}
					mContext.pHandler.sendEmptyMessage(position);
					mList.get(position).selected = true;
                    // This redraws the visible rows so the highlight moves from the old row to the
                    // new one.
                    notifyDataSetChanged();
				}
			});
		}

		public class ViewHolder {
			public TextView nameTV;
			public ImageView titleImg;
			public RelativeLayout cellRl;
		}
	}
