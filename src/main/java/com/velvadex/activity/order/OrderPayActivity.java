/*
 * Pays one order with the method named by payType, once the server hands over signed gateway
 * parameters for paySn. Each pay tap fetches them again; an enabled gateway starts Alipay on a
 * worker thread, the WeChat SDK, an H5 loan-pay screen or the JD Pay SDK. Alipay replies come back
 * through mAlipayHandler and JD Pay through onActivityResult, and both go to paySuccess or
 * payUnfinished. WeChat results are handled elsewhere from BaseConstants.ORDER_SN, and a finish
 * broadcast closes this screen.
 */
package com.velvadex.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.loan.LoanPayH5Activity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.PayTypeUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.utils.pay.Result;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付：用选定的支付方式（alipay、wxpay、ljlpay、jdpay）支付 paySn（订单号或下单返回的 transactionId）。
 * 签名后的支付参数由服务端给出（GET_OFFLINE_ONLINE_PAY 的 gateways），只有支付成功才进入支付成功页面。
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Marks the Alipay result message so handleMessage ignores any other what.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView mTvPayStatus;
    private String mPayType;
    private String mPaySn;
    private boolean mIsFromMyOrder;
    private CustomDialog mLoadingDailog;
    private IWXAPI wxApi;
    private PayFinishReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_pay);
        mHttp = new MyHttpUtils(this);
        Intent intent = getIntent();
        mPayType = StringUtils.isEmptyInit(intent.getStringExtra("payType"));
        mPaySn = StringUtils.isEmptyInit(intent.getStringExtra("paySn"));
        mIsFromMyOrder = intent.getBooleanExtra("fromMyOrder", false);

        Titlebar titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("订单支付");
        ((TextView) findViewById(R.id.tv_pay_sn)).setText("订单编号：" + mPaySn);
        ((TextView) findViewById(R.id.tv_pay_amount)).setText("支付金额：¥"
                + StringUtils.isEmptyInitPrice(intent.getStringExtra("payAmount")));
        // Picks the code whose label PayTypeUtils shows: wxpay 5, ljlpay 8, jdpay 9, and 1 for
        // anything else, alipay included.
        int payCode = "wxpay".equals(mPayType) ? 5 : "ljlpay".equals(mPayType) ? 8 : "jdpay".equals(mPayType) ? 9 : 1;
        ((TextView) findViewById(R.id.tv_pay_type)).setText("支付方式：" + PayTypeUtils.getPayTypeStr(payCode));
        mTvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        mTvPayStatus.setText("待支付");
        findViewById(R.id.tv_pay_now).setOnClickListener(this);

        // 支付成功页面打开时发出此广播，支付页随之关闭
        mReceiver = new PayFinishReceiver();
        registerReceiver(mReceiver, new IntentFilter("com.qipeimall.activity.orderpaymentfinish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate; without it the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_now) {
            // The user id is appended straight to GET_OFFLINE_ONLINE_PAY, then the order number
            // follows as orderNo.
            String url = URLConstants.GET_OFFLINE_ONLINE_PAY + UserInfo.getInstance().getUserId()
                    + "&orderNo=" + mPaySn;
            mHttp.doGet(url, new PayParamsCallBack());
        }
    }

    class PayParamsCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(OrderPayActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultObj = JSON.parseObject(result);
            int status = resultObj.getIntValue("status");
            if (status == 1) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                // Each level is checked for null, so a missing data, gateways or method entry
                // gives the same toast as a disabled gateway; is_abled must read as "1".
                JSONObject gateways = dataObj == null ? null : dataObj.getJSONObject("gateways");
                JSONObject gateway = gateways == null ? null : gateways.getJSONObject(mPayType);
                if (gateway != null && "1".equals(gateway.getString("is_abled"))) {
                    pay(gateway);
                } else {
                    ToastUtils.shortToast(OrderPayActivity.this, "未获取到支付参数");
                }
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(OrderPayActivity.this, true);
            } else {
                ToastUtils.shortToast(OrderPayActivity.this, StringUtils.isEmptyInit(resultObj.getString("msg")));
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Chooses by mPayType with the gateway's fields; an unknown type does nothing, and the status
     * stays 待支付.
     */
    private void pay(JSONObject gateway) {
        if ("alipay".equals(mPayType)) {
            alipay(gateway.getString("signOrderString"));
        } else if ("wxpay".equals(mPayType)) {
            // Created with a null app id; registerApp below uses the appid from the server's
            // signed data before sending the request.
            wxApi = WXAPIFactory.createWXAPI(this, null);
            if (wxApi.isWXAppInstalled()) {
                JSONObject signObj = gateway.getJSONObject("signOrderString");
                PayReq req = new PayReq();
                req.appId = signObj.getString("appid");
                req.partnerId = signObj.getString("partnerid");
                req.prepayId = signObj.getString("prepayid");
                // Fixed package value that WeChat app payment expects; every other field comes
                // from the server's signOrderString.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = signObj.getString("noncestr");
                req.timeStamp = signObj.getString("timestamp");
                req.sign = signObj.getString("sign");
                // 微信的支付结果由 WXPayEntryActivity 接收，它从这里读订单号
                BaseConstants.ORDER_SN = mPaySn;
                wxApi.registerApp(req.appId);
                wxApi.sendReq(req);
            } else {
                ToastUtils.shortToast(this, "抱歉，您尚未安装微信");
            }
        } else if ("ljlpay".equals(mPayType)) {
            // The H5 page takes over from here; no result comes back to this screen, so it never
            // calls paySuccess.
            Intent intent = new Intent(this, LoanPayH5Activity.class);
            intent.putExtra("redirectUrl", StringUtils.isEmptyInit(gateway.getString("redirectUrl")));
            startActivity(intent);
        } else if ("jdpay".equals(mPayType)) {
            // The JD Pay result arrives later in onActivityResult.
            new JDPayAuthor().author(this, StringUtils.isEmptyInit(gateway.getString("orderId")),
                    gateway.getString("merchant"), gateway.getString("appId"), gateway.getString("signOrderString"));
        }
    }

    private void alipay(final String signOrderString) {
        // PayTask.pay 会阻塞，必须异步调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. An empty result posts nothing, so the status text
                // does not change.
                String result = new PayTask(OrderPayActivity.this).pay(signOrderString);
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mAlipayHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there and may
     * update the status view.
     */
    private Handler mAlipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Result resultObj = new Result((String) msg.obj);
                // parseResult fills the static Result.resultStatus, which is read next: "9000"
                // counts as success, "8000" as still being confirmed, and anything else as
                // failure.
                resultObj.parseResult();
                if (TextUtils.equals(Result.resultStatus, "9000")) {
                    paySuccess();
                } else if (TextUtils.equals(Result.resultStatus, "8000")) {
                    payUnfinished("支付结果确认中");
                } else {
                    payUnfinished("支付失败");
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 京东支付的结果：resultCode 1024，jdpay_Result 为 {"payStatus": ...}
        if (data != null && resultCode == 1024) {
            // A missing or unparsable jdpay_Result leaves payStatus null, which falls into the
            // failure branch.
            String payStatus = null;
            try {
                payStatus = JSON.parseObject(data.getStringExtra("jdpay_Result")).getString("payStatus");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("JDP_PAY_SUCCESS".equals(payStatus)) {
                paySuccess();
            } else if ("JDP_PAY_CANCEL".equals(payStatus)) {
                payUnfinished("支付已取消");
            } else {
                payUnfinished("支付失败");
            }
        }
    }

    private void payUnfinished(String message) {
        // A cancelled JD payment shows "支付已取消，订单未支付" and a toast of the first part.
        mTvPayStatus.setText(message + "，订单未支付");
        ToastUtils.shortToast(this, message);
    }

    private void paySuccess() {
        // The order number, method and origin flag go to the success page; this screen stays open
        // until the finish broadcast arrives.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order_sn", mPaySn);
        intent.putExtra("payType", mPayType);
        intent.putExtra("fromMyOrder", mIsFromMyOrder);
        startActivity(intent);
    }

    class PayFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The check skips finish when the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
