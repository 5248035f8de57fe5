/*
 * Binds a product detail JSON response into a scrolling first page: an image gallery, name, brand,
 * unit and spec, price, stock, sales count, a standards grid, and goods-level and order-level
 * promotion lists. The host calls init() after inflation to look up views and wire listeners, then
 * calls setData() with the response. setData fills leastNumber, orderMultiple and mTotalStock,
 * which the plus and minus buttons and the quantity text watcher then use to keep the quantity in
 * range. It reads and writes static fields on GoodsDetailActivity and casts its Context to that
 * activity, so it has to be hosted there. Vertical drags go back to the view two levels up once
 * the page is scrolled to the bottom. Clicks open promotion popups, the car model screen, or a
 * share panel built from fields that setData fills.
 */
package com.velvadex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.activity.car.CarApplyActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.goods.GoodsImageActivity;
import com.velvadex.adapter.grid.GoodsStandardsListAdapter;
import com.velvadex.adapter.list.GoodsSalesAdapter;
import com.velvadex.bean.GoodsPromotionsBean;
import com.velvadex.bean.GoodsSalesItem;
import com.velvadex.bean.GoodsStandardsBean;
import com.velvadex.bean.ImageAdsBean;
import com.velvadex.bean.OrderDetailPromotionGifts;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This view is its own click listener for the plus, minus, share, car model and promotion rows,
 * and its own gallery listener, so all of these callbacks arrive in this class.
 */
public class GoodsDetailFirstView extends ScrollView implements GoodDeatilAdGallery.MyOnItemClickListener, View.OnClickListener {

    /**
     * Quantity row. setData makes it visible when GoodsDetailActivity.mStoreCount is 1 or less,
     * and otherwise leaves it as the layout set it.
     */
    private   RelativeLayout rl_number;
    private   TextView tv_plus;
    /**
     * Order quantity. Its watcher caps the value at mTotalStock and strips leading zeros, and
     * setData resets it to leastNumber on every call.
     */
    private   EditText et_number;
    private   TextView tv_minus;
    private RelativeLayout rl_car_model;
    private RelativeLayout rl_order_sales, rl_good_sales;
    private TextView tv_goods_price;
    private TextView tv_orgin_price;
    private TextView tv_goods_name;
    private TextView tv_goods_name_sales;
    private TextView tv_sales_count;
    private TextView tv_sales_unit_volue;
    private TextView tv_unit_title;
    private TextView tv_brand;
    private TextView tv_category;
    private TextView tv_stock_count;
    private TextView tv_current_index;
    private TextView tv_all_index;
    private ImageView mIvShare;
    private NonScrollListView goods_sales_list;
    private NoScrollGridView goods_standards_list;
    private LinearLayout goods_strandards_layout, goods_sales_layout;
    private GoodsStandardsListAdapter standardsAdapter;
    /**
     * Gallery image URLs from the last displayAds call. It is null until images arrive, which
     * onAdItemClick checks. Its first URL becomes the share thumbnail.
     */
    private List<ImageAdsBean> mAdsDatas;
    private Context mContext;
    private GoodDeatilAdGallery mGallery;
    private LinearLayout pointLL;
    @Override
    public void onCurrentItemCheck(int curIndex) {
        // The gallery reports a zero-based index, so it is shown one-based: index 0 reads as 1 out
        // of the total in tv_all_index.
        tv_current_index.setText((curIndex + 1)+"");
    }

    /**
     * Y position of the last ACTION_DOWN. A move that ends above it gives a negative delta, which
     * onTouchEvent reads as an upward drag.
     */
    private float oldY;
    /**
     * mHeight is the visible height passed to setContentHeight, and t is the current vertical
     * scroll offset kept by onScrollChanged. onTouchEvent compares the two to detect the bottom.
     */
    private int mHeight, t;
    public static Bitmap tryBitmap = null;
    /**
     * Reset to 1 when the server sends zero or less. It is the floor for the minus button and the
     * step size when orderMultiple is 1.
     */
    public int leastNumber = 1;//最低下单量
    /**
     * A value of 1 makes plus and minus step by leastNumber and turns off manual editing; any
     * other value steps by 1.
     */
    public int orderMultiple = 0;//是否按最低下单量的倍数增减

    /**
     * Callback for a chosen standard id, stored through setOnGoodsStandards. The grid click in
     * init reports to GoodsDetailActivity directly instead of through this interface.
     */
    public interface OnGoodsStandards {
        void onGoodsStandardsSelect(String standardsId);
    }

    /**
     * Order-level promotions from every store that has a non-empty orderPromotions array, one item
     * per store. Shown by the order sales row.
     */
    private List<GoodsSalesItem> promotionsList;
    /**
     * Goods-level promotions, rebuilt only when the response has isActivity set to 1. Shown by the
     * goods sales row.
     */
    private List<GoodsSalesItem> promotionsGoodList;


