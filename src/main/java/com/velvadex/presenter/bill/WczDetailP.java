/*
 * Fetches detail data for the current user and passes it to the view. getWczDetail sends a GET to
 * the same MY_NO_BILL_ORDER constant used by WczBillP, with only the user id appended.
 * ResultCallBack shows a loading dialog while it runs and closes it on either outcome. It forwards
 * the response only when the body is non-empty, parses, and carries a non-null data part.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.WczDetailResp;
import com.velvadex.interfaces.WczDetailActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class WczDetailP {

	protected MyHttpUtils mHttp;
	private WczDetailActivityI mActivityI;
	private Context mContext;
	private CustomDialog mLoadingDailog;
	
	public WczDetailP(WczDetailActivityI activityI, Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getWczDetail() {
		String url = URLConstants.MY_NO_BILL_ORDER;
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
			if (!StringUtils.isEmpty(result)) {
				WczDetailResp detailResp = JSON.parseObject(result,
						WczDetailResp.class);
				if (detailResp != null) {
					WczDetailResp.DataBean data = detailResp.getData();
					// The extra data check means a response whose data part is missing never
					// reaches the view.
					if (data != null) {
						mActivityI.onResultData(detailResp);
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// Failure only dismisses the dialog; the view gets no callback.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
