/*
 * Binds parameter beans to two-column rows, with the name from getPro_name and the value from
 * getValue. getView inflates item_goods_parameter only for new rows and keeps both text views in a
 * ViewHolder tag. Recycled rows are then rebound without any view lookups.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.GoodsParamaterBean;

import java.util.List;

/**
 * 商品参数列表：每行一个名称和它的值。
 */
public class GoodsParameterAdapter extends BaseAdapter {

	private List<GoodsParamaterBean> mDatas;
	private LayoutInflater mInflater;

	public GoodsParameterAdapter(Context context, List<GoodsParamaterBean> datas) {
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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

	static class ViewHolder {
		TextView tv_param_name, tv_param_value;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_parameter, null);
			holder.tv_param_name = (TextView) convertView.findViewById(R.id.tv_param_name);
			holder.tv_param_value = (TextView) convertView.findViewById(R.id.tv_param_value);
			// The tag must hold the holder before the row is returned, since the else branch casts
			// it back.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set every time, so a reused row never shows a stale name or value.
		GoodsParamaterBean bean = mDatas.get(pos);
		holder.tv_param_name.setText(bean.getPro_name());
		holder.tv_param_value.setText(bean.getValue());
		return convertView;
	}
}
