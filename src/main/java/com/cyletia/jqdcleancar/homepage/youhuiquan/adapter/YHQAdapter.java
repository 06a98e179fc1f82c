/*
 * Binds CardBean coupons to rows of yhq_item, reusing recycled rows through a ViewHolder kept in
 * the view tag. Each row shows the card name with a label chosen by type code, the balance with a
 * ¥ sign, and a validity line derived from expired and endDate. The activation button is shown
 * only when status is "1". Pressing it posts the row position to the owning YHQActivity's
 * jhHandler, which handles navigation, so the adapter holds no navigation logic of its own.
 */
package com.cyletia.jqdcleancar.homepage.youhuiquan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyletia.jqdcleancar.homepage.youhuiquan.activity.YHQActivity;
import com.cyletia.jqdcleancar.homepage.youhuiquan.bean.CardBean;
import com.dalritia.cloud.jiequandao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YHQAdapter extends BaseAdapter
{
    List<CardBean> mList = new ArrayList<CardBean>();
    /**
     * Typed as YHQActivity rather than Context because the activation button needs its jhHandler.
     */
    YHQActivity mContext;

    public YHQAdapter(YHQActivity context, List<CardBean> mList)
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
    public View getView(int position, View view, ViewGroup parent)
    {
        CardBean bean = mList.get(position);

        ViewHolder vh = null;
        if(view == null){
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.yhq_item, null);
            vh.valueTV = (TextView)view.findViewById(R.id.textView3);
            vh.nameTV = (TextView)view.findViewById(R.id.textView1);
            vh.descTV = (TextView)view.findViewById(R.id.textView2);
            vh.jhBtn = (Button)view.findViewById(R.id.button1);

            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        // Set first so any type code outside "0" to "6", or a null type, leaves the bare card
        // name; e.g. type "1" with name A shows "A 玻璃水".
        vh.nameTV.setText(bean.cardName);
        vh.valueTV.setText("¥" + bean.balance);
        if("0".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 清水");
        else if("1".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 玻璃水");
        else if("2".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 消毒");
        else if("3".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 除尘");
        else if("4".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 泡沫");
        else if("5".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 其他");
        else if("6".equals(bean.type))
            vh.nameTV.setText(bean.cardName + " 通用");

        // When expired is false the card shows the permanent text. Otherwise endDate, in epoch
        // milliseconds, is compared with now; e.g. an endDate of 0 is in the past and shows the
        // expired text.
        if(!bean.expired){
            vh.descTV.setText("永久有效");
        }else {
            Date date = new Date(bean.endDate);
            long end_time = System.currentTimeMillis();
            if (end_time > bean.endDate)
            {
                vh.descTV.setText("卡券已过期");
            }
            else
            {
                // The format stops at the hour, so a card ending at 14:59 shows hour 14.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                vh.descTV.setText("有效期至：" + sdf.format(date));
            }
        }

        // INVISIBLE keeps the button's space in the layout, whereas GONE would remove it. Both
        // branches are set so a recycled row never keeps another card's state.
        if("1".equals(bean.status)){
            vh.jhBtn.setVisibility(View.VISIBLE);
        }else {
            vh.jhBtn.setVisibility(View.INVISIBLE);
        }

        // Both listeners are reattached on every bind so a recycled row reports its current
        // position.
        onClick(view, position);
        jhOnclick(vh.jhBtn, position);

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

    public void jhOnclick(View view, final int position)
    {
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position travels as the message's what, and jhHandler uses it to index the
                // activity's mList, the same list this adapter was given.
                mContext.jhHandler.sendEmptyMessage(position);
            }
        });
    }

    /**
     * Caches the four child views found once per inflated row.
     */
    public class ViewHolder{
        public TextView nameTV;
        public TextView valueTV;
        public TextView descTV;
        public Button jhBtn;
    }
}
