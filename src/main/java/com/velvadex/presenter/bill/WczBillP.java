/*
 * Fetches the current user's bill from the MY_NO_BILL_ORDER endpoint and passes it to the view.
 * getWzcBill sends the GET, and ResultCallBack shows a loading dialog on start, dismisses it on
 * success or failure, and calls onResultData only for a non-empty body that parses to a non-null
 * object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.WczBillResp;
import com.velvadex.interfaces.WczBillActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class WczBillP {

	protected MyHttpUtils mHttp;
	private WczBillActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public WczBillP(WczBillActivityI activityI, Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getWzcBill() {
		String url = URLConstants.MY_NO_BILL_ORDER;
		// The user id is the only value appended to the constant.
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
			// An empty body is skipped without parsing, so the view is not called.
			if (!StringUtils.isEmpty(result)) {
				WczBillResp resp = JSON.parseObject(result,
						WczBillResp.class);
				if (resp != null) {
					mActivityI.onResultData(resp);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// On failure only the dialog closes; the view is not told.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
