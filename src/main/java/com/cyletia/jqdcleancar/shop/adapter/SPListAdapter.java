/*
 * Shows the shop's product list: each SPBean row has a picture, a name, the original price, and a
 * discounted price equal to price times discount. Tapping a row starts GoodsInfoActivity with the
 * bean as the "BEAN" extra. Tapping the add icon sends the row position to the ShopMainActivity's
 * addHandler. Both listeners are attached again on each bind, so they match the row's current
 * position.
 */
package com.cyletia.jqdcleancar.shop.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletia.jqdcleancar.common.utils.LoadImageUtil;
import com.cyletia.jqdcleancar.common.utils.URLConfig;
import com.cyletia.jqdcleancar.shop.activity.GoodsInfoActivity;
import com.cyletia.jqdcleancar.shop.activity.ShopMainActivity;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SPListAdapter extends BaseAdapter {

	private ShopMainActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor swaps in the caller's list itself, so getCount and the click handlers see
	 * that same list.
	 */
	private List<SPBean> mList  = new ArrayList<>();
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	public SPListAdapter(ShopMainActivity context, List<SPBean> list) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final SPBean bean = mList.get(position);
		ViewHolder holder;	
		if(contentView==null){
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.shop_sp_item, null);
			holder.goodsImg = (ImageView) contentView.findViewById(R.id.imageView1);
			holder.goodsDesc = (TextView) contentView.findViewById(R.id.textView1);
			holder.goodsPrice = (TextView) contentView.findViewById(R.id.textView2);
			holder.addBtn = (ImageView) contentView.findViewById(R.id.imageView2);
			holder.goodsPrice2 = (TextView) contentView.findViewById(R.id.textView4);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		String imgUrl = URLConfig.HTTP_URL + "resources/";
		mImageUtil.loadImage(imgUrl+bean.picture, holder.goodsImg);
		holder.goodsDesc.setText(bean.name);
		DecimalFormat df = new DecimalFormat("#0.00");
		// The original price is joined as a raw double, so 20 shows as "¥20.0", while the
		// discounted line below uses two decimals.
		holder.goodsPrice.setText("原价："+"¥"+bean.price);
		// Discount is a multiplier, so price 20 with discount 0.8 shows "16.00". A discount of 0
		// shows "0.00".
		holder.goodsPrice2.setText("折扣价："+df.format(bean.discount*bean.price));
		//点击商品详情
		onClick(contentView,position);
		addOnclick(holder.addBtn,position);
		return contentView;
	}
	//点击商品详情
	private void onClick(View view , final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean is read from mList when the row is clicked. It can go into the Intent
				// as an extra because SPBean is Serializable.
				SPBean bean = mList.get(position);
				Intent intent = new Intent(mContext, GoodsInfoActivity.class);
				intent.putExtra("BEAN", bean);
				mContext.startActivity(intent);
			}
		});
	}
	//点击添加商品到购物车
	private void addOnclick(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is delivered as the message's what field.
				mContext.addHandler.sendEmptyMessage(position);
			}
		});
	}

	private class ViewHolder{
		private ImageView goodsImg;
		private TextView goodsDesc;
		private TextView goodsPrice;
		private TextView goodsPrice2;
		private ImageView addBtn;
	}
}
