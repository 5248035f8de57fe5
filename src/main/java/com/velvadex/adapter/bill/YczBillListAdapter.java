/*
 * Fills rows of the shared layout item_ycz_wcz_bill_list with the remark, repayment time and paid
 * credit amount of each repayment record in its list. A row is inflated once and then rebound
 * through its cached holder. Each bind also tags the row's clickable container with its record and
 * sets a handler that hands the tagged record to this class's own BillChildClickListener. The
 * listener is looked up at tap time, and a null data list simply produces no rows.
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
import com.velvadex.bean.bill.YczBillListResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

public class YczBillListAdapter extends BaseAdapter {

    private Context mContext;
    private List<YczBillListResp.DataBean.RepayOrdersBean> mDataList;
    /**
     * Optional; with no listener set, taps do nothing.
     */
    private BillChildClickListener mBillChildClickListener;

    public void setBillChildClickListener(BillChildClickListener billChildClickListener) {
        mBillChildClickListener = billChildClickListener;
    }

    public YczBillListAdapter(Context context, List<YczBillListResp.DataBean.RepayOrdersBean> dataBeen) {
        mContext = context;
        mDataList = dataBeen;
    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps getView from being called.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YczBillListResp.DataBean.RepayOrdersBean itemBean = mDataList.get(position);

        ViewHolder viewHolder;
        // A new row inflates and caches its views; recycled rows fetch them from the tag.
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
        // Texts are set through the helper; no amount formatting happens in this class.
        viewHolder.tvBillRemark.setText(StringUtils.isEmptyInit(itemBean.getRemark()));
        viewHolder.tvBillDate.setText(StringUtils.isEmptyInit(itemBean.getRepayAt()));
        viewHolder.tvBillAmount.setText(StringUtils.isEmptyInit(itemBean.getPayCreditAmount()));
        // The tag is refreshed on every bind, so the click handler always sees the record
        // currently shown in this row.
        viewHolder.mLlItem.setTag(itemBean);
        viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YczBillListResp.DataBean.RepayOrdersBean repayOrdersBean = (YczBillListResp.DataBean.RepayOrdersBean) v.getTag();
                // A tap without a tagged record or a listener is dropped.
                if (repayOrdersBean != null && mBillChildClickListener != null) {
                    mBillChildClickListener.onBillChildClickListener(repayOrdersBean);
                }
            }
        });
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
        void onBillChildClickListener(YczBillListResp.DataBean.RepayOrdersBean repayOrdersBean);
    }
}
