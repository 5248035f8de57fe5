/*
 * Runs the bill repayment screen. It asks the presenter for the repayable amount, pre-fills an
 * amount field that is kept at or below that cap, and builds payment-method rows from the gateway
 * JSON, ordered by sortNum with the first one selected. On confirm, the chosen method becomes a
 * numeric code and the presenter creates the repayment. The returned transaction id builds a
 * payment URL, which is fetched with a method-specific callback. The interface's onAlipayResult,
 * onWxpayResult and onJdpayResult methods then launch the matching SDK. Alipay results come back
 * through mHandler, JD results through onActivityResult with result code 1024, and a broadcast can
 * close the screen at any time.
 */
package com.velvadex.activity.bill;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.PayOrderBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.BillCreateRepaymentResp;
import com.velvadex.bean.bill.BillRepaymentResp;
import com.velvadex.interfaces.MyBillRepaymentActivityI;
import com.velvadex.presenter.bill.MyBillRepaymentP;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.utils.pay.Result;
import com.velvadex.view.Titlebar;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 还款
 */
public class MyBillRepaymentActivity extends BaseActivity implements MyBillRepaymentActivityI,View.OnClickListener {

    private Titlebar mTitleBar;
    private EditText mEtPayAmount;
    private TextView mTvModifyPayAmount;
    private TextView mTvTotalPayAmount;
    private TextView mTvRepaymentConfirm;
    /**
     * Taken from the "billStatus" extra (default 0): 0 caps the amount at the billed amount, 1 at
     * the not-yet-billed amount, and any other value leaves the cap fields untouched.
     */
    private int mBillStatus=0;
    private MyBillRepaymentP mMyBillRepaymentP;
    /**
     * Cap as text; it is shown in the total label and written back into the amount field whenever
     * input exceeds mCreditRemainAmount.
     */
    private String mCreditRemainAmountStr = "0";
    /**
     * Numeric cap used by the amount watcher; it stays 0 until onResultData parses the server
     * value, or falls back to 0 if parsing fails.
     */
    private float mCreditRemainAmount;
    private FinishRepaymentUIBroadcast mFinishRepaymentUIBroadcast;
    private LinearLayout mLlPayType;
    /**
     * Enabled gateways with their sortNum; showPayType only appends to it and showPaySort sorts it
     * in place.
     */
    private List<PayOrderBean> mPayOrderBean = new ArrayList<>();
    private IWXAPI wxApi;
    //支付方式
    private String mPayType = "";
    //创建还款时提交的支付方式
    private String mSentPayType = "";
    /**
     * Preferences file "wxPayTypeInfo", written in onWxpayResult just before WeChat is launched.
     */
    private SharedPreferences mSp;

    private RelativeLayout rl_alipay_pay;
    private ImageView iv_alipay_pay_select;

    private RelativeLayout rl_weixin_pay;
    private ImageView iv_weixin_pay_select;


    /**
     * Inflated row views, one per enabled gateway; each stays null when its gateway is absent or
     * disabled, and addPayType skips null views.
     */
    private View mAlipayView;
    private View mWxPayView;
    private RelativeLayout rl_jd_pay;
    private ImageView iv_jd_pay_select;
    private View mJdPayView;
    /**
     * Alipay settings copied from the gateway JSON in showPayType.
     */
    private String mAlipayPartner;
    private String mAlipaySeller;
    private String mAlipayNotifyUrl;
    private String mWxAppId;
    private String mWxMchId;

