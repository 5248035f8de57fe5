/*
 * Fetches the current user's bill from the GET_YCZ_BILL endpoint and passes it to the view.
 * getYzcBill sends the GET, and ResultCallBack opens a loading dialog on start, closes it on
 * success or failure, and forwards the response only when the body is non-empty and parses to a
 * non-null object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.YczBillResp;
import com.velvadex.interfaces.YczBillActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class YczBillP {

	protected MyHttpUtils mHttp;
	private YczBillActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public YczBillP(YczBillActivityI activityI, Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getYzcBill(String orderNo) {
		String url = URLConstants.GET_YCZ_BILL;
		// The URL carries only the user id appended to the constant.
		url += UserInfo.getInstance().getUserId();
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
			// An empty body skips parsing, so onResultData is not called.
			if (!StringUtils.isEmpty(result)) {
				YczBillResp resp = JSON.parseObject(result,
						YczBillResp.class);
				if (resp != null) {
					mActivityI.onResultData(resp);
				}
			}
		}
	
		@Override
		public void onFailure(Throwable e) {
			// Failure closes the dialog and nothing else; the view is not notified.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
