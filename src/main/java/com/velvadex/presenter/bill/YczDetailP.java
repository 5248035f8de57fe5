/*
 * Loads one bill's details for the current user by order number and passes them to the view.
 * getYczDetail sends a GET to the same MY_BILL_INFO URL shape that PayOffBillP uses.
 * ResultCallBack shows a loading dialog when mCurrentPage is 1, closes it on either outcome, and
 * forwards a non-empty body that parses to a non-null object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.YczDetailResp;
import com.velvadex.interfaces.YczDetailActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class YczDetailP {

	protected MyHttpUtils mHttp;
	private YczDetailActivityI mActivityI;
	private Context mContext;
	/**
	 * Starts at 1 and nothing in this class changes it, so the check in onStart passes on every
	 * request.
	 */
	private int mCurrentPage = 1;
	private CustomDialog mLoadingDailog;
	
	public YczDetailP(YczDetailActivityI activityI,
			Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getYczDetail(String orderNo) {
		String url = URLConstants.MY_BILL_INFO;
		// The order number follows the user id as a second query parameter.
		url += UserInfo.getInstance().getUserId() + "&orderNo=" + orderNo;
		mHttp.doGet(url, new ResultCallBack());
	}
	
	class ResultCallBack extends MyHttpCallback {
	
		@Override
		public void onStart() {
			if (mCurrentPage == 1) {
				mLoadingDailog = CustomDialog.createDialog(mContext, true,
						"正在加载...");
				mLoadingDailog.show();
			}
		}
	
		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// An empty body skips parsing, so the view is not called.
			if (!StringUtils.isEmpty(result)) {
				YczDetailResp detailResp = JSON.parseObject(result,
						YczDetailResp.class);
				if (detailResp != null) {
					mActivityI.onResultData(detailResp);
				}
			}
		}
		@Override
		public void onFailure(Throwable e) {
			// On failure only the dialog closes; the view receives no callback.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
