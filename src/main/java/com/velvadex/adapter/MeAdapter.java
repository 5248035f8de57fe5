/*
 * Backs a fixed list of four rows, each built from its own layout: counts with shortcuts, orders,
 * contact and other entries, and an about entry. Every clickable area in every row gets the one
 * listener passed to setMonclickListener, so that listener has to tell them apart by view id. Each
 * getView call inflates a new row and rebinds the text fields to the newest views. The setters
 * store each value and also write it into those views when they exist, and getView writes the
 * stored values back onto rows it inflates later.
 */
package com.velvadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;

public class MeAdapter extends BaseAdapter {
    private LayoutInflater mInInflater;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * These point at the most recently inflated row 0 and stay null until it is first built.
     */
    private TextView tv_me_credit_count, tv_me_collect_count, tv_me_coupon_count;
    private TextView tv_service_phone;
    // Last values set, put again on rows inflated later (after a scroll or a re-bind).
    private String mCreditCount, mCollectionCount, mTotalCouponNum, mServicePhone;
    /**
     * Starts false, so the rlLjlLoan entry is hidden until setLjlVisible(true) is called.
     */
    private boolean mLjlVisible;

    /**
     * The listener is only read while a row is inflated, so it must be set before the list first
     * asks for views.
     */
    public void setMonclickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public MeAdapter(Context mContext) {
        this.mContext = mContext;
        mInInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Fixed at four, one for each branch in getView.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data item, so callers get null here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call inflates a fresh row, which keeps the field
        // references on the view currently on screen.
        View view = null;
        if (position == 0) {
            view = mInInflater.inflate(R.layout.view_me_collect, parent, false);
            LinearLayout llMeCoupon = (LinearLayout) view.findViewById(R.id.ll_me_coupon);
            LinearLayout llMeCollect = (LinearLayout) view.findViewById(R.id.ll_me_collect);
            LinearLayout llMeCredit = (LinearLayout) view.findViewById(R.id.ll_me_credit);
            tv_me_credit_count = (TextView) view.findViewById(R.id.tv_me_credit_count);
            tv_me_collect_count = (TextView) view.findViewById(R.id.tv_me_collect_count);
            tv_me_coupon_count = (TextView) view.findViewById(R.id.tv_me_coupon_count);
            llMeCoupon.setOnClickListener(mOnClickListener);
            llMeCollect.setOnClickListener(mOnClickListener);
            llMeCredit.setOnClickListener(mOnClickListener);
            // Stored values still null are skipped by the setters, so the layout's own text stays
            // until a value arrives.
            setCreditCount(mCreditCount);
            setCollectionCount(mCollectionCount);
            setTotalCouponNum(mTotalCouponNum);

        } else if (position == 1) {
            view = mInInflater.inflate(R.layout.view_me_order, parent, false);
            RelativeLayout rlAllOrder = (RelativeLayout) view.findViewById(R.id.rl_all_order);
            LinearLayout llNoPay = (LinearLayout) view.findViewById(R.id.ll_no_pay);
            LinearLayout llNoReceived = (LinearLayout) view.findViewById(R.id.ll_no_received);
            LinearLayout llNoSend = (LinearLayout) view.findViewById(R.id.ll_no_send);
            LinearLayout llReturn = (LinearLayout) view.findViewById(R.id.ll_order_return);
            rlAllOrder.setOnClickListener(mOnClickListener);
            llNoPay.setOnClickListener(mOnClickListener);
            llReturn.setOnClickListener(mOnClickListener);
            llNoReceived.setOnClickListener(mOnClickListener);
            llNoSend.setOnClickListener(mOnClickListener);
        } else if (position == 2) {
            view = mInInflater.inflate(R.layout.view_me_address_phone, parent, false);
            RelativeLayout rlCallPhone = (RelativeLayout) view.findViewById(R.id.rl_call_phone);
            RelativeLayout rlAddress = (RelativeLayout) view.findViewById(R.id.rl_address);
            RelativeLayout rlJfShop = (RelativeLayout) view.findViewById(R.id.rl_jf_shop);
            RelativeLayout rlMyJf = (RelativeLayout) view.findViewById(R.id.rl_my_jf);
            RelativeLayout rlShareApp = (RelativeLayout) view.findViewById(R.id.rl_share_app);
            // Held as a field so that setLjlVisible can change it after the row is built.
            rlLjlLoan = (RelativeLayout) view.findViewById(R.id.rl_ljl_loan);
            tv_service_phone = (TextView) view.findViewById(R.id.tv_service_phone);
            rlCallPhone.setOnClickListener(mOnClickListener);
            rlAddress.setOnClickListener(mOnClickListener);
            rlJfShop.setOnClickListener(mOnClickListener);
            rlMyJf.setOnClickListener(mOnClickListener);
            rlShareApp.setOnClickListener(mOnClickListener);
            rlLjlLoan.setOnClickListener(mOnClickListener);
            setServicePhone(mServicePhone);
            setLjlVisible(mLjlVisible);
        } else if (position == 3) {
            view = mInInflater.inflate(R.layout.view_me_about_app, parent, false);
            RelativeLayout rlAboutApp = (RelativeLayout) view.findViewById(R.id.rl_me_about_app);
            rlAboutApp.setOnClickListener(mOnClickListener);
        }
        // view is set for positions 0 to 3, so convertView is returned only for a position outside
        // that range.
        if (view != null) {
            return view;
        }
        return convertView;
    }

    public void setCreditCount(String credit) {
        // The value is kept and shown on row 0 now if inflated, else when it is.
        mCreditCount = credit;
        // A null value is still stored, but the text already shown is left unchanged.
        if (tv_me_credit_count != null && credit != null) {
            tv_me_credit_count.setText("" + credit);
        }
    }

    public void setCollectionCount(String collectionNum) {
        mCollectionCount = collectionNum;
        if (tv_me_collect_count != null && collectionNum != null) {
            tv_me_collect_count.setText("" + collectionNum);
        }
    }

    public void setTotalCouponNum(String totalCouponNum) {
        mTotalCouponNum = totalCouponNum;
        if (tv_me_coupon_count != null && totalCouponNum != null) {
            tv_me_coupon_count.setText("" + totalCouponNum);
        }
    }

    public void setServicePhone(String servicePhone) {
        mServicePhone = servicePhone;
        if (tv_service_phone != null && servicePhone != null) {
            tv_service_phone.setText("" + servicePhone);
        }
    }

    private RelativeLayout rlLjlLoan;

    /**
     * Returns null until row 2 has been inflated, so callers must check for it.
     */
    public View getServicePhone() {
        if (tv_service_phone != null) {
            return tv_service_phone;
        }
        return null;
    }

    public void setLjlVisible(boolean isShow) {
        // Kept for row 2, and shown now if it is inflated.
        mLjlVisible = isShow;
        if (rlLjlLoan != null) {
            // GONE also removes the entry's space from the row, not just its content.
            int visibility = isShow ? View.VISIBLE : View.GONE;
            rlLjlLoan.setVisibility(visibility);
        }

    }
}
