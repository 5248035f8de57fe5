/*
 * Shows the current credit bill in two tabs that share one list view and one header: tab 0 is the
 * billed period (ycz) and tab 1 the not-yet-billed period (wcz). initView builds both adapters
 * over empty lists, opens tab 1 and asks WczBillP for data. onResultData fills both lists from one
 * reply, sets the amounts and repayment state in the header, and re-applies the selected tab.
 * onTabSelected swaps the adapter, the visible header section, the tab underline colors and the
 * pay button's text and visibility. A broadcast of UPDATE_ALL_BILL_REPAYMENT reselects tab 1 and
 * repeats the request.
 */
package com.velvadex.activity.bill;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.adapter.bill.WczBillAdapter;
import com.velvadex.adapter.bill.YczBillAdapter;
import com.velvadex.bean.bill.CreditOrderBean;
import com.velvadex.bean.bill.WczBillResp;
import com.velvadex.interfaces.WczBillActivityI;
import com.velvadex.presenter.bill.WczBillP;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyAllBillActivity extends FragmentActivity implements WczBillActivityI, MyListView.MyListViewListener, View.OnClickListener, WczBillAdapter.OnWczItemClickListener, YczBillAdapter.OnYczItemClickListener {
    private Titlebar mTitleBar;
    private LinearLayout mLlwc;
    private LinearLayout mLlycz;
    private View mWczLineView;
    private View mYczLineView;
    private LinearLayout mLlAllBillPay;
    private TextView mTvAllBillPay;
    private MyListView mListView;
    private View mHeaderView;
    //未出账本期账单
    private LinearLayout mWczLayout;
    private ImageView mWczIvhelp;
    private TextView mWczTvNeedPayAmount;
    private TextView mWczTvLastPayDate;
    //已出账本期账单
    private LinearLayout mYczLayout;
    private ImageView mYczIvhelp;
    private TextView mYczTvNeedPayAmount;
    private RelativeLayout mRlZdyf;
    private TextView mYczTvMonth;
    private TextView mTvYczAlreadyPayAmount;
    private TextView mTvWczAlreadyPayAmount;
    private WczBillAdapter mWczAdapter;
    private List<WczBillResp.DataBean.NoCreditBillOrdersBean> mWczDataList;
    private List<CreditOrderBean> mYczDataList;
    private YczBillAdapter mYczAdapter;
    private WczBillP mWczBillP;
    private Dialog mDialog;
    private TextView mTvOrderCount;
    /**
     * Billed-period order number from the last reply; it stays null until data arrives, and while
     * it is empty the billed repayment list does not open.
     */
    private String mCreditBillOrderNo;
    private UpdateBillDataBroadCast mUpdateBillDataBroadCast;
    private LinearLayout mLlYczPayoff;
    private FrameLayout mFlYczNoPayoff;
    /**
     * Status code of the billed period: 4001 and 4002 show the unpaid section, while 4003 shows
     * the paid-off section and hides the pay button on tab 0. It is 0 until a reply arrives.
     */
    private int mCreditBillStatus;
    private LinearLayout mLlYczAlreadyRepayment;
    private LinearLayout mLlWczAlreadyRepayment;
    /**
     * Remaining unbilled amount as text; it decides whether the pay button shows on tab 1.
     */
    private String mRemainCreditAmountStr;

    /**
     * Selected tab: 0 is billed, 1 is unbilled. It is also sent to the repayment screen as
     * "billStatus".
     */
    private int mSelecteBillType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_all_bill);
        initView();
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("我的账单");
        mLlwc = (LinearLayout) findViewById(R.id.ll_wcz_bill);
        mLlycz = (LinearLayout) findViewById(R.id.ll_ycz_bill);
        mWczLineView = findViewById(R.id.view_wcz_bill);
        mYczLineView = findViewById(R.id.view_ycz_bill);
        mLlAllBillPay = (LinearLayout) findViewById(R.id.ll_all_bill_pay);
        mTvAllBillPay = (TextView) findViewById(R.id.tv_all_bill_pay);

        mListView = (MyListView) findViewById(R.id.lv_wcz_bill);
        // Both pull gestures are off, and onRefresh and onLoadMore are left empty; after the first
        // load, data is requested again only from the broadcast receiver.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);

        // One header holds both tab sections; onTabSelected shows one and hides the other.
        mHeaderView = View.inflate(this, R.layout.fragment_wzc_bill_header, null);
        //编辑headerview
        mWczLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_wcz_bill_header);
        mWczIvhelp = (ImageView) mHeaderView.findViewById(R.id.iv_all_bill_help);
        mWczTvNeedPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_wcz_pay_amount);
        mWczTvLastPayDate = (TextView) mHeaderView.findViewById(R.id.tv_wcz_last_date);

        mYczLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_bill_header);
        mYczIvhelp = (ImageView) mHeaderView.findViewById(R.id.iv_ycz_bill_help);
        mYczTvNeedPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_ycz_pay_amount);
        mYczTvMonth = (TextView) mHeaderView.findViewById(R.id.tv_ycz_bill_month);
        mRlZdyf = (RelativeLayout) mHeaderView.findViewById(R.id.rl_zdyf);
        mTvYczAlreadyPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_ycz_already_pay_amount);
        mTvWczAlreadyPayAmount = (TextView) mHeaderView.findViewById(R.id.tv_wcz_already_pay_amount);
        mTvOrderCount = (TextView) mHeaderView.findViewById(R.id.tv_order_amount);

        mLlYczPayoff = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_payoff);
        mFlYczNoPayoff = (FrameLayout) mHeaderView.findViewById(R.id.fl_ycz_bill_nopay);
        mLlYczAlreadyRepayment = (LinearLayout) mHeaderView.findViewById(R.id.ll_ycz_already_repayment);
        mLlWczAlreadyRepayment = (LinearLayout) mHeaderView.findViewById(R.id.ll_wcz_already_repayment);

        // Adapters built here have no item click listener; row taps reach wczItemClick and
        // yczItemClick only after onResultData replaces them with adapters that carry the
        // listener.
        mWczDataList = new ArrayList<>();
        mYczDataList = new ArrayList<>();
        mWczAdapter = new WczBillAdapter(this, mWczDataList);
        mYczAdapter = new YczBillAdapter(this, mYczDataList);

        // The header is added before any adapter is set, which older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        // Tab 1 is the default; its pay-button check runs here before any amount is known.
        onTabSelected(1);

        mWczBillP = new WczBillP(this, this);
        // The reply arrives in onResultData, which fills both tabs at once.
        mWczBillP.getWzcBill();
        mWczIvhelp.setOnClickListener(this);
        mYczIvhelp.setOnClickListener(this);
        mLlwc.setOnClickListener(this);
        mLlycz.setOnClickListener(this);
        mLlAllBillPay.setOnClickListener(this);
        mRlZdyf.setOnClickListener(this);
        mLlYczAlreadyRepayment.setOnClickListener(this);
        mLlWczAlreadyRepayment.setOnClickListener(this);

        mUpdateBillDataBroadCast = new UpdateBillDataBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseConstants.UPDATE_ALL_BILL_REPAYMENT);
        // Registered here and unregistered in onDestroy, so updates arrive for the activity's
        // whole lifetime, even while other screens are on top.
        registerReceiver(mUpdateBillDataBroadCast, filter);
    }

    private void onTabSelected(int position) {
        mSelecteBillType = position;
        // Both header sections are hidden first so that exactly one is visible afterwards; a
        // position other than 0 or 1 would leave both hidden.
        mWczLayout.setVisibility(View.GONE);
        mYczLayout.setVisibility(View.GONE);
        if (position == 0) {
            mListView.setAdapter(mYczAdapter);
            // The count comes from the list backing this tab; for example, 3 billed orders show
            // 本期共产生订单3笔.
            mTvOrderCount.setText("本期共产生订单" + mYczDataList.size() + "笔");
            mYczLayout.setVisibility(View.VISIBLE);
            mYczLineView.setBackgroundColor(getResources().getColor(R.color.main_blue));
            mWczLineView.setBackgroundColor(getResources().getColor(R.color.gray_e4));
            mTvAllBillPay.setText("还款");
            // On tab 0 the button reads 还款 and hides only for the paid-off status 4003; for
            // example, status 4002 keeps it visible.
            if (mCreditBillStatus == 4003) {
                mLlAllBillPay.setVisibility(View.GONE);
            } else {
                mLlAllBillPay.setVisibility(View.VISIBLE);
            }
        } else if (position == 1) {
            mListView.setAdapter(mWczAdapter);
            mTvOrderCount.setText("本期共产生订单" + mWczDataList.size() + "笔");
            mWczLayout.setVisibility(View.VISIBLE);
            mWczLineView.setBackgroundColor(getResources().getColor(R.color.main_blue));
            mYczLineView.setBackgroundColor(getResources().getColor(R.color.gray_e4));
            mTvAllBillPay.setText("提前还款");
            // On tab 1 the button reads 提前还款 and hides when StringUtils.isZeroPrice reports the
            // remaining unbilled amount as zero.
            if (StringUtils.isZeroPrice(mRemainCreditAmountStr)) {
                mLlAllBillPay.setVisibility(View.GONE);
            } else {
                mLlAllBillPay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showYczAlreadyRempayment() {
        Intent intent = new Intent(this, YczBillListActivity.class);
        // With no billed order number yet the tap does nothing; otherwise the same number is sent
        // under both "orderNo" and "creditBillOrderNo".
        if (!StringUtils.isEmpty(mCreditBillOrderNo)) {
            intent.putExtra("orderNo", mCreditBillOrderNo);
            intent.putExtra("creditBillOrderNo", StringUtils.isEmptyInit(mCreditBillOrderNo));
            startActivity(intent);
        }
    }

    private void showWczAlreadyRempayment() {
        Intent intent = new Intent(this, WczBillListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ycz_bill:
                onTabSelected(0);
                break;
            case R.id.ll_wcz_bill:
                onTabSelected(1);
                break;
            case R.id.ll_all_bill_pay:
                Intent intent = new Intent(this, MyBillRepaymentActivity.class);
                // The repayment screen receives the selected tab index: 0 from the billed tab, 1
                // from the unbilled tab.
                intent.putExtra("billStatus", mSelecteBillType);
                startActivity(intent);
                break;
            case R.id.rl_zdyf:
                Intent intent7 = new Intent(this, MyBillActivity.class);
                startActivity(intent7);
                break;
            case R.id.iv_all_bill_help:
            // Both help icons show the same tip dialog.
            case R.id.iv_ycz_bill_help:
                showTip();
                break;
            case R.id.ll_ycz_already_repayment:
                showYczAlreadyRempayment();
                break;
            case R.id.ll_wcz_already_repayment:
                showWczAlreadyRempayment();
                break;
        }
    }

    @Override
    public void wczItemClick(WczBillResp.DataBean.NoCreditBillOrdersBean bean) {
        // A null row is ignored; otherwise its order number opens MyCreditConsumeDetailActivity.
        if (bean != null) {
            String orderNo = bean.getOrderNo();
            showOrderDetail(StringUtils.isEmptyInit(orderNo));
        }
    }

    @Override
    public void yczItemClick(CreditOrderBean bean) {
        if (bean != null) {
            String orderNo = bean.getOrderNo();
            showOrderDetail(StringUtils.isEmptyInit(orderNo));
        }
    }

    private void showOrderDetail(String orderNo) {
        Intent intent = new Intent(this, MyCreditConsumeDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        startActivity(intent);
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }

    @Override
    public void onResultData(WczBillResp billResp) {
        // Only status 1 with non-null data updates anything; any other reply leaves the screen as
        // it was.
        if (billResp != null && billResp.getStatus() == 1) {
            WczBillResp.DataBean data = billResp.getData();
            if (data != null) {
                WczBillResp.DataBean.DefaultCreditBillDataBean defaultCreditBillData = data.getDefaultCreditBillData();
                if (defaultCreditBillData != null) {
                    WczBillResp.DataBean.DefaultCreditBillDataBean.BaseDataBean baseData = defaultCreditBillData.getBaseData();
                    if (baseData != null) {

                        // Kept for showYczAlreadyRempayment, which opens nothing while this is
                        // empty.
                        mCreditBillOrderNo = StringUtils.isEmptyInit(baseData.getCreditBillOrderNo());
                        mYczTvNeedPayAmount.setText(StringUtils.isEmptyInit(baseData.getRemainCreditBillAmount()));
                        mTvYczAlreadyPayAmount.setText(StringUtils.isEmptyInitZero(baseData.getPayCreditBillAmount()));
                        mYczTvMonth.setText(StringUtils.isEmptyInit(baseData.getCreditBillMonth()));

                        //还款状态
                        mCreditBillStatus = baseData.getCreditBillStatus();
                        // Codes other than 4001, 4002 and 4003 leave both header sections and the
                        // button as they were.
                        if (mCreditBillStatus == 4001 || mCreditBillStatus == 4002) {
                            mLlYczPayoff.setVisibility(View.GONE);
                            mFlYczNoPayoff.setVisibility(View.VISIBLE);
                            mLlAllBillPay.setVisibility(View.VISIBLE);
                        } else if (mCreditBillStatus == 4003) {
                            mFlYczNoPayoff.setVisibility(View.GONE);
                            mLlYczPayoff.setVisibility(View.VISIBLE);
                            mLlAllBillPay.setVisibility(View.GONE);
                        }
                    }
                }

                // This visibility overrides the one just set from the bill status, and
                // onTabSelected at the end sets it once more for the selected tab, so the final
                // state follows that tab's rule.
                mRemainCreditAmountStr = StringUtils.isEmptyInitZero(data.getRemainCreditAmount());
                if (StringUtils.isZeroPrice(mRemainCreditAmountStr)) {
                    mLlAllBillPay.setVisibility(View.GONE);
                } else {
                    mLlAllBillPay.setVisibility(View.VISIBLE);
                }
                mWczTvNeedPayAmount.setText(mRemainCreditAmountStr);
                mTvWczAlreadyPayAmount.setText(StringUtils.isEmptyInitZero(data.getPayCreditAmount()));
                List<WczBillResp.DataBean.NoCreditBillOrdersBean> repayOrders = data.getNoCreditBillOrders();
                // A missing order list is treated as empty, so the count reads 0.
                if (repayOrders == null) {
                    repayOrders = new ArrayList<>();
                }
                mWczDataList.clear();
                mWczDataList.addAll(repayOrders);
                // A fresh adapter carrying the click listener is attached at once; if tab 0 is
                // selected, onTabSelected below swaps it for the billed adapter.
                mWczAdapter = new WczBillAdapter(this, mWczDataList);
                mWczAdapter.setOnWczItemClickListener(this);
                mListView.setAdapter(mWczAdapter);

                mTvOrderCount.setText("本期共产生订单" + mWczDataList.size() + "笔");

                // Without default bill data the billed list is emptied.
                List<CreditOrderBean> creditOrders = defaultCreditBillData != null ? defaultCreditBillData.getCreditOrders() : null;
                if (StringUtils.isEmpty(creditOrders)) {
                    creditOrders = new ArrayList<>();
                }
                mYczDataList.clear();
                mYczDataList.addAll(creditOrders);
                // Replaced here; onTabSelected below attaches the selected tab's adapter and
                // refreshes the count and the pay button.
                mYczAdapter = new YczBillAdapter(this, mYczDataList);
                mYczAdapter.setOnYczItemClickListener(this);
                onTabSelected(mSelecteBillType);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView; the null check skips unregistering when no
        // receiver was created.
        super.onDestroy();
        if (mUpdateBillDataBroadCast != null) {
            unregisterReceiver(mUpdateBillDataBroadCast);
        }
    }

    private void showTip() {
        // Each call builds a new dialog, kept in a field so that the button's listener dismisses
        // that same dialog.
        mDialog = DialogUtils.getTipDialog(this, "本期应还款金额=上月结余+本月消费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    /**
     * An inner receiver, so it can reach this activity's tab logic and presenter. On a repayment
     * update it switches to tab 1 and reloads, and onResultData then refreshes both tabs.
     */
    class UpdateBillDataBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onTabSelected(1);
            mWczBillP.getWzcBill();
        }
    }
}
