/*
 * Adapter for a goods list whose rows show an image, a name, a price line and a promotion marker.
 * The price line depends on the login state from UserInfo, the goods' sale flag and its price
 * string. Images load through the shared Universal Image Loader instance with RGB_565 default
 * options. The add-to-cart button gets the listener from setMyOnClickListener when a row is first
 * inflated.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表 
 */
public class GoodsListAdapter extends BaseAdapter {

	private List<GoodItem> mDatas;
	private LayoutInflater mInflater;
	public boolean isDeleteVisiable = false;
	public boolean isPriceVisiable = true;
	/**
	 * Read only when a row view is inflated, so it must be set before the list first draws. Rows
	 * created earlier keep the listener they were given.
	 */
	private View.OnClickListener mClickListener;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;

	public GoodsListAdapter(Context context, List<GoodItem> handledDatas) {
		super();
		this.mDatas = handledDatas;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
	}
	
	public void setMyOnClickListener(View.OnClickListener  clickListener){
		mClickListener = clickListener;
	}
	
	private IOnGoodsListAdapterListener mListener;
	
	public void setListener(IOnGoodsListAdapterListener listener) {
		mListener = listener;
	}
	@Override
	public int getCount() {
		// A null list is not handled here, so the constructor's list must be non-null.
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
	static class ViewHolder {
		ImageView iv_goods_image, btn_add_to_cart ,iv_sales_more;
		TextView tv_goods_name, tv_goods_price;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_list, null);
			holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.btn_add_to_cart = (ImageView) convertView.findViewById(R.id.btn_add_to_cart);
			holder.iv_sales_more = (ImageView) convertView.findViewById(R.id.iv_sales_more);
			// Attached only when the view is first inflated, so recycled rows keep this listener.
			holder.btn_add_to_cart.setOnClickListener(mClickListener);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoodItem goods = mDatas.get(pos);
		String goods_name = goods.getGoods_name();
		holder.tv_goods_name.setText(goods_name);
		// Visibility is reset on each bind, so a recycled view always shows the price line.
		holder.tv_goods_price.setVisibility(View.VISIBLE);
		
		// Guests see "价格：会员可见". Logged-in users see "暂无销售" when is_sell is 0, and "暂无库存" when the
		// price is empty or StringUtils.isPriceNull accepts it. Otherwise they see the price, for
		// example "价格：¥12.50" for "12.50".
		if(UserInfo.getInstance().isLogin()){
			if(goods.getIs_sell()==0){
				//暂无销售
				holder.tv_goods_price.setText("暂无销售");
			}else{
				//先判断库存情况，然后在做处理！
				String goodPrice = goods.getGood_price();
				if(StringUtils.isEmpty(goodPrice) || StringUtils.isPriceNull(goodPrice)){
					holder.tv_goods_price.setText("暂无库存");
				}else{
					holder.tv_goods_price.setText("价格：¥" + goodPrice);
				}
			}
		}else{
			holder.tv_goods_price.setText("价格：会员可见");
		}
		
		String url = goods.getGoods_img();
		imageLoader.displayImage(url, holder.iv_goods_image, options);
		
		// The promotion marker shows only for isActivity == 1 and is hidden otherwise, so a
		// recycled row never keeps a stale marker.
		if(goods.getIsActivity()== 1){
			holder.iv_sales_more.setVisibility(View.VISIBLE);
		}else{
			holder.iv_sales_more.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * deleteGoods receives a row position. setListener stores the callback in mListener.
	 */
	public interface IOnGoodsListAdapterListener {
		void deleteGoods(int position);
	}

}
