/*
 * Builds the order list. Each row shows one OrderItemBean's number, date, shipping fee and total,
 * a status label with matching action buttons, and an expandable list of its goods. The button and
 * expand-icon listeners are attached once, when a row view is inflated. They read their target
 * from view tags that getView rewrites when it binds an item, so a recycled row acts on the item
 * it currently shows. Actions go out through IOnOrderListListener: pay, cancel, confirm receipt
 * and online payment pass the adapter position, while detail requests pass the order number. The
 * expand toggle changes state on the bean itself and redraws the whole list.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.OrderExpressCommon;
import com.velvadex.bean.OrderGoodsBean;
import com.velvadex.bean.OrderItemBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private Context mContext;
	/** 存放数据源 **/
	private List<OrderItemBean> mDatas;
	/** 布局加载器 **/
	private LayoutInflater mInflater;
	/** 监听回调 **/
	public IOnOrderListListener mListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public void setListener(IOnOrderListListener listener) {
		this.mListener = listener;
	}

	public OrderListAdapter(Context context, List<OrderItemBean> datas) {
		this.mDatas = datas;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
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
			view = mInflater.inflate(R.layout.item_order, null);
			vh.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
			vh.tv_order_status = (TextView) view
					.findViewById(R.id.tv_order_status);
			vh.tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
			vh.iv_order_expend = (ImageView) view
					.findViewById(R.id.iv_order_expend);
			vh.tv_carriage = (TextView) view.findViewById(R.id.tv_carriage);
			vh.tv_total = (TextView) view.findViewById(R.id.tv_total);
			vh.btn_pay_online = (Button) view.findViewById(R.id.btn_pay_online);
			vh.btn_pay = (Button) view.findViewById(R.id.btn_pay);
			vh.btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			vh.btn_show_order_detail = (Button) view
					.findViewById(R.id.btn_show_order_detail);
			vh.btn_commit = (Button) view.findViewById(R.id.btn_commit);
			vh.ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
			vh.rl_order = (RelativeLayout) view.findViewById(R.id.rl_order);
			vh.tv_is_point_order = (TextView) view.findViewById(R.id.tv_is_point_order);

			vh.ll_goods_list = (LinearLayout) view
					.findViewById(R.id.ll_goods_list);
			// Detail taps use the order number stored in the tag, not the position; an empty
			// number sends nothing.
			vh.btn_show_order_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String orderNo = (String) v.getTag();
					if (mListener != null && !StringUtils.isEmpty(orderNo)) {
						mListener.onShowOrderDetail(orderNo);
					}
				}
			});
			vh.iv_order_expend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the bean's expand flag in place and rebinds all rows, which is how the
					// goods container below gets shown or hidden.
					int pos = (Integer) v.getTag();
					boolean isExpend = mDatas.get(pos).isExpend();
					if (!isExpend) {
						isExpend = true;
					} else {
						isExpend = false;
					}
					mDatas.get(pos).setExpend(isExpend);
					notifyDataSetChanged();
				}
			});
			// The position comes from the tag set at bind time; the listener must resolve it
			// against the same list the adapter holds.
			vh.btn_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int pos = (Integer) v.getTag();
						mListener.onPayOrder(pos);
					}
				}
			});
			vh.btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int pos = (Integer) v.getTag();
						mListener.onCancelOrder(pos);
					}
				}
			});
			vh.btn_commit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int pos = (Integer) v.getTag();
						mListener.onCommitOrder(pos);
					}
				}
			});
			vh.btn_pay_online.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int pos = (Integer) v.getTag();
						mListener.onPayOnLine(pos);
					}
				}
			});
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		OrderItemBean bean = mDatas.get(pos);
		if (bean != null) {
			final String orderNo = bean.getOrderNo();
			// These tags must be refreshed on each bind because the listeners above were created
			// only once for this row view.
			vh.iv_order_expend.setTag(pos);

			vh.btn_pay.setTag(pos);
			vh.btn_cancel.setTag(pos);
			vh.btn_commit.setTag(pos);
			vh.btn_pay_online.setTag(pos);
			vh.btn_show_order_detail.setTag(StringUtils.isEmptyInit(bean
					.getOrderNo()));
			vh.tv_order_num.setText(bean.getOrderNo());
			final String createdAt = bean.getCreatedAt();
			if (StringUtils.isEmpty(createdAt)) {
				vh.tv_order_date.setText("");
			} else {
				// createdAt holds seconds since the epoch, scaled to milliseconds before
				// formatting: "1500000000" becomes 1500000000000.
				String createDate = Utils.transferLongToDate(Long
						.parseLong(createdAt) * 1000);
				vh.tv_order_date.setText(createDate);
			}

			// Cleared first so a row with no express info or an unknown type does not keep an
			// older row's fee.
			vh.tv_carriage.setText("");
			OrderExpressCommon express = bean.getExpress();
			if (express != null) {
				String distributionType = express.getDistributionType();
				if (!StringUtils.isEmpty(distributionType)) {
					// Type "0" is normal delivery and "1" is express; only the exact string "0.00"
					// is labeled free shipping, so a price of "0" would print as "¥0".
					if ("0".equals(distributionType)) {
						String price = express.getPrice();
						if ("0.00".equals(price)) {
							vh.tv_carriage.setText("普通（包邮）");
						} else {
							vh.tv_carriage.setText("普通（¥" + price + "）");
						}
					} else if ("1".equals(distributionType)) {
						String price = express.getPrice();
						if ("0.00".equals(price)) {
							vh.tv_carriage.setText("加急（包邮）");
						} else {
							vh.tv_carriage.setText("加急（¥" + price + "）");
						}
					}
				}
			}

			vh.tv_total.setText("¥"
					+ StringUtils.isEmptyInitPrice(bean.getRealAmount()));

			vh.rl_order.setVisibility(View.VISIBLE);
			// All status buttons start hidden, and the status chain below turns on only those the
			// order's status allows.
			vh.btn_commit.setVisibility(View.GONE);
			vh.btn_pay.setVisibility(View.GONE);
			vh.btn_cancel.setVisibility(View.GONE);
			// The online-pay button depends only on its two payment flags, not on the order
			// status: online pay status 0 with the offline-online flag 1 shows it.
			if (bean.getOnlinePayStatus() == 0 && bean.getOfflineOnlinePay() == 1) {
				vh.btn_pay_online.setVisibility(View.VISIBLE);
			} else {
				vh.btn_pay_online.setVisibility(View.GONE);
			}
			int status = Integer.valueOf(bean.getOrderStatus());
			boolean isPointOrder = false;
			// A point order shows its marker and switches the goods rows below to display unit
			// points instead of member price.
			if(bean.getIsPointOrder() == 1){
				vh.tv_is_point_order.setVisibility(View.VISIBLE);
				isPointOrder = true;
			}else{
				vh.tv_is_point_order.setVisibility(View.GONE);
			}
			vh.tv_order_status.setText("");
			// Status 1 offers pay and cancel, 2 cancel only, and 3 confirm receipt; 4, 6 and 7
			// only set a label, and any other value leaves the label empty with no buttons.
			if (4 == status) {// 已收货
				vh.tv_order_status.setText("已收货");
			} else if (status == 1) {// 待付款
				vh.tv_order_status.setText("待付款");
				vh.btn_pay.setVisibility(View.VISIBLE);
				vh.btn_cancel.setVisibility(View.VISIBLE);
			} else if (status == 2) {// 待发货
				vh.tv_order_status.setText("待发货");
				vh.btn_cancel.setVisibility(View.VISIBLE);
			} else if (status == 3) {// 待收货
				vh.tv_order_status.setText("待收货");
				vh.btn_commit.setVisibility(View.VISIBLE);
			} else if (status == 7) {
				vh.tv_order_status.setText("已完成");
			} else if (status == 6) {// 已取消
				vh.tv_order_status.setText("已取消");
			}

			// Visibility follows the bean's flag, which the expand icon toggles; the goods rows
			// are built either way.
			boolean isExpend = bean.isExpend();
			if (isExpend) {
				vh.ll_goods_list.setVisibility(View.VISIBLE);
			} else {
				vh.ll_goods_list.setVisibility(View.GONE);
			}

			// Goods rows are torn down and re-inflated on every bind; a missing or empty goods
			// list just empties the container.
			if (!StringUtils.isEmpty(bean.getGoods())) {
				int goods_size = bean.getGoods().size();
				vh.ll_goods_list.removeAllViews();
				for (int i = 0; i < goods_size; i++) {
					View gView = mInflater.inflate(R.layout.item_order_goods,
							null);
					OrderGoodsBean gBean = bean.getGoods().get(i);

					ImageView goods_images = (ImageView) gView
							.findViewById(R.id.goods_images);
					TextView goods_name = (TextView) gView
							.findViewById(R.id.goods_name);
					TextView tv_vip_price_tip = (TextView) gView
							.findViewById(R.id.tv_vip_price_tip);
					TextView goods_sku = (TextView) gView
							.findViewById(R.id.goods_sku);
					TextView tv_vip_price = (TextView) gView
							.findViewById(R.id.tv_vip_price);
					TextView tv_count = (TextView) gView
							.findViewById(R.id.tv_count);
					String url = gBean.getDefaultImg();
					String goodStandardsName = gBean.getGoodsStandardName();
					imageLoader.displayImage(url, goods_images, options);
					goods_name.setText(gBean.getGoodsTitle());
					if(isPointOrder){
						tv_vip_price_tip.setText("积分：");
						String goodsUnitPoint = gBean.getGoodsUnitPoint();
						if(!StringUtils.isEmpty(goodsUnitPoint)){
							// Unparseable points fall back to 0 and parsed values are truncated,
							// so "15.8" shows 15; an empty value leaves the price text as the
							// layout defines it.
							int goodsUnitPointTemp = 0;
							try {
								float goodsUnitPointTemp1 = Float.parseFloat(goodsUnitPoint);
								goodsUnitPointTemp = (int) goodsUnitPointTemp1;
							} catch (Exception e) {
							}
							tv_vip_price.setText(goodsUnitPointTemp + "");
						}
					}else{
						tv_vip_price_tip.setText("会员价：");
						tv_vip_price.setText("¥" + gBean.getGoodsUnitPrice());
					}
					tv_count.setText("X" + gBean.getGoodsQuantity());
					if (!StringUtils.isEmpty(goodStandardsName)) {
						goods_sku.setVisibility(View.VISIBLE);
						goods_sku.setText(goodStandardsName);
					} else {
						// INVISIBLE rather than GONE keeps the space the spec line takes when a
						// goods item has no spec name.
						goods_sku.setVisibility(View.INVISIBLE);
					}
					vh.ll_goods_list.addView(gView);

					// Each goods row carries the order number, so tapping any goods item opens
					// that order's detail; exceptions in the handler are printed and dropped.
					gView.setTag(orderNo);
					gView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (mListener != null) {
									String orderNo = (String) v.getTag();
									if (!StringUtils.isEmpty(orderNo)) {
										mListener.onShowOrderDetail(orderNo);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				vh.ll_goods_list.removeAllViews();
			}
		}
		return view;
	}

	static class ViewHolder {

		LinearLayout ll_goods_list;

		RelativeLayout rl_order;
		TextView tv_order_num;
		TextView tv_order_status;
		TextView tv_is_point_order;// 是否是积分
		TextView tv_order_date;
		TextView tv_carriage;
		TextView tv_total;
		ImageView iv_order_expend;
		// 操作按钮
		LinearLayout ll_btn;
		Button btn_cancel;

		Button btn_pay;

		Button btn_pay_online;
		Button btn_commit;
		Button btn_show_order_detail;
		
	}

	/** 适配器监听回调接口 **/
	public interface IOnOrderListListener {
		/** 查看订单详情 **/
		public abstract void onShowOrderDetail(String orderNo);

		/**
		 * 付款
		 * 
		 * @param pos
		 */
		void onPayOrder(int pos);

		/** 取消订单 **/
		void onCancelOrder(int pos);

		/** 提交订单 确认收货 **/
		void onCommitOrder(int pos);

		/** 在线支付 **/
		void onPayOnLine(int pos);

		/** 查看商品信息 **/
		void onGoodsDetail(String goodsId);
	}
}
