/*
 * Lists the user's coupons in a paged, pull-to-refresh MyListView loaded from
 * URLConstants.GET_MY_COUPONS. When started with the fromOrder extra, it shows the passed coupon
 * list without any request, and tapping a coupon that is unused and unexpired returns its ids and
 * amount to the caller. A request goes through getCouponList and MyHttpUtils to
 * GetCouponListCallBack, which hands the JSON to mHandler. The handler sets mTotalPage and paging
 * state, then calls parseGoodsList to fill mDataList. mCurrentPage is shared by every step: it is
 * reset by onRefresh, advanced by onLoadMore and rolled back by onFailure.
 */
package com.velvadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.CouponsListAdapter;
import com.velvadex.bean.CouponsListBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称 ：我的优惠券界面
 * 
 * 主要作用 ：显示用户的优惠券，来自订单界面时可选择优惠券
 */
public class CouponActivity extends BaseActivity implements MyListView.MyListViewListener, View.OnClickListener {
	
	
	/**
	 * Message codes for mHandler. SHOW_COUPON_LIST carries the raw response string in msg.obj.
	 */
	private final int SHOW_COUPON_LIST = 1;
	private final int NO_MORE_DATA = 2;
	/** 当前页码 */
	private int mCurrentPage = 1;
	/** 每页显示多少个数据 */
	private int mPageSize = 10;
	/** 优惠券列表数据 */
	private List<CouponsListBean> mDataList;
	private CouponsListAdapter mAdapter;
	private GetCouponListCallBack mCallBack;
	
