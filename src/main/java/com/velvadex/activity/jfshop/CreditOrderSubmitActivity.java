/*
 * Shows a confirm-order screen for a points-shop purchase and submits the order. onCreate reads an
 * order JSON string from the launching Intent. displayOrderInfo then fills in the address, has
 * showPayType reveal the enabled payment rows and pick a default, and has parseCartGoods build the
 * per-seller goods list, the shipping choices and the running total in tv_pay_sums. addressId,
 * mPayType and expressMap are the shared state: the address picker, the pay-row taps and the
 * adapter's express callbacks change them, and orderSumbit turns them into a POST.
 * OrderCreateCallBack then opens a payment or success screen chosen by the pay type that was sent,
 * and a broadcast can close this screen at any time.
 */
package com.velvadex.activity.jfshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.order.OrderPayActivity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.adapter.list.CreditsOrderSummitListAdapter;
import com.velvadex.bean.CreditsOrderCartInfo;
import com.velvadex.bean.CreditsOrderGoods;
import com.velvadex.bean.OrderExpress;
import com.velvadex.bean.PromotionsBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utility;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.BounceScrollView;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.NonScrollListView;
import com.velvadex.view.Titlebar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Serves both as the click listener for its own views and as the adapter's
 * OrderExpressClickListener, so shipping taps inside the list come back through commonExpressClick
 * and jiajiExpressClick.
 */
