/*
 * Shows one issued bill: a header with amount due, amount already paid, payoff state and order
 * count, placed above the list of the bill's credit orders. onCreate reads billName and orderNo,
 * builds the list and header in initView, then asks the presenter for the detail. onResultData
 * fills the header, stores creditBillOrderNo and installs a new adapter. Tapping the
 * already-repaid row opens YczBillListActivity with fromDetail true, and the help icon shows a
 * formula tip. Tapping an order opens MyCreditConsumeDetailActivity. creditBillOrderNo is only
 * known after a response arrives, so the repaid-list launch carries whatever value has been stored
 * by then.
 */
package com.velvadex.activity.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.YczBillAdapter;
import com.velvadex.bean.bill.CreditOrderBean;
import com.velvadex.bean.bill.YczDetailResp;
import com.velvadex.interfaces.YczDetailActivityI;
import com.velvadex.presenter.bill.YczDetailP;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>已出账账单 详情 主要只是看账单信息
 */
public class YczDetailActivity extends BaseActivity implements YczDetailActivityI,View.OnClickListener
        ,MyListView.MyListViewListener,YczBillAdapter.OnYczItemClickListener{

    private Titlebar mTitleBar;
    private YczDetailP mYczDetailP;
    private MyListView mListView;
    private YczBillAdapter mYczAdapter;
    /**
     * Bill order number from the intent. It is used for the detail request and forwarded to the
     * repaid list.
     */
    private String mOrderNo;
    /**
     * Put in front of 账单明细 to form the title.
     */
    private String mBillName;

    private View mHeaderView;
    private LinearLayout mYczLayout;
    private ImageView mYczIvhelp;
    private TextView mYczTvNeedPayAmount,mTvYczAlreadyPayAmount;
    private LinearLayout mLlYczAlreadyRepayment;
    /**
     * Backing list for the order adapter. Each response appends to it without clearing it first.
     */
    private List<CreditOrderBean> mYczDataList;
    /**
     * Set from the response's base data and null until then. showYczAlreadyRempayment passes it
     * through isEmptyInit.
     */
    private String mCreditBillOrderNo;
    /**已出账账单 - 支付完成**/
    private LinearLayout mLlYczPayoff;
    private TextView mTvOrderCount;
    private FrameLayout mFlYczNoPayoff;

    /**
     * Kept in a field so the dialog's own button listener can dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ycz_bill_detail);
        Intent intent = getIntent();
        mBillName = StringUtils.isEmptyInit(intent.getStringExtra("billName"));
        mOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("orderNo"));
        initView();
        mYczDetailP  = new YczDetailP(this, this);
        mYczDetailP.getYczDetail(mOrderNo);
    }


    private void initView() {

        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        // mBillName is read from the intent before initView runs, which is why the title can use
        // it here.
        mTitleBar.setTitle(mBillName+ "账单明细");

        mListView = (MyListView) findViewById(R.id.lv_detail_list);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);

        mHeaderView = View.inflate(this,R.layout.view_ycz_detail_bill_header,null);
        // The header is attached here, before onResultData sets any adapter, so it appears as the
        // first row of the order list.
        mListView.addHeaderView(mHeaderView);

        mYczLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_bill_header);
        mYczIvhelp = (ImageView) mHeaderView.findViewById(R.id.iv_ycz_bill_help);
        mYczTvNeedPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_ycz_pay_amount);
        mTvYczAlreadyPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_ycz_already_pay_amount);
        mLlYczAlreadyRepayment = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_already_repayment);
        mLlYczPayoff = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_payoff);
        mTvOrderCount = (TextView) mHeaderView.findViewById(R.id.tv_order_amount);
        mFlYczNoPayoff = (FrameLayout) mHeaderView.findViewById(R.id.fl_ycz_bill_nopay);

        // Both header clicks go to onClick, which dispatches by view id.
        mLlYczAlreadyRepayment.setOnClickListener(this);
        mYczIvhelp.setOnClickListener(this);

        mYczDataList = new ArrayList<>();
        mYczAdapter = new YczBillAdapter(this,mYczDataList);

    }

    private void showYczAlreadyRempayment() {
        Intent intent = new Intent(this,YczBillListActivity.class);
        intent.putExtra("orderNo",mOrderNo);
        // Sends the creditBillOrderNo stored by onResultData. A tap before any response passes the
        // null field through isEmptyInit.
        intent.putExtra("creditBillOrderNo",StringUtils.isEmptyInit(mCreditBillOrderNo));
        // fromDetail true makes the list send repayTo 1, without creditBillOrderNo, when one of
        // its rows is tapped.
        intent.putExtra("fromDetail",true);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_ycz_bill_help:
                showTip();
                break;
            case R.id.ll_ycz_already_repayment:
                showYczAlreadyRempayment();
                break;
            default:
                break;
        }
    }

    /**Tip Dialog**/
    private void showTip() {
        // The button listener dismisses through mDialog, which this same statement assigns before
        // the user can tap.
        mDialog = DialogUtils.getTipDialog(this, "本期应还款金额=上月结余+本月消费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onResultData(YczDetailResp billResp) {
        // Only status 1 is handled. Any other response leaves the header and list untouched.
        if (billResp != null && billResp.getStatus() == 1){
            YczDetailResp.DataBean data = billResp.getData();
            if (data != null){
                //基本数据
                YczDetailResp.DataBean.BaseDataBean baseData = data.getBaseData();
                if (baseData != null){
                    // Stored for the later launch of the repaid list.
                    mCreditBillOrderNo = StringUtils.isEmptyInit(baseData.getCreditBillOrderNo());
                    mYczTvNeedPayAmount.setText(StringUtils.isEmptyInit(baseData.getRemainCreditBillAmount()));
                    mTvYczAlreadyPayAmount.setText(StringUtils.isEmptyInitZero(baseData.getPayCreditBillAmount()));

                    //判断状态
                   int creditBillStatus = baseData.getCreditBillStatus();
                    // 4001 and 4002 show the not-paid-off frame and hide the payoff layout, and
                    // 4003 does the reverse. Any other status changes neither, so the layout's own
                    // visibility stays.
                    switch (creditBillStatus){
                        case 4001:
                        case 4002:
                            mLlYczPayoff.setVisibility(View.GONE);
                            mFlYczNoPayoff.setVisibility(View.VISIBLE);
                            break;
                        case 4003: //还款完成
                            mFlYczNoPayoff.setVisibility(View.GONE);
                            mLlYczPayoff.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                //账单列表
                List<CreditOrderBean> creditOrders = data.getCreditOrders();
                if (creditOrders == null) creditOrders = new ArrayList<>();
                // Appends to the backing list, so the count below includes any orders already
                // held.
                mYczDataList.addAll(creditOrders);
                // Uses the list size after appending. For example, 3 orders give 本期共产生订单3笔.
                mTvOrderCount.setText("本期共产生订单" + mYczDataList.size() + "笔");
                // Replaces the adapter made in initView. Only this new adapter gets the item-click
                // listener.
                mYczAdapter = new YczBillAdapter(this,mYczDataList);
                mYczAdapter.setOnYczItemClickListener(this);
                mListView.setAdapter(mYczAdapter);

            }
        }
    }

    @Override
    public void yczItemClick(CreditOrderBean bean) {
        if (bean != null){
            String orderNo = bean.getOrderNo();
            // The order number goes through isEmptyInit before it is passed to the consume detail.
            showOrderDetail(StringUtils.isEmptyInit(orderNo));
        }
    }

    /**消费记录 - 详情**/
    private void showOrderDetail(String orderNo) {
        Intent intent = new Intent(this,MyCreditConsumeDetailActivity.class);
        intent.putExtra("orderNo",orderNo);
        startActivity(intent);
    }
}
