/*
 * Reads a JSON array of shipping options and the current shipping id from the launching intent,
 * shows them in a list, and remembers the row the user taps. The nested HTTP callback shows a
 * "submitting" dialog when a request starts and dismisses it when the request ends. On status "1"
 * it returns the server's data, plus the id and name of the tapped row, to the caller and
 * finishes. Any other status shows the server message instead. The success path reads the row
 * stored by onItemClick, so a tap has to come before a request completes.
 */
package com.velvadex.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.list.OrderShippingSelectAdapter;
import com.velvadex.bean.ShippingBean;
import com.velvadex.utils.StringUtils;
import com.velvadex.utils.ToastUtils;
import com.velvadex.utils.http.MyHttpCallback;
import com.velvadex.utils.http.MyHttpUtils;
import com.velvadex.view.CustomDialog;
import com.velvadex.view.Titlebar;

import java.util.List;

/**
 * 选择快递方式
 */
public class OrderShippingSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String coin_money;
    private String coin;
    private String coupons;
    private String surplus;

    private Titlebar mTitlebar;

    /**
     * Parsed from the "shippingStr" extra and shared with the adapter, so a list position indexes
     * straight into it.
     */
    private List<ShippingBean> mDatas;
    private ListView mListView;
    /**
     * Row last tapped; null until the first tap, and read by the callback's success path to fill
     * the result extras.
     */
    private ShippingBean mBean;
    private OrderShippingSelectAdapter mAdapter;

    private String region_id;

    /**
     * Created anew in each onStart and dismissed in onSuccess or onFailure.
     */
    private CustomDialog mLoadingDailog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_shipping);
        mHttp = new MyHttpUtils(this);

        // Must run before initView, because initView hands mAdapter to the list view.
        initData();

        initView();
    }

    private void initData() {

        String shippingStr = getIntent().getStringExtra("shippingStr");
        String shippingId = getIntent().getStringExtra("shippingId");
        region_id = getIntent().getStringExtra("region_id");
        coin_money = getIntent().getStringExtra("coin_money");
        coin = getIntent().getStringExtra("coin");
        coupons = getIntent().getStringExtra("coupon");
        surplus = getIntent().getStringExtra("surplus");
        mDatas = JSON.parseArray(shippingStr, ShippingBean.class);
        // The adapter gets the current shippingId along with the options so it can show the
        // existing choice.
        mAdapter = new OrderShippingSelectAdapter(mContext, mDatas, shippingId);

        // Checked after the adapter is built, so the screen still opens with whatever the parse
        // produced; the toast only tells the user the address has no delivery option.
        if (StringUtils.isEmpty(shippingStr)) {
            ToastUtils.shortToast(mContext, "当前收货地址暂不支持配送，请重新设置!");
        }

    }

    private void initView() {
        mTitlebar = (Titlebar) findViewById(R.id.titlebar);
        mTitlebar.setTitle("选择快递方式");
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The position maps directly onto mDatas because the adapter was built from the same list.
        mBean = mDatas.get(pos);
    }

    class ShippingUpdateHandlerCallBack extends MyHttpCallback {

        @Override
        public void onStart() {
            mLoadingDailog = CustomDialog.createDialog(mContext, true, "正在提交...");
            mLoadingDailog.show();
        }

        @Override
        public void onSuccess(String result) {
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }

            // The status is compared as the string "1", not as a number.
            String status = JSON.parseObject(result).getString("status");
            String msgStr = JSON.parseObject(result).getString("msg");

            if (status.equals("1")) {
                // 修改成功
                Intent intent = new Intent();
                intent.putExtra("result", JSON.parseObject(result).getString("data"));
                intent.putExtra("shipping_id", mBean.getShipping_id());
                intent.putExtra("shipping_name", mBean.getShipping_name());
                // The caller receives "result" (the server's data field), "shipping_id" and
                // "shipping_name" from the tapped bean.
                setResult(RESULT_OK, intent);
                ((Activity) mContext).finish();
            } else {
                // On a non-success status the screen stays open so the user can pick another
                // option.
                ToastUtils.shortToast(mContext, msgStr);
            }

        }

        @Override
        public void onFailure(Throwable e) {
            // A transport failure only closes the dialog; no message is shown.
            if (mLoadingDailog != null) {
                mLoadingDailog.dismiss();
            }
        }
    }
}
