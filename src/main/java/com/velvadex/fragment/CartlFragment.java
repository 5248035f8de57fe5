/*
 * Shows the logged-in user's cart as seller groups of goods, rebuilt from the server reply into
 * the static mDatas list that CartListAdapter renders. The adapter calls back into the fragment
 * for each row action (select, add, subtract, edit quantity, delete, open detail). Each action
 * stores the tapped group and row indexes in mParentPos/mChildPos and posts a request, and the
 * matching callback class patches mDatas and the total label from the reply, so those indexes must
 * stay put until the reply arrives. Checkout asks the server for an order preview: a one-seller
 * reply opens the submit screen, and a multi-seller reply opens a seller popup whose pay button
 * calls companyPay to repeat the request for that seller.
 */
package com.velvadex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvadex.R;
import com.velvadex.activity.MainActivity;
import com.velvadex.activity.address.AddressAddActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.order.OrderSubmitActivity;
import com.velvadex.adapter.list.CartListAdapter;
import com.velvadex.adapter.list.OrderCompanyListAdapter;
import com.velvadex.bean.CartChildItem;
import com.velvadex.bean.CartItem;
import com.velvadex.bean.OrderCompanyBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.CarUtils;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;
import com.windwolf.fg.IFGFragmentListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 购物车
 */
public class CartlFragment extends BaseFragment implements View.OnClickListener,CartListAdapter.IOnCartListAdapterListener,OrderCompanyListAdapter.OnPayClickListener {

    /**
     * Root view, kept after the first inflation so onCreateView can hand back the same tree when
     * the fragment's view is recreated.
     */
    private View view;                              //父布局
    private RelativeLayout rl_root;
    private Titlebar mTitlebar;                     //标题
    private RelativeLayout rl_check_all;            //全选所有布局
    private ImageView iv_check_all;                 //全选checkbox
    private RelativeLayout rl_empty_cart;           //空购物车
    private ListView mCarListView;                  //购物车列表
    private PullToRefreshListView prlvCarList;      //购物车下拉列表
    private FrameLayout fl_car_pay;                 //结算布局
    private TextView tv_vip_total_price;            //商品总价
    private Button btn_buy,                         //去结算
            btn_go_around;                          //去逛逛

    /**
     * Set true when addGoodsNum or subGoodsNum sends a request. It is cleared by
     * ChangeGoodsNumCallBack on any reply or failure, or by subGoodsNum when it sends nothing, so
     * a second plus or minus tap is ignored while one change is pending.
     */
    private boolean isAddOrSubCarCount;            //是否处于加减状态
    private CartListAdapter mAdapter;               //购物车适配器
    /**
     * Each callback's onStart replaces this with a new loading dialog, and its onSuccess or
     * onFailure dismisses it.
     */
    private CustomDialog mLoadingDailog = null;    //加载框
    private AlertDialog mEditNumDailog;             //编辑对话框
    private Dialog mDeleteDailog;                   //删除对话框
    /**
     * The adapter is built over this same list object, so refreshes clear and refill it in place;
     * assigning a new list here would leave the adapter drawing the old one.
     */
    public static List<CartItem> mDatas;            //购物车列表数据

    /**
     * Read in onCreateView to decide whether the title bar shows a back icon.
     */
    private boolean isFromDetail;                   //是否是由商品详情过来
    /**
     * Worked out on each select-all tap from the current check flags; true means the tap sends
     * "select none" (type 3), false means "select all" (type 2).
     */
    private boolean isCheckall = false;             //是否全选
    /**
     * Cleared when a select-all request is sent and set back by SelectCartItemCallBack on success
     * or failure, so repeated taps wait for the pending reply.
     */
    private boolean isCanCheck = true;              //是否可以选择
    /**
     * Remembers the type sent by selectGoodsItem, so SelectCartItemCallBack knows whether to
     * toggle one row or set every row.
     */
    private int mSelectType = 0;                    //选择状态

    private GetCartListCallBack mGetCartCallBack;           //购物车详情的回调
    private DeleteCarItemCallBack mDeleteCallBack;          //删除购物车操作的回调
    private ChangeGoodsNumCallBack mChangeCallBack;         //改变商品数量的回调
    /**
     * Group index into mDatas of the row being changed, set before each request and read by the
     * callbacks.
     */
    private int mParentPos;
    /**
     * Row index inside that group's goods list, paired with mParentPos.
     */
    private int mChildPos;                                  //存储删除的数据源的坐标
    /**
     * Quantity sent in the last quantity request; ChangeGoodsNumCallBack writes it into the row
     * when the server accepts it.
     */
    private int mGoodsItemNum = 0;                          //存储商品子项的件数
    /**
     * Seller chosen in the seller popup; passed to OrderSubmitActivity as the "sellerId" extra,
     * and emptied on each resume.
     */
    private String mSellerId;

