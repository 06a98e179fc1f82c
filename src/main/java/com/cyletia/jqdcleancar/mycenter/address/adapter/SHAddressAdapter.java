/*
 * Feeds a list of FLAddressBean records into a list view, one inflated row per address showing
 * name, phone, detail address and a check box for the default flag. getView recycles rows through
 * a ViewHolder kept in the row's tag. It rebinds the click listeners on every call, since a
 * recycled row may now stand for another position. A row click returns the chosen address to
 * SHAddressActivity only when flag is "1", and the delete controls pass the row position to that
 * activity's deleteHandler.
 */
package com.cyletia.jqdcleancar.mycenter.address.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.address.bean.FLAddressBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class SHAddressAdapter extends BaseAdapter {
	private String flag;
	private SHAddressActivity mContext;
	private LayoutInflater mInflater;
	private List<FLAddressBean> mList = new ArrayList<FLAddressBean>();
	/**
	 * Keeps the caller's own list in place of the empty list from the field initializer, so later
	 * changes to that list show here once the view is refreshed.
	 */
	public SHAddressAdapter(SHAddressActivity context,List<FLAddressBean> list,String flag) {
		mContext = context;
		this.mList = list;
		this.flag = flag;
		mInflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View converView, ViewGroup parent) {
		final FLAddressBean bean = mList.get(position);
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflater.inflate(
					R.layout.shaddress_item,
					null);
			holder.name = (TextView) converView
					.findViewById(R.id.name);
			holder.phone = (TextView) converView
					.findViewById(R.id.phone);
			holder.content = (TextView) converView
					.findViewById(R.id.content);
			holder.checkBox = (CheckBox) converView
					.findViewById(R.id.radioButton1);
			holder.delBtn = (ImageButton) converView
					.findViewById(R.id.imageButton1);
			holder.editBtn = (ImageButton) converView
					.findViewById(R.id.imageButton2);
			holder.cTV = (TextView) converView
					.findViewById(R.id.textView4);
			holder.dTV = (TextView) converView
					.findViewById(R.id.textView3);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		
		holder.name.setText(bean.userName);
		holder.phone.setText(bean.phone);
		holder.content.setText(bean.detailAddress);
		// Both branches are needed because a recycled row keeps the check state of whatever
		// address it last showed.
		if (bean.defaultAddress) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		onClick(converView,position);
		editOnclick(position,holder.cTV);
		editOnclick(position,holder.editBtn);
		deleteOnclick(position,holder.delBtn);
		deleteOnclick(position,holder.dTV);
		return converView;
	}
	
	public void onClick(final View view,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only in pick mode (flag "1") does a click return the address: it sets result
				// code 101 with the bean under "BEAN" and closes the activity. With any other flag
				// the click has no effect.
				if ("1".equals(flag)) {
					FLAddressBean bean = mList.get(position);
					Intent intent = new Intent();
					intent.putExtra("BEAN", bean);
					mContext.setResult(101, intent);
					mContext.finish();
				}
			}
		});
	}
	
	public void editOnclick(final int position,View view) {
	}
	
	public void deleteOnclick(final int position,View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position travels as the message's what value, so the activity's handler gets
				// the index of the address to delete.
				mContext.deleteHandler.sendEmptyMessage(position);
			}
		});
	}

	private class ViewHolder {
		private TextView name, phone, content,cTV,dTV;
		private CheckBox checkBox;
		private ImageButton delBtn, editBtn;
	}
}
