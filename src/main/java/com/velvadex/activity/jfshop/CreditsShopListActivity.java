/*
 * Loads a paged list of credit-shop goods over HTTP and shows it in a pull-to-refresh list.
 * initView starts the first request. GetCategoryListCallBack then posts each successful response
 * to mHandler as message 888; the handler reads the status and total page count, sets the footer
 * and load-more state, and passes the goods array to parseGoodsList. parseGoodsList fills mDatas
 * and posts message 999 once the last page is loaded. mCurrentPage and mTotalPage are shared by
 * these steps and by the refresh and load-more callbacks, so each response is read against the
 * page that was requested.
 */
package com.velvadex.activity.jfshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.adapter.list.CreditShopListAdapter;
import com.velvadex.bean.CreditsShopListBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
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
 * 积分商城首页
 */
public class CreditsShopListActivity extends BaseActivity implements
		View.OnClickListener, Titlebar.ITitleBarListener, MyListView.MyListViewListener {

	/**
	 * Backing list shared with mAdapter; it is cleared when page 1 arrives and appended to for
	 * later pages, so the adapter must be notified after every change.
	 */
	private List<CreditsShopListBean> mDatas;

	private CreditShopListAdapter mAdapter;

	private GetCategoryListCallBack mGetListCallBack;

	private Titlebar mTitlebar;

	private MyListView mListView;

	/**
	 * Starts at 0 until a response arrives; onLoadMore compares it with mCurrentPage to decide
	 * whether another request is sent.
	 */
	private int mTotalPage = 0;// 总页数

	/**
	 * Read by the callback and parseGoodsList to tell a first load from an append, so it must be
	 * set before each request is sent.
	 */
	private int mCurrentPage = 1;// 当前页数

	private int mPageSize = 10;

	private String mSearchUrl = "";

	private RelativeLayout rl_list_empty;

	/**
	 * Created only for page-1 requests; later pages show progress in the list footer instead.
	 */
	private CustomDialog mLoadingDailog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_credits_shop_list);
		mHttp = new MyHttpUtils(this);
		// initData must run first, because initView builds the adapter on mDatas and its first
		// request uses mGetListCallBack.
		initData();
		initView();
	}

	private void initData() {
		mDatas = new ArrayList<CreditsShopListBean>();
		mCurrentPage = 1;
		mGetListCallBack = new GetCategoryListCallBack();
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.showBackIcon(true);
		mTitlebar.setTitle("积分商城");
		mTitlebar.showHomeIcon(true);
		mTitlebar.showCartIcon(false);
		mTitlebar.setListener(this);
		mListView = (MyListView) findViewById(R.id.listView);
		mListView = (MyListView) findViewById(R.id.listView);

		rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setMyListViewListenerAndDownloadID(this, 0);

		mAdapter = new CreditShopListAdapter(this, mDatas);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CreditsShopListActivity.this,
						CreditGoodDetailActivity.class);
				// The clicked position is shifted down by one to index mDatas, so position 1 opens
				// the first bean.
				CreditsShopListBean creditsShopListBean = mDatas.get(position-1);
				intent.putExtra("agentId", creditsShopListBean.getAgentId());
				intent.putExtra("goodsId", creditsShopListBean.getGoodsId());
				intent.putExtra("goodsCode", creditsShopListBean.getGoodsCode());
				startActivity(intent);
			}
		});

		getGoodsFromNet(mCurrentPage);
	}

	private void getGoodsFromNet(int page) {
		// Guests are sent as userId 0; for example, page 2 as a guest requests
		// ...?userId=0&page=2&pageSize=10.
		String userId = "0";
		if (UserInfo.getInstance().isLogin()) {
			userId = UserInfo.getInstance().getUserId();
		}
		String url = URLConstants.CREDITS_SHOP_LIST + "?userId=" + userId
				+ "&page=" + page + "&pageSize=" + mPageSize;
		mHttp.doGet(url, mGetListCallBack);

	}

	/**
	 * 获取分类搜索商品列表
	 */
	public void getSearchGoodsList() {

		// 如果是新搜索，清除之前搜索的内容
		mDatas.clear();

		// 附加排序参数
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(mSearchUrl);
		sBuffer.append("&sort=");
		sBuffer.append("&user_id=" + UserInfo.getInstance().getUserId());

		String searchUrl = sBuffer.toString();

		// Spaces are encoded as %20 so the assembled URL stays valid for the GET.
		mHttp.doGet(searchUrl.replace(" ", "%20"), mGetListCallBack);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Raw JSON posted by onSuccess; it is handled only when status is 1, and any parse
			// error ends in a toast.
			case 888:
				try {
					JSONObject object = JSON.parseObject((String) msg.obj);
					if (!StringUtils.isEmpty(object)) {
						rl_list_empty.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						int status = object.getIntValue("status");
						if (status == 1) {
							JSONObject dataObj = object.getJSONObject("data");
							JSONArray listArrsy = dataObj
									.getJSONArray("goods");
							if (!StringUtils.isEmpty(listArrsy)) {
								int totalPage = 0;
								// The page count is read from "total" on the top-level object, not
								// from "data".
								JSONObject totalObj = object
										.getJSONObject("total");
								if (!StringUtils.isEmpty(totalObj)) {
									totalPage = totalObj.getIntValue("total");
								}

								// A missing or zero total becomes 1 so that comparisons with
								// mCurrentPage still work.
								if (totalPage == 0) {
									// 这里防止刷新完，获取的总页数为0
									mTotalPage = 1;
								} else {
									mTotalPage = totalPage;
								}
								// With a single page, pull-load is switched off and the footer is
								// set to STATE_ZERO; otherwise the footer is reset and loading
								// more stays enabled.
								if (mTotalPage == 1) {
									mListView.setPullLoadEnable(false);
									changeFooterViewState(MyListViewFooter.STATE_ZERO);
								} else {
									changeFooterViewState(-1);
									mListView.setPullLoadEnable(true);
								}
								parseGoodsList(listArrsy);

							} else {
								int totalPage = 0;

								JSONObject totalObj = object
										.getJSONObject("total");
								if (!StringUtils.isEmpty(totalObj)) {
									totalPage = totalObj.getIntValue("total");
								}
								// An empty goods array with total 0 clears the list and shows the
								// empty view; a nonzero total means the requested page lies past
								// the data, so only loading more is stopped.
								if (totalPage == 0) {
									// 刷新数据
									mDatas.clear();
									mAdapter.notifyDataSetChanged();
									mListView.setPullLoadEnable(false);

									changeFooterViewState(-1);

									rl_list_empty.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									mListView.setPullLoadEnable(false);
									changeFooterViewState(MyListViewFooter.STATE_ZERO);
								}

							}

						}

					}
				} catch (Exception e) {
					ToastUtils.shortToast(CreditsShopListActivity.this,
							"服务器出错了...");
				}
				break;

			// Posted by parseGoodsList on the last page and by onLoadMore when no page is left; it
			// ends the footer animation and blocks further loads.
			case 999:
				// 没有更多数据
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

	private void parseGoodsList(JSONArray dataArray) {

		// A refresh or first load replaces the old rows instead of appending to them.
		if (mCurrentPage == 1) {// 首页需要清空
			mDatas.clear();
			mAdapter.notifyDataSetInvalidated();
		}

		for (int i = 0; i < dataArray.size(); i++) {
			JSONObject jobj = dataArray.getJSONObject(i);

			CreditsShopListBean goods = new CreditsShopListBean();

			goods.setGoodsId(jobj.getIntValue("goodsId"));// 商品ID
			goods.setGoodsCode(jobj.getString("goodsCode"));// 商品编码
			goods.setAgentId(jobj.getIntValue("agentId"));// 商品在积分系统中的id
															// 详情接口用
			goods.setTitle(jobj.getString("title"));// 商品名称
			goods.setContent(jobj.getString("content"));// 商品描述
			goods.setGoodsImage(jobj.getString("goodsImage"));// 商品图片
			goods.setMarketPrice(jobj.getString("marketPrice"));// 商品价值
			goods.setPoint(jobj.getIntValue("point"));// 积分
			goods.setSku(jobj.getIntValue("sku"));
			goods.setVolumn(jobj.getIntValue("volumn"));// 商品销量
			goods.setShelfAt(jobj.getIntValue("shelfAt"));// 商品上架时间
			goods.setOffShelfAt(jobj.getIntValue("offShelfAt"));// 商品下架时间
			goods.setInstoreAt(jobj.getIntValue("instoreAt"));// 商品入库时间

			mDatas.add(goods);

		}

		// Page 1 re-attaches the adapter to the list; later pages only notify it, which keeps the
		// scroll position.
		if (mCurrentPage == 1) { // 首页进行设置一下adapter
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// The handler sets mTotalPage from this response before this call.
		if (mCurrentPage == mTotalPage) {
			mHandler.sendEmptyMessage(999);
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onCartIconClick() {
		if (!UserInfo.getInstance().isLogin()) {
			// A guest's stored credentials are cleared before the login screen opens; a logged-in
			// user goes straight to the cart.
			UserInfo.getInstance().setUserName(null);
			UserInfo.getInstance().setLogin(false);
			UserInfo.getInstance().setUserId(null);
			UserInfo.getInstance().setPassword(null);
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("isFromDetail", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, CartActivity.class);
			intent.putExtra("isFromDetail", true);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh(int id) {
		// 下拉刷新
		mCurrentPage = 1;
		// Resetting to page 1 makes onStart show the dialog and parseGoodsList clear the old rows.
		getGoodsFromNet(mCurrentPage);

	}

	@Override
	public void onLoadMore(int id) {
		// 上拉加载更多
		if (mCurrentPage < mTotalPage) {
			mCurrentPage = mCurrentPage + 1;
			getGoodsFromNet(mCurrentPage);
		} else {
			mHandler.sendEmptyMessage(999);
		}
	}

	/**
	 * 设置脚部控件显示
	 */
	private void changeFooterViewState(int state) {
		// The footer may be null, so the state is set only when it exists.
		MyListViewFooter footerView = mListView.getMyListViewFooter();
		if (null != footerView) {
			footerView.setState(state);
		}
	}

	/**
	 * 获取商品列表回调接口
	 */
	class GetCategoryListCallBack extends MyHttpCallback {

		@Override
		public void onStart() {
			// First-page loads show a blocking dialog; later pages only set the footer to
			// STATE_READY.
			if (mCurrentPage == 1) {
				mLoadingDailog = CustomDialog.createDialog(
						CreditsShopListActivity.this, true, "正在加载...");
				mLoadingDailog.show();
				changeFooterViewState(-1);
			} else {
				changeFooterViewState(MyListViewFooter.STATE_READY);
			}

			rl_list_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(String result) {
			// The list's handler gets messages 0 and 1 and the dialog is dismissed before the
			// result is queued, so the UI update runs later through mHandler's message loop.
			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			Message msg = Message.obtain();
			msg.what = 888;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(Throwable error) {

			// 加载更多失败时回退页码，以便下次重新请求该页
			if (mCurrentPage > 1) {
				// For example, if loading page 3 fails, the counter returns to 2, so the next load
				// more asks for page 3 again; a failed page 1 stays at 1.
				mCurrentPage = mCurrentPage - 1;
			}

			rl_list_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);

			mListView.cHandler.sendEmptyMessage(0);
			mListView.cHandler.sendEmptyMessage(1);
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}
}
