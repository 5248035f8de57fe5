/*
 * Loads one order's detail by GET for the current user and forwards the parsed
 * CreditConsumeDetailResp to a MyCreditConsumeDetailActivityI. ResultCallBack shows a loading
 * dialog when the request starts and closes it on success or failure. A failure reaches the view
 * with no callback.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.CreditConsumeDetailResp;
import com.velvadex.interfaces.MyCreditConsumeDetailActivityI;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

/**
 * 额度消费及还款记录详情
 *
 */

public class MyCreditConsumeDetailP {
    protected MyHttpUtils mHttp;
    private Context mContext;
    private MyCreditConsumeDetailActivityI mActivityI;
    private CustomDialog mLoadingDailog;


    public MyCreditConsumeDetailP(MyCreditConsumeDetailActivityI iView, Context context) {
        this.mActivityI = iView;
        this.mContext = context;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 获取订单详情
     */
    public void getCreditConsumeDetail(String orderId) {
        String url = URLConstants.SHOW_ORDER_DETAIL;
        // This URL supplies the ? and the userId name itself. For example, orderId A1 adds
        // ?userId= followed by the id, then &orderNo=A1.
        url += "?userId=" + UserInfo.getInstance().getUserId();
        url += "&orderNo=" + orderId;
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
            // No status or data check comes before parsing, so any non-null parse result goes to
            // the view.
            CreditConsumeDetailResp resp = JSONObject.parseObject(result, CreditConsumeDetailResp.class);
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
