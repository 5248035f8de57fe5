/*
 * Backs an expandable list of car brands whose groups mix section titles and BrandBean rows. Each
 * BrandBean shows its name, a logo loaded through the shared ImageLoader and a right-side image,
 * while any other object shows as a title using its toString. getGroupType separates the two with
 * an instanceof test, and getGroupView uses it to pick visibility and background colour. Groups
 * and children inflate the same row layout. Children come from one string list shared by all
 * groups, so each expanded group lists the same entries.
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
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CarBrandlListAdapter extends BaseExpandableListAdapter {

	/**
	 * Group view types are 0 and 1, so ExpandableListView recycles title rows only into title
	 * positions and brand rows only into brand positions.
	 */
	private final int TYPE_COUNT = 2;
	private final int TYPE_TITLE = 0;
	private final int TYPE_ITEM = 1;

	private List<Object> mDatas;
	private List<String> mChildDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mTitleBg = 0;
	private int mItemBg = 0;
	private int mChildItemBg = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int mImageSize;
	private HashMap<String, Integer> mSelector;

	public CarBrandlListAdapter(Context context, List<Object> datas, List<String> childdatas) {
		mContext = context;
		mDatas = datas;
		mChildDatas = childdatas;
		mInflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// Image options come from a project helper, given a loading drawable and RGB_565, which
		// uses half the memory per pixel of ARGB_8888.
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
		mImageSize = BaseUtils.dp2px(context, 40);

		// Colours are resolved once: gray_f8 for titles, white for brand rows and gray_f2 for
		// children.
		mTitleBg = mContext.getResources().getColor(R.color.gray_f8);
		mItemBg = mContext.getResources().getColor(R.color.white);
		mChildItemBg = mContext.getResources().getColor(R.color.gray_f2);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child lookup ignores groupPosition, so child 2 is the same string in every group.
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
			// Children use the same layout as groups, but only the text and image are looked up,
			// so imgRight stays null in child holders.
			convertView = mInflater.inflate(R.layout.item_hot_carmodel_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.text.setText(mChildDatas.get(childPosition));
		// INVISIBLE keeps the image's space, so the child text lines up with the brand rows above
		// it.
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
			convertView = mInflater.inflate(R.layout.item_hot_carmodel_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.imgRight = (ImageView) convertView.findViewById(R.id.iv_img_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_TITLE) {
			// Non-brand entries are titles, shown by toString with the logo and right image
			// hidden.
			vh.text.setText(mDatas.get(pos).toString());
			vh.image.setVisibility(View.GONE);
			vh.imgRight.setVisibility(View.GONE);
			convertView.setBackgroundColor(mTitleBg);
		} else {
			BrandBean bean = (BrandBean) mDatas.get(pos);
			vh.text.setText(bean.getBrand_name());
			vh.image.setVisibility(View.VISIBLE);
			// Both images are made visible again on every bind, since a reused row keeps its last
			// visibility.
			vh.imgRight.setVisibility(View.VISIBLE);
			String url = bean.getBrand_logo();
			// The logo loads asynchronously into the recycled ImageView with the constructor's
			// options.
			imageLoader.displayImage(url, vh.image, options);

			convertView.setBackgroundColor(mItemBg);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public int getGroupType(int groupPosition) {
		Object obj = mDatas.get(groupPosition);
		// Only BrandBean is an item; every other object, whatever its class, is a title.
		return obj instanceof BrandBean ? TYPE_ITEM : TYPE_TITLE;
	}

	@Override
	public int getGroupTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * One holder type serves both group and child rows; child rows fill only text and image.
	 */
	static class ViewHolder {
		TextView text;
		ImageView image;
		ImageView icon;
		ImageView imgRight;
	}

}