	private MyListView mListView;
	private CustomDialog mLoadingDailog;
	private Titlebar mTitleBar;
	/** 去逛逛 */
	private Button mBtnGoAround;
	/** 总页数 */
	private int mTotalPage;
	/** 是否来自订单界面 */
	private boolean mIsFromOrder;
	private RelativeLayout rlCouponsEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon);
		mHttp = new MyHttpUtils(this);
		
		// 初始化控件
		mTitleBar = (Titlebar) findViewById(R.id.titlebar);
		mTitleBar.setTitle("我的优惠券");
		rlCouponsEmpty = (RelativeLayout) findViewById(R.id.rl_coupon_empty);
		mBtnGoAround = (Button) findViewById(R.id.btn_go_around);
		mBtnGoAround.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_coupons);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The id 0 passed here comes back to onRefresh and onLoadMore, which ignore it.
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mListView.setDivider(null);
		
		mDataList = new ArrayList<CouponsListBean>();
		mAdapter = new CouponsListAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		
		mCallBack = new GetCouponListCallBack();
		
		//每次调这个页面都刷新
		mCurrentPage = 1;
		Intent intent = getIntent();
		mIsFromOrder = intent.getBooleanExtra("fromOrder", false);
		if (mIsFromOrder) {//来自订单界面
			// If the passed list is null or empty, nothing is shown and no request is made, so the
			// list stays empty.
			List<CouponsListBean> tempCouponsList = (List<CouponsListBean>) intent.getSerializableExtra("couponsList");
			if (!StringUtils.isEmpty(tempCouponsList)) {
				// 有优惠券
				mDataList.addAll(tempCouponsList);
				showCouponsListFromOrder();
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(false);
				changeFooterViewState(MyListViewFooter.STATE_ZERO);
			}
		}else {// 不是来自订单界面
			getCouponList(mCurrentPage);
		}
		initListener();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsFromOrder) {//来自订单界面，点击的时候把选择结果返回去
					// The click position is shifted down by one before indexing the adapter, so
					// list position 1 maps to item 0.
					CouponsListBean couponBean = (CouponsListBean) mAdapter.getItem(position-1);
					// Any other coupon, whether used, expired or null, ignores the tap and the
					// activity stays open.
					if (couponBean != null && couponBean.getIsUsed() == 0 && couponBean.getIsExpired() == 0) {
						
						int agentId = couponBean.getAgentId();
						
						int couponId = couponBean.getCouponId();
						
						String couponAount = couponBean.getAmount();
						
						Intent intent = new Intent();
						intent.putExtra("agentId", agentId);
						intent.putExtra("couponId", couponId);
						intent.putExtra("couponAount", couponAount);
						
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * 获取优惠券列表
	 */
	private void getCouponList(int page) {
		String url = URLConstants.GET_MY_COUPONS;
		// The user id is appended directly to the constant, and page and pageSize follow. Page 2
		// gives "...<userId>&page=2&pageSize=10".
		url += UserInfo.getInstance().getUserId()+"&page="+page+"&pageSize="+mPageSize;

		mHttp.doGet(url, mCallBack);
	}
	
	/**
	 * 显示优惠券列表数据
	 * 来自订单界面
	 */
	private void showCouponsListFromOrder() {
		// NO_MORE_DATA hides the header and footer and disables load-more, since the order's list
		// is complete.
		mAdapter.notifyDataSetChanged();
		mHandler.sendEmptyMessage(NO_MORE_DATA);
	}

	/**
	 * 解析优惠券列表数据
	 * @param listArray
	 */
	private void parseGoodsList(String listArray) {
		// Page 1 replaces the list and rebinds the adapter, while later pages append and notify.
		if (mCurrentPage == 1) {
			mDataList.clear();
			mAdapter.notifyDataSetInvalidated();
		}
		List<CouponsListBean> tempCouponsList = JSON.parseArray(listArray, CouponsListBean.class);
		if (!StringUtils.isEmpty(tempCouponsList)) {
			mDataList.addAll(tempCouponsList);
		}
		if (mCurrentPage == 1) {
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}
		// The handler sets mTotalPage from this response before this call.
		if (mCurrentPage == mTotalPage) {
			// mTotalPage is already set by the handler for this response, so with totalPage 3,
			// loading page 3 ends paging here.
			mHandler.sendEmptyMessage(NO_MORE_DATA);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_COUPON_LIST:
				// Only status 1 is handled. Any other status keeps the list visible with its old
				// data, and an empty object changes nothing.
				JSONObject object = JSON.parseObject((String)msg.obj);
				if (!StringUtils.isEmpty(object)) {
					rlCouponsEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					int status = object.getIntValue("status");
					switch (status) {
					case 1://成功
						JSONObject dataObj = object.getJSONObject("data");
						String listArray = dataObj.getString("list");
						if (StringUtils.isJsonEmpty(listArray)) {
							// 没数据了
							int totalPage = dataObj.getIntValue("totalPage");
							// An empty list with totalPage 0 or 1 means the user has no coupons,
							// so the empty layout replaces the list. A larger totalPage means the
							// request went past the last page, so loading stops and the existing
							// items stay.
							if (totalPage == 0 || totalPage == 1) {
								// 空
								mDataList.clear();
								mAdapter.notifyDataSetChanged();
								mListView.setPullLoadEnable(false);
								changeFooterViewState(-1);
								rlCouponsEmpty.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}else {
								mListView.setPullLoadEnable(false);
								changeFooterViewState(MyListViewFooter.STATE_ZERO);
							}
						}else {
							int totalPage = dataObj.getIntValue("totalPage"); 
							// A non-empty list with totalPage 0 is treated as a single page, so
							// mTotalPage is never 0 after data arrives.
							if (totalPage == 0) {
								mTotalPage = 1;
							}else {// 设置最大页数
								mTotalPage = totalPage;
							}
							if (mTotalPage == 1) {
								mListView.setPullLoadEnable(false);
								changeFooterViewState(MyListViewFooter.STATE_ZERO);
							}else {
								changeFooterViewState(-1);
								mListView.setPullLoadEnable(true);
							}
							parseGoodsList(listArray);
						}
						break;
					default:
						break;
					}
				}
				break;
			case NO_MORE_DATA://没更多数据了
				// 0：隐藏头部，1：隐藏底部
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				mListView.setPullLoadEnable(false);
				changeFooterViewState(MyListViewFooter.STATE_ZERO);
				break;
			}
		};
	};
	
	/**
	 * 改变底部加载图标
	 * @param state
	 */
	private void changeFooterViewState(int state) {
		// The footer may be null, in which case the state change is skipped.
		MyListViewFooter footerView = mListView.getMyListViewFooter();
		if (footerView != null) {
			footerView.setState(state);
		}
	}

	
	class GetCouponListCallBack extends MyHttpCallback{
		@Override
		public void onStart() {
			// The blocking dialog shows only for page 1. Later pages use the footer's STATE_READY.
			if (mCurrentPage == 1) {
				// A new blocking dialog is created for each page-1 load, including refreshes.
				mLoadingDailog = CustomDialog.createDialog(CouponActivity.this, true, "正在加载...");
				mLoadingDailog.show();
				changeFooterViewState(-1);
			}else {
				changeFooterViewState(MyListViewFooter.STATE_READY);
			}
			rlCouponsEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onSuccess(String result) {
			// The header and footer are stopped and the dialog is closed before parsing is posted
			// to mHandler.
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			Message msg = Message.obtain();
			msg.what = SHOW_COUPON_LIST;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// Rolling back the page lets the next load-more retry the same page. If page 2 fails,
			// mCurrentPage returns to 1 and the next load-more asks for page 2 again.
			if (mCurrentPage > 1) {
				mCurrentPage--;
			}
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Refresh always reloads from page 1 and re-enables load-more. The handler may then turn
		// it off again from totalPage.
		mCurrentPage = 1;
		mListView.setPullLoadEnable(true);
		getCouponList(mCurrentPage);
	}

	@Override
	public void onLoadMore(int id) {
		mListView.setPullLoadEnable(true);
		// mTotalPage starts at 0, so until a response sets it, load-more reports no more data. The
		// page is incremented before the request and is rolled back on failure.
		if(mCurrentPage < mTotalPage){
			// The page is advanced before the request, so with page 1 of 3 this asks for page 2.
			getCouponList(++mCurrentPage);
		}else if(mCurrentPage >= mTotalPage){
			mHandler.sendEmptyMessage(NO_MORE_DATA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go_around://返回首页
			// The broadcast carries tab_home as vid so its receiver switches to the home tab. This
			// activity stays open.
			Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
			intent.putExtra("vid", R.id.tab_home);//跳转到首页
			mContext.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
}
