/*
 * Shows a titled grid of new-product items and opens the goods detail screen for a tapped cell.
 * initView must be called first, after the layout's children exist, because it finds the title and
 * grid, builds the adapter over mDatas and registers the click listener. initData swaps the list
 * contents and notifies the adapter. onItemClick looks up the tapped item by position in the same
 * list.
 */
package com.velvadex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.activity.goods.GoodsDetailActivity;
import com.velvadex.adapter.grid.HomeNewProductAdapter;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.HomeNewProductItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:新品曝光 gridview
 */
public class HomeNewProductGridView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context mContext;
    private HomeNewProductAdapter mAdapter;
    private List<HomeNewProductItem> mDatas;
    private GridView gridview;
    private TextView title_name;

    public HomeNewProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void initView() {
        mDatas = new ArrayList<>();
        title_name = findViewById(R.id.title_name);
        gridview = findViewById(R.id.gridview);
        mAdapter = new HomeNewProductAdapter(mContext, mDatas);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(this);

    }

    public void initData(String t,int type,List<HomeNewProductItem> list){
        // The list object is kept and only its contents change; passing null makes addAll throw.
        mDatas.clear();
        mDatas.addAll(list);
        title_name.setText(t);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // HomeNewProductItem is assignable to GoodItem. The Activity cast below requires this view
        // to have been created with an Activity context.
        GoodItem goods = mDatas.get(position);
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goods.getGoods_id());
        ((Activity) mContext).startActivity(intent);
    }

}
