/*
 * Shows the user's total credit limit and remaining balance, a ring gauge animated to the used
 * share, and a paged list of per-seller credit entries loaded over HTTP. onCreate builds the views
 * and requests page 1, and the callback hands the raw response to mHandler as message 100. That
 * message parses the totals, fills the header, starts the gauge on page 1 and passes the entries
 * to parseCreditsList. Message 999 ends loading and turns off load-more at the last page.
 * mCurrentPage and mTotalPage are shared by refresh, load-more, the failure rollback and the login
 * return.
 */
package com.velvadex.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.CreditsAdapter;
import com.velvadex.bean.CreditsBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CircleProgressBar;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class MyCreditsActivity extends BaseActivity implements MyListView.MyListViewListener{

	private final int REQUEST_ADDRESS_LOGIN = 4;

	// 我的信用页面Titlebar
	private Titlebar mTitleBar;
	private CustomDialog mLoadingDailog = null;
	private MyListView mListView;

	private CreditsAdapter mAdapter;
	private List<CreditsBean> mDatas;
	private View credit_head_view;
	private RelativeLayout llCreditHead;
	// 信用额度
	private TextView tv_credit_amount;
	// 可用额度
	private TextView tv_avalible_credits;

	// 圆形进度条
	private CircleProgressBar bar;
	private float progress = 0;
	private boolean running;

	private int mCurrentPage = 1;

	private int mPageSize = 10;

	private int mTotalPage = 0;
	
	private float totalCreditLimit = 0;
	private float totalBalanceCredit = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_credits);
		// mHttp must be set before getCreditsList runs two lines below, since the request is sent
		// through it.
		mHttp = new MyHttpUtils(this);
		initView();
		getCreditsList(mCurrentPage);
	}

	private void initView() {
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("我的信用");

		mListView = (MyListView) findViewById(R.id.lv_credits);
		credit_head_view = findViewById(R.id.credit_head_view);
		// Stays hidden until a request succeeds; onSuccess makes it visible.
		credit_head_view.setVisibility(View.GONE);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);

		// Created while both totals are still 0; after this the gauge is moved only through
		// setCircleProgress.
		bar = new CircleProgressBar(this, 6, 12, totalCreditLimit, totalBalanceCredit);
		llCreditHead = (RelativeLayout) findViewById(R.id.ly_fr_root);
		llCreditHead.addView(bar);

		tv_credit_amount = (TextView) findViewById(R.id.tv_credit_amount);
		tv_avalible_credits = (TextView) findViewById(R.id.tv_avalible_credits);

		mDatas = new ArrayList<>();
		mAdapter = new CreditsAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 获取信用列表
	 * 
	 * @param page
	 */
	private void getCreditsList(int page) {
		// Every caller passes mCurrentPage; with page 2 and mPageSize 10 the query ends in
		// "&page=2&pageSize=10".
		final String url = URLConstants.CREDITS_AMOUNT + "?" + "userId=" + UserInfo.getInstance().getUserId() + "&page" + "="
				+ page + "&pageSize=" + mPageSize;
		mHttp.doGet(url, new CreditsAmountCallBack());
	}

	class CreditsAmountCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			// Only a first-page load shows the blocking dialog; later pages rely on the list
			// footer alone.
			if (mCurrentPage == 1) {
				mLoadingDailog = CustomDialog.createDialog(MyCreditsActivity.this, true, "正在加载...");
				mLoadingDailog.show();
				changeFooterViewState(-1);
			} else {
				changeFooterViewState(-1);
			}
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);

			// Parsing and view updates are handed to mHandler as message 100, with the raw
			// response text as its object.
			Message msg = Message.obtain();
			credit_head_view.setVisibility(View.VISIBLE);
			msg.what = 100;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable e) {
			// 收起加载数据对话框和下拉刷新footerview等对话框
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);

			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// 请求失败时回退页码，以便再次加载同一页
			if (mCurrentPage > 1) {
				mCurrentPage--;
			}
		}
	}

	/**
	 * Copies each entry's fields as strings into a new CreditsBean. The last-page check below sees
	 * mTotalPage as the previous response left it, because mHandler updates it only after this
	 * call. On the very first load it is still 0, so no 999 is sent from here.
	 */
	private void parseCreditsList(JSONArray creditsArray) {
		// Page one replaces the list contents; later pages add to them.
		if (mCurrentPage == 1) {
			mDatas.clear();
		}
		for (int i = 0; i < creditsArray.size(); i++) {
			CreditsBean bean = new CreditsBean();
			JSONObject beanObj = creditsArray.getJSONObject(i);
			bean.setCreditId(beanObj.getString("creditId"));
			bean.setUserId(beanObj.getString("userId"));
			bean.setSellerId(beanObj.getString("sellerId"));

			bean.setSellerTrueName(beanObj.getString("sellerTrueName"));
			bean.setSellerCompanyName(beanObj.getString("sellerCompanyName"));
			bean.setCreditLimit(beanObj.getString("creditLimit"));
			bean.setBalanceCredit(beanObj.getString("balanceCredit"));
			bean.setCreditTime(beanObj.getString("creditTime"));

			mDatas.add(bean);
		}
		mAdapter.notifyDataSetChanged();
		if (mCurrentPage == mTotalPage) {
			mHandler.sendEmptyMessage(999);
		}
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				JSONObject resultObj = JSON.parseObject((String)msg.obj);
				// An empty parse result leaves the screen unchanged and skips the status check.
				if (StringUtils.isEmpty(resultObj)) {
					return;
				}
				int status = resultObj.getIntValue("status");
				if (status == 1) {
					// 获取信用额度
					JSONObject dataObj = resultObj.getJSONObject("data");
					// 加载信用列表
					JSONObject pageDataObj = dataObj.getJSONObject("pageData");
					
					// A missing or empty total is shown as ¥0.00 and counted as 0; otherwise the
					// server text is shown as it is and parsed for the gauge.
					String totalCredit = dataObj.getString("totalCreditLimit");
					if(StringUtils.isEmpty(totalCredit)){
						totalCreditLimit = 0L;
						tv_credit_amount.setText("¥0.00");
					} else {
						totalCreditLimit = Float.parseFloat(totalCredit);
						tv_credit_amount.setText("¥" + totalCredit);
					}
					String totalBalance = dataObj.getString("totalBalanceCredit");
					if(StringUtils.isEmpty(totalBalance)){
						totalBalanceCredit = 0L;
						tv_avalible_credits.setText("¥0.00");;
					} else {
						totalBalanceCredit = Float.parseFloat(totalBalance);
						tv_avalible_credits.setText("¥" + totalBalance);;
					}
					if(mCurrentPage == 1){
						// Degrees of the ring covered by the used amount: with a limit of 1000 and
						// a balance of 250, 360/1000 × 750 = 270. Only page 1 animates, so
						// load-more does not replay the gauge.
						float progress = (360 / totalCreditLimit) * (totalCreditLimit - totalBalanceCredit);
						setCircleProgress(progress);
					}
					JSONArray listArray = pageDataObj.getJSONArray("lists");
					// No entries on this page: a totalPage of 0 also empties the list, and in
					// either case load-more is switched off.
					if (StringUtils.isEmpty(listArray)) {
						mTotalPage =  pageDataObj.getIntValue("totalPage");
						if(mTotalPage == 0){
							mDatas.clear();
							mAdapter.notifyDataSetChanged();
							mListView.setPullLoadEnable(false);// 上拉加载禁用
							changeFooterViewState(-1);
						} else {
							mListView.setPullLoadEnable(false);// 上拉加载禁用
							changeFooterViewState(-1);
						}
					} else {
						parseCreditsList(listArray);
						int totalPage = pageDataObj.getIntValue("totalPage");
						// A non-empty list with a totalPage of 0 counts as a single page, so
						// load-more is turned off below.
						if(totalPage == 0){
							mTotalPage = 1;
						} else {
							mTotalPage = totalPage;
						}
						if (mTotalPage == 1) {
							mListView.setPullLoadEnable(false);// 上拉加载禁用
							changeFooterViewState(-1);
						} else {
							changeFooterViewState(-1);
							mListView.setPullLoadEnable(true);// 上拉加载启用
						}
					}
				} else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
					// 跳转登录页面
					LoginUtils.loginAgain(MyCreditsActivity.this , true);
				}
				break;
			// End of data: closes the list's loading indicators with the same two messages the
			// callbacks send, and stops further load-more.
			case 999:
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				mListView.setPullLoadEnable(false);// 上拉加载禁用
				changeFooterViewState(-1);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Animates on a background thread. Each 15 ms step closes 10% of the remaining gap, and the
	 * value snaps to the target once within 1. progress keeps its last value, so a later call
	 * starts from there, and a lower target animates downwards the same way.
	 */
	private void setCircleProgress(final float target) {

		final Runnable progressRunnable = new Runnable() {

			@Override
			public void run() {
				running = true;
				// From 0 toward 270 the steps give 27, then 51.3, then 73.17. Once within 1, the
				// value snaps to the target, the next step adds nothing, and the loop ends.
				while (progress < target || progress > target) {
					if (Math.abs(target - progress) < 1) {
						progress = target;
						running = false;
					}
					progress = (float) (progress + (target - progress) * 0.1);
					try {
						Thread.sleep(15);
						bar.setProgressNotInUiThread(progress);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				running = false;
			}
		};
		Thread progressThread = new Thread(progressRunnable);
		progressThread.start();
	}
	
	
	
	
	@Override
	public void onRefresh(int id) {
		// 下拉刷新加载数据
		mCurrentPage = 1;
		// Resetting to page 1 makes the response replace the list, show the loading dialog and
		// replay the gauge.
		mListView.setPullLoadEnable(true);//上拉加载启用
		getCreditsList(mCurrentPage);
	}

	@Override
	public void onLoadMore(int id) {
		// 上拉加载更多数据
		mListView.setPullLoadEnable(true);//上拉加载启用
		// On page 2 of 3 this requests page 3; at or past the last page no request is made, and
		// message 999 closes the footer instead.
		if(mCurrentPage < mTotalPage){
			mCurrentPage++;
			getCreditsList(mCurrentPage);
		} else if(mCurrentPage >= mTotalPage){
			mHandler.sendEmptyMessage(999);
		}
	}

	private void changeFooterViewState(int state) {
		MyListViewFooter footerView = mListView.getMyListViewFooter();
		if (footerView != null) {
			footerView.setState(state);
		}
	}

	/**
	 * 登录回调 刷新信用列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 4 refetches, and it reloads mCurrentPage rather than
		// going back to page 1.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 登录
			case REQUEST_ADDRESS_LOGIN:
				// 获取信用列表
				getCreditsList(mCurrentPage);
				break;
			default:
				break;
			}
		}
	};

}
