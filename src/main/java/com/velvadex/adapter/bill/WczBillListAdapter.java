/*
 * Shows repayment records as rows with remark, repayment time and paid credit amount. It uses the
 * same row layout as YczBillListAdapter but a different bean type. getView binds the texts, tags
 * the clickable container with the record and installs a handler that reads it back and passes it
 * to the BillChildClickListener nested here. That interface is a separate type from the same-named
 * ones in the other adapters, so a host must implement this one. The caller's list is used by
 * reference, with null treated as empty.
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
import com.velvadex.bean.bill.WczBillListResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

public class WczBillListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WczBillListResp.DataBean.RepayOrdersBean> mDataList;
    /**
     * Stays null until set; taps are then swallowed.
     */
    private BillChildClickListener mBillChildClickListener;

    public void setBillChildClickListener(BillChildClickListener billChildClickListener) {
        mBillChildClickListener = billChildClickListener;
    }

    public WczBillListAdapter(Context context, List<WczBillListResp.DataBean.RepayOrdersBean> dataBeen) {
        mContext = context;
        mDataList = dataBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it is not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WczBillListResp.DataBean.RepayOrdersBean itemBean = mDataList.get(position);

        ViewHolder viewHolder;
        // Inflation and view lookup run only for a brand-new row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ycz_wcz_bill_list, null);
            viewHolder.tvBillRemark = (TextView) convertView.findViewById(R.id.tv_bill_remark);
            viewHolder.tvBillDate = (TextView) convertView.findViewById(R.id.tv_bill_date);
            viewHolder.tvBillAmount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
            viewHolder.mLlItem = (LinearLayout) convertView.findViewById(R.id.ll_bill_child);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The current record is tagged on every bind so a reused row's tap reports this record
        // rather than an older one.
        viewHolder.mLlItem.setTag(itemBean);
        viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WczBillListResp.DataBean.RepayOrdersBean repayOrdersBean = (WczBillListResp.DataBean.RepayOrdersBean) v.getTag();
                // Requires both a tagged record and a registered listener before calling out.
                if (repayOrdersBean != null && mBillChildClickListener != null) {
                    mBillChildClickListener.onBillChildClickListener(repayOrdersBean);
                }
            }
        });
        // Remark, repayment time and paid amount are each passed through the helper before
        // display.
        viewHolder.tvBillRemark.setText(StringUtils.isEmptyInit(itemBean.getRemark()));
        viewHolder.tvBillDate.setText(StringUtils.isEmptyInit(itemBean.getRepayAt()));
        viewHolder.tvBillAmount.setText(StringUtils.isEmptyInit(itemBean.getPayCreditAmount()));
        return convertView;
    }

    class ViewHolder {
        TextView tvBillRemark, tvBillDate, tvBillAmount;
        LinearLayout mLlItem;
    }



    /**
     * Callback that receives the tapped repayment record.
     */
    public interface BillChildClickListener {
        void onBillChildClickListener(WczBillListResp.DataBean.RepayOrdersBean repayOrdersBean);
    }
}
