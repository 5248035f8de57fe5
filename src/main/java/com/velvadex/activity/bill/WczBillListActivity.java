/*
 * Shows a list of repayment orders under the title 已还款. onCreate builds the views first, then
 * creates the presenter and asks it for the list. The presenter answers through onResultData,
 * which refills mDataList, switches between the list and an empty-state layout, and installs a new
 * adapter. A row tap comes back through onBillChildClickListener and opens
 * BillRepaymentDetailActivity for that order. onRefresh requests the same list again.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.WczBillListAdapter;
import com.velvadex.bean.bill.WczBillListResp;
import com.velvadex.interfaces.WczBillListActivityI;
import com.velvadex.presenter.bill.WczBillListP;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已还款 列表
 */
public class WczBillListActivity extends BaseActivity implements WczBillListActivityI, MyListView.MyListViewListener
        , WczBillListAdapter.BillChildClickListener{

    private WczBillListP mWczBillListP;
    /**
     * Backing list shared with each adapter. It is cleared and refilled on every response, so rows
     * never pile up across requests.
     */
    private List<WczBillListResp.DataBean.RepayOrdersBean> mDataList;
    private Titlebar mTitleBar;
    private RelativeLayout mRlListEmpty;
    private MyListView mListView;
    private WczBillListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bill);

        mDataList = new ArrayList<>();

        // initView must run before the request, because onResultData writes to the views it looks
        // up.
        initView();
        mWczBillListP = new WczBillListP(this, this);
        mWczBillListP.getWczBillList();

    }

    private void initView() {

        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("已还款");

        mRlListEmpty = (RelativeLayout) findViewById(R.id.rl_bill_empty);
        mListView = (MyListView) findViewById(R.id.lv_bill_list);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // Registers this activity for refresh and load-more callbacks with id 0. The id is ignored
        // by onRefresh and onLoadMore here.
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
    }
    @Override
    public void onResultData(WczBillListResp billResp) {

        // stop the refresh and load-more indicators
        mListView.cHandler.sendEmptyMessage(0);
        mListView.cHandler.sendEmptyMessage(1);
        // Clearing happens before the status check, so even a failed or null response leaves the
        // backing list empty.
        mDataList.clear();

        // Only status 1 counts as success. Any other status, or a null body, leaves the visibility
        // of the list and empty layout unchanged.
        if (billResp != null && billResp.getStatus() == 1) {

            WczBillListResp.DataBean orderOut = billResp.getData();
            if (orderOut != null) {
                List<WczBillListResp.DataBean.RepayOrdersBean> creditOrders = orderOut.getRepayOrders();
                // A missing order list is treated as empty, so the empty-state layout is shown.
                if (creditOrders == null) creditOrders = new ArrayList<>();
                mDataList.addAll(creditOrders);

                if (StringUtils.isEmpty(mDataList)) {
                    mListView.setVisibility(View.GONE);
                    mRlListEmpty.setVisibility(View.VISIBLE);
                } else {
                    mRlListEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }

                // A fresh adapter is built for each response instead of notifying the old one; it
                // wraps the same mDataList.
                mAdapter = new WczBillListAdapter(this, mDataList);
                mAdapter.setBillChildClickListener(this);
                mListView.setAdapter(mAdapter);
            }
        }

    }

    @Override
    public void onRefresh(int id) {
        mListView.setPullLoadEnable(false);
        mWczBillListP.getWczBillList();
    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onBillChildClickListener(WczBillListResp.DataBean.RepayOrdersBean bean) {
        if (bean != null && bean != null) {
            Intent intent = new Intent(this, BillRepaymentDetailActivity.class);
            intent.putExtra("orderNo", bean.getOrderNo());
            // repayTo 1 is the same value YczBillListActivity sends when it was opened from the
            // bill detail page.
            intent.putExtra("repayTo", 1);
            startActivity(intent);
        }
    }
}
