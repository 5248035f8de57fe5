/*
 * Binds CreditsShopListBean goods to rows that show a filtered title, an optional market reference
 * price, a point cost and an image loaded through Universal Image Loader. The constructor prepares
 * the inflater, the shared ImageLoader instance and its display options once. getView recycles
 * rows through a ViewHolder tag and rebinds each field on every call. The price block is always
 * hidden and the no-money-buy image always shown, so points are the only cost a row displays.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CreditsShopListBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CreditShopListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CreditsShopListBean> mDatas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mImageSize;
	
	public boolean isDeleteVisiable = false;

	static class ViewHolder {
		ImageView iv_goods_image;
		ImageView iv_no_money_buy;
		TextView tv_goods_name;
		TextView tv_goods_price;
		TextView tv_goods_coin;
		TextView tv_market_price;
		
		LinearLayout ll_goods_price;
	}
	
	public interface IOnGoodsListAdapterListener {
		public abstract void deleteGoods(int position);
	}

	public CreditShopListAdapter(Context context, List<CreditsShopListBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoader.getInstance();
		// One options object, built with the image_loading drawable and RGB_565, is shared by
		// every row's image request.
		options = ImageLoaderUtils.getDefaultOptions(
				R.drawable.image_loading, Bitmap.Config.RGB_565);
		
		mImageSize = BaseUtils.dp2px(context, 80.0F);
	}

	@Override
	public int getCount() {
		return mDatas.size();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_credit_shop_list, null);
			vh.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			vh.iv_no_money_buy = (ImageView) convertView.findViewById(R.id.iv_no_money_buy);
			vh.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			vh.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			vh.tv_goods_coin = (TextView) convertView.findViewById(R.id.tv_goods_coin);
			vh.tv_market_price = (TextView) convertView.findViewById(R.id.tv_market_price);
			vh.ll_goods_price = (LinearLayout) convertView.findViewById(R.id.ll_goods_price);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CreditsShopListBean goods = mDatas.get(pos);
		String goods_name = goods.getTitle();
		// The title goes through StringUtils.ToDBC first and then StringUtils.stringFilter, and
		// only the result is displayed.
		goods_name = StringUtils.stringFilter(StringUtils.ToDBC(goods_name));
		
		vh.tv_goods_name.setText(goods_name);
		
		String marketPrice = goods.getMarketPrice();
		// The price is hidden when it is empty or exactly the string "0.00"; a value such as "0"
		// or "0.0" is still shown. INVISIBLE rather than GONE keeps its space in the layout.
		if (!StringUtils.isEmpty(marketPrice) && ! "0.00".equals(marketPrice)) {
			vh.tv_market_price.setVisibility(View.VISIBLE);
			vh.tv_market_price.setText("市场参考价：" + marketPrice + " 元");
		} else {
			vh.tv_market_price.setVisibility(View.INVISIBLE);
		}
		
		int point = goods.getPoint();
		
		// Concatenating with an empty string turns the int into its decimal text, so 150 becomes
		// "150"; passing the int to setText directly would be read as a resource id.
		vh.tv_goods_coin.setText(point + "");
		// Set on every bind, so recycled rows always end with the price block hidden and the badge
		// shown.
		vh.ll_goods_price.setVisibility(View.INVISIBLE);
		vh.iv_no_money_buy.setVisibility(View.VISIBLE);

		String url = goods.getGoodsImage();
		// Uses the shared options from the constructor, and the request is aimed at this row's
		// current image view.
		imageLoader.displayImage(url, vh.iv_goods_image, options);
		
		return convertView;
	}

}
