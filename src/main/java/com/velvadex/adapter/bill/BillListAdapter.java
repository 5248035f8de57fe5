/*
 * Builds a two-level bill list. Each row of the list is one year from the bill response, and
 * inside it one child view per month is inflated and appended to a LinearLayout. getView rebuilds
 * the month children on every bind, because the row and its container are recycled but the
 * children are not. Month taps reach the listener set with setBillChildClickListener through the
 * tag on each child container. That listener is read only when a tap happens, so it can be set
 * before or after the list is shown.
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
import com.velvadex.bean.bill.BillResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 账单列表
 */
public class BillListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the reference passed to the constructor with no copy, so later edits to that list are
     * what the next bind shows. Null is allowed and reads as zero rows.
     */
    private List<BillResp.DataBean> mDataList;
    /**
     * May stay null; month taps are then ignored.
     */
    private BillChildClickListener mBillChildClickListener;

    public void setBillChildClickListener(BillChildClickListener billChildClickListener) {
        mBillChildClickListener = billChildClickListener;
    }

    public BillListAdapter(Context context, List<BillResp.DataBean> dataBeen) {
        mContext = context;
        mDataList = dataBeen;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list widget never asks getItem or getView for a
        // position.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids shift when years are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillResp.DataBean dataBean = mDataList.get(position);

        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill_list, null);
            viewHolder.tvYearName = (TextView) convertView.findViewById(R.id.tv_bill_year);
            viewHolder.llBillList = (LinearLayout) convertView.findViewById(R.id.ll_bill_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Clears the month views left from the year this recycled row showed before; without it,
        // months of several years would pile up under one header.
        viewHolder.llBillList.removeAllViews();
        // Appends the character 年 (year) to whatever the helper returns for the year value.
        viewHolder.tvYearName.setText(StringUtils.isEmptyInit(dataBean.getCreditBillYear()) + "年");

        List<BillResp.DataBean.MonthsBean> monthsBeen = dataBean.getMonths();
        // The loop runs only when the helper reports the month list as non-empty.
        if (!StringUtils.isEmpty(monthsBeen)) {
            for (int i = 0; i < monthsBeen.size(); i++) {
                final BillResp.DataBean.MonthsBean monthsBean = monthsBeen.get(i);

                // Each month gets a freshly inflated child, so it starts from layout defaults and
                // carries no text or color from an earlier bind.
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_bill_children_list, null);
                viewHolder.llBillList.addView(childView);

                LinearLayout llBillChild = (LinearLayout) childView.findViewById(R.id.ll_bill_child);
                // The month bean rides on this child's tag, so the click handler reads the bean of
                // the tapped child rather than relying on a captured loop variable.
                llBillChild.setTag(monthsBean);
                llBillChild.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillResp.DataBean.MonthsBean childMonthsBean = (BillResp.DataBean.MonthsBean) v.getTag();
                        // Both the tag and the listener are checked, so a tap before a listener is
                        // set does nothing.
                        if (childMonthsBean != null && mBillChildClickListener != null) {
                            mBillChildClickListener.onBillChildClickListener(childMonthsBean);
                        }
                    }
                });

                TextView tvBillMonth = (TextView) childView.findViewById(R.id.tv_bill_month);
                TextView tvBillMonthMoney = (TextView) childView.findViewById(R.id.tv_bill_month_money);
                TextView tvBillMonthType = (TextView) childView.findViewById(R.id.tv_bill_month_type);


                // A null month still adds a child, which keeps the layout's default texts and
                // color.
                if (monthsBean != null) {
                    // status 4003 is shown in gray, every other status in red
                    if (monthsBean.getCreditBillStatus() == 4003) {
                        tvBillMonthType.setTextColor(mContext.getResources().getColor(R.color.gray_42));
                    } else {
                        tvBillMonthType.setTextColor(mContext.getResources().getColor(R.color.red));
                    }

                    tvBillMonth.setText(monthsBean.getCreditBillName());
                    tvBillMonthMoney.setText(monthsBean.getCreditBillAmount());
                    tvBillMonthType.setText(monthsBean.getCreditBillStatusMsg());
                }


            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvYearName;
        LinearLayout llBillList;
    }

    /**
     * Callback that receives the month bean of the tapped child.
     */
    public interface BillChildClickListener {
         void onBillChildClickListener(BillResp.DataBean.MonthsBean monthsBean);
    }
}
