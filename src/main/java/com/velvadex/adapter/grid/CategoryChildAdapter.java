/*
 * Grid adapter over category beans; each cell is the inflated item view used as a TextView showing
 * the bean's title. The list is shown exactly as given, with nothing added or removed.
 */
package com.velvadex.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.CategoryBean;

import java.util.List;

/**
 * 分类弹窗中的子分类（第一项为“全部”）
 */
public class CategoryChildAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CategoryBean> mDataList;

    public CategoryChildAdapter(Context context, List<CategoryBean> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datas;
    }

    @Override
    public int getCount() {
        // The list is not null-checked here, so the adapter needs a non-null list.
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
        if (convertView == null) {
            // Inflated against the parent without attaching; the cast below requires the layout's
            // root to be a TextView.
            convertView = mInflater.inflate(R.layout.item_hot_tag, parent, false);
        }
        ((TextView) convertView).setText(mDataList.get(position).getTitle());
        // A recycled cell is simply given the new title, so no old text stays.
        return convertView;
    }
}
