/*
 * Backs a set of order-category menu cells, binding each MenuBean's icon and name into an inflated
 * or recycled cell view. Every cell opens the same order screen and passes its own position as the
 * "PAGE" extra. The order of the supplied list therefore decides which page each cell opens; for
 * example, the third cell sends PAGE 2.
 */
package com.cyletia.jqdcleancar.mycenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.bean.MenuBean;
import com.cyletia.jqdcleancar.mycenter.order.activity.MyOrderActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class CenterMenuAdapter extends BaseAdapter {
    /**
     * The constructor overwrites this with the caller's list without copying it, so getCount and
     * getView always read the caller's list.
     */
    List<MenuBean> mList = new ArrayList<MenuBean>();
    Activity mContext;

    public CenterMenuAdapter(Activity c, List<MenuBean> list) {
        mContext = c;
        mList = list;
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
     * Inflates center_menu_item only when no recycled view is passed in, and caches the looked-up
     * child views in the tag. Later calls for a recycled view only rebind the icon and the name.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        MenuBean mb = mList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.center_menu_item, null);
            viewHolder.titleImg = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            viewHolder.cellRl = (RelativeLayout) convertView
                    .findViewById(R.id.cellRl);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.textView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleImg.setBackgroundResource(mb.img);
        viewHolder.nameTV.setText(mb.name);
        /**
         * 事件
         */
        onClick(convertView, position);
        return convertView;
    }

    public class ViewHolder {
        public ImageView titleImg;
        public RelativeLayout cellRl;
        public TextView nameTV;
    }

    /**
     * Setting a new listener replaces the one left on a recycled cell. The PAGE extra therefore
     * matches the position the cell is bound to now, not the one it was inflated for.
     */
    public void onClick(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyOrderActivity.class);
                intent.putExtra("PAGE", position);
                mContext.startActivity(intent);
            }
        });
    }
}
