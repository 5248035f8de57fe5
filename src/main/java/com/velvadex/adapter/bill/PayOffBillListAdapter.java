/*
 * List adapter for the credit orders of one paid-off bill; each row shows the order title,
 * creation time and credit amount. Rows reuse convertView, with a ViewHolder kept in its tag, so
 * the three text views are looked up only when a row is first inflated.
 */
package com.velvadex.adapter.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.bill.PayOffBillResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 一期账单的订单列表
 */
public class PayOffBillListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayOffBillResp.DataBean.CreditOrdersBean> mDataList;

    public PayOffBillListAdapter(Context context, List<PayOffBillResp.DataBean.CreditOrdersBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView, which index the list directly, are
        // not reached for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow row order, not the orders themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayOffBillResp.DataBean.CreditOrdersBean itemBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payoff_bill_list, null);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_bill_order_no);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_bill_order_time);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_bill_order_amount);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag from the first inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so a recycled row never keeps values from the
        // order it showed before.
        viewHolder.tvOrderNo.setText(StringUtils.isEmptyInit(itemBean.getOrderTitle()));
        viewHolder.tvTime.setText(StringUtils.isEmptyInit(itemBean.getCreatedAt()));
        viewHolder.tvAmount.setText(StringUtils.isEmptyInit(itemBean.getCreditAmount()));
        return convertView;
    }

    class ViewHolder {
        TextView tvOrderNo, tvTime, tvAmount;
    }
}
