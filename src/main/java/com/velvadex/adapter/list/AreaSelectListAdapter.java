/*
 * Shows each region bean as a single text row with its region name, using the platform layout
 * simple_list_item_1.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.bean.AreaBean;

import java.util.List;

/**
 * 地区选择列表，每行显示一个地区名称
 */
public class AreaSelectListAdapter extends BaseAdapter {

	private List<AreaBean> mDatas;
	private LayoutInflater mInflater;

	public AreaSelectListAdapter(Context context, List<AreaBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read directly.
		return mDatas.size();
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
			// The root of simple_list_item_1 is a TextView, which is why convertView is cast
			// directly below with no holder.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mDatas.get(pos).getRegionName());
		return convertView;
	}
}
