/*
 * Sets a ListView's height to the total height of all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.velvadex.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度工具
 */
public class Utility {

	/** 按全部行的高度设置 ListView 的高度，使其在 ScrollView 中完整显示 */
	public static void setListViewHeightBasedOnChildren2(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured no wider than the list once it has a width; before layout getWidth()
		// is 0, and rows are measured without a width limit.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inflates a fresh row for each position with no recycled view, so the cost grows with
			// the adapter count.
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 100 px with 2 px dividers give
		// 300 + 2 × 2 = 304.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
