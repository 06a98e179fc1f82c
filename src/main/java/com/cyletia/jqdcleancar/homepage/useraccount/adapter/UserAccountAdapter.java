/*
 * Renders account rows (a title and a value in yuan) for a ListView, reusing recycled rows through
 * a ViewHolder kept in each view's tag. How a row looks depends on its fixed position. Position 1
 * hides its amount and opens NewChongZhiActivity when tapped. Positions 0, 2 and 7 show the
 * section block. getView rebinds text, both visibilities and the click listener on every call,
 * because a recycled view may still carry the settings of another position.
 */
package com.cyletia.jqdcleancar.homepage.useraccount.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.chongzhi.activity.NewChongZhiActivity;
import com.cyletia.jqdcleancar.homepage.useraccount.bean.AccountBean;
import com.dalritia.cloud.jiequandao.R;

import java.util.ArrayList;
import java.util.List;

public class UserAccountAdapter extends BaseAdapter
{
    List<AccountBean> mList = new ArrayList<AccountBean>();
    Activity mContext;

    public UserAccountAdapter(Activity context, List<AccountBean> mList)
    {
        this.mContext = context;
        this.mList = mList;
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
    public View getView(int position, View view, ViewGroup parent)
    {
        AccountBean bean = mList.get(position);

        ViewHolder vh = null;
        // Only a freshly inflated row looks up its children; a recycled row gets them back from
        // the tag set below.
        if(view == null){
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.account_ye_item, null);
            vh.valueTV = (TextView)view.findViewById(R.id.textView2);
            vh.nameTV = (TextView)view.findViewById(R.id.textView1);
            vh.sectionRl = (RelativeLayout)view.findViewById(R.id.section);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        vh.nameTV.setText(bean.title);
        vh.valueTV.setText(bean.value + "元");

        // Both branches are needed: a recycled row that last showed position 1 would otherwise
        // keep its value hidden at another position.
        if(position == 1){
            vh.valueTV.setVisibility(View.GONE);
        }else {
            vh.valueTV.setVisibility(View.VISIBLE);
        }

        // Positions are hard-coded, so the caller's list must keep a set order; e.g. in an 8-row
        // list only rows 0, 2 and 7 show the section block.
        if(position == 0 || position == 2 || position == 7){
            vh.sectionRl.setVisibility(View.VISIBLE);
        }else {
            vh.sectionRl.setVisibility(View.GONE);
        }

        // Reattached on every bind so the listener captures this row's current position, not the
        // one the recycled view first had.
        onClick(view, position);

        return view;
    }

    /**
     * Replaces any earlier listener on the row; taps on rows other than position 1 do nothing.
     */
    public void onClick(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (position == 1)
                {
                        Intent intent = new Intent(mContext, NewChongZhiActivity.class);
                        // mContext is an Activity, so the new screen starts in the current task
                        // without extra intent flags.
                        mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the three child views found once per inflated row.
     */
    public class ViewHolder{
        public TextView nameTV;
        public TextView valueTV;
        public RelativeLayout sectionRl;
    }
}
