/*
 * Shows one credit-paid order. onCreate reads the cached service phone from the "servicePhone"
 * preferences and the order number from the intent, binds the views, then asks
 * MyCreditConsumeDetailP for the detail, which comes back through onResultData. That callback
 * fills the labels and keeps the order's goods list in mOrderGoodsList, which onClick needs later
 * to open MyCreditGoodDetailActivity. Until a result with goods arrives, tapping the goods row
 * does nothing. The phone row opens a dial dialog with the number read at creation, not with
 * anything from the order reply.
 */
package com.velvadex.activity.bill;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.bean.bill.CreditConsumeDetailResp;
import com.velvadex.interfaces.MyCreditConsumeDetailActivityI;
import com.velvadex.presenter.bill.MyCreditConsumeDetailP;
import com.velvadex.utils.DialogUtils;
import com.velvadex.utils.StringUtils;
import com.velvadex.view.Titlebar;

import java.io.Serializable;
import java.util.List;

public class MyCreditConsumeDetailActivity extends BaseActivity implements
        MyCreditConsumeDetailActivityI, View.OnClickListener {
    private Titlebar mTitleBar;
    private TextView mTvTotalAmount;
    private TextView mTvOrderAmount;
    private TextView mTvOrderPayType;
    private TextView mTvGoodsName;
    private TextView mTvAddress;
    private TextView mTvOrderPoint;
    private TextView mTvOrderCreateAt;
    private LinearLayout mLlDetailCoupons;
    private TextView mTvCouponsAmount;
    private LinearLayout mLlDetailGoods;
    private TextView mTvOrderNo;
    private TextView mTvServicePhone;
    private LinearLayout mLlServicePhone;
    private SharedPreferences mSp;
    private String mServicePhone;
    private List<CreditConsumeDetailResp.DataBean.OrderGoodsBean> mOrderGoodsList;
    private TextView mTvOrderStatus;
    private MyCreditConsumeDetailP mMyCreditConsumeDetailP;
    private String mOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_credit_consume_detail);
        // 获取Preference
        mSp = getSharedPreferences("servicePhone", Context.MODE_PRIVATE);
        // When no number has been stored, the default is an empty string, so the label and the
        // dial dialog get "" rather than null.
        mServicePhone = mSp.getString("servicePhone", "");
        // Kept in a field because onClick forwards the same order number to the goods list screen.
        mOrderNo = StringUtils.isEmptyInit(getIntent().getStringExtra("orderNo"));
        // The views are bound before the request is sent, because onResultData writes straight
        // into them.
        initView();
        // 获取数据
        mMyCreditConsumeDetailP = new MyCreditConsumeDetailP(this, this);
        // The reply arrives in onResultData, and nothing else on this screen triggers a reload.
        mMyCreditConsumeDetailP.getCreditConsumeDetail(mOrderNo);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("账单详情");
        // 总金额
        mTvTotalAmount = (TextView) findViewById(R.id.tv_detail_total_amount);
        // Ta支付
        mTvOrderAmount = (TextView) findViewById(R.id.tv_detail_order_amount);
        // 支付方式
        mTvOrderPayType = (TextView) findViewById(R.id.tv_detail_order_paytype);
        // 商品名称
        mTvGoodsName = (TextView) findViewById(R.id.tv_detail_goodsname);
        // 配送地址
        mTvAddress = (TextView) findViewById(R.id.tv_detail_address);
        // 分享获取积分
        mTvOrderPoint = (TextView) findViewById(R.id.tv_detail_point);
        // 订单时间
        mTvOrderCreateAt = (TextView) findViewById(R.id.tv_detail_createon);
        // 优惠券
        mLlDetailCoupons = (LinearLayout) findViewById(R.id.ll_detail_coupons);
        // 优惠券金额
        mTvCouponsAmount = (TextView) findViewById(R.id.tv_detail_coupons_amount);
        // 详情
        mLlDetailGoods = (LinearLayout) findViewById(R.id.ll_detail_goods);
        // 订单编号
        mTvOrderNo = (TextView) findViewById(R.id.tv_detail_ordernum);
        // 客服电话
        mTvServicePhone = (TextView) findViewById(R.id.tv_consume_detail_phone);
        // 呼叫客服的布局
        mLlServicePhone = (LinearLayout) findViewById(R.id.ll_serivice_phone);
        // 订单状态
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        // 设置电话号码
        mTvServicePhone.setText(mServicePhone);
        // 详情
        mLlDetailGoods.setOnClickListener(this);
        // 呼叫客服
        mLlServicePhone.setOnClickListener(this);
    }

    @Override
    public void onResultData(CreditConsumeDetailResp creditConsumeDetailResp) {
        // Only a reply with status 1 and non-null data updates the screen. Any other reply leaves
        // every view as initView left it.
        if (creditConsumeDetailResp != null && creditConsumeDetailResp.getStatus() == 1) {
            CreditConsumeDetailResp.DataBean data = creditConsumeDetailResp.getData();
            if (data != null) {
                // 总额
                mTvTotalAmount.setText(StringUtils.isEmptyInitZero(data.getCreditAmount()));
                // 额度支付
                mTvOrderAmount.setText(StringUtils.isEmptyInitZero(data.getRealAmount()));
                // 支付方式
                mTvOrderPayType.setText(StringUtils.isEmptyInit(data.getPayName()));
                // 订单状态
                mTvOrderStatus.setText(StringUtils.isEmptyInit(data.getOrderStatusMsg()));
                // 商品名称
                String goodsName = "";
                // Stored in a field, not a local, so that the goods row click can forward the
                // whole list. Only the first item's title is shown: a three-item order displays
                // just item 0's title.
                mOrderGoodsList = data.getOrderGoods();
                if (!StringUtils.isEmpty(mOrderGoodsList)) {
                    CreditConsumeDetailResp.DataBean.OrderGoodsBean orderGoodsBean = mOrderGoodsList.get(0);
                    if (orderGoodsBean != null) {
                        goodsName = StringUtils.isEmptyInit(orderGoodsBean.getGoodsTitle());
                    }
                }
                mTvGoodsName.setText(StringUtils.isEmptyInit(goodsName));
                // 配送地址
                mTvAddress.setText(StringUtils.isEmptyInit(data.getRecipientDetailAddress()));
                // 分享赚取积分
                mTvOrderPoint.setText(StringUtils.isEmptyInitZero(data.getTotalPoint()) + "积分");
                // 下单时间
                mTvOrderCreateAt.setText(StringUtils.isEmptyInit(data.getCreatedAt()));
                // 订单编号
                mTvOrderNo.setText(StringUtils.isEmptyInit(data.getOrderNo()));
                // 优惠券
                String couponAmount = data.getCoupon_amount();
                // The coupon row is only ever made visible, never hidden, so it keeps its layout
                // visibility when the amount counts as a zero price.
                if (!StringUtils.isZeroPrice(couponAmount)) {
                    mLlDetailCoupons.setVisibility(View.VISIBLE);
                    mTvCouponsAmount.setText(couponAmount);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_serivice_phone:
                // 呼叫客服
                DialogUtils.showPhoneDialog(MyCreditConsumeDetailActivity.this, mServicePhone);
                break;
            case R.id.ll_detail_goods:
                // 查看详情
                if (!StringUtils.isEmpty(mOrderGoodsList)) {
                    Intent intent = new Intent(this, MyCreditGoodDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // MyCreditGoodDetailActivity reads this list back under the same "goodsList"
                    // key, and it reads the order number under "orderNo".
                    bundle.putSerializable("goodsList", (Serializable) mOrderGoodsList);
                    intent.putExtras(bundle);
                    intent.putExtra("orderNo", mOrderNo);
                    startActivity(intent);
                }
                break;
        }
    }
}
