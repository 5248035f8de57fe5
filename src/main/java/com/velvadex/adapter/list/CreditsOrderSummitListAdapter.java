/*
 * Binds the points-mall order submission list, with one row per CreditsOrderGoods store entry.
 * getView fills the store header, inflates one nested view per cart item while summing points
 * times quantity into the subtotal, then fills the common and jiaji delivery options from the
 * entry's express list. The two delivery layouts act as a radio pair through string tags ("1"
 * selected, "0" not), and a click on the unselected one reports the row position and express-list
 * index to OrderExpressClickListener. Tapping the promotion label opens a popup listing the
 * store's promotions and dims the host Activity until it is dismissed.
 */
package com.velvadex.adapter.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CreditsOrderCartInfo;
import com.velvadex.bean.CreditsOrderGoods;
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.OrderExpress;
import com.velvadex.bean.PromotionsBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城订单提交界面 
 */
public class CreditsOrderSummitListAdapter extends BaseAdapter {

	private Context mContext ;
	private List<CreditsOrderGoods> mDatas;
	private LayoutInflater inflater ;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	/**
	 * Receives delivery choices. It is called without a null check, so it must be set before the
	 * user can tap a delivery option.
	 */
	private OrderExpressClickListener mOrderExpressClickListener ;
	/**
	 * Last express-list index read from a common-delivery tag. All rows share this field and
	 * getView never clears it. Whether it is non-empty decides if the common click listener is
	 * attached.
	 */
	private String commonExpressPosition ;
	/**
	 * Same role as commonExpressPosition, for the jiaji delivery option.
	 */
	private String jiajiExpressPosition ;
	/**
	 * Anchor view that the promotion popup is shown on.
	 */
	private View rootView ;
	public void setOrderExpressClickListener(
			OrderExpressClickListener orderExpressClickListener) {
		this.mOrderExpressClickListener = orderExpressClickListener;
	}
	/**
	 * The context is cast to Activity when the popup is built and when the background is dimmed,
	 * so it must be an Activity.
	 */
	public CreditsOrderSummitListAdapter(Context context, List<CreditsOrderGoods> goodsDatas ,View rootView) {
		super();
		this.mContext = context;
		mDatas= goodsDatas;
		this.rootView = rootView ;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
		
	}
	@Override
	public int getCount() {
		// A null list gives an empty list view, but getItem and getView index mDatas directly.
		return mDatas == null ? 0 : mDatas.size();
	}
	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_credits_order_root_list, arg2, false);
			holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_order_item_store);
			holder.tvPeisongCommonType = (TextView) convertView.findViewById(R.id.tv_peisong_common_type);
			holder.tvPeisongJiajiType = (TextView) convertView.findViewById(R.id.tv_peisong_jiaji_type);
			holder.tv_car_goods_store_price = (TextView) convertView.findViewById(R.id.tv_car_goods_store_price);
			holder.tv_car_goods_store_sale = (TextView) convertView.findViewById(R.id.tv_car_goods_store_sale);
			holder.tv_sale_type = (TextView) convertView.findViewById(R.id.tv_sale_type);
			holder.ivPeisongJiaji = (ImageView) convertView.findViewById(R.id.iv_peisong_jiaji);
			holder.ivPeisongCommon = (ImageView) convertView.findViewById(R.id.iv_peisong_common);
			holder.llPeisongCommon  = (LinearLayout) convertView.findViewById(R.id.ll_peisong_common);
			holder.llPeisongJiaji = (LinearLayout) convertView.findViewById(R.id.ll_peisong_jiaji);
			holder.itemListLayout = (LinearLayout) convertView.findViewById(R.id.order_goods_list_layout); 
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();	
		}
		holder.tvStoreName.setText(mDatas.get(position).getCompanyName());
		// The click listener reads the row position back from this tag instead of the getView
		// parameter.
		holder.tv_sale_type.setTag(Integer.valueOf(position));
		// isActivity == 1 marks a store that joins a promotion. Its saving line then reads, for
		// example, "(省¥5.00)" when getPrivilegeAmount gives 5.00.
		if(mDatas.get(position).getIsActivity()==1){
			//参加活动 
			holder.tv_sale_type.setVisibility(View.VISIBLE);
			holder.tv_car_goods_store_sale.setVisibility(View.VISIBLE);
			holder.tv_car_goods_store_sale.setText("(省" + "¥" + mDatas.get(position).getPrivilegeAmount() +")");
		}else{
			//不参加活动
			holder.tv_sale_type.setVisibility(View.GONE);
			holder.tv_car_goods_store_sale.setVisibility(View.GONE);
		}
		holder.tv_sale_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				List<PromotionsBean> promotionsList = mDatas.get(position)
						.getPromotionsList();
				// Nothing opens when the store has no promotions, even if the label is visible.
				if (promotionsList != null && promotionsList.size() > 0) {
					SelectPopWindow1 selectPopWindow1 = new SelectPopWindow1(
							mContext, promotionsList);
					selectPopWindow1.showPopupWindow(rootView);
				}
			}
		});
		
		// A recycled row still holds the previous store's goods views, so they are removed before
		// this store's goods are added.
		holder.itemListLayout.removeAllViews();
		//初始化
		int pointSum = 0;
		
		
		List<CreditsOrderCartInfo> itemList = mDatas.get(position).getCartInfoList();
		// getCartInfoList must not return null, because its size is read directly.
		int itemListSize = itemList.size();
		
		for(int i=0;i<itemListSize;i++){
			final int quantity = itemList.get(i).getQuantity();
			// Subtotal in points. For example, items of 100 points × 2 and 50 points × 1 give 250,
			// shown as "小计：250积分". getPoint is counted for every item, including promoted ones
			// whose row shows a money price.
			pointSum += (itemList.get(i).getPoint() * quantity); 
			View view = inflater.inflate(R.layout.item_credits_order_list, holder.itemListLayout, false);
			TextView tvOrderItemGoodsName = (TextView) view.findViewById(R.id.tv_order_goods_name);
			TextView tvOrderItemGoodsPrice = (TextView) view.findViewById(R.id.tv_car_goods_price);
			TextView tvCarItemGoodsNum = (TextView) view.findViewById(R.id.tv_order_item_num);
			TextView tv_sale_title = (TextView) view.findViewById(R.id.tv_sale_title);
			TextView tv_car_goods_sale_price = (TextView) view.findViewById(R.id.tv_car_goods_sale_price);
			TextView tv_order_goods_sku = (TextView) view.findViewById(R.id.tv_order_goods_sku);
			
			// Promoted goods show a struck-through original price beside the promotion price.
			// Other goods hide the price view and show their point cost instead.
			if(itemList.get(i).getIsActivity()==1){
				tv_sale_title.setVisibility(View.VISIBLE);
				tv_sale_title.setText(itemList.get(i).getPromotionType());
				tvOrderItemGoodsPrice.setText("¥"+itemList.get(i).getPrice());
				// Each goods view is newly inflated, so the strike-through never carries over to
				// another row. The paint's existing flags are kept alongside the strike-through.
				tvOrderItemGoodsPrice.getPaint().setFlags(tvOrderItemGoodsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tv_car_goods_sale_price.setText("¥"+itemList.get(i).getPromotionPrice());
				tvOrderItemGoodsPrice.setVisibility(View.VISIBLE);
			}else{
				//不参加活动
				//积分的使用
				tvOrderItemGoodsPrice.setVisibility(View.GONE);
				tv_sale_title.setVisibility(View.GONE);
				tv_car_goods_sale_price.setText(""+itemList.get(i).getPoint()+"积分");
			}
			ImageView ivOrderItemGoodsImg = (ImageView) view.findViewById(R.id.iv_order_img);
			tvOrderItemGoodsName.setText(itemList.get(i).getGoodsName());
			tvCarItemGoodsNum.setText("X"+itemList.get(i).getQuantity());//数量
			//SKU赋值
			String goodsStandardName = itemList.get(i).getGoodsStandardName();
			if(StringUtils.isEmpty(goodsStandardName)){
				// INVISIBLE rather than GONE keeps the space the SKU line takes up.
				tv_order_goods_sku.setVisibility(View.INVISIBLE);
			}else{
				tv_order_goods_sku.setVisibility(View.VISIBLE);
				tv_order_goods_sku.setText(goodsStandardName);
			}	
			imageLoader.displayImage(itemList.get(i).getGoodsIamge(), ivOrderItemGoodsImg, options);
			holder.itemListLayout.addView(view);
			// Dividers go only between goods, never after the last one, so three goods get two
			// dividers.
			if(i<itemList.size()-1){
				if(itemList.size()==1){
					//如果只有一个，那么不添加分割线
				}else{
					//如果有多个，那么添加分割线
					View line_view = inflater.inflate(R.layout.item_line,null);
					holder.itemListLayout.addView(line_view);
				}	
			}
		}
		holder.tv_car_goods_store_price.setText("小计："+pointSum+"积分");
		
		//----------------------------------运费---------------------------------------
		
		List<OrderExpress> expressList = mDatas.get(position).getOrderExpress();
		// distributionType "0" fills the common option and "1" the jiaji option, and other types
		// are ignored. If a type occurs twice, the later entry wins. isFree "1" appends (包邮) and
		// "0" appends the price, for example (¥8). Any other value leaves the text unchanged.
		if(!StringUtils.isEmpty(expressList)){
			//如果有运费，那么拿出。
			for(int j = 0 ;j < expressList.size() ;j++ ){
				String distributionType = expressList.get(j).getDistributionType();
				if("0".equals(distributionType)){
					//普通配送
					String isFree = expressList.get(j).getIsFree();
					if("1".equals(isFree)){
						//包邮
						holder.tvPeisongCommonType.setText(mContext.getString(R.string.is_peisong_common_type)+"（包邮）");
					}else if("0".equals(isFree)){
						String expressPrice = expressList.get(j).getPrice();
						holder.tvPeisongCommonType.setText(mContext.getString(R.string.is_peisong_common_type)+"（"+"¥"+expressPrice+"）");
					}
					// The tag stores the entry's index j as a string, and the click handler parses
					// it back to report which express entry was chosen.
					holder.tvPeisongCommonType.setTag(j+"");
					// Common delivery starts selected, with layout tag "1" and the green check
					// image.
					holder.llPeisongCommon.setTag("1");
					holder.ivPeisongCommon.setBackgroundResource(R.drawable.circle_checked_green);
				}else if("1".equals(distributionType)){
					//加急配送
					String isFree = expressList.get(j).getIsFree();
					if("1".equals(isFree)){
						//包邮
						holder.tvPeisongJiajiType.setText(mContext.getString(R.string.is_peisong_jiaji_type)+"（包邮）");
					}else if("0".equals(isFree)){
						String expressPrice = expressList.get(j).getPrice();
						holder.tvPeisongJiajiType.setText(mContext.getString(R.string.is_peisong_jiaji_type)+"（"+"¥"+expressPrice+"）");
					}
					holder.tvPeisongJiajiType.setTag(j+"");
					// jiaji starts unselected with tag "0", so the first click on it switches the
					// selection.
					holder.llPeisongJiaji.setTag("0");
					holder.ivPeisongJiaji.setBackgroundResource(R.drawable.ic_pay_normal);
				}
			}
		}

		//配送方式的单选按钮
		if(!StringUtils.isEmpty(holder.tvPeisongCommonType.getTag())){
			// These values are also kept in fields. The click listeners read the row's own tag
			// when clicked.
			commonExpressPosition = holder.tvPeisongCommonType.getTag().toString();
		}
		
		// Final copy of the holder so the anonymous listeners can reach this row's views.
		final ViewHolder tempHolder = holder ;
		
		if(!StringUtils.isEmpty(commonExpressPosition)){
			holder.llPeisongCommon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickTag = String.valueOf(v.getTag()).trim();
					// The handler acts only when this option is unselected. It swaps both images
					// and both tags, then reports the row and the parsed express index, so row 2
					// with index 0 calls commonExpressClick(2, 0). Clicking the option that is
					// already selected does nothing.
					if("0".equals(clickTag)){
						tempHolder.ivPeisongCommon.setBackgroundResource(R.drawable.circle_checked_green);
						tempHolder.ivPeisongJiaji.setBackgroundResource(R.drawable.ic_pay_normal);
						v.setTag("1");
						tempHolder.llPeisongJiaji.setTag("0");
						mOrderExpressClickListener.commonExpressClick(position, Integer.parseInt(tempHolder.tvPeisongCommonType.getTag().toString()));
					}
					
				}
			});
		}
	
		if(!StringUtils.isEmpty(holder.tvPeisongJiajiType.getTag())){
			jiajiExpressPosition = holder.tvPeisongJiajiType.getTag().toString();
		}
		
		if(!StringUtils.isEmpty(jiajiExpressPosition)){
			holder.llPeisongJiaji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String clickTag = String.valueOf(v.getTag()).trim();
					// Mirrors the common handler: it selects jiaji, deselects common and reports
					// through jiajiExpressClick.
					if("0".equals(clickTag)){
						tempHolder.ivPeisongCommon.setBackgroundResource(R.drawable.ic_pay_normal);
						tempHolder.ivPeisongJiaji.setBackgroundResource(R.drawable.circle_checked_green);
						v.setTag("1");
						tempHolder.llPeisongCommon.setTag("0");
						mOrderExpressClickListener.jiajiExpressClick(position, Integer.parseInt(tempHolder.tvPeisongJiajiType.getTag().toString()));
					}
					
				}
			});
		}
				
		return convertView;
	}
	
	/**
	 * Popup that lists one store's promotions. Building it already dims the host Activity through
	 * initPopopWindow, and dismissing it restores full opacity.
	 */
	private  class  SelectPopWindow1 extends   PopupWindow{
        
        private View  contentView ;
        private ListView goods_sales_list;
        private  TextView tv_close_pop ;
        
        public SelectPopWindow1(Context context ,List<PromotionsBean> list) {
                // 拿到Inflater对象
                contentView = View.inflate(context, R.layout.popup_promotion_type, null);
                setContentView(contentView);
                goods_sales_list=(ListView) contentView.findViewById(R.id.goods_sales_list);
                tv_close_pop=(TextView) contentView.findViewById(R.id.tv_close_pop);
                if(list != null && list.size() > 0){
                	//集合定义
        			List<GoodsPromotionsBean> saleList = new ArrayList<GoodsPromotionsBean>();
                	for(int i = 0 ;i < list.size() ;i++){
                		//商品的促销类型
                		GoodsPromotionsBean saleBean = new GoodsPromotionsBean();
                		saleBean.setRule(list.get(i).getPromotionTitle());
                		saleBean.setTitle(list.get(i).getPromotionType());
                		saleList.add(saleBean);
                	}
                	
    				if(!StringUtils.isEmpty(saleList)){
    					GoodsDetailSaleListAdapter adapter = new GoodsDetailSaleListAdapter(mContext, saleList);
    					goods_sales_list.setAdapter(adapter);
    				}
                }
                
                tv_close_pop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectPopWindow1.this.dismiss();
					}
				});
                setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                                Utils.backgroundAlpha((Activity) mContext, 1.0f); // 0.0-1.0
                        }
                });
                // Sizing, background and the 0.5 dim are applied at construction, before the popup
                // is shown.
                initPopopWindow(SelectPopWindow1.this,true);
        }

        /**
         * 加载PopupWindow
         */
        private void showPopupWindow(View parent) {
                // Skips the call while the popup is already visible, and otherwise centres the
                // popup in the parent's window.
                if (!this.isShowing()){
                        int[] location = new int[2]; 
                        parent.getLocationInWindow(location);//获得主窗口的坐标 
                        this.showAtLocation(parent, Gravity.CENTER, 0, 0); 
                }
        }
}
	/**
	 * popopwindow初始化工作
	 */
	private void initPopopWindow(PopupWindow pWindow,boolean isAddAnim) {
		BaseUtils.getWindowWidth((Activity)mContext);
		BaseUtils.getWindowHeight((Activity)mContext);

		// The width wraps its content, and the height is fixed at 260 dp converted to pixels.
		pWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pWindow.setHeight(BaseUtils.dp2px((Activity)mContext, 260));
		
		// Semi-transparent black background with alpha 0x88. Together with focusable and
		// outside-touchable, it lets a tap outside the popup dismiss it, which fires the listener
		// that restores alpha 1.0.
		ColorDrawable dw = new ColorDrawable(0x88000000);
		// Dims the activity to half opacity. The popup must restore 1.0 on dismiss, as
		// SelectPopWindow1 does.
		Utils.backgroundAlpha((Activity)mContext, 0.5f);
		pWindow.setBackgroundDrawable(dw);
		pWindow.setFocusable(true);
		pWindow.setOutsideTouchable(true);
		pWindow.update();
	}
	static class ViewHolder{
		private LinearLayout itemListLayout;
		private TextView tvStoreName,tv_car_goods_store_price,tv_car_goods_store_sale;
		private TextView tv_sale_type ;
		private TextView tvPeisongCommonType ,tvPeisongJiajiType;
		private ImageView ivPeisongJiaji,ivPeisongCommon;
		private LinearLayout llPeisongCommon,llPeisongJiaji;
		
	}
	
	/**
	 * goodsPosition is the adapter position, and expressTag is the index of the chosen entry in
	 * that goods entry's getOrderExpress list.
	 */
	public interface OrderExpressClickListener{
		void commonExpressClick(int goodsPosition , int expressTag);
		void jiajiExpressClick(int goodsPosition , int expressTag);
	}

}
