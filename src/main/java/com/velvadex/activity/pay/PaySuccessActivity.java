/*
 * Confirms a payment by showing the order number, and sends broadcasts so other screens can react:
 * some each time the screen resumes, some on exit. The back key, the title-bar back button and the
 * finish button all exit through finishOrder. The extras order_sn, payType and fromMyOrder decide
 * which broadcasts are sent.
 */
package com.velvadex.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.view.Titlebar;

/**
 * 功能：支付成功
 */
public class PaySuccessActivity extends BaseActivity implements
        View.OnClickListener {
    // 订单编号
    private String orderSn;
    // 支付方式
    private String mPayType;
    private TextView tv_pay_order_sn;
    private Button btn_pay_finished;
    private Titlebar mTitlebar;
    private FrameLayout mflBack;
    private boolean mIsFromMyOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_success);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so these broadcasts repeat if the user returns to this screen. The
        // submit-finish one is skipped when opened from the order list, and the payment-finish one
        // is skipped for offline payment.
        if (!mIsFromMyOrder) {
            sendBroadcast(new Intent("com.qipeimall.ordersubmitfinish"));
        }

        if (!"offlinepay".equals(mPayType)) {
            sendBroadcast(new Intent("com.qipeimall.activity.orderpaymentfinish"));
        }
        super.onResume();
    }


    private void initData() {
        orderSn =  getIntent().getStringExtra("order_sn");
        // Prefixing "" turns a missing extra into the text "null", so mPayType is never null.
        mPayType = "" + getIntent().getStringExtra("payType");
        mIsFromMyOrder = getIntent().getBooleanExtra("fromMyOrder", false);
    }

    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("支付成功");
        mflBack = (FrameLayout) findViewById(R.id.titlebar_fl_back);
        tv_pay_order_sn = (TextView) findViewById(R.id.tv_pay_order_sn);
        btn_pay_finished = (Button) findViewById(R.id.btn_pay_finished);

        tv_pay_order_sn.setText("订单编号：" + orderSn);
        
        mflBack.setOnClickListener(this);
        btn_pay_finished.setOnClickListener(this);
    }
    
    private void finishOrder(){
    	// Coming from the order list asks that list to refresh; a points payment asks the main
    	// screen to switch to its home tab through the vid extra.
    	if (mIsFromMyOrder) {
            sendBroadcast(new Intent("com.qipeimall.order.refesh"));
        }
        if ("pointpay".equals(mPayType)) {
            Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
            intent.putExtra("vid", R.id.tab_home);
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through finishOrder rather than the default handling, so the exit
        // broadcasts are sent before the screen closes.
        finishOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_finished:
                finishOrder();
                break;
            case R.id.titlebar_fl_back: 
            	finishOrder();
                break;
            default:
                break;
        }
    }
}
