/*
 * Feeds a list of HomeBrandItem entries to grid cells from the item_home_hot_brand layout, each
 * showing a title and a picture. getView reuses a recycled cell through the ViewHolder in its tag.
 * It writes the item's title and id into the TextView, then passes the image URL to the shared
 * ImageLoader, which loads it asynchronously with the placeholder and RGB_565 options built once
 * in the constructor.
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
import com.velvadex.bean.HomeBrandItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeHotBrandAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * The caller's list, held by reference; its size and order drive every position the grid asks
     * for.
     */
    private List<HomeBrandItem> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeHotBrandAdapter(Context context, List<HomeBrandItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false lets the root's layout size resolve against
            // the grid while leaving attachment to the grid itself.
            convertView = mInflater.inflate(R.layout.item_home_hot_brand, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The brand id becomes the TextView's tag, so code holding the view can tell which item it
        // shows; it is rewritten on every bind because cells are reused.
        viewHolder.text.setTag(mDataList.get(position).getId());
        viewHolder.text.setText(mDataList.get(position).getTitle());
        // This runs on every bind, so a recycled ImageView is pointed at the new item's picture
        // instead of keeping the old one.
        imageLoader.displayImage(mDataList.get(position).getFile_name(), viewHolder.img, options);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView img;
    }

}
