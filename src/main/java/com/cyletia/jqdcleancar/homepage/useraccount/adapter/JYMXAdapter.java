/*
 * Turns a list of SPBean records into transaction rows for a ListView. Each row shows the price as
 * a negative amount in yuan, the goods name in both the type and content fields, and the start
 * time as a full date-time. getCount takes its size from mList. getView inflates a new jymx_item
 * row for every position.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.shop.bean.SPBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JYMXAdapter extends BaseAdapter
{
    /**
     * The constructor swaps in the caller's list rather than a copy, so edits to that list change
     * which rows the adapter reports.
     */
    private List<SPBean> mList = new ArrayList<SPBean>();
    private Context mContext;

    public JYMXAdapter(Context context, List<SPBean> mList)
    {
        this.mList = mList;
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        SPBean bean = mList.get(position);

        // The recycled view passed in is overwritten, so every bind builds and looks up a whole
        // new row.
        view = LayoutInflater.from(mContext).inflate(R.layout.jymx_item, null);

        TextView timeTV = (TextView)view.findViewById(R.id.textView1);
        TextView moneyTV = (TextView)view.findViewById(R.id.textView3);
        TextView contentTV = (TextView)view.findViewById(R.id.textView4);
        TextView typeTV = (TextView)view.findViewById(R.id.textView5);
        RelativeLayout atcRl = (RelativeLayout)view.findViewById(R.id.session);

        // The amount is shown with a minus sign and the yuan unit, e.g. a price of 20 shows as
        // "-20元".
        moneyTV.setText("-" + bean.price + "元");
        typeTV.setText(bean.goodsName);

        // start is read as epoch milliseconds and formatted in the device's default time zone,
        // e.g. 0 shows as 1970-01-01 08:00:00 on a UTC+8 device.
        Date date = new Date(bean.start);
        System.out.println("---" + date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeTV.setText("" + sdf.format(date));
        
        contentTV.setText(bean.goodsName);

        return view;
    }

    public void onClick(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }
}
