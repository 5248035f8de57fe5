/*
 * Shows one image at a time in this ImageView, steps to the next every interval milliseconds, and
 * lights the matching dot. start() stores the URLs and dot resources, rebuilds one dot per URL and
 * shows index 0. showItem is the one place that sets mCurIndex, loads the image and recolours the
 * dots. A tap reports mCurIndex to the listener. Attaching reschedules the timer and detaching
 * cancels it.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvadex.R;
import com.velvadex.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页轮播广告图：每隔 interval 毫秒换下一张，指示点标出当前一张，点击回调当前下标
 */
public class MyAdGallery extends ImageView implements View.OnClickListener {

    private String[] mUrls = new String[0];
    private int mCurIndex;
    private int mInterval;
    private LinearLayout mDotsLayout;
    private int mDotOnRes;
    private int mDotOffRes;
    private MyOnItemClickListener mListener;
    private DisplayImageOptions options =
            ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading, Bitmap.Config.RGB_565);

    /**
     * Wraps around: with 4 URLs, index 3 becomes (3+1)%4 = 0. It then reposts itself, so it runs
     * until removeCallbacks.
     */
    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            showItem((mCurIndex + 1) % mUrls.length);
            postDelayed(this, mInterval);
        }
    };

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void start(Context context, String[] urls, int interval, LinearLayout dotsLayout,
                      int dotOnRes, int dotOffRes) {
        // Cancels the previous cycle first, so a restart never leaves two timers running.
        removeCallbacks(mNextRunnable);
        mUrls = urls;
        mInterval = interval;
        mDotsLayout = dotsLayout;
        mDotOnRes = dotOnRes;
        mDotOffRes = dotOffRes;
        dotsLayout.removeAllViews();
        // The dots get no image here; the showItem(0) call below gives each one its on or off
        // resource.
        for (int i = 0; i < urls.length; i++) {
            ImageView dot = new ImageView(context);
            dot.setPadding(4, 0, 4, 0);
            dotsLayout.addView(dot);
        }
        showItem(0);
        // A single image needs no timer, so only two or more URLs start the cycle.
        if (urls.length > 1) {
            postDelayed(mNextRunnable, interval);
        }
    }

    private void showItem(int index) {
        mCurIndex = index;
        ImageLoader.getInstance().displayImage(mUrls[index], this, options);
        for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
            ((ImageView) mDotsLayout.getChildAt(i)).setImageResource(i == index ? mDotOnRes : mDotOffRes);
        }
    }

    public void setListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The length check keeps a tap from reporting index 0 when no image was ever shown.
        if (mListener != null && mUrls.length > 0) {
            mListener.onAdItemClick(mCurIndex);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps repeated attaches from stacking copies of the runnable.
        removeCallbacks(mNextRunnable);
        if (mUrls.length > 1) {
            postDelayed(mNextRunnable, mInterval);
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
