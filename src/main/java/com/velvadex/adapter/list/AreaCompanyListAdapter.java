/*
 * Shows one single-choice row per company bean, using the platform layout
 * simple_list_item_single_choice, whose root is itself a CheckedTextView. Each getView call sets
 * the company name and copies the bean's check flag onto the row, so the mark shown comes from the
 * beans.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.velvadex.bean.AreaCompanyBean;

import java.util.List;

/**
 * 注册页所选区域的经销商列表，每行一个经销商名称，选中的一行打勾
 */
public class AreaCompanyListAdapter extends BaseAdapter {

	private List<AreaCompanyBean> mDatas;
	private LayoutInflater mInflater;

	public AreaCompanyListAdapter(Context context, List<AreaCompanyBean> datas) {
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
			convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		// The cast works because this layout's root view is the CheckedTextView; the row is not
		// wrapped in any other view.
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(mDatas.get(pos).getCompany_name());
		tv.setChecked(mDatas.get(pos).isCheck());
		return convertView;
	}
}
