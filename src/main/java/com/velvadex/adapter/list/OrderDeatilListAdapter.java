/*
 * Binds each order-detail goods line to a recycled row view. The constructor keeps the caller's
 * list and an image loader with default options. getView fills the name, price, quantity, spec,
 * promotion title, image, an after-sale or status label and a list of gift rows from one
 * OrderDatailBean. setIsPointOrder switches the price column between points and currency, so it
 * has to be called before the list is drawn or be followed by notifyDataSetChanged. Taps on the
 * image, name or after-sale label go to the OnDetailClickListener, which each handler reads when
 * clicked, so setting it late still works.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.OrderDatailBean;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.image.EqualSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDeatilListAdapter extends BaseAdapter {

	private Context mContext;
	/** 存放数据源 **/
	private List<OrderDatailBean> mDatas;
	/** 布局加载器 **/
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Read on every getView; true shows the goods point value instead of the pay unit price.
	 */
	private boolean mIsPointOrder;// 是否是积分订单

	private int mOrderStatus;// 订单状态

	private OnDetailClickListener mOnDetailClickListener;

	public void setIsPointOrder(boolean isPointOrder) {
		this.mIsPointOrder = isPointOrder;
	}

	/**
	 * Callbacks receive the bean itself, taken from the tapped view's tag, rather than a position.
	 */
	public interface OnDetailClickListener {
		/**
		 * 申请售后
		 * 
		 * @param orderDatailBean
		 */
		public abstract void onRefundClick(OrderDatailBean orderDatailBean);

		/**
		 * 商品点击
		 * 
		 * @param orderDatailBean
		 */
		public abstract void onGoodsDetail(OrderDatailBean orderDatailBean);
	}

	public void setOnDetailClickListener(
			OnDetailClickListener onDetailClickListener) {
		this.mOnDetailClickListener = onDetailClickListener;
	}

	public OrderDeatilListAdapter(Context context, List<OrderDatailBean> datas) {
		this.mDatas = datas;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDatas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = mInflater.inflate(R.layout.item_order_detail_goods, null);
			vh.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
			vh.tv_goods_price = (TextView) view
					.findViewById(R.id.tv_goods_price);
			vh.tv_count = (TextView) view.findViewById(R.id.tv_count);
			vh.iv_goods_images = (EqualSidesImageView) view
					.findViewById(R.id.iv_order_detail_goods_images);
			vh.tv_goods_sku = (TextView) view.findViewById(R.id.tv_goods_sku);
			vh.tv_refund = (TextView) view.findViewById(R.id.tv_refund);
			vh.tv_goods_promotion_title = (TextView) view
					.findViewById(R.id.tv_goods_promotion_title);
			vh.ll_promotion_gifts = (LinearLayout) view
					.findViewById(R.id.ll_promotion_gifts);
			// The holder rides on the row view, so a recycled row reuses its looked-up children
			// instead of searching the layout again.
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		OrderDatailBean bean = mDatas.get(pos);
		// Rows are recycled, so the after-sale label is reset to hidden and disabled before each
		// bind; only goodsStatus 1 with a refund or exchange flag turns it back on.
		vh.tv_refund.setVisibility(View.GONE);
		vh.tv_refund.setEnabled(false);
		if (bean != null) {
			vh.tv_goods_name.setText(StringUtils.isEmptyInit(bean
					.getGoodsTitle()));

			String price = bean.getPayUnitPrice();
			// 普通订单显示折扣价
			if (mIsPointOrder) {
				// Points are truncated, not rounded: a goods point of 12.9 shows as "12积分".
				int goodsPointInt = (int) bean.getGoodsPoint().floatValue();
				vh.tv_goods_price.setText(goodsPointInt + "积分");
			} else {
				// Only an empty price or the exact string "0" becomes "0.00"; "0.0" is shown as
				// "¥0.0".
				if (StringUtils.isEmpty(price) || "0".equals(price)) {
					price = "0.00";
				}
				vh.tv_goods_price.setText("¥" + price);
			}

			// Hidden first so a recycled row does not keep the previous item's title; it shows
			// when the line is an activity item or carries a title.
			vh.tv_goods_promotion_title.setVisibility(View.GONE);
			if (bean.getIsActivity() == 1
					|| !StringUtils.isEmpty(bean.getPromotionTitle())) {
				vh.tv_goods_promotion_title.setVisibility(View.VISIBLE);
				vh.tv_goods_promotion_title.setText(StringUtils.isEmptyInit(bean.getPromotionTitle()));
			}

			vh.tv_count.setText("数量:" + bean.getGoodsQuantity());

			String standardName = bean.getGoodsStandardName();
			if (StringUtils.isEmpty(standardName)) {
				standardName = "默认";
			}
			vh.tv_goods_sku.setText("规格:" + standardName);
			// Name and image carry the bean as their tag; the click handlers read it back from the
			// view, so they act on the item bound last rather than one captured when the listener
			// was made.
			vh.tv_goods_name.setTag(bean);
			vh.iv_goods_images.setTag(bean);

			String defaultImg = bean.getDefaultImg();
			vh.tv_refund.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(defaultImg)) {
				imageLoader.displayImage(defaultImg, vh.iv_goods_images, options);
			} else {
				// Still called with null so the loader replaces the recycled view's earlier
				// picture instead of leaving another item's image visible.
				imageLoader.displayImage(null, vh.iv_goods_images, options);
			}
			int goodsStatus = bean.getGoodsStatus();
			// Status 1 may offer the after-sale action; any status above 1 shows the bean's status
			// message in the same label, which stays disabled from the reset above; status 0 or
			// below leaves it hidden.
			if (goodsStatus == 1) {
				// 显示申请售后按钮
				// 如果商品列表的 是否可以退款 和 是否可以换货 是其中一个为1，则显示退款按钮
				if (bean.getIsExchange() == 1 || bean.getIsRefund() == 1) {
					vh.tv_refund.setVisibility(View.VISIBLE);
					vh.tv_refund.setText("申请售后");
					vh.tv_refund.setEnabled(true);
					vh.tv_refund.setTag(bean);
					// A new listener is set on each bind and reads the bean from the label's tag;
					// any exception thrown by the callback is swallowed.
					vh.tv_refund.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								OrderDatailBean bean = (OrderDatailBean) v
										.getTag();
								if (bean != null
										&& mOnDetailClickListener != null) {
									mOnDetailClickListener.onRefundClick(bean);
								}
							} catch (Exception e) {

							}
						}
					});
				}
			} else if (goodsStatus > 1) {// 显示商品状态说明
				vh.tv_refund.setVisibility(View.VISIBLE);
				vh.tv_refund.setText(StringUtils.isEmptyInit(bean.getGoodsStatusMsg()));
			}

			vh.iv_goods_images.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						OrderDatailBean bean = (OrderDatailBean) v.getTag();
						if (bean != null && mOnDetailClickListener != null) {
							mOnDetailClickListener.onGoodsDetail(bean);
						}
					} catch (Exception e) {

					}
				}
			});

			vh.tv_goods_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						OrderDatailBean bean = (OrderDatailBean) v.getTag();
						if (bean != null && mOnDetailClickListener != null) {
							mOnDetailClickListener.onGoodsDetail(bean);
						}
					} catch (Exception e) {

					}
				}
			});
		}

		// 填充gifts
		List<OrderDetailPromotionGifts> promotionGifts = bean == null ? null
				: bean.getPromotionGifts();
		// Gift rows are rebuilt on each bind: old children are removed, then one freshly inflated
		// row per gift is added; a null bean or empty gift list just clears the container.
		if (!StringUtils.isEmpty(promotionGifts)) {
			vh.ll_promotion_gifts.removeAllViews();
			for (int i = 0; i < promotionGifts.size(); i++) {
				View gView = mInflater.inflate(
						R.layout.item_order_detail_gifts_goods, null);

				TextView tv_gift_goods_name = (TextView) gView
						.findViewById(R.id.tv_gift_goods_name);
				EqualSidesImageView iv_gift_goods_images = (EqualSidesImageView) gView
						.findViewById(R.id.iv_gift_goods_images);
				TextView tv_gift_goods_price = (TextView) gView
						.findViewById(R.id.tv_gift_goods_price);

				OrderDetailPromotionGifts orderDetailPromotionGifts = promotionGifts
						.get(i);
				tv_gift_goods_name.setText(StringUtils
						.isEmptyInit(orderDetailPromotionGifts.getGiftTitle()));
				tv_gift_goods_price.setText("¥"
						+ StringUtils.isEmptyInit(orderDetailPromotionGifts
								.getGiftPrice()));

				String defaultImg = orderDetailPromotionGifts.getGiftFileName();
				// No image call when the file name is empty; the freshly inflated gift row has no
				// earlier picture to clear.
				if (!StringUtils.isEmpty(defaultImg)) {
					imageLoader.displayImage(defaultImg, iv_gift_goods_images,
							options);
				}
				vh.ll_promotion_gifts.addView(gView);
			}
		} else {
			vh.ll_promotion_gifts.removeAllViews();
		}
		return view;
	}

	static class ViewHolder {

		TextView tv_goods_promotion_title;
		TextView tv_goods_name;
		TextView tv_goods_price;
		EqualSidesImageView iv_goods_images;
		TextView tv_goods_sku;
		TextView tv_count;
		TextView tv_refund;
		/** 订单优惠赠送商品 **/
		LinearLayout ll_promotion_gifts;
	}

}
