/*
 * An ImageView that does no cropping or drawing of its own, so images show unclipped; it has only
 * the XML-inflation constructor.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像；个人资料页只把它当字段类型使用。
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