    /**
     * Cleared at the start of setData and set when either promotion list gains items. It decides
     * whether goods_sales_layout is shown at the end of setData.
     */
    private boolean mIsHasSales;
    /**
     * The sku count of the cheapest store. It is the upper bound for the quantity in the watcher
     * and the plus button, and stays 0 until setData reads a store.
     */
    private int mTotalStock;
    /**
     * Unit label. When the user is logged in, the first store's value overrides the goods value.
     * If it is still empty, setData falls back to 个 so the minimum-order prefix always has a unit.
     */
    private String utilTitle;

    private String mGoodsH5Url;
    private String mGoodsShareTitle;//分享商品标题
    private String mGoodsShareDesc;//分享商品描述
    private String mGoodsShareImageUrl;//分享商品主图


    private OnGoodsStandards onGoodsStandards;

    private CustomDialog progressDialog = null;
    /**
     * Standards from the last response whose goods_standards held a non-empty array. The grid
     * click rewrites each is_selected flag so the adapter can redraw the highlight.
     */
    private List<GoodsStandardsBean> mGoodsStandardsList;

    /**
     * Only the promotion lists are created here. Views are looked up later in init(), after
     * inflation, so init must run before setData or onClick can work.
     */
    public GoodsDetailFirstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        promotionsList = new ArrayList<>();
        promotionsGoodList = new ArrayList<>();
    }

    public void setOnGoodsStandards(OnGoodsStandards onGoodsStandards) {
        this.onGoodsStandards = onGoodsStandards;
    }

    public EditText getEt_number() {
        return et_number;
    }

    /**
     * Looks up every child view and attaches listeners, so it needs the layout to be inflated
     * already. The standards grid, gallery and quantity field each get their own handler here.
     */
    public void init() {
        rl_number= (RelativeLayout) findViewById(R.id.rl_number);
        tv_plus = (TextView) findViewById(R.id.tv_plus);
        et_number = (EditText) findViewById(R.id.et_number);
        tv_minus = (TextView) findViewById(R.id.tv_minus);
        tv_plus.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        rl_car_model = (RelativeLayout) findViewById(R.id.rl_car_model);
        rl_order_sales = (RelativeLayout) findViewById(R.id.rl_order_sales);
        rl_good_sales= (RelativeLayout) findViewById(R.id.rl_goods_sales);
        rl_car_model.setOnClickListener(this);
        rl_order_sales.setOnClickListener(this);
        rl_good_sales.setOnClickListener(this);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_orgin_price = (TextView) findViewById(R.id.tv_orgin_price);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_goods_name_sales = (TextView) findViewById(R.id.tv_goods_name_sales);
        tv_sales_count = (TextView) findViewById(R.id.tv_sales_count);
        tv_sales_unit_volue = (TextView) findViewById(R.id.tv_sales_unit_volue);
        tv_unit_title = (TextView) findViewById(R.id.tv_unit_title);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_category = (TextView) findViewById(R.id.tv_category);
        tv_stock_count = (TextView) findViewById(R.id.tv_stock_count);
        tv_current_index = (TextView) findViewById(R.id.tv_current_index);
        tv_all_index = (TextView) findViewById(R.id.tv_all_index);
        mIvShare = (ImageView) findViewById(R.id.iv_goods_detail_share);
        mIvShare.setOnClickListener(this);
        goods_strandards_layout = (LinearLayout) findViewById(R.id.goods_strandards_layout);
        goods_standards_list = (NoScrollGridView) findViewById(R.id.goods_standards_list);
        // A transparent selector leaves only the adapter's own selected state visible in the grid.
        goods_standards_list.setSelector(new ColorDrawable(0));
        goods_sales_layout= (LinearLayout) findViewById(R.id.goods_sales_layout);
        goods_standards_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Selection is exclusive: the tapped index gets is_selected 1 and every other
                // entry gets 0. For example, tapping position 2 of four clears 0, 1 and 3. A
                // non-empty id is then passed to GoodsDetailActivity.onGoodsStandardsSelect2.
                if (mGoodsStandardsList != null && mGoodsStandardsList.size() > position) {
                    for (int i = 0; i < mGoodsStandardsList.size(); i++) {
                        GoodsStandardsBean bean = mGoodsStandardsList.get(i);
                        if (i != position) {
                            bean.setIs_selected(0);
                        } else {
                            bean.setIs_selected(1);
                        }
                    }
                    GoodsStandardsBean goodsStandardsBean = mGoodsStandardsList.get(position);
                    if (goodsStandardsBean != null) {
                        String standardsId = goodsStandardsBean.getId();
                        if (!StringUtils.isEmpty(standardsId)) {
                            ((GoodsDetailActivity) mContext).onGoodsStandardsSelect2(standardsId);
                        }
                    }
                }
                // Redraws the grid so the adapter shows the rewritten flags.
                if (standardsAdapter != null) {
                    standardsAdapter.notifyDataSetChanged();
                }
            }
        });
        mGallery = (GoodDeatilAdGallery) findViewById(R.id.adgallery);
        // Auto play is off, so pages change only when the user swipes.
        mGallery.setAutoPlay(false);
        mGallery.setSameSize(true);
        mGallery.setListener(this);
        // The gallery starts with no images. displayAds starts it again with the real URLs, using
        // the same 4000 interval and point drawables.
        mGallery.start(mContext, null, 4000, pointLL, R.drawable.point_blue,
                R.drawable.point_white);
        pointLL = (LinearLayout) findViewById(R.id.pointLL);
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the typed quantity at mTotalStock. With stock 8, typing 12 resets the text
                // to 8, shows a toast and moves the cursor to the end. Setting the text runs the
                // watcher again, but 8 is no longer above the stock, so it stops there.
                String numStr = et_number.getText().toString().trim();
                if (!StringUtils.isEmpty(numStr)) {
                    int num = Integer.parseInt(numStr);
                    if (num > mTotalStock) {
                        et_number.setText(mTotalStock + "");
                        Utils.toast(mContext,"亲，库存不足了");
                        et_number.setSelection(et_number.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone 0 is turned into 1 only when the activity's store count and total stock
                // are both nonzero. An item with no stores or no stock can therefore keep 0.
                if (s.length() == 1) {
                    if (s.toString().equals("0")&&GoodsDetailActivity.mStoreCount!=0&&GoodsDetailActivity.mTotalStock!=0) {
                        et_number.setText("1");
                        et_number.setSelection(et_number.getText().toString().trim().length());
                    }
                } else if (s.length() > 1) {//判断字符串是否是以0开头的
                    // Removes one leading zero per pass. For example, 007 becomes 07, and the
                    // setText call runs the watcher again, which turns it into 7.
                    String str = s.toString();
                    if (str.startsWith("0")) {
                        str = str.substring(str.indexOf("0") + 1);
                        et_number.setText(str);//去掉开头的0
                    }
                }
            }
        });
    }

    public void setData(JSONObject resultObj) {
        // Works through the response in order: header fields, standards, store order rules, unit
        // and spec, promotions, then price and stock. It returns early when data is empty and
        // leaves the views as they were.
        if(GoodsDetailActivity.mStoreCount<=1){
            rl_number.setVisibility(VISIBLE);
        }
        // Cleared so that only promotions found in this response can show the sales layout.
        mIsHasSales = false;
        JSONObject dataObj = resultObj.getJSONObject("data");
        if (StringUtils.isEmpty(dataObj)) {
            return;
        }
        JSONObject goodInfoObj = dataObj.getJSONObject("goods_info");
        JSONArray imgArray = dataObj.getJSONArray("goods_images");
        JSONArray storesArray = dataObj.getJSONArray("goods_stores");
        // The gallery is left untouched when there are no images.
        if (!StringUtils.isEmpty(imgArray)) {
            displayAds(imgArray);
        }
        String goods_name = "";
        if (!StringUtils.isEmpty(goodInfoObj)) {
            String brand_name = goodInfoObj.getString("brand_title");
            goods_name = "" + goodInfoObj.getString("title");
            if (!StringUtils.isEmpty(brand_name)) {
                brand_name = "品牌：" + brand_name;
                tv_brand.setText(brand_name);
            } else {
                tv_brand.setVisibility(GONE);
            }
        }

        // Goods-level unit and spec are used when there are no stores or the user is logged out.
        // The logged-in branch below reads them from the first store instead.
        if (StringUtils.isEmpty(storesArray) || !UserInfo.getInstance().isLogin()) {
            utilTitle = goodInfoObj.getString("unit_title");
            if (!StringUtils.isEmpty(utilTitle)) {
                tv_unit_title.setText("单位：" + utilTitle);
            } else {
                tv_unit_title.setVisibility(GONE);
            }
            if (goodInfoObj.containsKey("unit_value")) {
                String unitValue = goodInfoObj.getString("unit_value");
                if (!StringUtils.isEmpty(unitValue)) {
                    tv_sales_unit_volue.setVisibility(VISIBLE);
                    if (goodInfoObj.containsKey("unit_title")) {
                        utilTitle = goodInfoObj.getString("unit_title");
                    }
                    unitValue = "规格：" + unitValue;
                    tv_sales_unit_volue.setText(unitValue);
                }
            }
        }
        String goodsStandards = dataObj.getString("goods_standards");
        // The list is rebuilt only when the key holds a non-empty array. Otherwise
        // mGoodsStandardsList keeps whatever it held before.
        if (!StringUtils.isNull(goodsStandards)) {
            JSONArray goodsStandardsArray = dataObj.getJSONArray("goods_standards");
            if (!StringUtils.isEmpty(goodsStandardsArray)) {
                mGoodsStandardsList = new ArrayList<>();
                for (int i = 0; i < goodsStandardsArray.size(); i++) {
                    JSONObject beanObj = goodsStandardsArray.getJSONObject(i);
                    GoodsStandardsBean bean = new GoodsStandardsBean();
                    bean.setId(beanObj.getString("id"));
                    bean.setTitle(beanObj.getString("title"));
                    bean.setIs_selected(beanObj.getIntValue("is_selected"));
                    mGoodsStandardsList.add(bean);
                }
            }
        }
        if (mGoodsStandardsList != null && mGoodsStandardsList.size() > 0) {
            standardsAdapter = new GoodsStandardsListAdapter(mContext, mGoodsStandardsList);
            goods_standards_list.setAdapter(standardsAdapter);
            // A single standard hides the picker and reports its id to the activity at once. With
            // several, every entry flagged is_selected 1 is reported and the picker is shown.
            if (mGoodsStandardsList.size() == 1) {
                goods_strandards_layout.setVisibility(GONE);
                GoodsStandardsBean goodsStandardsBean = mGoodsStandardsList.get(0);
                if (goodsStandardsBean != null) {
                    String standardsId = goodsStandardsBean.getId();
                    if (!StringUtils.isEmpty(standardsId)) {
                        ((GoodsDetailActivity) mContext).setGoodsStandards(standardsId);
                    }
                }
            } else {
                for (int i = 0; i < mGoodsStandardsList.size(); i++) {
                    GoodsStandardsBean tempBean = mGoodsStandardsList.get(i);
                    if (tempBean != null) {
                        int is_selected = tempBean.getIs_selected();
                        if (is_selected == 1) {
                            String standardsId = tempBean.getId();
                            if (!StringUtils.isEmpty(standardsId)) {
                                ((GoodsDetailActivity) mContext).setGoodsStandards(standardsId);
                            }
                        }

                    }
                }
                goods_strandards_layout.setVisibility(VISIBLE);
            }
        }
        // A value of 1 switches the name to the promotional title view and builds the goods-level
        // promotion list. Any other value uses the plain name.
        int isActivity = dataObj.getIntValue("isActivity");
        // Order rules are read from the store only when there is exactly one. With several stores,
        // leastNumber and orderMultiple keep their earlier values.
        if (!StringUtils.isEmpty(storesArray) && storesArray.size() == 1) {
            JSONObject storeItemInfo = storesArray.getJSONObject(0);
            if (storeItemInfo.containsKey("least_order_number")) {
                leastNumber = storeItemInfo.getIntValue("least_order_number");
            }
            if (storeItemInfo.containsKey("is_order_multiple")) {
                orderMultiple = storeItemInfo.getIntValue("is_order_multiple");
            }else {
                orderMultiple =0;
            }
            // A minimum of zero or less becomes 1. It is also forced to 1 when the activity
            // reports zero stores and zero stock.
            if (leastNumber <= 0) {
                leastNumber = 1;

            }
            if (GoodsDetailActivity.mStoreCount == 0 && GoodsDetailActivity.mTotalStock == 0) {
                leastNumber = 1;
            }
         // Manual editing is turned off when steps are multiples or the minimum is above 1, so
         // only plus and minus can change the quantity.
         if(orderMultiple==1||leastNumber>1){
             et_number.setFocusable(false);
             et_number.setEnabled(false);

        }else{
             et_number.setEnabled(true);

         }
        }

        // Logged-in users see the first store's unit and spec. Each falls back to goods_info when
        // the store's value is empty.
        if (!StringUtils.isEmpty(storesArray) && storesArray.size() > 0 && UserInfo.getInstance().isLogin()) {
            JSONObject storeObj0 = storesArray.getJSONObject(0);
            if (storeObj0.containsKey("unit_title")) {
                utilTitle = storeObj0.getString("unit_title");
            }
            if (!StringUtils.isEmpty(utilTitle)) {
                tv_unit_title.setText("单位：" + utilTitle);
            } else {
                if (!StringUtils.isEmpty(goodInfoObj.getString("unit_title"))) {
                    tv_unit_title.setText("单位：" + goodInfoObj.getString("unit_title"));
                } else {
                    tv_unit_title.setVisibility(GONE);
                }
            }
            if (storeObj0.containsKey("unit_value")) {
                String utilValue = storeObj0.getString("unit_value");
                if (!StringUtils.isEmpty(utilValue)) {
                    tv_sales_unit_volue.setVisibility(VISIBLE);
                    utilValue = "规格：" + utilValue;
                    tv_sales_unit_volue.setText(utilValue);
                } else {
                    if (!StringUtils.isEmpty(goodInfoObj.getString("unit_value"))) {
                        utilValue = goodInfoObj.getString("unit_value");
                        tv_sales_unit_volue.setVisibility(VISIBLE);
                        utilValue = "规格：" + utilValue;
                        tv_sales_unit_volue.setText(utilValue);
                    }
                }
            }
        }


        // The default unit keeps the minimum-order prefix readable when no unit came back.
        if (StringUtils.isEmpty(utilTitle)) {
            utilTitle = "个";
        }
        if (isActivity == 1) {

            tv_goods_name.setVisibility(GONE);
            tv_goods_name_sales.setVisibility(VISIBLE);
            // A minimum above 1 prefixes the name with the goods_detail_name string filled with
            // quantity and unit, for example 5 and 个 give 5个. The result is parsed as HTML.
            if(leastNumber>1){

                tv_goods_name_sales.setText(Html.fromHtml(mContext.getString(R.string.goods_detail_name, leastNumber+utilTitle) + goods_name));
            }else{
                tv_goods_name_sales.setText(goods_name);
            }

            List<GoodsSalesItem> tempList = new ArrayList<>();
            if (!StringUtils.isEmpty(storesArray)) {
                if (storesArray.size() == 1) {
                }
                promotionsGoodList.clear();
                // Each store's goodsPromotions may be a single object or an array. An object
                // becomes one item holding one promotion, and an array goes through getGoodsSales.
                // Any other text is skipped.
                for (int i = 0; i < storesArray.size(); i++) {
                    JSONObject storeItemObj = storesArray.getJSONObject(i);
                    String goodsPromotionsString = storeItemObj.getString("goodsPromotions");
                    String companyName = "" + storeItemObj.getString("company_name");
                    if (!StringUtils.isJsonEmpty(goodsPromotionsString)) {
                        if (goodsPromotionsString.startsWith("{")) {
                            GoodsSalesItem goodsSalesItem = new GoodsSalesItem();
                            goodsSalesItem.setStoreName(StringUtils.isEmptyInit(companyName));
                            List<GoodsPromotionsBean> goodsPromotionsList = new ArrayList<>();
                            JSONObject goodsPromotionsObj = storeItemObj.getJSONObject("goodsPromotions");
                            GoodsPromotionsBean saleBean = new GoodsPromotionsBean();
                            String title = "" + goodsPromotionsObj.getString("title");
                            String rule = "" + goodsPromotionsObj.getString("rule");
                            String begindate = "" + goodsPromotionsObj.getString("begindate");
                            String enddate = "" + goodsPromotionsObj.getString("enddate");
                            if (goodsPromotionsObj.containsKey("promotionGifts")) {
                                String promotionGiftsString = goodsPromotionsObj.getString("promotionGifts");
                                if (!StringUtils.isJsonEmpty(promotionGiftsString)) {
                                    List<OrderDetailPromotionGifts> giftList = JSON.parseArray(promotionGiftsString, OrderDetailPromotionGifts.class);
                                    if (!StringUtils.isEmpty(giftList)) {
                                        saleBean.setPromotionGifts(giftList);
                                    }
                                }
                            }
                            saleBean.setBegindate(begindate);
                            saleBean.setEnddate(enddate);
                            saleBean.setRule(rule);
                            saleBean.setTitle(title);
                            goodsPromotionsList.add(saleBean);
                            goodsSalesItem.setSaleList(goodsPromotionsList);
                            promotionsGoodList.add(goodsSalesItem);
                            mIsHasSales = true;
                        } else if (goodsPromotionsString.startsWith("[")) {
                            JSONArray orderPromotionsArray = storeItemObj.getJSONArray("goodsPromotions");
                            if (!StringUtils.isEmpty(orderPromotionsArray)) {
                                List<GoodsSalesItem> goodsSales = getGoodsSales(orderPromotionsArray, companyName);
                                if (!StringUtils.isEmpty(goodsSales)) {
                                    promotionsGoodList.addAll(goodsSales);
                                    mIsHasSales = true;
                                }
                            }
                        }
                    }
                }
            }
            // The goods sales row appears only when this pass found at least one goods promotion.
            if (StringUtils.isEmpty(promotionsGoodList)){
                rl_good_sales.setVisibility(GONE);
            }else {
                rl_good_sales.setVisibility(VISIBLE);
            }
        } else {
            tv_goods_name.setVisibility(VISIBLE);
            if(leastNumber>1){
                tv_goods_name.setText(Html.fromHtml(mContext.getString(R.string.goods_detail_name, leastNumber+utilTitle) + goods_name));

            }else{

                tv_goods_name.setText(goods_name);
            }
            tv_goods_name_sales.setVisibility(GONE);
            goods_sales_layout.setVisibility(GONE);
        }

        // Picks the cheapest store by buy_price. Because the test is <=, the last of several equal
        // prices wins. For example, prices 30, 25, 25 choose index 2.
        if (!StringUtils.isEmpty(storesArray)) {
            float buyPriceInit = 0;
            int position = 0;
            for (int i = 0; i < storesArray.size(); i++) {
                JSONObject storeItemObj = storesArray.getJSONObject(i);
                float buyPrice = storeItemObj.getFloatValue("buy_price");
                if (i == 0) {
                    buyPriceInit = buyPrice;
                    position = 0;
                } else {
                    if (buyPrice <= buyPriceInit) {
                        buyPriceInit = buyPrice;
                        position = i;
                    }
                }
            }
            JSONObject storeItemInfo = storesArray.getJSONObject(position);
            // Stock, sales count and price are all read from the store chosen above.
            mTotalStock = storeItemInfo.getIntValue("sku");
            // With no stock, the quantity field accepts at most four characters.
            if (mTotalStock == 0) {
                et_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            }
            String stockCountStr = "库存：" + mTotalStock;
            tv_stock_count.setText(stockCountStr);
            String salesVolumn = storeItemInfo.getString("sales_volumn");
            tv_sales_count.setText("销量：" + salesVolumn + "");

            // Prices are shown only to logged-in users. The original price appears struck through
            // when good_price parses higher than buy_price, for example 120 over 99. A parse
            // failure leaves that view unchanged.
            if (UserInfo.getInstance().isLogin()) {
                String buyPrcie = "" + storeItemInfo.getString("buy_price");
                String goodsPrice = storeItemInfo.getString("good_price");
                if (!StringUtils.isEmpty(goodsPrice) && !StringUtils.isEmpty(buyPrcie) && !goodsPrice.equals(buyPrcie)) {
                    try {
                        float goodsPriceTemp = Float.parseFloat(goodsPrice);
                        float buyPriceTemp = Float.parseFloat(buyPrcie);
                        if (goodsPriceTemp > buyPriceTemp) {
                            tv_orgin_price.setVisibility(VISIBLE);
                            tv_orgin_price.setText("¥" + goodsPrice);
                            // ORing the strike-through flag into the paint keeps the other paint
                            // flags already set.
                            tv_orgin_price.getPaint().setFlags(tv_orgin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } catch (Exception e) {
                    }
                }
                tv_goods_price.setText("会员价: ¥" + buyPrcie);
            } else {
                tv_goods_price.setText("会员价：会员可见");
            }
            // Cleared before refilling so repeated setData calls do not stack order promotions.
            // Unlike the cheapest-store data, this list collects from every store.
            promotionsList.clear();
            for (int i = 0; i < storesArray.size(); i++) {
                JSONObject storeItemObj = storesArray.getJSONObject(i);
                String orderPromotionsString = storeItemObj.getString("orderPromotions");
                if (!StringUtils.isJsonEmpty(orderPromotionsString)) {
                    JSONArray orderPromotionsArray = storeItemObj.getJSONArray("orderPromotions");
                    String companyName = "" + storeItemObj.getString("company_name");
                    if (!StringUtils.isEmpty(orderPromotionsArray)) {
                        List<GoodsSalesItem> goodsSales = getGoodsSales(orderPromotionsArray, companyName);
                        if (!StringUtils.isEmpty(goodsSales)) {
                            promotionsList.addAll(goodsSales);
                            mIsHasSales = true;
                        }
                    }
                }
            }
            if (StringUtils.isEmpty(promotionsList)){
                rl_order_sales.setVisibility(GONE);
            }else {
                rl_order_sales.setVisibility(VISIBLE);
            }
        } else {
            // With no stores, the page shows that the item is not on sale, shows zero stock and
            // hides the sales count.
            tv_goods_price.setText("暂无销售");
            tv_stock_count.setText("库存：0");
            tv_sales_count.setVisibility(GONE);
        }
        // The quantity always starts at the minimum order amount. This runs the watcher, which
        // caps it at mTotalStock.
        et_number.setText(""+leastNumber);
        if (mIsHasSales) {
            goods_sales_layout.setVisibility(VISIBLE);
        }else {
            goods_sales_layout.setVisibility(GONE);
        }
        //web H5页面信息
        mGoodsH5Url = StringUtils.isEmptyInit(resultObj.getString("goodsH5Url"));
        // Share title and description both use the product name. The share image is chosen only
        // when the share button is clicked.
        mGoodsShareTitle = StringUtils.isEmptyInit(goods_name);
        mGoodsShareDesc = mGoodsShareTitle;
    }

    /**
     * Wraps the whole array into a single item for the given store: each promotion object becomes
     * a bean with title, rule, dates and parsed gifts. Returns an empty list for an empty array
     * and a one-item list otherwise. A missing field becomes the text null, because it is
     * concatenated with an empty string.
     */
    private List<GoodsSalesItem> getGoodsSales(JSONArray orderPromotionsArray, String companyName) {
        List<GoodsSalesItem> tempList = new ArrayList<>();
        GoodsSalesItem goodsSalesItem = new GoodsSalesItem();
        if (!StringUtils.isEmpty(orderPromotionsArray)) {
            goodsSalesItem.setStoreName(companyName);
            List<GoodsPromotionsBean> goodsPromotionsList = new ArrayList<>();
            for (int j = 0; j < orderPromotionsArray.size(); j++) {
                JSONObject promotionsObj = orderPromotionsArray.getJSONObject(j);
                GoodsPromotionsBean saleBean = new GoodsPromotionsBean();
                String title = "" + promotionsObj.getString("title");
                String rule = "" + promotionsObj.getString("rule");
                String begindate = "" + promotionsObj.getString("begindate");
                String enddate = "" + promotionsObj.getString("enddate");
                if (promotionsObj.containsKey("promotionGifts")) {
                    String promotionGiftsString = promotionsObj.getString("promotionGifts");
                    // Gifts are parsed only from non-empty JSON. fastjson maps each element to
                    // OrderDetailPromotionGifts.
                    if (!StringUtils.isJsonEmpty(promotionGiftsString)) {
                        List<OrderDetailPromotionGifts> giftList = JSON.parseArray(promotionGiftsString, OrderDetailPromotionGifts.class);
                        if (!StringUtils.isEmpty(giftList)) {
                            saleBean.setPromotionGifts(giftList);
                        }
                    }
                }
                saleBean.setBegindate(begindate);
                saleBean.setEnddate(enddate);
                saleBean.setRule(rule);
                saleBean.setTitle(title);
                goodsPromotionsList.add(saleBean);
            }
            goodsSalesItem.setSaleList(goodsPromotionsList);
            tempList.add(goodsSalesItem);
        }
        return tempList;
    }

    /**
     * Reads file_name from each image into a new mAdsDatas. It then starts the gallery again with
     * those URLs and shows the total count. With no entries, the gallery and the count keep their
     * earlier state.
     */
    private void displayAds(JSONArray adsArray) {
        mAdsDatas = new ArrayList<>();
        for (int i = 0; i < adsArray.size(); i++) {
            JSONObject adsData = adsArray.getJSONObject(i);
            ImageAdsBean bean = new ImageAdsBean();
            bean.setUrl(adsData.getString("file_name"));
            mAdsDatas.add(bean);
        }
        if (mAdsDatas.size() > 0) {
            String[] resource = new String[mAdsDatas.size()];
            for (int i = 0; i < mAdsDatas.size(); i++) {
                resource[i] = mAdsDatas.get(i).getUrl();
            }
            mGallery.start(mContext, resource, 4000, pointLL, R.drawable.point_blue,
                    R.drawable.point_white);
            tv_all_index.setText(mAdsDatas.size()+"");
        }
    }

    //滑到底部继续上滑时，交给外层布局处理
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On down it stops the view two levels up from intercepting. An upward move at the bottom
        // lets it intercept again, and lifting the finger releases it as well. Example: with a
        // child 2000 tall, mHeight 800 and offset 1200, the padding is 800, which equals mHeight,
        // so the drag is handed over.
        int act = ev.getAction();
        if (act == MotionEvent.ACTION_DOWN) {
            oldY = ev.getY();
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        } else if (act == MotionEvent.ACTION_MOVE) {
            float Y = ev.getY();
            float Ys = Y - oldY;
            int childHeight = this.getChildAt(0).getMeasuredHeight();
            int padding = childHeight - t;
            if (Ys < 0 && padding == this.mHeight) {
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (act == MotionEvent.ACTION_UP) {
            getParent().getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Stores the scroll offset that the bottom check in onTouchEvent reads.
        this.t = t;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onAdItemClick(int curIndex) {
        // Opens the image viewer with the whole list. The tapped index is not passed on.
        if (mAdsDatas == null || mAdsDatas.size() <= 0) {
            return;
        }
        Intent intent = new Intent(mContext, GoodsImageActivity.class);
        Bundle bd = new Bundle();
        // The Serializable cast depends on mAdsDatas being the ArrayList that displayAds creates.
        bd.putSerializable("imgs", (Serializable) mAdsDatas);
        intent.putExtras(bd);
        ((Activity) mContext).startActivity(intent);
    }

    public void setContentHeight(int height) {
        // Must be set to the visible height, or the bottom check in onTouchEvent never matches.
        mHeight = height;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_detail_share://分享
                //微信分享
                if (StringUtils.isEmpty(mGoodsH5Url)) {
                    mGoodsH5Url = "http://www.shop.example/download";
                    mGoodsShareTitle = "商城-正品·佳配·聚优汇";
                    mGoodsShareDesc = "汽车用品和配件B2B电商交易服务平台！全准快好省 ·一站式· 100%正品！";
                } else if (!StringUtils.isEmpty(mAdsDatas)) {
                    mGoodsShareImageUrl = StringUtils.isEmptyInit(mAdsDatas.get(0).getUrl());
                }
                shareGoods(mGoodsH5Url,
                        StringUtils.isEmptyInit(mGoodsShareTitle),
                        StringUtils.isEmptyInit(mGoodsShareImageUrl),
                        StringUtils.isEmptyInit(mGoodsShareDesc));
                break;
            case R.id.rl_goods_sales://商品促销
                // Each click builds a new popup over GoodsDetailActivity.rootview, titled for
                // goods promotions. It opens only when that list is non-empty.
                if (!StringUtils.isEmpty(promotionsGoodList)) {
                    OrderSalesPopupWindow orderSalesPopWindow = new OrderSalesPopupWindow(mContext, mContext.getString(R.string.is_goods_sales), promotionsGoodList);
                    orderSalesPopWindow.showPopupWindow(GoodsDetailActivity.rootview);
                }
                break;
            case R.id.rl_order_sales://订单促销
                // Same popup as above, titled for order promotions and filled from promotionsList.
                if (!StringUtils.isEmpty(promotionsList)) {
                    OrderSalesPopupWindow orderSalesPopWindow = new OrderSalesPopupWindow(mContext, mContext.getString(R.string.is_order_sales), promotionsList);
                    orderSalesPopWindow.showPopupWindow(GoodsDetailActivity.rootview);
                }
                break;
            case R.id.tv_plus:
                // Empty text counts as 0. A step that would go over mTotalStock is refused with a
                // toast and the text is left as it was, rather than clamped.
                String numStr = et_number.getText().toString();
                int num = 0;
                if (!StringUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                int maxNum = Integer.valueOf(mTotalStock);
                // With multiples on, plus steps by leastNumber, otherwise by 1. The new value is
                // accepted up to mTotalStock. Example: minimum 5, value 5 becomes 10.
                if(orderMultiple==1)
                {
                    num+=leastNumber;
                }else
                {
                    num++;
                }
                if (num <= maxNum) {
                    et_number.setText(num+"");
                    et_number.setSelection(et_number.length());
                } else {
                    ToastUtils.shortToast(mContext, "亲！没有更多库存了");
                }
                break;
            case R.id.tv_minus:
                // Steps down by leastNumber or by 1, then clamps at leastNumber. With a minimum of
                // 5 and multiples on, 10 goes to 5 and 5 stays at 5.
                numStr = et_number.getText().toString();
                num = 0;
                if (!StringUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                if(orderMultiple==1)
                {
                    num-=leastNumber;
                }else
                {
                    num--;
                }
                if(num<leastNumber)
                {
                    num=leastNumber;
                }
                et_number.setText(num+"");
                et_number.setSelection(et_number.length());
                break;
            case R.id.rl_car_model:
                // Passes the activity's goods id and sets GoodsDetailActivity.isRefresh to false
                // before opening the car apply screen.
                Intent intent=new Intent(mContext, CarApplyActivity.class);
                intent.putExtra("goodsId", GoodsDetailActivity.mGoodsId);
                GoodsDetailActivity.isRefresh=false;
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Builds a web share card from the URL, title, description and a thumbnail, using the bundled
     * logo when the image URL is empty. It opens the share panel limited to the two WEIXIN targets
     * and reports the outcome through umShareListener.
     */
    private void shareGoods(String shareUrl, String title, String imageUrl, String desc) {
        UMWeb web = new UMWeb(StringUtils.isEmptyInit(shareUrl));
        web.setTitle(StringUtils.isEmptyInit(title));
        UMImage thumb;
        if (StringUtils.isEmpty(imageUrl)) {
            thumb = new UMImage(mContext, R.drawable.ic_share_logo);
        } else {
            thumb = new UMImage(mContext, imageUrl);
        }
        web.setThumb(thumb);
        web.setDescription(StringUtils.isEmptyInit(desc));
        new ShareAction((Activity) mContext).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener).open();
    }

    /**
     * Shows a toast on success or failure; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.shortToast(mContext, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.shortToast(mContext, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * A full-screen popup with a translucent backdrop. Its inner panel lists one adapter row per
     * store promotion item.
     */
    private class OrderSalesPopupWindow extends PopupWindow {

        private View contentView;
        private ListView mGoodsSalesLv;
        private GoodsSalesAdapter mAdapter;
        private TextView tvGoodsSalesClose;
        private TextView tvGoodsSalesTitle;
        private RelativeLayout mRlOrderSalesLayout;

        public OrderSalesPopupWindow(final Context context, String title, List<GoodsSalesItem> mDatas) {

            contentView = View.inflate(context, R.layout.popview_goods_detail_order_sales, null);
            setContentView(contentView);

            tvGoodsSalesClose = (TextView) contentView.findViewById(R.id.tv_goods_order_sales_finish);
            tvGoodsSalesTitle = (TextView) contentView.findViewById(R.id.tv_goods_order_sales);
            tvGoodsSalesTitle.setText(title);
            mGoodsSalesLv = (ListView) contentView.findViewById(R.id.lv_goods_sales);
            mRlOrderSalesLayout = (RelativeLayout) contentView.findViewById(R.id.rl_order_sales);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Being focusable and touchable outside, with a background drawable set, lets touches
            // outside the content dismiss the popup.
            this.setFocusable(true);
            this.setAnimationStyle(R.style.AnimBottom);
            this.setBackgroundDrawable(new ColorDrawable(0x88000000));
            this.setOutsideTouchable(true);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlOrderSalesLayout
                    .getLayoutParams();
            // The panel is 70 percent of the window height, divided first: a 1920-pixel window
            // gives 1920 / 10 = 192, then 192 * 7 = 1344.
            params.height = BaseUtils.getWindowHeight((Activity) mContext) / 10 * 7;
            mRlOrderSalesLayout.setLayoutParams(params);
            tvGoodsSalesClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderSalesPopupWindow.this.dismiss();
                }
            });
            // The adapter is set only for a non-empty list. Both callers already check that before
            // building the popup.
            if (!StringUtils.isEmpty(mDatas)) {
                mAdapter = new GoodsSalesAdapter(mContext, mDatas);
                mGoodsSalesLv.setAdapter(mAdapter);
            }
        }

        private void showPopupWindow(View parent) {

            // Shows the popup at bottom centre of the given parent only if this window is not
            // already showing.
            if (!this.isShowing()) {
                this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
}
