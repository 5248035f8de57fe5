/*
 * Lists orders grouped by seller, showing each seller's name, total quantity and total amount,
 * with a pay button on each row. Tapping pay reads the seller id stored as a String tag on the
 * button and passes it to the registered listener. Rows are recycled through a ViewHolder, and the
 * text, tag and click handler are reset on every bind.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.OrderCompanyBean;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 按商家结算的订单列表Adapter
 */
public class OrderCompanyListAdapter extends BaseAdapter {

    private List<OrderCompanyBean> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Must be set before any pay button is tapped, because the click handler calls it without a
     * null check.
     */
    public OnPayClickListener mOnClickListener;

    public void setOnPayClickListener(OnPayClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnPayClickListener{
        void companyPay(String sellerId);
    }

    public OrderCompanyListAdapter(Context context, List<OrderCompanyBean> datas) {
        mContext = context;
        mDataList = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list directly.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_company_list, null);

            vh.tv_order_pay = (TextView) convertView.findViewById(R.id.tv_order_pay);
            vh.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            vh.tv_company_goods_quantity = (TextView) convertView.findViewById(R.id.tv_company_goods_quantity);
            vh.tv_company_goods_amount = (TextView) convertView.findViewById(R.id.tv_company_goods_amount);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        OrderCompanyBean orderCompanyBean = mDataList.get(position);
        vh.tv_company_name.setText(orderCompanyBean.getCompanyName());
        // Concatenation yields a String, so setText's CharSequence overload is used instead of the
        // one taking a resource id.
        vh.tv_company_goods_quantity.setText("" + orderCompanyBean.getTotal_quantity());
        vh.tv_company_goods_amount.setText("¥" + orderCompanyBean.getTotal_amount());
        // The id stored in the button's tag is read at tap time. Concatenation makes it a String,
        // which matches the cast in onClick.
        vh.tv_order_pay.setTag("" + orderCompanyBean.getSellerId());
        // A new handler is attached on every bind, replacing the one a recycled button had before.
        vh.tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sellerId = (String)v.getTag();
                // An empty id produces no callback.
                if(!StringUtils.isEmpty(sellerId)){
                    mOnClickListener.companyPay(sellerId);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_order_pay;
        TextView tv_company_name;
        TextView tv_company_goods_quantity;
        TextView tv_company_goods_amount;
    }
}
