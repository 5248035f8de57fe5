/*
 * Loads one goods item by its intent id, adding the user, car and chosen standard ids when known,
 * and passes the whole JSON reply to GoodsDetailView. Add-to-cart and buy-now taps end in
 * onBuyGoods, either directly or from the store popup, which checks the quantity and POSTs to the
 * cart or buy-now endpoint. Public statics such as store count, total stock, root view, goods id
 * and the refresh flag are this screen's state shared with its page views, refilled on every load
 * and resume. A buy-now success opens OrderSubmitActivity with the same goods, seller, quantity
 * and standard.
 */
package com.velvadex.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.car.CartActivity;
import com.velvadex.activity.login.LoginActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.bean.GoodStoreBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.GoodsDetailFirstView;
import com.velvadex.view.GoodsDetailView;
import com.velvadex.view.SelectProducrtAttPopupWindow;
import com.velvadex.view.Titlebar;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：第一页为图片、价格、库存、规格、数量和促销，第二页为详情、参数和保养；
 * 加入购物车和立即购买在单店铺时直接用第一页的数量，多店铺时先在弹窗里选店铺和数量。
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener,
		SelectProducrtAttPopupWindow.IOnPopupWindowListener, Titlebar.ITitleBarListener {
	/** 销售该商品的店铺数 */
	public static int mStoreCount;
	/** 各店铺库存之和 */
	public static int mTotalStock;
	/** 弹窗的父视图 */
	public static View rootview;
	/** The goods id of the detail screen on show (read by the applicable-cars row) */
	public static String mGoodsId;
	/** 回到本页时是否重新加载（打开适用车型前置为 false） */
	public static boolean isRefresh;

	/**
	 * Request code for opening LoginActivity; after the login screen returns, onResume reloads the
	 * detail and the cart count.
	 */
	private final int REQUEST_LOGIN = 1;
	/** This screen's own goods id, from its intent */
	private String mThisGoodsId;
	private String mCarInfoId;
	/**
	 * Empty until a standard is chosen; an empty id is left out of the detail URL but still sent
	 * as goodsStandardId in purchases.
	 */
	private String mGoodsStandardsId = "";
	private Titlebar mTitlebar;
	private GoodsDetailView scrollView;
	private TextView tv_add_cart, tv_buy_now;
	private List<GoodStoreBean> mStoreList;
	private String mDefaultImage = "";
	private SelectProducrtAttPopupWindow proAttPopupWindow;
	/** 当前的购买是立即购买（否则为加入购物车） */
	private boolean mIsBuyNow;
	private String mBuySellerId;
	private int mBuyNum;
	/**
	 * Shared by the detail and purchase callbacks; each onStart replaces it with a new dialog.
	 */
	private CustomDialog mLoadingDailog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail);
		mHttp = new MyHttpUtils(this);
		mThisGoodsId = getIntent().getStringExtra("goods_id");
		mCarInfoId = getIntent().getStringExtra("car_info_id");
		// Created before the first load so onClick and the detail callback never find it null.
		mStoreList = new ArrayList<GoodStoreBean>();
		initView();
		// Cleared before the first load so the first onResume does not load a second time.
		isRefresh = false;
		getGoodsDetail();
	}

	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("商品详情");
		mTitlebar.showCartIcon(true);
		mTitlebar.setListener(this);
		scrollView = (GoodsDetailView) findViewById(R.id.goods_detail_view);
		scrollView.initView();
		tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
		tv_buy_now = (TextView) findViewById(R.id.tv_buy_now);
		tv_add_cart.setOnClickListener(this);
		tv_buy_now.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown (again): the statics that the page views read point at this screen
		mGoodsId = mThisGoodsId;
		rootview = findViewById(R.id.rootview);
		if (isRefresh) {
			getGoodsDetail();
		}
		// From now on, each return to this screen reloads, unless a page view sets the flag to
		// false before leaving.
		isRefresh = true;
		// Runs on every resume, so the cart badge catches up after a visit to the cart or the
		// login screen.
		getCartAmount();
	}

	private void getGoodsDetail() {
		// With every value known the URL reads
		// GOODS_DETAIL?goodsId=12&userId=7&carInfoId=3&goodsStandardId=5; unknown parts are left
		// off.
		String url = URLConstants.GOODS_DETAIL + "?goodsId=" + mThisGoodsId;
		if (UserInfo.getInstance().isLogin()) {
			url += "&userId=" + UserInfo.getInstance().getUserId();
		}
		if (!StringUtils.isEmpty(mCarInfoId)) {
			url += "&carInfoId=" + mCarInfoId;
		}
		if (!StringUtils.isEmpty(mGoodsStandardsId)) {
			url += "&goodsStandardId=" + mGoodsStandardsId;
		}
		mHttp.doGet(url, new GetGoodsDetailCallBack());
	}

	private void getCartAmount() {
		if (UserInfo.getInstance().isLogin()) {
			// The user id is appended straight to CAR_AMOUNT. When logged out nothing is sent and
			// the badge keeps its value.
			mHttp.doGet(URLConstants.CAR_AMOUNT + UserInfo.getInstance().getUserId(), new GetCarAmountCallBack());
		}
	}

	/** 规格格子被点选 */
	public void onGoodsStandardsSelect2(String standardsId) {
		// Reloads at once, so the stores, stock and page views are rebuilt from the detail for the
		// chosen standard.
		mGoodsStandardsId = standardsId;
		getGoodsDetail();
	}

	/** 加载详情时的当前规格 */
	public void setGoodsStandards(String standardsId) {
		// Only records the id without reloading; the next load and any purchase use it.
		mGoodsStandardsId = standardsId;
	}

	class GetGoodsDetailCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(GoodsDetailActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// Status 1 rebuilds the page, 42170 to 42173 send the user to log in again, and any
			// other status shows the server's msg.
			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			if (status == 1) {
				JSONObject dataObj = resultObj.getJSONObject("data");
				JSONArray storesArray = dataObj.getJSONArray("goods_stores");
				// Cleared before filling so a reload replaces the stores. With no goods_stores the
				// list stays empty, count and stock become 0, and onClick refuses to buy.
				mStoreList.clear();
				if (storesArray != null) {
					mStoreList.addAll(JSON.parseArray(storesArray.toJSONString(), GoodStoreBean.class));
				}
				mStoreCount = mStoreList.size();
				mTotalStock = 0;
				// Stores with sku 3 and 5 give mTotalStock 8; only the sum is checked, never a
				// single store.
				for (GoodStoreBean store : mStoreList) {
					mTotalStock += store.getSku();
				}
				JSONArray imgArray = dataObj.getJSONArray("goods_images");
				// The first image's file_name becomes the picture in the store popup; without
				// images the previous value stays.
				if (!StringUtils.isEmpty(imgArray)) {
					mDefaultImage = StringUtils.isEmptyInit(imgArray.getJSONObject(0).getString("file_name"));
				}
				// Dropped so the next multi-store tap builds a popup from the new store list and
				// image.
				proAttPopupWindow = null;
				scrollView.setViewData(resultObj);
			} else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
				LoginUtils.loginAgain(GoodsDetailActivity.this, true);
			} else {
				ToastUtils.shortToast(mContext, resultObj.getString("msg"));
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_cart:
			case R.id.tv_buy_now:
				mIsBuyNow = v.getId() == R.id.tv_buy_now;
				// No store, or a total stock of 0, refuses both buttons before any login check.
				if (mStoreCount == 0 || mTotalStock == 0) {
					ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
				} else if (mStoreCount == 1) {
					if (!UserInfo.getInstance().isLogin()) {
						onGoToLogin();
						return;
					}
					GoodsDetailFirstView firstView = scrollView.getDetailFirstView();
					String numStr = firstView.getEt_number().getText().toString().trim();
					if (StringUtils.isEmpty(numStr)) {
						showMessage("亲，请输入购买数量");
					} else {
						onBuyGoods(Integer.parseInt(numStr), mStoreList.get(0).getSeller_id(),
								firstView.orderMultiple, firstView.leastNumber);
					}
				} else {
					if (proAttPopupWindow == null) {
						proAttPopupWindow = new SelectProducrtAttPopupWindow(mContext, mStoreList, mDefaultImage);
						proAttPopupWindow.setListener(this);
					}
					// Shown over rootview, which onResume points at this screen's root.
					proAttPopupWindow.showAtLocation(rootview, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the purchase once the quantity keeps the store's rules: at least leastNumber, and a
	 * multiple of it when orderMultiple is 1.
	 */
	@Override
	public void onBuyGoods(int buyNum, String sellerId, int orderMultiple, int leastNumber) {
		// With leastNumber 5 and orderMultiple 1: 3 is refused with "最低起订量为5", 12 is refused as
		// not a multiple of 5, and 10 is sent. With leastNumber 0 the message shows 1, and any
		// quantity above 0 passes both checks.
		if (buyNum <= 0 || buyNum < leastNumber) {
			buyRefused("亲，最低起订量为" + Math.max(leastNumber, 1));
		} else if (orderMultiple == 1 && leastNumber > 0 && buyNum % leastNumber != 0) {
			buyRefused("亲，购买数量须为" + leastNumber + "的倍数");
		} else {
			// Kept for the buy-now success, which forwards seller and quantity to the order submit
			// screen.
			mBuySellerId = sellerId;
			mBuyNum = buyNum;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
			params.addBodyParameter("goodsId", mThisGoodsId);
			params.addBodyParameter("sellerId", sellerId);
			params.addBodyParameter("quantity", buyNum + "");
			params.addBodyParameter("goodsStandardId", mGoodsStandardsId);
			// mIsBuyNow, set by the tapped button, picks the buy-now or add-to-cart endpoint; the
			// body is the same for both.
			mHttp.doPost(mIsBuyNow ? URLConstants.GOODS_BUY_NOW : URLConstants.CART_ADD, params, new BuyGoodsCallBack());
		}
	}

	/**
	 * Clears the popup's isAdding flag along with the message, so the popup takes another attempt
	 * after a refused quantity.
	 */
	private void buyRefused(String msg) {
		showMessage(msg);
		if (proAttPopupWindow != null) {
			proAttPopupWindow.isAdding = false;
		}
	}

	class BuyGoodsCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(GoodsDetailActivity.this, true, "正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// The popup is closed on any server reply, success or not, with its isAdding flag
			// cleared first.
			if (proAttPopupWindow != null) {
				proAttPopupWindow.isAdding = false;
				proAttPopupWindow.dismiss();
			}
			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			if (status == 1) {
				if (mIsBuyNow) {
					Intent intent = new Intent(mContext, OrderSubmitActivity.class);
					intent.putExtra("buyNow", true);
					// The server's data is passed on as a JSON string for the order submit screen
					// to read.
					intent.putExtra("data", resultObj.getString("data"));
					intent.putExtra("goodsId", mThisGoodsId);
					intent.putExtra("sellerId", mBuySellerId);
					intent.putExtra("quantity", mBuyNum + "");
					intent.putExtra("goodsStandards", mGoodsStandardsId);
					startActivity(intent);
				} else {
					ToastUtils.shortToast(mContext, "加入购物车成功");
					// After a successful add the badge is fetched again instead of being counted
					// up here.
					getCartAmount();
				}
			} else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
				LoginUtils.loginAgain(GoodsDetailActivity.this, true);
			} else {
				ToastUtils.shortToast(mContext, resultObj.getString("msg"));
			}
		}

		@Override
		public void onFailure(Throwable e) {
			// On a network failure the popup stays open but its flag is cleared, so the user can
			// try again.
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			if (proAttPopupWindow != null) {
				proAttPopupWindow.isAdding = false;
			}
		}
	}

	class GetCarAmountCallBack extends MyHttpCallback {
		@Override
		public void onSuccess(String result) {
			JSONObject resultObj = JSON.parseObject(result);
			// The badge changes only for status 1 with a data object; any other reply leaves it as
			// it is.
			if (resultObj.getIntValue("status") == 1 && resultObj.getJSONObject("data") != null) {
				mTitlebar.setCartQuantity(resultObj.getJSONObject("data").getIntValue("cartCount"));
			}
		}
	}

	@Override
	public void onGoToLogin() {
		// Clears the stored user first, so isLogin reports false until the login screen sets the
		// user again.
		UserInfo.getInstance().setUserName(null);
		UserInfo.getInstance().setLogin(false);
		UserInfo.getInstance().setUserId(null);
		UserInfo.getInstance().setPassword(null);
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("isFromDetail", true);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	public void onDismiss() {
		// Closing the popup in any way clears its isAdding flag.
		if (proAttPopupWindow != null) {
			proAttPopupWindow.isAdding = false;
		}
	}

	@Override
	public void showMessage(String msg) {
		ToastUtils.shortToast(mContext, msg);
	}

	@Override
	public void onCartIconClick() {
		// The cart needs a login; without one, the cart icon leads to the login screen instead.
		if (!UserInfo.getInstance().isLogin()) {
			onGoToLogin();
		} else {
			Intent intent = new Intent(mContext, CartActivity.class);
			intent.putExtra("isFromDetail", true);
			startActivity(intent);
		}
	}
}
