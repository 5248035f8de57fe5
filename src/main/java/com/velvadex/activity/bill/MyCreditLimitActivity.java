/*
 * Shows the user's total, available and used credit. onCreate binds the views, registers
 * CreditRefreshBroadCast for BaseConstants.CREDIT_LIMIT_REFRESH_UI, and requests the figures from
 * MyCreditLimitP, which answers through onResultData. Each such broadcast, including those
 * RempaymentSuccessActivity sends after a repayment, repeats the request, so the figures refresh
 * while this screen is still alive. onDestroy unregisters the receiver. The title's right text
 * opens MyCreditLimitDetailActivity, and the used-credit row opens MyAllBillActivity.
 */
package com.velvadex.activity.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.bill.CreditLimitResp;
import com.velvadex.interfaces.MyCreditLimitActivityI;
import com.velvadex.presenter.bill.MyCreditLimitP;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.view.Titlebar;

/**
 * describe: 信用额度
 */
public class MyCreditLimitActivity extends BaseActivity implements MyCreditLimitActivityI, View.OnClickListener {
    private Titlebar mTitleBar;
    private TextView mTvTotalCredit;
    private TextView mTvCanUseCredit;
    private TextView mTvUsedCredit;
    private MyCreditLimitP mMyCreditLimitP;
    private RelativeLayout mRlMyUsedCredit;
    private CreditRefreshBroadCast mCreditRefreshBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_credit_limit);
        initView();
        // 还款成功广播更新界面数据
        mCreditRefreshBroadCast = new CreditRefreshBroadCast();
        IntentFilter filter = new IntentFilter(BaseConstants.CREDIT_LIMIT_REFRESH_UI);
        // The registration lasts until onDestroy, so refresh broadcasts are also received while
        // another screen covers this one.
        registerReceiver(mCreditRefreshBroadCast, filter);
        // 获取数据
        mMyCreditLimitP = new MyCreditLimitP(this, this);
        mMyCreditLimitP.getCreditLimit();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("我的额度");
        mTitleBar.setRightText("明细");
        RelativeLayout rightTextRl = mTitleBar.getRightTextRl();
        // If the title bar returns no right-text container, the 明细 entry is neither shown nor
        // clickable.
        if (rightTextRl != null) {
            rightTextRl.setVisibility(View.VISIBLE);
            rightTextRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 明细页面
                    Intent intent = new Intent(MyCreditLimitActivity.this, MyCreditLimitDetailActivity.class);
                    startActivity(intent);
                }
            });
        }
        // 总额度
        mTvTotalCredit = (TextView) findViewById(R.id.tv_my_total_credit);
        // 可用额度
        mTvCanUseCredit = (TextView) findViewById(R.id.tv_my_balance_credit);
        // 已用额度
        mTvUsedCredit = (TextView) findViewById(R.id.tv_my_used_credit);
        // 跳转账单页面
        mRlMyUsedCredit = (RelativeLayout) findViewById(R.id.rl_my_used_credit);
        mRlMyUsedCredit.setOnClickListener(this);
    }

    @Override
    public void onResultData(CreditLimitResp creditLimitResp) {
        // Each value goes straight to setText, so the figures appear exactly as the presenter's
        // bean returns them.
        CreditLimitResp.DataBean data = creditLimitResp.getData();
        // 总额度
        mTvTotalCredit.setText(data.getTotalCredit());
        // 可用额度
        mTvCanUseCredit.setText(data.getBalanceCredit());
        // 已用额度
        mTvUsedCredit.setText(data.getUsedCredit());
    }

    /**
     * 刷新界面广播
     */
    class CreditRefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reuses the presenter created in onCreate, and the new figures come back through
            // onResultData.
            mMyCreditLimitP.getCreditLimit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because the receiver field is only assigned in onCreate.
        if (mCreditRefreshBroadCast != null) {
            unregisterReceiver(mCreditRefreshBroadCast);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_used_credit:
                // 账单明细
                Intent intent = new Intent(this, MyAllBillActivity.class);
                startActivity(intent);
                // Any other clicked view id falls through and does nothing.
                break;
        }
    }
}
