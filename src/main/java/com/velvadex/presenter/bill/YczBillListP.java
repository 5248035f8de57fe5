/*
 * Fetches the bill list for one order of the current user and hands it to the view. getYczBillList
 * sends a GET to GET_YCZ_BILL with the user id and order number. ResultCallBack shows a loading
 * dialog on start, closes it on success or failure, and calls onResultData only for a non-empty
 * body that parses to a non-null object.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.YczBillListResp;
import com.velvadex.interfaces.YczBillListActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class YczBillListP {

	protected MyHttpUtils mHttp;
	private YczBillListActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public YczBillListP(YczBillListActivityI activityI, Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getYczBillList(String orderNo) {
		String url = URLConstants.GET_YCZ_BILL;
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
			// An empty body skips parsing and leaves the view as it was.
			if (!StringUtils.isEmpty(result)) {
				YczBillListResp billResp = JSON
						.parseObject(result, YczBillListResp.class);
				if (billResp != null) {
					mActivityI.onResultData(billResp);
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
