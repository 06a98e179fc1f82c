/*
 * Feeds the personal-centre menu list with one row per MenuBean, inflating or reusing a row view
 * that shows the bean's icon and label and toggles a section view on some rows. Each getView call
 * rebinds the row's click listener to its current position. The handler picks the action by
 * position: the first five rows open fixed screens or post to the host activity's shareHandler,
 * and later rows are matched by their label text. The caller's list is kept by reference, so the
 * action mapping depends on the order the caller built it in.
 */
package com.cyletia.jqdcleancar.mycenter.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.bean.MenuBean;
import com.cyletia.jqdcleancar.login.ForgetPswActivity;
import com.cyletia.jqdcleancar.mycenter.activity.MyCenterMainActivity;
import com.cyletia.jqdcleancar.mycenter.address.activity.SHAddressActivity;
import com.cyletia.jqdcleancar.mycenter.carinfo.activity.MyCarListActivity;
import com.cyletia.jqdcleancar.mycenter.message.activity.MessageActivity;
import com.cyletia.jqdcleancar.mycenter.userinfo.activity.UseInfoActivity;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class CenterListAdapter extends BaseAdapter {
    /**
     * The constructor always replaces this with the caller's list, so the empty list created here
     * is never what getCount or getView read.
     */
    List<MenuBean> mList = new ArrayList<MenuBean>();
    /**
     * Typed as MyCenterMainActivity rather than a plain Context because the click handler posts to
     * its shareHandler and deviceHandler fields.
     */
    MyCenterMainActivity mContext;

    public CenterListAdapter(MyCenterMainActivity c, List<MenuBean> list) {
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
     * A fresh row is inflated and its three child views are looked up once and stored as the tag.
     * A recycled row gets its holder back from the tag, so only the bindings below run on every
     * call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MenuBean mb = mList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.center_list_item, null);
            holder.titleImg = (ImageView) convertView
                    .findViewById(R.id.imageView2);
            holder.nameTV = (TextView) convertView.findViewById(R.id.textView1);
            holder.sectionRl = (RelativeLayout) convertView
                    .findViewById(R.id.section);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleImg.setBackgroundResource(mb.img);
        holder.nameTV.setText(mb.name);

        // Both branches are needed because a recycled row keeps the visibility it had at its
        // previous position. INVISIBLE rather than GONE keeps the space the section view takes.
        if (position == 3 || position == 6) {
            holder.sectionRl.setVisibility(View.VISIBLE);
        } else {
            holder.sectionRl.setVisibility(View.INVISIBLE);
        }
        // Re-attached on every bind so that a recycled view does not keep the position it was
        // first created for.
        onClick(convertView, position);
        return convertView;
    }

    public class ViewHolder {
        public ImageView titleImg;
        public TextView nameTV;
        public RelativeLayout sectionRl;
    }

    /**
     * Position is checked before the label. With five or more items, positions 0 to 4 never reach
     * the label checks, so an "添加设备" or "修改密码" item only acts at position 5 or later. Position 3
     * sends its own index, 3, as the message code to shareHandler, while the add-device item
     * always sends 1 to deviceHandler.
     */
    public void onClick(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuBean mb = mList.get(position);
                if (position == 0) {
                    Intent intent = new Intent(mContext, UseInfoActivity.class);
                    mContext.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(mContext, MyCarListActivity.class);
                    mContext.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(mContext, SHAddressActivity.class);
                    mContext.startActivity(intent);
                } else if (position == 3) {
                    mContext.shareHandler.sendEmptyMessage(position);
                } else if (position == 4) {
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    mContext.startActivity(intent);
                } else if ("添加设备".equals(mb.name)) {
                    mContext.deviceHandler.sendEmptyMessage(1);
                } else if ("修改密码".equals(mb.name)) {
                    Intent intent = new Intent(mContext,
                            ForgetPswActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });
    }
}
