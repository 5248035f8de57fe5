/*
 * Shows one order's details. onCreate reads the "orderNo" extra, binds the views, gives empty
 * goods and gift lists to their adapters, then asks the server for the order with the current user
 * id. The callback shows a loading dialog and, on success, passes the JSON body to
 * displayOrderDetail. That method fills the recipient, amount, status, goods, gift and promotion
 * sections; for the login status codes it sends the user to log in again, and for any other status
 * it toasts the server message. The goods adapter calls back into onRefundClick and onGoodsDetail.
 * The refund screen is started for a result, so returning with RESULT_OK fetches the order again.
 * mIsPointOrder and mSellerId are set while parsing and decide which goods screen a tap opens.
 */
package com.velvadex.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.jfshop.CreditGoodDetailActivity;
import com.velvadex.adapter.list.OrderDeatilGiftsListAdapter;
import com.velvadex.adapter.list.OrderDeatilListAdapter;
import com.velvadex.bean.OrderDatailBean;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.NonScrollListView;
import com.velvadex.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements OrderDeatilListAdapter.OnDetailClickListener{
	   private Titlebar mTitlebar;
	   /**
	    * mTvOrderNo and mTvOrderNo2 both show the same order number, each under its own label.
	    */
	   private TextView mTvOrderNo,mTvOrderNo2,mTvOrderTime,mTvOrderPayStaus,mTvOrderStatus;
	   private TextView mTvUserName,mTvUserAddress,mTvUserPhone;
	   private TextView mTvOrderCouponsAmount,mTvOrderAmount,mTvOrderCreditAmount,
	   				      mTvOrderShippingAmount,mTvOrderGoodsAmount,mTvOrderActualAmount,mTvSellerCompanyName;
	   private TextView mTvOrderPoint,mTvPointOrder;
	   private RelativeLayout mRlOrderAmount,mRlOrderPoint,mRlOrderActualAmount;
	   private RelativeLayout mRlOrderCreditAmount,mRlOrderCouponsAmount,mRlOrderShippingAmount,mRlOrderGoodsAmount;
	   private NonScrollListView mLvOrder;
	   private List<OrderDatailBean> mGoodsDatas;
	   private OrderDeatilListAdapter mGoodsListAdapter;
	   private OrderDeatilGiftsListAdapter mGiftsListAdapter;
	   private String mOrderNo;
	   /**
	    * Set from "isPointOrder" on each successful response and false until then; it picks the
	    * goods detail screen and is handed to the goods adapter.
	    */
	   private boolean mIsPointOrder;
	   private LinearLayout mLlOrderDetailLayout;
	   /**
	    * A value of 1 appends the paid or unpaid state to the payment-method line.
	    */
	   private int isShowPayStatus;
	   /**
	    * Sent as the "agentId" extra when a point-order item opens the point-shop goods detail.
	    */
	   private int mSellerId;
	   /**
	    * A new dialog is created in each onStart and dismissed in both onSuccess and onFailure.
	    */
	   private CustomDialog mLoadingDailog;
	   
	   /**
	    * This same list instance is held by the gift adapter, so refreshes clear and refill it in
	    * place instead of replacing it.
	    */
	   private List<OrderDetailPromotionGifts> mPromotionGifts;
	   private NonScrollListView mLvGiftOrder; //赠品
	   
	   /**
	    * Request code for the refund screen; onActivityResult refetches only for this code.
	    */
	   private final int REFUND_CHANGE_RESULT = 2;

	   private LinearLayout mLlOrderPromotion;

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.act_order_detail);
		    initView();
		    // If the extra is absent or empty, no request is made and the layout stays as
		    // inflated.
		    mOrderNo = getIntent().getStringExtra("orderNo");
		    // mHttp is assigned here, before getOrderDetail uses it.
		    mHttp = new MyHttpUtils(OrderDetailActivity.this);
		    if (!StringUtils.isEmpty(mOrderNo)) {
		    	getOrderDetail(mOrderNo);
		    }
	   }
	   
	   private void initView() {
		    mTitlebar = (Titlebar) findViewById(R.id.titlebar);
		    mTitlebar.setTitle("订单详情");
		    mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
		    mTvOrderNo2 = (TextView) findViewById(R.id.tv_order_no2);
		    mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		    mTvOrderPayStaus = (TextView) findViewById(R.id.tv_order_pay_status);
		    mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		    mTvUserName = (TextView) findViewById(R.id.tv_addr_person_name);
		    mTvUserPhone = (TextView) findViewById(R.id.tv_addr_person_phone);
		    mTvUserAddress = (TextView) findViewById(R.id.tv_address_area);
		    mTvPointOrder = (TextView) findViewById(R.id.tv_is_point_order);
		    mLlOrderPromotion = (LinearLayout) findViewById(R.id.ll_order_promotion);

		    mTvOrderCreditAmount = (TextView) findViewById(R.id.tv_order_credit_amount);
		    mTvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
		    mTvOrderCouponsAmount = (TextView) findViewById(R.id.tv_order_coupons_amount);
		    mTvOrderShippingAmount = (TextView) findViewById(R.id.tv_order_shipping_amount);
		    mTvOrderGoodsAmount = (TextView) findViewById(R.id.tv_order_goods_amount);
		    mTvOrderActualAmount = (TextView) findViewById(R.id.tv_order_actual_amount);
		    mTvOrderPoint = (TextView) findViewById(R.id.tv_order_point);
		    mTvSellerCompanyName = (TextView) findViewById(R.id.tv_seller_company_name);
		    
		    mRlOrderCreditAmount = (RelativeLayout) findViewById(R.id.rl_order_credit_amount);
		    mRlOrderAmount = (RelativeLayout) findViewById(R.id.rl_order_amount);
		    mRlOrderCouponsAmount = (RelativeLayout) findViewById(R.id.rl_order_coupons_amount);
		    mRlOrderShippingAmount = (RelativeLayout) findViewById(R.id.rl_order_shipping_amount);
		    mRlOrderGoodsAmount = (RelativeLayout) findViewById(R.id.rl_order_goods_amount);
		    mRlOrderPoint = (RelativeLayout) findViewById(R.id.rl_order_point);
		    mRlOrderActualAmount = (RelativeLayout) findViewById(R.id.rl_order_actual_amount);
		    mLlOrderDetailLayout = (LinearLayout) findViewById(R.id.ll_detail_layout);
		    
		    mLvOrder = (NonScrollListView) findViewById(R.id.lv_order);
		    
		    //赠品列表及其adapter
		    mLvGiftOrder = (NonScrollListView) findViewById(R.id.lv_order_gift);
		    // Both lists are created once and their adapters keep these instances, so every later
		    // update must change them in place and then call notifyDataSetChanged.
		    mPromotionGifts = new ArrayList<OrderDetailPromotionGifts>();
		    mGiftsListAdapter = new OrderDeatilGiftsListAdapter(OrderDetailActivity.this, mPromotionGifts);
		    mLvGiftOrder.setAdapter(mGiftsListAdapter);
		    
		    //商品列表
		    mGoodsDatas = new ArrayList<OrderDatailBean>();
		    mGoodsListAdapter = new OrderDeatilListAdapter(OrderDetailActivity.this, mGoodsDatas);
		    mLvOrder.setAdapter(mGoodsListAdapter);
		    
		    // Row taps in the goods list arrive through onRefundClick and onGoodsDetail below.
		    mGoodsListAdapter.setOnDetailClickListener(this);
	   }
	    
	   private void getOrderDetail(String orderNo) {
		   String url = URLConstants.SHOW_ORDER_DETAIL;
		   // The query is built by plain concatenation; for example, user id 7 and order "A1" give
		   // "?userId=7&orderNo=A1" after the base URL.
		   url = url + "?userId="+ UserInfo.getInstance().getUserId() + "&orderNo=" + orderNo; 
		   mHttp.doGet(url, new ShowOrderDetailCallBack());
	   }
	    
	    /**
	     * Manages the loading dialog around the GET request and routes a successful body to
	     * displayOrderDetail.
	     */
	    class ShowOrderDetailCallBack extends MyHttpCallback {

			@Override
			public void onStart() {
				//加载框显示
				mLoadingDailog = CustomDialog.createDialog(OrderDetailActivity.this, true,"正在加载...");
				mLoadingDailog.show();
			}

			@Override
			public void onSuccess(String result) {
				//加载框关闭
				if (mLoadingDailog != null) {
					mLoadingDailog.dismiss();
				}
				// On failure the dialog is only dismissed and nothing is shown to the user.
				displayOrderDetail(result);				
			}

			@Override
			public void onFailure(Throwable e) {
				//加载框关闭
				if (mLoadingDailog != null) {
					mLoadingDailog.dismiss();
				}
			}
		    	
	    }
	    
	   /**
	    * 
	    * json字符串解析
	    * 
	    */
	   private void displayOrderDetail(String jsonStr) {
		   // getIntValue gives 0 when "status" is missing, so such a reply falls through to the
		   // toast branch.
		   JSONObject resultObj = JSON.parseObject(jsonStr);
		   int status = resultObj.getIntValue("status");
		   String msg = resultObj.getString("msg");
		   // The goods list is emptied before the status is checked, so a failed refresh leaves it
		   // empty.
		   mGoodsDatas.clear();
		   mGoodsListAdapter.notifyDataSetChanged();
		   
		   if (status == 1) { //成功			   
			   mLlOrderDetailLayout.setVisibility(View.VISIBLE);
			   //订单详情
			   JSONObject dataObj = resultObj.getJSONObject("data");
			   // Every section below is filled only when "data" passes this check; otherwise the
			   // detail layout is made visible but keeps its previous contents.
			   if(!StringUtils.isEmpty(dataObj)){
				   String orderStatusMsg = dataObj.getString("orderStatusMsg");
				   String recipient = dataObj.getString("recipient");
				   String userPhone = dataObj.getString("recipientMobile");
				   String recipientDetailAddress = dataObj.getString("recipientDetailAddress");
				   String orderNo = dataObj.getString("orderNo");
				   String createdAt = dataObj.getString("createdAt");
				   String payName = dataObj.getString("payName");
				   int isPay = dataObj.getIntValue("isPay");
				   //是否显示支付状态(1-显示)
				   isShowPayStatus = dataObj.getIntValue("isShowPayStatus");
				   
				   String amount = dataObj.getString("amount");  //商品金额
				   String couponAmount = dataObj.getString("coupon_amount");  //优惠券
				   String creditAmount = dataObj.getString("creditAmount");  //钱包额度
				   String realAmount = dataObj.getString("realAmount"); //订单总额 
				   String payAmount = dataObj.getString("payAmount"); //支付的金额
				   //商家名称
				   String sellerCompanyName = dataObj.getString("sellerCompanyName");
				   //返回积分数
				   int totalPoint = dataObj.getIntValue("totalPoint");
				   //是否返回积分数
				   int isPoint = dataObj.getIntValue("isPoint");
				   //商家id
				   mSellerId = dataObj.getIntValue("sellerId");
				   
				   //积分订单商品详情跳转用 (1:是,0:否)
				   int isPointOrder = dataObj.getIntValue("isPointOrder");
				   // A point order shows the point-order tag, and later the flag switches the
				   // adapter rows and the goods detail target.
				   if (isPointOrder == 1) {
					   mIsPointOrder = true;
					   mTvPointOrder.setVisibility(View.VISIBLE);
				   }else {
					   mIsPointOrder = false;
					   mTvPointOrder.setVisibility(View.GONE);
				   }
				   
				   // "express" is first read as a string to test that it is present, then read as
				   // an object for its price. A price of "0" becomes "0.00", so the row shows "+
				   // ¥" followed by the formatted zero. If express is absent, the shipping text
				   // keeps its earlier value, although the row is still shown further down.
				   String express = dataObj.getString("express");
				   if (!StringUtils.isEmpty(express)) {
					   JSONObject expressObj = dataObj.getJSONObject("express");
					   String shippingPrice = expressObj.getString("price");//快递金额
					   
					   if("0".equals(shippingPrice)){
						   shippingPrice="0.00";
					   }
					   
					   mTvOrderShippingAmount.setText("+ ¥"+StringUtils.isEmptyInitPrice(shippingPrice));
				   }

				   mRlOrderPoint.setVisibility(View.GONE);
				   // The points row needs both values above zero; for example, isPoint 1 and
				   // totalPoint 30 render "返回积分30点" with 30 in red.
				   if (isPoint > 0 && totalPoint > 0) {
					   mRlOrderPoint.setVisibility(View.VISIBLE);
					   mTvOrderPoint.setText(Html.fromHtml("返回积分<font color=\"#ff0000\">"+totalPoint+"</font>点"));
				   }
				   
				   mRlOrderCouponsAmount.setVisibility(View.GONE);
				   // The coupon row stays hidden for an empty value, "0" or "0.00"; any other
				   // string, such as "5.00", is shown after "- ¥". The credit row below uses the
				   // same rule.
				   if (!StringUtils.isEmpty(couponAmount) && 
						   !"0".equals(couponAmount) && 
						   !"0.00".equals(couponAmount)) {
					   mRlOrderCouponsAmount.setVisibility(View.VISIBLE);
					   mTvOrderCouponsAmount.setText("- ¥"+StringUtils.isEmptyInitPrice(couponAmount));
				   }

				   mRlOrderCreditAmount.setVisibility(View.GONE);
				   if (!StringUtils.isEmpty(creditAmount) && 
						   !"0".equals(creditAmount) && 
						   !"0.00".equals(creditAmount)) {
					   mRlOrderCreditAmount.setVisibility(View.VISIBLE);
					   mTvOrderCreditAmount.setText("- ¥"+StringUtils.isEmptyInitPrice(creditAmount));
				   }
				   
				   // realAmount fills the order total, amount fills the goods total and payAmount
				   // fills the paid amount; these three rows are always made visible.
				   mTvOrderAmount.setText("¥"+StringUtils.isEmptyInitPrice(realAmount));
				   mTvOrderGoodsAmount.setText("¥"+StringUtils.isEmptyInitPrice(amount));
				   mTvOrderActualAmount.setText("¥" + StringUtils.isEmptyInitPrice(payAmount));
				   
				   mRlOrderActualAmount.setVisibility(View.VISIBLE);
				   //商家名称
				   if (StringUtils.isEmpty(sellerCompanyName)) {
					   mTvSellerCompanyName.setVisibility(View.GONE);					   
				   }else {
					   mTvSellerCompanyName.setVisibility(View.VISIBLE);
					   mTvSellerCompanyName.setText(StringUtils.isEmptyInit(sellerCompanyName));
				   }
				   
				   mRlOrderAmount.setVisibility(View.VISIBLE);
				   mRlOrderShippingAmount.setVisibility(View.VISIBLE);
				   mRlOrderGoodsAmount.setVisibility(View.VISIBLE);
				   mTvOrderStatus.setText(StringUtils.isEmptyInit(orderStatusMsg));
				   mTvUserPhone.setText(StringUtils.isEmptyInit(userPhone));
				   mTvUserName.setText("收货人："+StringUtils.isEmptyInit(recipient));
				   mTvUserAddress.setText("收货地址："+StringUtils.isEmptyInit(recipientDetailAddress));
				   mTvOrderNo.setText("订单号："+StringUtils.isEmptyInit(orderNo));
				   mTvOrderNo2.setText("订单编号："+StringUtils.isEmptyInit(orderNo));
				   mTvOrderTime.setText("下单时间："+StringUtils.isEmptyInit(createdAt));
				   
				   // isPay 1 means paid and any other value means pending. The state is appended
				   // only when isShowPayStatus is 1, for example "支付方式：X(已支付)".
				   String payStaus = "待支付";
				   if(isPay == 1){
					   payStaus = "已支付";
				   }
				   
				   String payTypeStr = "支付方式："+StringUtils.isEmptyInit(payName);
				   if (isShowPayStatus == 1) {
					   payTypeStr += "("+payStaus+")";
				   }
				   mTvOrderPayStaus.setText(payTypeStr);
				   
				   // These lookups use the same ids as initView, so the fields are reassigned to
				   // the views they already hold.
				   mTvOrderCreditAmount = (TextView) findViewById(R.id.tv_order_credit_amount);
				   mTvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
				   mTvOrderCouponsAmount = (TextView) findViewById(R.id.tv_order_coupons_amount);
				   mTvOrderShippingAmount = (TextView) findViewById(R.id.tv_order_shipping_amount);
				   mTvOrderGoodsAmount = (TextView) findViewById(R.id.tv_order_goods_amount);

				   //商品列表
				   String orderGoodsString = dataObj.getString("orderGoods");
				   // "orderGoods" is read as a string for the emptiness test, then as an array.
				   // Each element is copied field by field into a bean and appended to
				   // mGoodsDatas.
				   if (!StringUtils.isJsonEmpty(orderGoodsString)) {
					   JSONArray orderGoodsArray = dataObj.getJSONArray("orderGoods");

					   if(!StringUtils.isEmpty(orderGoodsArray)){
						   for (int i = 0; i <orderGoodsArray.size(); i++) {
							   JSONObject goodsObj = orderGoodsArray.getJSONObject(i);
							   
							   OrderDatailBean bean = new OrderDatailBean();
							   
							   //json解析
							   bean.setDefaultImg(goodsObj.getString("defaultImg")); //商品图片
							   bean.setGoodsCode(goodsObj.getString("goodsCode"));	//商品code码
							   bean.setGoodsId(goodsObj.getString("goodsId")); 		//商品id
							   bean.setGoodsQuantity(goodsObj.getIntValue("goodsQuantity")); //商品数量
							   bean.setGoodsStandardName(goodsObj.getString("goodsStandardName")); //商品规格
							   bean.setPayUnitPrice(goodsObj.getString("payUnitPrice")); 		  //商品价格
							   bean.setGoodsTitle(goodsObj.getString("goodsTitle")); 			  //商品标题
							   bean.setIsExchange(goodsObj.getIntValue("isExchange")); //积分兑换(0.不是,1.是)
							   bean.setIsRefund(goodsObj.getIntValue("isRefund")); //是否可退货
							   bean.setGoodsStatus(goodsObj.getIntValue("goodsStatus"));//商品订单状态
							   bean.setGoodsStatusMsg(goodsObj.getString("goodsStatusMsg")); //商品订单状态显示内容
							   
							   //商品积分
							   bean.setGoodsPoint(goodsObj.getFloatValue("goodsPoint"));
							   
							   //商品参加的促销活动描述
							   bean.setPromotionTitle(goodsObj.getString("promotionTitle"));
							   
							   //商品是否参与过促销活动
							   bean.setIsActivity(goodsObj.getIntValue("isActivity"));
							   
							   mGoodsDatas.add(bean);
						   }
					   }

					   // The point flag is set before notifyDataSetChanged, so the rows are drawn
					   // for the current order type.
					   mGoodsListAdapter.setIsPointOrder(mIsPointOrder);
					   mGoodsListAdapter.notifyDataSetChanged();
				   }

				   //订单赠品
				   String orderGiftsString = dataObj.getString("giftPromotions");
				   // The gift list is hidden and cleared first, so a reply without gifts does not
				   // keep showing the previous ones; fastjson maps the array straight into gift
				   // beans.
				   mLvGiftOrder.setVisibility(View.GONE);
				   mPromotionGifts.clear();
				   if(!StringUtils.isJsonEmpty(orderGiftsString)){
					   List<OrderDetailPromotionGifts> giftsListTemp = JSON.parseArray(orderGiftsString, OrderDetailPromotionGifts.class);
					   if (!StringUtils.isEmpty(giftsListTemp)) {
						   mPromotionGifts.addAll(giftsListTemp);
						   mLvGiftOrder.setVisibility(View.VISIBLE);
						   mGiftsListAdapter.notifyDataSetChanged();
					   }
				   }
				   
				   // The promotion container starts hidden. When "promotions" holds entries, it is
				   // cleared and refilled with one inflated row per promotion, showing its title
				   // and "- ¥" plus its privilegeAmount. removeAllViews stops rows from piling up
				   // across refreshes.
				   mLlOrderPromotion.setVisibility(View.GONE);
				   String orderPromotionsString = dataObj.getString("orderPromotions");
				   if (!StringUtils.isEmpty(orderPromotionsString)) {
					   JSONObject orderPromotionsObj = dataObj.getJSONObject("orderPromotions");
					   
					   String promotionsString = orderPromotionsObj.getString("promotions");
					   if (!StringUtils.isEmpty(promotionsString)) {
						   JSONArray promotionsArray = orderPromotionsObj.getJSONArray("promotions");
						   if (!StringUtils.isEmpty(promotionsArray)) {
							   mLlOrderPromotion.setVisibility(View.VISIBLE);
							   mLlOrderPromotion.removeAllViews();
							   int size = promotionsArray.size();
							   for (int i = 0; i < size; i++) {
								   JSONObject promotionObj = promotionsArray.getJSONObject(i);

								   View view = LayoutInflater.from(this).inflate(R.layout.item_order_promotion, null);
								   TextView tvPromotionTitle = (TextView) view.findViewById(R.id.tv_order_promotion_title);
								   TextView tvPromotionAmount = (TextView) view.findViewById(R.id.tv_order_promotion_amount);
								   tvPromotionTitle.setText(StringUtils.isEmptyInitPrice(promotionObj.getString("promotionTitle")));
								   tvPromotionAmount.setText("- ¥"+StringUtils.isEmptyInitPrice(promotionObj.getString("privilegeAmount")));
								   
								   mLlOrderPromotion.addView(view);
							   }
						   }
					   }
				   }
			   }
		   } else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) { //未登陆 及 token失效
			   LoginUtils.loginAgain(this, true);
		   }else {
			   // Any status other than 1 or the four login codes shows the server's msg as a
			   // toast.
			   ToastUtils.shortToast(OrderDetailActivity.this, StringUtils.isEmptyInit(msg));
		   }
	 
	   }
	   
	   /**
	    * 
	    * 退换货返回后刷新订单详情
	    * 
	    */
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   // Only a RESULT_OK return from the refund screen triggers a refetch; a cancelled return
		   // leaves the page as it is.
		   if (resultCode == RESULT_OK) {
			   switch (requestCode) {
			   	case REFUND_CHANGE_RESULT:
			   		getOrderDetail(mOrderNo); //重新刷新列表
			   		break;
			   	}
		   }
	   }
	   
	   /**
	    *
	    * 退货点击事件(跳转至退换货)
	    * 
	    */
	   @Override
	   public void onRefundClick(OrderDatailBean bean) {
		   // The quantity, refund flag and exchange flag are passed so the refund screen can
		   // decide what to allow for this item.
		   if (bean != null) {
			   	Intent intent = new Intent(OrderDetailActivity.this, RefundChangeActivity.class);
				intent.putExtra("orderNo", mOrderNo);
				intent.putExtra("goodsId", bean.getGoodsId());
				
				//申请退货那边判断条件
				intent.putExtra("goodsQuantity", bean.getGoodsQuantity());
				intent.putExtra("isRefund", bean.getIsRefund());
				intent.putExtra("isExchange", bean.getIsExchange());
				
				// Started for a result so that a successful refund or exchange leads to
				// onActivityResult and a refreshed order.
				startActivityForResult(intent, REFUND_CHANGE_RESULT);
 
		   }
	   }
	   
	    @Override
	    public void onGoodsDetail(OrderDatailBean bean) {
	    	// A point order opens CreditGoodDetailActivity with an int goodsId, where an empty id
	    	// is sent as 0 and "123" is sent as 123, plus the seller id and goods code. Otherwise
	    	// GoodsDetailActivity receives the id as a string under "goods_id".
	    	if (bean != null) {
	    		Intent intent;
	    		
	    		//是否是积分订单商品
				if (mIsPointOrder) { //积分订单跳转至积分商城商品详情
					intent = new Intent(OrderDetailActivity.this, CreditGoodDetailActivity.class);
					intent.putExtra("agentId", mSellerId);
					String goodsId = bean.getGoodsId();
					if (StringUtils.isEmpty(goodsId)) {
						goodsId = "0";
					}
					intent.putExtra("goodsId", Integer.parseInt(goodsId));
					intent.putExtra("goodsCode", StringUtils.isEmptyInit(bean.getGoodsCode()));
				}else {
					intent = new Intent(OrderDetailActivity.this, GoodsDetailActivity.class);
					intent.putExtra("goods_id", bean.getGoodsId());
				}
				startActivity(intent);
	    	}
		}


	}
