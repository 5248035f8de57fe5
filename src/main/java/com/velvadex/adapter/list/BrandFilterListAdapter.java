/*
 * Backs an expandable brand picker whose groups are one mixed list. BrandBean entries render as
 * brand rows, with a logo loaded through the shared ImageLoader and a checked or unchecked mark.
 * Any other object renders as a plain section title using its toString. getGroupType tells the two
 * apart with an instanceof test, and getGroupView uses that type to choose which views to hide and
 * which background colour to apply. Children come from a single string list that ignores the group
 * index, so every expanded group shows the same children.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.BrandBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandFilterListAdapter extends BaseExpandableListAdapter {

	/**
	 * ExpandableListView hands back recycled views only to groups of the same type, so titles and
	 * brand rows never reuse each other's rows; the types here are 0 and 1, inside TYPE_COUNT.
	 */
	private final int TYPE_COUNT = 2;
	private final int TYPE_TITLE = 1;
	private final int TYPE_ITEM = 0;

	private List<Object> mDatas;
	private List<String> mChildDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mTitleBg = 0;
	private int mItemBg = 0;
	private int mChildItemBg = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public BrandFilterListAdapter(Context context, List<Object> datas, List<String> childdatas) {
		mContext = context;
		mDatas = datas;
		mChildDatas = childdatas;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// Image options come from a project helper, given a loading drawable and RGB_565, which
		// uses 2 bytes per pixel instead of 4.
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);

		// Colours are resolved once here so that binding does no resource lookups: gray_f8 for
		// titles, white for brand rows and gray_f2 for children.
		mTitleBg = mContext.getResources().getColor(R.color.gray_f8);
		mItemBg = mContext.getResources().getColor(R.color.white);
		mChildItemBg = mContext.getResources().getColor(R.color.gray_f2);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored, so child n is the same string under every group.
		return mChildDatas.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hot_carmodel_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.text.setText(mChildDatas.get(childPosition));
		// INVISIBLE rather than GONE keeps the image's space in the layout while hiding it.
		vh.image.setVisibility(View.INVISIBLE);
		convertView.setBackgroundColor(mChildItemBg);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildDatas.size();
	}

	@Override
	public Object getGroup(int pos) {
		return mDatas.get(pos);
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public long getGroupId(int pos) {
		return pos;
	}

	@Override
	public View getGroupView(int pos, boolean isExpanded, View convertView, ViewGroup parent) {
		int type = getGroupType(pos);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_brand_filter, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.imgRight = (ImageView) convertView.findViewById(R.id.iv_img_right);
			vh.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_TITLE) {
			// Title groups show the object's toString, so a String entry shows as itself.
			vh.text.setText(mDatas.get(pos).toString());
			vh.image.setVisibility(View.GONE);
			vh.imgRight.setVisibility(View.GONE);
			vh.ivCheck.setVisibility(View.GONE);
			convertView.setBackgroundColor(mTitleBg);
		} else {
			BrandBean bean = (BrandBean) mDatas.get(pos);
			vh.text.setText(bean.getBrand_name());
			// Visibility is set on every bind because a reused view keeps whatever state it was
			// last given.
			vh.image.setVisibility(View.VISIBLE);
			vh.imgRight.setVisibility(View.VISIBLE);
			
			// The mark follows the bean's own flag, so toggling is_check in the data and
			// refreshing the list updates it.
			if(bean.isIs_check()){
				vh.ivCheck.setBackgroundResource(R.drawable.icon_brand_checked);
			}else{
				vh.ivCheck.setBackgroundResource(R.drawable.icon_brand_normal);
			}
			String url = bean.getBrand_logo();
			// The logo loads asynchronously into the reused ImageView using the options built in
			// the constructor.
			imageLoader.displayImage(url, vh.image, options);

			convertView.setBackgroundColor(mItemBg);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public int getGroupType(int groupPosition) {
		Object obj = mDatas.get(groupPosition);
		// Anything that is not a BrandBean is treated as a title.
		return obj instanceof BrandBean ? TYPE_ITEM : TYPE_TITLE;
	}

	@Override
	public int getGroupTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Shared by group and child rows; child rows fill only text and image and leave the other
	 * fields null.
	 */
	static class ViewHolder {
		TextView text;
		ImageView image;
		ImageView icon;
		ImageView imgRight;
		ImageView ivCheck;
	}

}
