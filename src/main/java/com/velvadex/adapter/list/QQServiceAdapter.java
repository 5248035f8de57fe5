/*
 * Shows each string from the list, as it is, in the tv_qq_item text view of an item_qq_service
 * row. A row is inflated only when no recycled one is given.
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
 * 客服 QQ 列表，每行一项，如"客服:12345"
 */
public class QQServiceAdapter extends BaseAdapter {

	private List<String> mDatas;
	private LayoutInflater mInflater;

	public QQServiceAdapter(Context context, List<String> datas) {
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
		// No holder is cached, so the text view is found again on every call, for new and recycled
		// rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_qq_service, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_qq_item)).setText(mDatas.get(pos));
		return convertView;
	}
}
