/*
 * Reuses NewsInfoListAdapter as it is and only forwards the constructor, so notice rows bind
 * exactly like news rows.
 */
package com.velvadex.adapter.list;

import android.content.Context;

import com.velvadex.bean.NewsInfoBean;

import java.util.List;

/**
 * 公告列表，条目与资讯列表相同
 */
public class NewsNoticeListAdapter extends NewsInfoListAdapter {

    public NewsNoticeListAdapter(Context context, List<NewsInfoBean> datas) {
        super(context, datas);
    }
}
