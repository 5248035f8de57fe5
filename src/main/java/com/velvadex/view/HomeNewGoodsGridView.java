/*
 * Shows a titled grid of new-goods items and opens the goods detail screen for a tapped cell.
 * initView must run first, once the layout's children exist, because it looks up the title and
 * grid, builds the adapter over mDatas and registers the click listener. initData then replaces
 * the contents of that same list and refreshes the grid. onItemClick reads the list by the tapped
 * position.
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
import com.velvadex.adapter.grid.HomeNewGoodsAdapter;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.HomeNewGoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:新品曝光 gridview
 */
public class HomeNewGoodsGridView extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private HomeNewGoodsAdapter mAdapter;
    private List<HomeNewGoodsItem> mDatas;
    private GridView gridview;
    private TextView title_name;

    public HomeNewGoodsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void initView() {
        mDatas = new ArrayList<HomeNewGoodsItem>();
        title_name = (TextView) findViewById(R.id.title_name);
        gridview = (GridView) findViewById(R.id.gridview);
        mAdapter = new HomeNewGoodsAdapter(mContext, mDatas);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(this);
    }

    public void initData(String titleName, int iconId, List<HomeNewGoodsItem> list) {
        // The list is emptied and refilled in place rather than replaced; a null list makes addAll
        // throw.
        mDatas.clear();
        mDatas.addAll(list);
        title_name.setText(titleName);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each HomeNewGoodsItem is assignable to GoodItem, so its goods id can be read. The cast
        // below needs this view's context to be an Activity.
        GoodItem goods = mDatas.get(position);
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goods.getGoods_id());
        ((Activity) mContext).startActivity(intent);
    }


}
