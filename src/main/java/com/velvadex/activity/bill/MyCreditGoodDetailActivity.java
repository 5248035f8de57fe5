/*
 * Lists the goods of one credit order. It takes the list that MyCreditConsumeDetailActivity passes
 * under the "goodsList" extra and shows it through CreditGoodDetailListAdapter, in a list with
 * pull-refresh and load-more both turned off. Tapping any row opens the consume detail again for
 * the "orderNo" extra this screen received.
 */
package com.velvadex.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvadex.R;
import com.velvadex.activity.base.BaseActivity;
import com.velvadex.adapter.bill.CreditGoodDetailListAdapter;
import com.velvadex.bean.bill.CreditConsumeDetailResp;
import com.velvadex.view.Titlebar;
import com.velvadex.view.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyCreditGoodDetailActivity extends BaseActivity implements View.OnClickListener, MyListView.MyListViewListener {

    private Titlebar mTitleBar;
    private MyListView mListView;
    private CreditGoodDetailListAdapter mAdapter;
    private List<CreditConsumeDetailResp.DataBean.OrderGoodsBean> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_credit_good_detail);
        // 获取商品详情列表
        mDataList = (List<CreditConsumeDetailResp.DataBean.OrderGoodsBean>) getIntent().getExtras().getSerializable("goodsList");
        // A missing list becomes an empty one, so the adapter always gets a non-null list.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        initView();
    }

    private void initView() {
        // title
        mTitleBar = (Titlebar) findViewById(R.id.titlebar);
        mTitleBar.setTitle("商品清单");
        // listview
        mListView = (MyListView) findViewById(R.id.lv_detail_good_list);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // The listener is registered with id 0, but onRefresh and onLoadMore do nothing, because
        // both pull actions are disabled just above.
        mListView.setMyListViewListenerAndDownloadID(this, 0);
        mListView.setDivider(null);
        // adapter
        mAdapter = new CreditGoodDetailListAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored: every row leads to the same order's detail
                // screen.
                Intent intent = new Intent(MyCreditGoodDetailActivity.this, MyCreditConsumeDetailActivity.class);
                intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onRefresh(int id) {

    }

    @Override
    public void onLoadMore(int id) {

    }
}
