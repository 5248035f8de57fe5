/*
 * Shows one Gallery cell per URL, loaded through the universal image loader, and can step to the
 * next cell every interval milliseconds. start() stores the URLs and dot resources, rebuilds one
 * dot per URL, sets the adapter and reschedules the step runnable. The adapter reads mUrls on
 * every call, so mUrls must be set before the adapter. Each selection recolours the dots and
 * reports the position, and each tap reports the position. Attaching and detaching restart and
 * cancel the timer, so it runs only while the view is in a window.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvadex.R;
import com.velvadex.utils.ImageLoaderUtils;

/**
 * 商品详情的图片轮播：一张图一格，可自动翻页，下方圆点标出当前图片；翻页和点击报给监听者。
 */
public class GoodDeatilAdGallery extends Gallery implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * onCurrentItemCheck fires on every selection change and onAdItemClick on a tap; both receive
	 * the adapter position.
	 */
	public interface MyOnItemClickListener {
		void onCurrentItemCheck(int curIndex);

		void onAdItemClick(int curIndex);
	}

	private MyOnItemClickListener mListener;
	private boolean mAutoPlay;
	private boolean mSameSize;
	private String[] mUrls = new String[0];
	private LinearLayout mDots;
	private int mFocusedRes, mNormalRes;
	private int mInterval;
	private final Handler mHandler = new Handler();
	/**
	 * Steps forward and wraps: with 3 URLs, position 2 goes to (2+1)%3 = 0. It reposts itself on
	 * every run, so the loop ends only through removeCallbacks.
	 */
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mUrls.length > 1) {
				setSelection((getSelectedItemPosition() + 1) % mUrls.length);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public GoodDeatilAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
	}

	/**
	 * Read only when start or an attach schedules the timer, so a change made after start takes
	 * effect at the next start or re-attach.
	 */
	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	/**
	 * Read in getView, so the setting applies only to cells built after the call.
	 */
	public void setSameSize(boolean sameSize) {
		mSameSize = sameSize;
	}

	public void setListener(MyOnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the images (none while urls is null) with one dot each in dots, when given.
	 */
	public void start(Context context, String[] urls, int interval, LinearLayout dots, int focusedRes, int normalRes) {
		// A null array becomes an empty one, so getCount and the length checks see 0.
		mUrls = urls == null ? new String[0] : urls;
		mInterval = interval;
		mDots = dots;
		mFocusedRes = focusedRes;
		mNormalRes = normalRes;
		if (mDots != null) {
			mDots.removeAllViews();
			for (int i = 0; i < mUrls.length; i++) {
				ImageView dot = new ImageView(context);
				// The first dot starts focused to match position 0; onItemSelected repaints all
				// the dots on each later selection.
				dot.setImageResource(i == 0 ? mFocusedRes : mNormalRes);
				dot.setPadding(4, 0, 4, 0);
				mDots.addView(dot);
			}
		}
		setAdapter(new ImagesAdapter(context));
		// Clears any step left by an earlier start so that two loops never run at once.
		mHandler.removeCallbacks(mNext);
		if (mAutoPlay && mUrls.length > 1) {
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Makes exactly one dot, the one at the selected position, show the focused resource.
		if (mDots != null) {
			for (int i = 0; i < mDots.getChildCount(); i++) {
				((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? mFocusedRes : mNormalRes);
			}
		}
		if (mListener != null) {
			mListener.onCurrentItemCheck(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before posting keeps repeated attaches from stacking copies of the runnable.
		mHandler.removeCallbacks(mNext);
		if (mAutoPlay && mUrls.length > 1) {
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			mListener.onAdItemClick(position);
		}
	}

	/**
	 * getCount and getView read the outer mUrls on each call instead of keeping a copy.
	 */
	private class ImagesAdapter extends BaseAdapter {
		private final Context mContext;
		private final DisplayImageOptions mOptions = ImageLoaderUtils.getDefaultOptions(R.drawable.image_loading,
				Bitmap.Config.RGB_565);

		ImagesAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return mUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled ImageView when the Gallery offers one.
			ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches every image to the full cell; FIT_CENTER keeps each image's aspect
			// ratio.
			image.setScaleType(mSameSize ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(mUrls[position], image, mOptions);
			return image;
		}
	}
}
