/*
 * Grid adapter over a list of any type: a GoodStoreBean cell shows its company name, and any other
 * item shows String.valueOf. Cells reuse convertView and look up the text view each time.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodStoreBean;

import java.util.List;

/**
 * 购买弹窗里的店铺格子：每格一个 TextView（id text），显示店铺名称；积分商品的规格格子显示规格值。
 */
public class GoodsDetailAttributeAdapter extends BaseAdapter {

	private List<?> mDatas;
	private LayoutInflater mInflater;

	public GoodsDetailAttributeAdapter(Context context, List<?> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so getItem and getView are not reached for it.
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
		// A store bean shows its company name, the String "M" shows "M", and a null item shows
		// "null".
		Object item = mDatas.get(pos);
		((TextView) convertView.findViewById(R.id.text)).setText(item instanceof GoodStoreBean
				? ((GoodStoreBean) item).getCompany_name() : String.valueOf(item));
		return convertView;
	}
}
