/*
 * Loads the user's refund and after-sale orders page by page from the server, parses each JSON
 * page into OrderRefundItemBean items with their goods, and shows them in a pull-to-refresh list
 * that opens RefundDetailActivity on tap. mCurrentPage is the shared cursor: onRefresh resets it
 * to 1, each successful page increments it, and onLoadMore compares it with mPageCount (the
 * server's totalPage) to decide between fetching and ending paging. Every request installs a new
 * CallBack in mCallBack, and responses from any other callback are ignored. Message 999 on
 * mHandler ends paging.
 */
package com.velvadex.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.OrderRefundListAdapter;
import com.velvadex.bean.OrderGoodsBean;
import com.velvadex.bean.OrderRefundItemBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.LoginUtils;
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
 * 功能：退货售后
 */
public class RefundOrderActivity extends BaseActivity implements
		OrderRefundListAdapter.IOnOrderListListener, MyListView.MyListViewListener {
	/**
	 * Handled by mHandler by refetching mCurrentPage.
	 */
	public final int MSG_UPDATE_ORDER = 1;
	private List<OrderRefundItemBean> mDatas;
	private Titlebar mTitlebar;
	private MyListView mListView;
	private OrderRefundListAdapter mAdapter;
	/**
	 * Total page count from the last successful response's totalPage; 0 until the first page
	 * arrives.
	 */
	private int mPageCount;
	private CallBack mCallBack;
	private RelativeLayout rl_order_null;

	/**
	 * Next page to request, starting at 1; page 1 also means the list is cleared on success and a
	 * modal loading dialog is shown.
	 */
	private int mCurrentPage = 1;
	private CustomDialog mLoadingDailog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order_refund);
		mHttp = new MyHttpUtils(this);
		initData();
		initView();
		// First fetch; mCurrentPage is 1 here, so it replaces the list and shows the loading
		// dialog.
		getOrderList(mCurrentPage);
	}

	private void initData() {
		mDatas = new ArrayList<OrderRefundItemBean>();
		mCallBack = new CallBack();
		mAdapter = new OrderRefundListAdapter(mContext, mDatas);
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("退货\\售后");
		rl_order_null = (RelativeLayout) findViewById(R.id.rl_order_null);

		mListView = (MyListView) findViewById(R.id.order_list);
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.default_bg)));
		mListView.setDividerHeight(BaseUtils.dp2px(mContext, 16));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);

		changeFooterViewState(-1);
	}

	/**
	 * Builds a GET URL with the user id, the page and a fixed page size of 10, e.g. page 2 gives
	 * "...&page=2&pageSize=10".
	 */
	private void getOrderList(int page) {
		String url = URLConstants.ORDER_REFUND + "?userId="
				+ UserInfo.getInstance().getUserId() + "&page=" + page
				+ "&pageSize=10";
		// A fresh callback per request makes any earlier in-flight callback stale, so its late
		// response is dropped by the identity check.
		mCallBack = new CallBack();
		mHttp.doGet(url, mCallBack);
	}

	@Override
	public void onShowDetail(OrderRefundItemBean bean) {
		if (bean != null) {
			Intent intent = new Intent(this, RefundDetailActivity.class);
			intent.putExtra("refundAmount", bean.getRefundAmount());
			intent.putExtra("refundReason", bean.getReason());
			intent.putExtra("refundCreateTime", bean.getCreatedAt());
			intent.putExtra("refundStatusMsg", bean.getRefundStatusMsg());
			intent.putExtra("refundType", bean.getRefundType());
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(int id) {
		// Going back to page 1 makes the next response clear mDatas instead of appending, and
		// re-enables pull-to-load in case paging had ended.
		mCurrentPage = 1;
		mListView.setPullLoadEnable(true);
		getOrderList(mCurrentPage);
	}

	@Override
	public void onLoadMore(int id) {
		mListView.setPullLoadEnable(true);
		// mCurrentPage already points past the last loaded page: with 3 pages, after page 2 it is
		// 3, so page 3 is fetched; after page 3 it is 4, so paging ends.
		if (mCurrentPage <= mPageCount) {
			getOrderList(mCurrentPage);
		} else {
			mHandler.sendEmptyMessage(999);
		}
	}

	class CallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			// Only the first page gets the blocking dialog; later pages show progress in the
			// footer instead.
			if (mCurrentPage == 1) {
				mLoadingDailog = CustomDialog.createDialog(
						RefundOrderActivity.this, true, "正在加载...");
				mLoadingDailog.show();
				changeFooterViewState(-1);
			}

			else {
				changeFooterViewState(MyListViewFooter.STATE_READY);
			}
			rl_order_null.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(String result) {
			// Only the callback from the latest getOrderList call may change the list.
			if (this != mCallBack) {
				return;
			}
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// Stops the list's refresh and load indicators before parsing, so they stop whatever
			// the status turns out to be.
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);

			JSONObject parseObject = JSON.parseObject(result);
			int status = parseObject.getIntValue("status");
			// Status 1 is success; 42170 to 42173 send the user to log in again; any other status
			// leaves the list unchanged.
			if (status == 1) {
				if (mCurrentPage == 1) {
					mDatas.clear();
				}
				String data = parseObject.getString("data");
				// No data shows the empty view and leaves mCurrentPage and mPageCount unchanged.
				if (StringUtils.isEmpty(data)) {
					mListView.setVisibility(View.GONE);
					rl_order_null.setVisibility(View.VISIBLE);
				} else {
					rl_order_null.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					JSONObject dataObj = JSON.parseObject(data);
					mPageCount = dataObj.getIntValue("totalPage");
					JSONArray orderArray = JSON.parseArray(dataObj
							.getString("orders"));
					for (int i = 0; i < orderArray.size(); i++) {
						JSONObject jobj = orderArray.getJSONObject(i);
						OrderRefundItemBean bean = JSON.parseObject(
								jobj.toJSONString(), OrderRefundItemBean.class);
						// orderGoods may be a single object or an array; the first character of
						// its string form picks the branch. An object becomes a one-item list.
						// Text starting with neither character gives an empty goods list.
						String goodsStr = jobj.getString("orderGoods");
						if (!StringUtils.isEmpty(goodsStr)) {
							List<OrderGoodsBean> goodsLists = new ArrayList<OrderGoodsBean>();
							if (goodsStr.startsWith("{")) {
								JSONObject orderGoodsObj = jobj
										.getJSONObject("orderGoods");
								OrderGoodsBean goodsBean = new OrderGoodsBean();

								goodsBean.setDefaultImg(orderGoodsObj
										.getString("defaultImg"));
								goodsBean.setGoodsAmount(orderGoodsObj
										.getString("goodsAmount"));
								goodsBean.setGoodsCode(orderGoodsObj
										.getString("goodsCode"));
								goodsBean.setGoodsId(orderGoodsObj
										.getString("goodsId"));
								goodsBean.setGoodsQuantity(orderGoodsObj
										.getString("goodsQuantity"));
								goodsBean.setGoodsTitle(orderGoodsObj
										.getString("goodsTitle"));
								goodsBean.setGoodsUnitPrice(orderGoodsObj
										.getString("goodsUnitPrice"));
								goodsBean.setPayUnitPrice(orderGoodsObj
										.getString("payUnitPrice"));
								goodsLists.add(goodsBean);

							} else if (goodsStr.startsWith("[")) {
								JSONArray goodsArray = JSON.parseArray(jobj
										.getString("orderGoods"));
								for (int j = 0; j < goodsArray.size(); j++) {
									JSONObject obj = goodsArray
											.getJSONObject(j);
									OrderGoodsBean goodsBean = new OrderGoodsBean();
									goodsBean.setDefaultImg(obj
											.getString("defaultImg"));
									goodsBean.setGoodsAmount(obj
											.getString("goodsAmount"));
									goodsBean.setGoodsCode(obj
											.getString("goodsCode"));
									goodsBean.setGoodsId(obj
											.getString("goodsId"));
									goodsBean.setGoodsQuantity(obj
											.getString("goodsQuantity"));
									goodsBean.setGoodsTitle(obj
											.getString("goodsTitle"));
									goodsBean.setGoodsUnitPrice(obj
											.getString("goodsUnitPrice"));
									goodsBean.setPayUnitPrice(obj
											.getString("payUnitPrice"));
									goodsLists.add(goodsBean);
								}
							}
							bean.setGoods(goodsLists);
						}
						mDatas.add(bean);
					}
					mAdapter.notifyDataSetChanged();
					// Reaching the last page ends paging; e.g. totalPage 1 sends 999 after page 1,
					// and mCurrentPage then becomes 2.
					if (mCurrentPage == mPageCount) {
						mHandler.sendEmptyMessage(999);
					}
					mCurrentPage++;
				}
			} else if (status == 42170 || status == 42171 || status == 42172
					|| status == 42173) {
				LoginUtils.loginAgain(RefundOrderActivity.this, true);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// On failure mCurrentPage is not advanced, so the next load retries the same page.
			if (this != mCallBack) {
				return;
			}
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 改变FooterView状态
	 */
	private void changeFooterViewState(int state) {
		// The footer may not exist yet, so a null footer is skipped.
		MyListViewFooter mListViewFooter = mListView.getMyListViewFooter();
		if (mListViewFooter != null) {
			mListViewFooter.setState(state);
		}
	}

	/**
	 * Created on the UI thread with the default constructor, so messages are handled on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_ORDER:
				getOrderList(mCurrentPage);
				break;
			// This ends paging by stopping the list's refresh and load, disabling pull-to-load and
			// setting the footer to STATE_ZERO.
			case 999:
				mListView.cHandler.sendEmptyMessage(0);
				mListView.cHandler.sendEmptyMessage(1);
				mListView.setPullLoadEnable(false);
				changeFooterViewState(MyListViewFooter.STATE_ZERO);
				break;
			default:
				break;
			}
		}
	};
}
