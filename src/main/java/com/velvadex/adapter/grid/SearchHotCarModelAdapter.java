/*
 * Fills grid cells from the item_search_hot_car_model layout with CarModel entries, showing a
 * title and picture for each. getView reuses recycled cells through the ViewHolder in their tag,
 * and otherwise inflates a cell and caches its views. Each bind stores the model's id as the
 * TextView's tag and sets the title. The file_name URL goes to the shared ImageLoader, which loads
 * it asynchronously with the placeholder and RGB_565 options prepared in the constructor.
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
import com.velvadex.bean.CarModel;
import com.velvadex.utils.ImageLoaderUtils;
import com.velvadex.view.image.HalfSidesImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchHotCarModelAdapter extends BaseAdapter {

    private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局
    /**
     * Held by reference, not copied; getCount and getView read it directly.
     */
    private List<CarModel> mDataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public SearchHotCarModelAdapter(Context context, List<CarModel> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
        imageLoader = ImageLoader.getInstance();
        // The placeholder covers the loading time; RGB_565 halves bitmap memory, e.g. 160x160
        // takes 51,200 bytes instead of 102,400.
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
        // Ids equal positions and shift when models are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the root's layout params valid while
            // leaving attachment to the grid.
            convertView = mInflater.inflate(R.layout.item_search_hot_car_model, parent, false);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            // The picture view in item_search_hot_car_model must be a HalfSidesImageView, or this
            // cast throws ClassCastException.
            viewHolder.img = (HalfSidesImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The model id on the tag tells code holding the TextView which model it shows; it is set
        // again on every reuse.
        viewHolder.text.setTag(mDataList.get(position).getId());
        viewHolder.text.setText(mDataList.get(position).getTitle());
        // An asynchronous request that replaces whatever a recycled ImageView was loading; it
        // needs an initialized ImageLoader.
        imageLoader.displayImage(mDataList.get(position).getFile_name(), viewHolder.img, options);

        return convertView;
    }

    static class ViewHolder {
        TextView text;
        HalfSidesImageView img;
    }
}
