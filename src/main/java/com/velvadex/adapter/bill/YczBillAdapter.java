/*
 * List adapter for the credit orders of an issued bill, using the same row layout as the paid-off
 * list plus a click handler on each row's container. The bean for the row is stored in the
 * container's tag on every bind and read back on click, so the listener gets the order that row
 * shows even after recycling. Clicks do nothing while no listener is set.
 */
package com.velvadex.adapter.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.bill.CreditOrderBean;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 已出账账单的订单列表，点击一行把该订单交给监听者
 */
public class YczBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<CreditOrderBean> mDataList;
    private OnYczItemClickListener mOnYczItemClickListener;

    public YczBillAdapter(Context context, List<CreditOrderBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Can be set at any time; the listener is read when the click happens, not when rows are
     * bound.
     */
    public void setOnYczItemClickListener(OnYczItemClickListener onYczItemClickListener) {
        mOnYczItemClickListener = onYczItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the direct list lookups in getItem and getView are not
        // reached for it.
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
        CreditOrderBean itemBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payoff_bill_list, null);
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_bill_item);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_bill_order_no);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_bill_order_time);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_bill_order_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvOrderNo.setText(StringUtils.isEmptyInit(itemBean.getOrderTitle()));
        viewHolder.tvTime.setText(StringUtils.isEmptyInit(itemBean.getCreatedAt()));
        viewHolder.tvAmount.setText(StringUtils.isEmptyInit(itemBean.getCreditAmount()));
        // The tag is refreshed on every bind, since a recycled row now shows another order and its
        // click must report that one.
        viewHolder.mLinearLayout.setTag(itemBean);
        // A new listener is attached on each bind; it reads the bean from the clicked view's tag,
        // not from position.
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditOrderBean bean = (CreditOrderBean) v.getTag();
                if (bean != null && mOnYczItemClickListener != null) {
                    mOnYczItemClickListener.yczItemClick(bean);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvOrderNo, tvTime, tvAmount;
        LinearLayout mLinearLayout;
    }

    /**
     * Called with the order of the tapped row.
     */
    public interface OnYczItemClickListener {
        void yczItemClick(CreditOrderBean bean);
    }
}
