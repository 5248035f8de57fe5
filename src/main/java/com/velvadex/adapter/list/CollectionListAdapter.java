/*
 * Binds a list of GoodItem entries to rows showing image, name and price, with an add-to-cart
 * button and an optional delete area. Two public flags are read at bind time. isDeleteVisiable
 * reveals the delete area, whose clicks report the row position to IOnGoodsListAdapterListener,
 * and isPriceVisiable shows or hides the price. The add-to-cart button gets the
 * View.OnClickListener that setMyOnClickListener had stored when the row was first inflated. That
 * setter must therefore be called before rows are created.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {
	/**
	 * Held by reference and read without a null check, so getCount needs a non-null list.
	 */
	private List<GoodItem> mDatas;
	private LayoutInflater mInflater;

	/**
	 * Both flags are checked in getView, so a change affects rows bound afterwards, not rows
	 * already on screen.
	 */
	public boolean isDeleteVisiable = false;
	public boolean isPriceVisiable = true;
	private ImageLoader imageLoader; // 加载图片框架，
	private DisplayImageOptions options;// 加载图片配置对象
	private View.OnClickListener mClickListener;

	public void setMyOnClickListener(View.OnClickListener onClickListener) {
		mClickListener = onClickListener;

	}

	/**
	 * 删除商品接口
	 */
	public interface IOnGoodsListAdapterListener {

		public void deleteGoods(int position);
	}

	private IOnGoodsListAdapterListener mListener;

	public void setListener(IOnGoodsListAdapterListener listener) {
		mListener = listener;
	}

	public CollectionListAdapter(Context context, List<GoodItem> datas) {
		this.mDatas = datas;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_collection_list, null);
			vh.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			vh.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			vh.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			vh.btn_add_to_cart = (ImageView) convertView.findViewById(R.id.btn_add_to_cart);
			// Set only at inflation; a recycled row keeps this listener even if
			// setMyOnClickListener is called later.
			vh.btn_add_to_cart.setOnClickListener(mClickListener);
			// The delete area is looked up and wired the first time a row is bound while
			// isDeleteVisiable is true. Its position tag is set below under the same flag.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GoodItem goods = mDatas.get(pos);
		if (isDeleteVisiable) {
			if (vh.rl_delete_item == null) {
				vh.rl_delete_item = (RelativeLayout) convertView.findViewById(R.id.rl_delete_item);
				vh.rl_delete_item.setVisibility(View.VISIBLE);
				vh.rl_delete_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.deleteGoods((Integer) v.getTag());
						}
					}
				});
			}
			// Refreshed on every bind so that a recycled row's delete click reports its current
			// position, which the handler reads back as an Integer.
			vh.rl_delete_item.setTag(pos);
		}
		String goods_name = goods.getGoods_name();
		vh.tv_goods_name.setText(goods_name);
		if (isPriceVisiable) {
			vh.tv_goods_price.setVisibility(View.VISIBLE);
			// With prices shown, logged-in users see the price prefixed with ¥, or the no-stock
			// text when the price string is empty. Logged-out users see the members-only text
			// instead of a price.
			if (UserInfo.getInstance().isLogin()) {
				String goodPrice = goods.getGood_price();
				if (StringUtils.isEmpty(goodPrice)) {
					vh.tv_goods_price.setText("暂无库存");
				} else {
					vh.tv_goods_price.setText("价格：¥" + goodPrice);
				}
			} else {
				vh.tv_goods_price.setText("价格：会员可见");
			}
		} else {
			vh.tv_goods_price.setVisibility(View.GONE);
		}
		String url = goods.getGoods_img();
		// Uses the same loading placeholder and RGB_565 decoding as set up in the constructor.
		imageLoader.displayImage(url, vh.iv_goods_image, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_goods_image;
		TextView tv_goods_name;
		TextView tv_goods_price;
		ImageView btn_add_to_cart;
		RelativeLayout rl_delete_item;
	}
}
