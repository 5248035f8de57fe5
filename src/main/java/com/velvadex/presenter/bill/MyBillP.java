/*
 * Loads the current user's bill list by GET and hands the parsed BillResp to a MyBillActivityI.
 * ResultCallBack opens a loading dialog when the request starts and closes it on success or
 * failure. A failed request gives the view nothing.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.BillResp;
import com.velvadex.interfaces.MyBillActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

/**
 * 我的账单
 *
 */

public class MyBillP {
    protected MyHttpUtils mHttp;
    private Context mContext;
    private MyBillActivityI mActivityI;
    private CustomDialog mLoadingDailog;


    public MyBillP(MyBillActivityI iView, Context context) {
        this.mActivityI = iView;
        this.mContext = context;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 获取账单列表
     */
    public void getBillList() {
        String url = URLConstants.MY_CREDIT_BILL;
        // The user id is appended directly to the constant, with no parameter name added here.
        url += UserInfo.getInstance().getUserId();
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

            // An empty body skips parsing and a null parse result skips the view, so onResultData
            // only ever receives a non-null BillResp.
            if (!StringUtils.isEmpty(result)) {
                BillResp billResp = JSON.parseObject(result, BillResp.class);
                if (billResp != null) {
                    mActivityI.onResultData(billResp);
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
