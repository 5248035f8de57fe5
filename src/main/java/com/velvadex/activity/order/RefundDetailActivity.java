/*
 * Displays one after-sales record handed over in the intent: amount, reason, creation time and
 * status message. The title is picked from the refund type: 1 is a refund, 2 a return, 3 an
 * exchange.
 */
package com.velvadex.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;

public class RefundDetailActivity extends BaseActivity {

    private Titlebar mTitlebar;
    private TextView mTvRefundAmount;
    private TextView mTvRefundReason;
    private TextView mTvRefundCreateTime;
    private TextView mTvRefundStatus;

    private String mRefundAmount;
    private String mRefundReason;
    private String mRefundCreateTime;
    private String mRefundStatusMsg;
    /**
     * -1 when the extra is absent, which leaves the title empty.
     */
    private int mRefundType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_refund_detail);

        Intent intent = getIntent();

        mRefundAmount = intent.getStringExtra("refundAmount");
        mRefundReason = intent.getStringExtra("refundReason");
        mRefundCreateTime = intent.getStringExtra("refundCreateTime");
        mRefundStatusMsg = intent.getStringExtra("refundStatusMsg");
        mRefundType = intent.getIntExtra("refundType", -1);
        // Runs after all the extras are read, because initView formats them into the views.
        initView();
    }

    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        String title = "";
        // Any type other than 1, 2 or 3 keeps the empty title.
        switch (mRefundType) {
            case 1:
                title = "退款详情";
                break;
            case 2:
                title = "退货详情";
                break;
            case 3:
                title = "换货详情";
                break;
            default:
                break;

        }
        mTitlebar.setTitle(title);
        mTvRefundAmount = (TextView) findViewById(R.id.tv_refund_price);
        mTvRefundReason = (TextView) findViewById(R.id.tv_refund_reason);
        mTvRefundCreateTime = (TextView) findViewById(R.id.tv_refund_create_time);
        mTvRefundStatus = (TextView) findViewById(R.id.tv_refund_status);

        // The amount is passed through StringUtils.isEmptyInitPrice and prefixed with the yuan
        // sign.
        mTvRefundAmount.setText("¥" + StringUtils.isEmptyInitPrice(mRefundAmount));
        // An empty reason is replaced with the "未填写" placeholder before it is shown.
        if (StringUtils.isEmpty(mRefundReason)) {
            mRefundReason = "未填写";
        }
        mTvRefundReason.setText(StringUtils.isEmptyInit(mRefundReason));
        mTvRefundCreateTime.setText(StringUtils.isEmptyInit(mRefundCreateTime));
        mTvRefundStatus.setText(StringUtils.isEmptyInit(mRefundStatusMsg));
    }
}
