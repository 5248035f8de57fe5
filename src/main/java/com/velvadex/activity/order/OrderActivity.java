/*
 * Shows the signed-in user's orders, one status tab at a time, and lets the user cancel, confirm
 * receipt, pay, or open an order or product. getOrderList builds a paged GET for the current tab
 * and page, and only the CallBack it creates last may apply its reply; that reply appends orders
 * to mDatas and advances mCurrentPage. Cancelling and confirming go through updateOrderStatus,
 * which drops the order from the list on success. Online payment fetches gateway data into an
 * OnLinePayDialog, and payNow hands it to the Alipay, WeChat, JD Pay or ljlpay path; the Alipay
 * and JD Pay results reload page 1 and open the success screen. mLoadingDailog, mOrderSn and
 * mPayType are shared by all these flows.
 */
package com.velvadex.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.activity.loan.LoanPayH5Activity;
import com.velvadex.activity.pay.PaySuccessActivity;
import com.velvadex.adapter.list.OrderListAdapter;
import com.velvadex.bean.OrderGoodsBean;
import com.velvadex.bean.OrderItemBean;
import com.velvadex.bean.UserInfo;
import com.velvadex.interfaces.DialogClickListener;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.LoginUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.Utils;
import com.velvadex.utils.constant.BaseConstants;
import com.velvadex.utils.constant.URLConstants;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.utils.pay.Result;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.OnLinePayDialog;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;
import com.velvadex.view.mylistview.MyListViewFooter;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, OrderListAdapter.IOnOrderListListener,
        MyListView.MyListViewListener {

    /**
     * Status codes for the order tabs; the current one is sent as the status query parameter of
     * the list request.
     */
    public static final int TYPE_ALL_ORDER = 0;
    public static final int TYPE_NO_PAY_ORDER = 1;
    public static final int TYPE_NO_SEND_ORDER = 2;
    public static final int TYPE_NO_RECE_ORDER = 3;
    public static final int TYPE_RECE_ORDER = 4;
    public static final int TYPE_CANCEL_ORDER = 6;
    public static final int TYPE_FINISH_ORDER = 7;
    /**
     * 订单列表更新
     **/
    public final int MSG_UPDATE_ORDER = 1;

    private TextView tv_all_order, tv_nopayment_order, tv_nosend_order, tv_receiver_order, tv_finish_order;
    private ImageView iv_all_order, iv_nopayment_order, iv_nosend_order, iv_receiver_order, iv_finish_order;
    private RelativeLayout rl_order_null;
    private MyListView mListView;
    private List<OrderItemBean> mDatas;
    private OrderListAdapter mAdapter;
    private Titlebar mTitlebar;
    /**
     * Starts from the "type" intent extra and is then changed by the tab clicks; it picks both the
     * highlighted tab and the status filter.
     */
    private int mType = TYPE_ALL_ORDER;
    /**
     * The next page to request, not the page last shown: a successful list reply increments it,
     * and a refresh, tab switch, broadcast or completed payment sets it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Total page count taken from the last list reply's totalPage; onLoadMore compares
     * mCurrentPage against it.
     */
    private int mPageCount = 0;
    /**
     * One loading dialog shared by the list load, status updates and payment parameter fetch; each
     * flow creates its own and whichever callback finishes dismisses the instance held here at
     * that moment.
     */
    private CustomDialog mLoadingDailog = null;
    private Dialog mCommitDialog, mConfirmDialog;
    private ProgressDialog mProgressDialog;
    private CallBack mCallBack;
    private LinearLayout ll_root;
    /**
     * Order that the last updateOrderStatus call acted on; the success handler removes this object
     * from mDatas, so a later call overwrites which order gets removed.
     */
    private OrderItemBean mCurrentBean;
    private OnLinePayDialog mOnLinePayDialog;
    /**
     * Order number of the last online payment request, passed to the success screen and published
     * for WeChat pay.
     */
    private String mOrderSn;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reloads whatever page mCurrentPage names at the time the message is handled.
            if (msg.what == MSG_UPDATE_ORDER) {
                getOrderList(mCurrentPage);
            } else if (msg.what == 999) {
                // 没有更多数据：结束刷新/加载并关闭上拉加载
                mListView.cHandler.sendEmptyMessage(0);
                mListView.cHandler.sendEmptyMessage(1);
                // Pull-up loading stays off until a tab click, refresh or load-more call turns it
                // back on.
                mListView.setPullLoadEnable(false);
                changeFooterViewState(MyListViewFooter.STATE_ZERO);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_order);

        // initData must run before initView, because initView attaches mAdapter, which initData
        // creates.
        mHttp = new MyHttpUtils(this);
        initData();
        initView();
        // The first request uses the tab taken from the intent extra, so the list opens on that
        // status.
        getOrderList(mCurrentPage);
        // Any broadcast with this action reloads the list from page 1 while the activity exists;
        // the receiver is removed in onDestroy.
        mReceiver = new OrderReceiver();
        IntentFilter filter = new IntentFilter("com.qipeimall.order.refesh");
        registerReceiver(mReceiver, filter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Clearing the field keeps a second pass from unregistering the same receiver again.
            mReceiver = null;
        }
    }

    private void initData() {
        mDatas = new ArrayList<OrderItemBean>();
        // With no extra the screen opens on all orders.
        mType = getIntent().getIntExtra("type", TYPE_ALL_ORDER);
        mCallBack = new CallBack();
        mAdapter = new OrderListAdapter(mContext, mDatas);
        mAdapter.setListener(this);
    }


    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("全部订单");
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_nopayment_order = (TextView) findViewById(R.id.tv_nopayment_order);
        tv_nosend_order = (TextView) findViewById(R.id.tv_nosend_order);
        tv_receiver_order = (TextView) findViewById(R.id.tv_receiver_order);
        tv_finish_order = (TextView) findViewById(R.id.tv_finish_order);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);

        tv_all_order.setOnClickListener(this);
        tv_nopayment_order.setOnClickListener(this);
        tv_nosend_order.setOnClickListener(this);
        tv_receiver_order.setOnClickListener(this);
        tv_finish_order.setOnClickListener(this);

        iv_all_order = (ImageView) findViewById(R.id.iv_all_order);
        iv_nopayment_order = (ImageView) findViewById(R.id.iv_nopayment_order);
        iv_nosend_order = (ImageView) findViewById(R.id.iv_nosend_order);
        iv_receiver_order = (ImageView) findViewById(R.id.iv_receiver_order);
        iv_finish_order = (ImageView) findViewById(R.id.iv_finish_order);

        rl_order_null = (RelativeLayout) findViewById(R.id.rl_order_null);
        mListView = (MyListView) findViewById(R.id.order_list);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.default_bg))); //设置分割线
        mListView.setDividerHeight(BaseUtils.dp2px(mContext, 16));  //	设置分割线高度
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // The id 0 is passed back to onRefresh and onLoadMore, which ignore it.
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        // The footer starts in the ready state before the first page arrives.
        changeFooterViewState(MyListViewFooter.STATE_READY);

    }

    /**
     * Highlights the tab of mType. mType 6 or 7 can only come from the "type" extra, and then no
     * tab is highlighted.
     */
    private void resetTabView() {

        if (mType == TYPE_ALL_ORDER) {
            tv_all_order.setTextColor(getResources().getColor(R.color.red));
            iv_all_order.setVisibility(View.VISIBLE);
        } else {
            tv_all_order.setTextColor(getResources().getColor(R.color.font_common));
            iv_all_order.setVisibility(View.INVISIBLE);
        }

        if (mType == TYPE_NO_PAY_ORDER) {
            tv_nopayment_order.setTextColor(getResources().getColor(R.color.red));
            iv_nopayment_order.setVisibility(View.VISIBLE);
        } else {
            tv_nopayment_order.setTextColor(getResources().getColor(R.color.font_common));
            iv_nopayment_order.setVisibility(View.INVISIBLE);
        }

        if (mType == TYPE_NO_SEND_ORDER) {
            tv_nosend_order.setTextColor(getResources().getColor(R.color.red));
            iv_nosend_order.setVisibility(View.VISIBLE);
        } else {
            tv_nosend_order.setTextColor(getResources().getColor(R.color.font_common));
            iv_nosend_order.setVisibility(View.INVISIBLE);
        }

        if (mType == TYPE_NO_RECE_ORDER) {
            tv_receiver_order.setTextColor(getResources().getColor(R.color.red));
            iv_receiver_order.setVisibility(View.VISIBLE);
        } else {
            tv_receiver_order.setTextColor(getResources().getColor(R.color.font_common));
            iv_receiver_order.setVisibility(View.INVISIBLE);
        }

        if (mType == TYPE_RECE_ORDER) {
            tv_finish_order.setTextColor(getResources().getColor(R.color.red));
            iv_finish_order.setVisibility(View.VISIBLE);
        } else {
            tv_finish_order.setTextColor(getResources().getColor(R.color.font_common));
            iv_finish_order.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Pull-up loading is turned back on for every tab tap, even one on the tab already shown,
        // which sends no request.
        mListView.setPullLoadEnable(true);
        if (vId == R.id.tv_all_order) {
            // Tapping the current tab does nothing, so the loaded pages and scroll position are
            // kept.
            if (mType != TYPE_ALL_ORDER) {
                mType = TYPE_ALL_ORDER;
                mCurrentPage = 1;
                getOrderList(mCurrentPage);
            }
        } else if (vId == R.id.tv_nopayment_order) {
            if (mType != TYPE_NO_PAY_ORDER) {
                mType = TYPE_NO_PAY_ORDER;
                mCurrentPage = 1;
                getOrderList(mCurrentPage);
            }
        } else if (vId == R.id.tv_nosend_order) {
            if (mType != TYPE_NO_SEND_ORDER) {
                mType = TYPE_NO_SEND_ORDER;
                mCurrentPage = 1;
                getOrderList(mCurrentPage);
            }
        } else if (vId == R.id.tv_receiver_order) {
            if (mType != TYPE_NO_RECE_ORDER) {
                mType = TYPE_NO_RECE_ORDER;
                mCurrentPage = 1;
                getOrderList(mCurrentPage);
            }
        } else if (vId == R.id.tv_finish_order) {
            if (mType != TYPE_RECE_ORDER) {
                mType = TYPE_RECE_ORDER;
                mCurrentPage = 1;
                getOrderList(mCurrentPage);
            }
        }
    }

    /**
     * Each order list request gets its own callback; only the latest one, held in mCallBack,
     * applies its response. The page it is handling is read from mCurrentPage, not passed in.
     */
    class CallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            // Page 1 shows the blocking loading dialog and passes state -1 to the footer; later
            // pages leave the list visible and only set the footer to ready.
            if (mCurrentPage == 1) {
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
                mLoadingDailog = CustomDialog.createDialog(OrderActivity.this, true, "正在加载...");
                mLoadingDailog.show();
                changeFooterViewState(-1);
            } else {
                changeFooterViewState(MyListViewFooter.STATE_READY);
            }
            // The empty view is hidden while loading; onSuccess shows it again if the reply
            // carries no data.
            rl_order_null.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onSuccess(String result) {
            // A newer request has replaced mCallBack, so this older reply is dropped; for example
            // a tab tapped while page 1 of another tab is still loading ignores that page's reply.
            // onStart has no such check.
            if (this != mCallBack) {
                return;
            }
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            // Messages 0 and 1 on the list's handler end the pull-to-refresh and load-more
            // animations, as in the 999 case of mHandler.
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);

            JSONObject parseObject = JSON.parseObject(result);
            int status = parseObject.getIntValue("status");

            // Only status 1 changes the list; the four codes below make the user log in again, and
            // any other status leaves the list as it was, with the animations already stopped.
            if (status == 1) {
                String data = parseObject.getString("data");
                // An empty data field shows the empty view and leaves mCurrentPage and mPageCount
                // unchanged.
                if (StringUtils.isEmpty(data)) {
                    rl_order_null.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    rl_order_null.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    JSONObject dataObj = JSON.parseObject(data);
                    // totalPage is read again on every page, so the last reply sets the limit for
                    // load-more.
                    mPageCount = dataObj.getIntValue("totalPage");
                    JSONArray orderArray = JSON.parseArray(dataObj.getString("orders"));
                    // An empty orders array adds nothing, yet the page count check and the
                    // increment below still run.
                    if (!StringUtils.isEmpty(orderArray)) { // 订单列表不为空
                        for (int i = 0; i < orderArray.size(); i++) {
                            JSONObject jobj = orderArray.getJSONObject(i);
                            // Each order is mapped to OrderItemBean from its own JSON, then its
                            // orderGoods array is mapped item by item into OrderGoodsBean and
                            // attached with setGoods; orders without goods keep whatever goods the
                            // first mapping gave.
                            OrderItemBean bean = JSON.parseObject(jobj.toJSONString(), OrderItemBean.class);
                            String goodsStr = jobj.getString("orderGoods");
                            if (!StringUtils.isEmpty(goodsStr)) {// 订单的商品列表不为空
                                JSONArray goodsArray = JSON.parseArray(jobj.getString("orderGoods"));
                                List<OrderGoodsBean> goods_lists = new ArrayList<OrderGoodsBean>();
                                for (int j = 0; j < goodsArray.size(); j++) {
                                    JSONObject obj = goodsArray.getJSONObject(j);
                                    OrderGoodsBean goodsBean = JSON.parseObject(obj
                                            .toJSONString(), OrderGoodsBean.class);
                                    goods_lists.add(goodsBean);
                                }
                                bean.setGoods(goods_lists);
                            }
                            // Orders are appended, so page 2 goes after page 1; getOrderList
                            // clears the list only when asking for page 1.
                            mDatas.add(bean);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // With totalPage 3, page 1 leaves mCurrentPage at 2, page 2 leaves it at 3,
                    // and page 3 matches mPageCount, sends 999 to stop load-more, then leaves
                    // mCurrentPage at 4.
                    if (mCurrentPage == mPageCount) {
                        mHandler.sendEmptyMessage(999);
                    }
                    mCurrentPage++;
                }

            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                // These four status codes send the user through LoginUtils.loginAgain instead of
                // updating the list.
                LoginUtils.loginAgain(OrderActivity.this, true);
            }

        }

        @Override
        public void onFailure(Throwable e) {
            // A failed stale request is ignored as well; a failure of the current one only stops
            // the loading indicators and keeps the list and page counter as they were.
            if (this != mCallBack) {
                return;
            }
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            mListView.cHandler.sendEmptyMessage(0);
            mListView.cHandler.sendEmptyMessage(1);
        }

    }

    private void getOrderList(int page) {
        // Page 1 clears the old orders before the request is sent, so a tab switch or refresh
        // never mixes old rows with new ones.
        if (page == 1) {
            mDatas.clear();
            mAdapter.notifyDataSetInvalidated();
        }
        // The tab highlight is refreshed on every request, since mType may have just changed.
        resetTabView();
        // Pages are fixed at 10 orders each; mType is sent as the status filter.
        String url = URLConstants.ORDER_LIST + "?userId=" + UserInfo.getInstance().getUserId() + "&status=" + mType
                + "&page=" + page + "&pageSize=10";
        // Replacing mCallBack before sending makes every earlier list request stale, so only this
        // request's reply is applied.
        mCallBack = new CallBack();
        mHttp.doGet(url, mCallBack);

    }

    /**
     * Posts one order operation: opType "6" is sent by the cancel popup and also carries the
     * remark, while "4" is sent by the receipt confirmation. showMessage is shown in the loading
     * dialog while the request runs, and finishMessage is toasted on success.
     */
    private void updateOrderStatus(final OrderItemBean bean, final String type, final String remark, final String showMessage, final String finishMessage) {
        mCurrentBean = bean;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserInfo.getInstance().getUserId());
        params.addBodyParameter("orderNo", bean.getOrderNo());
        params.addBodyParameter("opType", type);
        // The remark is only added to the body for opType "6"; other types ignore the remark
        // argument.
        if ("6".equals(type)) {
            params.addBodyParameter("remark", remark);
        }
        mHttp.doPost(URLConstants.ORDER_UPDATE, params, new MyHttpCallback() {

            @Override
            public void onStart() {
                mLoadingDailog = CustomDialog.createDialog(OrderActivity.this, true, showMessage);
                mLoadingDailog.show();
            }

            @Override
            public void onSuccess(String result) {
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
                JSONObject object = JSON.parseObject(result);
                int status = object.getIntValue("status");
                String msgStr = object.getString("msg");
                if (status == 1) {
                    ToastUtils.shortToast(mContext, finishMessage);
                    // List.remove(Object) matches by equals, so if the list was reloaded since the
                    // call, the reloaded rows may not match and nothing is removed.
                    mDatas.remove(mCurrentBean);
                    // Removing the last order switches to the empty view without asking the server
                    // again.
                    if (mDatas.size() == 0) {
                        rl_order_null.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (status == 42170 || status == 42171
                        || status == 42172 || status == 42173) {
                    LoginUtils.loginAgain(OrderActivity.this, true);
                } else {
                    // Other statuses show the server's msg text and keep the order in the list.
                    ToastUtils.shortToast(mContext, msgStr);
                }

            }

            @Override
            public void onFailure(Throwable e) {
                // A network failure only closes the loading dialog; no message is shown and the
                // list is unchanged.
                if (mLoadingDailog != null) {
                    mLoadingDailog.dismiss();
                }
            }
        });
    }

    @Override
    public void onCancelOrder(int pos) {
        // pos indexes mDatas directly, so it must be a position within the adapter's current data.
        OrderItemBean bean = mDatas.get(pos);
        CancelOrderPopWindow selectPopWindow = new CancelOrderPopWindow(mContext, bean);
        selectPopWindow.showPopupWindow(ll_root);

    }

    @Override
    public void onPayOrder(int pos) {
        OrderItemBean bean = mDatas.get(pos);
        Intent intent = new Intent(mContext, OrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromMyOrder", true);
        String payType = "alipay";
        // payType codes map to the names OrderPayActivity receives: 1 gives alipay, 5 wxpay, 8
        // ljlpay, 9 jdpay; any other code keeps the alipay default.
        if (bean.getPayType() == 1) {
            payType = "alipay";
        } else if (bean.getPayType() == 5) {
            payType = "wxpay";
        } else if (bean.getPayType() == 8) {
            payType = "ljlpay";
        } else if (bean.getPayType() == 9) {
            payType = "jdpay";
        }
        bundle.putString("payType", payType);
        bundle.putString("paySn", bean.getOrderNo());
        // The pay amount is passed through StringUtils.isEmptyInitPrice before it is put in the
        // bundle.
        bundle.putString("payAmount", StringUtils.isEmptyInitPrice(bean.getPayAmount()));
        bundle.putBoolean("useOrderSnParams", true); // 判断是否使用订单的支付类型
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCommitOrder(final int position) {

        // The order is looked up only when the user confirms, using the position captured when the
        // dialog opened.
        mCommitDialog = DialogUtils.getDeleteDialog(mContext, "您要确认收货吗", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderItemBean bean = mDatas.get(position);
                // opType "4" with an empty remark; on success the order leaves the list with a
                // toast.
                updateOrderStatus(bean, "4", "", "确认收货中...", "确认收货成功");
                mCommitDialog.dismiss();

            }
        });
        mCommitDialog.show();
    }

    /**
     * Lets the user pick one of ten cancel reasons or type their own, then posts the cancellation.
     * cancelReason holds the text of the last tapped row; when the free-text area is shown, the
     * typed text is used instead.
     */
    private class CancelOrderPopWindow extends PopupWindow {
        private View contentView;
        private Button btn_ok, btn_cancel;
        private RelativeLayout rl_no_buy, rl_high_price, rl_price_stand, rl_product_empty, rl_order_replace,
                rl_add_delete_product, rl_address_error, rl_send_long, rl_order_error, rl_other_reason;
        private TextView tv_no_buy, tv_high_price, tv_price_stand, tv_product_empty, tv_order_replace,
                tv_add_delete_product, tv_address_error, tv_send_long, tv_order_error, tv_other_reason;
        private ImageView iv_icon_1, iv_icon_2, iv_icon_3, iv_icon_4, iv_icon_5, iv_icon_6, iv_icon_7, iv_icon_8, iv_icon_9, iv_icon_10;
        private LinearLayout ll_other_reason_layout;
        private View view_other_reason;
        private EditText et_other_reason;

        /**
         * Empty until a reason row is tapped; the OK button refuses to cancel while it stays
         * empty.
         */
        private String cancelReason;

        public CancelOrderPopWindow(Context context, final OrderItemBean bean) {
            contentView = View.inflate(context, R.layout.popup_cancel_order, null);
            setContentView(contentView);

            btn_ok = (Button) contentView.findViewById(R.id.btn_ok);
            btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

            // 选择原因容器
            rl_no_buy = (RelativeLayout) contentView.findViewById(R.id.rl_no_buy);
            rl_high_price = (RelativeLayout) contentView.findViewById(R.id.rl_high_price);
            rl_price_stand = (RelativeLayout) contentView.findViewById(R.id.rl_price_stand);
            rl_product_empty = (RelativeLayout) contentView.findViewById(R.id.rl_product_empty);
            rl_order_replace = (RelativeLayout) contentView.findViewById(R.id.rl_order_replace);
            rl_add_delete_product = (RelativeLayout) contentView.findViewById(R.id.rl_add_delete_product);
            rl_address_error = (RelativeLayout) contentView.findViewById(R.id.rl_address_error);
            rl_send_long = (RelativeLayout) contentView.findViewById(R.id.rl_send_long);
            rl_order_error = (RelativeLayout) contentView.findViewById(R.id.rl_order_error);
            rl_other_reason = (RelativeLayout) contentView.findViewById(R.id.rl_other_reason);

            // 选择原因
            tv_no_buy = (TextView) contentView.findViewById(R.id.tv_no_buy);
            tv_high_price = (TextView) contentView.findViewById(R.id.tv_high_price);
            tv_price_stand = (TextView) contentView.findViewById(R.id.tv_price_stand);
            tv_product_empty = (TextView) contentView.findViewById(R.id.tv_product_empty);
            tv_order_replace = (TextView) contentView.findViewById(R.id.tv_order_replace);
            tv_add_delete_product = (TextView) contentView.findViewById(R.id.tv_add_delete_product);
            tv_address_error = (TextView) contentView.findViewById(R.id.tv_address_error);
            tv_send_long = (TextView) contentView.findViewById(R.id.tv_send_long);
            tv_order_error = (TextView) contentView.findViewById(R.id.tv_order_error);
            tv_other_reason = (TextView) contentView.findViewById(R.id.tv_other_reason);

            // 选择的图标
            iv_icon_1 = (ImageView) contentView.findViewById(R.id.iv_icon_1);
            iv_icon_2 = (ImageView) contentView.findViewById(R.id.iv_icon_2);
            iv_icon_3 = (ImageView) contentView.findViewById(R.id.iv_icon_3);
            iv_icon_4 = (ImageView) contentView.findViewById(R.id.iv_icon_4);
            iv_icon_5 = (ImageView) contentView.findViewById(R.id.iv_icon_5);
            iv_icon_6 = (ImageView) contentView.findViewById(R.id.iv_icon_6);
            iv_icon_7 = (ImageView) contentView.findViewById(R.id.iv_icon_7);
            iv_icon_8 = (ImageView) contentView.findViewById(R.id.iv_icon_8);
            iv_icon_9 = (ImageView) contentView.findViewById(R.id.iv_icon_9);
            iv_icon_10 = (ImageView) contentView.findViewById(R.id.iv_icon_10);

            ll_other_reason_layout = (LinearLayout) contentView.findViewById(R.id.ll_other_reason_layout);
            view_other_reason = contentView.findViewById(R.id.view_other_reason);
            et_other_reason = (EditText) contentView.findViewById(R.id.et_other_reason);

            // Whether the free-text area is visible decides which text is sent, so after tapping
            // the last row the typed text replaces that row's label.
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CancelOrderPopWindow.this.ll_other_reason_layout.getVisibility() == View.VISIBLE) {
                        cancelReason = et_other_reason.getText().toString().trim();
                        // A blank or whitespace-only typed reason is refused with a prompt and the
                        // popup stays open.
                        if (StringUtils.isEmpty(cancelReason)) {
                            ToastUtils.shortToast(OrderActivity.this, "请输入取消原因");
                        } else {
                            updateOrderStatus(bean, "6", cancelReason, "取消订单中...", "取消成功");
                            dismiss();
                        }
                    } else {
                        // No row tapped yet leaves cancelReason empty, so the popup prompts for a
                        // reason instead of posting.
                        if (!StringUtils.isEmpty(cancelReason)) {
                            updateOrderStatus(bean, "6", cancelReason, "取消订单中...", "取消成功");
                            dismiss();
                        } else {
                            ToastUtils.shortToast(OrderActivity.this, "请选择取消原因");
                        }
                    }

                }
            });

            // Each of the first nine rows hides the free-text area, marks its own icon and takes
            // its label text as the reason.
            rl_no_buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showOtherReasonLayout(false);
                    iconSelect(1);
                    cancelReason = tv_no_buy.getText().toString().trim();
                }
            });

            rl_high_price.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(2);
                    cancelReason = tv_high_price.getText().toString().trim();
                }
            });

            rl_price_stand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(3);
                    cancelReason = tv_price_stand.getText().toString().trim();
                }
            });

            rl_product_empty.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(4);
                    cancelReason = tv_product_empty.getText().toString().trim();
                }
            });

            rl_order_replace.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(5);
                    cancelReason = tv_order_replace.getText().toString().trim();
                }
            });

            rl_add_delete_product.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(6);
                    cancelReason = tv_add_delete_product.getText().toString().trim();
                }
            });

            rl_address_error.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(7);
                    cancelReason = tv_address_error.getText().toString().trim();
                }
            });

            rl_send_long.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(8);
                    cancelReason = tv_send_long.getText().toString().trim();
                }
            });

            rl_order_error.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(false);
                    iconSelect(9);
                    cancelReason = tv_order_error.getText().toString().trim();
                }
            });

            // The last row is the only one that opens the free-text area; its label goes into
            // cancelReason, but OK sends the typed text while the area is visible.
            rl_other_reason.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showOtherReasonLayout(true);
                    iconSelect(10);
                    cancelReason = tv_other_reason.getText().toString().trim();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Dismissing by either button or an outside tap restores the activity's full opacity,
            // undoing the dimming applied in initPopopWindow.
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    Utils.backgroundAlpha((Activity) mContext, 1f);
                }
            });
            // The dimming starts here at construction, before the popup is shown.
            initPopopWindow(this, true);
        }

        private void showOtherReasonLayout(boolean isShow) {
            if (isShow) {
                ll_other_reason_layout.setVisibility(View.VISIBLE);
                view_other_reason.setVisibility(View.VISIBLE);
            } else {
                ll_other_reason_layout.setVisibility(View.GONE);
                view_other_reason.setVisibility(View.GONE);
            }

        }

        /**
         * Resets all ten icons to unselected, then marks only the one given; a position outside 1
         * to 10 leaves all unselected.
         */
        private void iconSelect(int position) {

            iv_icon_1.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_2.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_3.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_4.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_5.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_6.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_7.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_8.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_9.setBackgroundResource(R.drawable.circle_select_normal);
            iv_icon_10.setBackgroundResource(R.drawable.circle_select_normal);

            switch (position) {
                case 1:
                    iv_icon_1.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 2:
                    iv_icon_2.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 3:
                    iv_icon_3.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 4:
                    iv_icon_4.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 5:
                    iv_icon_5.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 6:
                    iv_icon_6.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 7:
                    iv_icon_7.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 8:
                    iv_icon_8.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 9:
                    iv_icon_9.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;
                case 10:
                    iv_icon_10.setBackgroundResource(R.drawable.circle_select_pressed);
                    break;

                default:
                    break;
            }
        }

        /**
         * Showing is skipped if the popup is already open; it is always centred in the window of
         * the given view.
         */
        private void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                int[] location = new int[2];
                parent.getLocationInWindow(location);
                this.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Sizes the popup to its content and dims the activity to half opacity at once. A background
     * drawable together with focusable and outside-touchable lets a tap outside dismiss the popup,
     * which runs the dismiss listener.
     */
    private void initPopopWindow(PopupWindow pWindow, boolean isAddAnim) {
        pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        Utils.backgroundAlpha((Activity) mContext, 0.5f);
        pWindow.setBackgroundDrawable(dw);
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);
        pWindow.update();
    }

    @Override
    public void onGoodsDetail(String goodsId) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        startActivity(intent);

    }

    @Override
    public void onShowOrderDetail(String orderNo) {
        // An empty order number opens nothing.
        if (!StringUtils.isEmpty(orderNo)) {
            showOrderDetail(orderNo);
        }
    }

    @Override
    public void onPayOnLine(int position) {

        OrderItemBean bean = mDatas.get(position);
        // The order number goes through StringUtils.isEmptyInit before being used in the request.
        if (bean != null) {
            getOnlinePayParams(StringUtils.isEmptyInit(bean.getOrderNo()));
        }
    }

    private void showOrderDetail(String orderNo) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        startActivity(intent);
    }


    private void changeFooterViewState(int state) {
        MyListViewFooter footerView = mListView.getMyListViewFooter();
        if (footerView != null) {
            footerView.setState(state);
        }
    }


    @Override
    public void onRefresh(int id) {
        // A refresh restarts at page 1 and turns load-more back on even if the last page had
        // turned it off.
        mCurrentPage = 1;
        mListView.setPullLoadEnable(true);
        getOrderList(mCurrentPage);
    }

    @Override
    public void onLoadMore(int id) {
        mListView.setPullLoadEnable(true);
        // With 3 total pages, mCurrentPage 3 still loads page 3, while 4 or more only sends 999 to
        // stop the load-more state.
        if (mCurrentPage <= mPageCount) {
            getOrderList(mCurrentPage);
        } else {
            mHandler.sendEmptyMessage(999);
        }
    }


    class OnlinePayCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(OrderActivity.this, true, "正在加载...");
            mLoadingDailog.show();
        }

        /**
         * On status 1 with non-empty data, the gateways field is handed to a new OnLinePayDialog
         * together with the amount and transaction id; without gateway data a toast is shown and
         * no dialog opens.
         */
        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
            JSONObject parseObject = JSON.parseObject(result);
            int status = parseObject.getIntValue("status");

            if (status == 1) {
                String data = parseObject.getString("data");
                // data is parsed before the emptiness check below, which then picks the branch.
                JSONObject dataObj = JSONObject.parseObject(data);
                if (!StringUtils.isEmpty(data)) {

                    String transactionId = dataObj.getString("transactionId");
                    String payPrice = dataObj.getString("payAmount");
                    String payTypeData = dataObj.getString("gateways");

                    if (!StringUtils.isEmpty(payTypeData)) {
                        mOnLinePayDialog = new OnLinePayDialog(OrderActivity.this);
                        mOnLinePayDialog.showPayType(payTypeData, StringUtils.isEmptyInit(payPrice), StringUtils.isEmptyInit(transactionId));
                        mOnLinePayDialog.setCallBack(mDialogClick);
                        mOnLinePayDialog.show();
                    } else {
                        ToastUtils.shortToast(OrderActivity.this, "未获取到支付参数");
                    }

                } else {
                    ToastUtils.shortToast(OrderActivity.this, "未获取到支付参数");
                }

            } else if (status == 42170 || status == 42171
                    || status == 42172 || status == 42173) {
                LoginUtils.loginAgain(OrderActivity.this, true);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }

    private void getOnlinePayParams(String
                                            orderNo) {
        // Stored first, so the success screen and WeChat pay later refer to this order.
        mOrderSn = orderNo;
        // The user id is appended straight after the URL constant and orderNo is added with &, so
        // the constant has to end right where the user id value goes.
        String url = URLConstants.GET_OFFLINE_ONLINE_PAY + UserInfo.getInstance().getUserId() +
                "&orderNo=" + orderNo;
        mHttp.doGet(url, new OnlinePayCallBack());
    }

    private DialogClickListener mDialogClick = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            // Only the pay-now button is handled; other ids from the dialog are ignored.
            switch (id) {
                case R.id.tv_pay_now:
                    payNow();
                    break;
            }
        }
    };

    private void payNow() {
        if (mOnLinePayDialog != null) {
            // The chosen gateway is kept in mPayType so the Alipay and JD Pay result handlers can
            // pass it to the success screen.
            mPayType = mOnLinePayDialog.getPayType();
            if ("alipay".equals(mPayType)) {
                final String signOrderString = mOnLinePayDialog.getAlipayParams();
                alipay(signOrderString);
                mOnLinePayDialog.dismiss();
            } else if ("wxpay".equals(mPayType)) {
                wxApi = WXAPIFactory.createWXAPI(this, null);
                // If WeChat is missing, a toast is shown and the pay dialog stays open for another
                // choice.
                if (wxApi.isWXAppInstalled()) {
                    String appid = mOnLinePayDialog.getWxAppId();
                    String partnerid = mOnLinePayDialog.getWxPartnerid();
                    // The package value is the fixed string the WeChat pay request takes for app
                    // payments.
                    String packageStr = "Sign=WXPay";
                    String prepayid = mOnLinePayDialog.getWxPrepayid();
                    String noncestr = mOnLinePayDialog.getWxNoncestr();
                    String timestamp = mOnLinePayDialog.getWxTimestamp();
                    String signStr = mOnLinePayDialog.getWxSign();
                    weixinPay(appid, partnerid, packageStr, prepayid, noncestr, timestamp,
                            signStr);
                    mOnLinePayDialog.dismiss();
                } else {
                    Utils.toast(this, "抱歉，您尚未安装微信");
                }
            } else if ("ljlpay".equals(mPayType)) {
                String ljlRedirectUrl = StringUtils.isEmptyInit(mOnLinePayDialog.getLjlRedirectUrl());
                ljlpay(ljlRedirectUrl);
                mOnLinePayDialog.dismiss();
            } else if ("jdpay".equals(mPayType)) {

                String jdAppId = mOnLinePayDialog.getJdAppId();
                String jdMerchant = mOnLinePayDialog.getJdMerchant();
                String jdOrderId = mOnLinePayDialog.getJdOrderId();
                String jdSignData = mOnLinePayDialog.getJdSignData();

                // The JD Pay result returns through onActivityResult with result code 1024.
                jdpay(jdOrderId, jdMerchant, jdAppId, jdSignData);

                // An unknown pay type reaches no branch and leaves the dialog open.
                mOnLinePayDialog.dismiss();
            }
        }
    }

    private IWXAPI wxApi;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and the result
     * is posted to mAlipayHandler on the main thread; an empty result posts nothing, so the user
     * gets no message.
     */
    private void alipay(final String signOrderString) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(OrderActivity.this);

                if (alipay != null) {
                    //调用支付接口，获取支付结果
                    String result = alipay.pay(signOrderString);
                    if (!StringUtils.isEmpty(result)) {
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mAlipayHandler.sendMessage(msg);
                    }

                }

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens the ljlpay redirect page in LoanPayH5Activity; this activity gets no result back from
     * it.
     */
    private void ljlpay(String redirectUrl) {
        Intent intent = new Intent(this, LoanPayH5Activity.class);
        intent.putExtra("redirectUrl", StringUtils.isEmptyInit(redirectUrl));
        startActivity(intent);
    }

    private void jdpay(String orderId, String merchant, String appId, String signData) {
        // JDPayAuthor starts the JD Pay flow with this activity as the caller; its outcome comes
        // back through onActivityResult.
        JDPayAuthor jdPayAuthor = new JDPayAuthor();
        jdPayAuthor.author(this, StringUtils.isEmptyInit(orderId), merchant, appId, signData);
    }

    private void weixinPay(String appid, String partnerid, String packageStr, String prepayid,
                           String
                                   noncestr, String timestamp, String signStr) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageStr;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        // The order number is stored in the shared static before sending, because the WeChat
        // result is not delivered to this activity.
        BaseConstants.ORDER_SN = mOrderSn;
        req.sign = signStr;
        // The app id is registered with the WeChat API object just before the request is sent.
        wxApi.registerApp(appid);
        wxApi.sendReq(req);

    }

    private Handler mAlipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (mLoadingDailog != null) {
                        mLoadingDailog.dismiss();
                    }
                    // Result.parseResult fills the static Result.resultStatus, which is read right
                    // after it.
                    Result resultObj = new Result((String) msg.obj);
                    resultObj.parseResult();
                    String resultStatus = Result.resultStatus;

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the list is reloaded from page 1 before the success screen
                        // opens.
                        mCurrentPage = 1;
                        getOrderList(mCurrentPage);

                        Intent intent = new Intent(OrderActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_sn", mOrderSn);
                        intent.putExtra("payType", mPayType);
                        intent.putExtra("fromMyOrder", true);
                        startActivity(intent);

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.toast(OrderActivity.this, "支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            Utils.toast(OrderActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    if (mLoadingDailog != null) {
                        mLoadingDailog.dismiss();
                    }
                    // Shows whatever object the message carries, prefixed with the check label.
                    Utils.toast(OrderActivity.this, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }

        }


    };


    class OrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            // Reloads from page 1, which clears the current rows first.
            mCurrentPage = 1;
            getOrderList(mCurrentPage);
        }
    }

    /**
     * Pay type last chosen in the online pay dialog; payNow sets it before starting any gateway.
     */
    private String mPayType;

    private OrderReceiver mReceiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Only result code 1024 with an intent is read as a JD Pay result; other results are
            // ignored.
            if (1024 == resultCode) {
                String result = data.getStringExtra("jdpay_Result");
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObj = JSONObject.parseObject(result);
                        // A payStatus outside the four handled values, or an empty one, is ignored
                        // with no message.
                        if (resultObj != null) {
                            String payStatus = resultObj.getString("payStatus");
                            if (!StringUtils.isEmpty(payStatus)) {
                                if ("JDP_PAY_SUCCESS".equals(payStatus)) {
                                    // A successful JD Pay payment reloads page 1 and then opens
                                    // the success screen, the same way the Alipay handler does.
                                    mCurrentPage = 1;
                                    getOrderList(mCurrentPage);
                                    Intent intent = new Intent(this, PaySuccessActivity.class);
                                    intent.putExtra("order_sn", mOrderSn);
                                    intent.putExtra("payType", mPayType);
                                    intent.putExtra("fromMyOrder", true);
                                    startActivity(intent);
                                } else if ("JDP_PAY_CANCEL".equals(payStatus)) {
                                    ToastUtils.shortToast(this, "支付已取消");
                                } else if ("JDP_PAY_FAIL".equals(payStatus)) {
                                    ToastUtils.shortToast(this, "支付失败");
                                } else if ("JDP_PAY_NOTHING".equals(payStatus)) {
                                    ToastUtils.shortToast(this, "支付无操作");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.shortToast(this, "支付失败，请重试");
                    }
                } else {
                    ToastUtils.shortToast(this, "支付失败，请重试");
                }
            }
        }

    }

}
