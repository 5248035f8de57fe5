/*
 * Builds one list row per store, listing that store's promotions and, under each promotion, its
 * gift items. getView reuses only the outer row and its two cached views. The promotion and gift
 * views are inflated and added again on every bind, so the row's container is emptied first. Each
 * promotion shows a title, a rule and an optional date range. Each gift shows a name, a price that
 * defaults to 0.00, and an image loaded asynchronously through the shared image loader with the
 * options built in the constructor.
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
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.GoodsSalesItem;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.image.EqualSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description 商品促销信息adapter
 */
public class GoodsSalesAdapter extends BaseAdapter {

	/**
	 * Held by reference. getCount treats null as empty, while getItem and getView index it
	 * directly.
	 */
	private List<GoodsSalesItem> mDatas;
	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public GoodsSalesAdapter(Context context, List<GoodsSalesItem> datas) {
		mDatas = datas;
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		// The shared loader instance plus display options from a project helper, given a loading
		// placeholder drawable and a bitmap config. Built once and reused for every gift image.
		this.options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_sales_listview_root, null, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_goods_store_name);
			holder.itemListLayout = (LinearLayout) convertView.findViewById(R.id.goods_sales_list_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still holds the previous position's promotion views. Without clearing
		// them, the new ones would be appended after the old ones.
		holder.itemListLayout.removeAllViews();
		// Concatenating with "" turns the value into a String, so the text overload of setText is
		// used.
		holder.tvStoreName.setText(mDatas.get(position).getStoreName() + "");
		if (!StringUtils.isEmpty(mDatas.get(position).getSaleList())) {
			int itemListSize = mDatas.get(position).getSaleList().size();
			List<GoodsPromotionsBean> itemList = mDatas.get(position).getSaleList();
			// A null promotion is not skipped: its freshly inflated view is still added and shows
			// the layout's default text.
			for (int i = 0; i < itemListSize; i++) {
				View view = inflater.inflate(R.layout.item_goods_sales_listview, null);
				TextView tv_goods_sales_title = (TextView) view.findViewById(R.id.tv_goods_sales_title);
				TextView tv_goods_sales_rule = (TextView) view.findViewById(R.id.tv_goods_sales_rule);
				TextView tv_goods_sales_time = (TextView) view.findViewById(R.id.tv_goods_sales_time);
				LinearLayout llGiftPromotion = (LinearLayout) view.findViewById(R.id.goods_sales_gifts_list_layout);

				GoodsPromotionsBean promotionsBean = itemList.get(i);
				if (promotionsBean != null) {
					tv_goods_sales_title.setText(promotionsBean.getTitle());
					tv_goods_sales_rule.setText(promotionsBean.getRule());
					String beginData = promotionsBean.getBegindate();
					String endDate = promotionsBean.getEnddate();
					// The time line shows only when both dates are non-empty. For example, begin X
					// and end Y give "活动时间：X - Y". If either date is empty, the line is hidden.
					if (!StringUtils.isEmpty(beginData) && !StringUtils.isEmpty(endDate)) {
						tv_goods_sales_time.setVisibility(View.VISIBLE);
						tv_goods_sales_time.setText("活动时间：" + beginData + " - " + endDate);
					} else {
						tv_goods_sales_time.setVisibility(View.GONE);
					}

					/*赠品促销*/
					List<OrderDetailPromotionGifts> promotionGifts = promotionsBean.getPromotionGifts();
					if (!StringUtils.isEmpty(promotionGifts)) {
						llGiftPromotion.removeAllViews();
						int giftSize = promotionGifts.size();

						for (int j = 0; j < giftSize; j++) {
							OrderDetailPromotionGifts giftBean = promotionGifts.get(j);
							View giftView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_gifts_goods_pop, null);
							TextView tv_gift_goods_name = (TextView) giftView.findViewById(R.id.tv_gift_goods_name_pop);
							TextView tv_gift_goods_price = (TextView) giftView.findViewById(R.id.tv_gift_goods_price_pop);
							EqualSidesImageView iv_gift_goods_images = (EqualSidesImageView) giftView.findViewById(R.id.iv_gift_goods_images_pop);

							if (giftBean != null) {
								tv_gift_goods_name.setText(StringUtils.isEmptyInit(giftBean.getGiftTitle()));
								String giftPrice = giftBean.getGiftPrice();
								// An empty or exactly "0" price is shown as 0.00, so "0" becomes
								// "市场价：¥0.00". Values such as "0.0" or "12" pass through
								// unchanged.
								if (StringUtils.isEmpty(giftPrice) || "0".equals(giftPrice)) {
									giftPrice = "0.00";
								}
								tv_gift_goods_price.setText("市场价：¥" + giftPrice);

								String defaultImg = giftBean.getGiftFileName();
								// With no file name, no request is made. Because the gift view was
								// just inflated, it keeps the layout's default image rather than a
								// stale one.
								if (!StringUtils.isEmpty(defaultImg)) {
									imageLoader.displayImage(defaultImg, iv_gift_goods_images, options);
								}
							}

							llGiftPromotion.addView(giftView);
						}
					}

				}

				holder.itemListLayout.addView(view);
				// Adds a separator between consecutive promotions but not after the last one. For
				// three promotions the container gets row, line, row, line, row. A single
				// promotion gets no line.
				if (i < itemList.size() - 1 && itemList.size() != 1) {
					View line_view = inflater.inflate(R.layout.item_line, null);
					holder.itemListLayout.addView(line_view);
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the store name view and the promotion container, looked up once when the row is
	 * inflated and kept in the row's tag.
	 */
	static class ViewHolder {
		private TextView tvStoreName;
		private LinearLayout itemListLayout;
	}

}
