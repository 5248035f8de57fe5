/*
 * Home-page grid of recommended goods. initView binds the title and grid and attaches an adapter
 * over an internal list. initData replaces that list's contents and refreshes the grid, and
 * tapping a cell opens the goods detail screen for that item's goods_id.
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
import com.velvadex.adapter.grid.HomeGoodsAdapter;
import com.velvadex.bean.GoodItem;
import com.velvadex.bean.HomeRecommedGoodsItem;

import java.util.ArrayList;
import java.util.List;

/*
 *首页推荐商品
 *
 */
public class HomeGoodsGridView extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private TextView title_name;
	private List<HomeRecommedGoodsItem> mDatas;
	private GridView gridview;
	private HomeGoodsAdapter mAdapter;
	private Context mContext;

	public HomeGoodsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must be called before initData; the adapter keeps this same list object, so later updates
	 * only refill it.
	 */
	public void initView() {
		mDatas = new ArrayList<HomeRecommedGoodsItem>();
		title_name = (TextView) findViewById(R.id.title_name);
		gridview = (GridView) findViewById(R.id.gridview);
		mAdapter = new HomeGoodsAdapter(mContext, mDatas);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(this);

	}

	public void initData(String title, int imgId,
			List<HomeRecommedGoodsItem> datas) {
		// Clear plus addAll keeps the list object the adapter holds; a null datas list makes
		// addAll throw.
		mDatas.clear();
		mDatas.addAll(datas);
		title_name.setText(title);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		GoodItem goods = mDatas.get(pos);
		// The host context must be an Activity, since the intent is started through a cast.
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		intent.putExtra("goods_id", goods.getGoods_id());
		((Activity) mContext).startActivity(intent);
	}

}
