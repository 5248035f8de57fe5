/*
 * Lets the user apply for after-sales service on one order item: either an exchange (op type 301)
 * or a refund (201), with a reason and a quantity between 1 and the purchased amount. Intent
 * extras decide which options are shown and which one starts selected. A TextWatcher and the
 * plus/minus buttons keep the quantity in range. On submit, the fields are checked and posted with
 * the user id to the order-update endpoint. The callback then finishes with RESULT_OK on status 1,
 * sends the user to log in again on statuses 42170–42173, and otherwise shows the server message.
 */
package com.velvadex.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import org.xutils.http.RequestParams;

public class RefundChangeActivity extends BaseActivity implements View.OnClickListener {

    public final int REFUND_CHANGE_RESULT = 10;
    private Titlebar mTitlebar;
    private RelativeLayout rlChange;
    private RelativeLayout rlRefund;
    private ImageView ivChange;
    private ImageView ivRefund;
    private EditText etRufundReason;
    private ImageView ivRefundAdd;
    private ImageView ivRefundSub;
    private EditText etRefundNum;
    private TextView btnRefundChange;

    private TextView tvRefundTypeTip;
    private TextView tvRefundReasonTip;
    private TextView tvRefundQuantityTip;

    private String mOrderNo;
    private String mGoodsId;
    /**
     * Upper bound for the quantity field; -1 when the extra is absent.
     */
    private int mGoodsQuantity;
    private int mIsRefund;
    private int mIsExChange;
    /**
     * 301 for exchange, 201 for refund, and 0 until a choice is made; it is sent as opType, and
     * doRefundChange refuses to submit while it is 0.
     */
    private int mRefundType;
    private CustomDialog mLoadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_refund_change);
        mHttp = new MyHttpUtils(this);
        // init must come first, because initData changes the visibility and hints of views that
        // init looks up.
        init();
        initData();
    }

    private void init() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("申请售后");
        rlChange = (RelativeLayout) findViewById(R.id.rl_change);
        rlRefund = (RelativeLayout) findViewById(R.id.rl_refund);
        ivChange = (ImageView) findViewById(R.id.iv_change);
        ivRefund = (ImageView) findViewById(R.id.iv_refund);
        etRufundReason = (EditText) findViewById(R.id.et_refund_reason);
        ivRefundAdd = (ImageView) findViewById(R.id.iv_refund_add);
        ivRefundSub = (ImageView) findViewById(R.id.iv_refund_sub);
        etRefundNum = (EditText) findViewById(R.id.et_refund_num);
        tvRefundTypeTip = (TextView) findViewById(R.id.tv_change_type_tip);
        tvRefundReasonTip = (TextView) findViewById(R.id.tv_change_reason_tip);
        tvRefundQuantityTip = (TextView) findViewById(R.id.tv_change_quantity_tip);
        SpannableStringBuilder builderType = new SpannableStringBuilder(tvRefundTypeTip.getText().toString());
        SpannableStringBuilder builderReason = new SpannableStringBuilder(tvRefundReasonTip.getText().toString());
        SpannableStringBuilder builderQuantity = new SpannableStringBuilder(tvRefundQuantityTip.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // Colours the single character at index 5 (index 6 for the quantity tip) red; the indices
        // are fixed, so the layout text must be long enough to contain them.
        builderType.setSpan(redSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderReason.setSpan(redSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builderQuantity.setSpan(redSpan, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRefundTypeTip.setText(builderType);
        tvRefundReasonTip.setText(builderReason);
        tvRefundQuantityTip.setText(builderQuantity);
        btnRefundChange = (TextView) findViewById(R.id.btn_refund_change);
        btnRefundChange.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlRefund.setOnClickListener(this);
        ivRefundAdd.setOnClickListener(this);
        ivRefundSub.setOnClickListener(this);

        etRefundNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any value above mGoodsQuantity is replaced by the maximum and the caret moves to
                // the end. With a maximum of 3, typing "35" becomes "3". The setText call
                // re-enters this watcher, but the new value is in range, so it stops there.
                String numStr = etRefundNum.getText().toString().trim();
                if (!StringUtils.isEmpty(numStr)) {
                    int num = Integer.parseInt(numStr);
                    if (num > mGoodsQuantity) {
                        etRefundNum.setText(mGoodsQuantity + "");
                        etRefundNum.setSelection(etRefundNum.getText().toString().trim().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text and a lone "0" both become "1". A leading zero is dropped one at a
                // time: "05" becomes "5", and "007" becomes "07", whose setText re-triggers the
                // watcher and yields "7".
                if (StringUtils.isEmpty(editable.toString())) {
                    etRefundNum.setText("1");
                } else {
                    if (editable.length() == 1) {
                        if (editable.toString().equals("0")) {
                            etRefundNum.setText("1");
                        }
                    } else if (editable.length() > 1) {
                        String str = editable.toString();
                        if (str.startsWith("0")) {
                            str = str.substring(str.indexOf("0") + 1);
                            etRefundNum.setText(str);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mOrderNo = intent.getStringExtra("orderNo");
        mGoodsId = intent.getStringExtra("goodsId");
        mGoodsQuantity = intent.getIntExtra("goodsQuantity", -1);
        /**
         * 可退款为1
         */
        mIsRefund = intent.getIntExtra("isRefund", -1);
        /**
         * 可换货为1
         */
        mIsExChange = intent.getIntExtra("isExchange", -1);

        if (mIsExChange == 1) {
            rlChange.setVisibility(View.VISIBLE);
        } else {
            rlChange.setVisibility(View.GONE);
        }

        if (mIsRefund == 1) {
            rlRefund.setVisibility(View.VISIBLE);
        } else {
            rlRefund.setVisibility(View.GONE);
        }

        // When both options are allowed, exchange is preselected. When neither is allowed,
        // mRefundType stays 0 and submitting does nothing.
        if (mIsExChange == 1) {
            ivChange.setVisibility(View.VISIBLE);
            mRefundType = 301;
            etRufundReason.setHint(R.string.is_change_reason_hint);
        } else if (mIsRefund == 1) {
            ivRefund.setVisibility(View.VISIBLE);
            mRefundType = 201;
            etRufundReason.setHint(R.string.is_refund_reason_hint);
        }
    }

    /**
     * 选择换货
     */
    private void exChange() {
        // Only the tapped option's check mark stays visible, and the reason hint follows the
        // chosen type.
        ivRefund.setVisibility(View.GONE);
        ivChange.setVisibility(View.VISIBLE);
        mRefundType = 301;
        etRufundReason.setHint(R.string.is_change_reason_hint);
    }

    /**
     * 选择退款
     */
    private void refund() {
        ivChange.setVisibility(View.GONE);
        ivRefund.setVisibility(View.VISIBLE);
        mRefundType = 201;
        etRufundReason.setHint(R.string.is_refund_reason_hint);
    }

    /**
     * 退款、退货商品数量增加
     */
    private void refundQuantityAdd() {
        String numStr = etRefundNum.getText().toString().trim();
        // An empty field counts as 1 and skips the limit check, so "+" turns it into "2". With a
        // maximum of 3, "2" becomes "3" and "3" is left unchanged.
        int quantity = 1;
        if (!StringUtils.isEmpty(numStr)) {
            quantity = Integer.valueOf(numStr);
            if (quantity >= mGoodsQuantity) {
                return;
            }
        }
        etRefundNum.setText((++quantity) + "");
        etRefundNum.setSelection(etRefundNum.length());
    }

    /**
     * 退款、退货商品数量减少
     */
    private void refundQuantitySub() {
        String numStr = etRefundNum.getText().toString().trim();
        int num = 1;
        if (!StringUtils.isEmpty(numStr)) {
            num = Integer.valueOf(numStr);
        }
        // The quantity never goes below 1: "1" stays "1", and an empty field is written back as
        // "1".
        if (num > 1) {
            num--;
        }
        etRefundNum.setText(num + "");
        etRefundNum.setSelection(etRefundNum.length());
    }

    /**
     * 提交退款、换货申请
     */
    private void doRefundChange() {
        String goodsQuantity = etRefundNum.getText().toString().trim();
        // Missing order or goods ids, no chosen type, or an empty or "0" quantity all return
        // without any message.
        if (StringUtils.isEmpty(mOrderNo) ||
                StringUtils.isEmpty(mGoodsId) ||
                mRefundType == 0 ||
                StringUtils.isEmpty(goodsQuantity) ||
                "0".equals(goodsQuantity)) {
            return;
        }
        String refundReason = etRufundReason.getText().toString().trim();
        // An empty reason shows the tip that matches the current type and stops the submission.
        if (StringUtils.isEmpty(refundReason)) {
            String reason = "";
            if (mRefundType == 201) {
                reason = getString(R.string.is_refund_reason_tip);
            } else if (mRefundType == 301) {
                reason = getString(R.string.is_change_reason_tip);
            }
            ToastUtils.shortToast(RefundChangeActivity.this, reason);
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("orderNo", mOrderNo);
        // The type is sent as its decimal string, "201" or "301".
        params.addBodyParameter("opType", "" + mRefundType);
        params.addBodyParameter("goodsId", mGoodsId);
        params.addBodyParameter("refundQuantity", goodsQuantity);
        // The reason is read from the field again, trimmed the same way as refundReason.
        params.addBodyParameter("refundReason", etRufundReason.getText().toString().trim());
        mHttp.doPost(URLConstants.ORDER_UPDATE, params, new RefundChangeCallBack());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change:
                exChange();
                break;
            case R.id.rl_refund:
                refund();
                break;
            case R.id.iv_refund_sub:
                refundQuantitySub();
                break;
            case R.id.iv_refund_add:
                refundQuantityAdd();
                break;
            case R.id.btn_refund_change:
                doRefundChange();
                break;
        }
    }

    class RefundChangeCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(RefundChangeActivity.this, true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(result);
            // getIntValue yields 0 when "status" is absent, which falls through to the toast
            // branch.
            int status = resultObj.getIntValue("status");
            String msg = resultObj.getString("msg");

            if (status == 1) {
                // 成功
                setResult(RESULT_OK);
                finish();
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(RefundChangeActivity.this, true);
            } else {
                ToastUtils.shortToast(RefundChangeActivity.this, StringUtils.isEmptyInit(msg));
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A transport failure only closes the dialog, leaving the form filled in for another
            // try.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }
}
