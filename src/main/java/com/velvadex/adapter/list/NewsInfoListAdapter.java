/*
 * Binds news beans to rows of item_title_date_list, putting the title and the creation time in two
 * text views. New rows keep those views in a ViewHolder tag, and every call rebinds both texts
 * from the bean at that position. NewsNoticeListAdapter extends this class without overriding
 * anything, so changes here also change the notice list.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.NewsInfoBean;
import com.velvadex.utils.StringUtils;

import java.util.List;

/**
 * 资讯列表：标题和发布时间
 */
public class NewsInfoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<NewsInfoBean> mDataList;

    public NewsInfoListAdapter(Context context, List<NewsInfoBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDataList = datas;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read directly.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_title_date_list, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            // The tag lets a recycled row skip the two view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsInfoBean bean = mDataList.get(position);
        // Both fields go through StringUtils.isEmptyInit before display, exactly as in the message
        // list.
        holder.tvTitle.setText(StringUtils.isEmptyInit(bean.getTitle()));
        holder.tvDate.setText(StringUtils.isEmptyInit(bean.getCreatedAt()));
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
    }
}
