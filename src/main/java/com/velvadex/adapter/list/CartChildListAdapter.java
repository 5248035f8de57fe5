/*
 * Binds a flat list of CartChildItem goods to rows built from item_cart_goods, showing name,
 * image, quantity, price and a quantity-dependent minus icon. Each row's widgets get their click
 * handlers once, when the row is first inflated. Every bind then stores the current position in
 * each widget's tag, and the handlers read that tag to tell the IOnCartListAdapterListener which
 * goods was tapped. Handlers do nothing until setListener has supplied a listener.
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
import com.velvadex.bean.CartChildItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartChildListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it on every call.
	 */
	private List<CartChildItem> mDatas;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader; // 加载图片框架，
	private DisplayImageOptions options;// 加载图片配置对象

	/**
	 * Receives row actions by position; while it is null every click handler returns without
	 * acting.
	 */
	private IOnCartListAdapterListener mListener;

	public void setListener(IOnCartListAdapterListener listener) {
		mListener = listener;
	}

	public CartChildListAdapter(Context context, List<CartChildItem> datas) {
		this.mDatas = datas;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Shows R.drawable.image_loading while an image loads and decodes with RGB_565, which uses
		// 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int pos) {
		return mDatas.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no recycled row: inflate it, look up its views and
		// attach handlers once. Otherwise reuse the holder stored in the row's tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cart_goods, null);
			vh.btn_delete_item = (ImageView) convertView
					.findViewById(R.id.btn_delete_item);
			vh.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			vh.goods_images = (ImageView) convertView
					.findViewById(R.id.goods_images);

			vh.goods_num = (TextView) convertView
					.findViewById(R.id.et_goods_num);
			vh.sub_num = (ImageView) convertView.findViewById(R.id.btn_sub);
			vh.add_num = (ImageView) convertView.findViewById(R.id.btn_add);

			vh.tv_vip_price = (TextView) convertView
					.findViewById(R.id.tv_vip_price);
			// A recycled row later shows other goods with these same handlers, so each handler
			// takes the position from the view's tag at click time instead of capturing pos.
			vh.goods_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int position = (Integer) v.getTag();
						mListener.showGoodsDetail(position);
					}
				}
			});
			vh.goods_images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int position = (Integer) v.getTag();
						mListener.showGoodsDetail(position);
					}
				}
			});
			vh.btn_delete_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.deleteGoods((Integer) v.getTag());
					}
				}
			});
			vh.goods_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.editGoodsNum((Integer) v.getTag());
					}
				}
			});
			vh.sub_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.subGoodsNum((Integer) v.getTag());
					}
				}
			});
			vh.add_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.addGoodsNum((Integer) v.getTag());
					}
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CartChildItem goods = mDatas.get(pos);
		// Tags are refreshed on every bind, including reuse; without this a recycled row would
		// report the position it had when it was first bound.
		vh.goods_name.setTag(pos);
		vh.goods_images.setTag(pos);
		vh.btn_delete_item.setTag(pos);
		vh.goods_num.setTag(pos);
		vh.sub_num.setTag(pos);
		vh.add_num.setTag(pos);
		vh.goods_name.setText(goods.getGoodsName());
		vh.goods_num.setText(goods.getQuantity() + "");
		String url = goods.getGoodsImage();
		imageLoader.displayImage(url, vh.goods_images, options);
		// A quantity of 1 switches the minus icon to its disabled look only; the button stays
		// clickable and still calls subGoodsNum.
		if (goods.getQuantity() == 1) {
			vh.sub_num.setBackgroundResource(R.drawable.ic_cart_product_num_reduce_disable);
		} else {
			vh.sub_num.setBackgroundResource(R.drawable.ic_cart_product_num_reduce);
		}
		vh.tv_vip_price.setText("¥" + goods.getPrice());
		return convertView;
	}

	public static class ViewHolder {
		ImageView btn_delete_item;
		TextView goods_name;
		ImageView goods_images;
		ImageView sub_num;
		ImageView add_num;
		public TextView goods_num;
		public TextView tv_vip_price;
	}

	public interface IOnCartListAdapterListener {
		void deleteGoods(int position);

		void editGoodsNum(int position);

		void subGoodsNum(int position);

		void addGoodsNum(int position);

		void showGoodsDetail(int position);
	}
}
