/*
 * Lets ImageView measure normally, then sets the height equal to the measured width, so the view
 * is square at whatever width its parent allows.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 首页四合一广告的小图，正方形
 */
public class DoubleSizeImageView1_1 extends ImageView {

    public DoubleSizeImageView1_1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
