/*
 * Loads one bill's details for the current user by order number and hands the result to the view.
 * getBillInfo sends the GET, and ResultCallBack shows a loading dialog while it runs, closes it on
 * either outcome, and calls onResultData only for a non-empty body that parses to a non-null
 * object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.PayOffBillResp;
import com.velvadex.interfaces.PayOffBillActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class PayOffBillP {

	protected MyHttpUtils mHttp;
	private PayOffBillActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public PayOffBillP(PayOffBillActivityI activityI,
			Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getBillInfo(String orderNo) {
		String url = URLConstants.MY_BILL_INFO;
		// The order number follows the user id as a second query parameter, added as given.
		url += UserInfo.getInstance().getUserId() + "&orderNo=" + orderNo;
		mHttp.doGet(url, new ResultCallBack());
	}
	
	class ResultCallBack extends MyHttpCallback {
	
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(mContext, true,
					"正在加载...");
			mLoadingDailog.show();
		}
	
		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// An empty body skips parsing, so the view is not called.
			if (!StringUtils.isEmpty(result)) {
				PayOffBillResp payOffBillResp = JSON
						.parseObject(result, PayOffBillResp.class);
				if (payOffBillResp != null) {
					mActivityI.onResultData(payOffBillResp);
				}
			}
		}
	
		@Override
		public void onFailure(Throwable e) {
			// On failure only the dialog closes; the view receives nothing.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
