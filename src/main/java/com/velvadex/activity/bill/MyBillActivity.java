/*
 * Lists the user's bills as the presenter returns them. onCreate binds a pull-to-refresh list and
 * asks MyBillP for the list. Each reply to onResultData stops the list indicators, empties the
 * data and rebuilds the adapter. Tapping a month row opens YczDetailActivity with that month's
 * bill number and a readable title.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.BillListAdapter;
import com.velvadex.bean.bill.BillResp;
import com.velvadex.interfaces.MyBillActivityI;
import com.velvadex.presenter.bill.MyBillP;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyBillActivity extends BaseActivity implements MyBillActivityI, MyListView.MyListViewListener, BillListAdapter.BillChildClickListener {
    private Titlebar mTitleBar;
    private MyListView mListView;
    private BillListAdapter mAdapter;
    private List<BillResp.DataBean> mDataList;
    private MyBillP mMyBillP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bill);
        mDataList = new ArrayList<>();
        initView();
        mMyBillP = new MyBillP(this, this);
        mMyBillP.getBillList();
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("我的账单");
        mListView = (MyListView) findViewById(R.id.lv_bill_list);
        mListView.setPullLoadEnable(false);
        // Only pull-to-refresh is on; onRefresh repeats the request and onLoadMore does nothing.
        mListView.setPullRefreshEnable(true);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
    }

    @Override
    public void onResultData(BillResp billResp) {
        // stop the list's refresh and load-more indicators
        mListView.cHandler.sendEmptyMessage(0);
        mListView.cHandler.sendEmptyMessage(1);
        // The list is emptied and redrawn before the status check, so a failed or empty reply
        // leaves an empty list rather than the old rows.
        mDataList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (billResp != null && billResp.getStatus() == 1) {
            List<BillResp.DataBean> data = billResp.getData();
            if (data != null) {

                mDataList.addAll(data);
                // A new adapter is built for each reply instead of notifying the old one.
                mAdapter = new BillListAdapter(this, mDataList);
                mAdapter.setBillChildClickListener(this);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        mListView.setPullLoadEnable(false);
        mMyBillP.getBillList();
    }

    @Override
    public void onLoadMore(int id) {
    }

    @Override
    public void onBillChildClickListener(BillResp.DataBean.MonthsBean monthsBean) {
        if (monthsBean != null) {
            Intent intent = new Intent(this, YczDetailActivity.class);
            intent.putExtra("orderNo", monthsBean.getCreditBillOrderNo());
            String billName = "";
            String creditBillMonth = monthsBean.getCreditBillMonth();
            // Only a six-character month is formatted: the first four characters become the year
            // and the last two the month, joined with 年 and 月. Any other value sends an empty bill
            // name.
            if (!StringUtils.isEmpty(creditBillMonth) && creditBillMonth.length() == 6) {
                try {
                    String year = creditBillMonth.substring(0, 4);
                    String month = creditBillMonth.substring(4, 6);
                    billName = year + "年" + month + "月";
                } catch (Exception e) {
                    billName = "";
                    e.printStackTrace();
                }
            }
            intent.putExtra("billName", billName);
            startActivity(intent);
        }
    }
}
