/*
 * Measures as an ImageView, then replaces the height with the measured width, which keeps the view
 * square at any width it receives.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页四合一广告的大图（占两格），正方形
 */
public class DoubleSizeImageView2_2 extends ImageView {

    public DoubleSizeImageView2_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
