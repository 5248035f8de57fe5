/*
 * Adapter for the promotion list shown in the popup. Each row shows a promotion's rule and title
 * text and, below them, one inflated view per gift with its name and a ¥ price. getView reuses
 * recycled rows through ViewHolder and rebuilds the gift views on every bind.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 商品的促销信息
 */
public class GoodsDetailSaleListAdapter extends BaseAdapter {

	private Context mContext ;
	/**
	 * May be null, in which case getCount returns 0.
	 */
	private List<GoodsPromotionsBean> mDatas;
	
	private LayoutInflater mInflater ;
	public GoodsDetailSaleListAdapter(Context context, List<GoodsPromotionsBean> handledDatas) {
		super();
		mDatas = handledDatas;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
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
	static class ViewHolder {
		TextView tv_sale_title ;
		TextView tv_sale_rule ;
		LinearLayout ll_goods_promotion_gifts ;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_sales_list, null);
			holder.tv_sale_title = (TextView) convertView.findViewById(R.id.tv_sale_title);
			holder.tv_sale_rule = (TextView) convertView.findViewById(R.id.tv_sale_rule);
			holder.ll_goods_promotion_gifts = (LinearLayout) convertView.findViewById(R.id.ll_goods_promotion_gifts);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoodsPromotionsBean bean = mDatas.get(pos);
		// The title view shows getRule and the rule view shows getTitle, so callers fill those
		// fields to match.
		holder.tv_sale_title.setText(StringUtils.isEmptyInit(bean.getRule()));
		
		// Colors and visibility are set on every bind, so a recycled row shows the same styling
		// whatever it displayed before.
		holder.tv_sale_rule.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		holder.tv_sale_rule.setTextColor(mContext.getResources().getColor(R.color.gray_61));
		holder.tv_sale_rule.setText(StringUtils.isEmptyInit(bean.getTitle()));
			
		holder.tv_sale_rule.setVisibility(View.VISIBLE);
		
		
		List<OrderDetailPromotionGifts> promotionGifts = bean.getPromotionGifts();
		// Cleared first because a recycled row still holds the previous promotion's gift views.
		// Without this step, gifts would pile up across binds.
		holder.ll_goods_promotion_gifts.removeAllViews();
		if(!StringUtils.isEmpty(promotionGifts)){
			int promotionGiftSize =  promotionGifts.size() ;
			// Adds one view per gift, in list order, each inflated from
			// item_order_sumit_goods_gifts.
			for (int k = 0; k < promotionGiftSize; k++) {
				OrderDetailPromotionGifts giftBean = promotionGifts.get(k);
				View giftView = mInflater.inflate(R.layout.item_order_sumit_goods_gifts, null);
				TextView tvGiftTitle = (TextView) giftView.findViewById(R.id.tv_promotion_gift_name);
				TextView tvGiftPrice = (TextView) giftView.findViewById(R.id.tv_promotion_gift_price);
				tvGiftTitle.setText(StringUtils.isEmptyInit(giftBean.getGiftTitle()));
				tvGiftPrice.setText("¥" + StringUtils.isEmptyInit(giftBean.getGiftPrice()));
				//动态加载
				holder.ll_goods_promotion_gifts.addView(giftView);
			}
		}
		return convertView;
	}

}
