/*
 * Maps a list of strings to rows and sets each row's tv_car_name text to the string at that
 * position. Rows are inflated from item_apply_car only when no recycled row is given.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;

import java.util.List;

/**
 * 适用车型列表，每行一个车型名称。
 */
public class ApplyCarListViewAdapter extends BaseAdapter {

	private List<String> mDatas;
	private LayoutInflater mInflater;

	public ApplyCarListViewAdapter(Context context, List<String> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
			// No holder is cached, so the name view is found again on every call, for new and
			// recycled rows alike.
			convertView = mInflater.inflate(R.layout.item_apply_car, null);
		}
		((TextView) convertView.findViewById(R.id.tv_car_name)).setText(mDatas.get(pos));
		return convertView;
	}
}
