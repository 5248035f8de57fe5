/*
 * Shows category entries in a grid, each cell holding a title and an icon image loaded by URL.
 * getView inflates item_home_hot_brand only when the grid passes no recycled cell. It caches the
 * text and image views in a ViewHolder stored as the view's tag, then rebinds both from the item
 * at that position. One ImageLoader instance and one options object, both set up in the
 * constructor, serve every cell.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.HomeCategoryItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页分类 grid：图标和名称，与热门品牌共用一个条目布局
 */
public class HomeCategoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<HomeCategoryItem> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeCategoryAdapter(Context context, List<HomeCategoryItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        // The list is used without a null check, so it must be non-null before the adapter is
        // attached.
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
            convertView = mInflater.inflate(R.layout.item_home_hot_brand, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.picture);
            // The else branch casts this tag back to ViewHolder, so any recycled cell handed to
            // getView must have been created here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeCategoryItem item = mDataList.get(position);
        // The title and the icon are set on every call, recycled or not, so a reused cell always
        // shows the current item and not the one it last held.
        viewHolder.text.setText(item.getTitle());
        imageLoader.displayImage(item.getIcon(), viewHolder.img, options);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView img;
    }
}
