/*
 * Binds a list of ad entries to grid cells that each show one image, loaded from the entry's file
 * name. The constructor gets the shared ImageLoader instance and builds one set of display
 * options, which getView reuses for every cell. Cells are inflated from the ads_5 list item
 * layout. Each cell keeps its image view in a ViewHolder stored as the view's tag, so a recycled
 * cell needs no findViewById.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvadex.R;
import com.velvadex.bean.HomeAds4Bean;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.image.HomeAd5ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页 ads_4 广告 grid，条目与 ads_5 列表相同
 */
public class HomeAds4Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<HomeAds4Bean> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HomeAds4Adapter(Context context, List<HomeAds4Bean> datas) {
        mInflater = LayoutInflater.from(context);
        mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        // Built once here and shared by all cells. It is given image_loading as the placeholder
        // drawable and RGB_565 as the bitmap config, which stores 2 bytes per pixel instead of the
        // 4 of ARGB_8888.
        options = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null before the grid asks for the count.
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = mInflater.inflate(R.layout.home_item_list_ads5, viewGroup, false);
            vh.img = (HomeAd5ImageView) view.findViewById(R.id.adsImageView3);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        imageLoader.displayImage(mDataList.get(position).getFile_name(), vh.img, options);
        return view;
    }

    static class ViewHolder {
        HomeAd5ImageView img;
    }
}
