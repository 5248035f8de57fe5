/*
 * Extends ExpandableListView with only the two standard constructors and adds no behaviour of its
 * own.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 品牌、车型列表用的 ExpandableListView
 */
public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
