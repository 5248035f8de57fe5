/*
 * Shows one two-line row per point bean, using the platform layout simple_list_item_2. The first
 * line holds the dealer company name and the second line holds both point figures.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.bean.MyPointBean;

import java.util.List;

/**
 * 我的积分：每个经销商一行，显示经销商名称及在该处的可用积分和总积分
 */
public class MyPointAdapter extends BaseAdapter {

	private List<MyPointBean> mDatas;
	private LayoutInflater mInflater;

	public MyPointAdapter(Context context, List<MyPointBean> datas) {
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
			// No holder is cached, so both text views are found again on every call.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MyPointBean bean = mDatas.get(pos);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getAgentCompanyName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				"可用积分：" + bean.getBalancePoint() + "    总积分：" + bean.getTotalPoint());
		// The second line is built by concatenation. For example, a balance of 120 and a total of
		// 500 give 可用积分：120    总积分：500.
		return convertView;
	}
}
