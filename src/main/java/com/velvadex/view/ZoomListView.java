/*
 * Enlarges a header image when the list is pulled past its top, and restores it on release.
 * setParallaxImageView records the image and its height at that moment as the rest height.
 * overScrollBy adds half of each downward overscroll to the image's layout height, and
 * onTouchEvent resets that height on ACTION_UP.
 */
package com.velvadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可下拉放大的 ListView：在顶部继续下拉时头图变高，松手后恢复原高度。
 */
public class ZoomListView extends ListView {

    private ImageView mImageView;
    private int mImageViewHeight;

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParallaxImageView(ImageView imageView) {
        mImageView = imageView;
        // The height is read at the time of the call, so the image must already be laid out for
        // the rest height to be meaningful.
        mImageViewHeight = imageView.getHeight();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // 在顶部继续下拉（deltaY < 0）时把下拉距离加到头图高度上
        if (mImageView != null && isTouchEvent && deltaY < 0) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            // deltaY is negative when pulling down, so deltaY = -20 makes the image 10 px taller;
            // integer division halves the amount.
            lp.height = mImageView.getHeight() - deltaY / 2;
            mImageView.setLayoutParams(lp);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP restores the rest height, and only when the image has grown past it.
        if (mImageView != null && ev.getAction() == MotionEvent.ACTION_UP
                && mImageView.getHeight() > mImageViewHeight) {
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.height = mImageViewHeight;
            mImageView.setLayoutParams(lp);
        }
        return super.onTouchEvent(ev);
    }
}
