/*
 * Lists the repayments of one order under the title 已还款. onCreate reads orderNo, creditBillOrderNo
 * and fromDetail from the launching intent, builds the views, then asks the presenter for the list
 * by orderNo. The answer arrives in onResultData, which refills mDataList, swaps between the list
 * and the empty-state layout, and installs a new adapter. A row tap returns through
 * onBillChildClickListener, which opens BillRepaymentDetailActivity and chooses its extras by
 * fromDetail. YczDetailActivity launches this screen with fromDetail set to true.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.YczBillListAdapter;
import com.velvadex.bean.bill.YczBillListResp;
import com.velvadex.interfaces.YczBillListActivityI;
import com.velvadex.presenter.bill.YczBillListP;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>已出账列表
 */
public class YczBillListActivity extends BaseActivity implements YczBillListActivityI,
        MyListView.MyListViewListener,YczBillListAdapter.BillChildClickListener{

    private YczBillListP mYczBillListP;
    private List<YczBillListResp.DataBean.RepayOrdersBean> mDataList;
    private Titlebar mTitleBar;
    private RelativeLayout mRlListEmpty;
    private MyListView mListView;
    private YczBillListAdapter mAdapter;
    /**
     * Order number from the intent, reused for every refresh request.
     */
    private String mOrderNo;
    /**
     * Passed on to the repayment detail only when this screen was not opened from the detail page.
     */
    private String mCreditBillOrderNo;
    private boolean mFromDetail; //默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_my_bill);
        //订单号
        Intent intent = getIntent();
        mOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("orderNo"));
        mCreditBillOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("creditBillOrderNo"));
        // When the launcher sends no fromDetail extra, row taps take the repayTo 2 branch.
        mFromDetail = intent.getBooleanExtra("fromDetail",false);


        mDataList = new ArrayList<>();
        initView();
        //得到数据
        mYczBillListP = new YczBillListP(this,this);
        // The views must already exist before this request, since the result callback writes to
        // them.
        mYczBillListP.getYczBillList(mOrderNo);

    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("已还款");

        mRlListEmpty = (RelativeLayout) findViewById(R.id.rl_bill_empty);
        mListView = (MyListView) findViewById(R.id.lv_bill_list);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
    }

    @Override
    public void onRefresh(int id) {
        mListView.setPullLoadEnable(false);
        mYczBillListP.getYczBillList(mOrderNo);
    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onResultData(YczBillListResp billResp) {
        // stop the refresh and load-more indicators
        mListView.cHandler.sendEmptyMessage(0);
        mListView.cHandler.sendEmptyMessage(1);
        // Cleared before the status check, so a rejected response still empties the backing list.
        mDataList.clear();

        // Only status 1 is treated as success. Otherwise the list and empty layout keep their
        // current visibility.
        if (billResp != null && billResp.getStatus() == 1) {

            YczBillListResp.DataBean orderOut = billResp.getData();
            if (orderOut != null) {
                List<YczBillListResp.DataBean.RepayOrdersBean> creditOrders = orderOut.getRepayOrders();
                // A missing order list becomes empty, which leads to the empty-state layout.
                if (creditOrders == null) creditOrders = new ArrayList<>();
                mDataList.addAll(creditOrders);

                if (StringUtils.isEmpty(mDataList)) {
                    mListView.setVisibility(View.GONE);
                    mRlListEmpty.setVisibility(View.VISIBLE);
                } else {
                    mRlListEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }

                // A new adapter is built for each response; it wraps the same mDataList.
                mAdapter = new YczBillListAdapter(this, mDataList);
                mAdapter.setBillChildClickListener(this);
                mListView.setAdapter(mAdapter);
            }
        }


    }

    @Override
    public void onBillChildClickListener(YczBillListResp.DataBean.RepayOrdersBean bean) {
        if (bean != null){
            //还款详情 从详情页面点击进入 得到参数 repayto = 1
            Intent intent = new Intent(this,BillRepaymentDetailActivity.class);
            intent.putExtra("orderNo",bean.getOrderNo());
            // With fromDetail true, as YczDetailActivity sends, only repayTo 1 is added. Otherwise
            // the stored creditBillOrderNo travels along with repayTo 2.
            if (mFromDetail){
                intent.putExtra("repayTo",1);
            }else {
                intent.putExtra("creditBillOrderNo",mCreditBillOrderNo);
                intent.putExtra("repayTo",2);
            }
            startActivity(intent);
        }
    }
}
