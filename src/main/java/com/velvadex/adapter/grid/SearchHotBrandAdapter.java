/*
 * Binds a list of BrandItem entries to grid cells from the item_search_hot_brand layout, each
 * showing a brand name and logo. getView recycles cells through a ViewHolder stored as the view
 * tag. It writes the name and the brand id onto the TextView, and hands the logo URL to the shared
 * ImageLoader, which loads it in the background using options built once in the constructor.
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
import com.velvadex.bean.BrandItem;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.image.HalfSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchHotBrandAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * The caller's list, kept by reference; positions index straight into it.
     */
    private List<BrandItem> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SearchHotBrandAdapter(Context context, List<BrandItem> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        // image_loading shows during loading; RGB_565 keeps 2 bytes per pixel, e.g. 100x100 costs
        // 20,000 bytes.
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
        // The id is the position, so it does not stay attached to a brand when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot false lets the grid attach the cell itself, while parent still resolves
            // the root's layout size.
            convertView = mInflater.inflate(R.layout.item_search_hot_brand, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            // The cast requires the view with id picture in item_search_hot_brand to be a
            // HalfSidesImageView, otherwise ClassCastException.
            viewHolder.img = (HalfSidesImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The brand id is stored as the TextView's tag so it can be read back from the view; it is
        // rewritten on every bind of a recycled cell.
        viewHolder.text.setTag(mDataList.get(position).getBrand_id());
        viewHolder.text.setText(mDataList.get(position).getBrand_name());
        // A recycled cell is pointed at the new logo here, and the shared ImageLoader must already
        // be initialized.
        imageLoader.displayImage(mDataList.get(position).getBrand_logo(), viewHolder.img, options);

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        HalfSidesImageView img;
    }
}