    /**
     * Kept so a successful order reply can dismiss the popup before opening the submit screen.
     */
    private SelectCompanyPopWindow companyPopWindow;        //存储选择公司的弹窗
    /**
     * Read by SelectCompanyPopWindow's constructor, so it must be filled before the popup is
     * created.
     */
    private List<OrderCompanyBean> mOrderCompanyList;       //存储订单公司列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mAdapter and the callbacks already exist when the list view
        // is bound.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier seller choice, so a checkout without the popup sends an empty seller
        // id.
        mSellerId = "";
        // The pop-back listener held by MainActivity is told about the resume when one is set.
        IFGFragmentListener mListener = MainActivity.getInstance().getPopBackListener();
        if (null != mListener) {
            mListener.onResume();
        }
        // The cart is fetched again on every resume, so edits made on other screens show up; a
        // logged-out user sees the empty-cart panel instead.
        if (UserInfo.getInstance().isLogin()) {         //进入是否判断是否登录
            getCarList();
        } else {
            rl_empty_cart.setVisibility(View.VISIBLE);
            prlvCarList.setVisibility(View.GONE);
            mCarListView.setVisibility(View.GONE);
            fl_car_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the HTTP helper (mHttp comes from BaseFragment), the shared list, the adapter with
     * this fragment as its row listener, and the three callbacks that are reused across requests.
     */
    private void initData() {                       //初始化数据
        mHttp = new MyHttpUtils(getActivity());
        mDatas = new ArrayList<>();
        // The adapter receives the same list object that the callbacks later change before calling
        // notifyDataSetChanged.
        mAdapter = new CartListAdapter(getActivity(), mDatas);
        mAdapter.setListener(CartlFragment.this);
        mGetCartCallBack = new GetCartListCallBack();       //初始化购物车详情的回调
        mDeleteCallBack = new DeleteCarItemCallBack();      //初始化删除购物车操作的回调
        mChangeCallBack = new ChangeGoodsNumCallBack();     //初始换修改商品数量的回调
    }

    /**
     * Inflates and wires the layout only on the first call; later calls return the cached view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.fragment_cart,null);

            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);

            mTitlebar = (Titlebar) view.findViewById(R.id.titlebar);    //设置标题和显示返回按钮
            mTitlebar.setTitle("购物车");
            if (isFromDetail) {
                mTitlebar.showBackIcon(true);
            } else {
                mTitlebar.showBackIcon(false);
            }

            rl_check_all = (RelativeLayout) view.findViewById(R.id.rl_check_all);
            iv_check_all = (ImageView) view.findViewById(R.id.iv_check_all);
            rl_empty_cart = (RelativeLayout) view.findViewById(R.id.rl_empty_cart);
            fl_car_pay = (FrameLayout) view.findViewById(R.id.fl_car_pay);

            tv_vip_total_price = (TextView) view.findViewById(R.id.tv_vip_total_price);
            btn_buy = (Button) view.findViewById(R.id.btn_buy);
            btn_buy.setOnClickListener(this);

            rl_check_all.setOnClickListener(this);

            prlvCarList = (PullToRefreshListView) view.findViewById(R.id.cart_listview);
            mCarListView = prlvCarList.getRefreshableView();
            // Only pulling down from the top starts a refresh, which reloads the whole cart
            // through getCarList.
            prlvCarList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mCarListView.setAdapter(mAdapter);
            prlvCarList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The refresh indicator is stopped by GetCartListCallBack through
                    // onRefreshComplete on both success and failure.
                    getCarList();
                }
            });
            btn_go_around = (Button) view.findViewById(R.id.btn_go_around);
            btn_go_around.setOnClickListener(this);
        }else{
            // A view can have only one parent, and adding the cached view again while it is still
            // attached to the old container throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup)view.getParent();     //复用已创建的布局前，先从原父布局中移除
            if(parent!=null){
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * The user id is appended straight onto CART_URL with no separator, and the reply goes to
     * GetCartListCallBack and then initCarList.
     */
    private void getCarList(){         //请求购物车数据（未登录时显示空购物车）
        String url = URLConstants.CART_URL;
        if (UserInfo.getInstance().isLogin()) {
            url += UserInfo.getInstance().getUserId();
            mHttp.doGet(url, mGetCartCallBack);
        } else {           //说明购物车为空(未登录)
            rl_empty_cart.setVisibility(View.VISIBLE);
            prlvCarList.setVisibility(View.GONE);
            mCarListView.setVisibility(View.GONE);
            fl_car_pay.setVisibility(View.GONE);
        }
    }


    /**
     * Parses the cart reply and rebuilds mDatas. Each entry of data.agentList becomes a CartItem
     * with its company, user and seller ids, and each entry of that agent's goods array becomes a
     * CartChildItem. With fastjson, getIntValue gives 0 for a missing key, so a reply without
     * status matches no branch and leaves the screen as it was.
     */
    private void initCarList(String jsonStr) {      //初始化购物车数据界面
        JSONObject resultObj = JSON.parseObject(jsonStr);
        int status = resultObj.getIntValue("status");
        if (status == 1) {
            JSONObject dataObj = resultObj.getJSONObject("data");
            JSONArray goods_array = dataObj.getJSONArray("agentList");
            // An empty agent list switches to the empty-cart panel, hides the list and the pay
            // bar, and clears the rows, so no old goods stay visible.
            if (StringUtils.isEmpty(goods_array)) {         //购物车中什么都没有
                rl_empty_cart.setVisibility(View.VISIBLE);
                prlvCarList.setVisibility(View.GONE);
                mCarListView.setVisibility(View.GONE);
                fl_car_pay.setVisibility(View.GONE);
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            } else {                //购物车中有数据
                // Cleared before refilling, so a refresh replaces the rows instead of appending to
                // them.
                mDatas.clear();
                rl_empty_cart.setVisibility(View.GONE);
                prlvCarList.setVisibility(View.VISIBLE);
                mCarListView.setVisibility(View.VISIBLE);
                fl_car_pay.setVisibility(View.VISIBLE);
                for (int i = 0; i < goods_array.size(); i++) {
                    CartItem cartItem = new CartItem();
                    JSONObject cartObj = goods_array.getJSONObject(i);
                    cartItem.setCompanyName(cartObj.getString("companyName"));
                    cartItem.setUserId(cartObj.getString("userId"));
                    cartItem.setSellerId(cartObj.getString("sellerId"));
                    List<CartChildItem> goodList = new ArrayList<>();       //下列表数据源
                    JSONArray goodListArray = cartObj.getJSONArray("goods");
                    // A group whose goods array is empty is still added, with an empty goods list.
                    if (!StringUtils.isEmpty(goodListArray)) {
                        for (int j = 0; j < goodListArray.size(); j++) {
                            CartChildItem childItem = new CartChildItem();
                            JSONObject listObj = goodListArray.getJSONObject(j);
                            childItem.setCartId(listObj.getString("cartId"));
                            childItem.setGoodsId(listObj.getString("goodsId"));
                            childItem.setGoodsImage(listObj.getString("goodsImage"));
                            childItem.setGoodsName(listObj.getString("goodsName"));
                            // getBoolean returns a Boolean that is unboxed here, so every goods
                            // entry must carry is_check.
                            boolean check = listObj.getBoolean("is_check");
                            childItem.setIs_check(check);
                            childItem.setPrice(listObj.getString("price"));
                            childItem.setQuantity(listObj.getIntValue("quantity"));
                            childItem.setOverSku(listObj.getIntValue("overSku"));
                            childItem.setGoodsAgentSku(listObj.getIntValue("goodsAgentSku"));
                            childItem.setGoodsAgentStatus(listObj.getIntValue("goodsAgentStatus"));
                            childItem.setGoodsStandardId(listObj.getString("goodsStandardId"));
                            childItem.setGoodsStandardName(listObj.getString("goodsStandardName"));
                            // is_order_multiple and least_order_number drive the step size used by
                            // addGoodsNum and subGoodsNum.
                            childItem.setIs_order_multiple(listObj.getIntValue("is_order_multiple"));
                            childItem.setLeast_order_number(listObj.getIntValue("least_order_number"));
                            childItem.setSour_order_multiple(listObj.getIntValue("sour_order_multiple"));

                            goodList.add(childItem);
                        }
                    }
                    cartItem.setGoodsList(goodList);
                    mDatas.add(cartItem);
                }
                // Called once after all groups are built, not once per row.
                mAdapter.notifyDataSetChanged();

                //设置订单总价
                String vipTotalPrice = dataObj.getString("selectTotalPrice");
                // The total comes from the server's selectTotalPrice and is not summed from the
                // rows.
                tv_vip_total_price.setText("¥"+vipTotalPrice);

                // The select-all icon is set from the rebuilt rows: pressed when
                // CarUtils.showAllCheck returns true, normal otherwise.
                setAllCheckIcon(CarUtils.showAllCheck(mDatas));

            }
        }else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
            // Any of these four status codes sends the user to log in again; any other non-1
            // status is dropped without a message.
            LoginUtils.loginAgain(getActivity(), true);
        }
    }

