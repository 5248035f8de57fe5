/*
 * Lists search history beans. Each row shows the search name and a copy button, and a click on the
 * button is passed to an optional OnSearchCopyListener. setOnSearchCopyListener stores the
 * listener, and it is read only when a click happens, so it can be set before or after rows are
 * built.
 */
package com.velvadex.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.bean.HotSearchBean;

import java.util.List;

/**
 * 搜索历史列表，每项可复制
 */
public class SearchHistoryListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HotSearchBean> mDatas;
	private OnSearchCopyListener mListener;

	public interface OnSearchCopyListener {
		void onSearchCopyClick(HotSearchBean searchBean);
	}

	public SearchHistoryListAdapter(Context context, List<HotSearchBean> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public void setOnSearchCopyListener(OnSearchCopyListener listener) {
		mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search_history, parent, false);
			vh.name = (TextView) convertView.findViewById(R.id.tv_history_name);
			vh.copy = (TextView) convertView.findViewById(R.id.tv_history_copy);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final HotSearchBean bean = mDatas.get(position);
		vh.name.setText(bean.getSearchName());
		// A new click listener is attached on every bind and replaces the one a recycled row
		// carried. It captures the bean for this position, so a click reports the item the row
		// shows now.
		vh.copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks made before a listener is set, or after it is set to null, are ignored.
				if (mListener != null) {
					mListener.onSearchCopyClick(bean);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView copy;
	}
}
