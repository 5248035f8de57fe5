/*
 * Takes the width ImageView measured and makes the height half of it, using integer division: a
 * width of 301 gives a height of 150.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高为宽一半的ImageView
 */
public class HalfSidesImageView extends ImageView {

	public HalfSidesImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width / 2);
	}
}
