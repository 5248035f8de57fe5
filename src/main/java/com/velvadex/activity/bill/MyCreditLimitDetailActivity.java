/*
 * Pages through the credit log. The presenter is called with true on creation and on pull-down,
 * and with false on load-more. The result's isRefresh flag then decides whether onResultData
 * replaces mDataList or extends it, and whether the adapter is rebuilt or only notified. Load-more
 * requests stop once the presenter reports the last page. Tapping a consumption entry opens
 * MyCreditConsumeDetailActivity, and a repayment or refund entry opens
 * BillRepaymentDetailActivity, both with the entry's order number.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.CreditLimitDetailListAdapter;
import com.velvadex.bean.bill.CreditLimitDetailResp;
import com.velvadex.interfaces.MyCreditLimitDetailActivityI;
import com.velvadex.presenter.bill.MyCreditLimitDetailP;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 信用额度明细
 */
public class MyCreditLimitDetailActivity extends BaseActivity implements MyCreditLimitDetailActivityI, View.OnClickListener, MyListView.MyListViewListener, CreditLimitDetailListAdapter.CreditLimitDetailItemClickListener {
    private Titlebar mTitleBar;
    private MyListView mListView;
    private CreditLimitDetailListAdapter mAdapter;
    private MyCreditLimitDetailP mMyCreditLimitDetailP;
    private TextView mTvBalanceCredit;
    private TextView mTvTotalCredit;
    private List<CreditLimitDetailResp.DataBean.CreditlogsBean> mDataList;
    /**
     * Set from every result, even a failed one. While it is true, onLoadMore sends no request.
     */
    private boolean mIsPageEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_credit_limit_detail);
        initView();
        // 数据
        mDataList = new ArrayList<>();
        mMyCreditLimitDetailP = new MyCreditLimitDetailP(this, this);
        mMyCreditLimitDetailP.getCreditLimitDetail(true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("额度明细");
        // 可用额度
        mTvBalanceCredit = (TextView) findViewById(R.id.tv_detail_balance_credit);
        // 总额度
        mTvTotalCredit = (TextView) findViewById(R.id.tv_detail_total_credit);
        // list
        mListView = (MyListView) findViewById(R.id.lv_detail_list);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
        // adapter
        mAdapter = new CreditLimitDetailListAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResultData(CreditLimitDetailResp creditLimitDetailResp, boolean isRefresh, boolean isPageEnd) {
        // 通知列表结束刷新和加载
        mListView.cHandler.sendEmptyMessage(0);
        mListView.cHandler.sendEmptyMessage(1);
        this.mIsPageEnd = isPageEnd;
        if (creditLimitDetailResp != null && creditLimitDetailResp.getStatus() == 1) {
            CreditLimitDetailResp.DataBean data = creditLimitDetailResp.getData();
            if (data != null) {
                // 总额度
                mTvTotalCredit.setText(data.getTotalCredit());
                // 已用额度
                mTvBalanceCredit.setText(data.getUsedCredit());
                // 列表
                List<CreditLimitDetailResp.DataBean.CreditlogsBean> creditLogsList = data.getCreditlogs();
                // A refresh clears the list before appending, while a load-more only appends. For
                // example, 20 shown entries plus a refreshed page of 10 leave 10 entries, and the
                // same page loaded as more leaves 30.
                if (isRefresh) {
                    mDataList.clear();
                }
                mDataList.addAll(creditLogsList);
                if (isRefresh) {
                    // The item click listener is attached only to this replacement adapter, so
                    // rows respond to taps only after the first refreshed result has arrived.
                    mAdapter = new CreditLimitDetailListAdapter(MyCreditLimitDetailActivity.this, mDataList);
                    mAdapter.setItemClickListener(this);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onRefresh(int id) {
        // Load-more is switched back on for each refresh, so a new first page can be followed by
        // more pages.
        mListView.setPullLoadEnable(true);
        mMyCreditLimitDetailP.getCreditLimitDetail(true);
    }

    @Override
    public void onLoadMore(int id) {
        mListView.setPullLoadEnable(true);
        // Once the last page has been reported, a load-more pull sends no request.
        if (!mIsPageEnd) {
            mMyCreditLimitDetailP.getCreditLimitDetail(false);
        }
    }

    /**
     * @param creditlogsBean item讯息
     */
    @Override
    public void onCreditItemClick(CreditLimitDetailResp.DataBean.CreditlogsBean creditlogsBean) {
        // 1 消费  2 还款  3 退款
        if (creditlogsBean != null) {
            int logType = creditlogsBean.getLogType();
            // Other log types are ignored. Type 1 opens the consume detail, while types 2 and 3
            // both open the repayment detail screen.
            if (logType == 1 || logType == 2 || logType == 3) {
                Intent intent;
                if (logType == 1) {
                    intent = new Intent(this, MyCreditConsumeDetailActivity.class);
                } else {
                    intent = new Intent(this, BillRepaymentDetailActivity.class);
                }
                intent.putExtra("orderNo", StringUtils.isEmptyInit(creditlogsBean.getOrderNo()));
                startActivity(intent);
            }
        }
    }
}
