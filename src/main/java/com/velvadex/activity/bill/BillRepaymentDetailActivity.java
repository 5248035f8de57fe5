/*
 * Shows the details of one repayment. onCreate reads a stored service phone from the
 * "servicePhone" preferences, and reads the order numbers and the repayTo value from the launching
 * intent. It then binds the views and asks BillRepaymentDetailP for the detail, and the
 * presenter's callback onResultData fills the text views. Tapping the service-phone row opens a
 * dialog for the same stored number.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.bill.BillRepaymentDetailResp;
import com.velvadex.interfaces.BillRepaymentDetailActivityI;
import com.velvadex.presenter.bill.BillRepaymentDetailP;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.PayTypeUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;

public class BillRepaymentDetailActivity extends BaseActivity implements BillRepaymentDetailActivityI, View.OnClickListener {

    private Titlebar mTitleBar;
    private TextView mTvRepaymentAmount;
    private TextView mTvRepaymentPayType;
    private TextView mTvRepaymentRemark;
    private TextView mTvRepaymentPayTo;
    private TextView mTvRepaymentCreateAt;
    private TextView mTvRepaymentNo;
    private LinearLayout mLlServicePhone;
    private TextView mTvRepaymentContactPhone;
    private String mOrderNo;
    private BillRepaymentDetailP mBillRepaymentDetailP;
    private int mRepayTo;
    private String mCreditBillOrderNo;
    private String mServicePhone;
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill_repayment_detail);
        mSp = getSharedPreferences("servicePhone", MODE_PRIVATE);
        // The phone comes from private preferences written elsewhere; if none was stored, the
        // empty default is what gets shown and passed to the phone dialog.
        mServicePhone = mSp.getString("servicePhone", "");
        Intent intent = getIntent();
        mOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("orderNo"));
        // Defaults to 0 when the extra is absent; here it is only forwarded to the presenter.
        mRepayTo = intent.getIntExtra("repayTo", 0);
        mCreditBillOrderNo = StringUtils.isEmptyInit(intent.getStringExtra("creditBillOrderNo"));
        // Views must be bound before the request starts, because onResultData writes straight into
        // them.
        initView();
        mBillRepaymentDetailP = new BillRepaymentDetailP(this, this);
        mBillRepaymentDetailP.getBillRepaymentDetail(mOrderNo, mRepayTo, mCreditBillOrderNo);
    }

    private void initView() {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("账单详情");
        mTvRepaymentAmount = (TextView) findViewById(R.id.tv_repayment_amount);
        mTvRepaymentPayType = (TextView) findViewById(R.id.tv_repayment_paytype);
        mTvRepaymentRemark = (TextView) findViewById(R.id.tv_repayment_remark);
        mTvRepaymentPayTo = (TextView) findViewById(R.id.tv_repayment_payto);
        mTvRepaymentCreateAt = (TextView) findViewById(R.id.tv_repaymetn_createat);
        mTvRepaymentNo = (TextView) findViewById(R.id.tv_repayment_orderno);
        mLlServicePhone = (LinearLayout) findViewById(R.id.ll_serivice_phone);
        mTvRepaymentContactPhone = (TextView) findViewById(R.id.tv_repayment_contact_phone);
        mTvRepaymentContactPhone.setText(mServicePhone);
        mLlServicePhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_serivice_phone:
                // Uses the number read in onCreate, so a later change to the stored preference is
                // not seen until the screen is created again.
                DialogUtils.showPhoneDialog(this, mServicePhone);
                break;
        }
    }

    @Override
    public void onResultData(BillRepaymentDetailResp resp) {
        // Only a status of 1 with non-null data fills the screen; any other reply leaves the views
        // as laid out, with no message shown here.
        if (resp != null && resp.getStatus() == 1) {
            BillRepaymentDetailResp.DataBean data = resp.getData();
            if (data != null) {
                mTvRepaymentAmount.setText(StringUtils.isEmptyInit(data.getPayCreditAmount()));
                int payType = data.getPayType();
                // The numeric pay type is turned into display text by PayTypeUtils.
                mTvRepaymentPayType.setText(PayTypeUtils.getPayTypeStr(payType));
                mTvRepaymentRemark.setText(StringUtils.isEmptyInit(data.getRemark()));
                // The pay-to label is fixed to the credit-amount text whatever repayTo was.
                mTvRepaymentPayTo.setText("信用额");
                mTvRepaymentCreateAt.setText(StringUtils.isEmptyInit(data.getCreatedAt()));
                mTvRepaymentNo.setText(StringUtils.isEmptyInit(data.getOrderNo()));
            }
        }
    }
}
