/*
 * Binds a list of DeviceBean records to the rows of a device list shown by CleanCarMainActivity.
 * Each row shows the device name with a status label, the distance from the activity's lat/lag
 * fields to the device, and the device's address. Rows are recycled through a ViewHolder stored in
 * the view's tag. Tapping a row sends its position as an empty message to the activity's
 * changeHandler, which is how a selection reaches the activity.
 */
package com.cyletia.jqdcleancar.cleancar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cyletia.jqdcleancar.cleancar.activity.CleanCarMainActivity;
import com.cyletia.jqdcleancar.cleancar.bean.DeviceBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	
	CleanCarMainActivity mContext;
	List<DeviceBean> mList = new ArrayList<DeviceBean>();
	
	/**
	 * The caller's list is kept by reference rather than copied, so later changes to it show up
	 * once the adapter is told the data changed.
	 */
	public DeviceListAdapter(CleanCarMainActivity mContext,List<DeviceBean> list) {
		this.mContext = mContext;
		this.mList = list ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DeviceBean device = mList.get(position);
		ViewHolder m = null;
		// A fresh row is inflated only when the ListView has no recycled view to offer; otherwise
		// the holder saved in the tag avoids repeated findViewById calls.
		if(convertView == null){
			m = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_item, null);
			m.titleTV = (TextView)convertView.findViewById(R.id.textView1);
			m.distanceTV = (TextView)convertView.findViewById(R.id.textView2);
			m.descTV = (TextView)convertView.findViewById(R.id.textView3);
			convertView.setTag(m);
		}else{
			m = (ViewHolder)convertView.getTag();
		}

		// Status codes "0", "1" and "2" each pick one label; any other value, including null,
		// leaves the label empty.
		String s = "" ;
		if("0".equals(device.status)){
			s = "空闲";
		}else if("1".equals(device.status)){
			s = "占用";
		}else if("2".equals(device.status)){
			s = "故障";
		}
		m.titleTV.setText(device.name+"(状态："+s+")");
		DecimalFormat df=new DecimalFormat("#0.00");
		LatLng p1 = new LatLng(mContext.lat,mContext.lag);
		LatLng p2 = new LatLng(device.latitude,device.longitude);
		double distance = DistanceUtil.getDistance(p1, p2);
		// Distance is in metres. For example, 1500 shows as "1.50" with the kilometre suffix,
		// while exactly 1000 stays in metres as "1000.00".
		if(distance > 1000){
			double k = distance/1000;
			m.distanceTV.setText(df.format(k)+"千米");
		}else {
			m.distanceTV.setText(df.format(distance)+"米");
		}
		
		m.descTV.setText(device.addressDetail);
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		onClick(convertView,position);
		
		return convertView;
	}

	public class ViewHolder {
		public TextView titleTV;
		public TextView distanceTV;
		public TextView descTV;
	}
	
	public void onClick(View view,final int position){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.changeHandler.sendEmptyMessage(position);
			}
		});
	}

}
