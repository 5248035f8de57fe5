/*
 * A ScrollView that adds no behaviour; it has only the XML-inflation constructor, so it cannot be
 * built from code with just a Context.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 确认订单页面的滚动容器.
 */
public class BounceScrollView extends ScrollView {

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
