/*
 * Runs the order confirmation screen. It takes the order JSON either from the launching intent's
 * "data" extra or from an ORDER_SHOW request, then shows the delivery address, one list row per
 * seller group and the enabled payment gateways. It posts the assembled order to ORDER_CREATE and
 * opens a payment or result screen. Per-row state lives in structures addressed by row position:
 * mCreditAmountList by index, and mFeePriceMap and mCouponPriceMap by the position as text.
 * expressMap and couponsMap hold choices per seller id. Adapter callbacks and results from the
 * address and coupon screens update these structures and then call calculatePaySum, so
 * parseCartGoods must have run first to create them.
 */
package com.velvadex.activity.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.CouponActivity;
import com.velvadex.activity.address.AddressManagerActivity;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.adapter.list.OrderSummitListAdapter;
import com.velvadex.bean.CouponsListBean;
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.GoodsSalesItem;
import com.velvadex.bean.OrderCartInfo;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.bean.OrderExpress;
import com.velvadex.bean.OrderGoods;
import com.velvadex.bean.PayOrderBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utility;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.BounceScrollView;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.NonScrollListView;
import com.velvadex.view.Titlebar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener, OrderSummitListAdapter.OrderExpressClickListener {
    /**
     * Request code used when opening CouponActivity from onCouponsSelect; onActivityResult
     * branches on it to apply the chosen coupon.
     */
    private final int SELECT_COUPON_BACK = 2;
    /**
     * Request code used by selectAddress when opening AddressManagerActivity; onActivityResult
     * branches on it to apply the picked address.
     */
    private final int SELECT_ADDRESS_BACK = 1;
    private CustomDialog mLoadingDailog = null;
    /**
     * Credit amount to charge per seller row, as text, where index i matches mDatas index i.
     * parseCartGoods seeds "0.0" per row and the credit callbacks overwrite entries.
     * calculatePaySum subtracts their sum, and orderSumbit pairs each entry with
     * mDatas.get(i).getSellerId().
     */
    private List<String> mCreditAmountList;
    /**
     * Selected gateway code: "offlinepay", "alipay", "wxpay", "ljlpay", "jdpay" or "creditpay",
     * set only by the six selector methods. It decides the payType parameter in orderSumbit and
     * the screen opened after the order is created. While it is empty no payType is sent.
     */
    private String mPayType = "";

    private List<OrderGoods> mDatas;
    /**
     * True when the intent carries buyNow; orderSumbit then also sends goodsId, quantity and
     * goodsStandardId.
     */
    private boolean isBuyNow = false;
    /**
     * Order JSON handed in by the intent; when it is empty the screen loads the order from
     * ORDER_SHOW instead.
     */
    private String mOrderData = "";
    private String mGoodsId = "";
    private String mSellerId = "";
    private String mQuantity = "";
    private String goodsStandards = "";
    private String address;
    private String recipient;
    private String recipientMobile;
    private BounceScrollView mBounceScrollView;
    private RelativeLayout rlSumbitLayout;
    private TextView mTvOrderDiscount;
    private FinishActivityReceiver mFinishActivityReceiver;
    private RelativeLayout rl_order_submit;
    private RelativeLayout rl_address_default;
    private TextView tv_address_area;
    private TextView tv_address_detail;
    private NonScrollListView mListView;
    private OrderSummitListAdapter mAdapter;
    private EditText leave_message;
    private TextView tv_pay_sums;
    private Button btn_order_pay;
    /**
     * Id of the chosen delivery address, set from the order JSON or from the address picker;
     * orderSumbit refuses to submit while it is empty.
     */
    private String addressId = "";
    /**
     * JSON array text of seller-to-express choices, rebuilt from expressMap on every submit.
     */
    private String disrtribution = "";
    /**
     * JSON array text of seller-to-coupon choices, rebuilt from couponsMap on submit only while
     * mIsSelectCoupon is true.
     */
    private String couponsDisrtribution = "";
    private View view_popup_show;
    private RelativeLayout rl_address_layout;
    private RelativeLayout rl_arrow_right;
    private TextView tv_address_null;
    private Titlebar mTitlebar;
    private View mCreditPayView;
    private View mLjlPayView;
    private View mOffLinePayView;
    private View mWxPayView;
    private View mJdPayView;
    private View mAlipayView;
    private RelativeLayout rl_credit_pay;
    private RelativeLayout rl_ljl_pay;
    private RelativeLayout rl_jd_pay;
    private RelativeLayout rl_offline_pay;
    private RelativeLayout rl_alipay_pay;
    private RelativeLayout rl_weixin_pay;
    private ImageView iv_ljl_pay_select;
    private ImageView iv_jd_pay_select;
    private ImageView iv_offline_pay_select;
    private ImageView iv_weixin_pay_select;
    private ImageView iv_alipay_pay_select;
    private ImageView iv_credit_pay_select;
    private LinearLayout mLlPayType;
    private TextView mTvCoupons;
    private String pcdName;
    /**
     * Index 0 holds the goods total, already rounded to two decimals, which calculatePaySum starts
     * from. onCreate seeds every slot with "0.00" so the sum has a number before the order JSON
     * arrives.
     */
    private String[] priceArray = new String[3];
    private String mAlipayPartner;
    private String mAlipaySeller;
    private String mAlipayNotifyUrl;

    private String mWxAppId;
    private String mWxMchId;
    private String mWxkey;
    private String mWxAppsecret;
    private String mWxNotifyUrl;
    /**
     * Maps seller id to the selected express id. parseCartGoods first puts an empty value for each
     * seller, then stores the id of the express whose distributionType is "0", and expressChange
     * overwrites it when the user picks another option. A seller id that repeats across rows keeps
     * one entry, the last written.
     */
    private Map<String, String> expressMap;
    /**
     * Maps seller id (the coupon's agentId) to coupon id. It is created on the first coupon result
     * and replaced by setCreditPrice. There is one entry per seller, so a second pick for the same
     * seller overwrites the first.
     */
    private Map<String, String> couponsMap;
    private int mCouponAgentId;
    private int mCouponId;
    private String mCouponAmount;
    /**
     * Set when a coupon result arrives and cleared by setCreditPrice; it gates both building the
     * coupons text and sending the coupons parameter.
     */
    private boolean mIsSelectCoupon;
    /**
     * Shipping fee per row, keyed by the row position as text. parseCartGoods seeds "0.00" for
     * each row, and the default or chosen express price replaces it; calculatePaySum adds every
     * value.
     */
    private Map<String, String> mFeePriceMap = new HashMap<String, String>();
    /**
     * Coupon amount per row, keyed like mFeePriceMap; calculatePaySum subtracts every value. The
     * keys are the contiguous texts "0" to "n-1", so the callbacks use size() greater than
     * position as the test that the row has an entry.
     */
    private Map<String, String> mCouponPriceMap = new HashMap<String, String>();

    /**
     * Wires the views, registers a receiver that closes this screen on a broadcast, and picks the
     * data source. The single registration here is paired with the unregister in onDestroy.
     * Buy-now and cart modes render the passed JSON the same way; buy-now only also keeps the
     * goods fields that orderSumbit sends later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_submit);
        // The HTTP helper is bound to this activity before any request starts; getOrderInfo and
        // orderSumbit both post through it.
        mHttp = new MyHttpUtils(this);
        // initView must run before anything below, because displayOrderInfo writes straight into
        // the views it binds.
        initView();
        //初始化我是否是立即购买进来的
        isBuyNow = getIntent().getBooleanExtra("buyNow", false);
        // Another screen can close this one by sending the action added to the filter below.
        mFinishActivityReceiver = new FinishActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qipeimall.ordersubmitfinish");
        registerReceiver(mFinishActivityReceiver, filter);
        mOrderData = getIntent().getStringExtra("data");
        mSellerId = getIntent().getStringExtra("sellerId");
        // Content is shown at once for the intent path; the ORDER_SHOW callback hides it again
        // while loading.
        mBounceScrollView.setVisibility(View.VISIBLE);
        rlSumbitLayout.setVisibility(View.VISIBLE);
        priceArray[0] = "0.00";
        priceArray[1] = "0.00";
        priceArray[2] = "0.00";

        if (!StringUtils.isEmpty(mOrderData)) {
            if (isBuyNow) {
                //初始化立即购买请求参数
                mGoodsId = getIntent().getStringExtra("goodsId");
                mSellerId = getIntent().getStringExtra("sellerId");
                mQuantity = getIntent().getStringExtra("quantity");
                goodsStandards = getIntent().getStringExtra("goodsStandards");
                displayOrderInfo(mOrderData);
            } else {
                displayOrderInfo(mOrderData);
            }

        } else {
            // No order JSON was passed in, so it is fetched, and rendering happens later in
            // OrderInfoHandlerCallBack.
            getOrderInfo();
        }
    }

    /**
     * Binds the fixed views of act_order_submit and makes this activity the click listener for the
     * address views, the remark field and the pay button. Gateway rows are not bound here:
     * showPayType inflates them later, so their fields stay null until the gateways JSON arrives.
     */
    private void initView() {
        view_popup_show = findViewById(R.id.view_popup_show);
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("确认订单");
        mListView = (NonScrollListView) findViewById(R.id.lv_order);
        rl_order_submit = (RelativeLayout) findViewById(R.id.rl_order_submit);
        rl_address_layout = (RelativeLayout) findViewById(R.id.rl_address_layout);
        rl_address_default = (RelativeLayout) findViewById(R.id.rl_address_default);
        rl_arrow_right = (RelativeLayout) findViewById(R.id.rl_arrow_right);
        mBounceScrollView = (BounceScrollView) findViewById(R.id.bs_view);
        rlSumbitLayout = (RelativeLayout) findViewById(R.id.rl_sumbit);
        mTvOrderDiscount = (TextView) findViewById(R.id.tv_order_discount);

        tv_addr_person_name = (TextView) findViewById(R.id.tv_addr_person_name);
        tv_addr_person_phone = (TextView) findViewById(R.id.tv_addr_person_phone);
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        tv_address_null = (TextView) findViewById(R.id.tv_address_null);

        leave_message = (EditText) findViewById(R.id.leave_message);
        tv_pay_sums = (TextView) findViewById(R.id.tv_pay_sums);
        btn_order_pay = (Button) findViewById(R.id.btn_order_pay);
        mLlPayType = (LinearLayout) findViewById(R.id.ll_pay_type);


        leave_message.setOnClickListener(this);
        rl_address_layout.setOnClickListener(this);
        rl_arrow_right.setOnClickListener(this);
        btn_order_pay.setOnClickListener(this);
        tv_address_null.setOnClickListener(this);

        //让view_popup_show获得焦点
        view_popup_show.setFocusable(true);
        view_popup_show.setFocusableInTouchMode(true);
        view_popup_show.requestFocus();
    }

    /**
     * Undoes the registerReceiver call from onCreate; leaving the receiver registered would keep
     * the finished activity referenced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishActivityReceiver);
    }

    //请求订单信息
    private void getOrderInfo() {
        // Starts the ORDER_SHOW request for the current user. mDatas is reset to an empty list
        // first, so code that reads it before the response arrives sees no rows rather than null.
        mDatas = new ArrayList<OrderGoods>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        mHttp.doPost(URLConstants.ORDER_SHOW, params, new OrderInfoHandlerCallBack());
    }

    //处理返回的结果集
    class OrderInfoHandlerCallBack extends MyHttpCallback {
        /**
         * Handles the ORDER_SHOW response. While the request runs, the order content and submit
         * bar are hidden behind a loading dialog, and only a status of 1 makes them visible again.
         */
        @Override
        public void onStart() {
            mBounceScrollView.setVisibility(View.GONE);
            rlSumbitLayout.setVisibility(View.GONE);
            // The dialog is kept in a field so that onSuccess and onFailure can dismiss it.
            mLoadingDailog = CustomDialog.createDialog(OrderSubmitActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // Status 1 means success. The statuses 42170 to 42173 send the user to log in again,
            // and any other status shows the server msg as a toast. In every case except success
            // the content stays hidden.
            JSONObject resultObj = JSON.parseObject(result);
            int status = resultObj.getIntValue("status");
            String msg = resultObj.getString("msg");
            if (status == 1) {
                mBounceScrollView.setVisibility(View.VISIBLE);
                rlSumbitLayout.setVisibility(View.VISIBLE);
                String data = resultObj.getString("data");
                // An empty data field under a success status is reported as an order error, and
                // nothing is rendered.
                if (!StringUtils.isEmpty(data)) {
                    displayOrderInfo(data);
                } else {
                    Utils.toast(OrderSubmitActivity.this, "订单有误");
                }
            } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(OrderSubmitActivity.this, true);
            } else {
                Utils.toast(OrderSubmitActivity.this, msg);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A network failure only dismisses the dialog, so the content hidden in onStart stays
            // hidden.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Renders one order JSON. When cartGoods is non-empty it shows the payable total, the default
     * address and the seller rows; the gateways are parsed in every case. mCreditAmountList is
     * recreated here because parseCartGoods appends one entry per row to it.
     */
    private void displayOrderInfo(String data) {
        //信用支付金额的集合
        mCreditAmountList = new ArrayList<String>();
        JSONObject dataObj = JSONObject.parseObject(data);
        JSONArray cartGoodsArray = dataObj.getJSONArray("cartGoods");
        if (!StringUtils.isEmpty(cartGoodsArray)) {
            //处理订单商品价格
            JSONObject totalObj = dataObj.getJSONObject("total");
            String totalPrice = totalObj.getString("pay_price");
            if (!StringUtils.isEmpty(totalPrice)) {
                // The total is parsed as a float and rounded half-up to two places through
                // BigDecimal, so "88.5" becomes "88.50". That text is both shown and stored in
                // priceArray[0] as the base for calculatePaySum.
                float paySum = Float.parseFloat(totalPrice);
                BigDecimal bg1 = new BigDecimal(paySum);
                String paySumStr = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                tv_pay_sums.setText("¥" + paySumStr);
                priceArray[0] = paySumStr;
            } else {
                tv_pay_sums.setText("¥0.00");
                priceArray[0] = "0.00";
            }
            //解析地址
            String userAddressesStr = dataObj.getString("userAddresses");
            // The address is read twice: as a string to test that it is present, and as an object
            // to read its fields. A present but empty object leaves both address views as they
            // were.
            if (!StringUtils.isEmpty(userAddressesStr)) {
                JSONObject addressObj = dataObj.getJSONObject("userAddresses");
                if (!StringUtils.isEmpty(addressObj)) {
                    tv_address_null.setVisibility(View.GONE);
                    rl_address_default.setVisibility(View.VISIBLE);
                    // Only addressId is sent on submit; the other fields are kept for display.
                    addressId = addressObj.getString("addressId");
                    pcdName = addressObj.getString("pcdName");
                    address = addressObj.getString("address");
                    recipient = addressObj.getString("recipient");
                    recipientMobile = addressObj.getString("recipientMobile");
                    tv_address_area.setText(pcdName);
                    tv_address_detail.setText(address);
                    tv_addr_person_name.setText(recipient);
                    tv_addr_person_phone.setText(recipientMobile);
                }
            } else {
                // With no address, the prompt view is shown, and tapping it opens the picker
                // through onClick.
                tv_address_null.setVisibility(View.VISIBLE);
                rl_address_default.setVisibility(View.GONE);
            }
            // Rows are parsed after the total is set because parseCartGoods calls calculatePaySum,
            // which starts from priceArray[0].
            parseCartGoods(cartGoodsArray);
        }
        // Gateways are parsed even when cartGoods is empty.
        String payTypeData = dataObj.getString("gateways");
        if (!StringUtils.isEmpty(payTypeData)) {
            showPayType(dataObj.getString("gateways"));
        }
    }

    /**
     * Turns each cartGoods element into an OrderGoods row with seller info, promotions, coupons,
     * cart lines and express options. It also seeds the per-row state: a "0.0" credit entry, a
     * "0.00" fee and coupon entry under the row's position, and an expressMap entry for the
     * seller. Row i must keep the same position in mDatas, mCreditAmountList and both maps, since
     * every later callback addresses all of them by that one position.
     */
    public void parseCartGoods(JSONArray cartGoodsArray) {
        // expressMap and mDatas are replaced, while mFeePriceMap and mCouponPriceMap are only
        // overwritten key by key.
        expressMap = new HashMap<String, String>();
        disrtribution = "";
        mDatas = new ArrayList<OrderGoods>();
        for (int i = 0; i < cartGoodsArray.size(); i++) {
            JSONObject cartGoodObj = cartGoodsArray.getJSONObject(i);

            //解析供应商数据
            JSONObject agentInfoObj = cartGoodObj.getJSONObject("agentInfo");
            //初始化订单数据item
            OrderGoods orderGoods = new OrderGoods();
            orderGoods.setSellerCode(agentInfoObj.getString("sellerCode"));
            orderGoods.setCellphone(agentInfoObj.getString("cellphone"));
            orderGoods.setTruename(agentInfoObj.getString("truename"));
            orderGoods.setCompanyName(agentInfoObj.getString("companyName"));
            orderGoods.setEmail(agentInfoObj.getString("email"));
            String sellerId = agentInfoObj.getString("sellerId");
            // Only the first row's agentInfo drives the discount banner, and later rows' discount
            // fields are ignored. If the first row has no discount key, the banner keeps its
            // layout visibility.
            if (i == 0 && agentInfoObj.containsKey("discount")) {
                String discountStr = agentInfoObj.getString("discount");
                if (StringUtils.isEmpty(discountStr)) {
                    mTvOrderDiscount.setVisibility(View.GONE);
                } else {
                    mTvOrderDiscount.setVisibility(View.VISIBLE);
                    mTvOrderDiscount.setText(discountStr);
                }
            }
            orderGoods.setSellerId(sellerId);
            //往信用支付的集合中加0.0
            mCreditAmountList.add(i, "0.0");
            // total_pay_price seeds three fields: the base total, the working total that later
            // includes fee minus coupon, and the row's maximum usable credit. Because of the
            // empty-string prefix, a missing value becomes the text "null" rather than a null
            // reference.
            orderGoods.setTotal_pay_price("" + cartGoodObj.getString("total_pay_price"));
            orderGoods.setTotalPayPriceTemp("" + cartGoodObj.getString("total_pay_price"));
            //处理信用支付的信息
            orderGoods.setUseMaxCredit("" + cartGoodObj.getString("total_pay_price"));
            orderGoods.setCouponsPriceTemp("0.0");
            orderGoods.setPrivilegeAmount("" + cartGoodObj.getString("privilegeAmount"));

            //解析整单都有的促销活动
            orderGoods.setIsActivity(cartGoodObj.getIntValue("isActivity"));
            // Whole-row promotions are parsed only when isActivity is 1. In that case the row
            // always gets a list, which is empty when promotions is empty JSON. Each bean takes
            // promotionTitle as its title and promotionType as its rule, with blank dates and any
            // gift list.
            if (cartGoodObj.getIntValue("isActivity") == 1) {
                String promotions = cartGoodObj.getString("promotions");
                List<GoodsPromotionsBean> goodsPromotionsList = new ArrayList<GoodsPromotionsBean>();
                if (!StringUtils.isJsonEmpty(promotions)) {
                    JSONArray promotionsArray = cartGoodObj.getJSONArray("promotions");
                    for (int k = 0; k < promotionsArray.size(); k++) {
                        GoodsSalesItem goodsSalesItem = new GoodsSalesItem();
                        goodsSalesItem.setStoreName("");
                        JSONObject pObj = promotionsArray.getJSONObject(k);
                        GoodsPromotionsBean bean1 = new GoodsPromotionsBean();
                        String title = "" + pObj.getString("promotionTitle");
                        String rule = "" + pObj.getString("promotionType");
                        if (pObj.containsKey("promotionGifts")) {
                            String promotionGiftsString = pObj.getString("promotionGifts");
                            if (!StringUtils.isJsonEmpty(promotionGiftsString)) {
                                List<OrderDetailPromotionGifts> giftList = JSON.parseArray(promotionGiftsString, OrderDetailPromotionGifts.class);
                                if (!StringUtils.isEmpty(giftList)) {
                                    bean1.setPromotionGifts(giftList);
                                }
                            }
                        }
                        bean1.setBegindate("");
                        bean1.setEnddate("");
                        bean1.setRule(rule);
                        bean1.setTitle(title);
                        goodsPromotionsList.add(bean1);
                    }
                }
                orderGoods.setPromotionsList(goodsPromotionsList);
            }

            // Each seller starts with an empty express id, so it still appears in the distribution
            // text when no default express is found.
            if (!StringUtils.isEmpty(sellerId)) {
                expressMap.put(sellerId, "");
            }

            //解析该订单是否含有优惠券
            String couponsAgentStr = cartGoodObj.getString("couponsAgent");
            // The coupon slot for this row is set to zero before couponsAgent is checked, so rows
            // without coupons still have an entry for the sums.
            mCouponPriceMap.put(i + "", "0.00");
            if (!StringUtils.isJsonEmpty(couponsAgentStr)) {
                JSONArray couponsAgent = cartGoodObj.getJSONArray("couponsAgent");
                if (!StringUtils.isEmpty(couponsAgent)) {
                    // The coupon array is parsed again from the raw text, this time as a typed
                    // CouponsListBean list.
                    List<CouponsListBean> tempCouponsList = JSON.parseArray(couponsAgentStr, CouponsListBean.class);
                    if (!StringUtils.isEmpty(tempCouponsList)) {
                        orderGoods.setCouponsList(tempCouponsList);
                    }
                }
            }

            // Each cart line copies its goods, standard, promotion and gift fields.
            // setCheck(false) below starts the row with credit payment switched off, which matches
            // its "0.0" credit entry.
            JSONArray cartsArray = cartGoodObj.getJSONArray("carts");
            if (!StringUtils.isEmpty(cartsArray)) {
                List<OrderCartInfo> cartList = new ArrayList<OrderCartInfo>();
                for (int j = 0; j < cartsArray.size(); j++) {
                    OrderCartInfo itemBean = new OrderCartInfo();
                    JSONObject itemObj = cartsArray.getJSONObject(j);
                    itemBean.setCartId(itemObj.getString("cartId"));
                    itemBean.setSellerId(itemObj.getString("sellerId"));
                    itemBean.setGoodsId(itemObj.getString("goodsId"));
                    itemBean.setGoodsCode(itemObj.getString("goodsCode"));
                    itemBean.setGoodsName(itemObj.getString("goodsName"));
                    itemBean.setPrice(itemObj.getString("price"));
                    itemBean.setQuantity(itemObj.getIntValue("quantity"));
                    itemBean.setGoodsIamge(itemObj.getString("goodsIamge"));

                    itemBean.setGoodsStandardId(itemObj.getString("goodsStandardId"));
                    itemBean.setGoodsStandardName(itemObj.getString("goodsStandardName"));
                    itemBean.setIsCheck(itemObj.getIntValue("isCheck"));
                    //处理促销商品的信息
                    itemBean.setIsActivity(itemObj.getIntValue("isActivity"));
                    itemBean.setPromotionType(itemObj.getString("promotionType"));
                    itemBean.setPromotionPrice(itemObj.getString("promotionPrice"));
                    /**处理促销商品的赠品逻辑--start*/
                    String promotionGiftsString = itemObj.getString("promotionGifts");
                    if (!StringUtils.isJsonEmpty(promotionGiftsString)) {
                        List<OrderDetailPromotionGifts> promotionGiftsList = JSON.parseArray(promotionGiftsString, OrderDetailPromotionGifts.class);
                        if (!StringUtils.isEmpty(promotionGiftsList)) {
                            itemBean.setPromotionGifts(promotionGiftsList);
                        }
                    }
                    /**处理促销商品的赠品逻辑--end*/

                    cartList.add(itemBean);
                }
                orderGoods.setCartInfoList(cartList);
                //增加checkbox是否可以使用信用支付
                orderGoods.setCheck(false);
            }

            //处理信用支付用到的信息
            JSONObject extraDataObj = cartGoodObj.getJSONObject("extraData");
            // The fee slot is seeded before the express scan, so a row with no default express
            // adds zero shipping.
            mFeePriceMap.put(i + "", "0.00");//设置默认运费是０；
            if (!StringUtils.isEmpty(extraDataObj)) {
                // balanceCredit from extraData is the row's credit ceiling, used later when
                // capping credit amounts.
                double balanceCredit = extraDataObj.getDoubleValue("balanceCredit");
                orderGoods.setBalanceCredit(balanceCredit);
                JSONArray expressArray = extraDataObj.getJSONArray("express");
                if (!StringUtils.isEmpty(expressArray)) {
                    List<OrderExpress> expressList = new ArrayList<OrderExpress>();
                    for (int j = 0; j < expressArray.size(); j++) {
                        OrderExpress expressBean = new OrderExpress();
                        JSONObject expressObj = expressArray.getJSONObject(j);
                        expressBean.setAgentId(expressObj.getString("agentId"));
                        expressBean.setDistributionType(expressObj.getString("distributionType"));
                        expressBean.setExpressId(expressObj.getString("expressId"));
                        expressBean.setIsFree(expressObj.getString("isFree"));
                        expressBean.setPrice(expressObj.getString("price"));
                        expressBean.setChecked(false);//默认都为false
                        //选中
                        if ("0".equals(expressObj.getString("distributionType"))) {
                            expressBean.setChecked(true);
                            String priceStr = expressObj.getString("price");
                            if (!StringUtils.isEmpty(priceStr)) {
                                mFeePriceMap.put(i + "", priceStr);
                            } else {
                                mFeePriceMap.put(i + "", "0.00");
                            }

                            // This call sees only the rows parsed so far. The last such call
                            // already includes every fee set, because rows without a default
                            // express keep a fee of zero.
                            calculatePaySum();

                            // The key here is the express's agentId, while the seed above used
                            // agentInfo's sellerId; the two must be equal for the seller to keep a
                            // single entry.
                            expressMap.put(expressObj.getString("agentId"), expressObj.getString("expressId"));
                        }
                        expressList.add(expressBean);
                    }
                    orderGoods.setOrderExpress(expressList);
                }

            }
            // The adapter is rebuilt and reattached after each row, so after the final iteration
            // it holds the full list. setFocusable(false) keeps the list from taking focus.
            mDatas.add(orderGoods);
            mAdapter = new OrderSummitListAdapter(this, mDatas, rl_order_submit);
            mAdapter.setOrderExpressClickListener(this);
            mListView.setAdapter(mAdapter);
            Utility.setListViewHeightBasedOnChildren2(mListView);
            mListView.setFocusable(false);
        }
    }

    //选择地址
    public void selectAddress() {
        // Opens the address manager in selection mode. The choice comes back in onActivityResult
        // under SELECT_ADDRESS_BACK, carrying addressId and the display fields.
        Intent intent = new Intent(this, AddressManagerActivity.class);
        intent.putExtra("isSelectAddress", true);
        startActivityForResult(intent, SELECT_ADDRESS_BACK);
    }

    /**
     * Single dispatcher for every view that registered this activity. The three address views open
     * the picker, the six gateway rows select a pay type, the remark field takes focus and the pay
     * button submits. Gateway rows only exist when showPayType inflated them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_null://未设置地址时去设置地址
                selectAddress();
                break;
            case R.id.rl_arrow_right://去选择地址的时候
                selectAddress();
                break;
            case R.id.rl_address_layout://去选择地址的时候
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
            case R.id.leave_message:
                // The remark field requests focus explicitly because initView gave the initial
                // focus to view_popup_show.
                leave_message.setFocusable(true);
                leave_message.setFocusableInTouchMode(true);
                leave_message.requestFocus();
                leave_message.findFocus();
                break;
            case R.id.btn_order_pay://支付该订单的接口
                orderSumbit();
                break;
            case R.id.rl_credit_pay://选择信用支付
                creditPay();
                break;
            case R.id.rl_jd_pay:
                jdPay();
                break;
            case R.id.rl_ljl_pay:
                ljlPay();
                break;
        }
    }

    /**
     * Each gateway selector follows the same order: set mPayType, clear every checkmark, then mark
     * its own. Calling resetPayTypeSelect first keeps a single checkmark lit. wxpay, alipay and
     * offlinepay pass false to the adapter's ljl flag.
     */
    private void weixinPay() {
        mPayType = "wxpay";
        resetPayTypeSelect();
        iv_weixin_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
        showCreditAndCoupons(false);
    }

    private void alipayPay() {
        mPayType = "alipay";
        resetPayTypeSelect();
        iv_alipay_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
        showCreditAndCoupons(false);
    }

    private void onlinePay() {
        mPayType = "offlinepay";
        resetPayTypeSelect();
        iv_offline_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
        showCreditAndCoupons(false);
    }

    /**
     * Only this gateway turns the adapter's setLjlPay flag on.
     */
    private void ljlPay() {
        mPayType = "ljlpay";
        resetPayTypeSelect();
        iv_ljl_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
        showCreditAndCoupons(true);
    }

    /**
     * jdpay and creditpay do not touch the adapter's setLjlPay flag, so it keeps whatever the
     * previous selection set.
     */
    private void jdPay() {
        mPayType = "jdpay";
        resetPayTypeSelect();
        iv_jd_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    /**
     * Selecting creditpay enables the balance check in orderSumbit and makes it send the useCredit
     * array.
     */
    private void creditPay() {
        mPayType = "creditpay";
        resetPayTypeSelect();
        iv_credit_pay_select.setBackgroundResource(R.drawable.circle_checked_green);
    }

    /**
     * Pushes the flag to the adapter and redraws the rows; it does nothing until parseCartGoods
     * has created the adapter.
     */
    private void showCreditAndCoupons(boolean isShow) {
        if (mAdapter != null) {
            mAdapter.setLjlPay(isShow);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each checkmark stays null until its gateway row is inflated, hence the null checks; only
     * visible checkmarks are reset to the normal icon.
     */
    private void resetPayTypeSelect() {
        if (iv_alipay_pay_select != null && iv_alipay_pay_select.getVisibility() == View.VISIBLE) {
            iv_alipay_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (iv_weixin_pay_select != null && iv_weixin_pay_select.getVisibility() == View.VISIBLE) {
            iv_weixin_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (iv_offline_pay_select != null && iv_offline_pay_select.getVisibility() == View.VISIBLE) {
            iv_offline_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (iv_ljl_pay_select != null && iv_ljl_pay_select.getVisibility() == View.VISIBLE) {
            iv_ljl_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (iv_jd_pay_select != null && iv_jd_pay_select.getVisibility() == View.VISIBLE) {
            iv_jd_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
        if (iv_credit_pay_select != null && iv_credit_pay_select.getVisibility() == View.VISIBLE) {
            iv_credit_pay_select.setBackgroundResource(R.drawable.ic_pay_normal);
        }
    }

    //提交订单的时候调用的方法
    private void orderSumbit() {
        //用户提交订单
        if (StringUtils.isEmpty(addressId)) {
            // Submission is blocked without an address id. With creditpay it is also blocked when
            // the payable total from calculatePaySum (mTotalAmount) exceeds the gateway balance
            // read in showPayType (mBalanceCredit).
            Utils.toast(OrderSubmitActivity.this, "请选择收获地址");
        } else if ("creditpay".equals(mPayType) && mTotalAmount > mBalanceCredit) {
            Utils.toast(OrderSubmitActivity.this, "您的信用额不够哦,请选择其他支付方式!");
        } else {
            //获取邮寄方式
            Iterator<Map.Entry<String, String>> iterator = expressMap.entrySet().iterator();
            // expressMap becomes JSON array text by concatenation, and substring cuts the trailing
            // comma. For example, seller 12 with express 3 gives
            // [{"sellerId":"12","expressId":"3"}]. Entry order follows HashMap iteration.
            disrtribution = "[";
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String sellerId = entry.getKey();
                String expressId = entry.getValue();
                disrtribution = disrtribution + "{\"sellerId\":\"" + sellerId + "\",\"expressId\":\"" + expressId + "\"},";
            }
            disrtribution = disrtribution.substring(0, disrtribution.length() - 1);
            disrtribution = disrtribution + "]";

            //获取信用字符串
            userCredit = "";
            // The credit array is built only for creditpay. It pairs index i with the seller id of
            // mDatas row i, relying on the two lists being aligned by parseCartGoods.
            if ("creditpay".equals(mPayType) && !StringUtils.isEmpty(mCreditAmountList)) {
                userCredit = "[";
                for (int i = 0; i < mCreditAmountList.size(); i++) {
                    String sellerId = mDatas.get(i).getSellerId();
                    String creditAmount = mCreditAmountList.get(i);
                    userCredit = userCredit + "{\"sellerId\":\"" + sellerId + "\",\"creditAmount\":\"" + creditAmount + "\"},";
                }
                userCredit = userCredit.substring(0, userCredit.length() - 1);
                userCredit = userCredit + "]";
            }

//          couponsDisrtribution  couponId 只会选择一张优惠券 agentId 表示是哪个商家的优惠券
            if (mIsSelectCoupon) {
                // Coupons use the same text-building scheme: one object per seller with the coupon
                // id chosen for it.
                Iterator<Map.Entry<String, String>> couponIterator = couponsMap.entrySet().iterator();
                couponsDisrtribution = "[";
                while (couponIterator.hasNext()) {
                    Map.Entry<String, String> entry = couponIterator.next();
                    String sellerId = entry.getKey();
                    String couponId = entry.getValue();
                    couponsDisrtribution = couponsDisrtribution + "{\"sellerId\":\"" + sellerId + "\",\"couponId\":\"" + couponId + "\"},";
                }
                couponsDisrtribution = couponsDisrtribution.substring(0, couponsDisrtribution.length() - 1);
                couponsDisrtribution = couponsDisrtribution + "]";
            }


            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
            // The sellerId taken from the intent is sent only when it is present.
            if (!StringUtils.isEmpty(mSellerId)) {
                params.addBodyParameter("sellerId", mSellerId);
            }
            params.addBodyParameter("addressId", addressId);
            params.addBodyParameter("distribution", disrtribution);
            if (!StringUtils.isEmpty(userCredit)) {
                params.addBodyParameter("useCredit", userCredit);
            }
            if (mIsSelectCoupon) {
                params.addBodyParameter("coupons", couponsDisrtribution);
            }
            params.addBodyParameter("remark", leave_message.getText().toString().trim());

            // offlinepay sends offline=1 and no payType. Each other code maps to a fixed payType
            // value, and an unselected gateway sends neither parameter.
            if ("offlinepay".equals(mPayType)) {
                params.addBodyParameter("offline", "1");//线下支付
            }
            if ("alipay".equals(mPayType)) {
                params.addBodyParameter("payType", "1");
            } else if ("wxpay".equals(mPayType)) {
                params.addBodyParameter("payType", "5");
            } else if ("ljlpay".equals(mPayType)) {
                params.addBodyParameter("payType", "8");
            } else if ("jdpay".equals(mPayType)) {
                params.addBodyParameter("payType", "9");
            } else if ("creditpay".equals(mPayType)) {
                params.addBodyParameter("payType", "6");
            }

            // Buy-now orders also send the single item, and goodsStandardId is sent only when a
            // standard was passed in.
            if (isBuyNow) {
                //初始化立即购买请求参数
                params.addBodyParameter("goodsId", mGoodsId);
                params.addBodyParameter("quantity", mQuantity);
                if (!StringUtils.isEmpty(goodsStandards)) {
                    params.addBodyParameter("goodsStandardId", goodsStandards);
                }
            }

            // OrderCreateCallBack handles the result; this screen is not closed here.
            mHttp.doPost(URLConstants.ORDER_CREATE, params, new OrderCreateCallBack());

        }
    }

    /**
     * Closes this screen when the broadcast registered in onCreate arrives; the isFinishing check
     * avoids calling finish a second time.
     */
    class FinishActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                finish();
            }
        }
    }


    /**
     * Only RESULT_OK results are handled. An address result replaces addressId and the four
     * address texts. A coupon result records the coupon for its seller and stores its amount under
     * the row saved by onCouponsSelect. When that amount is not "0.00", it also recomputes the
     * row's credit and the page total.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_ADDRESS_BACK:
                    if (data != null) {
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
                    break;
                case SELECT_COUPON_BACK:
                    if (data != null) {
                        // couponsDisrtribution is cleared so that the next submit rebuilds it from
                        // couponsMap.
                        mIsSelectCoupon = true;
                        couponsDisrtribution = "";
                        if (couponsMap == null) {
                            couponsMap = new HashMap<String, String>();
                        }
                        mCouponAgentId = data.getIntExtra("agentId", 0);
                        mCouponId = data.getIntExtra("couponId", 0);
                        mCouponAmount = data.getStringExtra("couponAount");
                        // agentId and couponId arrive as ints (0 when missing) and are stored as
                        // their decimal text.
                        couponsMap.put(mCouponAgentId + "", mCouponId + "");
                        //解析返回来的优惠券面值
                        if (StringUtils.isEmpty(mCouponAmount)) {
                            mCouponAmount = "0.00";
                        }
                        // The amount is stored even when it is zero, replacing any earlier coupon
                        // amount for the same row.
                        mCouponPriceMap.put(mTempCouponsPosition + "", mCouponAmount);
                        if (mTvCoupons != null) {
                            // mTvCoupons is the row's coupon text view captured in
                            // onCouponsSelect.
                            mTvCoupons.setText("- ¥" + mCouponAmount);
                        }
                        //如果优惠券金额为０．００，则不刷新UI
                        if (!"0.00".equals(mCouponAmount)) {
                            int size = 0;
                            if (mDatas != null) {
                                size = mDatas.size();
                            }
                            // The saved position is used only while it still indexes a row in
                            // mDatas.
                            if (mTempCouponsPosition < size && mTempCouponsPosition >= 0) {
                                OrderGoods orderGoods = mDatas.get(mTempCouponsPosition);
                                orderGoods.setCouponsPriceTemp(mCouponAmount);
                                // getTotalPayAmount returns the row total plus the checked fee.
                                // Example with credit on: a total of 120.00 and a fee of 8.00 give
                                // "128.0". A 20.00 coupon leaves 108.0, and a balanceCredit of
                                // 100.0 caps the credit entry at "100.0", while the row's max
                                // credit and working total become "108.0". A coupon larger than
                                // the amount floors it at 0.
                                String amount = getTotalPayAmount(orderGoods, mTempCouponsPosition);
                                String amountCredit = "0.00";
                                // With credit off, the row's credit entry is reset to "0.00" and
                                // its totals are left as they were.
                                if (!orderGoods.isCheck()) {
                                    mCreditAmountList.set(mTempCouponsPosition, "0.00");
                                } else {
                                    try {
                                        //校验优惠券金额是否大于总额站
                                        float couponPrice = Float.parseFloat(mCouponAmount);
                                        float tempAmout = Float.parseFloat(amount);
                                        if (couponPrice > 0) {
                                            tempAmout = tempAmout - couponPrice;
                                            if (tempAmout < 0) {
                                                tempAmout = 0;
                                            }
                                            //重新赋值：使用优惠券后的金额
                                            amount = tempAmout + "";
                                            amountCredit = amount;
                                        }
                                        //设置最大提交的金额
                                        if (tempAmout > orderGoods.getBalanceCredit()) {
                                            amountCredit = orderGoods.getBalanceCredit() + "";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    orderGoods.setUseMaxCredit(amount);
                                    orderGoods.setTotalPayPriceTemp(amount);
                                    mCreditAmountList.set(mTempCouponsPosition, amountCredit);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // The page total is recalculated whether or not a row was updated,
                            // because the coupon map changed in either case.
                            calculatePaySum();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Payable total = priceArray[0] + every fee in mFeePriceMap - every coupon in mCouponPriceMap
     * - every non-zero credit entry, rounded half-up to two places. Example: base 100.00, fees
     * 10.00 and 5.00, a 20.00 coupon and 30.0 credit give 65.00. A result of zero or below shows
     * ¥0.00 and sets mTotalAmount to 0, the value the creditpay check in orderSumbit compares.
     */
    private void calculatePaySum() {
        //商品总价加运费，减去优惠和信用支付的金额
        String paySumsStr = priceArray[0];
        //计算运费
        float payShipping = 0;
        Iterator<Map.Entry<String, String>> feeIterirator = mFeePriceMap.entrySet().iterator();
        while (feeIterirator.hasNext()) {
            Map.Entry<String, String> entry = feeIterirator.next();
            String value = entry.getValue();
            // Blank fees count as zero. A non-numeric fee or coupon value throws out of this
            // method to the caller, before the display is touched.
            if (StringUtils.isEmpty(value)) {
                value = "0.00";
            }
            float feePrice = Float.parseFloat(value);
            payShipping = payShipping + feePrice;
        }
        //计算优惠
        float payCoupon = 0;
        Iterator<Map.Entry<String, String>> couponsIterirator = mCouponPriceMap.entrySet().iterator();
        while (couponsIterirator.hasNext()) {
            Map.Entry<String, String> entry = couponsIterirator.next();
            String value = entry.getValue();
            if (StringUtils.isEmpty(value)) {
                value = "0.00";
            }
            float couponsPrice = Float.parseFloat(value);
            payCoupon = payCoupon + couponsPrice;
        }
        //计算信用支付减免的金额
        float payCredit = 0;
        if (!StringUtils.isEmpty(mCreditAmountList)) {
            for (String creditStr : mCreditAmountList) {
                // Credit entries that are blank, zero or unparseable are skipped, so "0.0" and
                // "0.00" add nothing.
                if (!StringUtils.isEmpty(creditStr) && !StringUtils.isZeroPrice(creditStr)) {
                    try {
                        float creditFloat = Float.parseFloat(creditStr);
                        payCredit = payCredit + creditFloat;
                    } catch (Exception e) {
                    }
                }
            }
        }
        // An exception in the final step is swallowed, leaving both the displayed text and
        // mTotalAmount as they were.
        try {
            float paySums = Float.parseFloat(paySumsStr);
            float payAmountFloat = paySums + payShipping - payCoupon - payCredit;
            if (payAmountFloat > 0) {
                BigDecimal bg1 = new BigDecimal(payAmountFloat);
                String payAmount = bg1.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                mTotalAmount = Float.parseFloat(payAmount);
                tv_pay_sums.setText(new StringBuilder().append("¥").append(payAmount).toString());
            } else {
                mTotalAmount = 0;
                tv_pay_sums.setText("¥0.00");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析可用的支付方式，并按排序显示
     */
    private void showPayType(String data) {
        // Clears the gateway container and then checks each of the six known gateway keys. For
        // each one whose object is non-empty with is_abled "1", it inflates the row, binds its
        // click and checkmark, and queues a PayOrderBean with the gateway's sortNum. showPaySort
        // then adds the rows in order and selects the first. Views for disabled gateways stay
        // null, which addPayType and resetPayTypeSelect both check.
        LayoutInflater inflater = LayoutInflater.from(this);
        JSONObject dataObj = JSONObject.parseObject(data);
        if (!StringUtils.isEmpty(dataObj)) {
            /**
             * 首先移除所有支付方式
             */
            mLlPayType.removeAllViews();
            String onlinePayStr = dataObj.getString("offlinepay");
            // A gateway key is skipped when it is missing, empty or the literal {}.
            if (!StringUtils.isEmpty(onlinePayStr) && !"{}".equals(onlinePayStr)) {
                JSONObject offlinePayObj = dataObj.getJSONObject("offlinepay");
                String isShow = offlinePayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mOffLinePayView = inflater.inflate(R.layout.view_pay_type_offline, null);
                    rl_offline_pay = (RelativeLayout) mOffLinePayView.findViewById(R.id.rl_offline_pay);
                    iv_offline_pay_select = (ImageView) mOffLinePayView.findViewById(R.id.iv_offline_pay_select);
                    rl_offline_pay.setOnClickListener(this);
                    rl_offline_pay.setVisibility(View.VISIBLE);

                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "offlinepay";
                    bean.sortNum = offlinePayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String alipayStr = dataObj.getString("alipay");
            if (!StringUtils.isEmpty(alipayStr) && !"{}".equals(alipayStr)) {
                JSONObject alipayObj = dataObj.getJSONObject("alipay");
                String isShow = alipayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mAlipayView = inflater.inflate(R.layout.view_pay_type_alipay, null);
                    rl_alipay_pay = (RelativeLayout) mAlipayView.findViewById(R.id.rl_alipay_pay);
                    iv_alipay_pay_select = (ImageView) mAlipayView.findViewById(R.id.iv_alipay_pay_select);
                    rl_alipay_pay.setOnClickListener(this);
                    mAlipayPartner = alipayObj.getString("partner");
                    mAlipaySeller = alipayObj.getString("seller_email");
                    mAlipayNotifyUrl = alipayObj.getString("notify_url");
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "alipay";
                    bean.sortNum = alipayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String wxPayStr = dataObj.getString("wxpay");
            if (!StringUtils.isEmpty(wxPayStr) && !"{}".equals(wxPayStr)) {
                JSONObject wxPayObj = dataObj.getJSONObject("wxpay");
                String isShow = wxPayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mWxPayView = inflater.inflate(R.layout.view_pay_type_weixin, null);
                    rl_weixin_pay = (RelativeLayout) mWxPayView.findViewById(R.id.rl_weixin_pay);
                    iv_weixin_pay_select = (ImageView) mWxPayView.findViewById(R.id.iv_weixin_pay_select);
                    rl_weixin_pay.setOnClickListener(this);
                    // The wxpay settings are kept in fields so that OrderCreateCallBack can put
                    // them into the bundle for OrderPayActivity.
                    mWxAppId = wxPayObj.getString("appid");
                    mWxMchId = wxPayObj.getString("mchid");
                    mWxkey = wxPayObj.getString("key");
                    mWxAppsecret = wxPayObj.getString("appsecret");
                    mWxNotifyUrl = wxPayObj.getString("notify_url");
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "wxpay";
                    bean.sortNum = wxPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String ljlpayStr = dataObj.getString("ljlpay");
            if (!StringUtils.isEmpty(ljlpayStr) && !"{}".equals(ljlpayStr)) {
                JSONObject ljlPayObj = dataObj.getJSONObject("ljlpay");
                String isShow = ljlPayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mLjlPayView = inflater.inflate(R.layout.view_pay_type_ljl, null);
                    rl_ljl_pay = (RelativeLayout) mLjlPayView.findViewById(R.id.rl_ljl_pay);
                    iv_ljl_pay_select = (ImageView) mLjlPayView.findViewById(R.id.iv_ljl_pay_select);
                    rl_ljl_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "ljlpay";
                    bean.sortNum = ljlPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String jdpayStr = dataObj.getString("jdpay");
            if (!StringUtils.isEmpty(jdpayStr) && !"{}".equals(jdpayStr)) {
                JSONObject jdPayObj = dataObj.getJSONObject("jdpay");
                String isShow = jdPayObj.getString("is_abled");
                if ("1".equals(isShow)) {
                    mJdPayView = inflater.inflate(R.layout.view_pay_type_jd, null);
                    rl_jd_pay = (RelativeLayout) mJdPayView.findViewById(R.id.rl_jd_pay);
                    iv_jd_pay_select = (ImageView) mJdPayView.findViewById(R.id.iv_jd_pay_select);
                    rl_jd_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "jdpay";
                    bean.sortNum = jdPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
            String creditpayStr = dataObj.getString("creditpay");
            if (!StringUtils.isEmpty(creditpayStr) && !"{}".equals(creditpayStr)) {
                JSONObject creditPayObj = dataObj.getJSONObject("creditpay");
                String isShow = creditPayObj.getString("is_abled");
                // The credit balance is read whether or not creditpay is enabled, and falls back
                // to 0 when it is absent or unreadable; orderSumbit compares the payable total
                // against it.
                try {
                    if (creditPayObj.containsKey("balance_credit")) {
                        mBalanceCredit = creditPayObj.getFloat("balance_credit");
                    } else {
                        mBalanceCredit = 0;
                    }
                } catch (Exception e) {
                    mBalanceCredit = 0;
                }
                if ("1".equals(isShow)) {
                    mCreditPayView = inflater.inflate(R.layout.view_pay_type_credit, null);
                    rl_credit_pay = (RelativeLayout) mCreditPayView.findViewById(R.id.rl_credit_pay);
                    iv_credit_pay_select = (ImageView) mCreditPayView.findViewById(R.id.iv_credit_pay_select);
                    TextView tvCreditBalance = (TextView) mCreditPayView.findViewById(R.id.tv_credit_balance);
                    // The credit row's label shows the available balance as the raw float text.
                    tvCreditBalance.setText("(可用额度:" + mBalanceCredit + ")");
                    rl_credit_pay.setOnClickListener(this);
                    PayOrderBean bean = new PayOrderBean();
                    bean.payCode = "creditpay";
                    bean.sortNum = creditPayObj.getIntValue("sortNum");
                    mPayOrderBean.add(bean);
                }
            }
        }
        showPaySort();
    }

    /**
     * Handles the ORDER_CREATE response and opens the next screen. On status 1 it reads
     * transactionId, payPrice and price, treating blank values as empty. Routing then checks in
     * this order: offlinepay goes to PaySuccessActivity; a payPrice of zero or less (blank counts
     * as 0) goes to PaySuccessActivity with the current pay type; alipay, wxpay, ljlpay and jdpay
     * go to OrderPayActivity; creditpay goes to PaySuccessActivity.
     */
    class OrderCreateCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(OrderSubmitActivity.this, true, "提交中...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            try {
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
                // Any exception while parsing or routing is swallowed after the dialog is
                // dismissed, which leaves the user on this screen.
                JSONObject resultObj = JSON.parseObject(result);
                int status = resultObj.getIntValue("status");
                if (status == 1) {
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if (!StringUtils.isEmpty(dataObj)) {
                        String transactionId = dataObj.getString("transactionId");
                        String payPrice = dataObj.getString("payPrice");
                        String price = dataObj.getString("price");
                        if (StringUtils.isEmpty(transactionId)) {
                            transactionId = "";
                        }
                        if (StringUtils.isEmpty(payPrice)) {
                            payPrice = "";
                        }
                        float payPriceTemp = 0;
                        if (!StringUtils.isEmpty(payPrice)) {
                            payPriceTemp = Float.parseFloat(payPrice);
                        }
                        Bundle bundle = new Bundle();
                        if ("offlinepay".equals(mPayType)) {
                            //显示支付结果
                            Intent intent = new Intent(OrderSubmitActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_sn", transactionId);
                            intent.putExtra("fromMyOrder", false);
                            intent.putExtra("payType", "offlinepay");
                            startActivity(intent);
                        } else if (payPriceTemp <= 0) {
                            Intent intent = new Intent(OrderSubmitActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_sn", transactionId);
                            intent.putExtra("fromMyOrder", false);
                            intent.putExtra("payType", mPayType);
                            startActivity(intent);
                        } else if ("alipay".equals(mPayType)) {
                            Intent intent = new Intent(OrderSubmitActivity.this, OrderPayActivity.class);
                            bundle.putString("payType", mPayType);
                            bundle.putString("paySn", transactionId);
                            bundle.putString("payAmount", payPrice);
                            bundle.putString("price", price);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("wxpay".equals(mPayType)) {
                            // Besides the common fields, wxpay passes the five wxpay settings read
                            // in showPayType.
                            Intent intent = new Intent(OrderSubmitActivity.this, OrderPayActivity.class);
                            bundle.putString("payType", mPayType);
                            bundle.putString("paySn", transactionId);
                            bundle.putString("payAmount", payPrice);
                            bundle.putString("price", price);
                            bundle.putString("wxAppId", mWxAppId);
                            bundle.putString("wxMchId", mWxMchId);
                            bundle.putString("wxkey", mWxkey);
                            bundle.putString("wxAppsecret", mWxAppsecret);
                            bundle.putString("wxNotifyUrl", mWxNotifyUrl);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("ljlpay".equals(mPayType)) {
                            Intent intent = new Intent(OrderSubmitActivity.this, OrderPayActivity.class);
                            bundle.putString("payType", mPayType);
                            bundle.putString("paySn", transactionId);
                            bundle.putString("payAmount", payPrice);
                            bundle.putString("price", price);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("jdpay".equals(mPayType)) {
                            Intent intent = new Intent(OrderSubmitActivity.this, OrderPayActivity.class);
                            bundle.putString("payType", mPayType);
                            bundle.putString("paySn", transactionId);
                            bundle.putString("payAmount", payPrice);
                            bundle.putString("price", price);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if ("creditpay".equals(mPayType)) {
                            Intent intent = new Intent(OrderSubmitActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_sn", transactionId);
                            intent.putExtra("fromMyOrder", false);
                            intent.putExtra("payType", "creditpay");
                            startActivity(intent);
                        }
                    }
                } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(OrderSubmitActivity.this, true);
                } else {
                    ToastUtils.shortToast(OrderSubmitActivity.this, "" + resultObj.getString("msg"));
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A network failure only dismisses the dialog, so the form stays filled in and the pay
            // button can be pressed again.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Adapter callback for the common express choice, forwarded to expressChange.
     */
    @Override
    public void commonExpressClick(int position, int expressPosition) {
        expressChange(position, expressPosition, true);
    }

    /**
     * Credit array text for the useCredit parameter, rebuilt by orderSumbit.
     */
    private String userCredit;
    /**
     * Payable total from the last calculatePaySum call, or 0 when the sum was not positive.
     */
    private float mTotalAmount;
    /**
     * Credit balance read from the creditpay gateway, or 0 when missing.
     */
    private float mBalanceCredit;
    /**
     * The current credit edit dialog; its OK and Cancel handlers dismiss whichever dialog this
     * field holds.
     */
    private AlertDialog mEditNumDailog;
    private TextView tv_addr_person_name;
    private TextView tv_addr_person_phone;
    /**
     * Row position of the last coupon request, read back when the coupon result arrives.
     */
    private int mTempCouponsPosition;
    /**
     * Enabled gateways with their sort numbers, filled by showPayType and ordered by showPaySort.
     */
    private List<PayOrderBean> mPayOrderBean = new ArrayList<PayOrderBean>();

    /**
     * Adapter callback for the alternate express choice, forwarded to expressChange like
     * commonExpressClick.
     */
    @Override
    public void jiajiExpressClick(int position, int expressPosition) {
        expressChange(position, expressPosition, false);
    }

    /**
     * Applies an express choice to the row at position. Every option is unchecked, then the one
     * whose distributionType equals expressPosition as text is checked. expressPosition is
     * therefore compared as a distribution type, though it must also be below the list size. The
     * chosen express id goes into expressMap and its price into mFeePriceMap; the row's working
     * total and credit are recomputed, then the page total.
     */
    private void expressChange(int position, int expressPosition, boolean isCommon) {
        OrderGoods orderGoods = mDatas.get(position);
        List<OrderExpress> orderExpressList = orderGoods.getOrderExpress();
        String tempTotalPay = orderGoods.getTotal_pay_price();
        if (!StringUtils.isEmpty(orderExpressList) && expressPosition < orderExpressList.size()) {
            for (OrderExpress orderExpress : orderExpressList) {
                orderExpress.setChecked(false);
                String type = String.valueOf(expressPosition);
                if (type.equals(orderExpress.getDistributionType()) && orderExpress != null) {
                    orderExpress.setChecked(true);
                    //把配送信息存放到集合中
                    String distribution = orderExpress.getExpressId();
                    // Storing under the row's seller id replaces the seller's previous express.
                    expressMap.put(orderGoods.getSellerId(), distribution);
                    String shippingPrice = orderExpress.getPrice();
                    if (StringUtils.isEmpty(shippingPrice)) {
                        shippingPrice = "0.00";
                    }
                    //更新运费
                    mFeePriceMap.put(position + "", shippingPrice);
                    try {
                        float feePrice = Float.parseFloat(shippingPrice);
                        float creditUsePrice;
                        if (!StringUtils.isEmpty(tempTotalPay)) {
                            // Worked example: total_pay_price 120.00 with a new fee of 12.00 gives
                            // 132.0. A stored 20.00 coupon lowers it to 112.0, and a balanceCredit
                            // of 100.0 caps the credit value at "100.0". The coupon never takes
                            // the value below 0.
                            creditUsePrice = Float.parseFloat(tempTotalPay) + feePrice;
                        } else {
                            creditUsePrice = feePrice;

                        }
                        orderGoods.setTotalPayPriceTemp(creditUsePrice + "");

                        String amountCredit = "0.00";
                        if (mCouponPriceMap != null && mCouponPriceMap.size() > position && position >= 0) {
                            String couponPriceStr = mCouponPriceMap.get(position + "");
                            float couponPrice;
                            try {
                                couponPrice = Float.parseFloat(couponPriceStr);
                                if (couponPrice > 0) {
                                    creditUsePrice = creditUsePrice - couponPrice;
                                    if (creditUsePrice < 0) {
                                        creditUsePrice = 0;
                                    }
                                }
                                //使用优惠券后，设置可用信用额为使用优惠券后的数据
                                amountCredit = creditUsePrice + "";
                                if (creditUsePrice > orderGoods.getBalanceCredit()) {
                                    amountCredit = orderGoods.getBalanceCredit() + "";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //更新使用信用支付的UI
                        if (orderGoods.isCheck()) {
                            mCreditAmountList.set(position, amountCredit + "");
                        } else {
                            mCreditAmountList.set(position, "0.00");
                        }
                        orderGoods.setUseMaxCredit(creditUsePrice + "");
                        orderGoods.setTotalPayPriceTemp(creditUsePrice + "");
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    calculatePaySum();
                }
            }
        }
    }

    /**
     * Remembers the row's coupon text view and position for onActivityResult, then opens
     * CouponActivity with the row's coupons. Nothing opens when the list is empty, but the
     * position is still updated.
     */
    @Override
    public void onCouponsSelect(TextView tvCoupons, int position, List<CouponsListBean> couponsList) {
        if (tvCoupons != null) {
            mTvCoupons = tvCoupons;
        }
        mTempCouponsPosition = position;
        if (!StringUtils.isEmpty(couponsList)) {
            Intent intent = new Intent(this, CouponActivity.class);
            // The list is passed as a Serializable extra, and CouponActivity is told it was opened
            // from an order.
            intent.putExtra("couponsList", (Serializable) couponsList);
            intent.putExtra("fromOrder", true);
            startActivityForResult(intent, SELECT_COUPON_BACK);
        }
    }

    /**
     * 信用支付按钮进行切换
     */
    @Override
    public void onCreditTbChange(View v) {
        // Toggles credit payment for the row whose position is stored in the view's tag. Turning
        // it off zeroes the row's credit entry. Turning it on takes the total plus the checked
        // fee, subtracts the row's coupon (floored at 0) and caps the credit entry at
        // balanceCredit. For example, 128.0 with a 20.00 coupon and a 100.0 balance gives a credit
        // of "100.0". When the coupon map has no entry for the row, the full amount is used
        // without the cap.
        if (v != null) {
            int position = (Integer) v.getTag();
            int size = 0;
            if (mDatas != null) {
                size = mDatas.size();
            }
            if (position < size && position >= 0) {
                OrderGoods orderGoods = mDatas.get(position);
                if (orderGoods.isCheck()) {
                    orderGoods.setCheck(false);
                    mCreditAmountList.set(position, "0.00");
                } else {
                    orderGoods.setCheck(true);
                    String amount = getTotalPayAmount(orderGoods, position);
                    String amountCredit;
                    amountCredit = amount;
                    if (mCouponPriceMap != null && mCouponPriceMap.size() > position && position >= 0) {
                        String couponPriceStr = mCouponPriceMap.get(position + "");
                        float couponPrice;
                        float tempAmout;
                        try {
                            couponPrice = Float.parseFloat(couponPriceStr);
                            tempAmout = Float.parseFloat(amount);
                            if (couponPrice > 0) {
                                tempAmout = tempAmout - couponPrice;
                                if (tempAmout < 0) {
                                    tempAmout = 0;
                                }
                                //用户信用额，是可用的实际支付金额=总支付金额-优惠卷金额
                                amount = tempAmout + "";
                                amountCredit = tempAmout + "";
                            }
                            if (tempAmout > orderGoods.getBalanceCredit()) {
                                amountCredit = orderGoods.getBalanceCredit() + "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    orderGoods.setUseMaxCredit(amount);
                    orderGoods.setTotalPayPriceTemp(amount);
                    mCreditAmountList.set(position, amountCredit);
                }
                // The total and the rows are refreshed after either branch.
                calculatePaySum();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens a dialog for typing a credit amount for one row. The upper limit is the total plus the
     * checked fee minus the row's coupon (floored at 0), and the watcher also keeps the value
     * within balanceCredit. OK stores the trimmed text as the row's credit entry and recalculates;
     * Cancel discards it.
     */
    @Override
    public void onCreditEditTextClick(final int position, String creditNum) {
        // mDatas must already be set; a position outside the rows does nothing.
        int size = mDatas.size();
        if (position >= 0 && position < size) {
            final OrderGoods orderGoods = mDatas.get(position);
            //显示对话框设置信用额度；
            double balanceCredit = orderGoods.getBalanceCredit();//用户总信用额

            String totalPayPrice = orderGoods.getTotal_pay_price();
            if (StringUtils.isEmpty(totalPayPrice) || StringUtils.isZeroPrice(totalPayPrice)) {
                totalPayPrice = "0.00";
            }

            List<OrderExpress> orderExpress = orderGoods.getOrderExpress();
            double selectFee = 0;
            if (!StringUtils.isEmpty(orderExpress)) {
                for (OrderExpress orderExpress2 : orderExpress) {
                    if (orderExpress2.isChecked()) {
                        String price = orderExpress2.getPrice();
                        if (!StringUtils.isEmpty(price) && !StringUtils.isZeroPrice(price)) {
                            selectFee = Double.parseDouble(price);
                        } else {
                            selectFee = 0;
                        }
                    }
                }
            }
            //这里可能优惠券金额还需要减掉，故在这里减去优惠券；
            double canUseCreditAmount = Double.parseDouble(totalPayPrice) + selectFee;
            if (mCouponPriceMap != null && mCouponPriceMap.size() > position && position >= 0) {
                String couponPriceStr = mCouponPriceMap.get(position + "");
                double couponPrice;
                try {
                    couponPrice = Float.parseFloat(couponPriceStr);
                    if (couponPrice > 0) {
                        canUseCreditAmount = canUseCreditAmount - couponPrice;
                        if (canUseCreditAmount < 0) {
                            canUseCreditAmount = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The limit is fixed as text when the dialog is created, so fee or coupon changes made
            // later do not affect an open dialog.
            final String totalPayPriceTempString = canUseCreditAmount + "";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dlg_credit_num_edit, null);

            final EditText etCreditNum = (EditText) view.findViewById(R.id.et_credit_num);
            // The current credit value is prefilled, with the caret placed at the end.
            etCreditNum.setText(StringUtils.isEmptyInit(creditNum));
            etCreditNum.setSelection(etCreditNum.length());
            // Copied into a final local so that the anonymous watcher can read it.
            final double finalBalanceCredit = balanceCredit;
            etCreditNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher normalises input as it changes. More than two decimals are cut,
                    // so "12.345" becomes "12.34"; a lone "." becomes "0."; a leading 0 not
                    // followed by "." is reduced to "0", so "05" becomes "0". Each setText calls
                    // this watcher again with the new text, so the later checks run on the
                    // corrected value.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            etCreditNum.setText(s);
                            etCreditNum.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        etCreditNum.setText(s);
                        etCreditNum.setSelection(2);
                    }
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        etCreditNum.setText(s.subSequence(0, 1));
                        etCreditNum.setSelection(1);
                    } else {
                        //如果输入的分数大于可用积分，如果小于可用积分，
                        String creditTempString = s.toString().trim();
                        if (!StringUtils.isEmpty(creditTempString)) {
                            double creditTemp = Double.parseDouble(creditTempString);
                            double creditPayPriceTemp = Double.parseDouble(totalPayPriceTempString);
                            if (creditTemp > creditPayPriceTemp) {//如果输入的积分大于可用金额，那么设置为可用金额，如果大于余额，那么设置为余额
                                creditTemp = creditPayPriceTemp;
                                creditTempString = creditTemp + "";
                                if (creditTemp > finalBalanceCredit) {
                                    creditTempString = finalBalanceCredit + "";
                                }
                                etCreditNum.setText(creditTempString);
                                etCreditNum.setSelection(etCreditNum.length());
                            } else if (creditTemp < creditPayPriceTemp) {
                                if (creditTemp > finalBalanceCredit) {
                                    creditTempString = finalBalanceCredit + "";
                                    etCreditNum.setText(creditTempString);
                                    etCreditNum.setSelection(etCreditNum.length());
                                }
                            }
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            Button btnOk = (Button) view.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text goes into the credit list as it is, so an empty field leaves
                    // a blank entry, which calculatePaySum skips.
                    String creditAmountTemp = etCreditNum.getText().toString().trim();
                    orderGoods.setTotalPayPriceTemp(StringUtils.isEmptyInitPrice(creditAmountTemp));
                    mCreditAmountList.set(position, creditAmountTemp);
                    mAdapter.notifyDataSetChanged();
                    calculatePaySum();
                    mEditNumDailog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditNumDailog.dismiss();
                }
            });
            mEditNumDailog = builder.create();
            // The custom layout is set with zero spacing on every side.
            mEditNumDailog.setView(view, 0, 0, 0, 0);
            mEditNumDailog.show();
        }
    }

    /**
     * 重置信用支付和优惠券的选择；
     */
    @Override
    public void setCreditPrice() {
        //初始化信用
        if (!StringUtils.isEmpty(mCreditAmountList)) {
            // Adapter request to reset credit and coupon choices. Every credit entry returns to
            // "0.0" and every row's credit switch goes off. The coupon selection and map are
            // cleared, coupon slots 0 to size-1 go back to "0.00", and each row's coupon temp goes
            // back to "0.0". The total is then recalculated, while fees and express choices are
            // kept.
            for (int i = 0; i < mCreditAmountList.size(); i++) {
                mCreditAmountList.set(i, "0.0");
            }
        }
        //初始化需要使用信用的集合
        if (!StringUtils.isEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setCheck(false);
            }
        }
        //初始化选择下标,初始化当前选择状态
        mIsSelectCoupon = false;
        couponsDisrtribution = "";
        // A fresh map drops every seller's coupon id.
        couponsMap = new HashMap<String, String>();
        if (mCouponPriceMap != null) {
            for (int i = 0; i < mCouponPriceMap.size(); i++) {
                mCouponPriceMap.put(i + "", "0.00");
            }
        }
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setCouponsPriceTemp("0.0");
            }
        }
        calculatePaySum();
    }

    /**
     * Returns the row's total_pay_price plus the price of its checked express as double text, so
     * 120.00 and 8.00 give "128.0". Blank or zero totals and fees count as 0, and if several
     * options are checked the last one's price wins. Any parse failure falls back to the row's
     * working total.
     */
    private String getTotalPayAmount(OrderGoods orderGoods, int position) {
        String s = "";
        try {
            String totalPayPrice = orderGoods.getTotal_pay_price();
            if (StringUtils.isEmpty(totalPayPrice) || StringUtils.isZeroPrice(totalPayPrice)) {
                totalPayPrice = "0.00";
            }
            List<OrderExpress> orderExpress = orderGoods.getOrderExpress();
            double selectFee = 0;
            if (!StringUtils.isEmpty(orderExpress)) {
                for (OrderExpress orderExpress2 : orderExpress) {
                    if (orderExpress2.isChecked()) {
                        String price = orderExpress2.getPrice();
                        if (!StringUtils.isEmpty(price) && !StringUtils.isZeroPrice(price)) {
                            selectFee = Double.parseDouble(price);
                        } else {
                            selectFee = 0;
                        }
                    }
                }
            }

            double canUseCreditAmount = Double.parseDouble(totalPayPrice) + selectFee;
            s = canUseCreditAmount + "";

        } catch (Exception e) {
            s = orderGoods.getTotalPayPriceTemp();
        }
        return s;
    }

    /**
     * 显示正确的支付方式
     */
    private void showPaySort() {

        // Adds the queued gateway rows to the container in sortNum order and selects the gateway
        // at index 0, which sets the default mPayType. With a single gateway, sorting is skipped.
        if (!StringUtils.isEmpty(mPayOrderBean)) {
            int size = mPayOrderBean.size();
            if (size == 1) {
                PayOrderBean bean = mPayOrderBean.get(0);
                if (bean != null) {
                    addPayType(bean, 0);
                }
            } else if (size > 1) {
                Collections.sort(mPayOrderBean, new Comparator<PayOrderBean>() {
                    @Override
                    public int compare(PayOrderBean a, PayOrderBean b) {
                        int compareTo = 0;
                        // A pair in which either sortNum is -1 or below compares as equal.
                        if (a.sortNum > -1 && b.sortNum > -1) {
                            Integer i1 = a.sortNum;
                            Integer i2 = b.sortNum;
                            compareTo = i1.compareTo(i2);
                        }
                        return compareTo;
                    }
                });
                if (!StringUtils.isEmpty(mPayOrderBean)) {
                    for (int i = 0; i < size; i++) {
                        PayOrderBean bean = mPayOrderBean.get(i);
                        if (bean != null) {
                            addPayType(bean, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the inflated row for the bean's gateway and, when it is first (i == 0), runs that
     * gateway's selector. A bean whose view is null adds nothing, and an unknown payCode is
     * ignored.
     */
    private void addPayType(PayOrderBean bean, int i) {
        if ("offlinepay".equals(bean.payCode)) {
            if (mOffLinePayView != null) {
                mLlPayType.addView(mOffLinePayView);
                if (i == 0) {
                    onlinePay();
                }
            }
        } else if ("alipay".equals(bean.payCode)) {
            if (mAlipayView != null) {
                mLlPayType.addView(mAlipayView);
                if (i == 0) {
                    alipayPay();
                }
            }
        } else if ("wxpay".equals(bean.payCode)) {
            if (mWxPayView != null) {
                mLlPayType.addView(mWxPayView);
                if (i == 0) {
                    weixinPay();
                }
            }
        } else if ("ljlpay".equals(bean.payCode)) {
            if (mLjlPayView != null) {
                mLlPayType.addView(mLjlPayView);
                if (i == 0) {
                    ljlPay();
                }
            }
        } else if ("jdpay".equals(bean.payCode)) {
            if (mJdPayView != null) {
                mLlPayType.addView(mJdPayView);
                if (i == 0) {
                    jdPay();
                }
            }
        } else if ("creditpay".equals(bean.payCode)) {
            if (mCreditPayView != null) {
                mLlPayType.addView(mCreditPayView);
                if (i == 0) {
                    creditPay();
                }
            }
        }
    }

}
