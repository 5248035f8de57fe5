/*
 * Binds a list of order beans into rows with title, time and amount, and forwards taps on a row to
 * an OnWczItemClickListener. Each getView fills the texts, stores the bean on the row container's
 * tag and sets a handler that reads the tag back. Recycled rows therefore report the order they
 * show at the moment of the tap. The listener is read on each click, so it can be set at any time.
 * The list from the constructor is used as given, with null meaning no rows.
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
import com.velvadex.bean.bill.WczBillResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

public class WczBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<WczBillResp.DataBean.NoCreditBillOrdersBean> mDataList;
    /**
     * Optional; while null, row taps have no effect.
     */
    private OnWczItemClickListener mOnWczItemClickListener;

    public void setOnWczItemClickListener(OnWczItemClickListener onWczItemClickListener) {
        mOnWczItemClickListener = onWczItemClickListener;
    }


    public WczBillAdapter(Context mContext, List<WczBillResp.DataBean.NoCreditBillOrdersBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        // Null data gives zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not values taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WczBillResp.DataBean.NoCreditBillOrdersBean itemBean = mDataList.get(position);
        ViewHolder viewHolder;
        // The layout is inflated and its views are found only once per row object; afterwards the
        // holder in the tag is reused.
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
        // The view named for an order number shows the order title.
        viewHolder.tvOrderNo.setText(StringUtils.isEmptyInit(itemBean.getOrderTitle()));
        viewHolder.tvTime.setText(StringUtils.isEmptyInit(itemBean.getCreatedAt()));
        viewHolder.tvAmount.setText(StringUtils.isEmptyInit(itemBean.getCreditAmount()));

        // The tag must be reset on each bind because the container is reused for other positions.
        viewHolder.mLinearLayout.setTag(itemBean);
        viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WczBillResp.DataBean.NoCreditBillOrdersBean bean = (WczBillResp.DataBean.NoCreditBillOrdersBean) v.getTag();
                // Taps are ignored when the tag holds no bean or no listener is registered.
                if (bean != null && mOnWczItemClickListener != null) {
                    mOnWczItemClickListener.wczItemClick(bean);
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
     * Callback that receives the tapped order bean.
     */
    public interface OnWczItemClickListener {
        void wczItemClick(WczBillResp.DataBean.NoCreditBillOrdersBean itemBean);
    }
}