public class CreditOrderSubmitActivity extends BaseActivity implements
		View.OnClickListener, CreditsOrderSummitListAdapter.OrderExpressClickListener {

	private Titlebar mTitlebar;
	private NonScrollListView mListView;
	/**
	 * Handed to CreditsOrderSummitListAdapter each time parseCartGoods builds it.
	 */
	private RelativeLayout rl_order_submit;
	private RelativeLayout rl_address_layout;
	private RelativeLayout rl_address_default;
	private RelativeLayout rl_arrow_right;
	/**
	 * The scroll view and rlSumbitLayout are made visible in onCreate only when order data is
	 * present; OrderInfoHandlerCallBack hides them while it loads and shows them again on status
	 * 1.
	 */
	private BounceScrollView mBounceScrollView;

	private TextView tv_addr_person_name;
	private TextView tv_addr_person_phone;
	private TextView tv_address_area;
	private TextView tv_address_detail;
	private TextView tv_address_null;
	/**
	 * Its trimmed text is sent as the remark parameter in orderSumbit.
	 */
	private EditText leave_message;

	/**
	 * showPayType shows or hides each of these four rows from the gateway flags, and tapping a row
	 * selects that pay type through onClick.
	 */
	private RelativeLayout rl_alipay_pay;
	private RelativeLayout rl_weixin_pay;
	private RelativeLayout rl_offline_pay;
	private RelativeLayout rl_credits_pay;
	/**
	 * The chosen method's icon gets circle_checked_green and the others get ic_pay_normal through
	 * resetPayTypeSelect.
	 */
	private ImageView iv_alipay_pay_select;
	private ImageView iv_weixin_pay_select;
	private ImageView iv_offline_pay_select;
	private ImageView iv_credits_pay_select;

	/**
	 * The total lives only as this text, "¥" followed by two decimals. parseCartGoods and
	 * expressChange read it back, parse the part after the sign, adjust it and write it again.
	 */
	private TextView tv_pay_sums;
	private Button btn_order_pay;

	private RelativeLayout rlSumbitLayout;

	private CreditsOrderSummitListAdapter mAdapter;
	/**
	 * One CreditsOrderGoods per cartGoods entry, in list order; expressChange indexes it by the
	 * adapter position it receives.
	 */
	private List<CreditsOrderGoods> mDatas;

	/**
	 * Shared by both HTTP callbacks: each onStart creates and shows a new dialog, and onSuccess or
	 * onFailure dismisses it.
	 */
	private CustomDialog mLoadingDailog = null;

	/**
	 * Taken from the alipay gateway when it is enabled and reset to "" by alipayIsNotShow
	 * otherwise; forwarded to OrderPayActivity after an Alipay order is created.
	 */
	private String mAlipayPartner;
	private String mAlipaySeller;
	private String mAlipayNotifyUrl;

	/**
	 * Filled from the wxpay gateway the same way, cleared by wxPayIsNotShow, and forwarded to
	 * OrderPayActivity for WeChat orders.
	 */
	private String mWxAppId;
	private String mWxMchId;
	private String mWxkey;
	private String mWxAppsecret;
	private String mWxNotifyUrl;

	/**
	 * Current selection: "alipay", "wxpay", "offlinepay" or "pointpay", or "" until a select
	 * method runs. It is copied into mSentPayType at submit time, so a tap made while the request
	 * is running does not change where the response leads.
	 */
	private String mPayType = "";
	// 提交订单时的支付方式
	private String mSentPayType = "";

	private boolean isBuyNow = false;
	/**
	 * Raw JSON from the "data" extra; the screen shows and parses order content only when this is
	 * non-empty.
	 */
	private String mOrderData = "";
	/**
	 * goodsId and sellerId come from int extras and are turned into decimal text, "0" when the
	 * extra is absent; they are sent unchanged with the submission.
	 */
	private String mGoodsId = "";
	private String mSellerId = "";
	private String mQuantity = "";
	private String goodsStandards = "";

	/**
	 * Empty means no address has been chosen, and orderSumbit refuses to submit until
	 * displayOrderInfo or onActivityResult sets it.
	 */
	private String addressId = "";
	private String pcdName;
	private String address;
	private String recipient;
	private String recipientMobile;
	/**
	 * Rebuilt by orderSumbit as JSON array text from expressMap.
	 */
	private String disrtribution = "";

	/**
	 * Maps a seller or agent id to the chosen expressId, with "" when none is chosen. It is a
	 * HashMap, so the order of entries in the submitted array is not fixed.
	 */
	private Map<String, String> expressMap = new HashMap<String, String>();
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private FinishActivityReceiver mFinishActivityReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_credit_order_submit);
		mHttp = new MyHttpUtils(this);
		initView();
		// Any broadcast with this action finishes the screen, for example once the order flow has
		// completed elsewhere.
		mFinishActivityReceiver = new FinishActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.qipeimall.ordersubmitfinish");
		registerReceiver(mFinishActivityReceiver, filter);

		mOrderData = getIntent().getStringExtra("data");

		// Without the data extra nothing is parsed, and the scroll view and submit bar keep the
		// visibility the layout gives them.
		if (!StringUtils.isEmpty(mOrderData)) {
			mGoodsId = getIntent().getIntExtra("goodsId",0) + "";
			mSellerId = getIntent().getIntExtra("sellerId",0) + "";
			// Quantity is read as a string extra, unlike goodsId and sellerId, so it stays null
			// when absent.
			mQuantity = getIntent().getStringExtra("quantity");
			displayOrderInfo(mOrderData);

			mBounceScrollView.setVisibility(View.VISIBLE);
			rlSumbitLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the views, sets the title and attaches this activity as the click listener; onClick
	 * tells the views apart by id.
	 */
	private void initView() {
		mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		mTitlebar.setTitle("确认订单");
		mListView = (NonScrollListView) findViewById(R.id.lv_order);
		rl_order_submit = (RelativeLayout) findViewById(R.id.rl_order_submit);
		rl_address_layout = (RelativeLayout) findViewById(R.id.rl_address_layout);
		rl_address_default = (RelativeLayout) findViewById(R.id.rl_address_default);
		rl_arrow_right = (RelativeLayout) findViewById(R.id.rl_arrow_right);
		mBounceScrollView = (BounceScrollView) findViewById(R.id.bs_view);
		rlSumbitLayout = (RelativeLayout) findViewById(R.id.rl_sumbit);

		tv_addr_person_name = (TextView) findViewById(R.id.tv_addr_person_name);
		tv_addr_person_phone = (TextView) findViewById(R.id.tv_addr_person_phone);
		tv_address_area = (TextView) findViewById(R.id.tv_address_area);
		tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
		tv_address_null = (TextView) findViewById(R.id.tv_address_null);
		leave_message = (EditText) findViewById(R.id.leave_message);

		tv_pay_sums = (TextView) findViewById(R.id.tv_pay_sums);
		btn_order_pay = (Button) findViewById(R.id.btn_order_pay);

		rl_alipay_pay = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
		rl_weixin_pay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
		rl_offline_pay = (RelativeLayout) findViewById(R.id.rl_offline_pay);
		rl_credits_pay = (RelativeLayout) findViewById(R.id.rl_credits_pay);
		iv_alipay_pay_select = (ImageView) findViewById(R.id.iv_alipay_pay_select);
		iv_weixin_pay_select = (ImageView) findViewById(R.id.iv_weixin_pay_select);
		iv_offline_pay_select = (ImageView) findViewById(R.id.iv_offline_pay_select);
		iv_credits_pay_select = (ImageView) findViewById(R.id.iv_credits_pay_select);

		rl_alipay_pay.setOnClickListener(this);
		rl_weixin_pay.setOnClickListener(this);
		rl_offline_pay.setOnClickListener(this);
		rl_credits_pay.setOnClickListener(this);
		// leave_message gets a click listener too, so a tap makes it focusable and focused in
		// onClick.
		leave_message.setOnClickListener(this);

		rl_address_layout.setOnClickListener(this);
		rl_arrow_right.setOnClickListener(this);
		btn_order_pay.setOnClickListener(this);
		tv_address_null.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishActivityReceiver);
	}

	/**
	 * 订单信息显示
	 * 
	 * @param data
	 */
	private void displayOrderInfo(String data) {
		// Expects an outer object whose "data" object holds cartGoods, gateways and userAddresses.
		// Any exception, such as missing keys or a non-numeric price in parseCartGoods, is caught
		// and ignored, which leaves whatever had already been filled in.
		try {
			JSONObject dataObj = JSONObject.parseObject(data);
			dataObj = dataObj.getJSONObject("data");

			JSONArray cartGoodsArray = dataObj.getJSONArray("cartGoods");
			String payTypeData = dataObj.getString("gateways");
			if (!StringUtils.isEmpty(payTypeData)) {
				// Runs before the goods are parsed, so the payment rows and default selection are
				// set even when cartGoods is empty.
				showPayType(dataObj.getString("gateways")); // 显示支付方式
			}

			if (!StringUtils.isEmpty(cartGoodsArray)) {
				// Resets the total before parseCartGoods adds the price of each type "0" express
				// option to it.
				tv_pay_sums.setText("¥0.00");
				String userAddressesStr = dataObj.getString("userAddresses");
				// When userAddresses is empty, the "no address" prompt is shown and addressId
				// stays "", which blocks submission until the user picks an address.
				if (!StringUtils.isEmpty(userAddressesStr)) {
					dataObj = dataObj.getJSONObject("userAddresses");
					if (!StringUtils.isEmpty(dataObj)) {
						tv_address_null.setVisibility(View.GONE);
						rl_address_default.setVisibility(View.VISIBLE);
						addressId = dataObj.getString("addressId");
						pcdName = dataObj.getString("pcdName");
						address = dataObj.getString("address");
						recipient = dataObj.getString("recipient");
						recipientMobile = dataObj.getString("recipientMobile");

						tv_address_area.setText(pcdName);
						tv_address_detail.setText(address);
						tv_addr_person_name.setText(recipient);
						tv_addr_person_phone.setText(recipientMobile);
					}
				} else {
					tv_address_null.setVisibility(View.VISIBLE);
					rl_address_default.setVisibility(View.GONE);
				}

				parseCartGoods(cartGoodsArray);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解析购物车商品信息
	 * 
	 * @param cartGoodsArray
	 */
	public void parseCartGoods(JSONArray cartGoodsArray) {
		// Clears expressMap, disrtribution and mDatas first, so calling it again replaces the
		// earlier results instead of adding to them. Each cartGoods entry is one seller group
		// holding agentInfo, carts, promotions and extraData.
		expressMap = new HashMap<String, String>();
		disrtribution = "";
		mDatas = new ArrayList<CreditsOrderGoods>();
		for (int i = 0; i < cartGoodsArray.size(); i++) {
			JSONObject cartGoodObj = cartGoodsArray.getJSONObject(i);
			// Read without a null check, so a group missing agentInfo throws; when called from
			// displayOrderInfo that stops the parse at this group.
			JSONObject agentInfoObj = cartGoodObj.getJSONObject("agentInfo"); // 运营商信息
			CreditsOrderGoods orderGoods = new CreditsOrderGoods();
			orderGoods.setSellerCode(agentInfoObj.getString("sellerCode"));
			orderGoods.setCellphone(agentInfoObj.getString("cellphone"));
			orderGoods.setTruename(agentInfoObj.getString("truename"));
			orderGoods.setCompanyName(agentInfoObj.getString("companyName"));
			orderGoods.setEmail(agentInfoObj.getString("email"));
			String sellerId = agentInfoObj.getString("sellerId");
			orderGoods.setSellerId(sellerId);
			orderGoods.setTotal_pay_price(cartGoodObj
					.getString("total_pay_price")
					+ "");
			orderGoods.setPrivilegeAmount(cartGoodObj
					.getString("privilegeAmount") + "");
			orderGoods
					.setIsActivity(cartGoodObj.getIntValue("isActivity"));

			// Promotions are read only when the group-level isActivity is 1 and isJsonEmpty says
			// the promotions text is not empty.
			if (cartGoodObj.getIntValue("isActivity") == 1) {
				// 优惠
				String promotions = cartGoodObj.getString("promotions"); // 是否满N减N
				if (!StringUtils.isJsonEmpty(promotions)) {
					List<PromotionsBean> proList = new ArrayList<PromotionsBean>();
					JSONArray promotionsArray = cartGoodObj
							.getJSONArray("promotions");
					for (int k = 0; k < promotionsArray.size(); k++) {
						PromotionsBean bean = new PromotionsBean();
						JSONObject promotionsObj = promotionsArray
								.getJSONObject(k);
						bean.setPromotionType(promotionsObj
								.getString("promotionType"));
						bean.setPromotionTitle(promotionsObj
								.getString("promotionTitle"));
						proList.add(bean);
					}
					orderGoods.setPromotionsList(proList);
				}
			}

			// Gives every seller an entry up front, so it appears in the submitted distribution
			// even if no express option gets chosen for it.
			if (!StringUtils.isEmpty(sellerId)) {
				expressMap.put(sellerId, "");
			}

			JSONArray cartsArray = cartGoodObj.getJSONArray("carts"); // 物品信息
			if (!StringUtils.isEmpty(cartsArray)) {
				List<CreditsOrderCartInfo> cartList = new ArrayList<CreditsOrderCartInfo>();
				for (int j = 0; j < cartsArray.size(); j++) {
					CreditsOrderCartInfo itemBean = new CreditsOrderCartInfo();
					JSONObject itemObj = cartsArray.getJSONObject(j);
					itemBean.setCartId(itemObj.getString("cartId"));
					itemBean.setSellerId(itemObj.getString("sellerId"));
					itemBean.setGoodsId(itemObj.getString("goodsId"));
					itemBean.setGoodsCode(itemObj.getString("goodsCode"));
					itemBean.setGoodsName(itemObj.getString("goodsName"));
					itemBean.setPrice(itemObj.getString("price"));
					itemBean.setPoint(itemObj.getIntValue("point"));
					itemBean.setQuantity(itemObj.getIntValue("quantity"));
					itemBean.setGoodsIamge(itemObj.getString("goodsIamge"));
					itemBean.setGoodsStandardId(itemObj
							.getString("goodsStandardId"));
					itemBean.setGoodsStandardName(itemObj
							.getString("goodsStandardName"));
					itemBean.setIsCheck(itemObj.getIntValue("isCheck"));
					itemBean.setIsActivity(itemObj.getIntValue("isActivity"));
					itemBean.setPromotionType(itemObj
							.getString("promotionType"));
					itemBean.setPromotionPrice(itemObj
							.getString("promotionPrice"));
					cartList.add(itemBean);
				}
				orderGoods.setCartInfoList(cartList);
			}

			JSONObject extraDataObj = cartGoodObj.getJSONObject("extraData"); // 物配送信息
			if (!StringUtils.isEmpty(extraDataObj)) {
				JSONArray expressArray = extraDataObj.getJSONArray("express");
				if (!StringUtils.isEmpty(expressArray)) {
					List<OrderExpress> expressList = new ArrayList<OrderExpress>();
					for (int j = 0; j < expressArray.size(); j++) {
						OrderExpress expressBean = new OrderExpress();
						JSONObject expressObj = expressArray.getJSONObject(j);
						expressBean.setAgentId(expressObj.getString("agentId"));
						expressBean.setDistributionType(expressObj
								.getString("distributionType"));
						expressBean.setExpressId(expressObj
								.getString("expressId"));
						expressBean.setIsFree(expressObj.getString("isFree"));
						expressBean.setPrice(expressObj.getString("price"));

						// Type "0" options are taken as chosen by default: their price is added to
						// the total and their expressId recorded. Example: total "¥0.00", price
						// "8.5" gives "¥8.50"; a second group priced "6" then gives "¥14.50".
						if ("0".equals(expressObj
								.getString("distributionType"))) {
							String priceStr = expressObj.getString("price");
							if (!StringUtils.isEmpty(priceStr)) {
								float price = Float.parseFloat(priceStr);
								String paySumsStr = tv_pay_sums.getText()
										.toString().trim();
								if (paySumsStr.startsWith("¥")) {
									float paySum = Float.parseFloat(paySumsStr
											.substring(1));
									paySum += price;
									// new BigDecimal(float) keeps the float's exact binary value,
									// and setScale(2, HALF_UP) rounds it so the text always has
									// two decimals.
									BigDecimal bg1 = new BigDecimal(paySum);
									String paySumStr = bg1.setScale(2,
											BigDecimal.ROUND_HALF_UP)
											.toString();
									tv_pay_sums.setText("¥" + paySumStr);
								}
							}
							// Stored under agentId rather than the group's sellerId, so it
							// replaces the "" entry only when the two ids are equal.
							expressMap.put(expressObj.getString("agentId"),
									expressObj.getString("expressId"));
						}

						expressList.add(expressBean);
					}
					orderGoods.setOrderExpress(expressList);
				}
			}
			mDatas.add(orderGoods);

			// Rebuilt over the whole mDatas after each group is added; the helper then sets the
			// list's height from its children.
			mAdapter = new CreditsOrderSummitListAdapter(this, mDatas,
					rl_order_submit);
			mAdapter.setOrderExpressClickListener(this);
			mListView.setAdapter(mAdapter);
			Utility.setListViewHeightBasedOnChildren2(mListView);
		}

	}

	/**
	 * 选择收货地址
	 */
	public void selectAddress() {
		// Opens AddressManagerActivity in selection mode; the chosen address comes back through
		// onActivityResult.
		Intent intent = new Intent(this, AddressManagerActivity.class);
		intent.putExtra("isSelectAddress", true);
		// Request code 1 is matched in onActivityResult together with RESULT_OK.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		// All three address views open the picker, and each pay row calls its select method;
		// rl_offline_pay goes through onlinePay, which sets "offlinepay".
		switch (v.getId()) {
		case R.id.tv_address_null:
			selectAddress();
			break;
		case R.id.rl_arrow_right:
			selectAddress();
			break;
		case R.id.rl_address_layout:
			selectAddress();
			break;
		case R.id.rl_alipay_pay:
			alipayPay();
			break;
		case R.id.rl_weixin_pay:
			weixinPay();
			break;
		case R.id.rl_offline_pay:
			onlinePay();
			break;
		case R.id.rl_credits_pay:
			creditsPay();
			break;
		case R.id.leave_message:
			// Makes the message box focusable on tap and gives it focus.
			leave_message.setFocusable(true);
			leave_message.setFocusableInTouchMode(true);
			leave_message.requestFocus();
			leave_message.findFocus();
			break;
		case R.id.btn_order_pay:
			orderSumbit();
			break;
		default:
			break;
		}
	}

	private void weixinPay() {
		mPayType = "wxpay";
		// The other icons are reset before this one is marked, so only one method shows as
		// checked.
		resetPayTypeSelect();
		iv_weixin_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
	}

	private void alipayPay() {
		mPayType = "alipay";
		resetPayTypeSelect();
		iv_alipay_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
	}

	private void onlinePay() {
		mPayType = "offlinepay";
		resetPayTypeSelect();
		iv_offline_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
	}

	private void creditsPay() {
		mPayType = "pointpay";
		resetPayTypeSelect();
		iv_credits_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
	}

	/**
	 * Only icons that are currently VISIBLE are reset; hidden ones keep whatever background they
	 * had.
	 */
	private void resetPayTypeSelect() {
		if (iv_alipay_pay_select.getVisibility() == View.VISIBLE) {
			iv_alipay_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
		}
		if (iv_weixin_pay_select.getVisibility() == View.VISIBLE) {
			iv_weixin_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
		}
		if (iv_offline_pay_select.getVisibility() == View.VISIBLE) {
			iv_offline_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
		}
		if (iv_credits_pay_select.getVisibility() == View.VISIBLE) {
			iv_credits_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
		}
	}

	/**
	 * 订单提交
	 */
	private void orderSumbit() {
		// Needs a non-empty addressId; otherwise it only shows a toast and sends nothing.
		if (StringUtils.isEmpty(addressId)) {
			Utils.toast(this, "请选择收获地址");
		} else {

			Iterator<Map.Entry<String, String>> iterator = expressMap.entrySet()
					.iterator();
			// Builds the array by hand, one object per expressMap entry, each followed by a comma.
			// Example: {"12":"3"} becomes [{"sellerId":"12","expressId":"3"}] once the last comma
			// is cut and "]" is appended.
			disrtribution = "[";
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String sellerId = entry.getKey();
				String expressId = entry.getValue();
				disrtribution += "{\"sellerId\":\"" + sellerId
						+ "\",\"expressId\":\"" + expressId + "\"},";
			}

			// Cuts the comma after the last object.
			disrtribution = disrtribution.substring(0,
					disrtribution.length() - 1);
			disrtribution += "]";
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
			params.addBodyParameter("addressId", addressId);
			params.addBodyParameter("distribution", disrtribution);
			params.addBodyParameter("remark", leave_message.getText()
					.toString().trim());
			// The offline flag is sent only for point payment; other pay types send no offline
			// parameter.
			if ("pointpay".equals(mPayType)) {
				params.addBodyParameter("offline", "1");
			}
			params.addBodyParameter("goodsId", mGoodsId);
			params.addBodyParameter("sellerId", mSellerId);
			params.addBodyParameter("quantity", mQuantity);
			// Snapshot of the selection that OrderCreateCallBack routes on.
			mSentPayType = mPayType;
			mHttp.doPost(URLConstants.CREDITS_GOODS_BUY_SUBMIT, params,
					new OrderCreateCallBack());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the address screen updates the shown address and addressId.
		// Other results leave the current choice.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_address_null.setVisibility(View.GONE);
			rl_address_default.setVisibility(View.VISIBLE);

			addressId = data.getStringExtra("addressId");
			String addressName = data.getStringExtra("addressName");
			String addressPhone = data.getStringExtra("addressPhone");
			String addressArea = data.getStringExtra("addressArea");
			String addressDetail = data.getStringExtra("addressDetail");

			tv_addr_person_name.setText(addressName);
			tv_addr_person_phone.setText(addressPhone);
			tv_address_area.setText(addressArea);
			tv_address_detail.setText(addressDetail);
		}
	}

	/**
	 * Each gateway counts as enabled only when its text is neither empty nor "{}" and its
	 * is_enabled is the string "1". Alipay and point pay select themselves unconditionally, while
	 * WeChat and offline select only if nothing is selected yet. Example: with all four enabled,
	 * alipay is picked first, WeChat and offline are skipped, then pointpay overrides it, so
	 * "pointpay" ends up selected.
	 */
	private void showPayType(String data) {
		JSONObject dataObj = JSONObject.parseObject(data);

		if (!StringUtils.isEmpty(dataObj)) {
			// 支付宝
			String alipayStr = dataObj.getString("alipay");
			if (!StringUtils.isEmpty(alipayStr) && !"{}".equals(alipayStr)) {
				JSONObject alipayObj = dataObj.getJSONObject("alipay");
				String isShow = alipayObj.getString("is_enabled");
				if ("1".equals(isShow)) {
					alipayPay();
					rl_alipay_pay.setVisibility(View.VISIBLE);
					mAlipayPartner = alipayObj.getString("partner");
					mAlipaySeller = alipayObj.getString("seller_email");
					mAlipayNotifyUrl = alipayObj.getString("notify_url");
				} else {
					alipayIsNotShow();
				}
			} else {
				alipayIsNotShow();
			}

			// 微信
			String wxPayStr = dataObj.getString("wxpay");
			if (!StringUtils.isEmpty(wxPayStr) && !"{}".equals(wxPayStr)) {
				JSONObject wxPayObj = dataObj.getJSONObject("wxpay");
				String isShow = wxPayObj.getString("is_enabled");
				if ("1".equals(isShow)) {
					if (StringUtils.isEmpty(mPayType)) {
						weixinPay();
					}
					rl_weixin_pay.setVisibility(View.VISIBLE);
					mWxAppId = wxPayObj.getString("appid");
					mWxMchId = wxPayObj.getString("mchid");
					mWxkey = wxPayObj.getString("key");
					mWxAppsecret = wxPayObj.getString("appsecret");
					mWxNotifyUrl = wxPayObj.getString("notify_url");
				} else {
					wxPayIsNotShow();
				}
			} else {
				wxPayIsNotShow();
			}

			// 线下支付
			String onlinePayStr = dataObj.getString("offlinepay");
			if (!StringUtils.isEmpty(onlinePayStr)
					&& !"{}".equals(onlinePayStr)) {
				JSONObject onlinePayObj = dataObj.getJSONObject("offlinepay");
				String isShow = onlinePayObj.getString("is_enabled");
				if ("1".equals(isShow)) {
					if (StringUtils.isEmpty(mPayType)) {
						onlinePay();
					}
					rl_offline_pay.setVisibility(View.VISIBLE);
				} else {
					rl_offline_pay.setVisibility(View.GONE);
				}
			} else {
				rl_offline_pay.setVisibility(View.GONE);
			}

			// 积分支付
			String creditsStr = dataObj.getString("pointpay");
			if (!StringUtils.isEmpty(creditsStr) && !"{}".equals(creditsStr)) {
				JSONObject creditsObj = dataObj.getJSONObject("pointpay");
				String isShow = creditsObj.getString("is_enabled");
				if ("1".equals(isShow)) {
					creditsPay();
					rl_credits_pay.setVisibility(View.VISIBLE);
				} else {
					rl_credits_pay.setVisibility(View.GONE);
				}
			} else {
				rl_credits_pay.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Clears the credentials, so a hidden gateway forwards "" instead of stale values.
	 */
	private void alipayIsNotShow() {
		mAlipayPartner = "";
		mAlipaySeller = "";
		mAlipayNotifyUrl = "";
		rl_alipay_pay.setVisibility(View.GONE);
	}

	private void wxPayIsNotShow() {
		rl_weixin_pay.setVisibility(View.GONE);
		mWxAppId = "";
		mWxMchId = "";
		mWxkey = "";
		mWxAppsecret = "";
		mWxNotifyUrl = "";
	}

	/**
	 * Handles the order-creation response. It must follow orderSumbit, since it reads mSentPayType
	 * and the gateway fields that showPayType stored.
	 */
	class OrderCreateCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mLoadingDailog = CustomDialog.createDialog(
					CreditOrderSubmitActivity.this, true, "提交中...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null)
				mLoadingDailog.dismiss();

			try {
				JSONObject resultObj = JSON.parseObject(result);
				// Status 1 means the order was created; any parse or read error is caught below
				// and leaves the screen open.
				int status = resultObj.getIntValue("status");

				if (status == 1) {
					JSONObject dataObj = resultObj.getJSONObject("data");
					if (!StringUtils.isEmpty(dataObj)) {
						String transactionId = dataObj
								.getString("transactionId"); // paySn
						String payPrice = dataObj.getString("payPrice"); // 支付金额

						// Turns missing values into "" so the extras passed on are never null.
						transactionId = StringUtils.isEmpty(transactionId) ? ""
								: transactionId;
						payPrice = StringUtils.isEmpty(payPrice) ? ""
								: payPrice;
						Bundle bundle = new Bundle();
						// Alipay and WeChat go on to OrderPayActivity with their credentials.
						// Offline and point payment go straight to PaySuccessActivity, by the pay type
						// sent with the order. If that was empty, none of these branches runs and the
						// screen stays open.
						if ("alipay".equals(mSentPayType)) { // 支付宝支付
							Intent intent = new Intent(
									CreditOrderSubmitActivity.this,
									OrderPayActivity.class);

							bundle.putString("payType", mSentPayType);
							bundle.putString("paySn", transactionId);
							bundle.putString("payAmount", payPrice);
							bundle.putString("alipayPartner", mAlipayPartner);
							bundle.putString("alipaySeller", mAlipaySeller);
							bundle.putString("alipayNotifyUrl", mAlipayNotifyUrl);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if ("wxpay".equals(mSentPayType)) {
							Intent intent = new Intent(
									CreditOrderSubmitActivity.this,
									OrderPayActivity.class);

							bundle.putString("payType", mSentPayType);
							bundle.putString("paySn", transactionId);
							bundle.putString("payAmount", payPrice);
							bundle.putString("wxAppId", mWxAppId);
							bundle.putString("wxMchId", mWxMchId);
							bundle.putString("wxkey", mWxkey);
							bundle.putString("wxAppsecret", mWxAppsecret);
							bundle.putString("wxNotifyUrl", mWxNotifyUrl);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else if ("offlinepay".equals(mSentPayType)) {
							Intent intent = new Intent(
									CreditOrderSubmitActivity.this,
									PaySuccessActivity.class);
							
							intent.putExtra("order_sn",transactionId);
							intent.putExtra("fromMyOrder",false);
							intent.putExtra("payType","offlinepay");
							startActivity(intent);
							finish();
						} else if ("pointpay".equals(mSentPayType)) {
							Intent intent = new Intent(
									CreditOrderSubmitActivity.this,
									PaySuccessActivity.class);
							
							intent.putExtra("order_sn",transactionId);
							intent.putExtra("fromMyOrder",false);
							intent.putExtra("payType","pointpay");
							startActivity(intent);
							finish();
						}
					}
				} else if (status == 42170 || status == 42171
						|| status == 42172 || status == 42173) {
					LoginUtils.loginAgain(CreditOrderSubmitActivity.this, true);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null)
				mLoadingDailog.dismiss();
		}
	}

	/**
	 * Loads order info: it hides the content during the request, shows it again on status 1 and
	 * passes the "data" text to displayOrderInfo, and otherwise toasts the server msg.
	 */
	class OrderInfoHandlerCallBack extends MyHttpCallback {
		@Override
		public void onStart() {
			mBounceScrollView.setVisibility(View.GONE);
			rlSumbitLayout.setVisibility(View.GONE);

			mLoadingDailog = CustomDialog.createDialog(
					CreditOrderSubmitActivity.this, true, "正在加载...");
			mLoadingDailog.show();
		}

		@Override
		public void onSuccess(String result) {
			if (mLoadingDailog != null)
				mLoadingDailog.dismiss();

			// This parse is not in a try block, unlike OrderCreateCallBack.onSuccess.
			JSONObject resultObj = JSON.parseObject(result);
			int status = resultObj.getIntValue("status");
			String msg = resultObj.getString("msg");

			if (status == 1) {
				mBounceScrollView.setVisibility(View.VISIBLE);
				rlSumbitLayout.setVisibility(View.VISIBLE);

				String data = resultObj.getString("data");
				if (!StringUtils.isEmpty(data)) {
					displayOrderInfo(data);
				} else {
					// Status 1 with no data is reported as an order error, and the content stays
					// visible but empty.
					Utils.toast(CreditOrderSubmitActivity.this, "订单有误"); // 可能没有返回订单信息 提示
				}
			} else if (status == 42170 || status == 42171 || status == 42172
					|| status == 42173) {
				LoginUtils.loginAgain(CreditOrderSubmitActivity.this, true);
			} else {
				Utils.toast(CreditOrderSubmitActivity.this, msg);
			}

		}

		@Override
		public void onFailure(Throwable e) {
			if (mLoadingDailog != null)
				mLoadingDailog.dismiss();
		}
	}

	class FinishActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checking isFinishing keeps finish from being called again while the screen is
			// already closing.
			if (!CreditOrderSubmitActivity.this.isFinishing()) {
				CreditOrderSubmitActivity.this.finish();
			}
		}
	}

	@Override
	public void commonExpressClick(int position, int expressPosition) {
		expressChange(position, expressPosition, true);

	}

	/**
	 * Records the tapped option for the group's seller and moves the total by the price gap
	 * between the group's type "0" and type "1" options. If the group has several options of one
	 * type, the last one seen is used. isCommon tells which of the two types was tapped.
	 */
	private void expressChange(int position, int expressPosition,
			boolean isCommon) {
		List<OrderExpress> orderExpressList = mDatas.get(position)
				.getOrderExpress();
		OrderExpress commonExpress = null;
		OrderExpress jiajiExpress = null;

		// Groups with fewer than two options are skipped entirely, so neither expressMap nor the
		// total changes.
		if (!StringUtils.isEmpty(orderExpressList)
				&& orderExpressList.size() >= 2) { // 少于两个 不当作有配送方式.
			String distribution = orderExpressList.get(expressPosition)
					.getExpressId();
			expressMap.put(mDatas.get(position).getSellerId(), distribution);
			for (int i = 0; i < orderExpressList.size(); i++) {
				if ("0".equals(orderExpressList.get(i).getDistributionType())) {
					commonExpress = orderExpressList.get(i);
				} else if ("1".equals(orderExpressList.get(i)
						.getDistributionType())) {
					jiajiExpress = orderExpressList.get(i);
				}
			}
			// Both types must exist for the total to change. Example: standard "8", express "15",
			// gap 7. Tapping express with the total at "¥8.00" adds 7 and gives "¥15.00"; tapping
			// standard then subtracts 7 and gives "¥8.00" again.
			if (commonExpress != null && jiajiExpress != null) {
				float commPrice = Float.parseFloat(commonExpress.getPrice());
				float jiajiPrice = Float.parseFloat(jiajiExpress.getPrice());
				float priceDifferens = Math.abs(commPrice - jiajiPrice); // 两个配送方式之间的差价
				String paySumsStr = tv_pay_sums.getText().toString().trim();
				if (paySumsStr.startsWith("¥")) {
					float paySum = Float
							.parseFloat(paySumsStr.substring(1));
					if (isCommon) {
						if (commPrice > jiajiPrice)
							paySum += priceDifferens;
						else
							paySum -= priceDifferens;
					} else {
						if (jiajiPrice > commPrice)
							paySum += priceDifferens;
						else
							paySum -= priceDifferens;
					}
					BigDecimal bg1 = new BigDecimal(paySum);
					String paySumStr = bg1.setScale(2,
							BigDecimal.ROUND_HALF_UP).toString();
					tv_pay_sums.setText("¥" + paySumStr);
				}
			}
		}
	}

	@Override
	public void jiajiExpressClick(int position, int expressPosition) {
		expressChange(position, expressPosition, false);

	}

}
