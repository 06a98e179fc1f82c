/*
 * Binds a list of SPBean goods to rows of the order_item layout, showing each row's picture, name,
 * line total and checked state, with delete and pay buttons on each row. getView inflates a row
 * only for a missing convertView and keeps its child views in a ViewHolder stored as the view tag.
 * It then rebinds data and listeners on every call, because a reused row may have shown a
 * different position. onAddClick and onMinClick change a bean's count in place and call
 * notifyDataSetChanged, which makes the list call getView again and redraw from the changed data.
 */
package com.cyletia.jqdcleancar.mycenter.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListApdater extends BaseAdapter {

	/**
	 * Any Activity works here, since this adapter needs it only for the inflater and for building
	 * listeners.
	 */
	private Activity mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor with the caller's list, not a copy, so changes the caller makes
	 * through that list show on the next notifyDataSetChanged.
	 */
	private List<SPBean> mList = new ArrayList<SPBean>();
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	
	public OrderListApdater(Activity context,List<SPBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null here, and getItemId always 0, so callers must index mList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SPBean bean = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the item layout's root layout parameters are not applied.
			convertView = mInflater.inflate(R.layout.order_item, null);
			holder.goodsImg = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.goodDesc = (TextView) convertView.findViewById(R.id.textView1);
			holder.addBtn = (RelativeLayout) convertView.findViewById(R.id.imageButton3);
			holder.minBtn = (RelativeLayout) convertView.findViewById(R.id.imageButton1);
			holder.selectBtn = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.price = (TextView) convertView.findViewById(R.id.priceTV);
			holder.deleteBtn = (Button) convertView.findViewById(R.id.button1);
			holder.payBtn = (Button) convertView.findViewById(R.id.button2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Builds the image address as HTTP_URL + "resources/" + picture; a picture of "b.png"
		// gives HTTP_URL + "resources/b.png".
		mImageUtil.loadImage(URLConfig.HTTP_URL + "resources/" + bean.picture, holder.goodsImg);
		holder.goodDesc.setText(bean.goodsName);
		// No parentheses are needed because * binds before +, so the product is computed before it
		// is joined to the text; 8 times 2 shows 16.
		holder.price.setText("¥ " + bean.price * bean.quantity);
		// Each branch sets the check state explicitly, because a reused row keeps whatever state
		// its last position left.
		if (bean.selected) {
			holder.selectBtn.setChecked(true);
		} else {
			holder.selectBtn.setChecked(false);
		}
		// Listeners are set again on every bind so that each captures the current position.
		onSelectOnclick(holder.selectBtn,position);
		onClick(convertView,position);
		onDeleteClick(holder.deleteBtn,position);
		payOnclick(holder.payBtn,position);
		return convertView;
	}
	
	
	private class ViewHolder{
		private ImageView goodsImg;
		private TextView goodDesc;
		private RelativeLayout addBtn;
		private RelativeLayout minBtn;
		private CheckBox selectBtn;
		private TextView price;
		private Button deleteBtn;
		private Button payBtn;
	}
	
	
	private void payOnclick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	
	private void onAddClick(View view,final int position,final TextView goodCount,final TextView goodPrice) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPBean bean = mList.get(position);
				// Changes the shared bean in place; the change is only drawn once
				// notifyDataSetChanged makes the list call getView again.
				bean.count++;
				notifyDataSetChanged();
			}
		});
	}
	
	private void onMinClick(View view,final int position,final TextView goodCount,final TextView goodPrice) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPBean bean = mList.get(position);
				// Keeps count at 1 or more; a click at count 1 changes nothing and does not
				// refresh the list.
				if (bean.count > 1) {
					bean.count--;
					notifyDataSetChanged();
				}
			}
		});
	}

	private void onDeleteClick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void onSelectOnclick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void onClick(View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	
}
