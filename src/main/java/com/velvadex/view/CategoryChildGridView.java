/*
 * A GridView that adds no behaviour; it has only the XML-inflation constructor taking an
 * AttributeSet.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 分类弹窗中的子分类表格
 */
public class CategoryChildGridView extends GridView {

	public CategoryChildGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
