/*
 * Fetches the current user's bill list from the GET_WCZ_BILL endpoint and hands it to the view.
 * getWczBillList starts the GET, and ResultCallBack opens a loading dialog on start, closes it on
 * success or failure, and forwards the response only when the body is non-empty and parses to a
 * non-null object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.WczBillListResp;
import com.velvadex.interfaces.WczBillListActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class WczBillListP {

	protected MyHttpUtils mHttp;
	private WczBillListActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public WczBillListP(WczBillListActivityI activityI, Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getWczBillList() {
		String url = URLConstants.GET_WCZ_BILL;
		// Only the user id is appended, so every call for the same user asks for the same list.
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
			// An empty body leaves the view untouched.
			if (!StringUtils.isEmpty(result)) {
				WczBillListResp billResp = JSON.parseObject(result,
						WczBillListResp.class);
				if (billResp != null) {
					mActivityI.onResultData(billResp);
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// Failure closes the dialog and sends nothing to the view.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
