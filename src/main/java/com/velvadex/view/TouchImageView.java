/*
 * Draws a bitmap at an offset and scale that follow touches. One finger drags it; two fingers
 * multiply the scale by the ratio of finger distances, when zoom is enabled. onTouchEvent updates
 * mLeft, mTop and mScale and invalidates, and onDraw stretches the bitmap into the set image size,
 * or the bitmap's own size, times the scale. It returns true for every event, so it receives the
 * whole gesture.
 */
package com.velvadex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动（可选缩放）的叠加图片
 */
public class TouchImageView extends View {
	private Bitmap mBitmap;
	private int mImageWidth, mImageHeight;
	private boolean mZoomFlag = true;
	private float mLeft, mTop, mScale = 1f;
	private float mLastX, mLastY, mLastDistance;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		invalidate();
	}

	/**
	 * @param zoomFlag 是否允许双指缩放
	 */
	public void setZoomFlag(boolean zoomFlag) {
		mZoomFlag = zoomFlag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		// A set width or height of 0 or less falls back to the bitmap's own size. Example: size
		// 200×100 at scale 1.5 draws into a 300×150 rectangle at (mLeft, mTop).
		int w = (int) ((mImageWidth > 0 ? mImageWidth : mBitmap.getWidth()) * mScale);
		int h = (int) ((mImageHeight > 0 ? mImageHeight : mBitmap.getHeight()) * mScale);
		canvas.drawBitmap(mBitmap, null, new Rect((int) mLeft, (int) mTop, (int) mLeft + w, (int) mTop + h), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Records the starting finger distance as the baseline for the scale ratio.
			mLastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, dragging continues from the remaining finger, so the
			// next move does not jump by the distance between the fingers.
			int remain = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remain);
			mLastY = event.getY(remain);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				if (mZoomFlag && mLastDistance > 0) {
					float d = distance(event);
					// The scale changes multiplicatively on each move: fingers going from 100 to
					// 120 px apart multiply it by 1.2. The mLastDistance > 0 test keeps a zero
					// baseline out of the division.
					mScale *= d / mLastDistance;
					mLastDistance = d;
				}
			} else {
				// With one finger, the image moves by the change since the last event.
				mLeft += event.getX() - mLastX;
				mTop += event.getY() - mLastY;
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
