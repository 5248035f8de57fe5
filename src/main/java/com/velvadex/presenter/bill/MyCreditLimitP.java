/*
 * Requests the current user's credit limit and passes the parsed response to the view.
 * getCreditLimit starts a GET, and ResultCallBack shows a loading dialog on start, closes it on
 * success or failure, and forwards only a non-null parsed object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.CreditLimitResp;
import com.velvadex.interfaces.MyCreditLimitActivityI;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class MyCreditLimitP {

	protected MyHttpUtils mHttp;
	private MyCreditLimitActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public MyCreditLimitP(MyCreditLimitActivityI activityI,Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}

	public void getCreditLimit() {
		String url = URLConstants.MY_CREDIT_LIMIT;
		// The user id is the only value added, appended directly after the constant.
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
			CreditLimitResp creditLimitResp = JSONObject.parseObject(result,
					CreditLimitResp.class);
			if (creditLimitResp != null) {
				mActivityI.onResultData(creditLimitResp);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// A failed request only closes the dialog; the view gets no callback and keeps what it
			// showed.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
