/*
 * Backs an expandable list of car models whose groups mix section titles and CarModelBean rows. A
 * CarModelBean row shows its title and an image loaded from file_name through the shared
 * ImageLoader. Its right arrow points up or right depending on the bean's expend flag. Any other
 * object shows as a title using its toString. Groups and children inflate the same layout, and
 * children come from a single string list shared by every group, each child drawn with a right
 * arrow.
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
import com.velvadex.bean.CarModelBean;
import com.velvadex.utils.BaseUtils;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CarModelListAdapter extends BaseExpandableListAdapter {

	private final int TYPE_COUNT = 2;
	private final int TYPE_TITLE = 1;
	private final int TYPE_ITEM = 2;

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

	public CarModelListAdapter(Context context, List<Object> datas, List<String> childdatas) {
		mContext = context;
		mDatas = datas;
		mChildDatas = childdatas;
		mInflater = LayoutInflater.from(context);

		imageLoader  = ImageLoader.getInstance();
		// These options are built without a loading drawable; only the RGB_565 config is passed to
		// the helper.
		options =  ImageLoaderUtils.getDefaultOptions(Bitmap.Config.RGB_565);
		mImageSize = BaseUtils.dp2px(context,40);
		
		// Colours are looked up once: gray_f8 for titles, white for model rows and gray_f2 for
		// children.
		mTitleBg = mContext.getResources().getColor(R.color.gray_f8);
		mItemBg = mContext.getResources().getColor(R.color.white);
		mChildItemBg = mContext.getResources().getColor(R.color.gray_f2);
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored, so every group expands to the same children.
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
			convertView = mInflater.inflate(R.layout.item_carmodel_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.imgRight = (ImageView) convertView.findViewById(R.id.iv_img_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.text.setText(mChildDatas.get(childPosition));
		// The image is hidden but keeps its space, so child text stays aligned with the model
		// rows.
		vh.image.setVisibility(View.INVISIBLE);
		// Children always show the right arrow, set as a background resource on each bind.
		vh.imgRight.setBackgroundResource(R.drawable.icon_item_right_arrow);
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
			convertView = mInflater.inflate(R.layout.item_carmodel_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.imgRight = (ImageView) convertView.findViewById(R.id.iv_img_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (type == TYPE_TITLE) {
			// Titles show the object's toString, with the image and arrow hidden.
			vh.text.setText(mDatas.get(pos).toString());
			vh.image.setVisibility(View.GONE);
			vh.imgRight.setVisibility(View.GONE);
			convertView.setBackgroundColor(mTitleBg);
		} else {
			CarModelBean bean = (CarModelBean)mDatas.get(pos);
			vh.text.setText(bean.getTitle());
			vh.image.setVisibility(View.VISIBLE);
			// The arrow follows the bean's expend flag, not the isExpanded argument, so it changes
			// only when that flag is updated and the list redraws.
			if(bean.isExpend()){
				vh.imgRight.setBackgroundResource(R.drawable.icon_item_up_arrow);
			}else{
				vh.imgRight.setBackgroundResource(R.drawable.icon_item_right_arrow);
			}			
			String url = bean.getFile_name();
			// The image loads asynchronously from the bean's file_name into the reused ImageView.
			imageLoader.displayImage(url, vh.image,options);
			
			convertView.setBackgroundColor(mItemBg);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public int getGroupType(int groupPosition) {
		Object obj = mDatas.get(groupPosition);
		// Only CarModelBean counts as an item; any other object is a title.
		return obj instanceof CarModelBean ? TYPE_ITEM : TYPE_TITLE;
	}

	@Override
	public int getGroupTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Shared by group and child rows; all three views used here are looked up for both.
	 */
	static class ViewHolder {
		TextView text;
		ImageView image;
		ImageView icon;
		ImageView imgRight;
	}

}
