/*
 * A full-screen bottom popup lets the user pick one seller for a product from a grid. It shows
 * that seller's price, a struck-through original price and stock, and lets the user change the
 * purchase quantity before passing the order to a listener. The constructor runs init, which
 * builds the window, binds views in initView and fills defaults from the first store entry in
 * initData. Grid taps go through selectItem, which updates the shared selection state:
 * att_one_index, select_spec_id, leastNumber, orderMultiple and tempStock. The plus, minus and
 * confirm branches of onClick then read that state, and confirm reports through
 * IOnPopupWindowListener.
 */
package com.velvadex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.adapter.grid.GoodsDetailAttributeAdapter;
import com.velvadex.bean.GoodStoreBean;
import com.velvadex.bean.GoodsAttrInfo;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class SelectProducrtAttPopupWindow extends PopupWindow implements
		View.OnClickListener {

	/**
	 * Display modes for the attribute section; initData sets mType to SINGLE_TYPE unconditionally,
	 * so the grid is always built.
	 */
	public static final int NONE_TYPE = 0; // 没有种类 不显示选择
	public static final int SINGLE_TYPE = 1; // 单种类
	public static final int MUTIL_TYPE = 2; // 双种类

	private IOnPopupWindowListener mListener;
	private View mRootView;

	private ImageView goods_image;
	private TextView goods_price, tv_orgin_price2, goods_stock, add_btn,
			sub_btn, sure_btn;
	// 关闭按钮
	private ImageView delete_btn;
	// 种类
	private TextView tv_spec_name_0, tv_spec_name_1;
	// 属性容器
	private View view_detail_size;

	public EditText goods_num;
	// 种类1
	private GridView att_one_GridView;
	// 属性集合:规格型号，颜色分类，等等...
	private GoodsDetailAttributeAdapter att_one_adapter;

	// 第1、2 种类的关系
	private Map<String, List<GoodsAttrInfo>> spec_map_1;
	// 第一种类的文字
	private String spec_name_0;
	// 第2种类的文字
	private String spec_name_1;
	// 当前的种类
	private int mType = SINGLE_TYPE;
	
	/**
	 * Seller id of the chosen grid item; empty means no seller is chosen, and the confirm button
	 * refuses to proceed in that case.
	 */
	private String select_spec_id = "";
	/**
	 * Grid position of the highlighted cell, or -1 for none; selectItem uses it to restore the
	 * previous cell and to detect a second tap on the same cell.
	 */
	private int att_one_index = -1;
	/**
	 * Prices of the first store entry, kept so they can be restored when a selection is cleared.
	 */
	private String mPrice, mGoodsPrice;
	/**
	 * Stock of the first store entry, restored together with the prices when the selection is
	 * cleared.
	 */
	private int mStock;
	// 当前选中店铺的库存
	private int tempStock;
	// 商品最低起订数量
	public int leastNumber = 1;
	// 是否是起订量的整数倍
	public int orderMultiple = 0;

	// 上下文环境
	private Context mContext;
	// 商品销售属性数据，包括店铺
	private List<GoodStoreBean> mStoreList;
	// 商品主图
	private String mDefault_image;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * storeList must hold at least one entry because initData reads index 0, and context must be
	 * an Activity because init casts it to read the window height.
	 */
	public SelectProducrtAttPopupWindow(Context context,
			List<GoodStoreBean> storeList, String def_image) {
		super(context);
		this.mContext = context;
		this.mStoreList = storeList;
		this.isAdding = false;
		this.mDefault_image = def_image;

		init();
	}

	/**
	 * Guards the confirm button: every failed check clears it, but it stays true once onBuyGoods
	 * has been called, so later confirms are ignored until a caller resets it.
	 */
	public boolean isAdding;

	public void setListener(IOnPopupWindowListener mListener) {
		this.mListener = mListener;
	}

	// 弹窗操作回调
	public interface IOnPopupWindowListener {

		void onGoToLogin();
		
		void onDismiss();

		/**
		 * Receives the entered quantity, the chosen seller id and that seller's order rules.
		 */
		void onBuyGoods(int buyNum, String sku_id,int orderMultiple,int leastNumber);
		
		void showMessage(String msg);
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);

		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 0x88000000 is half-transparent black, dimming the screen behind the panel.
		ColorDrawable dw = new ColorDrawable(0x88000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mRootView = View.inflate(mContext, R.layout.popview_goods_attr, null);
		LinearLayout pop_layout = (LinearLayout) mRootView
				.findViewById(R.id.pop_layout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop_layout
				.getLayoutParams();
		// Sets the panel to two thirds of the window height, dividing before multiplying, e.g.
		// 1920 / 3 * 2 = 1280.
		params.height = BaseUtils.getWindowHeight((Activity) mContext) / 3 * 2;
		pop_layout.setLayoutParams(params);

		initView();
		initData();
		this.setContentView(mRootView);
	}

	private void initView() {
		goods_image = (ImageView) mRootView.findViewById(R.id.goods_image);
		goods_price = (TextView) mRootView.findViewById(R.id.goods_price);
		tv_orgin_price2 = (TextView) mRootView
				.findViewById(R.id.tv_orgin_price2);
		goods_stock = (TextView) mRootView.findViewById(R.id.goods_stock);
		delete_btn = (ImageView) mRootView.findViewById(R.id.delete_btn);

		tv_spec_name_0 = (TextView) mRootView.findViewById(R.id.tv_spec_name_0);
		tv_spec_name_1 = (TextView) mRootView.findViewById(R.id.tv_spec_name_1);

		sure_btn = (TextView) mRootView.findViewById(R.id.sure_btn);
		sub_btn = (TextView) mRootView.findViewById(R.id.sub_btn);
		add_btn = (TextView) mRootView.findViewById(R.id.add_btn);
		goods_num = (EditText) mRootView.findViewById(R.id.goods_num);

		goods_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A lone "0" is cleared and one leading zero is dropped, e.g. "05" becomes "5";
				// setText re-enters this watcher, so "005" also ends as "5".
				if (s.length() == 1) {

					if (s.toString().equals("0")) {
						goods_num.setText("");
					}
				} else if (s.length() > 1) {
					String history = s.toString();
					if (history.startsWith("0")) {
						history = "" + history.substring(history.indexOf("0")+1);
						goods_num.setText(history);
					}
				}
			}
		});

		// 属性选择GridView
		view_detail_size = mRootView
				.findViewById(R.id.view_detail_size);
		att_one_GridView = (GridView) mRootView
				.findViewById(R.id.gridview_size_list);


		delete_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		sub_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
	}

	private void initData() {

		// Until a seller is picked, stock and order rules come from the first store entry.
		mStock = mStoreList.get(0).getSku();
		leastNumber = mStoreList.get(0).getLeast_order_number();
		orderMultiple = mStoreList.get(0).getIs_order_multiple();
		
		// With orderMultiple 1 the quantity may only move in steps of leastNumber through the
		// buttons, so typing is disabled.
		if (orderMultiple==1) {
			goods_num.setEnabled(false);
		}else {
			goods_num.setEnabled(true);
		}

		tempStock = mStock;
		mType = SINGLE_TYPE;
		mPrice = "" + mStoreList.get(0).getBuy_price();
		mGoodsPrice = "" + mStoreList.get(0).getGood_price();
		if (mDefault_image.startsWith("http")) {
			imageLoader.displayImage(mDefault_image, goods_image, options);
		} else {
			goods_image.setBackgroundResource(R.drawable.image_loading);
		}

		goods_num.setText("1");
		goods_num.setSelection(goods_num.getText().toString().length());
		goods_stock.setText("库存 " + mStock);
		goods_price.setText("¥" + mPrice);
		// The original price is struck through only if both strings parse and it is higher, e.g.
		// 120 over 99; a parse error leaves the view unchanged.
		if (!StringUtils.isEmpty(mGoodsPrice) && !StringUtils.isEmpty(mPrice)
				&& !mGoodsPrice.equals(mPrice)) {
			// 正常价>促销价
			try {
				float goodsPriceTemp = Float.parseFloat(mGoodsPrice);
				float buyPriceTemp = Float.parseFloat(mPrice);
				if (goodsPriceTemp > buyPriceTemp) {
					tv_orgin_price2.setVisibility(View.VISIBLE);
					tv_orgin_price2.setText("¥" + mGoodsPrice);
					tv_orgin_price2.getPaint().setFlags(tv_orgin_price2.getPaint().getFlags()
							| TextPaint.STRIKE_THRU_TEXT_FLAG); // 中划线
				}
			} catch (Exception e) {
			}
		}

		if (mType != NONE_TYPE) {
			spec_name_0 = "请选择";
			spec_name_1 = "店铺";
			tv_spec_name_0.setText(spec_name_0);
		} else {
			tv_spec_name_0.setVisibility(View.GONE);
			view_detail_size.setVisibility(View.GONE);
		}

		if (mType == SINGLE_TYPE) {
			initData1();
		}
		
		// Replaces the "1" set above with the minimum order quantity.
		goods_num.setText(""+leastNumber);
	}

	private void initData1() {
		tv_spec_name_1.setText(spec_name_1);
		att_one_adapter = new GoodsDetailAttributeAdapter(mContext,
				mStoreList);
		att_one_GridView.setAdapter(att_one_adapter);

		att_one_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem(att_one_GridView, view, position);
			}
		});
	}
	
	/**
	 * Shows a price pair and a stock count and makes stockNum the cap used by the plus button; the
	 * original-price line is hidden first so the previous seller's value does not remain.
	 */
	private void setAttrDefaultSection(String price, String goodsPrice, int stockNum) {
		tempStock = stockNum;
		goods_price.setText("¥ " + price);
		tv_orgin_price2.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(goodsPrice) && !StringUtils.isEmpty(price)
				&& !goodsPrice.equals(price)) {
			// 正常价>促销价
			try {
				float goodsPriceTemp = Float.parseFloat(goodsPrice);
				float buyPriceTemp = Float.parseFloat(price);
				if (goodsPriceTemp > buyPriceTemp) {
					tv_orgin_price2.setVisibility(View.VISIBLE);
					tv_orgin_price2.setText("¥" + goodsPrice);
					tv_orgin_price2.getPaint().setFlags(tv_orgin_price2.getPaint().getFlags()
							| TextPaint.STRIKE_THRU_TEXT_FLAG); // 中划线
				}
			} catch (Exception e) {
			}
		}
		goods_stock.setText("库存  " + stockNum);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_btn) {

			this.dismiss();
			if (mListener != null) {
				mListener.onDismiss();
			}
		} else if (v.getId() == R.id.add_btn) {

			// Blank input counts as 0; the step is leastNumber when orderMultiple is 1, else 1,
			// and the result is kept only within tempStock, e.g. 5 + 5 = 10 with stock 8 leaves 5.
			int num = 0;
			String numStr = goods_num.getText().toString();

			if (!StringUtils.isEmpty(numStr)) {
				num = Integer.parseInt(numStr);
			}
			if (orderMultiple == 1) {
				num += leastNumber;
			}else {
				num += 1;
			}
			if (num <= tempStock) {
				goods_num.setText(String.valueOf(num));
				goods_num.setSelection(goods_num.getText().toString().length());
			}

		} else if (v.getId() == R.id.sub_btn) {

			// Blank input is shown as 1 but counted as 0; the result is floored at leastNumber,
			// e.g. 3 - 1 = 2 with a minimum of 5 gives 5.
			int num = 0;
			String numStr = goods_num.getText().toString();

			if (!StringUtils.isEmpty(numStr)) {
				num = Integer.parseInt(numStr);
			} else {
				goods_num.setText(String.valueOf(1));
			}
			if (orderMultiple == 1) {
				num -= leastNumber;
			}else {
				num -= 1;
			}

			if (num < leastNumber) {
				num = leastNumber;
			}
			if (num >= 1) {
				goods_num.setText(String.valueOf(num));
				goods_num.setSelection(goods_num.getText().toString().length());
			}
		} else if (v.getId() == R.id.sure_btn) {

			// Checks run in order (seller chosen, stock above 0, logged in, quantity entered), and
			// each failure clears isAdding again.
			if ((mListener != null) && (!isAdding)) {

				isAdding = true;
				if (StringUtils.isEmpty(select_spec_id)) {
					ToastUtils.shortToast(mContext, "亲，请选择店铺");
					isAdding = false;
				} else {
					if (tempStock <= 0) {
						ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
						isAdding = false;
					} else {
						if (UserInfo.getInstance().isLogin()) {
							int num = 0;
							String numStr = goods_num.getText().toString();
							if (!StringUtils.isEmpty(numStr)) {
								num = Integer.parseInt(numStr);
								mListener.onBuyGoods(num, select_spec_id,orderMultiple,leastNumber);
							} else {
								mListener.showMessage("亲，请输入购买数量");
								isAdding = false;
							}
						} else {
							isAdding = false;
							mListener.onGoToLogin();
						}
					}

				}
			}
		}
	}


	/**
	 * Restores the previous cell's colours only if it is still on screen, since getChildAt takes
	 * an index relative to the first visible position. It then selects the tapped seller, or, on a
	 * second tap of the same cell, clears the selection and reverts to first-entry defaults.
	 */
	private void selectItem(GridView gView, View view, int pos) {
		
		if (att_one_index != -1) {
			TextView text = (TextView) gView.getChildAt(att_one_index
					- gView.getFirstVisiblePosition());
			if (text != null) {
				text.setTextColor(mContext.getResources().getColor(
						R.color.font_theme_color));
				text.setBackgroundResource(R.drawable.text_gay_border);
			}
		}
		if (att_one_index != pos) {
			
			TextView text = (TextView) view.findViewById(R.id.text);
			text.setTextColor(Color.WHITE);
			text.setBackgroundResource(R.drawable.text_red_border);
			
			// This seller's order rules replace the current ones, so the plus and minus steps
			// follow its minimum.
			leastNumber = mStoreList.get(pos).getLeast_order_number();
			orderMultiple = mStoreList.get(pos).getIs_order_multiple();
			if (orderMultiple==1) {
				goods_num.setEnabled(false);
			}else {
				goods_num.setEnabled(true);
			}
			String price = mStoreList.get(pos).getBuy_price();
			String goodsPrice = mStoreList.get(pos).getGood_price();
			int s = mStoreList.get(pos).getSku();
			int buyNum = 1;
			String numStr = goods_num.getText().toString();
			if (!StringUtils.isEmpty(numStr)) {
				buyNum = Integer.parseInt(numStr);
			}
			if (buyNum>s) {
				if (s<=1) {
					goods_num.setText("1");
				}else {
					goods_num.setText("" + s);
				}
				goods_num.setSelection(goods_num.getText().toString().length());
			}

			// The quantity restarts at this seller's minimum order.
			goods_num.setText(""+leastNumber);
			goods_num.setSelection(goods_num.getText().toString().length());
			tv_spec_name_0.setVisibility(LinearLayout.GONE);
			String spec = "\"" + mStoreList.get(pos).getCompany_name() + "\"";
			tv_spec_name_1.setText(spec);
			setAttrDefaultSection(price, goodsPrice, s);
			// Recording the seller id is what lets the confirm button proceed.
			select_spec_id = mStoreList.get(pos).getSeller_id();
			att_one_index = pos;
		} else {

			tv_spec_name_0.setVisibility(LinearLayout.VISIBLE);
			tv_spec_name_1.setText(spec_name_1);
			// Reverts price and stock display, and the plus cap, to the first store entry.
			setAttrDefaultSection(mPrice, mGoodsPrice, mStock);
			select_spec_id = "";

			att_one_index = -1;
		}

	}

}
