/*
 * Fills the search page's category grid: each cell shows the category name and an image loaded
 * from the item's image URL into a HalfSidesImageView. New cells are inflated from
 * item_search_hot_brand, and their two views are cached in a ViewHolder tag. Recycled cells take
 * the holder back from the tag. Every call rebinds the name and the image, using the shared
 * ImageLoader and the single options object made in the constructor.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CategoryItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.image.HalfSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查找页热门分类
 */
public class SearchCategoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CategoryItem> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SearchCategoryAdapter(Context context, List<CategoryItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is read directly for the count.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_hot_brand, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.img = (HalfSidesImageView) convertView.findViewById(R.id.picture);
            // The tag is how a recycled cell finds its views again, so it must be set before the
            // view is returned.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text.setText(mDataList.get(position).getCate_name());
        // The image is requested on every bind, even for a recycled cell, so the cell switches to
        // the current item's URL.
        imageLoader.displayImage(mDataList.get(position).getImg_url(), viewHolder.img, options);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        HalfSidesImageView img;
    }
}
