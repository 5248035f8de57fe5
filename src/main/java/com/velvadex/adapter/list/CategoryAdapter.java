/*
 * Lists category beans in rows of the item_carmodel_item layout. Each row has a title, an icon
 * loaded by URL through the shared ImageLoader, and a right arrow. getView creates or reuses a
 * ViewHolder, then rebinds all three from the bean at that position, using the one options object
 * built in the constructor.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CategoryBean;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分类列表：有子分类的项显示右箭头
 */
public class CategoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CategoryBean> mDatas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public CategoryAdapter(Context context, List<CategoryBean> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read directly.
		return mDatas.size();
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_carmodel_item, parent, false);
			vh.text = (TextView) convertView.findViewById(R.id.tv_item);
			vh.image = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.imgRight = (ImageView) convertView.findViewById(R.id.iv_img_right);
			// The holder is stored as the tag so that the else branch can get it back without
			// looking up the three views again.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CategoryBean bean = mDatas.get(position);
		vh.text.setText(bean.getTitle());
		imageLoader.displayImage(bean.getIcon(), vh.image, options);
		List<CategoryBean> children = bean.getChildList();
		// The arrow's visibility is set on every bind, because a recycled row may still carry the
		// state of the row it showed before. For example, a bean with 2 children shows the arrow;
		// a bean whose child list is null or empty hides it.
		vh.imgRight.setVisibility(children != null && children.size() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView image;
		ImageView imgRight;
	}
}