    private String mWxkey;
    private String mWxAppsecret;
    private String mWxNotifyUrl;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_bill_remayment);
        initView();

        Intent intent = getIntent();
        // mHttp must be assigned before any confirm method runs, because alipayConfirm,
        // weixinPayConfirm and jdpayConfirm all issue their GET through it.
        mHttp = new MyHttpUtils(this);
        mBillStatus = intent.getIntExtra("billStatus",0);
        mMyBillRepaymentP = new MyBillRepaymentP(this, this);
        // Asynchronous request for the repayable amount; the presenter delivers the answer to
        // onResultData.
        mMyBillRepaymentP.getRepayAmount();

        mSp = getSharedPreferences("wxPayTypeInfo", Context.MODE_PRIVATE);



        // Listens for FINISH_REPAYMENT_PAY_UI so another component can close this screen; the
        // receiver is unregistered in onDestroy.
        mFinishRepaymentUIBroadcast = new FinishRepaymentUIBroadcast();
        IntentFilter filter = new IntentFilter(BaseConstants.FINISH_REPAYMENT_PAY_UI);
        registerReceiver(mFinishRepaymentUIBroadcast, filter);
    }

    /**
     * Binds the views, wires the two clickable texts and installs the amount-format watcher; it
     * runs before any server data arrives.
     */
    private void initView () {
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("还款");

        mEtPayAmount = (EditText) findViewById(R.id.et_pay_amount);
        mTvModifyPayAmount = (TextView) findViewById(R.id.tv_modify_pay_amount);
        mTvTotalPayAmount = (TextView) findViewById(R.id.tv_total_repayment);
        mTvRepaymentConfirm = (TextView) findViewById(R.id.tv_repayment_confirm);
        mLlPayType = (LinearLayout) findViewById(R.id.ll_pay_type);




        mTvRepaymentConfirm.setOnClickListener(this);
        mTvModifyPayAmount.setOnClickListener(this);



        mEtPayAmount.addTextChangedListener(new TextWatcher() {
            // Each setText below triggers this method again with the rewritten text. The recursion
            // ends because the new text no longer matches the condition that caused the rewrite.
            public void onTextChanged (CharSequence s, int start, int before,
                                       int count) {
                // Truncates to two decimals. For "12.345", the dot is at 2 and 6-1-2=3 > 2, so the
                // text becomes the first 5 characters, "12.34", with the cursor moved to the end.
                if ((s.toString().contains(".")) && (s.length() - 1 - s.toString().indexOf(".") > 2)) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    mEtPayAmount.setText(s);
                    mEtPayAmount.setSelection(s.length());
                }
                //判断输入是否只是小数点，如果是小数点则拼接为0.
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0." and the cursor sits after the dot.
                    s = "0" + s;
                    mEtPayAmount.setText(s);
                    mEtPayAmount.setSelection(2);
                }
                //判断第一个字符如果是0，那么只能继续输入小数点，否则清除
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    // A leading zero may only be followed by a dot, so "05" collapses to "0" while
                    // "0.5" is kept.
                    mEtPayAmount.setText(s.subSequence(0, 1));
                    mEtPayAmount.setSelection(1);
                } else {
                    //输入的不能超过剩余的还款额
                    try {
                        // Clamps to the cap using the field's current text, so earlier rewrites
                        // are seen. With a cap of 100.5, typing 200 replaces the text with the cap
                        // string. Empty text throws on parse and is ignored, so clearing the field
                        // is allowed.
                        String amountInput = mEtPayAmount.getText().toString().trim();
                        Float tempAmount = Float.parseFloat(amountInput);
                        if (tempAmount > mCreditRemainAmount) {
                            s = StringUtils.isEmptyInitZero(mCreditRemainAmountStr);
                            mEtPayAmount.setText(s);
                            mEtPayAmount.setSelection(s.length());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            public void beforeTextChanged (CharSequence s, int start, int count,
                                           int after) {

            }

            public void afterTextChanged (Editable s) {

            }
        });
    }

    /**
     * 创建还款
     */
    private void createRepayment () {
        // Maps the selected method to the server's code: alipay 1, wxpay 5, jdpay 9. It stays -1
        // when nothing is selected, and only a toast is shown.
        int payType = -1;
        if ("alipay".equals(mPayType)) {
            payType = 1;
        } else if ("wxpay".equals(mPayType)) {
            payType = 5;
        }else if ("jdpay".equals(mPayType)){
            payType=9;
        }
        if(payType==-1){

            ToastUtils.shortToast(MyBillRepaymentActivity.this, "请选择支付方式");

        }else{
        //还款金额
        String payCreditAmount = mEtPayAmount.getText().toString();
        //还款的金额不能为空
        if (StringUtils.isEmpty(payCreditAmount)) {
            ToastUtils.shortToast(MyBillRepaymentActivity.this, "请输入还款金额");
        } else {

            try {
                // Rejects zero or negative amounts before anything is sent.
                if (Float.parseFloat(payCreditAmount) <= 0) {
                    ToastUtils.shortToast(this, "还款金额必须大于0");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The snapshot is taken just before the request, so onCreateRepaymentResult sees the
            // method that was submitted.
            mSentPayType = mPayType;
            mMyBillRepaymentP.createRepayment(payCreditAmount, payType);
        }}
    }

    /**
     * 修改支付金额
     */
    private void modifyPayAmount () {
        // Clearing the field makes the watcher's parse fail, so no clamp is applied and the user
        // can type a new amount.
        mEtPayAmount.setText("");
    }

    /**
     * 获取还款信息
     *
     * @param repaymentResp
     */

    @Override
    public void onResultData (BillRepaymentResp
                                      repaymentResp) {
        // Only status 1 is handled; other statuses leave the screen as it is.
        if (repaymentResp.getStatus() == 1) {
            BillRepaymentResp.DataBean data = repaymentResp.getData();
            if(data!=null) {
                if (mBillStatus == 0) {
                    // The cap is set before the field is filled. The watcher fired by the setText
                    // below then compares against the new cap; if the order were reversed, the old
                    // cap of 0 would replace the amount.
                    mCreditRemainAmountStr = StringUtils.isEmptyInitZero(data.getCreditBillAmount());
                    mTvTotalPayAmount.setText("可还" + mCreditRemainAmountStr + "元");
                    try {
                        // If the server value cannot be parsed, the cap drops to 0, so any typed
                        // positive amount is clamped back to the cap string.
                        mCreditRemainAmount = Float.parseFloat(mCreditRemainAmountStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCreditRemainAmount = 0;
                    }
                    // Pre-fills the full repayable amount as the default payment.
                    mEtPayAmount.setText(mCreditRemainAmountStr);
                } else if (mBillStatus == 1) {
                    mCreditRemainAmountStr = StringUtils.isEmptyInitZero(data.getCreditNoBillAmount());
                    mTvTotalPayAmount.setText("可还" + mCreditRemainAmountStr + "元");
                    try {
                        mCreditRemainAmount = Float.parseFloat(mCreditRemainAmountStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mCreditRemainAmount = 0;
                    }
                    mEtPayAmount.setText(mCreditRemainAmountStr);
                }
                // Moves the cursor to the end of whatever text the watcher left.
                mEtPayAmount.setSelection(mEtPayAmount.getText().toString().trim().length());

                // The gateways string is only parsed when non-empty, so a missing value shows no
                // payment rows and mPayType stays "".
                String payTypeData = data.getGateways();
                if (!StringUtils.isEmpty(payTypeData)) {
                    showPayType(payTypeData);
                }
            }else{
                // Only the text cap is reset here; the numeric cap keeps its earlier value.
                mCreditRemainAmountStr = "0";
            }
        }
    }

    /**
     * 展示支付方式
     *
     * @param data
     */
    private void showPayType (String data) {

        // Expects a JSON object whose optional keys alipay, wxpay and jdpay each hold an object
        // with is_abled and sortNum, plus gateway-specific settings.
        LayoutInflater inflater = LayoutInflater.from(this);

        JSONObject dataObj = JSONObject.parseObject(data);
        if (!StringUtils.isEmpty(dataObj)) {

            //重新初始化该布局数据
            mLlPayType.removeAllViews();

            String alipayStr = dataObj.getString("alipay");
            // An absent, empty or "{}" entry is skipped, and a present entry only yields a row
            // when is_abled is the string "1".
            if (!StringUtils.isEmpty(alipayStr) && !"{}".equals(alipayStr)) {
                JSONObject alipayObj = dataObj.getJSONObject("alipay");
                String isShow = alipayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mAlipayView = inflater.inflate(R.layout.view_pay_type_alipay, null);
                    rl_alipay_pay = (RelativeLayout) mAlipayView.findViewById(R.id.rl_alipay_pay);
                    iv_alipay_pay_select = (ImageView) mAlipayView.findViewById(R.id.iv_alipay_pay_select);
                    rl_alipay_pay.setOnClickListener(this);
                    // These Alipay settings are kept in fields alongside the row.
                    mAlipayPartner = alipayObj.getString("partner");
                    mAlipaySeller = alipayObj.getString("seller_email");
                    mAlipayNotifyUrl = alipayObj.getString("notify_url");
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "alipay";
                    // fastjson's getIntValue returns 0 for a missing key, so an entry without
                    // sortNum sorts as 0.
                    bean.sortNum = alipayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String wxPayStr = dataObj.getString("wxpay");
            if (!StringUtils.isEmpty(wxPayStr) && !"{}".equals(wxPayStr)) {
                JSONObject wxPayObj = dataObj.getJSONObject("wxpay");
                String isShow = wxPayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mWxPayView = inflater.inflate(R.layout.view_pay_type_weixin, null);
                    rl_weixin_pay = (RelativeLayout) mWxPayView.findViewById(R.id.rl_weixin_pay);
                    iv_weixin_pay_select = (ImageView) mWxPayView.findViewById(R.id.iv_weixin_pay_select);
                    rl_weixin_pay.setOnClickListener(this);
                    // The WeChat settings are copied into fields here.
                    mWxAppId = wxPayObj.getString("appid");
                    mWxMchId = wxPayObj.getString("mchid");
                    mWxkey = wxPayObj.getString("key");
                    mWxAppsecret = wxPayObj.getString("appsecret");
                    mWxNotifyUrl = wxPayObj.getString("notify_url");
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "wxpay";
                    bean.sortNum = wxPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }

            String jdpayStr = dataObj.getString("jdpay");
            if (!StringUtils.isEmpty(jdpayStr) && !"{}".equals(jdpayStr)) {
                JSONObject jdPayObj = dataObj.getJSONObject("jdpay");
                String isShow = jdPayObj.getString("is_abled");
                if ("1".equals(isShow))  {
                    mJdPayView = inflater.inflate(R.layout.view_pay_type_jd, null);
                    rl_jd_pay = (RelativeLayout)mJdPayView.findViewById(R.id.rl_jd_pay);
                    iv_jd_pay_select = (ImageView)mJdPayView.findViewById(R.id.iv_jd_pay_select);
                    rl_jd_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "jdpay";
                    // Same pattern as the other gateways: the row view is kept in a field, and an
                    // order entry records its code and sortNum.
                    bean.sortNum = jdPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
        }
        //根据支付顺序展示支付方式
        showPaySort();
    }

    /**
     * 展示支付顺序
     */
    private void showPaySort () {
        // A single entry is added at index 0 and so is selected. Several entries are sorted first
        // so that the lowest sortNum is added first and selected.
        if (!StringUtils.isEmpty(mPayOrderBean)) {
            int size = mPayOrderBean.size();
            if (size == 1) {
                PayOrderBean bean = mPayOrderBean.get(0);
                if (bean != null) {
                    addPayType(bean, 0);
                }
            } else if (size > 1) {

                // Ascending by sortNum, with any negative sortNum treated as a tie.
                // Collections.sort is stable, so ties keep insertion order alipay, wxpay, jdpay.
                // For example, alipay 2, wxpay 1, jdpay 3 gives wxpay, alipay, jdpay, and wxpay
                // starts selected.
                Collections.sort(mPayOrderBean, new Comparator<PayOrderBean>() {
                    @Override
                    public int compare (PayOrderBean o1, PayOrderBean o2) {
                        int compareTo = 0;
                        if (o1.sortNum > -1 && o2.sortNum > -1) {
                            Integer i1 = o1.sortNum;
                            Integer i2 = o2.sortNum;
                            compareTo = i1.compareTo(i2);
                        }

                        return compareTo;
                    }
                });
                if (!StringUtils.isEmpty(mPayOrderBean)) {
                    // size was read before sorting, which is still valid because sorting never
                    // changes the list length; the index tells addPayType which row to preselect.
                    for (int i = 0; i < size; i++) {
                        PayOrderBean bean = mPayOrderBean.get(i);
                        if (bean != null) {
                            addPayType(bean, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加支付方式，并且默认选中首个支付方式
     *
     * @param bean
     */
    private void addPayType (PayOrderBean bean, int i) {
        // Appends the row matching the code, and only index 0 also becomes the current selection.
        // An entry whose view is null adds nothing.
        if ("alipay".equals(bean.payCode) && mAlipayView != null) {
            mLlPayType.addView(mAlipayView);
            if (i == 0) {
                alipayPay();
            }
        } else if ("wxpay".equals(bean.payCode) && mWxPayView != null) {
            mLlPayType.addView(mWxPayView);
            if (i == 0) {
                weixinPay();
            }
        }else if("jdpay".equals(bean.payCode) && mJdPayView != null){
            mLlPayType.addView(mJdPayView);
            if (i == 0) {
                jdPay();
            }
        }
    }

    /**
     * 微信支付
     */
    private void weixinPay () {
        // Records the choice, clears every indicator, then marks this one; resetting after marking
        // would clear the new mark too.
        mPayType = "wxpay";
        resetPayTypeSelect();
        iv_weixin_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    /**
     * 支付宝支付
     */
    private void alipayPay () {
        mPayType = "alipay";
        resetPayTypeSelect();
        iv_alipay_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    /**
     * 京东支付
     */
    private void jdPay(){
        mPayType = "jdpay";
        resetPayTypeSelect();
        iv_jd_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    /**
     * 重置支付方式
     */
    private void resetPayTypeSelect () {
        // Resets only rows that were inflated and are visible; a null indicator means that gateway
        // was never shown.
        if(iv_alipay_pay_select!=null && iv_alipay_pay_select.getVisibility()==View.VISIBLE){
            iv_alipay_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if(iv_weixin_pay_select!=null && iv_weixin_pay_select.getVisibility()==View.VISIBLE){
            iv_weixin_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if(iv_jd_pay_select!=null && iv_jd_pay_select.getVisibility()==View.VISIBLE){
            iv_jd_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }


    }

    /**
     * 获取支付地址
     * @param transactionId
     * @return
     */
    private String getPayUrl(String transactionId){
        // For transactionId "T1", the result is ORDER_PAYMENT + "?userId=" + current user id +
        // "&transactionId=T1"; the values are concatenated as they are.
        String url= URLConstants.ORDER_PAYMENT+"?userId="+ UserInfo.getInstance().getUserId();
       return url+"&transactionId="+transactionId;
    }

    /**
     * 生成还款返回结果
     *
     * @param repaymentResp
     */
    @Override
    public void onCreateRepaymentResult(BillCreateRepaymentResp repaymentResp) {
        // Continues only for status 1 with data and a non-empty transaction id; otherwise nothing
        // happens and the user can confirm again.
        if (repaymentResp != null && repaymentResp.getStatus() == 1) {
            BillCreateRepaymentResp.DataBean data = repaymentResp.getData();
            if(data!=null){
                String transactionId = data.getTransactionId();
                if(!StringUtils.isEmpty(transactionId)){
                    String payUrl = getPayUrl(transactionId);
                    // Dispatches on the pay type that was sent when the repayment was created,
                    // even if the user changed the selection in between.
                    if ("alipay".equals(mSentPayType)) {
                        alipayConfirm(payUrl);

                    } else if ("wxpay".equals(mSentPayType)) {
                        weixinPayConfirm(payUrl);
                    }else if("jdpay".equals(mSentPayType)){
                        jdpayConfirm(payUrl);
                    }
                }
            }
        }
    }

    /**
     * 支付宝的回调
     * @param signOrderString
     */
    @Override
    public void onAlipayResult(final String signOrderString) {

        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
        // result string is posted to mHandler as SDK_PAY_FLAG for handling on the main thread. An
        // empty order string starts nothing.
        if (!StringUtils.isEmpty(signOrderString)) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MyBillRepaymentActivity.this);
                    if (alipay != null) {

                        String result = alipay.pay(signOrderString);

                        if (!StringUtils.isEmpty(result)) {
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 微信的回调
     * @param appid
     * @param partnerid
     * @param packageStr
     * @param prepayid
     * @param noncestr
     * @param timestamp
     * @param signStr
     */
    @Override
    public void onWxpayResult(String appid, String partnerid, String packageStr, String prepayid, String noncestr, String timestamp, String signStr) {
        // Stores payment type 2 and the amount from the field before WeChat opens. commit writes
        // synchronously, so the values are saved before sendReq.
        SharedPreferences.Editor edit = mSp.edit();
        edit.putInt("wxPayType",2);
        edit.putString("wxPayMoney",mEtPayAmount.getText().toString().trim());
        edit.commit();

        // Assigns a shared static, so this app id becomes visible to every reader of
        // BaseConstants.WEIXIN_APP_ID.
        BaseConstants.WEIXIN_APP_ID = appid;
        wxApi = WXAPIFactory.createWXAPI(this, BaseConstants.WEIXIN_APP_ID);
        wxApi.registerApp(appid);
        // Every PayReq field comes straight from the server-supplied values, including the
        // signature.
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageStr;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = signStr;
        wxApi.registerApp(appid);
        wxApi.sendReq(req);
    }

    /**
     * 京东支付回调
     * @param jdMerchant
     * @param jdAppId
     * @param jdSignData
     * @param orderId
     */
    @Override
    public void onJdpayResult (String jdMerchant, String jdAppId, String jdSignData, String orderId) {
        // Each argument passes through isEmptyInit before reaching the JD SDK. onActivityResult
        // handles the outcome when it arrives with result code 1024 and a "jdpay_Result" extra.
        JDPayAuthor jdPayAuthor = new JDPayAuthor();
        String merchant = StringUtils.isEmptyInit(jdMerchant);
        String appId = StringUtils.isEmptyInit(jdAppId);
        String signData = StringUtils.isEmptyInit(jdSignData);
        jdPayAuthor.author(this, StringUtils.isEmptyInit(orderId), merchant, appId, signData);
    }

    /**
     * 请求支付宝支付信息
     */
    private void alipayConfirm(String url){
        // GETs the payment URL with the presenter's Alipay callback class.
        mHttp.doGet(url,new MyBillRepaymentP.OrderPaymentCallBack());
    }

    private void jdpayConfirm(String url){
        // Same GET, but with the JD-specific callback class.
        mHttp.doGet(url,new MyBillRepaymentP.JdPaymentCallBack());
    }

    /**
     * 请求微信支付信息
     */
    private void weixinPayConfirm(String url){

        // The API is created without an app id only to check for the WeChat app; the payment info
        // is requested only when the app is installed, otherwise a toast is shown.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        if(wxApi.isWXAppInstalled()){
            mHttp.doGet(url,new MyBillRepaymentP.WxPaymentCallBack());
        }else{
            Utils.toast(this,"抱歉，您尚未安装微信");
        }

    }

    @Override
    public void onClick (View v) {
        // Row clicks change the selected method, the modify text clears the amount, and the
        // confirm text starts createRepayment.
        switch (v.getId()) {
            case R.id.rl_alipay_pay:
                alipayPay();
                break;
            case R.id.rl_weixin_pay:
               weixinPay();

                break;
            case R.id.tv_modify_pay_amount:
                modifyPayAmount();
                break;
            case R.id.tv_repayment_confirm:
                createRepayment();
                break;
            case R.id.rl_jd_pay:
                jdPay();
                break;
        }
    }

    /**
     * what codes for messages handled by mHandler; only SDK_PAY_FLAG is posted in this class, by
     * the Alipay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * the views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses Alipay's raw result string and exposes resultStatus.
                    Result resultObj = new Result((String) msg.obj);
                    resultObj.parseResult();
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功
                    if ("9000".equals(resultStatus)) {
                        //支付成功
                        Intent intent = new Intent(MyBillRepaymentActivity.this, RempaymentSuccessActivity.class);
                        // The amount passed on is read from the field when the result arrives, not
                        // from the value sent with the request.
                        intent.putExtra("rempaymentMoney", mEtPayAmount.getText().toString().trim());
                        startActivity(intent);
                        finish();

                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.toast(MyBillRepaymentActivity.this, "支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            Utils.toast(MyBillRepaymentActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                // Shows the check result carried in msg.obj.
                case SDK_CHECK_FLAG: {
                    Utils.toast(MyBillRepaymentActivity.this, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        if(mFinishRepaymentUIBroadcast!=null){
            unregisterReceiver(mFinishRepaymentUIBroadcast);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only result code 1024 with a non-null intent is treated as a JD payment result;
            // anything else is ignored.
            if (1024 == resultCode) {
                String result = data.getStringExtra("jdpay_Result");
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObj = JSONObject.parseObject(result);
                        if (resultObj != null) {
                            String payStatus = resultObj.getString("payStatus");
                            if (!StringUtils.isEmpty(payStatus)) {
                                // Success opens the success screen with the field's amount and
                                // finishes this one; cancel, fail and nothing only toast, and any
                                // other status is ignored.
                                if ("JDP_PAY_SUCCESS".equals(payStatus)) {
                                    //支付成功，跳转至支付成功界面
                                    Intent intent = new Intent(this,RempaymentSuccessActivity.class);
                                    intent.putExtra("rempaymentMoney",mEtPayAmount.getText().toString().trim());
                                    startActivity(intent);
                                    finish();
                                } else if ("JDP_PAY_CANCEL".equals(payStatus)) {
                                    ToastUtils.shortToast(this,"支付已取消");
                                } else if ("JDP_PAY_FAIL".equals(payStatus)) {
                                    ToastUtils.shortToast(this,"支付失败");
                                } else if ("JDP_PAY_NOTHING".equals(payStatus)) {
                                    ToastUtils.shortToast(this,"支付无操作");
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A result that is not valid JSON is treated as a failure.
                        e.printStackTrace();
                        ToastUtils.shortToast(this,"支付失败，请重试");
                    }
                }else{
                    ToastUtils.shortToast(this,"支付失败，请重试");
                }
            }
        }
    }

    //收到广播后关闭此界面
    class FinishRepaymentUIBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action closes the screen, whatever its extras.
            finish();
        }
    }
}
