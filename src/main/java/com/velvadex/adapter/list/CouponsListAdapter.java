/*
 * Binds a list of CouponsListBean items to coupon rows in a list view. The constructor works out
 * once how many background tiles a title strip needs, based on the screen width. getView inflates
 * a row only when no recycled view is passed in, fills both title strips with that many tiles and
 * caches the child views in a ViewHolder tag. On every call it then rewrites the text, colours and
 * visibility for the current coupon. Usable coupons show the first strip and no status icon; used
 * or expired ones show the second strip, faded colours and a status icon.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CouponsListBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;

import java.util.List;

public class CouponsListAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference rather than copied, so the caller's later changes show up
     * once the list view redraws.
     */
    private List<CouponsListBean> mDataList;

    private Context mContext;

    /**
     * Number of tile views added to each title strip; it is fixed in the constructor, so every row
     * built by this adapter gets the same count.
     */
    private int viewCount = 1;

    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvCouponMoney;
        TextView tvCouponMoneyTip;
        TextView tvCouponLimit;
        TextView tvCouponUseDate;
        TextView tvCouponBrand;
        TextView tvCouponBrandTip;
        TextView tvCouponAgentName;

        LinearLayout llCouponTitleBg;
        LinearLayout llCouponTitleBg2;

        ImageView ivUseStatus;
    }

    /**
     * 构造函数
     *
     * @param mContext  context
     * @param mDataList data list
     */
    public CouponsListAdapter(Context mContext, List<CouponsListBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;


        /**
         * 计算标题背景需要平铺的块数
         *
         * 先取出屏幕的宽度
         */
        mScreenWidth = BaseUtils.getScreenWidth(mContext);

        // Ceiling division by 900: a width of 1080 gives 1 with remainder 180, so the count
        // becomes 2, while a width of exactly 1800 stays at 2.
        viewCount = mScreenWidth / 900;

        if (mScreenWidth % 900 != 0) {
            viewCount = viewCount + 1;
        }

        mScreenHeight = BaseUtils.getScreenHeight(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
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
        ViewHolder holder = null;

        // Read before the recycle check because every setter below takes its values from this
        // bean.
        CouponsListBean couponsListBean = mDataList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupons_list, null);

            holder.tvCouponMoney = (TextView) convertView.findViewById(R.id.tv_coupon_money);
            holder.tvCouponMoneyTip = (TextView) convertView.findViewById(R.id.tv_coupon_money_tip);

            holder.tvCouponBrand = (TextView) convertView.findViewById(R.id.tv_coupon_brand);
            holder.tvCouponBrandTip = (TextView) convertView.findViewById(R.id.tv_coupon_brand_tip);

            holder.tvCouponLimit = (TextView) convertView.findViewById(R.id.tv_coupon_limit);
            holder.tvCouponAgentName = (TextView) convertView.findViewById(R.id.tv_agent_name);
            holder.tvCouponUseDate = (TextView) convertView.findViewById(R.id.tv_use_date);

            holder.llCouponTitleBg = (LinearLayout) convertView.findViewById(R.id.ll_coupon_title_bg);
            holder.llCouponTitleBg2 = (LinearLayout) convertView.findViewById(R.id.ll_coupon_title_bg_2);
            holder.ivUseStatus = (ImageView) convertView.findViewById(R.id.iv_use_status);

            // Tiles are added only when a row is first inflated. A recycled row already holds
            // viewCount tiles in each strip, and adding them again would stack duplicates.
            for (int i = 0; i < viewCount; i ++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.bg_coupon_title);
                holder.llCouponTitleBg.addView(view);
            }

            // The gray strip gets the same number of tiles and is the one shown for unusable
            // coupons.
            for (int i = 0; i < viewCount; i ++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.bg_coupon_title_gray);
                holder.llCouponTitleBg2.addView(view);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bound field is set on each call in both branches, because a recycled row still
        // carries the previous coupon's text, colours and visibility.
        holder.tvCouponMoney.setText(couponsListBean.getAmount());
        holder.tvCouponLimit.setText("满" + couponsListBean.getUseAmount() + "元可用");
        holder.tvCouponBrand.setText(couponsListBean.getBrands());
        holder.tvCouponAgentName.setText(couponsListBean.getAgentName());

        String startAt = couponsListBean.getStartAt();
        String EndAt = couponsListBean.getEndAt();

        // A value that already contains a dash is shown unchanged. Any other non-empty value is
        // parsed as a number for Utils.transferLongToYyMmSs, and a non-numeric one makes
        // Long.parseLong throw NumberFormatException.
        if (! StringUtils.isEmpty(startAt) && ! startAt.contains("-"))
        startAt = Utils.transferLongToYyMmSs(Long.parseLong(startAt));

        if (! StringUtils.isEmpty(EndAt) && ! EndAt.contains("-"))
        EndAt = Utils.transferLongToYyMmSs(Long.parseLong(EndAt));

        // Both ends pass through StringUtils.isEmptyInit before being joined around the range
        // separator.
        holder.tvCouponUseDate.setText(StringUtils.isEmptyInit(startAt) + "至" +
                StringUtils.isEmptyInit(EndAt));

        // Either flag equal to 1 makes the coupon unusable; any other value, including 0, counts
        // as usable.
        if ((couponsListBean.getIsUsed() == 1 || couponsListBean.getIsExpired() == 1)) {
            // 不可用：已使用或已过期

            holder.tvCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupons_faded));
            holder.tvCouponMoneyTip.setTextColor(mContext.getResources().getColor(R.color.coupons_faded));
            holder.tvCouponLimit.setTextColor(mContext.getResources().getColor(R.color.coupons_limit_faded));

            holder.tvCouponBrand.setTextColor(mContext.getResources().getColor(R.color.coupons_brand_faded));
            holder.tvCouponBrandTip.setTextColor(mContext.getResources().getColor(R.color.coupons_brand_faded));

            holder.tvCouponAgentName.setTextColor(mContext.getResources().getColor(R.color.coupons_agent_faded));
            holder.tvCouponUseDate.setTextColor(mContext.getResources().getColor(R.color.coupons_date_faded));

            holder.llCouponTitleBg.setVisibility(View.GONE);
            holder.llCouponTitleBg2.setVisibility(View.VISIBLE);

            // When both flags are 1, the used icon wins because isUsed is checked first.
            if (couponsListBean.getIsUsed() == 1) {
                holder.ivUseStatus.setVisibility(View.VISIBLE);
                holder.ivUseStatus.setBackgroundResource(R.drawable.icon_coupon_used_gray);
            } else {
                holder.ivUseStatus.setVisibility(View.VISIBLE);
                holder.ivUseStatus.setBackgroundResource(R.drawable.icon_coupon_faded_gray);
            }

        } else {
            // 优惠券可用

            holder.llCouponTitleBg2.setVisibility(View.GONE);
            holder.llCouponTitleBg.setVisibility(View.VISIBLE);

            holder.tvCouponMoney.setTextColor(mContext.getResources().getColor(R.color.coupons_normal));
            holder.tvCouponMoneyTip.setTextColor(mContext.getResources().getColor(R.color.coupons_normal));
            holder.tvCouponLimit.setTextColor(mContext.getResources().getColor(R.color.coupons_limit_normal));

            holder.tvCouponBrand.setTextColor(mContext.getResources().getColor(R.color.coupons_brand_normal));
            holder.tvCouponBrandTip.setTextColor(mContext.getResources().getColor(R.color.red));

            holder.tvCouponAgentName.setTextColor(mContext.getResources().getColor(R.color.coupons_agent_normal));
            holder.tvCouponUseDate.setTextColor(mContext.getResources().getColor(R.color.coupons_date_normal));

            holder.ivUseStatus.setVisibility(View.GONE);
        }
        return convertView;
    }
}
