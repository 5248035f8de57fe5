/*
 * Payment-method picker dialog. showPayType parses a JSON description of methods, builds one row
 * per enabled method and stores each method's payment parameters in fields the caller reads back
 * through the getters. showPaySort then orders the rows by sortNum, adds them to mLlPayType and
 * selects the first. Tapping a row reports its id to the DialogClickListener and then moves the
 * green check to that row, storing its code in mPayType. initView must run before showPayType,
 * which fills the container it sets up.
 */
package com.velvadex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.bean.PayOrderBean;
import com.velvadex.interfaces.DialogClickListener;
import com.velvadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName:OnLinePayDialog
 */
public class OnLinePayDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Check indicators, one per method; each stays null until showPayType builds that method's
     * row.
     */
    private ImageView iv_alipay_pay_select;
    private ImageView iv_weixin_pay_select;
    private ImageView iv_offline_pay_select;
    private ImageView iv_ljl_pay_select;
    private ImageView iv_jd_pay_select;
    private RelativeLayout rl_alipay_pay;
    private RelativeLayout rl_weixin_pay;
    private RelativeLayout rl_offline_pay;
    private RelativeLayout rl_ljl_pay;
    private RelativeLayout rl_jd_pay;
    private LinearLayout mLlPayType;
    private TextView mTvPayNow;
    private DialogClickListener mDialogClickListener;

    /**
     * Row views inflated by showPayType for enabled methods and attached to mLlPayType by
     * addPayType.
     */
    private View mWxPayView;
    private View mAlipayView;
    private View mLjlPayView;
    private View mOffLinePayView;
    private View mJdPayView;


    /**
     * Code of the selected method, such as "alipay" or "jdpay"; empty until a row is selected.
     */
    private String mPayType = "";


    /**
     * Must be set before any tap, since onClick calls the listener without a null check.
     */
    public void setCallBack(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public OnLinePayDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dlg_online_pay);
        mLlPayType = findViewById(R.id.ll_pay_type);
        mTvPayNow = findViewById(R.id.tv_pay_now);
        mTvPayNow.setOnClickListener(this);
        // Width fills the screen, and the height wraps the rows that showPayType adds later.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Each row case notifies the listener before changing the selection, so getPayType read
        // inside the callback still returns the previous method. The pay-now case changes nothing
        // and leaves the caller to read the getters.
        switch (v.getId()) {
            case R.id.rl_alipay_pay: {
                mDialogClickListener.onClick(R.id.rl_alipay_pay);
                alipayPay();
                break;
            }
            case R.id.rl_weixin_pay: {
                mDialogClickListener.onClick(R.id.rl_weixin_pay);
                weixinPay();
                break;
            }
            case R.id.rl_offline_pay: {
                mDialogClickListener.onClick(R.id.rl_offline_pay);
                onlinePay();
                break;
            }
            case R.id.tv_pay_now: {
                mDialogClickListener.onClick(R.id.tv_pay_now);
                break;
            }
            case R.id.rl_jd_pay: {
                mDialogClickListener.onClick(R.id.rl_jd_pay);
                jdPay();
                break;
            }
            case R.id.rl_ljl_pay: {
                mDialogClickListener.onClick(R.id.rl_ljl_pay);
                ljlPay();
                break;
            }
        }
    }

    /**
     * Each selector stores its code, clears all visible checks, then marks its own row. It must
     * only run after showPayType has built that row, or its indicator is null.
     */
    private void weixinPay() {
        mPayType = "wxpay";
        resetPayTypeSelect();
        iv_weixin_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    private void alipayPay() {
        mPayType = "alipay";
        resetPayTypeSelect();
        iv_alipay_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    private void onlinePay() {
        mPayType = "offlinepay";
        resetPayTypeSelect();
        iv_offline_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    private void ljlPay() {
        mPayType = "ljlpay";
        resetPayTypeSelect();
        iv_ljl_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    private void jdPay() {
        mPayType = "jdpay";
        resetPayTypeSelect();
        iv_jd_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }


    /**
     * Indicators exist only for methods that were enabled, hence the null checks; only visible
     * ones are reset to the unselected drawable.
     */
    private void resetPayTypeSelect() {
        if (null != iv_alipay_pay_select && iv_alipay_pay_select.getVisibility() == View.VISIBLE) {
            iv_alipay_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (null != iv_weixin_pay_select && iv_weixin_pay_select.getVisibility() == View.VISIBLE) {
            iv_weixin_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (null != iv_offline_pay_select && iv_offline_pay_select.getVisibility() == View.VISIBLE) {
            iv_offline_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (null != iv_ljl_pay_select && iv_ljl_pay_select.getVisibility() == View.VISIBLE) {
            iv_ljl_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (null != iv_jd_pay_select && iv_jd_pay_select.getVisibility() == View.VISIBLE) {
            iv_jd_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }

    }

    /**
     * Payment parameters copied from the JSON by showPayType. They are overwritten for each
     * enabled method but never cleared, so an earlier call's value stays when that method is
     * absent later.
     */
    private String mWxAppId;
    private String mWxPartnerid;
    private String mWxPrepayid;
    private String mWxNoncestr;
    private String mWxTimestamp;
    private String mWxSign;
    private String transactionId;
    private String payPrice;
    private String mAlipayParams;
    private String mJdOrderId;
    private String mJdAppId;
    private String mJdMerchant;
    private String mJdSignData;
    private String mLjlRedirectUrl;

    /**
     * One entry per enabled method, used only to choose row order and the default selection.
     */
    private List<PayOrderBean> mPayOrderBean = new ArrayList<>();

    /**
     * payType is a JSON object keyed by method name. For example
     * {"alipay":{"is_abled":"1","signOrderString":"s"},"jdpay":{}} yields one alipay row, because
     * jdpay is "{}". price and orderId are stored unchanged for the getters.
     */
    public void showPayType(String payType, String price, String orderId) {
        payPrice = price;
        transactionId = orderId;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        JSONObject obj = JSONObject.parseObject(payType);
        // The order list is reset on every call, but old rows are removed only when the parsed
        // object is not empty.
        mPayOrderBean.clear();
        if (!StringUtils.isEmpty(obj)) {
            mLlPayType.removeAllViews();
            String alipay = obj.getString("alipay");
            // A key that is missing, empty or "{}" is skipped. Otherwise only is_abled equal to
            // the string "1" enables the method, so "0" or a missing flag hides it.
            if (!StringUtils.isEmpty(alipay)
                    && !"{}".equals(alipay)) {
                JSONObject alipayObj = obj.getJSONObject("alipay");
                String is_abled = alipayObj.getString("is_abled");
                if ("1".equals(is_abled)) {
                    // Inflated without a parent; addPayType attaches it to the container later.
                    mAlipayView = inflater.inflate(R.layout.view_pay_type_alipay, null);
                    rl_alipay_pay = mAlipayView.findViewById(R.id.rl_alipay_pay);
                    iv_alipay_pay_select = mAlipayView.findViewById(R.id.iv_alipay_pay_select);
                    rl_alipay_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "alipay";
                    mPayOrderBean.add(bean);
                    mAlipayParams = alipayObj.getString("signOrderString");
                }
            }
            String wxpay = obj.getString("wxpay");
            if (!StringUtils.isEmpty(wxpay)
                    && !"{}".equals(wxpay)) {
                JSONObject wxpayObj = obj.getJSONObject("wxpay");
                String is_abled = wxpayObj.getString("is_abled");
                if ("1".equals(is_abled)) {
                    mWxPayView = inflater.inflate(R.layout.view_pay_type_weixin, null);
                    rl_weixin_pay = mWxPayView.findViewById(R.id.rl_weixin_pay);
                    iv_weixin_pay_select = mWxPayView.findViewById(R.id.iv_weixin_pay_select);
                    rl_weixin_pay.setOnClickListener(this);

                    // Unlike the other methods, wxpay's signOrderString is a nested object holding
                    // six signing fields. If it is absent, the row is still shown and the wx
                    // fields keep their earlier values.
                    JSONObject wxpayData = wxpayObj.getJSONObject("signOrderString");

                    if (null != wxpayData) {
                        mWxAppId = wxpayData.getString("appid");
                        mWxPartnerid = wxpayData.getString("partnerid");
                        mWxPrepayid = wxpayData.getString("prepayid");
                        mWxNoncestr = wxpayData.getString("noncestr");
                        mWxTimestamp = wxpayData.getString("timestamp");
                        mWxSign = wxpayData.getString("sign");
                    }
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "wxpay";
                    mPayOrderBean.add(bean);
                }
            }
            String ljlpayStr = obj.getString("ljlpay");
            if (!StringUtils.isEmpty(ljlpayStr)
                    && !"{}".equals(ljlpayStr)) {
                JSONObject ljlPayObj = obj.getJSONObject("ljlpay");
                String is_abled = ljlPayObj.getString("is_abled");
                if ("1".equals(is_abled)) {
                    mLjlPayView = inflater.inflate(R.layout.view_pay_type_ljl, null);
                    rl_ljl_pay = mLjlPayView.findViewById(R.id.rl_ljl_pay);
                    iv_ljl_pay_select = mLjlPayView.findViewById(R.id.iv_ljl_pay_select);
                    rl_ljl_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "ljlpay";
                    // Only the redirect URL is kept for this method.
                    mLjlRedirectUrl = ljlPayObj.getString("redirectUrl");
                    mPayOrderBean.add(bean);
                }
            }
            String jdpay = obj.getString("jdpay");
            if (!StringUtils.isEmpty(jdpay)
                    && !"{}".equals(jdpay)) {
                JSONObject jdPayObj = obj.getJSONObject("jdpay");
                String is_abled = jdPayObj.getString("is_abled");
                if ("1".equals(is_abled)) {
                    mJdPayView = inflater.inflate(R.layout.view_pay_type_jd, null);
                    rl_jd_pay = mJdPayView.findViewById(R.id.rl_jd_pay);
                    iv_jd_pay_select = mJdPayView.findViewById(R.id.iv_jd_pay_select);
                    rl_jd_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "jdpay";
                    mPayOrderBean.add(bean);
                    // jdpay supplies its signed data, order id, app id and merchant as separate
                    // strings.
                    mJdSignData = jdPayObj.getString("signOrderString");
                    mJdOrderId = jdPayObj.getString("orderId");
                    mJdAppId = jdPayObj.getString("appId");
                    mJdMerchant = jdPayObj.getString("merchant");
                }
            }
        }
        // Runs even when nothing was parsed; an empty list adds no rows.
        showPaySort();
    }

    /**
     * 根据排序显示支付方式
     */
    private void showPaySort() {
        if (!StringUtils.isEmpty(mPayOrderBean)) {
            int size = mPayOrderBean.size();
            // A single method skips sorting and is added at index 0, so it becomes the selection.
            if (1 == size) {
                PayOrderBean bean = mPayOrderBean.get(0);
                if (null != bean) {
                    addPayType(bean, 0);
                }
            } else if (size > 1) {
                // The comparator orders by sortNum only when both values are above -1, and returns
                // 0 otherwise. Collections.sort is stable, so such ties keep the parse order
                // alipay, wxpay, ljlpay, jdpay. With only alipay (sortNum 2) and jdpay (sortNum 1)
                // enabled, jdpay comes first and is the default.
                Collections.sort(mPayOrderBean, new Comparator<PayOrderBean>() {
                    @Override
                    public int compare(final PayOrderBean sku1, final PayOrderBean sku2) {
                        int flag = 0;
                        if (sku1.sortNum > -1 && sku2.sortNum > -1) {
                            flag = Integer.valueOf(sku1.sortNum).compareTo(sku2.sortNum);
                        }
                        return flag;
                    }

                });
                if (!StringUtils.isEmpty(mPayOrderBean)) {
                    // size was read before sorting; sorting keeps the count, so the loop covers
                    // every entry.
                    for (int i = 0; i < size; i++) {
                        PayOrderBean bean = mPayOrderBean.get(i);
                        if (null != bean) {
                            addPayType(bean, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 按顺序添加支付方式，第一个默认选中
     */
    private void addPayType(PayOrderBean bean, int i) {
        // The row at index 0 is both added and selected. A code whose row view is null adds
        // nothing.
        if ("offlinepay".equals(bean.payCode) && null != mOffLinePayView) {
            mLlPayType.addView(mOffLinePayView);
            if (0 == i) {
                onlinePay();
            }
        } else if ("alipay".equals(bean.payCode) && null != mAlipayView) {
            mLlPayType.addView(mAlipayView);
            if (0 == i) {
                alipayPay();
            }
        } else if ("wxpay".equals(bean.payCode) && null != mWxPayView) {
            mLlPayType.addView(mWxPayView);
            if (0 == i) {
                weixinPay();
            }
        } else if ("ljlpay".equals(bean.payCode) && null != mLjlPayView) {
            mLlPayType.addView(mLjlPayView);
            if (0 == i) {
                ljlPay();
            }
        }  else if ("jdpay".equals(bean.payCode) && null != mJdPayView) {
            mLlPayType.addView(mJdPayView);
            if (0 == i) {
                jdPay();
            }
        }
    }

    /**
     * These getters return the latest values from showPayType; a field that was never filled
     * returns null.
     */
    public String getWxAppId() {
        return mWxAppId;
    }

    /**
     * Returns "" until a row has been selected.
     */
    public String getPayType() {
        return mPayType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getAlipayParams() {
        return mAlipayParams;
    }

    public String getWxPartnerid() {
        return mWxPartnerid;
    }

    public String getWxPrepayid() {
        return mWxPrepayid;
    }

    public String getWxNoncestr() {
        return mWxNoncestr;
    }

    public String getWxTimestamp() {
        return mWxTimestamp;
    }

    public String getWxSign() {
        return mWxSign;
    }

    public String getJdSignData() {
        return mJdSignData;
    }

    public String getJdOrderId() {
        return mJdOrderId;
    }

    public String getJdAppId() {
        return mJdAppId;
    }

    public String getJdMerchant() {
        return mJdMerchant;
    }

    public String getLjlRedirectUrl() {
        return mLjlRedirectUrl;
    }

}
