/*
 * Shows one product image at a time in this ImageView, with one text view holding the 1-based
 * current index and another holding the total. start() stops any timer, stores the URLs and writes
 * the total. It then calls showItem(0) and, when auto play is on and there are at least two URLs,
 * schedules the step runnable. showItem is the one place that changes mCurIndex, the counter and
 * the image, and it passes the optional loading listener to the image loader. Taps report
 * mCurIndex, and detaching cancels the timer.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.R;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 商品详情图片轮播：显示当前一张，cur/count 两个文本标出"第几张/共几张"；可自动轮播，点击回调当前下标
 */
public class MyGoodDetailGallery extends ImageView implements View.OnClickListener {

    private String[] mUrls = new String[0];
    private int mCurIndex;
    private int mInterval;
    /**
     * Starts as true and is read only in start, so it must be set before start to have an effect.
     */
    private boolean mAutoPlay = true;
    private TextView mTvCur;
    private MyOnItemClickListener mListener;
    private ImageLoadingListener mImageListener;
    private DisplayImageOptions options =
            ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);

    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with 5 URLs, index 4 wraps to 0 and the counter shows 1 again.
            showItem((mCurIndex + 1) % mUrls.length);
            postDelayed(this, mInterval);
        }
    };

    public MyGoodDetailGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * 每张图铺满同样大小的区域（true），或按原比例居中（false）
     */
    public void setSameSize(boolean sameSize) {
        // Takes effect at once, because every image is shown in this same ImageView.
        setScaleType(sameSize ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
    }

    public void setListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    public void setImageListener(ImageLoadingListener listener) {
        mImageListener = listener;
    }

    /**
     * urls 为 null 时不显示图片，只把计数置为 0
     */
    public void start(Context context, String[] urls, int interval, TextView tvCur, TextView tvCount) {
        // Stops an earlier cycle before the URL array is replaced.
        removeCallbacks(mNextRunnable);
        mUrls = urls == null ? new String[0] : urls;
        mInterval = interval;
        mTvCur = tvCur;
        tvCount.setText(String.valueOf(mUrls.length));
        // With no URLs the counter reads 0, no image is loaded and no timer is scheduled.
        if (mUrls.length == 0) {
            tvCur.setText("0");
            return;
        }
        showItem(0);
        if (mAutoPlay && mUrls.length > 1) {
            postDelayed(mNextRunnable, interval);
        }
    }

    private void showItem(int index) {
        mCurIndex = index;
        // The counter is 1-based: index 0 shows "1".
        mTvCur.setText(String.valueOf(index + 1));
        ImageLoader.getInstance().displayImage(mUrls[index], this, options, mImageListener);
    }

    @Override
    public void onClick(View v) {
        // The length check keeps a tap from being reported when no image has been shown.
        if (mListener != null && mUrls.length > 0) {
            mListener.onAdItemClick(mCurIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mNextRunnable);
    }

    public interface MyOnItemClickListener {
        void onAdItemClick(int curIndex);
    }
}
