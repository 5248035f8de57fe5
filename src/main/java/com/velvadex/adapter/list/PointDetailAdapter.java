/*
 * Lists point records, each row showing a time, a signed amount coloured by whether points were
 * added or taken away, and a type name. getView inflates item_point_detail only for new rows. It
 * caches the three text views, plus the amount's original text colours, in a ViewHolder kept as
 * the row's tag, and rebinds them on every call.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.PointDetailBean;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 积分详情适配器
 */
public class PointDetailAdapter extends BaseAdapter {
	private List<PointDetailBean> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;

	public PointDetailAdapter(Context context, List<PointDetailBean> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, while getItem and getView still read the list directly.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching it, so the layout's size parameters
			// come from the list.
			convertView = mInflater
					.inflate(R.layout.item_point_detail, parent, false);
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			// Saved once from the freshly inflated layout, so the default case can restore it
			// after a reused row was made green or red.
			holder.pointColors = holder.tv_point.getTextColors();
			holder.tv_point_type = (TextView) convertView
					.findViewById(R.id.tv_point_type);
			holder.tv_get_point_time = (TextView) convertView
					.findViewById(R.id.tv_get_point_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointDetailBean pointDetailBean = mDatas.get(position);
		if (pointDetailBean != null) {
			holder.tv_get_point_time.setText(StringUtils.isEmptyInit(pointDetailBean.getCreatedAt()));
			// The point value is turned into text before the sign is added in front.
			String point = pointDetailBean.getPoint() + "";
			int logType = pointDetailBean.getLogType();
			// For a point of 30, type 1 shows "+30" in green_cc, type 2 shows "-30" in red, and
			// any other type shows "30" in the saved colours.
			switch (logType) {
			case 1: // 加
				point = "+" + point;
				holder.tv_point.setTextColor(mContext.getResources().getColor(R.color.green_cc));
				break;
			case 2: // 减
				point = "-" + point;
				holder.tv_point.setTextColor(mContext.getResources().getColor(R.color.red));
				break;
			default:
				holder.tv_point.setTextColor(holder.pointColors);
				break;
			}
			holder.tv_point.setText(point);
			holder.tv_point_type.setText(pointDetailBean.getLogSubclassTypeName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_get_point_time;
		TextView tv_point;
		TextView tv_point_type;
		ColorStateList pointColors;
	}
}
