/*
 * Shows the signed-in user's cart as seller groups of goods, held in the static mDatas list that
 * CartListAdapter renders. Each action (selecting one or all items, changing a quantity, deleting,
 * checking out) is a POST through mHttp. Its reply reaches an inner MyHttpCallback class, which
 * patches mDatas, refreshes the adapter and shows the server's selectTotalPrice. Because replies
 * arrive later, the target item travels in mParentPos, mChildPos, mGoodsItemNum and mSelectType,
 * which must be set before each request. Checkout opens OrderSubmitActivity directly, or on status
 * 2 first shows a popup to pick one seller and repeats the request with its id.
 */
package com.velvadex.activity.car;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.adapter.list.CartListAdapter;
import com.velvadex.adapter.list.OrderCompanyListAdapter;
import com.velvadex.bean.CartChildItem;
import com.velvadex.bean.CartItem;
import com.velvadex.bean.OrderCompanyBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.CarUtils;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 购物车
 */
public class CartActivity extends BaseActivity implements View.OnClickListener,
		CartListAdapter.IOnCartListAdapterListener, OrderCompanyListAdapter.OnPayClickListener {

	private Titlebar mTitlebar;

	private PullToRefreshListView prlvCarList;
	private ListView mCarListView;
	private RelativeLayout rl_root;
	private RelativeLayout rl_check_all;
	private ImageView iv_check_all;
	private RelativeLayout rl_empty_cart;
	private FrameLayout fl_car_pay;
	private TextView tv_vip_total_price;
	private Button btn_buy;
	private Button btn_go_around;

	/**
	 * Public and static, and replaced by a new empty list each time initData runs. The adapter is
	 * given this instance in initData, and all later code here only clears, removes from or
	 * refills it.
	 */
	public static List<CartItem> mDatas;

	private CartListAdapter mAdapter;
	private Dialog mDeleteDailog;
	private AlertDialog mEditNumDailog;
	/**
	 * Target quantity worked out before a quantity update is sent. ChangeGoodsNumCallBack writes
	 * it into the item on success, so it must not be changed while that request is pending.
	 */
	private int mGoodsItemNum = 0;

	/**
	 * Group index into mDatas, with mChildPos as the item index inside that group's goods list.
	 * Each item action records both before sending, so its callback can find the same item when
	 * the reply arrives.
	 */
	private int mParentPos;
	private int mChildPos;

	/** 加减数量请求进行中的标识，请求结束后才能再次点击 **/
	private boolean isAddOrSubCarCount;

	/**
	 * These three callbacks are built once and reused for every request of their kind. Selecting
	 * and ordering create a new callback object per request instead.
	 */
	private GetCartListCallBack mGetCartCallBack;
	private DeleteCarItemCallBack mDeleteCallBack;
	private ChangeGoodsNumCallBack mChangeCallBack;

	private CustomDialog mLoadingDailog = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Last decision of the select-all button. If the cart matches neither
	 * CarUtils.isNoneOrMoreCheck nor CarUtils.isAllCheck, onClick keeps the previous value.
	 */
	private boolean isCheckall = false;
	private View view;
	private boolean isCanCheck = true;// 全选请求结束前禁止再次点击

	private boolean isFromDetail;// 如果从详情页面过来，要显示返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cart);

		initData();
		initView();

	}

	/**
	 * Must run before initView, because initView hands mAdapter to the list view and reads
	 * isFromDetail.
	 */
	private void initData() {

		isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

		mHttp = new MyHttpUtils(this);
		mDatas = new ArrayList<CartItem>();
		mAdapter = new CartListAdapter(mContext, mDatas);
		mAdapter.setListener(this);

		mGetCartCallBack = new GetCartListCallBack();
		mDeleteCallBack = new DeleteCarItemCallBack();
		mChangeCallBack = new ChangeGoodsNumCallBack();
	}

	private void initView() {

		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("购物车");
		if (isFromDetail) {
			mTitlebar.showBackIcon(true);
		} else {
			mTitlebar.showBackIcon(false);
		}
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		rl_check_all = (RelativeLayout) findViewById(R.id.rl_check_all);
		iv_check_all = (ImageView) findViewById(R.id.iv_check_all);
		rl_empty_cart = (RelativeLayout) findViewById(R.id.rl_empty_cart);
		fl_car_pay = (FrameLayout) findViewById(R.id.fl_car_pay);
		tv_vip_total_price = (TextView) findViewById(R.id.tv_vip_total_price);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(this);

		rl_check_all.setOnClickListener(this);

		prlvCarList = (PullToRefreshListView) findViewById(R.id.cart_listview);
		// The pull-to-refresh widget wraps a plain ListView; the adapter goes on that inner view,
		// and pulling from the top reloads the whole cart through getCarList.
		mCarListView = prlvCarList.getRefreshableView();
		// 设置下拉模式
		prlvCarList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mCarListView.setAdapter(mAdapter);
		// 下拉刷新监听
		prlvCarList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCarList();
			}
		});

		btn_go_around = (Button) findViewById(R.id.btn_go_around);
		btn_go_around.setOnClickListener(this);
	}

	/**
	 * Reloads the cart every time the screen comes back to the front, so changes made on other
	 * screens show up. A logged-out user only gets the empty-cart layout.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Drops any seller chosen earlier in the company popup, so the next checkout starts
		// without a seller id.
		mSellerId = "";// 重置sellerId
		// 判断是否登录
		if (UserInfo.getInstance().isLogin()) {
			getCarList();
		} else {
			rl_empty_cart.setVisibility(View.VISIBLE);
			prlvCarList.setVisibility(View.GONE);
			mCarListView.setVisibility(View.GONE);
			fl_car_pay.setVisibility(View.GONE);
		}
	}

	// 获取购物车列表
	private void getCarList() {
		// The request URL is CART_URL with the user id appended directly: for user id 42 it is
		// CART_URL + "42".
		String url = URLConstants.CART_URL;
		if (UserInfo.getInstance().isLogin()) {
			url = url + UserInfo.getInstance().getUserId();
			// The reply goes to GetCartListCallBack, which ends the pull refresh and passes the
			// body to initCarList.
			mHttp.doGet(url, mGetCartCallBack);
		}else{
			rl_empty_cart.setVisibility(View.VISIBLE);
			prlvCarList.setVisibility(View.GONE);
			mCarListView.setVisibility(View.GONE);
			fl_car_pay.setVisibility(View.GONE);
		}

	}

	// 初始化购物车列表
	private void initCarList(String jsonStr) {
		// Status 1 rebuilds mDatas from data.agentList, one CartItem per entry, with its goods
		// array turned into CartChildItem objects. Statuses 42170 to 42173 start the relogin flow;
		// any other status leaves the screen as it was.
		JSONObject resultObj = JSON.parseObject(jsonStr);
		int status = resultObj.getIntValue("status");
		if (status == 1) {
			JSONObject dataObj = resultObj.getJSONObject("data");
			JSONArray goods_array = dataObj.getJSONArray("agentList");

			// An empty or missing agentList shows the empty-cart layout and also clears mDatas, so
			// the adapter drops rows from the previous load.
			if (StringUtils.isEmpty(goods_array)) {
				// 购物车是空的
				rl_empty_cart.setVisibility(View.VISIBLE);
				prlvCarList.setVisibility(View.GONE);
				mCarListView.setVisibility(View.GONE);
				fl_car_pay.setVisibility(View.GONE);

				mDatas.clear();
				mAdapter.notifyDataSetChanged();
			} else {
				mDatas.clear();

				rl_empty_cart.setVisibility(View.GONE);
				prlvCarList.setVisibility(View.VISIBLE);
				mCarListView.setVisibility(View.VISIBLE);
				fl_car_pay.setVisibility(View.VISIBLE);

				// Integer fields read with getIntValue become 0 when absent; a missing
				// least_order_number is then treated as 1 by addGoodsNum and subGoodsNum.
				for (int i = 0; i < goods_array.size(); i++) {
					CartItem cartItem = new CartItem();
					JSONObject cartObj = goods_array.getJSONObject(i);
					cartItem.setCompanyName(cartObj.getString("companyName"));
					cartItem.setUserId(cartObj.getString("userId"));
					cartItem.setSellerId(cartObj.getString("sellerId"));

					List<CartChildItem> goodList = new ArrayList<CartChildItem>();
					JSONArray goodListArray = cartObj.getJSONArray("goods");
					// A seller entry without goods still gets an empty list, never null, so later
					// size checks on getGoodsList work.
					if (!StringUtils.isEmpty(goodListArray)) {
						for (int j = 0; j < goodListArray.size(); j++) {
							CartChildItem childItem = new CartChildItem();
							JSONObject listObj = goodListArray.getJSONObject(j);
							childItem.setCartId(listObj.getString("cartId"));
							childItem.setGoodsId(listObj.getString("goodsId"));
							childItem.setGoodsImage(listObj
									.getString("goodsImage"));
							childItem.setGoodsName(listObj
									.getString("goodsName"));
							boolean check = listObj.getBoolean("is_check");
							childItem.setIs_check(check);
							childItem.setPrice(listObj.getString("price"));
							childItem.setQuantity(listObj
									.getIntValue("quantity"));
							childItem.setOverSku(listObj
									.getIntValue("overSku"));
							childItem.setGoodsAgentSku(listObj
									.getIntValue("goodsAgentSku"));
							childItem.setGoodsAgentStatus(listObj
									.getIntValue("goodsAgentStatus"));
							childItem.setGoodsStandardId(listObj
									.getString("goodsStandardId"));
							childItem.setGoodsStandardName(listObj
									.getString("goodsStandardName"));
							childItem.setIs_order_multiple(listObj
									.getIntValue("is_order_multiple"));
							childItem.setLeast_order_number(listObj
									.getIntValue("least_order_number"));
							childItem.setSour_order_multiple(listObj
									.getIntValue("sour_order_multiple"));
							goodList.add(childItem);
						}
					}
					cartItem.setGoodsList(goodList);
					mDatas.add(cartItem);
				}

				mAdapter.notifyDataSetChanged();

				// The total is the server's selectTotalPrice shown as received with a ¥ prefix;
				// nothing in this class adds prices up itself.
				String vipTotalPrice = dataObj.getString("selectTotalPrice");
				tv_vip_total_price.setText("¥" + vipTotalPrice);

				// 刷新数据后，判断当前是否都选中 设置全部按钮的状态
				setAllCheckIcon(CarUtils.showAllCheck(mDatas));
			}
		} else if (status == 42170
				|| status == 42171
				|| status == 42172
				|| status == 42173) {
			// 需要跳转到登录页面重新登录
			LoginUtils.loginAgain(CartActivity.this, true);
		}
	}

	/**
	 * Shows the goods_price field of the given object as the total, using the same ¥ prefix as the
	 * other total updates.
	 */
	public void showGoodTotalPriceAndPay(JSONObject totalObject) {
		String vipTotalPrice = totalObject.getString("goods_price");
		tv_vip_total_price.setText("¥" + vipTotalPrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checkout goes ahead only when CarUtils.isNoneCheck(mDatas) returns true and
		// CarUtils.isCarCheckItemOverSku(mDatas, true) returns false. Otherwise one of the two
		// toasts is shown and nothing is sent.
		case R.id.btn_buy:
			if (CarUtils.isNoneCheck(mDatas)) {
				if (!CarUtils.isCarCheckItemOverSku(mDatas, true)) {
					getOrderInfo();
					/*
					 * 跳转到订单页
					 */
				} else {
					Utils.toast(CartActivity.this, "当前库存不足，请修改购买数量");
				}
			} else {
				Utils.toast(CartActivity.this, "您还没有选中宝贝哦！");
			}
			break;
		case R.id.btn_go_around:
			// Sends a broadcast carrying the home tab id in the extra vid; this screen itself does
			// nothing else on this button.
			sendBroadcast(new Intent("com.qipeimall.activity.MainActivity.action.changeview").putExtra("vid", R.id.tab_home));
			break;
		case R.id.rl_check_all:
			// isCanCheck is cleared before the request and set back only by
			// SelectCartItemCallBack, so taps made while the request runs are ignored.
			if (isCanCheck) {

				if (CarUtils.isNoneOrMoreCheck(mDatas)) {
					isCheckall = false;
				}
				if (CarUtils.isAllCheck(mDatas)) {
					isCheckall = true;
				}
				isCanCheck = false;
				// True sends type 3 (clear all), false sends type 2 (select all). The icon changes
				// at once and is corrected by setAllCheckIcon after a successful reply. Example:
				// every item checked gives isAllCheck true, so isCheckall is true and type 3 is
				// sent with the normal icon.
				if (isCheckall) {
					iv_check_all.setBackgroundResource(R.drawable.circle_select_normal);
					selectGoodsItem(3, "0");
				} else {
					iv_check_all.setBackgroundResource(R.drawable.circle_select_pressed);
					selectGoodsItem(2, "0");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order preview for the whole cart, sent without a sellerId. The reply is handled by
	 * OrderHandlerCallBack, the same handler companyPay uses.
	 */
	private void getOrderInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
		mHttp.doPost(URLConstants.ORDER_SHOW, params, new OrderHandlerCallBack());
	}

	/**
	 * Opens the goods detail screen for the tapped item, but only when its goodsId passes
	 * Utils.isNull; otherwise the tap does nothing.
	 */
	@Override
	public void showGoodsDetail(int parentPosition, int childPosition) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		CartChildItem cartChildItem = mDatas
				.get(parentPosition).getGoodsList().get(childPosition);
		String goodsId = cartChildItem.getGoodsId();
		if (!Utils.isNull(goodsId)) {
			intent.putExtra("goods_id", goodsId);
			startActivity(intent);
		}
	}


	// 修改商品数量
	@Override
	public void editGoodsNum(int parentPosition, int childPosition) {
		// Opens a dialog for typing a new quantity. Confirming posts CART_COUNT_UPDATE with the
		// full new value, and ChangeGoodsNumCallBack stores it once the reply succeeds.
		mParentPos = parentPosition;
		mChildPos = childPosition;
		final CartChildItem cartChildItem = mDatas.get(
				parentPosition).getGoodsList().get(childPosition);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dlg_goods_num_edit, null);
		final EditText et_num = (EditText) view
				.findViewById(R.id.et_goods_num);
		final int tempQuantity = cartChildItem.getQuantity();
		et_num.setText(tempQuantity + "");
		et_num.setSelection(et_num.length());
		// Caps the typed quantity at goodsAgentSku: with stock 8, typing 12 replaces the text with
		// 8 and shows a toast. That setText re-enters this watcher, which then finds 8 within
		// stock and stops.
		et_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String numStr = et_num.getText().toString().trim();
				if (!StringUtils.isEmpty(numStr)) {
					int num = Integer.parseInt(numStr);
					int goodsAgentSku = cartChildItem.getGoodsAgentSku();
					if (num > goodsAgentSku) {
						et_num.setText(goodsAgentSku + "");
						Utils.toast(CartActivity.this, "亲，库存不足了");
						et_num.setSelection(et_num.getText().toString().trim()
								.length()); // 将光标移至末尾
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Strips one leading zero per pass: "0" alone becomes empty and "05" becomes "5".
				// "007" becomes "07", and since setText fires the watcher again, it then becomes
				// "7".
				if (s.length() == 1) {
					if (s.toString().equals("0")) {
						et_num.setText("");
					}
				} else if (s.length() > 1) {
					String str = s.toString();
					if (str.startsWith("0")) {
						str = str.substring(str.indexOf("0") + 1);
						et_num.setText(str);
					}
				}
			}
		});

		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numStr = et_num.getText().toString();
				if (StringUtils.isEmpty(numStr)) {
					ToastUtils.shortToast(CartActivity.this,
							R.string.good_no_number);
				} else {
					mGoodsItemNum = Integer.valueOf(numStr);
					// type gives the server the direction of the change: "1" when the new quantity
					// is not lower than the old one (5 to 5, or 5 to 8), and "2" when it is lower
					// (5 to 3).
					String type = "";
					if (tempQuantity <= mGoodsItemNum) {
						type = "1";
					} else {
						type = "2";
					}
					String standardId = cartChildItem.getGoodsStandardId();

					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", UserInfo.getInstance()
							.getUserId());
					params.addBodyParameter("goodsId", cartChildItem
							.getGoodsId());
					params.addBodyParameter("quantity", "" + mGoodsItemNum);
					params.addBodyParameter("sellerId", ""
							+ mDatas.get(mParentPos).getSellerId());
					params.addBodyParameter("type", type);
					if (!StringUtils.isEmpty(standardId)) {
						params.addBodyParameter("goodsStandardId", standardId);
					}
					mHttp.doPost(URLConstants.CART_COUNT_UPDATE, params,
							mChangeCallBack);
					// The dialog closes right after posting; the row and the total change only
					// when the reply arrives.
					mEditNumDailog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditNumDailog.dismiss();
			}
		});

		// 增加按钮
		ImageView btn_add = (ImageView) view.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field counts as 0, so plus shows 1. A value above stock is cut back by
				// the text watcher.
				String numStr = et_num.getText().toString();
				int num = 0;
				if (!StringUtils.isEmpty(numStr)) {
					num = Integer.valueOf(numStr);
				}
				et_num.setText((num + 1) + "");
				et_num.setSelection(et_num.length());
			}
		});

		// 减少按钮
		ImageView btn_sub = (ImageView) view.findViewById(R.id.btn_sub);
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numStr = et_num.getText().toString();
				int num = 0;
				if (!StringUtils.isEmpty(numStr)) {
					num = Integer.valueOf(numStr);
				}
				// Minus stops at 1 for positive values. An empty field counts as 0 and writes "0",
				// which afterTextChanged clears again, so confirming then shows the no-number
				// toast.
				if (num > 1) {
					num = num - 1;
				}
				et_num.setText(num + "");
				et_num.setSelection(et_num.length());
			}
		});

		mEditNumDailog = builder.create();
		mEditNumDailog.setView(view, 0, 0, 0, 0);
		mEditNumDailog.show();
	}

	// 删除商品
	@Override
	public void deleteGoods(int parentPosition, int childPosition) {
		mParentPos = parentPosition;
		mChildPos = childPosition;
		// The dialog is built once and reused. Its click handler reads mParentPos and mChildPos at
		// click time, not build time, so it deletes the item from the latest deleteGoods call.
		if (mDeleteDailog == null) {
			mDeleteDailog = DialogUtils.getDeleteDialog(this,
					getString(R.string.dlg_delete_cart),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDeleteDailog.dismiss();

							CartChildItem cartChildItem = mDatas
									.get(mParentPos).getGoodsList()
									.get(mChildPos);
							String cartId = cartChildItem.getCartId();

							RequestParams params = new RequestParams();
							params.addBodyParameter("userId", UserInfo
									.getInstance().getUserId());
							params.addBodyParameter("cartId", cartId);

							// Local rows are removed only after DeleteCarItemCallBack receives
							// status 1.
							mHttp.doPost(URLConstants.CART_ITEM_DELETE,
									params, mDeleteCallBack);
						}
					});
		}
		mDeleteDailog.show();
	}

	// 增加商品数量
	@Override
	public void addGoodsNum(int parentPosition, int childPosition) {
		// Ignored while another add or subtract is pending. ChangeGoodsNumCallBack clears the flag
		// on both success and failure.
		if (!isAddOrSubCarCount) {
			isAddOrSubCarCount = true;
			mParentPos = parentPosition;
			mChildPos = childPosition;

			CartChildItem cartChildItem = mDatas
					.get(parentPosition).getGoodsList().get(childPosition);

			mGoodsItemNum = cartChildItem.getQuantity();
			// 先判断是否有分类
			String standardId = cartChildItem.getGoodsStandardId();

			
			int leastNum = cartChildItem.getLeast_order_number();//最小起订量
			int isOrderMultiple = cartChildItem.getIs_order_multiple();//是否开启起订量
			// A least order number of 0 or less counts as 1.
			if (leastNum <= 0) {
				leastNum = 1;
			}
			// With is_order_multiple equal to 1, the step is the least order number: quantity 10
			// with least 5 gives 15. Otherwise the step is 1, giving 11.
			if (isOrderMultiple == 1) {
				mGoodsItemNum = mGoodsItemNum + leastNum;
			} else {
				mGoodsItemNum = mGoodsItemNum + 1;
			}

			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
			params.addBodyParameter("goodsId", cartChildItem.getGoodsId());
			params.addBodyParameter("quantity", "" + mGoodsItemNum);
			params.addBodyParameter("sellerId", "" + mDatas.get(parentPosition).getSellerId());
			params.addBodyParameter("type", "1");
			// The multiple settings are sent only when that rule is on, and the standard id only
			// when the item has one.
			if (isOrderMultiple == 1) {
				params.addBodyParameter("least_order_number", "" + leastNum);
				params.addBodyParameter("is_order_multiple", "" + isOrderMultiple);
			}
			if (!StringUtils.isEmpty(standardId)) {
				params.addBodyParameter("goodsStandardId", standardId);
			}
			mHttp.doPost(URLConstants.CART_COUNT_UPDATE, params, mChangeCallBack);
		}

	}

	// 减少商品数量
	@Override
	public void subGoodsNum(int parentPosition, int childPosition) {
		if (!isAddOrSubCarCount) {
			isAddOrSubCarCount = true;
			mParentPos = parentPosition;
			mChildPos = childPosition;

			CartChildItem cartItemBean = mDatas.get(parentPosition).getGoodsList().get(childPosition);
			mGoodsItemNum = cartItemBean.getQuantity();
			int leastNum = cartItemBean.getLeast_order_number();
			int isOrderMultiple = cartItemBean.getIs_order_multiple();
			if (leastNum <= 0) {
				leastNum = 1;
			}
			// Same step rule as addGoodsNum, going down: 10 with least 5 becomes 5, while 3 with
			// least 5 becomes -2.
			if (isOrderMultiple == 1) {
				mGoodsItemNum = mGoodsItemNum - leastNum;
			} else {
				mGoodsItemNum = mGoodsItemNum - 1;
			}
			// A result below 1 sends nothing and frees the flag at once. So 3 with step 5, or 1
			// with step 1, leaves the item unchanged with no toast.
			if (mGoodsItemNum < 1) {
				mGoodsItemNum = 1;
				isAddOrSubCarCount = false;
			} else {
				// 先判断是否有分类
				String standardId = cartItemBean.getGoodsStandardId();

				RequestParams params = new RequestParams();
				params.addBodyParameter("userId", UserInfo.getInstance()
						.getUserId());
				params.addBodyParameter("goodsId", cartItemBean.getGoodsId());
				params.addBodyParameter("quantity", "" + mGoodsItemNum);
				params.addBodyParameter("sellerId", ""
						+ mDatas.get(parentPosition).getSellerId());
				params.addBodyParameter("type", "2");
				if (isOrderMultiple == 1) {
					params.addBodyParameter("least_order_number", "" + leastNum);
					params.addBodyParameter("is_order_multiple", "" + isOrderMultiple);
				}
				if (!StringUtils.isEmpty(standardId)) {
					params.addBodyParameter("goodsStandardId", standardId);
				}
				mHttp.doPost(URLConstants.CART_COUNT_UPDATE, params,
						mChangeCallBack);
			}
		}
	}
	

	/**
	 * type 1 toggles one row by cartId, 2 selects all, 3 clears all. The type is stored in
	 * mSelectType so SelectCartItemCallBack knows how to update mDatas.
	 */
	private void selectGoodsItem(int type, String cartId) {
		mSelectType = type;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
		if (type == 1) {// 单选 需要cartid
			params.addBodyParameter("cartId", cartId);
		}
		params.addBodyParameter("type", "" + type);
		// 1:选中一个 2：选中全部 3：取消全部选中
		mHttp.doPost(URLConstants.SELECT_CAR_ITEM, params,
				new SelectCartItemCallBack());
	}

	// 点击选中商品
	@Override
	public void checkGoodsItem(View view, int parentPosition, int childPosition) {
		mParentPos = parentPosition;
		mChildPos = childPosition;
		CartChildItem cartChildItem = mDatas
				.get(parentPosition).getGoodsList().get(childPosition);
		selectGoodsItem(1, cartChildItem.getCartId());
		// This redraw happens before the reply; the item's is_check flag flips only in
		// SelectCartItemCallBack after status 1.
		mAdapter.notifyDataSetChanged();
	}

	private int mSelectType = 0;

	/**
	 * True shows the pressed icon and false the normal one; callers pass
	 * CarUtils.showAllCheck(mDatas) after each reload or selection.
	 */
	private void setAllCheckIcon(boolean isAllCheck) {
		if (isAllCheck) {
			iv_check_all.setBackgroundResource(R.drawable.circle_select_pressed);
		} else {
			iv_check_all.setBackgroundResource(R.drawable.circle_select_normal);
		}
	}

	private List<OrderCompanyBean> mOrderCompanyList;
	private SelectCompanyPopWindow companyPopWindow;
	private String mSellerId;

	/**
	 * Called by the seller popup's pay button. It stores the seller so OrderHandlerCallBack can
	 * forward it to OrderSubmitActivity.
	 */
	@Override
	public void companyPay(String sellerId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
		params.addBodyParameter("sellerId", sellerId);
		mSellerId = sellerId;
		mHttp.doPost(URLConstants.ORDER_SHOW, params, new OrderHandlerCallBack()); // 提交订单数据
	}

	/**
	 * Reply handler for selectGoodsItem. It shows the new total, then updates local check flags
	 * according to mSelectType.
	 */
	class SelectCartItemCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CartActivity.this, true,
					"正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			String msgTip = resultObj.getString("msg");
			if (status == 1) {
				JSONObject dataObj = resultObj.getJSONObject("data");
				if (!StringUtils.isEmpty(dataObj)) {
					String selectTotalPrice = dataObj
							.getString("selectTotalPrice");
					tv_vip_total_price.setText("¥" + selectTotalPrice);

					// For type 1 the local flag is flipped rather than read from the reply, so it
					// relies on mParentPos and mChildPos still naming the tapped item.
					if (mSelectType == 1) {
						CartChildItem cartChildItem = mDatas
								.get(mParentPos).getGoodsList().get(mChildPos);
						if (cartChildItem.isIs_check()) {
							cartChildItem.setIs_check(false);
						} else {
							cartChildItem.setIs_check(true);
						}
					} else if (mSelectType == 2) {
						CarUtils.setAllOrNoneCheck(mDatas, true);
					} else if (mSelectType == 3) {
						CarUtils.setAllOrNoneCheck(mDatas, false);
					}
					mAdapter.notifyDataSetChanged();
					// 刷新数据后，判断当前是否都选中 设置全部按钮的状态
					setAllCheckIcon(CarUtils.showAllCheck(mDatas));
				}
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {
				// 需要跳转到登录页面重新登录
				LoginUtils.loginAgain(CartActivity.this, true);
			} else {
				ToastUtils.shortToast(CartActivity.this, msgTip);
			}
			// Reached on every success path, and onFailure does the same, so select-all cannot
			// stay blocked after a reply.
			isCanCheck = true;
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			isCanCheck = true;
		}

	}

	/**
	 * On status 1 opens OrderSubmitActivity as a cart purchase with an empty data extra; other
	 * statuses get the usual relogin or toast handling.
	 */
	class OrderInfoHandlerCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CartActivity.this, true,
					"正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject orderObj = JSON.parseObject(result);
			int status = orderObj.getIntValue("status");
			String msgTip = orderObj.getString("msg");
			if (status == 1) {
				Intent intent = new Intent(CartActivity.this,
						OrderSubmitActivity.class);
				intent.putExtra("buyNow", false);
				intent.putExtra("data", "");
				startActivity(intent); // 进入订单提交页面
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {
				// 需要跳转到登录页面重新登录
				LoginUtils.loginAgain(CartActivity.this, true);
			} else {
				ToastUtils.shortToast(CartActivity.this, msgTip);
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	};

	class DeleteCarItemCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CartActivity.this, true,
					"正在提交...");
			mLoadingDailog.show();
		}

		/**
		 * On status 1 with data present, the total is updated and the item at mParentPos and
		 * mChildPos is removed locally instead of reloading the cart.
		 */
		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}

			JSONObject resultObject = JSON.parseObject(result);
			int status = resultObject.getIntValue("status");
			if (status == 1) {
				JSONObject dataObj = resultObject.getJSONObject("data");
				if (!StringUtils.isEmpty(dataObj)) {
					String selectTotalPrice = dataObj
							.getString("selectTotalPrice");
					tv_vip_total_price.setText("¥" + selectTotalPrice);

					// The child is removed first; the group itself is removed only if that leaves
					// its goods list empty, and an emptied cart then switches to the empty layout.
					mDatas.get(mParentPos).getGoodsList().remove(mChildPos);

					if (StringUtils.isEmpty(mDatas.get(mParentPos)
							.getGoodsList())) {
						mDatas.remove(mParentPos);
					}
					mAdapter.notifyDataSetChanged();

					if (StringUtils.isEmpty(mDatas)) {
						// 列表为空 显示空购物车页面
						mDatas.clear();
						rl_empty_cart.setVisibility(View.VISIBLE);
						prlvCarList.setVisibility(View.GONE);
						mCarListView.setVisibility(View.GONE);
						fl_car_pay.setVisibility(View.GONE);
					}
				}
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {
				// 需要跳转到登录页面重新登录
				LoginUtils.loginAgain(CartActivity.this, true);
			} else {
				// Shows a fixed message here rather than the server's msg.
				ToastUtils.shortToast(CartActivity.this, "抱歉，删除失败");
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
		}
	};

	class ChangeGoodsNumCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CartActivity.this, true,
					"正在提交...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			JSONObject resultObject = JSON.parseObject(result);
			int status = resultObject.getIntValue("status");
			String msg = resultObject.getString("msg");

			if (status == 1) {

				// When CarUtils.isCarCheckItemOverSku(mDatas, false) returns true, the whole cart
				// is reloaded instead of patching one row. This check reads mDatas before the new
				// quantity is written.
				if (CarUtils.isCarCheckItemOverSku(mDatas, false)) {
					getCarList();
				} else {

					JSONObject dataObj = resultObject.getJSONObject("data");

					CartChildItem cartChildItem = mDatas.get(
							mParentPos).getGoodsList().get(mChildPos);

					// mGoodsItemNum is the value computed before sending, not a number taken from
					// the reply.
					cartChildItem.setQuantity(mGoodsItemNum);
					mAdapter.notifyDataSetChanged();

					String vipTotalPrice = dataObj.getString("selectTotalPrice");
					tv_vip_total_price.setText("¥" + vipTotalPrice);
				}
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {
				// 需要跳转到登录页面重新登录
				LoginUtils.loginAgain(CartActivity.this, true);
			}else {
				ToastUtils.shortToast(CartActivity.this, msg);
			}
			// Cleared on every success path, and in onFailure too, so add and subtract work again
			// after any reply.
			isAddOrSubCarCount = false;
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			isAddOrSubCarCount = false;
		}
	};

	class GetCartListCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(CartActivity.this, true,
					"正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			// The pull indicator is stopped on both success and failure, so a failed load does not
			// leave it spinning.
			prlvCarList.onRefreshComplete();
			initCarList(result);
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null) {
				mLoadingDailog.dismiss();
			}
			prlvCarList.onRefreshComplete();
		}
	};

	/** 选择商铺popWindow **/
	class SelectCompanyPopWindow extends PopupWindow {
		/**
		 * Full-screen popup on a translucent dark background that lists mOrderCompanyList. The
		 * list is read in the constructor, so it must be assigned before the popup is built. Each
		 * row's pay button calls companyPay.
		 */
		private View contentView;
		private ListView companyListView;

		public SelectCompanyPopWindow() {

			this.contentView = View.inflate(CartActivity.this,
					R.layout.popup_order_company, null);
			this.setContentView(contentView);
			// 设置弹出窗体的宽高
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.AnimBottom);

			ColorDrawable dw = new ColorDrawable(0x88000000);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			this.setOutsideTouchable(false);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			// 设置pop的height
			RelativeLayout pop_layout = (RelativeLayout) contentView
					.findViewById(R.id.popup_layout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop_layout
					.getLayoutParams();
			// Division happens first in integer math: a 1920 pixel window gives 1920 / 5 * 3 =
			// 1152, and 1001 gives 200 * 3 = 600, losing the remainder.
			params.height = (BaseUtils.getWindowHeight(CartActivity.this) / 5) * 3;
			pop_layout.setLayoutParams(params);
			companyListView = (ListView) contentView
					.findViewById(R.id.lv_order_company);
			OrderCompanyListAdapter companyAdpater = new OrderCompanyListAdapter(
					CartActivity.this, mOrderCompanyList);
			companyListView.setAdapter(companyAdpater);
			companyAdpater.setOnPayClickListener(CartActivity.this);
			contentView.findViewById(R.id.tv_order_compay_close)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

		}

	}

	class OrderHandlerCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			CartActivity.this.mLoadingDailog = CustomDialog
					.createDialog(CartActivity.this, true, "正在加载...");
			CartActivity.this.mLoadingDailog.show();
		}

		/**
		 * Status 1 with non-empty data closes any seller popup and opens OrderSubmitActivity with
		 * that data and mSellerId. mSellerId is empty unless companyPay set it after the last
		 * onResume.
		 */
		@Override
		public void onSuccess(String result) {

			if (CartActivity.this.mLoadingDailog != null) {
				CartActivity.this.mLoadingDailog.dismiss();
			}

			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			String msg = resultObj.getString("msg");
			if (status == 1) {
				String data = resultObj.getString("data");
				if (!StringUtils.isEmpty(data)) {
					if (companyPopWindow != null) {
						companyPopWindow.dismiss();
					}
					Intent affirmIntent = new Intent(CartActivity.this,
							OrderSubmitActivity.class);
					affirmIntent.putExtra("buyNow", false);
					affirmIntent.putExtra("sellerId", mSellerId); // 从购物车提交的卖家id
					affirmIntent.putExtra("data", data);
					CartActivity.this.startActivity(affirmIntent); // 进入订单提交页面
				} else {
					Utils.toast(CartActivity.this, "订单有误");
				}
			} else if (status == 2) {
				// 存在多家商铺一起结算情况，需要选择一个商铺进行结算
				mOrderCompanyList = new ArrayList<OrderCompanyBean>(); 
				// Status 2 replaces mOrderCompanyList with the parsed seller list before building
				// the popup. Missing data, or an empty list, shows no popup.
				String dataResult = resultObj.getString("data");
				if (!StringUtils.isEmpty(dataResult)) {
					mOrderCompanyList = JSON.parseArray(dataResult,
							OrderCompanyBean.class);
					if (!StringUtils.isEmpty(mOrderCompanyList)) {
						companyPopWindow = new SelectCompanyPopWindow();
						companyPopWindow.showAtLocation(rl_root,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			} else if (status == 42170
					|| status == 42171
					|| status == 42172
					|| status == 42173) {
				// 需要跳转到登录页面重新登录
				LoginUtils.loginAgain(CartActivity.this, true);
			} else {
				// Any other status shows the server's msg as a toast.
				Utils.toast(CartActivity.this, msg);
			}
		}

		@Override
		public void onFailure(Throwable e) {

			if (CartActivity.this.mLoadingDailog != null) {
				CartActivity.this.mLoadingDailog.dismiss();
			}

		}
	};
}
