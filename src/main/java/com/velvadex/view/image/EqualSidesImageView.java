/*
 * Takes the width ImageView measured and uses it for the height as well, so the view is always a
 * square of that width.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高与宽相等的ImageView
 */
public class EqualSidesImageView extends ImageView {

	public EqualSidesImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
