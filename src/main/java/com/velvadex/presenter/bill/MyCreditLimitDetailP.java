/*
 * Fetches the current user's credit-limit detail list ten rows per page and hands each parsed page
 * to the view interface. getCreditLimitDetail builds the GET URL from mCurrentPage, and
 * ResultCallBack reads that same counter when the request starts and ends. It shows a loading
 * dialog for page 1, flags the last page and then advances the counter. Since the counter only
 * moves in onSuccess, a caller should wait for a response before asking for the next page.
 */
package com.velvadex.presenter.bill;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velvadex.bean.UserInfo;
import com.velvadex.bean.bill.CreditLimitDetailResp;
import com.velvadex.interfaces.MyCreditLimitDetailActivityI;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;

public class MyCreditLimitDetailP {

	protected MyHttpUtils mHttp;
	private MyCreditLimitDetailActivityI mActivityI;
	private Context mContext;
	/**
	 * Next page to request, counted from 1; a refresh sets it back to 1 and each successful
	 * response adds one.
	 */
	private int mCurrentPage = 1;
	private CustomDialog mLoadingDailog;
	
	public MyCreditLimitDetailP(MyCreditLimitDetailActivityI activityI,
			Context context) {
		mActivityI = activityI;
		mContext = context;
		mHttp = new MyHttpUtils(mContext);
	}
	
	public void getCreditLimitDetail(boolean isRefresh) {
		if (isRefresh) {
			mCurrentPage = 1;
		}
		String url = URLConstants.MY_CREDIT_LIMIT_DETAIL;
		// The user id goes straight after the constant, followed by the page number and a fixed
		// pageSize of 10.
		url += UserInfo.getInstance().getUserId() + "&page=" + mCurrentPage + "&pageSize=" + 10;
		mHttp.doGet(url, new ResultCallBack(isRefresh));
	}
	
	class ResultCallBack extends MyHttpCallback {

		private boolean mIsRefresh;

		public ResultCallBack(boolean isRefresh) {
			this.mIsRefresh = isRefresh;
		}

		@Override
		public void onStart() {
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
			if (!StringUtils.isEmpty(result)) {
				CreditLimitDetailResp detailResp = JSON
						.parseObject(result, CreditLimitDetailResp.class);
				if (detailResp != null) {
					CreditLimitDetailResp.DataBean data = detailResp.getData();
					if (data != null) {
						int totalPage = data.getTotalPage();
						boolean isPageEnd = false;
						// The counter still holds the page just loaded, so with totalPage 3 the
						// response for page 3 sets isPageEnd; a totalPage of 0 counts as the end
						// too.
						if (mCurrentPage >= totalPage) {
							isPageEnd = true;
						}
						mActivityI.onResultData(detailResp, mIsRefresh,
								isPageEnd);
					}
				}
			}
			// a refresh restarts paging, then move on to the next page
			if (mIsRefresh) {
				mCurrentPage = 1;
			}
			// This also runs when the body is empty or has no data, so paging moves on anyway;
			// onFailure leaves the counter unchanged.
			mCurrentPage++;
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
