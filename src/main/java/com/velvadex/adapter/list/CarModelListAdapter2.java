/*
 * Backs an expandable list. Group rows come from one list of beans and show a displacement; child
 * rows come from a second list and show a year, and every group shows the same children. Group and
 * child rows share the item_carmodel_item layout and one ViewHolder built by getHolder.
 * getGroupView and getChildView differ only in the text they set, the arrow they show and the
 * background colour. Both colours are resolved once in the constructor, so binding does no
 * resource lookups.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CarModelChildItemBean;
import com.velvadex.bean.CarModelChildItemBean2;

import java.util.List;

/**
 * 排量（组）与年款（子项）列表，所有组共用一个子项列表
 */
public class CarModelListAdapter2 extends BaseExpandableListAdapter {

	private List<CarModelChildItemBean> mDatas;
	private List<CarModelChildItemBean2> mChildDatas;
	private LayoutInflater mInflater;
	private int mItemBg;
	private int mChildItemBg;

	public CarModelListAdapter2(Context context, List<CarModelChildItemBean> datas, List<CarModelChildItemBean2> childDatas) {
		mDatas = datas;
		mChildDatas = childDatas;
		mInflater = LayoutInflater.from(context);
		mItemBg = context.getResources().getColor(R.color.white);
		mChildItemBg = context.getResources().getColor(R.color.gray_f2);
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Ignores groupPosition and returns the size of the shared child list. With 3 years, each
		// expanded group shows the same 3 rows.
		return mChildDatas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group index is unused for the same reason: child 1 of any group is
		// mChildDatas.get(1).
		return mChildDatas.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder vh = getHolder(convertView, parent);
		CarModelChildItemBean bean = mDatas.get(groupPosition);
		vh.text.setText(bean.getDisplacement());
		// Shows the up arrow when the bean's isExpend flag is true and the right arrow otherwise.
		// The flag comes from the bean and not from isExpanded, so whatever code expands or
		// collapses a group must keep the flag in step.
		vh.imgRight.setBackgroundResource(bean.isExpend() ? R.drawable.icon_item_up_arrow : R.drawable.icon_item_right_arrow);
		vh.root.setBackgroundColor(mItemBg);
		return vh.root;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder vh = getHolder(convertView, parent);
		vh.text.setText(mChildDatas.get(childPosition).getYear());
		// Children always show the right arrow. Both view methods set the text, the arrow and the
		// background on every call, so a recycled row never keeps another row's look.
		vh.imgRight.setBackgroundResource(R.drawable.icon_item_right_arrow);
		vh.root.setBackgroundColor(mChildItemBg);
		return vh.root;
	}

	/**
	 * Returns the holder cached in the tag of a recycled row, or inflates a new row and caches its
	 * holder there. Any convertView passed in must have been created by this method, because its
	 * tag is cast to ViewHolder.
	 */
	private ViewHolder getHolder(View convertView, ViewGroup parent) {
		if (convertView != null) {
			return (ViewHolder) convertView.getTag();
		}
		ViewHolder vh = new ViewHolder();
		vh.root = mInflater.inflate(R.layout.item_carmodel_item, parent, false);
		vh.text = (TextView) vh.root.findViewById(R.id.tv_item);
		vh.imgRight = (ImageView) vh.root.findViewById(R.id.iv_img_right);
		// The left image is hidden only when a row is first inflated. Nothing here shows it again,
		// so recycled rows keep it hidden.
		vh.root.findViewById(R.id.iv_img).setVisibility(View.GONE);
		vh.root.setTag(vh);
		return vh;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click callbacks.
		return true;
	}

	static class ViewHolder {
		View root;
		TextView text;
		ImageView imgRight;
	}
}
