/*
 * next() slides the text up into place, moving it over 500 ms from one view height below its
 * position.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 首页滚动资讯：next() 让下一条从下方滚入
 */
public class ScrollTextView extends TextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void next() {
        // Before layout getHeight() is 0, so the animation then has nothing to move.
        TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
        animation.setDuration(500);
        startAnimation(animation);
    }
}
