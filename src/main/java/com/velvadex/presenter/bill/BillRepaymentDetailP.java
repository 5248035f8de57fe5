/*
 * Fetches one repayment's detail with a GET request and passes it to a
 * BillRepaymentDetailActivityI. getBillRepaymentDetail builds the query from the current user id
 * and the given numbers. ResultCallBack shows a loading dialog when the request starts and
 * dismisses it on success or failure. It forwards the parsed response only when the JSON has a
 * non-empty data field. A failed request reaches the view with no callback.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.BillRepaymentDetailResp;
import com.velvadex.interfaces.BillRepaymentDetailActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

/**
 * 还款详情
 *
 */

public class BillRepaymentDetailP {
    protected MyHttpUtils mHttp;
    private Context mContext;
    private BillRepaymentDetailActivityI mActivityI;
    private CustomDialog mLoadingDailog;


    public BillRepaymentDetailP(BillRepaymentDetailActivityI iView, Context context) {
        this.mActivityI = iView;
        this.mContext = context;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 获取账单还款详情
     *
     * @param loanNO    借款编号
     * @param repayType 还款方式，为 2 时附带账单编号
     * @param orderNO   账单编号
     */
    public void getBillRepaymentDetail(String loanNO, int repayType, String orderNO) {
        String url = URLConstants.PAY_CREDIT_INFO;
        // The user id is appended with no name or separator of its own, and every parameter after
        // it begins with &.
        url += UserInfo.getInstance().getUserId();
        url += "&orderNo=" + loanNO;
        url += "&repayTo=" + repayType;
        // Only repayType 2 adds creditBillOrderNo. For example, loanNO L1 with type 1 ends in
        // &orderNo=L1&repayTo=1 and carries no bill number.
        if (repayType == 2) {
            url += "&creditBillOrderNo=" + StringUtils.isEmptyInit(orderNO);
        }
        mHttp.doGet(url, new ResultCallBack());
    }

    class ResultCallBack extends MyHttpCallback {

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
            JSONObject jsonObject = JSONObject.parseObject(result);
            // A missing body or an empty data field shows a toast and returns, so the view is
            // never called in that case.
            if (jsonObject == null || StringUtils.isJsonEmpty(jsonObject.getString("data"))) {
                ToastUtils.shortToast(mContext, "未找到该账单详情");
                return;
            }
            BillRepaymentDetailResp resp = JSONObject.parseObject(result, BillRepaymentDetailResp.class);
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

}
