/*
 * Lists credit log entries, one row each with title, time and amount, and reports row taps to a
 * listener set with setItemClickListener. getView binds the entry at the position into a new or
 * recycled row and puts the entry on the row container's tag. It then installs a click handler
 * that reads the entry back from that tag when tapped. The data list is kept by reference; null
 * means an empty list.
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
import com.velvadex.bean.bill.CreditLimitDetailResp;
import com.velvadex.utils.StringUtils;

import java.util.List;

public class CreditLimitDetailListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CreditLimitDetailResp.DataBean.CreditlogsBean> mDataList;
    /**
     * Optional; taps are dropped while it is null.
     */
    private CreditLimitDetailItemClickListener mItemClickListener;

    public void setItemClickListener(CreditLimitDetailItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }



    public CreditLimitDetailListAdapter(Context context, List<CreditLimitDetailResp.DataBean.CreditlogsBean> dataBeen) {
        mContext = context;
        mDataList = dataBeen;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never reached for it.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreditLimitDetailResp.DataBean.CreditlogsBean itemBean = mDataList.get(position);

        ViewHolder viewHolder;
        // Only a new row inflates the layout and looks up its views; reused rows read the holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_credit_limit_detail_list, null);
            viewHolder.mLlItem = (LinearLayout) convertView.findViewById(R.id.ll_credit_detail_item);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_cl_detail_lv_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_cl_detail_lv_time);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_cl_detail_lv_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The tag is replaced on every bind, so a recycled row reports the entry it shows now, not
        // the one it was first built for.
        viewHolder.mLlItem.setTag(itemBean);
        // Each bind installs a new listener that replaces the previous one. The listener takes the
        // entry from the view tag, not from the captured local.
        viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditLimitDetailResp.DataBean.CreditlogsBean itemsBean = (CreditLimitDetailResp.DataBean.CreditlogsBean) v.getTag();
                if (itemsBean != null && mItemClickListener != null) {
                    mItemClickListener.onCreditItemClick(itemsBean);
                }
            }
        });

        // Title, time and amount pass through the helper as received; no formatting is done here.
        viewHolder.tvTitle.setText(StringUtils.isEmptyInit(itemBean.getOrderTitle()));
        viewHolder.tvTime.setText(StringUtils.isEmptyInit(itemBean.getCreatedAt()));
        viewHolder.tvAmount.setText(StringUtils.isEmptyInit(itemBean.getCreditAmount()));
        return convertView;
    }
    class ViewHolder {
        LinearLayout mLlItem;
        TextView tvTitle, tvTime, tvAmount;

    }

    /**
     * Callback that receives the tapped credit log entry.
     */
    public interface CreditLimitDetailItemClickListener{
        void onCreditItemClick(CreditLimitDetailResp.DataBean.CreditlogsBean itemBean);
    }

}
