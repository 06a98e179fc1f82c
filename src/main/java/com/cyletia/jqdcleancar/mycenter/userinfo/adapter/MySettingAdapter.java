/*
 * Feeds the settings list in UseInfoActivity from SettingBean rows, inflating one row per item
 * with its label and value and showing its section header when hasTitle is set. Each row gets a
 * click listener that branches on the row's label text. The nickname and email rows open their
 * edit screens with the current value under the "VALUE" extra, and the gender row sends message
 * 101 to the activity's myHandler.
 */
package com.cyletia.jqdcleancar.mycenter.userinfo.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeEmailActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeNameActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.ChangeSexActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.UseInfoActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.bean.SettingBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面的适配器
 */
public class MySettingAdapter extends BaseAdapter{
	public MySettingAdapter(UseInfoActivity context, List<SettingBean> list){
		mList = list;
		mContext = context;
	}
	private UseInfoActivity mContext;
	/**
	 * The empty initial list is always overwritten by the constructor, which keeps the caller's
	 * list itself rather than a copy.
	 */
	private List<SettingBean> mList = new ArrayList<SettingBean>();
	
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
		final SettingBean bean = mList.get(position);
		// A fresh row is inflated on every call and the recycled contentView is ignored, so the
		// header visibility set below never carries over from another row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.mysetting_item, null);
		TextView nameTV = (TextView)view.findViewById(R.id.textView1);
		TextView valueTV = (TextView)view.findViewById(R.id.textView2);
		RelativeLayout session = (RelativeLayout)view.findViewById(R.id.session);
		if(bean.hasTitle == true){
			session.setVisibility(View.VISIBLE);
		}
		nameTV.setText(bean.name);
		valueTV.setText(bean.value);
		// Only the position is captured, and the bean is looked up again when the row is clicked,
		// so the click uses the list's contents at that moment.
		onClick(view,position);
		return view;
	}
	public void onClick(View view,final int position){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SettingBean bean = mList.get(position);
				// Dispatch is by the displayed label text, so changing a row's name changes which
				// branch, if any, it takes.
				if("昵称".equals(bean.name)){
					Intent intent = new Intent(mContext, ChangeNameActivity.class);
					intent.putExtra("VALUE", bean.value);
					mContext.startActivity(intent);
				}
				else if ("性别".equals(bean.name)){
					mContext.myHandler.sendEmptyMessage(101); 
					Intent intent = new Intent(mContext, ChangeSexActivity.class);
				}
				else if ("邮箱".equals(bean.name)){
					Intent intent = new Intent(mContext, ChangeEmailActivity.class);
					intent.putExtra("VALUE", bean.value);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
