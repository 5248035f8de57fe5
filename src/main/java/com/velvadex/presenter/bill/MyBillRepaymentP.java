/*
 * Drives bill repayment. getRepayAmount fetches the amount due, createRepayment posts a repayment
 * order, and three static callbacks turn gateway replies into onAlipayResult, onWxpayResult or
 * onJdpayResult calls. The context, view and loading dialog are static because the static nested
 * callbacks have no outer instance and read them directly. Those callbacks therefore rely on a
 * presenter having been constructed, and a newer presenter replaces the view and context that
 * older callbacks use. Every callback shows the dialog in onStart and dismisses it in onSuccess
 * and onFailure.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.BillCreateRepaymentResp;
import com.velvadex.bean.bill.BillRepaymentResp;
import com.velvadex.interfaces.MyBillRepaymentActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

import org.xutils.http.RequestParams;

/**
 * 账单还款
 *
 */

public class MyBillRepaymentP {
    protected MyHttpUtils mHttp;
    /**
     * Shared by all instances. The constructor overwrites the context and view, and each
     * callback's onStart overwrites the dialog, so only the latest of each is reachable.
     */
    private static Context mContext;
    private static MyBillRepaymentActivityI mActivityI;
    private static CustomDialog mLoadingDailog;


    public MyBillRepaymentP(MyBillRepaymentActivityI iView, Context context) {
        this.mActivityI = iView;
        this.mContext = context;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 获取还款金额
     */
    public void getRepayAmount() {
        String url = URLConstants.MY_REPAY_AMOUNT;
        // The user id is appended directly to the constant, with no parameter name added here.
        url += UserInfo.getInstance().getUserId();
        mHttp.doGet(url, new GetRepayAmountCallBack());
    }

    class GetRepayAmountCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // The body is parsed straight into BillRepaymentResp with no status check. A null
            // parse result is dropped without telling the view.
            BillRepaymentResp resp = JSONObject.parseObject(result, BillRepaymentResp.class);
            if (resp != null) {
                mActivityI.onResultData(resp);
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
     * 创建还款订单
     */
    public void createRepayment(String money, int payType) {
        String url = URLConstants.CREATE_REPAY_ORDER;
        RequestParams param = new RequestParams();
        // Sent as form fields. payType goes as its decimal text, so 3 becomes "3", and money is
        // passed through unchanged.
        param.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        param.addBodyParameter("payCreditAmount", money);
        param.addBodyParameter("payType", payType + "");
        mHttp.doPost(url, param, new CreateRepaymentCallBack());
    }

    class CreateRepaymentCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // The created-order response goes to onCreateRepaymentResult without any status check.
            BillCreateRepaymentResp resp = JSONObject.parseObject(result, BillCreateRepaymentResp.class);
            if (resp != null) {
                mActivityI.onCreateRepaymentResult(resp);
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
     * 支付宝支付
     */
    public static class OrderPaymentCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在支付...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(result);
            // Only status 1 proceeds. The signed order string is read from
            // data.gateway.signOrderString and passed as is to onAlipayResult. Any other status
            // closes the dialog and reports nothing.
            if (resultObj.getIntValue("status") == 1) {
                JSONObject resultData = resultObj.getJSONObject("data");
                JSONObject resultGateway = resultData.getJSONObject("gateway");
                String signData = resultGateway.getString("signOrderString");
                mActivityI.onAlipayResult(signData);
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
     * 微信支付
     */
    public static class WxPaymentCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在支付...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            try {
                JSONObject resultObj = JSON.parseObject(result);
                if (resultObj.getIntValue("status") == 1) {
                    JSONObject resultData = resultObj.getJSONObject("data");
                    JSONObject resultGateway = resultData.getJSONObject("gateway");
                    // Here signOrderString is a nested JSON object rather than a string, and its
                    // seven fields are read from it one by one.
                    JSONObject signOrderStringObj = resultGateway.getJSONObject("signOrderString");
                    String appid = "" + signOrderStringObj.getString("appid");
                    String noncestr = "" + signOrderStringObj.getString("noncestr");
                    String packageStr = "" + signOrderStringObj.getString("package");
                    String partneridStr = "" + signOrderStringObj.getString("partnerid");
                    String prepayidStr = "" + signOrderStringObj.getString("prepayid");
                    String signStr = "" + signOrderStringObj.getString("sign");
                    String timestampStr = "" + signOrderStringObj.getString("timestamp");
                    if (StringUtils.isEmpty(appid)) {
                        ToastUtils.longtToast(mContext, "获取微信支付参数错误");
                    } else {
                        // The arguments follow the interface order appid, partnerid, package,
                        // prepayid, noncestr, timestamp, sign, which differs from the order in
                        // which the fields are read above.
                        mActivityI.onWxpayResult(appid, partneridStr, packageStr, prepayidStr, noncestr, timestampStr, signStr);
                    }
                }
            }catch (Exception e){
                ToastUtils.shortToast(mContext, "获取微信支付参数错误");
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
     * 京东支付
     */
    public static class JdPaymentCallBack extends MyHttpCallback {
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在支付...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(result);
            if (resultObj.getIntValue("status") == 1) {
                JSONObject resultData = resultObj.getJSONObject("data");
                JSONObject resultGateway = resultData.getJSONObject("gateway");
                // Only status 1 with a present gateway object calls the view. The signed string,
                // orderId, appId and merchant are reordered to merchant, appId, sign, orderId to
                // match onJdpayResult.
                if (resultGateway!=null) {
                    String jdSignData = resultGateway.getString("signOrderString");
                    String orderId= resultGateway.getString("orderId");
                    String jdAppId = resultGateway.getString("appId");
                    String jdMerchant = resultGateway.getString("merchant");
                    mActivityI.onJdpayResult(jdMerchant,jdAppId,jdSignData,orderId);
                }
            }

        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }
}
