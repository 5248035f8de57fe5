package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CreditsBean;

import java.util.List;

/**
 * 信用额度列表
 */
public class CreditsAdapter extends BaseAdapter {

    /**
     * Kept by reference rather than copied, so the caller's changes appear once the list view
     * redraws.
     */
    private List<CreditsBean> mDatas;
    private Context           mContext;

    private LayoutInflater mInflater;

    static class ViewHolder {
        TextView tv_seller_true_name;
        TextView tv_credit_limit;
        TextView tv_credit_time;
        TextView tv_balance_credit;
    }

    public CreditsAdapter(Context mContext, List<CreditsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row's XML layout parameters be
            // resolved against the list while the list view itself attaches the row.
            convertView = mInflater.inflate(R.layout.item_my_credits, parent, false);
            holder.tv_balance_credit = (TextView) convertView.findViewById(R.id.tv_balance_credit);
            holder.tv_credit_limit = (TextView) convertView.findViewById(R.id.tv_credit_limit);
            holder.tv_credit_time = (TextView) convertView.findViewById(R.id.tv_credit_time);
            holder.tv_seller_true_name = (TextView) convertView
                    .findViewById(R.id.tv_seller_true_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call reads the bean at this position again, so a recycled row's labels are fully
        // replaced with the current entry's values.
        holder.tv_seller_true_name.setText(mDatas.get(position).getSellerCompanyName());
        holder.tv_credit_limit.setText("信用额度：" + "\u00A5"
                + mDatas.get(position).getCreditLimit());
        holder.tv_credit_time.setText("账单期：" + mDatas.get(position).getCreditTime() + "天");

        holder.tv_balance_credit.setText("可用额度：" + "\u00A5"
                + mDatas.get(position).getBalanceCredit());

        return convertView;
    }
}
