/*
 * Sizes itself as its parent class does: the height is half the measured width.
 */
package com.velvadex.view.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页 ads_4 / ads_5 广告图：高为宽一半
 */
public class HomeAd5ImageView extends HalfSidesImageView {

    public HomeAd5ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
