/*
 * Lists delivery options, each row showing the option name with either its fee or a free-delivery
 * tag, plus a selected or unselected circle from the bean's checked flag. New rows are inflated
 * from item_shipping_list, and their two views are cached in a ViewHolder tag for reuse.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.ShippingBean;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 配送列表的适配器
 */
public class ShippingListAdapter extends BaseAdapter {
	private List<ShippingBean> mDatas;
	private LayoutInflater mInflater;

	public ShippingListAdapter(Context context, List<ShippingBean> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shipping_list, null);
			vh.tv_shipping_name = (TextView) convertView.findViewById(R.id.tv_shipping_name);
			vh.iv_shipping_check = (ImageView) convertView.findViewById(R.id.iv_shipping_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShippingBean shippingBean = mDatas.get(position);
		if (shippingBean != null) {
			String shippingFee = shippingBean.getFirst_price();
			// Values StringUtils.isEmpty accepts, "0.00" and "0" count as no fee. So "0" gives
			// "Name（包送）" and "12.50" gives "Name（¥12.50）". Other forms such as "0.0" take the
			// priced branch.
			if (StringUtils.isEmpty(shippingFee) || "0.00".equals(shippingFee)
					|| "0".equals(shippingFee)) {
				vh.tv_shipping_name.setText(shippingBean.getShipping_name()
						+ "（包送）");
			} else {
				vh.tv_shipping_name.setText(shippingBean.getShipping_name() + "（¥" + shippingFee
						+ "）");
			}
			boolean isChecked = shippingBean.isChecked();
			// One of two drawables is always set, so a recycled row drops the old mark.
			if (isChecked) {
				vh.iv_shipping_check.setBackgroundResource(R.drawable.circle_select_pressed);
			} else {
				vh.iv_shipping_check.setBackgroundResource(R.drawable.circle_select_normal);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_shipping_name;
		ImageView iv_shipping_check;
	}

}
