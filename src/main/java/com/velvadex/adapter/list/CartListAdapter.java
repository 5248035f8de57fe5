/*
 * Binds the cart as a list of stores, each row showing a store name over a vertical stack of goods
 * rows that is rebuilt from item_cart_goods on every bind. For each goods row it sets the check
 * state, name, price, image, quantity, spec text, invalid and low-stock markers, and the enabled
 * state of the quantity controls. Every clickable widget in a goods row is tagged with
 * "group&child", and its handler parses that tag with getPositon to pass both indexes to
 * IOnCartListAdapterListener. Add and minus clicks also pass only while mCanAddOrSub is true.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CartChildItem;
import com.velvadex.bean.CartItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartListAdapter extends BaseAdapter {

	/**
	 * Holds the root of the most recently bound row; each getView call overwrites it.
	 */
	private RelativeLayout mRlCarItemRoot;
	/**
	 * 添加和删除商品可点击与不可点击通用的属性
	 */
	private boolean mCanAddOrSub = true;

	/**
	 * 所有购物车商品
	 */
	private List<CartItem> mDatas;
	private LayoutInflater inflater;

	public CartListAdapter(Context mContext, List<CartItem> datas) {
		this.mContext = mContext;
		this.mDatas = datas;
		this.inflater = LayoutInflater.from(mContext);
		this.imageLoader = ImageLoader.getInstance();
		// 加载图片配置，加载中显示默认图片
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list never asks getView or getItem for a
		// position.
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

	/**
	 * 接口
	 */
	public interface IOnCartListAdapterListener {

		/** 点击删除子条目中的删除按钮 */
		public void deleteGoods(int groupPosition, int childPosition);

		/** 点击子条目中的输入框 */
		public void editGoodsNum(int groupPosition, int childPosition);

		/** 减少商品的购买数量 */
		public void subGoodsNum(int groupPosition, int childPosition);

		/** 增加商品的购买数量 */
		public void addGoodsNum(int groupPosition, int childPosition);

		/** 查看商品详情 */
		public void showGoodsDetail(int groupPosition, int childPosition);

		/** 点击复选框 */
		public void checkGoodsItem(View view, int groupPosition, int childPosition);

	}

	/**
	 * Null until setListener is called; each handler checks for null and then does nothing.
	 */
	private IOnCartListAdapterListener mListener;

	public void setListener(IOnCartListAdapterListener listener) {
		this.mListener = listener;
	}

	/**
	 * Caches only the store-level views; goods rows are not cached and are inflated anew on each
	 * bind.
	 */
	static class ViewHolder {
		private TextView tvStoreName;
		private RelativeLayout rlCarItemRoot;
		private LinearLayout llCarCheck;
		private LinearLayout itemListLayout;
	}

	private Context mContext;
	private ImageLoader imageLoader; // 加载图片框架，
	private DisplayImageOptions options;// 加载图片配置对象

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_cart_listview, null, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_car_item_store);
			holder.rlCarItemRoot = (RelativeLayout) convertView.findViewById(R.id.rl_car_item_root);
			holder.itemListLayout = (LinearLayout) convertView.findViewById(R.id.car_goods_list_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mRlCarItemRoot = holder.rlCarItemRoot;
		// The listener is replaced on every bind and clears the root's background to transparent
		// when tapped; each goods row gets the same behaviour further down.
		mRlCarItemRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.rlCarItemRoot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			}
		});
		// Clearing first is required because a recycled row still holds the goods rows of the
		// store it showed before; without it those rows would pile up.
		holder.itemListLayout.removeAllViews();
		// Expects getGoodsList() to be non-null for every store; an empty list leaves the store
		// name with no goods rows under it.
		int itemListSize = mDatas.get(position).getGoodsList().size();
		List<CartChildItem> itemList = mDatas.get(position).getGoodsList();
		holder.tvStoreName.setText(mDatas.get(position).getCompanyName());
		for (int i = 0; i < itemListSize; i++) {
			// Goods row views are not recycled, so a store with n goods inflates n rows, plus n-1
			// dividers, each time it is bound.
			View view = inflater.inflate(R.layout.item_cart_goods, null);
			RelativeLayout rlCarChildLayout = (RelativeLayout) view.findViewById(R.id.rl_car_child_layout);
			TextView tvCarItemGoodsName = (TextView) view.findViewById(R.id.tv_car_goods_name);
			final TextView tvCarItemSku = (TextView) view.findViewById(R.id.tv_car_goods_sku);
			TextView tvCarItemGoodsPrice = (TextView) view.findViewById(R.id.tv_car_goods_price);
			ImageView ivCarCheck = (ImageView) view.findViewById(R.id.iv_car_check);
			ImageView ivCarImg = (ImageView) view.findViewById(R.id.iv_car_img);
			ImageView ivCarItemDelete = (ImageView) view.findViewById(R.id.iv_cart_item_delete);
			ImageView ivCarProdectSub = (ImageView) view.findViewById(R.id.iv_car_prodect_sub);
			ImageView ivCarProdectAdd = (ImageView) view.findViewById(R.id.iv_car_prodect_add);
			EditText etCarProdectNum = (EditText) view.findViewById(R.id.et_car_prodect_num);
			/** 商品已失效 */
			TextView tvCarGoodLosed = (TextView) view.findViewById(R.id.tv_car_good_losed);
			/** 商品库存不足提示 */
			TextView tvCarSkuLow = (TextView) view.findViewById(R.id.tv_car_sku_low);
			/** 根据商品是否选中控制勾选框的显示 */
			if (itemList.get(i).isIs_check()) {
				ivCarCheck.setBackgroundResource(R.drawable.circle_select_pressed);
			} else {
				ivCarCheck.setBackgroundResource(R.drawable.circle_select_normal);
			}
			tvCarItemGoodsName.setText(itemList.get(i).getGoodsName());
			tvCarItemGoodsPrice.setText("会员价：¥" + itemList.get(i).getPrice());
			imageLoader.displayImage(itemList.get(i).getGoodsImage(), ivCarImg, options);
			// This goods-id tag is replaced a few lines down by the position tag, which is the
			// value the image click handler parses.
			ivCarImg.setTag(itemList.get(i).getGoodsId() + "");
			etCarProdectNum.setText(itemList.get(i).getQuantity() + "");
			/**
			 * 商品规格显示控制
			 */
			String goodsStandardName = itemList.get(i).getGoodsStandardName();
			// INVISIBLE rather than GONE keeps the space the spec line takes in the layout when
			// there is no spec.
			if (StringUtils.isEmpty(goodsStandardName)) {
				tvCarItemSku.setVisibility(View.INVISIBLE);
			} else {
				tvCarItemSku.setVisibility(View.VISIBLE);
				tvCarItemSku.setText(goodsStandardName);
			}

			/**
			 * 是否显示已失效
			 */
			int overSku = itemList.get(i).getOverSku();
			// overSku 1 marks an invalid item: grey background, image faded to alpha 80 of 255,
			// quantity controls disabled, no check box and the invalid label shown. Any other
			// value gives the normal look.
			if (overSku == 1) { // 已失效
				rlCarChildLayout.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e4));
				ivCarImg.setAlpha(80);
				// 设置数量为不可点击
				setEditNumEnabled(ivCarProdectSub, ivCarProdectAdd, etCarProdectNum, false);
				// 设置勾选框隐藏
				ivCarCheck.setVisibility(View.GONE);
				// 设置失效TextView显示
				tvCarGoodLosed.setVisibility(View.VISIBLE);
			} else { // 未失效
				rlCarChildLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				ivCarImg.setAlpha(255);
				// 设置数量为可点击
				setEditNumEnabled(ivCarProdectSub, ivCarProdectAdd, etCarProdectNum, true);
				// 设置勾选框显示
				ivCarCheck.setVisibility(View.VISIBLE);
				// 设置失效TextView隐藏
				tvCarGoodLosed.setVisibility(View.GONE);
			}

			int goodsAgentStatus = itemList.get(i).getGoodsAgentStatus();
			// Status 4 shows the low-stock hint with the remaining count appended; for example, a
			// getGoodsAgentSku() of 3 ends the text with ",仅剩3件". Other statuses hide the hint.
			if (goodsAgentStatus == 4) { // 商品库存不足
				tvCarSkuLow.setVisibility(View.VISIBLE);
				tvCarSkuLow.setText(mContext.getString(R.string.is_good_sku_low) + ",仅剩"
						+ itemList.get(i).getGoodsAgentSku() + "件");
			} else {
				tvCarSkuLow.setVisibility(View.GONE);
			}

			/** 设置标记点，将商品的位置存入Tag */
			ivCarCheck.setTag(position + "&" + i);
			ivCarImg.setTag(position + "&" + i);
			tvCarItemGoodsName.setTag(position + "&" + i);
			ivCarItemDelete.setTag(position + "&" + i);
			ivCarProdectSub.setTag(position + "&" + i);
			ivCarProdectAdd.setTag(position + "&" + i);
			etCarProdectNum.setTag(position + "&" + i);

			// This runs after setEditNumEnabled, so it decides the quantity field's enabled state
			// last. Invalid goods stay disabled.
			int isOrderMultiple = itemList.get(i).getIs_order_multiple();
			// Items with is_order_multiple equal to 1 also get a disabled quantity field, while
			// their minus and plus buttons keep the state setEditNumEnabled gave them.
			if (isOrderMultiple == 1 || overSku == 1) {
				etCarProdectNum.setEnabled(false);
			} else {
				etCarProdectNum.setEnabled(true);
			}

			// Tapping anywhere in a goods row clears the store row's background, as the root
			// handler does.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.rlCarItemRoot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				}
			});

			tvCarItemGoodsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Handlers read the tag at click time, so they report the indexes set
						// during the most recent bind of this goods row.
						int[] positon = getPositon((v.getTag() + "").toString());
						mListener.showGoodsDetail(positon[0], positon[1]);
					}
				}
			});

			// 显示商品详情
			ivCarImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int[] positon = getPositon((v.getTag() + "").toString());
						mListener.showGoodsDetail(positon[0], positon[1]);
					}
				}
			});

			// 购物车商品勾选
			ivCarCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int[] positon = getPositon((v.getTag() + "").toString());
						mListener.checkGoodsItem(v, positon[0], positon[1]);
					}
				}
			});

			// 添加商品条目布局
			holder.itemListLayout.addView(view);

			// 不是最后一条就显示分割线
			if (i < itemList.size() - 1 && itemList.size() != 1) {
				View line_view = inflater.inflate(R.layout.item_line, null);
				holder.itemListLayout.addView(line_view);
			}

			ivCarProdectAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mCanAddOrSub gates only add and minus; the delete, edit, detail and check
					// clicks ignore it.
					if (mCanAddOrSub) {
						if (mListener != null) {
							int[] positon = getPositon((v.getTag() + "").toString());
							mListener.addGoodsNum(positon[0], positon[1]);
						}
					}
				}
			});

			ivCarProdectSub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCanAddOrSub) {
						if (mListener != null) {
							int[] positon = getPositon((v.getTag() + "").toString());
							mListener.subGoodsNum(positon[0], positon[1]);
						}
					}
				}
			});

			ivCarItemDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int[] positon = getPositon((v.getTag() + "").toString());
						mListener.deleteGoods(positon[0], positon[1]);
					}
				}
			});

			// The quantity field reaches editGoodsNum only while it is enabled and clickable,
			// which setEditNumEnabled and the order-multiple check control.
			etCarProdectNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int[] positon = getPositon((v.getTag() + "").toString());
						mListener.editGoodsNum(positon[0], positon[1]);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * @param tagStr
	 *            Tag标记
	 * @return 组位置和子条目位置
	 */
	private int[] getPositon(String tagStr) {
		// Splits a "group&child" tag into {group, child}: "2&3" gives {2, 3}, and "&3" gives {0,
		// 3} because an empty part falls back to 0. A non-numeric part makes Integer.parseInt
		// throw NumberFormatException.
		int position[] = new int[2];
		String positionArray[] = tagStr.split("&");
		if (!StringUtils.isEmpty(positionArray[0])) {
			position[0] = Integer.parseInt(positionArray[0]);
		} else {
			position[0] = 0;
		}
		if (!StringUtils.isEmpty(positionArray[1])) {
			position[1] = Integer.parseInt(positionArray[1]);
		} else {
			position[1] = 0;
		}
		return position;
	}

	/**
	 * 设置购物车中商品数量是否可点击
	 * 
	 * @param ivCarProdectSub
	 *            减少商品的数量
	 * @param ivCarProdectAdd
	 *            增加商品的数量
	 * @param etCarProdectNum
	 *            商品的总数量
	 * @param isEnabled
	 *            是否可点击
	 */
	private void setEditNumEnabled(ImageView ivCarProdectSub, ImageView ivCarProdectAdd, EditText etCarProdectNum,
			boolean isEnabled) {
		// Sets enabled and clickable together on the minus, plus and quantity views, then picks
		// matching backgrounds: the normal icons when enabled, the pressed or disable variants
		// when not. getView calls it before the order-multiple check, which can then override only
		// the quantity field.
		ivCarProdectSub.setEnabled(isEnabled);
		ivCarProdectAdd.setEnabled(isEnabled);
		etCarProdectNum.setEnabled(isEnabled);
		etCarProdectNum.setClickable(isEnabled);
		ivCarProdectSub.setClickable(isEnabled);
		ivCarProdectAdd.setClickable(isEnabled);
		if (isEnabled) {
			ivCarProdectSub.setBackgroundResource(R.drawable.ic_cart_product_num_reduce);
			ivCarProdectAdd.setBackgroundResource(R.drawable.ic_cart_product_num_add);
			etCarProdectNum.setBackgroundResource(R.drawable.ic_cart_product_num_edit);
		} else {
			ivCarProdectSub.setBackgroundResource(R.drawable.ic_cart_product_num_reduce_pressed);
			ivCarProdectAdd.setBackgroundResource(R.drawable.ic_cart_product_num_add_disable);
			etCarProdectNum.setBackgroundResource(R.drawable.ic_cart_product_num_edit_pressed);
		}
	}
}