    /**
     * function:显示商品的总价和金额
     * @param totalObject
     */
    public void showGoodTotalPriceAndPay(JSONObject totalObject) {
        // Reads the "goods_price" key, unlike the other total updates in this class, which read
        // "selectTotalPrice".
        String vipTotalPrice = totalObject.getString("goods_price");
        tv_vip_total_price.setText("¥" + vipTotalPrice);
    }

    /**
     * Handles the checkout, browse and select-all buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:      //结算
                // Checkout goes ahead when CarUtils.isNoneCheck returns true and
                // CarUtils.isCarCheckItemOverSku(mDatas, true) returns false; otherwise one of the
                // two toasts explains why not.
                if(CarUtils.isNoneCheck(mDatas)){
                    if(!CarUtils.isCarCheckItemOverSku(mDatas,true)){
                        getOrderInfo();
                    }else{
                        Utils.toast(getActivity(),"当前库存不足，请修改购买数量");
                    }
                }else{
                    Utils.toast(getActivity(),"您还没有选中宝贝哦！");
                }
                break;
            case R.id.btn_go_around:  //去逛逛
                // Sends a broadcast with R.id.tab_home as "vid" for whatever receiver listens on
                // this action, instead of calling the activity directly.
                Intent intent = new Intent("com.qipeimall.activity.MainActivity.action.changeview");
                intent.putExtra("vid", R.id.tab_home);
                getActivity().sendBroadcast(intent);
                break;
            case R.id.rl_check_all:     //全选
                // The state is worked out from the current rows: isNoneOrMoreCheck clears
                // isCheckall and isAllCheck sets it. If neither returns true, the previous value
                // stays. The icon changes at once, before the reply; SelectCartItemCallBack sets
                // it again from the data on success. The "0" cart id is ignored, because
                // selectGoodsItem sends cartId only for type 1.
                if(isCanCheck){
                    if(CarUtils.isNoneOrMoreCheck(mDatas)){
                        isCheckall = false;
                    }
                    if(CarUtils.isAllCheck(mDatas)){
                        isCheckall=true;
                    }
                    isCanCheck = false;
                    if(isCheckall){
                        iv_check_all.setBackgroundResource(R.drawable.circle_select_normal);
                        selectGoodsItem(3,"0");
                    }else{
                        iv_check_all.setBackgroundResource(R.drawable.circle_select_pressed);
                        selectGoodsItem(2,"0");
                    }
                }
                break;
        }
    }

    /**
     * Opens the goods detail screen for the tapped row, and does nothing when Utils.isNull reports
     * the goods id as null.
     */
    @Override
    public void showGoodsDetail(int parentPosition,int childPosition) {               //跳入商品详情
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        CartChildItem cartChildItem = mDatas.get(parentPosition).getGoodsList().get(childPosition);
        String goodsId = cartChildItem.getGoodsId();
        if (!Utils.isNull(goodsId)) {
            intent.putExtra("goods_id", goodsId);
            startActivity(intent);
        }
    }

