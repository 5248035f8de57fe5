/*
 * Loads credit detail pages of ten items for the current user and forwards each to a
 * MyCreditGoodDetailActivityI, with flags for a reload and for the last page. mCurrentPage holds
 * the next page to request. getCreditLimitDetail resets it to 1 on a reload, and ResultCallBack
 * advances it after every successful response, whether or not the view was called. A failure
 * leaves the page unchanged, so the next call requests the same page again.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.CreditGoodDetailResp;
import com.velvadex.interfaces.MyCreditGoodDetailActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

/**
 * 信用额度详情
 *
 */

public class MyCreditGoodDetailP {
    protected MyHttpUtils mHttp;
    private Context mContext;
    private MyCreditGoodDetailActivityI mActivityI;
    private CustomDialog mLoadingDailog;
    private int mCurrentPage = 1;


    public MyCreditGoodDetailP(MyCreditGoodDetailActivityI iView, Context context) {
        this.mActivityI = iView;
        this.mContext = context;
        mHttp = new MyHttpUtils(mContext);
    }

    /**
     * 分页获取信用额度详情，isAll 为 true 时从第一页重新加载
     */
    public void getCreditLimitDetail(boolean isAll) {
        if (isAll) {
            mCurrentPage = 1;
        }
        String url = URLConstants.MY_CREDIT_GOOD_DETAIL;
        url += UserInfo.getInstance().getUserId();
        url += "&page=" + mCurrentPage + "&pageSize=10";
        mHttp.doGet(url, new ResultCallBack(isAll));
    }

    class ResultCallBack extends MyHttpCallback {
        /**
         * Remembers whether this request was a reload, both for the flag passed to the view and
         * for resetting the page count.
         */
        private boolean mIsRefresh;

        public ResultCallBack(boolean isRefresh) {
            mIsRefresh = isRefresh;
        }

        @Override
        public void onStart() {
            // Only page 1 shows the loading dialog, so later pages load with no dialog.
            if (mCurrentPage == 1) {
                mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在加载...");
                mLoadingDailog.show();
            }
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            CreditGoodDetailResp detailResp = null;
            if (!StringUtils.isEmpty(result)) {
                detailResp = JSON.parseObject(result, CreditGoodDetailResp.class);
            }
            // The page just loaded ends the list when it is at or past totalPage.
            if (detailResp != null && detailResp.getData() != null) {
                mActivityI.onResultData(detailResp, mIsRefresh,
                        mCurrentPage >= detailResp.getData().getTotalPage());
            }
            // A reload resets the count to 1 before the increment, so the next request after a
            // reload is page 2. For example, reload page 1, then pages 2 and 3 follow.
            if (mIsRefresh) {
                mCurrentPage = 1;
            }
            mCurrentPage += 1;
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }

    }

}
