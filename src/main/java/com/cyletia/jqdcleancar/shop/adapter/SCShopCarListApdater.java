/*
 * Binds each shopping-cart item in a list of SPBean objects to a recycled row that shows its
 * picture, name, total price and count, with plus, minus, delete and pay controls. Plus and minus
 * change the bean's count in place, rescale its price to keep the same unit price, and then call
 * notifyDataSetChanged so the row is redrawn from the bean. Delete and pay hand the row position
 * to handlers on the owning ShopCarListActivity. Listeners are attached again on every getView, so
 * each one captures the position of the item the row currently shows.
 */
package com.cyletia.jqdcleancar.shop.adapter;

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
import com.cyletia.jqdcleancar.shop.activity.ShopCarListActivity;
import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SCShopCarListApdater extends BaseAdapter{

	private ShopCarListActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's list itself rather than a copy, so count and
	 * price changes made here land on the caller's SPBean objects.
	 */
	private List<SPBean> mList = new ArrayList<>();
	private LoadImageUtil mImageUtil = new LoadImageUtil();
	public SCShopCarListApdater(ShopCarListActivity context, List<SPBean> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}
	public int getCount() {
		return mList.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * A row is inflated only when contentView is null, and its child views are cached in a
	 * ViewHolder stored as the tag. A recycled row skips the lookups, so every view and listener
	 * must be set again on each call, or the previous item's values would show.
	 */
	public View getView(final int position, View contentView, ViewGroup parent) {
		final SPBean bean = mList.get(position);
		ViewHolder holder;	
		if(contentView==null){
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.sc_shopcar_item, null);
			holder.goodsImg = (ImageView) contentView.findViewById(R.id.imageView1);
			holder.goodDesc = (TextView) contentView.findViewById(R.id.textView1);
			holder.goodCount = (TextView) contentView.findViewById(R.id.textView2);
			holder.addBtn = (RelativeLayout) contentView.findViewById(R.id.imageButton3);
			holder.minBtn = (RelativeLayout) contentView.findViewById(R.id.imageButton1);
			holder.selectBtn = (CheckBox) contentView.findViewById(R.id.checkBox1);
			holder.price = (TextView) contentView.findViewById(R.id.priceTV);
			holder.deleteBtn = (Button) contentView.findViewById(R.id.button1);
			holder.payBtn = (Button) contentView.findViewById(R.id.button2);
			contentView.setTag(holder);
			
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		
		// The image URL is the base HTTP_URL plus "resources/" plus the bean's picture path.
		String imgUrl = URLConfig.HTTP_URL + "resources/";
		mImageUtil.loadImage(imgUrl+bean.picture, holder.goodsImg);
		holder.goodDesc.setText(bean.goodsName);
		Double price = bean.price;
		DecimalFormat df = new DecimalFormat("#0.00");
		// price is already the total for count units (see the add and minus buttons), e.g. 12.5
		// for count 1 and 25 for count 2 gives "¥ 25.00"; 0.5 prints as "0.50".
		holder.price.setText("¥ "+df.format(price));
		
		// Both branches are needed because a recycled row keeps the checked state of the item it
		// showed before.
		if(bean.selected==true){
			holder.selectBtn.setChecked(true);
		}else{
			holder.selectBtn.setChecked(false);
		}
		onSelectOnclick(holder.selectBtn,position);
		onClick(contentView, position);
		onDeleteClick(holder.deleteBtn, position);
		
		// The count shown comes from count, as does the price line above.
		holder.goodCount.setText(bean.count+"");
		
		onAddClick(holder.addBtn, position,holder.goodCount,holder.price);
		onMinClick(holder.minBtn, position,holder.goodCount,holder.price);
		
		payOnclick(holder.payBtn, position);
		
		return contentView;
	}
	
	private void payOnclick(View view ,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row position travels as the message's what field.
				mContext.payHandler.sendEmptyMessage(position);
			}
		});
	}
	private void onAddClick(View view ,final int position,final TextView goodCount,final TextView goodPrice) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPBean bean = mList.get(position);
				// The unit price is recovered from the running total before count changes. For
				// example, price 25 at count 2 gives 12.5; count becomes 3 and price becomes 37.5.
				double prePrice = bean.price/bean.count;
				bean.count++;
				bean.price = bean.count*prePrice;
				// notifyDataSetChanged reruns getView for the visible rows, which redraws count
				// and price from the bean.
				notifyDataSetChanged();
			}
		});
	}
	private void onMinClick(View view ,final int position,final TextView goodCount,final TextView goodPrice) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPBean bean = mList.get(position);
				// At count 1 the press does nothing, so these buttons keep count at least 1 and
				// the division never hits zero. For example, count 2 with price 25 drops to count
				// 1 with price 12.5.
				if(bean.count>1){
					double prePrice = bean.price/bean.count;
					bean.count--;
					bean.price = bean.count*prePrice;
					notifyDataSetChanged();
				}
			
			}
		});

	}
	private void onDeleteClick(View view ,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is sent as the message's what field to the activity's
				// deleteHandler.
				mContext.deleteHandler.sendEmptyMessage(position);
			}
		});
		
	}
	private void onSelectOnclick(View view ,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	private void onClick(View view ,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Holds one inflated row's child views so getView looks them up only once per row.
	 */
	private class ViewHolder{

		private ImageView goodsImg;
		private TextView goodDesc;
		private TextView goodCount;
		private RelativeLayout addBtn;
		private RelativeLayout minBtn;
		private CheckBox selectBtn;
		private TextView price;
		private Button deleteBtn;
		private Button payBtn;
		
	}
}