    /**
     * Opens a quantity dialog for one row. The input is held between 0-free text and the row's
     * stock (goodsAgentSku). OK posts the typed number through mChangeCallBack with type "1" when
     * it is at least the old quantity and "2" when lower; for example, old 5 and typed 3 gives
     * "2", and typed 5 gives "1". This path does not set isAddOrSubCarCount, though the callback
     * clears it on reply.
     */
    @Override
    public void editGoodsNum(int parentPosition,int childPosition) {            //手动编辑商品信息
        mParentPos = parentPosition;
        mChildPos = childPosition;
        final CartChildItem cartChildItem = mDatas.get(parentPosition).getGoodsList().get(childPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dlg_goods_num_edit, null);
        final EditText et_num = (EditText) view.findViewById(R.id.et_goods_num);
        // The quantity at the moment the dialog opened, kept to pick the add or subtract type on
        // OK.
        final int tempQuantity = cartChildItem.getQuantity();
        et_num.setText(""+tempQuantity);
        et_num.setSelection(et_num.length());

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String numStr = et_num.getText().toString().trim();
                if(!StringUtils.isEmpty(numStr)){
                    int num = Integer.parseInt(numStr);
                    int goodsAgentSku = cartChildItem.getGoodsAgentSku();
                    // Typing above stock replaces the text with the stock and shows a toast, for
                    // example stock 8 and typed 12 becomes "8". This setText runs the watcher
                    // again, but the new value is no longer above stock, so it stops there.
                    if(num > goodsAgentSku){
                        et_num.setText(""+ goodsAgentSku);    //库存不足
                        Utils.toast(getActivity(),"亲，库存不足了");
                        // The cursor goes back to the end after the replaced text.
                        et_num.setSelection(et_num.getText().toString().trim().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "0" is cleared. For longer text, one leading zero is dropped per pass and
                // setText runs the watcher again, so "007" becomes "07" and then "7".
                if(s.length()==1){
                    if(s.toString().equals("0")){
                        et_num.setText("");
                    }
                }else if(s.length() >1){
                    String str = s.toString();
                    if(str.startsWith("0")){
                        str = str.substring(str.indexOf("0")+1);
                        et_num.setText(str);
                    }
                }
            }
        });

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);                //确定按钮
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);        //取消按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = et_num.getText().toString();
                // Empty input sends nothing and keeps the dialog open with a toast.
                if (StringUtils.isEmpty(numStr)) {
                    ToastUtils.shortToast(getActivity(), R.string.good_no_number);        //未输入数量
                } else {
                    mGoodsItemNum = Integer.valueOf(numStr);
                    String type;
                    if(tempQuantity <= mGoodsItemNum){
                        type = "1";         //加数量
                    }else{
                        type = "2";      //减数量
                    }
                    String standardId = cartChildItem.getGoodsStandardId();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userId", UserInfo.getInstance().getUserId());     //用户id
                    params.addBodyParameter("goodsId", cartChildItem.getGoodsId());           //商品id
                    params.addBodyParameter("quantity", "" + mGoodsItemNum);                     //要修改成的数量
                    // The seller id comes from the group stored in mParentPos when the dialog
                    // opened.
                    params.addBodyParameter("sellerId",""+mDatas.get(mParentPos).getSellerId());        //获取商品的所有者
                    params.addBodyParameter("type",type);                                       //修改类型
                    if (!StringUtils.isEmpty(standardId)) {                    //规格id不为空，添加上
                        params.addBodyParameter("goodsStandardId", standardId);
                    }
                    mHttp.doPost(URLConstants.CART_COUNT_UPDATE, params, mChangeCallBack);
                    // The request is already posted before the dialog closes; the result arrives
                    // in ChangeGoodsNumCallBack.
                    mEditNumDailog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNumDailog.dismiss();
            }
        });

        ImageView btn_add = (ImageView) view.findViewById(R.id.btn_add);                //数量增加
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = et_num.getText().toString();
                // Empty text counts as 0, so the first tap gives 1; the text watcher then limits
                // the result to stock.
                int num = 0;
                if (!StringUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                num++;
                et_num.setText("" + num);
                et_num.setSelection(et_num.length());
            }
        });
        ImageView btn_sub = (ImageView) view.findViewById(R.id.btn_sub);         //数量减少
        btn_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = et_num.getText().toString();
                int num = 0;
                if (!StringUtils.isEmpty(numStr)) {
                    num = Integer.valueOf(numStr);
                }
                // Never goes below 1 from a real number, but empty text stays 0. Setting "0" is
                // then cleared by afterTextChanged, so the field stays empty.
                if (num > 1) {
                    num--;
                }
                et_num.setText("" + num);
                et_num.setSelection(et_num.length());
            }
        });

        // The view is set with zero padding, so the custom layout fills the dialog.
        mEditNumDailog = builder.create();
        mEditNumDailog.setView(view, 0, 0, 0, 0);
        mEditNumDailog.show();
    }

    /**
     * Stores the row indexes and shows a confirm dialog. The dialog is built once and reused. Its
     * click handler reads mParentPos/mChildPos when pressed, so it deletes the row most recently
     * passed here. The request sends the row's cartId, and DeleteCarItemCallBack removes the row
     * locally.
     */
    @Override
    public void deleteGoods(int parentPosition,int childPosition) {  //删除单个商品（提示请求网络操作）
        mParentPos = parentPosition;
        mChildPos = childPosition;
        if (mDeleteDailog == null) {
            mDeleteDailog =  DialogUtils.getDeleteDialog(getActivity(),
                    getString(R.string.dlg_delete_cart),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteDailog.dismiss();
                            CartChildItem cartChildItem = mDatas.get(mParentPos).getGoodsList().get(mChildPos);
                            String cartId = cartChildItem.getCartId();
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
                            params.addBodyParameter("cartId", cartId);
                            mHttp.doPost(URLConstants.CART_ITEM_DELETE, params, mDeleteCallBack);
                        }
                    });
        }
        mDeleteDailog.show();
    }

    /**
     * Raises one row's quantity and posts it. With is_order_multiple == 1 the step is
     * least_order_number, and a value of 0 or less counts as 1; for example, quantity 6 with step
     * 3 sends 9, while the non-multiple case sends 7. The extra multiple fields are sent only in
     * multiple mode, and isAddOrSubCarCount blocks a second request until the reply.
     */
    @Override
    public void addGoodsNum(int parentPosition,int childPosition) {       //数量加操作
        if(!isAddOrSubCarCount){
            isAddOrSubCarCount = true;
            mParentPos = parentPosition;
            mChildPos = childPosition;
            CartChildItem cartChildItem = mDatas.get(parentPosition).getGoodsList().get(childPosition);
            mGoodsItemNum = cartChildItem.getQuantity();
            int leastNum = cartChildItem.getLeast_order_number();
            int isOrderMultiple = cartChildItem.getIs_order_multiple();
            if (leastNum <= 0) {
                leastNum = 1;
            }
            if(isOrderMultiple == 1){
                mGoodsItemNum += leastNum;
            }else{
                mGoodsItemNum++;
            }

            String standardId = cartChildItem.getGoodsStandardId();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", UserInfo.getInstance().getUserId());     //用户id
            params.addBodyParameter("goodsId", cartChildItem.getGoodsId());           //商品id
            params.addBodyParameter("quantity", "" + mGoodsItemNum);                     //要修改成的数量
            params.addBodyParameter("sellerId",""+mDatas.get(parentPosition).getSellerId());        //获取商品的所有者
            params.addBodyParameter("type","1");                                 //修改类型
            if(isOrderMultiple == 1){
                params.addBodyParameter("least_order_number",""+leastNum);
                params.addBodyParameter("is_order_multiple",""+isOrderMultiple);
            }
            if (!StringUtils.isEmpty(standardId)) {
                params.addBodyParameter("goodsStandardId", standardId);
            }
            mHttp.doPost(URLConstants.CART_COUNT_UPDATE, params, mChangeCallBack);
        }
    }

    /**
     * Lowers one row's quantity by the same step rule as addGoodsNum, for example 6 with step 3
     * sends 3. A result below 1, such as 3 with step 3 giving 0, sends nothing and only releases
     * the busy flag, so the row keeps its quantity.
     */
    @Override
    public void subGoodsNum(int parentPosition,int childPosition) {       //数量减操作
        if(!isAddOrSubCarCount){
            isAddOrSubCarCount = true;
            mParentPos = parentPosition;
            mChildPos = childPosition;
            CartChildItem cartItemBean = mDatas.get(parentPosition).getGoodsList().get(childPosition);
            mGoodsItemNum = cartItemBean.getQuantity();
            int leastNum = cartItemBean.getLeast_order_number();
            int isOrderMultiple = cartItemBean.getIs_order_multiple();
            if (leastNum <= 0) {
                leastNum = 1;
            }
            if(isOrderMultiple == 1){
                mGoodsItemNum -= leastNum;
            }else{
                mGoodsItemNum--;
            }

            if (mGoodsItemNum < 1) {
                mGoodsItemNum = 1;
                // No request goes out on this path, so no callback would clear the flag; it is
                // cleared here.
                isAddOrSubCarCount = false;
            }else{
                String standardId = cartItemBean.getGoodsStandardId();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId",UserInfo.getInstance().getUserId());
                params.addBodyParameter("goodsId",cartItemBean.getGoodsId());
                params.addBodyParameter("quantity",""+mGoodsItemNum);
                params.addBodyParameter("sellerId",""+mDatas.get(parentPosition).getSellerId());
                params.addBodyParameter("type","2");
                if(isOrderMultiple == 1){
                    params.addBodyParameter("least_order_number",""+leastNum);
                    params.addBodyParameter("is_order_multiple",""+isOrderMultiple);
                }
                if(!StringUtils.isEmpty(standardId)){
                    params.addBodyParameter("goodsStandardId",standardId);
                }
                mHttp.doPost(URLConstants.CART_COUNT_UPDATE,params,mChangeCallBack);
            }
        }
    }

    //type 1是单个商品 2是全选 3是全不选
    private void selectGoodsItem(int type,String cartId){          //type选择类型   cartId 选择的id
        // Type 1 toggles one row (cartId sent), 2 selects all and 3 selects none; the type is kept
        // in mSelectType for the callback. A new SelectCartItemCallBack is made per request,
        // unlike the reused callbacks.
        mSelectType = type;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",UserInfo.getInstance().getUserId());
        if(type == 1){
            params.addBodyParameter("cartId",cartId);
        }
        params.addBodyParameter("type",""+type);
        mHttp.doPost(URLConstants.SELECT_CAR_ITEM,params,new SelectCartItemCallBack());
    }

    /**
     * Stores the row indexes that SelectCartItemCallBack uses to flip that row's check flag once
     * the server accepts.
     */
    @Override
    public void checkGoodsItem(View view,int parentPosition,int childPosition) {
        mParentPos = parentPosition;
        mChildPos = childPosition;
        CartChildItem cartItem = mDatas.get(parentPosition).getGoodsList().get(childPosition);
        selectGoodsItem(1,cartItem.getCartId());
    }

    /**
     * The pressed drawable means every row is checked and the normal drawable means not.
     */
    private void setAllCheckIcon(boolean isAllCheck) {  //设置全选按钮状态
        if (isAllCheck) {
            iv_check_all.setBackgroundResource(R.drawable.circle_select_pressed);
        } else {
            iv_check_all.setBackgroundResource(R.drawable.circle_select_normal);
        }
    }

    //保存订单经销商数据，获取收货地址
    private void getOrderInfo(){
        // Asks ORDER_SHOW for an order preview with only the user id; OrderHandlerCallBack decides
        // between opening the submit screen and showing the seller popup.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",UserInfo.getInstance().getUserId());
        mHttp.doPost(URLConstants.ORDER_SHOW,params,new OrderHandlerCallBack());
    }

    /**
     * @function:选择公司提交订单的回调
     * @param sellerId 代理商id
     */
    @Override
    public void companyPay(String sellerId){
        // Called from the seller popup's adapter. The seller id is stored before the request so
        // OrderHandlerCallBack can pass it on to OrderSubmitActivity.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",UserInfo.getInstance().getUserId());
        params.addBodyParameter("sellerId",sellerId);
        mSellerId = sellerId;
        mHttp.doPost(URLConstants.ORDER_SHOW,params,new OrderHandlerCallBack());
    }

    ///////////////////////////回调事件///////////////////////////////////
    class GetCartListCallBack extends MyHttpCallback {

        /**
         * Loads the cart list. onStart shows a loading dialog, and both outcomes dismiss it and
         * stop the pull-to-refresh indicator.
         */
        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            prlvCarList.onRefreshComplete();
            // All parsing and view switching is done in initCarList.
            initCarList(result);
        }

        /**
         * On failure the rows and total stay as they were.
         */
        @Override
        public void onFailure(Throwable e) {           // 刷新购物车失败
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            prlvCarList.onRefreshComplete();
        }
    }

    /**
     * Handles the delete reply. It removes the row locally instead of fetching the cart again.
     */
    class DeleteCarItemCallBack extends MyHttpCallback {             //删除购物车中商品的回调

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            JSONObject resultObject = JSON.parseObject(result);
            int status = resultObject.getIntValue("status");
            if (status == 1) {     //删除成功
                JSONObject dataObj = resultObject.getJSONObject("data");
                if(!StringUtils.isEmpty(dataObj)){

                    //设置总价
                    String selectTotalPrice = dataObj.getString("selectTotalPrice");
                    // The new total from the reply is shown before the row is removed.
                    tv_vip_total_price.setText("¥"+ selectTotalPrice);

                    // Removes the row at mChildPos. If that leaves its group empty, the group goes
                    // too; for example, deleting the only item of group 0 removes group 0 and
                    // shifts the later groups down.
                    mDatas.get(mParentPos).getGoodsList().remove(mChildPos);
                    if(StringUtils.isEmpty(mDatas.get(mParentPos).getGoodsList())){
                        mDatas.remove(mParentPos);
                    }
                    mAdapter.notifyDataSetChanged();
                    // When the last group is gone the screen switches to the empty-cart panel and
                    // hides the pay bar.
                    if (StringUtils.isEmpty(mDatas)) {
                        mDatas.clear();
                        rl_empty_cart.setVisibility(View.VISIBLE);
                        prlvCarList.setVisibility(View.GONE);
                        mCarListView.setVisibility(View.GONE);
                        fl_car_pay.setVisibility(View.GONE);
                    }
                }
            } else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
                // Same re-login rule as the cart load; any other non-1 status shows a failure
                // toast.
                LoginUtils.loginAgain(getActivity(), true);
            } else {
                ToastUtils.shortToast(getActivity(), "抱歉，删除失败");
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Handles the check reply. On success it mirrors the server's change into the local flags, and
     * on every reply or failure it allows select-all taps again.
     */
    class SelectCartItemCallBack extends MyHttpCallback{                    //选择购物车中商品监听回调

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(result);
            int status = resultObj.getIntValue("status");
            String msgTip = resultObj.getString("msg");
            if (status == 1) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                if(!StringUtils.isEmpty(dataObj)){
                    //设置总价
                    String selectTotalPrice = dataObj.getString("selectTotalPrice");
                    tv_vip_total_price.setText("¥"+ selectTotalPrice);

                    // Type 1 flips the stored row's flag instead of reading it back from the
                    // server; types 2 and 3 set every row through CarUtils.setAllOrNoneCheck.
                    if(mSelectType == 1){
                        CartChildItem cartChildItem = mDatas.get(mParentPos).getGoodsList().get(mChildPos);
                        if(cartChildItem.isIs_check()){
                            cartChildItem.setIs_check(false);
                        }else{
                            cartChildItem.setIs_check(true);
                        }
                    }else if(mSelectType == 2){
                        CarUtils.setAllOrNoneCheck(mDatas,true);
                    }else if(mSelectType == 3){
                        CarUtils.setAllOrNoneCheck(mDatas, false);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The select-all icon is set from the updated rows, replacing the icon chosen
                    // in onClick before the reply.
                    setAllCheckIcon(CarUtils.showAllCheck(mDatas));
                }
            }else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
                LoginUtils.loginAgain(getActivity(), true);
            }else{
                // Other statuses show the server's msg text.
                ToastUtils.shortToast(getActivity(),msgTip);
            }
            isCanCheck = true;
        }

        @Override
        public void onFailure(Throwable e) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            isCanCheck = true;
        }
    }

    /**
     * Handles an order reply whose status is compared as a string. "1" opens the submit screen
     * with no extras, and "-2" opens the address form with From set to "isOrderSumbit". Any other
     * status shows the server's message.
     */
    class OrderInfoHandlerCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            JSONObject orderObj = JSON.parseObject(result);
            String order_status = orderObj.getString("status");
            String msgTip = orderObj.getString("msg");
            if ("1".equals(order_status)) {
                Intent intent = new Intent(getActivity(), OrderSubmitActivity.class);
                startActivity(intent);
            } else if ("-2".equals(order_status)) {         //收货地址为空，去设置
                Intent address_intent = new Intent(getActivity(), AddressAddActivity.class);
                address_intent.putExtra("From", "isOrderSumbit");
                startActivity(address_intent);
            } else {
                ToastUtils.shortToast(getActivity(), msgTip);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Handles the reply for every quantity change (plus, minus and the edit dialog). It applies
     * mGoodsItemNum to the row at mParentPos/mChildPos and clears the busy flag afterwards.
     */
    class ChangeGoodsNumCallBack extends MyHttpCallback{                //改变数量的网络请求回调

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(getActivity(), true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObject = JSON.parseObject(result);
            int status = resultObject.getIntValue("status");
            String msg = resultObject.getString("msg");
            if (status == 1) {
                // When CarUtils.isCarCheckItemOverSku(mDatas, false) returns true, the whole cart
                // is fetched again instead of patching one row. The check runs on the rows before
                // the new quantity is written.
                if(CarUtils.isCarCheckItemOverSku(mDatas,false)){
                    //所选商品库存不足时重新获取购物车列表
                    getCarList();
                }else{
                    JSONObject dataObj = resultObject.getJSONObject("data");
                    // The row's quantity is set to the number that was sent, not to a number read
                    // from the reply.
                    mDatas.get(mParentPos).getGoodsList().get(mChildPos).setQuantity(mGoodsItemNum);
                    mAdapter.notifyDataSetChanged();
                    //设置总价
                    String vipTotalPrice = dataObj.getString("selectTotalPrice");
                    // The total comes from the reply's data.selectTotalPrice.
                    tv_vip_total_price.setText("¥"+vipTotalPrice);
                }

            } else if(status == 42170 || status == 42171 || status == 42172 || status == 42173){
                // Same re-login rule as the other callbacks; any other non-1 status shows the
                // server's msg text.
                LoginUtils.loginAgain(getActivity(), true);
            } else {
                ToastUtils.shortToast(getActivity(), msg);
            }
            isAddOrSubCarCount = false;
        }

        @Override
        public void onFailure(Throwable e) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
            // The busy flag is cleared on failure too, so the buttons work again after a network
            // error.
            isAddOrSubCarCount = false;
        }
    }

    /**
     * Handles the order preview reply. Status 1 opens the submit screen with the preview, status 2
     * lists several sellers to pick from, the four login codes force a re-login, and anything else
     * shows the message.
     */
    class OrderHandlerCallBack extends MyHttpCallback{

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(CartlFragment.this.getActivity(), true, "正在加载...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }

            JSONObject resultObj = JSON.parseObject(result);
            int status = resultObj.getIntValue("status");
            String msg = resultObj.getString("msg");
            if (status == 1) {
                String data = resultObj.getString("data");
                if (!StringUtils.isEmpty(data)) {

                    // Dismisses the seller popup if one is open from a previous status 2 reply,
                    // before leaving for the submit screen.
                    if (null != companyPopWindow) {
                        companyPopWindow.dismiss();
                    }

                    Intent affirmIntent = new Intent(CartlFragment.this.getActivity(),OrderSubmitActivity.class);
                    affirmIntent.putExtra("buyNow",false);
                    affirmIntent.putExtra("sellerId",mSellerId);
                    // The preview's data field is passed on as a raw JSON string, together with
                    // buyNow false and the chosen seller id, which is empty when no popup was
                    // used.
                    affirmIntent.putExtra("data", data);
                    startActivity(affirmIntent);
                } else {
                    Utils.toast(CartlFragment.this.getActivity(), "订单有误");
                }
            }else if(status == 2){              //返回是多经销商
                // Status 2 carries a JSON array of sellers. The popup is created only when parsing
                // yields a non-empty list, because its constructor reads mOrderCompanyList.
                mOrderCompanyList = new ArrayList<>();
                String dataResult = resultObj.getString("data");
                if(!StringUtils.isEmpty(dataResult)){
                    mOrderCompanyList = JSON.parseArray(dataResult,OrderCompanyBean.class);
                    if(!StringUtils.isEmpty(mOrderCompanyList)){
                        companyPopWindow = new SelectCompanyPopWindow();
                        // Shown anchored to the bottom of rl_root, centred across.
                        companyPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }else if (status == 42170 || status == 42171 || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(CartlFragment.this.getActivity(), true);
            } else {
                Utils.toast(CartlFragment.this.getActivity(), msg);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (null != mLoadingDailog) {
                mLoadingDailog.dismiss();
            }
        }
    }

    /**
     * Full-screen, focusable popup with a semi-transparent dark backdrop that lists the sellers
     * from mOrderCompanyList. Tapping outside does not dismiss it; it closes through its close
     * button or when an order reply opens the submit screen.
     */
    class SelectCompanyPopWindow extends PopupWindow{

        private View contentView;
        private ListView companyListView;

        /**
         * Builds the content, sizes the inner panel, and binds the seller adapter with this
         * fragment as its pay listener.
         */
        public SelectCompanyPopWindow(){

            contentView = View.inflate(getActivity(), R.layout.popup_order_company, null);
            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);

            setAnimationStyle(R.style.AnimBottom);
            setBackgroundDrawable(new ColorDrawable(0x88000000));
            setOutsideTouchable(false);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            RelativeLayout pop_layout = (RelativeLayout) contentView.findViewById(R.id.popup_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop_layout.getLayoutParams();
            // The panel height is window height divided by 5 and then times 3, in integer math, so
            // the remainder is dropped before multiplying; for example, 1003 gives 200 × 3 = 600.
            params.height = BaseUtils.getWindowHeight(getActivity())/5 *3;
            pop_layout.setLayoutParams(params);

            companyListView = (ListView) contentView.findViewById(R.id.lv_order_company);
            OrderCompanyListAdapter companyAdpater = new OrderCompanyListAdapter(CartlFragment.this.getActivity(),mOrderCompanyList);
            companyListView.setAdapter(companyAdpater);
            // A pay tap in the list calls companyPay on the fragment, which requests the preview
            // again with that seller's id.
            companyAdpater.setOnPayClickListener(CartlFragment.this);
            contentView.findViewById(R.id.tv_order_compay_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
