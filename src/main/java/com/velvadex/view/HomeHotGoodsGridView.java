/*
 * Home-page grid of hot goods, built the same way as the recommended grid. initView sets up the
 * title, the grid and an adapter over an internal list, and initData swaps in new items and
 * notifies the adapter. A tap opens the detail screen with the chosen item's goods_id.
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
import com.velvadex.adapter.grid.HomeHotGoodsAdapter;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.HomeHotGoodsItem;

import java.util.ArrayList;
import java.util.List;

public class HomeHotGoodsGridView extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private TextView title_name;
	private List<HomeHotGoodsItem> mDatas;
	private GridView gridview;
	private HomeHotGoodsAdapter mAdapter;
	private Context mContext;

	public HomeHotGoodsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Call once before initData; replacing mDatas later would leave the adapter on the old list.
	 */
	public void initView() {
		mDatas = new ArrayList<HomeHotGoodsItem>();
		title_name = (TextView) findViewById(R.id.title_name);
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new HomeHotGoodsAdapter(mContext, mDatas);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);

	}

	public void initData(String title, int imgId, List<HomeHotGoodsItem> datas) {
		// The list is refilled rather than replaced, so the adapter set in initView sees the
		// change.
		mDatas.clear();
		mDatas.addAll(datas);
		title_name.setText(title);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		GoodItem goods = mDatas.get(pos);
		// Opening the detail screen casts the context to Activity, so this view must live in one.
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		intent.putExtra("goods_id", goods.getGoods_id());
		((Activity) mContext).startActivity(intent);
	}

}
