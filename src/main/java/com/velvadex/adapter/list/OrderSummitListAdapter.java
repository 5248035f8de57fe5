/*
 * Builds one list row per OrderGoods entry on an order-submit screen: store name and subtotal, a
 * promotion badge, one nested item view per cart line (with struck-through prices and gift rows),
 * two delivery options, a coupon row and a balance-credit row. The adapter changes almost no data
 * itself; it redraws what each bean holds and forwards user actions, with the row position, to the
 * OrderExpressClickListener set by the host. Positions travel as view tags because row views are
 * recycled, so each bind rewrites the tags before any click can read them. setLjlPay and
 * setOrderExpressClickListener are read during binding, so they take effect on rows bound after
 * the call.
 */
package com.velvadex.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CouponsListBean;
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.OrderCartInfo;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.bean.OrderExpress;
import com.velvadex.bean.OrderGoods;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderSummitListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderGoods> mDatas;
	private LayoutInflater inflater;
	private OrderExpressClickListener mOrderExpressClickListener;
	/**
	 * Set from the common-delivery label's tag during getView and kept across calls, so it holds
	 * the value from the most recent row that had one and is only used below as a non-empty gate
	 * for attaching a click listener.
	 */
	private String commonExpressPosition;
	private String jiajiExpressPosition;
	/**
	 * View the promotions popup is shown against; it is only used as the anchor for
	 * showAtLocation.
	 */
	private View rootView;
	/**
	 * When true, each bind hides the coupon and credit rows and calls setCreditPrice on the
	 * listener.
	 */
	private boolean mIsLjlPay;

	public void setLjlPay(boolean isLjlPay) {
		this.mIsLjlPay = isLjlPay;
	}

	public void setOrderExpressClickListener(
			OrderExpressClickListener orderExpressClickListener) {
		this.mOrderExpressClickListener = orderExpressClickListener;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The list is held by reference, so the host can change it and call notifyDataSetChanged;
	 * images use a loading placeholder and RGB_565 decoding.
	 */
	public OrderSummitListAdapter(Context context, List<OrderGoods> datas, View rootView) {
		super();
		this.mContext = context;
		this.mDatas = datas;
		this.rootView = rootView;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(
				R.drawable.image_loading, Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes mDatas directly; the framework passes positions in 0..getCount()-1.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Standard holder pattern: findViewById runs once per inflated row and the holder rides in
		// the view's tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_root_list, parent, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_order_item_store);
			holder.tvPeisongCommonType = (TextView) convertView.findViewById(R.id.tv_peisong_common_type);
			holder.tvPeisongJiajiType = (TextView) convertView.findViewById(R.id.tv_peisong_jiaji_type);
			holder.tv_car_goods_store_price = (TextView) convertView.findViewById(R.id.tv_car_goods_store_price);
			holder.tv_car_goods_store_sale = (TextView) convertView.findViewById(R.id.tv_car_goods_store_sale);
			holder.tv_sale_type = (TextView) convertView.findViewById(R.id.tv_sale_type);
			holder.ivPeisongJiaji = (ImageView) convertView.findViewById(R.id.iv_peisong_jiaji);
			holder.ivPeisongCommon = (ImageView) convertView.findViewById(R.id.iv_peisong_common);
			holder.llPeisongCommon = (LinearLayout) convertView.findViewById(R.id.ll_peisong_common);
			holder.llPeisongJiaji = (LinearLayout) convertView.findViewById(R.id.ll_peisong_jiaji);
			holder.itemListLayout = (LinearLayout) convertView.findViewById(R.id.order_goods_list_layout);
			holder.rl_order_coupons = (RelativeLayout) convertView.findViewById(R.id.rl_order_coupons);
			holder.tv_order_coupons = (TextView) convertView.findViewById(R.id.tv_order_coupons);
			holder.ll_order_credit_use = (LinearLayout) convertView.findViewById(R.id.ll_order_credit_use);
			holder.ll_order_credit = (LinearLayout) convertView.findViewById(R.id.ll_order_credit);
			holder.tv_order_credit_amount = (TextView) convertView.findViewById(R.id.tv_order_credit_amount);
			holder.tb_order_credit = (ImageView) convertView.findViewById(R.id.tb_order_credit);
			holder.et_order_credit_use = (EditText) convertView.findViewById(R.id.et_order_credit_use);
			holder.tv_order_credit_money = (TextView) convertView.findViewById(R.id.tv_order_credit_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderGoods orderGoods = mDatas.get(position);
		holder.tvStoreName.setText(orderGoods.getCompanyName());
		
		// Recycled views keep old tags, so the position is written on each bind and read back in
		// the click listener.
		holder.tv_sale_type.setTag(position);
		double balanceCredit = orderGoods.getBalanceCredit();
		String totalPayPriceTemp = "0.00";
		// Caps the credit amount at the available balance; for example, balance 50.0 and stored
		// "80.00" gives 80 > 50, so the field shows "50.0". If parsing throws, the value read from
		// the bean is kept as is.
		try {
			totalPayPriceTemp = orderGoods.getTotalPayPriceTemp();
			//判断用户输入的金额是不是大余用户的余额
			double tempPayPrice = Double.parseDouble(totalPayPriceTemp);
			if (tempPayPrice > balanceCredit) {
				// 输入框的金额更改成用户余额
				totalPayPriceTemp = balanceCredit + "";
			}
		} catch (Exception e) {
		}
		holder.tv_order_credit_amount.setText(mContext.getString(R.string.is_order_credit_amount, "￥" + balanceCredit));
		holder.et_order_credit_use.setText(totalPayPriceTemp);
		holder.tv_order_credit_money.setText(mContext.getString(R.string.is_order_credit_use_tip, totalPayPriceTemp));
		//促销
		
		if(orderGoods.getIsActivity() == 1){
        	// The savings text is shown only when the amount is non-empty and not a null price
        	// according to StringUtils; the promotion badge is shown whenever isActivity is 1.
        	String privilegeAmount = orderGoods.getPrivilegeAmount();
        	if(StringUtils.isEmpty(privilegeAmount) || StringUtils.isPriceNull(privilegeAmount)){
				holder.tv_car_goods_store_sale.setVisibility(View.GONE);
			} else {
				holder.tv_car_goods_store_sale.setVisibility(View.VISIBLE);
				holder.tv_car_goods_store_sale.setText("(省¥"+orderGoods.getPrivilegeAmount()+")");
			}
        	holder.tv_sale_type.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_sale_type.setVisibility(View.GONE);
        	holder.tv_car_goods_store_sale.setVisibility(View.GONE);
        }
		holder.tv_sale_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position from the tag set at bind time; this local shadows the method
				// parameter.
				int position = (Integer) v.getTag();
				List<GoodsPromotionsBean> promotionsList = mDatas.get(position).getPromotionsList();
				// The popup opens only if there is at least one promotion to list.
				if(promotionsList != null && promotionsList.size() > 0){
					OrderSalesPop orderSalesPop = new OrderSalesPop(mContext, promotionsList);
					orderSalesPop.showPopupWindow(rootView); 
				}
				
			}
		});
		// The host reads this tag in onCreditTbChange to find the row; the adapter does not flip
		// isCheck itself.
		holder.tb_order_credit.setTag(position);
		
		if(orderGoods.getBalanceCredit() == 0 || orderGoods.getBalanceCredit() == 0.00){
			//不显示使用余额
			holder.ll_order_credit.setVisibility(View.GONE);
		}else{
			holder.ll_order_credit.setVisibility(View.GONE);
		}
		
		// The switch's background reflects the bean's isCheck flag.
		if(orderGoods.isCheck()){
			holder.tb_order_credit.setBackgroundResource(R.drawable.ic_switch_button);
			holder.ll_order_credit_use.setVisibility(View.GONE);
		} else {
			holder.tb_order_credit.setBackgroundResource(R.drawable.ic_switch_button_bg);
			holder.ll_order_credit_use.setVisibility(View.GONE);
		}
		holder.tb_order_credit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOrderExpressClickListener != null){
					mOrderExpressClickListener.onCreditTbChange(v);
				}
				
			}
		});
		
		holder.et_order_credit_use.setTag(position);
		// Passes the row position and the trimmed text, normalized by isEmptyInit, to the host; a
		// missing or non-Integer tag is swallowed by the catch.
		holder.et_order_credit_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(mOrderExpressClickListener != null){
						int position = (Integer) v.getTag();
						String str = ((EditText) v).getText().toString().trim();
						mOrderExpressClickListener.onCreditEditTextClick(position, StringUtils.isEmptyInit(str));
					}
				} catch (Exception e) {
				}
			}
		});
		
		holder.tv_car_goods_store_price.setText("小计：¥"+StringUtils.isEmptyInitPrice(orderGoods.getTotal_pay_price()));
		// A recycled row still holds the previous group's item views, so they are cleared before
		// rebuilding, or items would pile up.
		holder.itemListLayout.removeAllViews();

		List<OrderCartInfo> itemList = orderGoods.getCartInfoList();
		// getCartInfoList must not return null here, since size() is called unchecked.
		final int itemListSize = itemList.size();
		for (int i = 0; i < itemListSize; i++) {
			OrderCartInfo orderCartInfo = itemList.get(i);
			// Inflated with the parent only to get its layout params; attachToRoot is false
			// because the view is added by hand after binding.
			View view = inflater.inflate(R.layout.item_order_list, holder.itemListLayout, false);
			TextView tvOrderItemGoodsName = (TextView) view
					.findViewById(R.id.tv_order_goods_name);
			TextView tvOrderItemGoodsPrice = (TextView) view
					.findViewById(R.id.tv_car_goods_price);
			TextView tvCarItemGoodsNum = (TextView) view
					.findViewById(R.id.tv_order_item_num);
			TextView tv_sale_title = (TextView) view.findViewById(R.id.tv_sale_title);
			TextView tv_car_goods_sale_price = (TextView) view.findViewById(R.id.tv_car_goods_sale_price);
			TextView tv_order_goods_sku = (TextView) view
					.findViewById(R.id.tv_order_goods_sku);
			LinearLayout ll_promotion_gifts = (LinearLayout) view
					.findViewById(R.id.ll_goods_promotion_gifts);
			
			
			// For a promoted line the original price is struck out beside the promotion price; for
			// example "10.00" and "8.00" shows "¥10.00" struck and "¥8.00". If the two formatted
			// strings match, the struck price is hidden.
			if(orderCartInfo.getIsActivity() == 1){
	        	tv_sale_title.setVisibility(View.VISIBLE);
	        	tv_sale_title.setText(orderCartInfo.getPromotionType());
	        	
	        	String price = StringUtils.isEmptyInitPrice(orderCartInfo.getPrice());
	        	String promotionPrice = StringUtils.isEmptyInitPrice(orderCartInfo.getPromotionPrice());
	        	//划掉原价
	        	tvOrderItemGoodsPrice.setText("¥"+price);
	        	// OR-ing the flag keeps the paint's other flags; the view is freshly inflated each
	        	// bind, so the flag never carries to another item.
	        	tvOrderItemGoodsPrice.getPaint().setFlags(tvOrderItemGoodsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	        	//显示促销价格
	        	tv_car_goods_sale_price.setText("¥"+promotionPrice);
	        	if(price.equals(promotionPrice)){
	        		tvOrderItemGoodsPrice.setVisibility(View.GONE);
	        	}else{
	        		tvOrderItemGoodsPrice.setVisibility(View.VISIBLE);
	        	}
	        }else{
	        	tvOrderItemGoodsPrice.setVisibility(View.GONE);
	        	tv_sale_title.setVisibility(View.GONE);
	        	tv_car_goods_sale_price.setText("¥"+StringUtils.isEmptyInitPrice(orderCartInfo.getPrice()));
	        }
			
			List<OrderDetailPromotionGifts> promotionGifts = orderCartInfo.getPromotionGifts();
				ll_promotion_gifts.removeAllViews();
				// A separator line goes first, then one row per gift; an empty or null list adds
				// nothing.
				if(!StringUtils.isEmpty(promotionGifts)){
					int promotionGiftSize = promotionGifts.size();
					View lineView = inflater.inflate(R.layout.view_line, null);
					ll_promotion_gifts.addView(lineView);
					for (int k = 0; k < promotionGiftSize; k++) {
						OrderDetailPromotionGifts giftBean = promotionGifts.get(k);
						
						View giftView = inflater.inflate(R.layout.item_order_sumit_goods_gifts, holder.itemListLayout,false);
						TextView tvGiftTitle = (TextView) giftView.findViewById(R.id.tv_promotion_gift_name);
						TextView tvGiftPrice = (TextView) giftView.findViewById(R.id.tv_promotion_gift_price);
						
						tvGiftTitle.setText(StringUtils.isEmptyInit(giftBean.getGiftTitle()));
						tvGiftPrice.setText("¥"+StringUtils.isEmptyInitPrice(giftBean.getGiftPrice()));
						ll_promotion_gifts.addView(giftView);
					}
				}
			
			ImageView ivOrderItemGoodsImg = (ImageView) view
					.findViewById(R.id.iv_order_img);
			tvOrderItemGoodsName.setText(orderCartInfo.getGoodsName());
			
			tvCarItemGoodsNum.setText("X" + orderCartInfo.getQuantity());
			String goodsStandardName = orderCartInfo.getGoodsStandardName();
			if(StringUtils.isEmpty(goodsStandardName)){
				tv_order_goods_sku.setVisibility(View.INVISIBLE);
			} else {
				tv_order_goods_sku.setVisibility(View.VISIBLE);
				tv_order_goods_sku.setText(goodsStandardName);
			}
						
			imageLoader.displayImage(orderCartInfo.getGoodsIamge(), ivOrderItemGoodsImg, options);
			holder.itemListLayout.addView(view);
			
			// 添加线
			if (i < itemList.size() - 1 && itemList.size() != 1) {
				View line_view = inflater.inflate(R.layout.item_line, null);
				holder.itemListLayout.addView(line_view);
			}
		}
		// Entries with type "0" fill the common option and "1" the urgent option; other types are
		// ignored, and a later entry of the same type overwrites an earlier one. The label tag
		// holds the entry's index as a string, and the layout tag "1" or "0" records whether that
		// option is checked.
		List<OrderExpress> expressList = mDatas.get(position).getOrderExpress();
		if (!StringUtils.isEmpty(expressList)) {
			for (int j = 0; j < expressList.size(); j++) {
				OrderExpress orderExpress = expressList.get(j);
				String distributionType = orderExpress.getDistributionType();
				if ("0".equals(distributionType)) {
					String isFree = orderExpress.getIsFree();
					// isFree "1" appends the free-shipping suffix, "0" appends the formatted
					// price; any other value leaves the label text as it was.
					if ("1".equals(isFree)) {
						holder.tvPeisongCommonType.setText(mContext
								.getString(R.string.is_peisong_common_type)
								+ "（包邮）");
					} else if ("0".equals(isFree)) {
						String expressPrice = StringUtils
								.isEmptyInitPrice(orderExpress.getPrice());
						holder.tvPeisongCommonType.setText(mContext
								.getString(R.string.is_peisong_common_type)
								+ "（¥" + expressPrice + "）");
					}
					holder.tvPeisongCommonType.setTag(j + "");

					if (orderExpress.isChecked()) {
						// 配送方式为普通配送是被勾选的
						holder.llPeisongCommon.setTag("1");
						holder.ivPeisongCommon.setBackgroundResource(R.drawable.circle_checked_green);
					} else {
						holder.llPeisongCommon.setTag("0");
						holder.ivPeisongCommon.setBackgroundResource(R.drawable.ic_pay_normal);
					}
				} else if ("1".equals(distributionType)) {
					String isFree = orderExpress.getIsFree();
					if ("1".equals(isFree)) {
						holder.tvPeisongJiajiType.setText(mContext
								.getString(R.string.is_peisong_jiaji_type)
								+ "（包邮）");
					} else if ("0".equals(isFree)) {
						String expressPrice = StringUtils
								.isEmptyInitPrice(orderExpress.getPrice());
						holder.tvPeisongJiajiType.setText(mContext
								.getString(R.string.is_peisong_jiaji_type)
								+ "（¥" + expressPrice + "）");
					}

					holder.tvPeisongJiajiType.setTag(j + "");
					if (orderExpress.isChecked()) {
						// 配送方式为加急配送是被勾选的
						holder.llPeisongJiaji.setTag("1");
						holder.ivPeisongJiaji.setBackgroundResource(R.drawable.circle_checked_green);
					} else {
						holder.llPeisongJiaji.setTag("0");
						holder.ivPeisongJiaji.setBackgroundResource(R.drawable.ic_pay_normal);
					}
				}
			}
		}

		// The label's tag is non-empty only if an entry of this type has been bound to this view.
		if (!StringUtils.isEmpty(holder.tvPeisongCommonType.getTag()))
			commonExpressPosition = holder.tvPeisongCommonType.getTag()
					.toString();

		final ViewHolder tempHolder = holder;
		if (!StringUtils.isEmpty(commonExpressPosition)) {
			// The handler acts only while this option is unchecked ("0"): it swaps both icons and
			// tags so a second tap on the same option does nothing, then reports position with
			// flag 0. The listener must be set before a tap, as it is called without a null check.
			tempHolder.llPeisongCommon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickTag = String.valueOf(v.getTag()).trim();
					if ("0".equals(clickTag)) {
						tempHolder.ivPeisongCommon
								.setBackgroundResource(R.drawable.circle_checked_green);
						tempHolder.ivPeisongJiaji
								.setBackgroundResource(R.drawable.ic_pay_normal);
						v.setTag("1");
						tempHolder.llPeisongJiaji.setTag("0");

						mOrderExpressClickListener.commonExpressClick(position, 0);
					}
				}
			});

		}
		if (!StringUtils.isEmpty(holder.tvPeisongJiajiType.getTag()))
			jiajiExpressPosition = holder.tvPeisongJiajiType.getTag()
					.toString();
		if (!StringUtils.isEmpty(jiajiExpressPosition)) {
			// Mirror of the common handler: selects the urgent option, unchecks the common one and
			// reports flag 1.
			tempHolder.llPeisongJiaji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickTag = String.valueOf(v.getTag()).trim();
					if ("0".equals(clickTag)) {
						tempHolder.ivPeisongCommon
								.setBackgroundResource(R.drawable.ic_pay_normal);
						tempHolder.ivPeisongJiaji
								.setBackgroundResource(R.drawable.circle_checked_green);
						v.setTag("1");
						tempHolder.llPeisongCommon.setTag("0");
						mOrderExpressClickListener.jiajiExpressClick(position, 1);
					}
				}
			});
		}
		//优惠券
		final List<CouponsListBean> couponsList = orderGoods.getCouponsList();
		holder.tv_order_coupons.setTag(position);
		// Shows the number of coupons available, replaced by a discount such as "- ¥5.5" when
		// couponsPriceTemp parses to a value above zero; a parse failure is logged and the count
		// stays.
		if(couponsList != null && couponsList.size() > 0){
			
			holder.tv_order_coupons.setText(couponsList.size()+"张可用");
			
			String couponsPriceTemp = orderGoods.getCouponsPriceTemp();
			if(!StringUtils.isEmpty(couponsPriceTemp)){
				try {
					float couponsPrice = Float.parseFloat(couponsPriceTemp);
					if(couponsPrice > 0){
						holder.tv_order_coupons.setText("- ¥" +couponsPrice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.tv_order_coupons.setClickable(true);
			// The TextView is handed to the host with the position parsed from its tag and this
			// bind's coupon list, so the host can update the shown text.
			holder.tv_order_coupons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String tempPostionTag = v.getTag().toString().trim();
						if(!StringUtils.isEmpty(tempPostionTag)){
							int tempPosition = Integer.parseInt(tempPostionTag);
							mOrderExpressClickListener.onCouponsSelect((TextView)v, tempPosition, couponsList);
						}
					} catch (Exception e) {
					}
				}
			});
		} else {
			holder.tv_order_coupons.setText("暂无可用");
			//修改为不可点击
			holder.tv_order_coupons.setClickable(false);
		}
		
		// setCreditPrice is called on every bind of every row while this mode is on; otherwise the
		// coupon row is shown and the credit row only for a non-zero balance.
		if(mIsLjlPay){
			holder.rl_order_coupons.setVisibility(View.GONE);
			holder.ll_order_credit.setVisibility(View.GONE);
			if(mOrderExpressClickListener != null){
				mOrderExpressClickListener.setCreditPrice();
			}
		} else {
			holder.rl_order_coupons.setVisibility(View.VISIBLE);
			holder.ll_order_credit.setVisibility(orderGoods.getBalanceCredit() == 0 ? View.GONE : View.VISIBLE);
		}
		
		if(orderGoods.isCheck()){
			holder.tb_order_credit.setBackgroundResource(R.drawable.ic_switch_button);
			holder.ll_order_credit_use.setVisibility(View.GONE);
		} else {
			holder.tb_order_credit.setBackgroundResource(R.drawable.ic_switch_button_bg);
			holder.ll_order_credit_use.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's subviews; one instance lives in each inflated row's tag.
	 */
	static class ViewHolder {
		private TextView tvStoreName;
		private TextView tvPeisongCommonType;
		private TextView tvPeisongJiajiType;
		private TextView tv_car_goods_store_price;
		private TextView tv_car_goods_store_sale;
		private TextView tv_sale_type;
		private ImageView ivPeisongCommon;
		private ImageView ivPeisongJiaji;
		private LinearLayout itemListLayout;
		private LinearLayout llPeisongCommon;
		private LinearLayout llPeisongJiaji;
		private RelativeLayout rl_order_coupons;
		private TextView tv_order_coupons;
		private LinearLayout ll_order_credit;
		private TextView tv_order_credit_amount;
		private ImageView tb_order_credit;
		private LinearLayout ll_order_credit_use;
		private EditText et_order_credit_use;
		private TextView tv_order_credit_money;
		
	}

	/**
	 * Callbacks for row actions; positions are adapter positions, and the delivery handlers pass
	 * flag 0 for the common option and 1 for the urgent one.
	 */
	public interface OrderExpressClickListener {
		void commonExpressClick(int position, int flag);
		void jiajiExpressClick(int position, int flag);
		//优惠券点击事件监听
		void onCouponsSelect(TextView tv, int position, List<CouponsListBean> couponsList);
		
		void onCreditTbChange(View v);
		void onCreditEditTextClick(int position, String creditPirce);
		void setCreditPrice();
	}
	

	/**
	 * Full-window popup listing a group's promotions; it casts the adapter's context to Activity,
	 * so the adapter must be built with an Activity.
	 */
	private class OrderSalesPop extends PopupWindow {
		private View contentView;
		private ListView goods_sales_list;
		private TextView tv_close_pop;
		private RelativeLayout rl_popup_layout;
		
		@SuppressWarnings("deprecation")
		public OrderSalesPop(Context context, List<GoodsPromotionsBean> list) {
			
			contentView = View.inflate(context, R.layout.popup_promotion_type, null);
			setContentView(contentView);
			goods_sales_list = (ListView) contentView.findViewById(R.id.goods_sales_list);
			tv_close_pop = (TextView) contentView.findViewById(R.id.tv_close_pop);
			rl_popup_layout = (RelativeLayout) contentView.findViewById(R.id.rl_popup_layout);
			
			// The popup fills the window; the inner panel is sized below to 4/7 of the window
			// height and the width less 60dp. For example, height 1400 gives 1400 / 7 * 4 = 800,
			// with integer division done first.
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			ColorDrawable colorDrawable = new ColorDrawable(
					0x88000000);
			setBackgroundDrawable(colorDrawable);
			// Focusable with a background and outside-touchable, so taps outside the content and
			// the back key can close it.
			setOutsideTouchable(true);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_popup_layout
					.getLayoutParams();
			params.height = BaseUtils
					.getWindowHeight((Activity) mContext) / 7 * 4;
			params.width = BaseUtils.getWindowWidth((Activity) mContext)
					-BaseUtils.dp2px(mContext, 60f);
			rl_popup_layout.setLayoutParams(params);
					
			// The list adapter is set only when there are promotions.
			if (!StringUtils.isEmpty(list)) {
				GoodsDetailSaleListAdapter adapter1 = new GoodsDetailSaleListAdapter(
						mContext, list); // 增加适配器
				goods_sales_list.setAdapter(adapter1);
			}
			
			tv_close_pop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderSalesPop.this.dismiss();
				}
			});
			
			// On dismiss the activity's background alpha is reset to fully opaque.
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					Utils.backgroundAlpha((Activity) mContext, 1f);
				}
			});
		}
		
		/**
		 * 显示popupWindow
		 * 
		 */
		private void showPopupWindow(View parent) {
			// Centers the popup in the window holding parent, doing nothing if it is already
			// showing.
			if (!this.isShowing()) {
				int[] location = new int[2];
				parent.getLocationInWindow(location);
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}

	}
}
