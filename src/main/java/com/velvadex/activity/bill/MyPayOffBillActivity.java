/*
 * Shows one bill period. The order number and bill name come from the intent, the title is built
 * from the name, and PayOffBillP fetches the period's data, which comes back through onResultData.
 * Each result replaces the whole order list and rewrites the header texts, so pull-to-refresh
 * simply repeats the same request. Load-more is disabled, and its callback is empty.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.PayOffBillListAdapter;
import com.velvadex.bean.bill.PayOffBillResp;
import com.velvadex.interfaces.PayOffBillActivityI;
import com.velvadex.presenter.bill.PayOffBillP;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyPayOffBillActivity extends BaseActivity implements PayOffBillActivityI, MyListView.MyListViewListener {


    private Titlebar mTitleBar;
    private MyListView mListView;
    private View mHeaderView;
    private TextView mTvPayAmount;
    private TextView mTvOrderAmount;
    private PayOffBillListAdapter mAdapter;
    private String mOrderNo;
    private String mBillName;
    private PayOffBillP mPayOffBillP;
    private List<PayOffBillResp.DataBean.CreditOrdersBean> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payoff_bill);
        // 数据
        mDataList = new ArrayList<>();
        // 订单号
        Intent intent = getIntent();
        // Kept in a field because onRefresh reuses it for every reload.
        mOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("orderNo"));
        mBillName = StringUtils.isEmptyInit(intent.getStringExtra("billName"));
        initView();
        // 获取本期账单明细
        mPayOffBillP = new PayOffBillP(this, this);
        mPayOffBillP.getBillInfo(mOrderNo);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        // The bill name is put in front of 账单详情 to form the title.
        mTitleBar.setTitle(mBillName + "账单详情");
        // listView
        mListView = (MyListView) findViewById(R.id.lv_payoff_bill_list);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
        mHeaderView = View.inflate(this, R.layout.view_payoff_bill_header, null);
        // The header is part of the list itself, so it scrolls with the orders. Its two text views
        // are looked up inside the inflated header, not in the activity layout.
        mListView.addHeaderView(mHeaderView);
        mTvPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_header_pay_amount);
        mTvOrderAmount = (TextView) mHeaderView.findViewById(R.id.tv_header_order_amount);
    }

    @Override
    public void onResultData(PayOffBillResp payOffBillResp) {
        // stop the list's refresh indicator
        mListView.cHandler.sendEmptyMessage(0);
        // The indicator is stopped before the null checks, so a null reply still ends the refresh.
        if (payOffBillResp != null) {
            PayOffBillResp.DataBean data = payOffBillResp.getData();
            if (data != null) {
                // 订单列表
                int creditOrderNum = 0;
                List<PayOffBillResp.DataBean.CreditOrdersBean> creditOrders = data.getCreditOrders();
                // Cleared on every non-null result, so a refresh never duplicates orders.
                mDataList.clear();
                if (!StringUtils.isEmpty(creditOrders)) {
                    // This count goes into the header sentence. For example, 3 orders with a bill
                    // amount of 150 give 本期共产生订单3笔,150元, and with no orders the count stays 0.
                    creditOrderNum = creditOrders.size();
                    mDataList.addAll(creditOrders);
                    // A new adapter is built only when orders exist. Otherwise mAdapter keeps
                    // whatever it held before, and the setAdapter call below sets that value
                    // again.
                    mAdapter = new PayOffBillListAdapter(this, mDataList);
                }
                // 头部
                PayOffBillResp.DataBean.BaseDataBean baseData = data.getBaseData();
                if (baseData != null) {
                    // 总额
                    mTvPayAmount.setText(StringUtils.isEmptyInit(baseData.getPayCreditBillAmount()));
                    // 本期订单
                    mTvOrderAmount.setText("本期共产生订单" + creditOrderNum + "笔,"
                            + StringUtils.isEmptyInit(baseData.getCreditBillAmount()) + "元");
                }
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        // Load-more is kept off on every refresh, because the whole period arrives in one reply.
        mListView.setPullLoadEnable(false);
        // 获取本期账单明细
        mPayOffBillP.getBillInfo(mOrderNo);
    }

    @Override
    public void onLoadMore(int id) {

    }
}
