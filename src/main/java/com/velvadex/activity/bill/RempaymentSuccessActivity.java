/*
 * Confirms a finished repayment by showing the amount passed in the "rempaymentMoney" extra.
 * Leaving the screen, either through the title's 完成 text or the back key, sends
 * BaseConstants.UPDATE_ALL_BILL_REPAYMENT and BaseConstants.CREDIT_LIMIT_REFRESH_UI so that their
 * receivers, such as MyCreditLimitActivity, reload their data. The screen then finishes.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.view.Titlebar;

public class RempaymentSuccessActivity extends BaseActivity {
    private Titlebar mTitleBar;
    private String mRempaymentMoney;
    private TextView mTvRempaymentMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_repayment_success);
        // 还款金额
        mRempaymentMoney = StringUtils.isEmptyInitZero(getIntent().getStringExtra("rempaymentMoney"));
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("还款结果");
        // The back icon is hidden, which leaves 完成 and the system back key as the ways out, and
        // both of them send the same two broadcasts.
        mTitleBar.showBackIcon(false);
        mTitleBar.setRightText("完成");
        RelativeLayout rightTextRl = mTitleBar.getRightTextRl();
        if (rightTextRl != null) {
            rightTextRl.setVisibility(View.VISIBLE);
            rightTextRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更新账单列表
                    sendBroadcast(new Intent(BaseConstants.UPDATE_ALL_BILL_REPAYMENT));
                    // 信用额度页面刷新数据
                    sendBroadcast(new Intent(BaseConstants.CREDIT_LIMIT_REFRESH_UI));
                    // The screen finishes only after both broadcasts have been sent, so the reload
                    // requests are already out when the earlier screens come back.
                    finish();
                }
            });
        }
        mTvRempaymentMoney = (TextView) findViewById(R.id.tv_rempayment_money);
        // 还款金额
        mTvRempaymentMoney.setText(mRempaymentMoney);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 更新账单列表
        sendBroadcast(new Intent(BaseConstants.UPDATE_ALL_BILL_REPAYMENT));
        // 信用额度页面刷新数据
        sendBroadcast(new Intent(BaseConstants.CREDIT_LIMIT_REFRESH_UI));
        finish();
    }
}
