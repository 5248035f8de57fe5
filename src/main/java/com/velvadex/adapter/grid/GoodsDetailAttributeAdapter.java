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
 * 购买弹窗里的店铺格子：每格一个 TextView（id text），显示店铺名称。
 */
public class GoodsDetailAttributeAdapter extends BaseAdapter {

	private List<GoodStoreBean> mDatas;
	private LayoutInflater mInflater;

	public GoodsDetailAttributeAdapter(Context context, List<GoodStoreBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		((TextView) convertView.findViewById(R.id.text)).setText(mDatas.get(pos).getCompany_name());
		return convertView;
	}
}
