/*
 * Binds each saved car to a row with its plate, its type and name, and its picture. A tap on the
 * row opens WeiZhangListActivity and a tap on its button1 opens EditCarInfoActivity, both through
 * open(), which hands the whole bean to the next screen. The list screen stays open underneath
 * either way.
 */
package com.cyletia.jqdcleancar.mycenter.carinfo.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.EditCarInfoActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.MyCarListActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.bean.CarInfoBean;
import com.cyletia.jqdcleancar.mycenter.weizhang.activity.WeiZhangListActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.List;

/**
 * The user's cars; a row opens its violations, its edit button the edit screen.
 */
public class MyCarListAdapter extends BaseAdapter {
	MyCarListActivity mContext;
	List<CarInfoBean> mList;
	/**
	 * One loader per adapter, shared by every row's picture load.
	 */
	private LoadImageUtil mImageUtil = new LoadImageUtil();

	public MyCarListAdapter(MyCarListActivity context, List<CarInfoBean> list) {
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
		final CarInfoBean bean = mList.get(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.mycar_list_item, null);
		}
		((TextView) contentView.findViewById(R.id.textView1)).setText(bean.carNo);
		((TextView) contentView.findViewById(R.id.textView2)).setText(bean.type + " " + bean.name);
		mImageUtil.loadImage(bean.picture, (ImageView) contentView.findViewById(R.id.imageView1));
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(WeiZhangListActivity.class, bean);
			}
		});
		// The button sits inside the row and takes its own taps; the row listener above handles
		// taps anywhere else on the row.
		contentView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(EditCarInfoActivity.class, bean);
			}
		});
		return contentView;
	}

	private void open(Class<?> screen, CarInfoBean bean) {
		Intent intent = new Intent(mContext, screen);
		// CarInfoBean is Serializable, so the whole car travels as one extra under "BEAN" and the
		// opened screen reads its fields from it.
		intent.putExtra("BEAN", bean);
		mContext.startActivity(intent);
	}
}
