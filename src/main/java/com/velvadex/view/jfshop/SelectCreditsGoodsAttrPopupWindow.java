/*
 * Shows a full-screen popup where the user picks a spec variant and a quantity for an item priced
 * in money plus coin, then redeems it. The constructor takes a parsed JSON response; init inflates
 * the layout, initView binds the views and initData fills them, branching on the item's spec
 * count: none, one grid (initData1) or two linked grids (initData2). Grid taps update shared
 * selection state (att_one_index, att_two_index, select_spec_id, tempStock), and onClick reads
 * that state when the redeem button is pressed. Purchase and login requests go to the
 * IOnPopupWindowListener from setListener, so that button does nothing until a listener is set.
 */
package com.velvadex.view.jfshop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvadex.R;
import com.velvadex.adapter.grid.GoodsDetailAttributeAdapter;
import com.velvadex.bean.GoodStoreBean;
import com.velvadex.bean.GoodsAttrInfo;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类说明：商品属性详情
 */
public class SelectCreditsGoodsAttrPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mRootView;
    /**
     * Variant records parsed from the data.goods_spec array in single-spec mode, in the same order
     * as spec_list_1, so a grid position indexes this list directly.
     */
    private List<GoodsAttrInfo> attsList;
    private List<GoodStoreBean> mStoreList;
    private IOnPopupWindowListener mListener;
    /**
     * Stock ceiling for the current selection: it starts as the whole-item stock and is replaced
     * by setAttrDefaultSection; the add button and the redeem checks compare against it.
     */
    private int tempStock ;
    private Context mContext;

    /** 图片加载所需 */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private int mImageSize;

    // 视图控件
    private ScrollView mScrollview;
    private ImageView goods_image;
    private TextView tv_price_coin;
    private TextView goods_stock;
    private TextView goods_name;
    private ImageView delete_btn;

    private TextView tv_spec_name_0;
    private TextView tv_spec_name_1;
    private TextView tv_spec_name_2;
    private TextView tv_change_goods;

    private TextView sub_btn;
    private TextView add_btn;
    private EditText goods_num;

    private View view_detail_size;
    private GridView att_one_GridView;
    private View view_detail_color;
    private GridView att_two_GridView;

    /**
     * The spec_qty value from data.info; 0, 1 and 2 correspond to NONE_TYPE, SINGLE_TYPE and
     * MUTIL_TYPE and pick both the init branch and the redeem branch.
     */
    private int mType;
    /**
     * Whole-item stock from data.info; the quantity TextWatcher clamps against it, and deselecting
     * a spec restores it into tempStock.
     */
    private int mStock;
    /**
     * Response object read by initData, initData1 and initData2; it must contain data.info and
     * data.goods_spec.
     */
    private JSONObject resultObj;
    private String mDefault_image;
    private String mPrice;

    public final static int NONE_TYPE = 0;
    public final static int SINGLE_TYPE = 1;
    public final static int MUTIL_TYPE = 2;
    /**
     * 规格
     */
    private GoodsDetailAttributeAdapter att_one_adapter;
    private GoodsDetailAttributeAdapter att_two_adapter;
    /**
     * Labels for the first grid; in two-spec mode each label is also a key of goods_spec.spec_1
     * and of spec_map_1.
     */
    private List<String> spec_list_1;
    private List<String> spec_list_2;
    /**
     * Maps each first-spec label to every variant record listed under it, so a chosen label can be
     * matched against second-spec labels.
     */
    private Map<String, List<GoodsAttrInfo>> spec_map_1;
    private Map<String, List<GoodsAttrInfo>> spec_map_2;

    private String spec_name_0;
    private String spec_name_1;
    private String spec_name_2;
    /**
     * Id of the fully resolved variant; it stays empty until every required spec is chosen, and
     * the redeem path refuses to continue while it is empty.
     */
    private String select_spec_id = "";
    /**
     * Adapter positions of the highlighted cell in each grid, -1 when nothing is selected; tapping
     * the same position again toggles back to -1.
     */
    private int att_one_index = -1;
    private int att_two_index = -1;

    /**
     * Re-entry guard for the redeem button; every early exit in onClick resets it, but nothing in
     * this class clears it after onBuyGoods is called, and the field is public.
     */
    public boolean isAdding ;

    /**
     * 构造器
     *
     * @param context
     */
    public SelectCreditsGoodsAttrPopupWindow(Context context, JSONObject resultObj) {
        // resultObj is assigned before init because initData reads it; the context must be an
        // Activity, since init casts it to measure the window.
        super(context);
        mContext = context;
        this.resultObj = resultObj;
        isAdding = false;
        init();
    }

    public void setListener(IOnPopupWindowListener listener) {
        mListener = listener;
    }

    /**
     * 初始化数据
     */
    private void init() {

        // The loader is a shared singleton; the options show a loading drawable and decode as
        // RGB_565.
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,Bitmap.Config.RGB_565);
        mImageSize = BaseUtils.dp2px(mContext, 80);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // The window covers the whole screen, so this translucent black background dims the page
        // behind the panel.
        setBackgroundDrawable(new ColorDrawable(0xa0000000));
        // Touches outside the panel do not dismiss the popup; only the close button does.
        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mRootView = View.inflate(mContext, R.layout.popview_credit_goods_attr, null);
        LinearLayout pop_layout = (LinearLayout) mRootView.findViewById(R.id.pop_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop_layout.getLayoutParams();
        // The panel is 70 percent of the window height, dividing before multiplying, so a
        // 1925-pixel window gives 1925/10 = 192, then 192*7 = 1344.
        params.height = BaseUtils.getWindowHeight((Activity) mContext)/10*7;
        pop_layout.setLayoutParams(params);
        // Views must be bound before initData writes to them, and the content view is set last,
        // once it is filled.
        initView();
        initData();
        setContentView(mRootView);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mScrollview = (ScrollView) mRootView.findViewById(R.id.scrollview);
        goods_image = (ImageView) mRootView.findViewById(R.id.goods_image);
        tv_price_coin = (TextView) mRootView.findViewById(R.id.tv_price_coin);
        goods_stock = (TextView) mRootView.findViewById(R.id.goods_stock);
        goods_name = (TextView) mRootView.findViewById(R.id.goods_name);
        delete_btn = (ImageView) mRootView.findViewById(R.id.delete_btn);
        tv_spec_name_0 = (TextView) mRootView.findViewById(R.id.tv_spec_name_0);
        tv_spec_name_1 = (TextView) mRootView.findViewById(R.id.tv_spec_name_1);
        tv_spec_name_2 = (TextView) mRootView.findViewById(R.id.tv_spec_name_2);
        tv_change_goods = (TextView) mRootView.findViewById(R.id.tv_change_goods);

        sub_btn =  (TextView) mRootView.findViewById(R.id.sub_btn);
        add_btn =  (TextView) mRootView.findViewById(R.id.add_btn);
        goods_num = (EditText) mRootView.findViewById(R.id.goods_num);
        goods_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Normalizes typed quantities: a lone "0" becomes "1", longer text loses one
                // leading zero, and values above mStock are clamped to it, for example "12" with
                // mStock 10 becomes "10"; single digits are not compared with mStock here.
                if (s.length() == 1) {
                    String num_str = s.toString();
                    if (num_str.equals("0")) {
                        goods_num.setText("1");
                        goods_num.setSelection(goods_num.getText().length());
                    }
                } else if (s.length() > 1) {
                    String num_str = s.toString();
                    if (num_str.startsWith("0")) {
                        // startsWith guarantees indexOf returns 0, so exactly one character is
                        // dropped. setText re-enters this watcher, which is how "007" ends up as
                        // "7": it first becomes "07", and the nested call strips that again.
                        num_str = num_str.substring(num_str.indexOf("0")+1);
                        goods_num.setText(num_str);
                    }
                    // parseInt runs on the local string, not the field text, so after "05" is
                    // stripped this parses "5"; non-digit input would throw here.
                    int currentStock = Integer.parseInt(num_str);
                    if (currentStock > mStock) {
                        goods_num.setText("" + mStock);
                        goods_num.setSelection(goods_num.getText().length());
                    }
                }
            }
        });

        view_detail_size = mRootView.findViewById(R.id.view_detail_size);
        att_one_GridView = (GridView) mRootView.findViewById(R.id.gridview_size_list);
        view_detail_color = mRootView.findViewById(R.id.view_detail_color);
        att_two_GridView = (NoScrollGridView) mRootView.findViewById(R.id.gridview_color_list);

        delete_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        sub_btn.setOnClickListener(this);
        tv_change_goods.setOnClickListener(this);
    }

    private void initData() {
        // Reads stock, price, coin, spec_qty, picture and title from data.info; tempStock starts
        // equal to mStock, so the add button is bounded by total stock until a variant is chosen.
        JSONObject infoObj = resultObj.getJSONObject("data").getJSONObject("info");
        mStock = infoObj.getIntValue("stock");
        tempStock = mStock;
        String price = infoObj.getString("price");
        String coin = infoObj.getString("coin");
        // The price line combines the currency amount and the coin amount, for example "¥10+ 200".
        tv_price_coin.setText("¥"+price+"+ "+coin);

        mType = infoObj.getIntValue("spec_qty");
        mDefault_image = infoObj.getString("picture");
        imageLoader.displayImage(mDefault_image, goods_image, options);


        // The quantity starts at 1, which the sub button never goes below.
        goods_num.setText("1");
        goods_num.setSelection(goods_num.length());
        goods_stock.setText("库存 "+ mStock);
        String name = infoObj.getString("title");
        goods_name.setText(name);

        // Any nonzero spec count shows the "请选择" prompt and captures both spec titles; zero hides
        // the prompt and both grids, so redeeming then needs no select_spec_id.
        if (mType!=0){
            spec_name_0 = "请选择";
            spec_name_1 = infoObj.getString("spec_name_1");
            spec_name_2 = infoObj.getString("spec_name_2");
            tv_spec_name_0.setText(spec_name_0);
        }else {
            tv_spec_name_0.setVisibility(View.GONE);
            view_detail_size.setVisibility(View.GONE);
            view_detail_color.setVisibility(View.GONE);
        }

        if (mType==1) {
            initData1();
        }else if (mType==2){
            initData2();
        }
    }

    private void initData1() {
        tv_spec_name_1.setText(spec_name_1);
        // Each record in the goods_spec array contributes its spec_1 label at the same index, so
        // the grid adapter and attsList stay aligned; duplicate labels are kept as separate cells.
        attsList = JSON.parseArray(resultObj.getJSONObject("data").getString("goods_spec"), GoodsAttrInfo.class);
        spec_list_1 = new ArrayList<String>();
        for (int i = 0; i < attsList.size(); i++) {
            spec_list_1.add(attsList.get(i).getSpec_1());
        }
        att_one_adapter = new GoodsDetailAttributeAdapter(mContext, spec_list_1);
        att_one_GridView.setAdapter(att_one_adapter);
        att_one_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(att_one_GridView, view,position);
            }
        });
        // Single-spec items use only the first grid, so the second grid's section is hidden.
        view_detail_color.setVisibility(View.GONE);
    }

    private void initData2() {
        tv_spec_name_1.setText(spec_name_1);
        tv_spec_name_2.setText(spec_name_2);
        spec_map_1 = new HashMap<String, List<GoodsAttrInfo>>();
        spec_map_2 = new HashMap<String, List<GoodsAttrInfo>>();
        JSONObject dataObj = resultObj.getJSONObject("data");
        // In two-spec mode goods_spec is an object whose spec_1 and spec_2 fields supply the grid
        // labels and the per-label variant records.
        JSONObject spec_name = dataObj.getJSONObject("goods_spec");

        spec_list_1 = JSON.parseArray(spec_name.getString("spec_1"), String.class);
        spec_list_2 = JSON.parseArray(spec_name.getString("spec_2"), String.class);
        att_one_adapter = new GoodsDetailAttributeAdapter(mContext, spec_list_1);
        att_one_GridView.setAdapter(att_one_adapter);
        att_one_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attOneSelectItem(att_one_GridView, view,position);
            }
        });
        att_two_adapter = new GoodsDetailAttributeAdapter(mContext, spec_list_2);
        att_two_GridView.setAdapter(att_two_adapter);
        att_two_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attTwoSelectItem(att_two_GridView, view,position);
            }
        });
        // Builds spec_map_1: for each first-spec label, it looks up that label's object, walks its
        // values and parses each one into a GoodsAttrInfo. For example, a label "Red" holding two
        // entries maps to a list of both records.
        JSONObject spec_list_obj = dataObj.getJSONObject("goods_spec");
        JSONObject list_item_1 = JSON.parseObject(spec_list_obj.getString("spec_1"));
        for (int i = 0; i < spec_list_1.size(); i++) {
            String item_name_1 = list_item_1.getString(spec_list_1.get(i));
            List<GoodsAttrInfo> att_list = new ArrayList<GoodsAttrInfo>();
            JSONObject item_bean = JSON.parseObject(item_name_1);
            Iterator iter = item_bean.keySet().iterator();
            while (iter.hasNext()) {
                String str = item_bean.getString(iter.next().toString());
                GoodsAttrInfo info = JSON.parseObject(str,
                        GoodsAttrInfo.class);
                att_list.add(info);
            }
            spec_map_1.put(spec_list_1.get(i), att_list);
        }
        // Same construction for spec_map_2, keyed by second-spec labels.
        JSONObject list_item_2 = JSON.parseObject(spec_list_obj.getString("spec_2"));
        for (int i = 0; i < spec_list_2.size(); i++) {
            String item_name_2 = list_item_2.getString(spec_list_2.get(i));
            List<GoodsAttrInfo> att_list = new ArrayList<GoodsAttrInfo>();
            JSONObject item_bean = JSON.parseObject(item_name_2);
            Iterator iter = item_bean.keySet().iterator();
            while (iter.hasNext()) {
                String str = item_bean.getString(iter.next().toString());
                GoodsAttrInfo info = JSON.parseObject(str,GoodsAttrInfo.class);
                att_list.add(info);
            }
            spec_map_2.put(spec_list_2.get(i), att_list);
        }
    }

    /**
     * Only stockNum affects state: it becomes tempStock and is shown as the stock text.
     * Integer.valueOf throws if the string is null or not numeric, and the price argument is not
     * read.
     */
    private void setAttrDefaultSection(String price,String stockNum) {
        tempStock = Integer.valueOf(stockNum);
        goods_stock.setText("库存  "+stockNum);

    }

    @Override
    public void onClick(View v) {

        // Closes the popup first, then notifies the listener if one is set.
        if (v.getId() == R.id.delete_btn) {
            dismiss();
            if (mListener != null) mListener.onDismiss();
        } else if (v.getId() == R.id.add_btn) {
            // An empty field counts as 0, so the first press gives 1. The value only increments
            // while it is below tempStock; with tempStock 3, a field showing "3" stays at 3.
            int num = 0;
            String numStr = goods_num.getText().toString();
            if (!StringUtils.isEmpty(numStr)) {
                num = Integer.parseInt(numStr);
            }
            if (num < tempStock) {
                goods_num.setText(String.valueOf(++num));
                goods_num.setSelection(goods_num.length());
            }
        } else if (v.getId() == R.id.sub_btn) {
            // An empty field is reset to "1" while num stays 0, so no decrement follows; otherwise
            // the value never drops below 1.
            int num = 0;
            String numStr = goods_num.getText().toString();
            if (!StringUtils.isEmpty(numStr)) {
                num = Integer.parseInt(numStr);
            } else {
                goods_num.setText(String.valueOf(1));
            }
            if (num > 1) {
                goods_num.setText(String.valueOf(--num));
                goods_num.setSelection(goods_num.length());
            }

        }else if (v.getId() == R.id.tv_change_goods){
            // With no listener set, or while isAdding is true, the press is ignored; isAdding is
            // raised before any check so that a second tap cannot start another redeem.
            if (mListener != null && !isAdding) {
                isAdding = true;
                // Items without specs check stock and login only; here tempStock still equals
                // mStock, and the TextWatcher has already clamped the quantity to it.
                if (mType==NONE_TYPE){
                    if (tempStock<=0){
                        ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
                        isAdding = false;
                        return;
                    }
                    boolean isLogin = UserInfo.getInstance().isLogin();
                    if (isLogin){//登录了
                        String numStr = goods_num.getText().toString();
                        if (!StringUtils.isEmpty(numStr)){
                            int num = Integer.parseInt(numStr);
                            mListener.onBuyGoods(num);
                        }else {
                            mListener.showMessage("亲，请输入兑换数量");
                            isAdding = false;
                        }
                    }else {
                        // Login state is read from the UserInfo singleton; the guard is reset
                        // before handing off, so the user can press again after logging in.
                        isAdding = false;
                        mListener.onGoToLogin();
                    }

                }else {
                    // Spec items need a resolved variant, positive variant stock, a logged-in user
                    // and a quantity within tempStock. The extra quantity check matters because
                    // the TextWatcher clamps only to mStock: with mStock 50 and variant stock 5,
                    // typing 8 ends here with a toast.
                    if (StringUtils.isEmpty(select_spec_id)){
                        ToastUtils.shortToast(mContext, "亲，请选择商品的规格");
                        isAdding = false;
                        return;
                    }
                    if (tempStock<=0){
                        ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
                        isAdding = false;
                        return;
                    }
                    boolean isLogin = UserInfo.getInstance().isLogin();
                    if (isLogin){//登录了
                        String numStr = goods_num.getText().toString();
                        if (!StringUtils.isEmpty(numStr)){
                            int num = Integer.parseInt(numStr);
                            if (num > tempStock){
                                ToastUtils.shortToast(mContext, "亲，不好意思，库存不足了");
                                isAdding = false;
                                return;
                            }
                            mListener.onBuyGoods(num,select_spec_id);
                        }else {
                            mListener.showMessage("亲，请输入兑换数量");
                            isAdding = false;
                        }
                    }else {
                        isAdding = false;
                        mListener.onGoToLogin();
                    }
                }
            }
        }
    }

    /**
     * 单一规格型选择
     * @param gView
     *            gridView
     * @param view
     *            点击item
     * @param pos
     *            点击item position
     */
    private void selectItem(GridView gView, View view, int pos) {
        // getChildAt counts visible children, so the adapter position is offset by the first
        // visible one; a cell scrolled out of view has no child to reset.
        if (att_one_index != -1) {
            TextView text=(TextView) gView.getChildAt(att_one_index - gView.getFirstVisiblePosition());
            if (text != null) {
                text.setTextColor(mContext.getResources().getColor(R.color.font_theme_color));
                text.setBackgroundResource(R.drawable.text_gay_border);
            }
        }
        String price;
        // A tap on a different cell highlights it and loads that variant's stock and spec id; a
        // tap on the already selected cell clears the selection and restores whole-item stock.
        if (att_one_index != pos) {
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.text_red_border);

            if (UserInfo.getInstance().isLogin()){
                price = attsList.get(pos).getBuy_price();
            }else {
                price = attsList.get(pos).getPrice();
            }
            String stock = attsList.get(pos).getStock();
            String numStr = goods_num.getText().toString();
            if (!StringUtils.isEmpty(numStr)) {
                int num = Integer.parseInt(numStr);
            }
            tv_spec_name_0.setVisibility(View.GONE);
            // The chosen label is shown in quotes in place of the spec title, and the "请选择" prompt
            // is hidden.
            String spec = "\"" + attsList.get(pos).getSpec_1() + "\"";
            tv_spec_name_1.setText(spec);
            setAttrDefaultSection(price,stock);
            // Setting the id is what lets the redeem branch for spec items get past its first
            // check.
            select_spec_id = attsList.get(pos).getSpec_id();
            att_one_index = pos;

        } else {
            tv_spec_name_0.setVisibility(View.VISIBLE);
            tv_spec_name_1.setText(spec_name_1);
            setAttrDefaultSection(mPrice, mStock + "");
            select_spec_id = "";
            att_one_index = -1;
        }
    }


    /**
     * 多规格型选择
     * @param gView
     *            gridView
     * @param view
     *            点击item
     * @param pos
     *            点击item position
     */
    private void attOneSelectItem(GridView gView, View view, int pos) {

        // Clears the old first-grid highlight, using the same visible-position offset as
        // selectItem.
        if (att_one_index != -1) {
            TextView text = (TextView) gView.getChildAt(att_one_index - gView.getFirstVisiblePosition());
            if (text != null) {
                text.setTextColor(mContext.getResources().getColor(R.color.font_theme_color));
                text.setBackgroundResource(R.drawable.text_gay_border);
            }
        }

        if (att_one_index != pos) {
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.text_red_border);
            att_one_index = pos;
        } else {
            att_one_index = -1;
            tv_spec_name_0.setVisibility(View.VISIBLE);
            tv_spec_name_1.setVisibility(View.VISIBLE);
            tv_spec_name_1.setText(spec_name_1);
            if (att_two_index == -1) {
                tv_spec_name_2.setVisibility(View.VISIBLE);
                tv_spec_name_2.setText(spec_name_2);
            } else {
                tv_spec_name_2.setVisibility(View.GONE);
            }

            setAttrDefaultSection(mPrice, mStock + "");
            select_spec_id = "";
            for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
                att_two_GridView.getChildAt(i).setEnabled(true);
            }

        }
        // With a first spec chosen, this gathers the spec_2 labels of its variants and disables
        // second-grid cells whose text is not among them. For example, if "Red" has only Red/S and
        // Red/M, a cell reading "L" is disabled.
        if (att_one_index != -1) {
            String spec_name = spec_list_1.get(att_one_index);
            List<GoodsAttrInfo> spec_list = spec_map_1.get(spec_name);
            List<String> spec_name2_list = new ArrayList<String>();
            for (int i = 0; i < spec_list.size(); i++) {
                GoodsAttrInfo bean = spec_list.get(i);
                if (bean.getSpec_1().equals(spec_name)) {
                    spec_name2_list.add(bean.getSpec_2());
                }
            }

            for (int i = 0; i < att_two_GridView.getChildCount(); i++) {
                // Each grid child is cast straight to TextView and matched by its displayed text,
                // so adapter cells must be TextViews whose text is exactly the label.
                TextView text = (TextView) att_two_GridView.getChildAt(i);
                text.setEnabled(true);
                String spec_name2 = text.getText().toString();
                if (!spec_name2_list.contains(spec_name2)) {
                    text.setEnabled(false);
                }
            }

            // If a second spec is already chosen, the state is reset first and then searched for
            // the variant matching both labels. If none matches, select_spec_id stays empty and
            // tempStock stays at mStock.
            if (att_two_index != -1) {
                String spec_name2 = spec_list_2.get(att_two_index);
                setAttrDefaultSection(mPrice, mStock + "");
                select_spec_id = "";
                for (int i = 0; i < spec_list.size(); i++) {
                    GoodsAttrInfo gInfo = spec_list.get(i);
                    if (gInfo.getSpec_1().equals(spec_name)
                            && gInfo.getSpec_2().equals(spec_name2)) {
                        String price;
                        if (UserInfo.getInstance().isLogin()){
                            price = gInfo.getBuy_price();
                        }else {
                            price = gInfo.getPrice();
                        }
                        String stock = gInfo.getStock();
                        String numStr = goods_num.getText().toString();
                        if (!StringUtils.isEmpty(numStr)) {
                            int num = Integer.parseInt(numStr);
                        }
                        tv_spec_name_0.setVisibility(View.GONE);
                        tv_spec_name_1.setVisibility(View.VISIBLE);
                        tv_spec_name_2.setVisibility(View.VISIBLE);
                        tv_spec_name_1.setText("\"" + gInfo.getSpec_1()
                                + "\"");
                        tv_spec_name_2.setText("\"" + gInfo.getSpec_2()
                                + "\"");

                        setAttrDefaultSection(price, stock);
                        select_spec_id = gInfo.getSpec_id();
                        break;
                    }
                }
            } else {
                // Only the first spec is chosen, so the second title is shown as the remaining
                // prompt, and no variant is resolved yet.
                tv_spec_name_0.setVisibility(View.VISIBLE);
                tv_spec_name_1.setVisibility(View.GONE);
                tv_spec_name_2.setVisibility(View.VISIBLE);
                tv_spec_name_2.setText(spec_name_2);
                setAttrDefaultSection(mPrice, mStock + "");
                select_spec_id = "";
            }
        }
    }

    private void attTwoSelectItem(GridView gView, View view, int pos) {

        // Mirrors attOneSelectItem with the grids' roles swapped: the highlight toggles, and
        // deselecting re-enables all first-grid cells.
        if (att_two_index != -1) {
            TextView text = (TextView) gView.getChildAt(att_two_index);
            text.setTextColor(mContext.getResources().getColor(R.color.font_theme_color));
            text.setBackgroundResource(R.drawable.text_gay_border);

        }

        if (att_two_index != pos) {
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.drawable.text_red_border);
            att_two_index = pos;
        } else {

            att_two_index = -1;
            tv_spec_name_0.setVisibility(View.VISIBLE);
            tv_spec_name_2.setVisibility(View.VISIBLE);
            tv_spec_name_2.setText(spec_name_2);
            if (att_one_index == -1) {
                tv_spec_name_1.setVisibility(View.VISIBLE);
                tv_spec_name_1.setText(spec_name_1);
            } else {
                tv_spec_name_1.setVisibility(View.GONE);
            }
            setAttrDefaultSection(mPrice, mStock + "");
            select_spec_id = "";
            for (int i = 0; i < att_one_GridView.getChildCount(); i++) {
                att_one_GridView.getChildAt(i).setEnabled(true);
            }
        }
        // Gathers the spec_1 labels of variants under the chosen second-spec label and disables
        // first-grid cells outside that set.
        if (att_two_index != -1) {
            String spec_name = spec_list_2.get(att_two_index);
            List<GoodsAttrInfo> spec_list = spec_map_2.get(spec_name);
            List<String> spec_name2_list = new ArrayList<String>();
            for (int i = 0; i < spec_list.size(); i++) {
                GoodsAttrInfo bean = spec_list.get(i);
                if (bean.getSpec_2().equals(spec_name)) {
                    spec_name2_list.add(bean.getSpec_1());
                }
            }

            for (int i = 0; i < att_one_GridView.getChildCount(); i++) {
                TextView text = (TextView) att_one_GridView.getChildAt(i);
                text.setEnabled(true);
                String spec_name2 = text.getText().toString();
                if (!spec_name2_list.contains(spec_name2)) {
                    text.setEnabled(false);
                }
            }

            // If a first spec is also chosen, the variant is resolved from spec_map_2's list by
            // matching both labels; the outcome matches a first-grid tap for the same pair.
            if (att_one_index != -1) {
                String spec_name2 = spec_list_1.get(att_one_index);
                setAttrDefaultSection(mPrice, mStock + "");
                select_spec_id = "";
                for (int i = 0; i < spec_list.size(); i++) {
                    GoodsAttrInfo gInfo = spec_list.get(i);
                    if (gInfo.getSpec_2().equals(spec_name)
                            && gInfo.getSpec_1().equals(spec_name2)) {
                        String price;
                        if (UserInfo.getInstance().isLogin()){
                            price = gInfo.getBuy_price();
                        }else {
                            price = gInfo.getPrice();
                        }
                        String stock = gInfo.getStock();
                        String numStr = goods_num.getText().toString();
                        if (!StringUtils.isEmpty(numStr)) {
                            int num = Integer.parseInt(numStr);
                        }
                        tv_spec_name_0.setVisibility(View.GONE);
                        tv_spec_name_1.setVisibility(View.VISIBLE);
                        tv_spec_name_2.setVisibility(View.VISIBLE);
                        tv_spec_name_1.setText("\"" + gInfo.getSpec_1()
                                + "\"");
                        tv_spec_name_2.setText("\"" + gInfo.getSpec_2()
                                + "\"");
                        setAttrDefaultSection(price, stock );
                        select_spec_id = gInfo.getSpec_id();
                        break;
                    }
                }
            } else {
                // Only the second spec is chosen, so the first title is shown as the remaining
                // prompt.
                tv_spec_name_0.setVisibility(View.VISIBLE);
                tv_spec_name_1.setVisibility(View.VISIBLE);
                tv_spec_name_2.setVisibility(View.GONE);
                tv_spec_name_1.setText(spec_name_1);
                setAttrDefaultSection(mPrice, mStock + "");
                select_spec_id = "";
            }
        }
    }

    /**
     * Callbacks to the host. onDismiss follows the close button. onBuyGoods(num) is for items
     * without specs and onBuyGoods(num, specId) for items with them. onGoToLogin is called when
     * the user is not logged in, and showMessage when the quantity field is empty.
     */
    public interface IOnPopupWindowListener {

        void onDismiss();

        void onBuyGoods(int num);// 立即兑换

        void onBuyGoods(int num,String specId);

        void onGoToLogin();

        void showMessage(String msg);
    }
}
