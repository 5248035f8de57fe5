/*
 * Fills a grid with one text cell per specification and styles each cell by its selection flag.
 * The grid calls getCount and then getView for each position. getView inflates item_goods_attr
 * only when no recycled cell is passed in, and it sets the title, text colour and border on every
 * call.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodsStandardsBean;

import java.util.List;

/**
 * 商品详情的规格格子：选中的规格（is_selected 为 1）用红框白字显示。
 */
public class GoodsStandardsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsStandardsBean> mDatas;
	private LayoutInflater mInflater;

	public GoodsStandardsListAdapter(Context context, List<GoodsStandardsBean> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDatas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods_attr, parent, false);
		}
		// No holder is cached, so the text view is looked up again on every bind.
		TextView text = (TextView) convertView.findViewById(R.id.text);
		GoodsStandardsBean bean = mDatas.get(pos);
		text.setText(bean.getTitle());
		// Only the value 1 means selected; 0 or any other value takes the else branch. Both
		// branches set the colour and the background, so a recycled cell never keeps the previous
		// cell's style.
		if (bean.getIs_selected() == 1) {
			text.setTextColor(Color.WHITE);
			text.setBackgroundResource(R.drawable.text_red_border);
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.font_theme_color));
			text.setBackgroundResource(R.drawable.text_gay_border);
		}
		return convertView;
	}
}
